/*
 * Shows a list of favourite entries as rows behind an optional single header view, and converts
 * between adapter positions and list indexes with headerCount. The header holder is a plain
 * FrameLayout that receives the header view on bind. Item rows get texts, the playing highlight, a
 * cover and three click handlers. Edit mode swaps the more button for the remove button and turns
 * off row taps. remove then reports the entry through EventTracker with the current directory type
 * and deletes it from the list, which is the caller's own list.
 */
package com.galsaza.adapter.recentlyplayed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.galsaza.action.tracking.EventTracker;
import com.vifa.home.R;
import com.zentalia.lpmsdbkit.bean.ContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of one favourites directory (liked songs, playlists, stations, recently played, or a
 * playlist's tracks), a row each under an optional header view. A row tap hands over the whole list
 * and its index (onListItemClick), the more button the entry (onItemClick). In edit mode each row
 * has a remove button that takes the entry out of its directory.
 */
public class FavoriteSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnSongClickListener {
        void onItemClick(ContentBean contentBean);

        void onListItemClick(List<ContentBean> content, int position);
    }

    /**
     * View types: the header takes position 0 when a header view is set, and every other position
     * is an entry row.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 0;

    private final Context context;
    private List<ContentBean> data = new ArrayList<>();
    private String type = "";
    private boolean editMode;
    private View headerView;
    private OnSongClickListener listener;

    public FavoriteSongAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ContentBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    /** The directory the entries come from ("Liked songs", "Recently played", ...). */
    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every row so the remove and more buttons swap visibility and the row-tap check
        // sees the new mode.
        notifyDataSetChanged();
    }

    public void addHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnSongClickListener listener) {
        this.listener = listener;
    }

    private int headerCount() {
        // At most one header, so every index conversion in this adapter adds or subtracts 0 or 1.
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return new SongViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_favorite_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof SongViewHolder)) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // A view can have only one parent, so the header is detached from its old frame before
            // it is added here. If it already sits in this frame, nothing changes.
            if (headerView != null && headerView.getParent() != frame) {
                if (headerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                frame.removeAllViews();
                frame.addView(headerView);
            }
            return;
        }
        SongViewHolder row = (SongViewHolder) holder;
        // The entry index is the adapter position minus the header: with a header, position 3
        // shows data.get(2).
        ContentBean bean = data.get(position - headerCount());
        if (bean == null) {
            return;
        }
        row.title.setText(bean.getTrackName());
        row.subtitle.setText(bean.getTrackArtist());
        boolean playing = AccountSourceHelper.DeezerEntryConverter.isPlaying(bean.getSource(), bean.getTrackId(),
                bean.getTrackName(), AccountSourceHelper.DeezerEntryConverter.getContentKey(bean), bean.getHeaderType());
        row.title.setTextColor(row.itemView.getResources().getColor(
                playing ? R.color.color_lpms_checked : R.color.color_lpms_main_title, null));
        if (bean.getTrackImage() == null || bean.getTrackImage().isEmpty()) {
            row.cover.setImageResource(R.mipmap.lpms_song_default);
        } else {
            Glide.with(context).load(bean.getTrackImage()).placeholder(R.mipmap.lpms_song_default)
                    .error(R.mipmap.lpms_song_default).into(row.cover);
        }
        row.remove.setVisibility(editMode ? View.VISIBLE : View.GONE);
        row.more.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // Position -1 (NO_POSITION) minus the header gives -1 or -2, which remove rejects.
        row.remove.setOnClickListener(v -> remove(row.getAdapterPosition() - headerCount()));
        row.more.setOnClickListener(v -> {
            int pos = row.getAdapterPosition() - headerCount();
            if (listener != null && pos >= 0 && pos < data.size()) {
                listener.onItemClick(data.get(pos));
            }
        });
        row.itemView.setOnClickListener(v -> {
            int pos = row.getAdapterPosition() - headerCount();
            // Row taps are ignored while editing, so in edit mode the only action on a row is its
            // remove button.
            if (listener != null && !editMode && pos >= 0 && pos < data.size()) {
                listener.onListItemClick(data, pos);
            }
        });
    }

    /** Takes the entry out of its directory and off the list. */
    private void remove(int pos) {
        // Out-of-range indexes, from stale or detached rows, return without touching the list.
        if (pos < 0 || pos >= data.size()) {
            return;
        }
        ContentBean bean = data.get(pos);
        BaseLPPlayMusicList list = AccountSourceHelper.DeezerEntryConverter.toPlayMusicList(bean);
        // An entry that converts to no play list is still taken off the screen, only without the
        // EventTracker call.
        if (list != null) {
            EventTracker.getInstance().removeFavorite(list.toLPPLayMusicList(), type, "favorite");
        }
        data.remove(pos);
        // The list index is shifted back by the header to get the adapter position to animate out.
        notifyItemRemoved(pos + headerCount());
    }

    @Override
    public int getItemCount() {
        // One extra position for the header when present, so an empty list with a header still
        // shows one view.
        return data.size() + headerCount();
    }

    static class SongViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView subtitle;
        final View more;
        final View remove;

        SongViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.favorite_item_cover);
            title = itemView.findViewById(R.id.favorite_item_title);
            subtitle = itemView.findViewById(R.id.favorite_item_subtitle);
            more = itemView.findViewById(R.id.favorite_item_more);
            remove = itemView.findViewById(R.id.favorite_item_remove);
        }
    }
}
