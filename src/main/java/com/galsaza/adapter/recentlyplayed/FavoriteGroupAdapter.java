/*
 * Binds a list of favourite entries to cards, one card per entry, and routes each tap to a single
 * listener in one of two shapes, chosen by the section type fixed at construction. setData keeps
 * the given list itself, so the caller and the strip share it; a null list becomes an empty one.
 * Each bind sets the texts, the playing highlight and the cover. It also installs a click handler
 * that looks the position up again when the card is tapped.
 */
package com.galsaza.adapter.recentlyplayed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galsaza.action.login.AccountSourceHelper;
import com.vifa.home.R;
import com.zentalia.lpmsdbkit.bean.ContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the favourites menu as a horizontal strip of cards: liked songs (type 1), recent
 * items and stations (type 2) or playlists (type 3). A liked song is played with the whole strip
 * as its queue (onListItemClick); the other types hand over the tapped entry (onItemClick). The
 * card of what the speaker plays has its title highlighted.
 */
public class FavoriteGroupAdapter extends RecyclerView.Adapter<FavoriteGroupAdapter.GroupViewHolder> {

    public interface OnGroupItemClickListener {
        void onItemClick(ContentBean contentBean);

        void onListItemClick(List<ContentBean> content, int position);
    }

    private final Context context;
    /**
     * Section type from the constructor: 1 makes taps hand over the whole list, and 3 picks the
     * playlist placeholder. Any other value hands over the single entry and uses the song
     * placeholder.
     */
    private final int type;
    private List<ContentBean> data = new ArrayList<>();
    private OnGroupItemClickListener listener;

    public FavoriteGroupAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setData(List<ContentBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void setOnItemClickListener(OnGroupItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_favorite_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        // For a null entry the card keeps whatever it last showed, its old click handler included.
        ContentBean bean = data.get(position);
        if (bean == null) {
            return;
        }
        holder.title.setText(bean.getTrackName());
        holder.subtitle.setText(bean.getTrackArtist());
        boolean playing = AccountSourceHelper.DeezerEntryConverter.isPlaying(bean.getSource(), bean.getTrackId(),
                bean.getTrackName(), AccountSourceHelper.DeezerEntryConverter.getContentKey(bean), bean.getHeaderType());
        holder.title.setTextColor(holder.itemView.getResources().getColor(
                playing ? R.color.color_lpms_checked : R.color.color_lpms_main_title, null));
        // For example, a playlist strip (type 3) whose entry has a blank image URL shows the
        // playlist placeholder at once, without starting a Glide load.
        int placeholder = type == 3 ? R.mipmap.lpms_playlist_default : R.mipmap.lpms_song_default;
        if (bean.getTrackImage() == null || bean.getTrackImage().isEmpty()) {
            holder.cover.setImageResource(placeholder);
        } else {
            Glide.with(context).load(bean.getTrackImage()).placeholder(placeholder).error(placeholder).into(holder.cover);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // The position is read at tap time rather than captured at bind time, so it follows
            // inserts or removals made since. NO_POSITION means the card is no longer tied to an
            // item, and the tap is dropped.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (type == 1) {
                listener.onListItemClick(data, pos);
            } else {
                listener.onItemClick(data.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView subtitle;

        GroupViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.favorite_item_cover);
            title = itemView.findViewById(R.id.favorite_item_title);
            subtitle = itemView.findViewById(R.id.favorite_item_subtitle);
        }
    }
}
