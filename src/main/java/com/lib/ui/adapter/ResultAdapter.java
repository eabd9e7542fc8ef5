/*
 * Binds the rows of an Amazon Music play list and sends row and more-button taps to a
 * ResultSource, together with the list and the item's index in it. The adapter holds one
 * LPPlayMusicList. setData replaces it, and appendItems adds to it in place, so the list's header
 * stays with the items for the play sheet. Each bind resets every view it touches, because
 * RecyclerView reuses holders across items.
 */
package com.lib.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.ui.source.ResultSource;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;

/**
 * The rows of an Amazon Music list (browse page, search results): the cover, the name over the
 * artist (or the item's subtitle), and a more button. Taps go to the ResultSource. setData
 * replaces the list (with its header, which the play sheet needs); appendItems adds a next page.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.Holder> {
    private final ResultSource source;
    private LPPlayMusicList playList;
    private String layoutType = "list";

    public ResultAdapter(ResultSource source) {
        this.source = source;
    }

    /** layoutType is the list's form; the Amazon pages show every list as rows ("list"). */
    public void setData(LPPlayMusicList playList, String layoutType) {
        this.playList = playList;
        // A null layoutType keeps the previous value, which starts as "list".
        if (layoutType != null) {
            this.layoutType = layoutType;
        }
    }

    public void appendItems(java.util.List<LPPlayItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Appending before any setData creates a list with no header; ResultSource then falls back
        // to an empty AmazonPlayHeader.
        if (playList == null) {
            playList = new LPPlayMusicList();
        }
        if (playList.getList() == null) {
            playList.setList(new ArrayList<LPPlayItem>());
        }
        // Adds to the same list object that rows already bound hold, so their click handlers find
        // appended items by index as well.
        playList.getList().addAll(items);
    }

    @Override
    public int getItemCount() {
        // Zero when there is no list or no items, so onBindViewHolder is never reached with a null
        // list.
        return playList == null || playList.getList() == null ? 0 : playList.getList().size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_music_folder_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Captures the list as it is now. A later setData does not change the list that this row's
        // taps report.
        final LPPlayMusicList list = playList;
        LPPlayItem item = list.getList().get(position);
        // The catalog view may be missing from the inflated layout, so it is null-checked; the
        // other views are used directly.
        if (holder.catalog != null) {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.roundIcon.setVisibility(View.INVISIBLE);
        // Resets the cover to the placeholder first, so a reused row shows no earlier cover when
        // this item has no image URL.
        holder.icon.setImageResource(R.drawable.sourcemanage_mymusic_album_an);
        // the settings entry that AmazonMusicManager.fetchSettings puts after the root's items: its row says Settings, with no play sheet
        boolean setting = item instanceof com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem && ((com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem) item).isSettingItem();
        holder.title.setText(setting ? holder.itemView.getContext().getString(R.string.msr_settings_title) : item.getTrackName());
        holder.more.setVisibility(setting ? View.GONE : View.VISIBLE);
        holder.title.setTextColor(holder.itemView.getContext().getColor(R.color.x_colorNormalText));
        holder.subtitle.setTextColor(holder.itemView.getContext().getColor(R.color.x_colorNormalText));
        // Prefers an AmazonPlayItem's own non-empty subtitle and otherwise uses the artist. The
        // line is hidden when the result is empty.
        String subtitle = item instanceof com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem
                && !TextUtils.isEmpty(((com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem) item).getSubTitle())
                ? ((com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem) item).getSubTitle() : item.getTrackArtist();
        holder.subtitle.setText(subtitle);
        holder.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        holder.more.setImageResource(R.drawable.select_lpms_item_more);
        // the item's place in the list it was bound from (a wrapping adapter's header rows don't count)
        holder.itemView.setOnClickListener(v -> {
            // The index is looked up at tap time rather than taken from the adapter position.
            // indexOf returns -1, the same value as NO_POSITION, when the item is no longer in the
            // list, and then the tap is ignored.
            int pos = list.getList().indexOf(item);
            if (source != null && pos != RecyclerView.NO_POSITION) {
                source.onItemClick(list, pos);
            }
        });
        holder.more.setOnClickListener(v -> {
            int pos = list.getList().indexOf(item);
            if (source != null && pos != RecyclerView.NO_POSITION) {
                source.onMoreClick(list, pos);
            }
        });
        if (!TextUtils.isEmpty(item.getTrackImage())) {
            // The image is loaded as a square bitmap the size of the width_80 dimension, with the
            // placeholder also used on error.
            int size = holder.itemView.getResources().getDimensionPixelSize(R.dimen.width_80);
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setAsBitmap(true)
                    .setPlaceHolderResId(R.drawable.sourcemanage_mymusic_album_an)
                    .setErrorResId(R.drawable.sourcemanage_mymusic_album_an)
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .setSize(new ImageLoadConfig.OverrideSize(size, size))
                    .build();
            GlideMgtUtil.loadStringRes(holder.itemView.getContext(), holder.icon, item.getTrackImage(), config, null);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final View catalog;
        final ImageView icon;
        final ImageView roundIcon;
        final TextView title;
        final TextView subtitle;
        final ImageView more;

        Holder(View itemView) {
            super(itemView);
            catalog = itemView.findViewById(R.id.tv_catalog);
            icon = itemView.findViewById(R.id.vicon);
            roundIcon = itemView.findViewById(R.id.vicon1);
            title = itemView.findViewById(R.id.vtitle);
            subtitle = itemView.findViewById(R.id.vsongs);
            more = itemView.findViewById(R.id.vmore);
        }
    }
}
