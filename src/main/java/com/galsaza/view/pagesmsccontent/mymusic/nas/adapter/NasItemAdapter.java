/*
 * Displays a list of LPPlayItem rows in a RecyclerView and forwards taps to an ItemListener.
 * onBindViewHolder picks the square or circular icon by item type, and highlights the title when
 * the item matches the current device's DLNA track URI. It also sets the trailing button to a
 * menu, an arrow or a delete icon. The list and the delete mode come from outside through setData
 * and setDeleteMode, which only store the values, so the caller has to refresh the adapter after
 * changing either.
 */
package com.galsaza.view.pagesmsccontent.mymusic.nas.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

import java.util.List;

public class NasItemAdapter extends RecyclerView.Adapter<NasItemAdapter.ItemViewHolder> {
    private List<LPPlayItem> data;
    /**
     * When true, every row's trailing button becomes a delete button, whatever the item type.
     */
    private boolean deleteMode;
    /**
     * May be null; the three click helpers below then drop the tap.
     */
    private ItemListener listener;

    public List<LPPlayItem> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    // True when the item is the track the selected device is currently playing
    private boolean isCurrentTrack(LPPlayItem lpPlayItem) {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return false;
        }
        // z starts true and is cleared unless the item has a non-empty track URL equal to the
        // device's URI, so an item with an empty URL never counts as playing, even when the device
        // URI is empty too.
        boolean z = true;
        String dlnaTrackURI = deviceItem.devInfoExt.getDlnaTrackURI();
        String trackUrl = lpPlayItem.getTrackUrl();
        if (TextUtils.isEmpty(trackUrl) || !trackUrl.equals(dlnaTrackURI)) {
            z = false;
        }
        return z;
    }

    /**
     * Each helper checks the listener itself, so taps are ignored until setListener has been
     * called.
     */
    private void onDeleteClick(LPPlayItem lpPlayItem, View view) {
        ItemListener itemListener = this.listener;
        if (itemListener != null) {
            itemListener.onDeleteClick(lpPlayItem);
        }
    }

    private void onItemClick(LPPlayItem lPPlayItem, int i, View view) {
        ItemListener itemListener = this.listener;
        if (itemListener != null) {
            itemListener.onItemClick(lPPlayItem, i);
        }
    }

    private void onMoreClick(LPPlayItem lPPlayItem, int i, View view) {
        ItemListener itemListener = this.listener;
        if (itemListener != null) {
            itemListener.onMoreClick(lPPlayItem, i);
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A null list, an out-of-range position or a null item leaves the row unbound.
        if (data == null || data.size() <= position) {
            return;
        }
        LPPlayItem item = data.get(position);
        if (item == null) {
            return;
        }
        ImageView imageView = holder.icon;
        // Holders are recycled, so both icon views are reset to the square-icon layout on every
        // bind before the type check below.
        imageView.setVisibility(View.VISIBLE);
        holder.iconCircle.setVisibility(View.GONE);

        // Type 3, which NasSourceUtil.getItemType gives to music-artist containers, switches to
        // the circular image; INVISIBLE keeps the square icon's space in the layout.
        if (item.getItemType() == 3) {
            holder.icon.setVisibility(View.INVISIBLE);
            holder.iconCircle.setVisibility(View.VISIBLE);
            imageView = holder.iconCircle;
        }

        // The color is reset on every bind so a recycled row does not keep the highlight of a
        // previously playing track.
        holder.title.setTextColor(AppContext.resources.getColor(R.color.color_lpms_main_title));
        holder.title.setText(item.getTrackName());

        holder.subtitle.setVisibility(View.GONE);
        // Type 5 is what getItemType gives to non-container entries, so only these rows get an
        // artist subtitle, the playing highlight and the more menu.
        if (item.getItemType() == 5) {
            if (!TextUtils.isEmpty(item.getTrackArtist())) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(item.getTrackArtist());
            }
            if (isCurrentTrack(item)) {
                holder.title.setTextColor(AppContext.resources.getColor(R.color.color_lpms_checked));
            }
            if (!deleteMode) {
                holder.moreButton.setImageResource(R.drawable.select_lpms_item_more);
                holder.moreButton.setOnClickListener(view -> onMoreClick(item, position, view));
            }
        } else if (!deleteMode) {
            holder.moreButton.setImageResource(R.drawable.lpms_icon_next_arrow);
            holder.moreButton.setOnClickListener(null);
            holder.moreButton.setClickable(false);
        }
        // This runs after the type branches, so in delete mode it replaces the more or arrow icon
        // on every row.
        if (deleteMode) {
            holder.moreButton.setImageResource(R.drawable.lpms_icon_search_history_delete);
            holder.moreButton.setOnClickListener(view -> onDeleteClick(item, view));
        }
        // The image goes into whichever view was chosen above, with a placeholder picked for the
        // item.
        GlideLoader.loadImage(AppContext.context, imageView, item.getTrackImage(), KeyboardUtils2.getPlaceholderRes(item), null);

        // The lambdas capture the item and position at bind time, and onItemClick hands that
        // position to the listener.
        holder.rootView.setOnClickListener(v -> onItemClick(item, position, v));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(AppContext.context)
                .inflate(R.layout.item_nas_normal, parent, false));
    }

    public void setData(List<LPPlayItem> data) {
        this.data = data;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public interface ItemListener {
        void onItemClick(LPPlayItem trackItem, int position);

        void onDeleteClick(LPPlayItem trackItem);

        void onMoreClick(LPPlayItem trackItem, int position);
    }

    /**
     * Looks up the row's child views by id once, so each bind can reuse them.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView icon;
        public ImageView iconCircle;
        public TextView title;
        public TextView subtitle;
        public ImageView moreButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.icon = (ImageView) itemView.findViewById(R.id.item_nas_normal_icon);
            this.iconCircle = (ImageView) itemView.findViewById(R.id.item_nas_normal_icon_circle);
            this.title = (TextView) itemView.findViewById(R.id.item_nas_detail_title);
            this.subtitle = (TextView) itemView.findViewById(R.id.item_nas_detail_subtitle);
            this.moreButton = (ImageView) itemView.findViewById(R.id.item_nas_detail_more);
        }
    }
}
