/*
 * Drives a RecyclerView from a flat list of ListItems whose type field is also the view type.
 * Types 0 and 2 get a title holder whose text is chosen by type, and any other type gets a station
 * holder showing the item's AlbumInfo title, artist and artwork. onBindViewHolder sends a
 * station's tap to the click listener, and both its options button and its long press to the long
 * click listener. Alarm mode hides the button and turns off the long press. setItems and
 * setAlarmMode call no notify method, so the caller must refresh the view.
 */
package com.galsaza.adapter.iheartradio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.databinding.ItemIheartradioMystationBinding;
import com.galsaza.databinding.ItemIheartradioMystationLabelBinding;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.newiheartradio.model.ListItem;
import com.skin.SkinUtils;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The iHeartRadio "My Stations" grid: the favorites and the recently played stations, each
 * section under its title row. The row's type is its view type: 0 favorites title, 1 favorite,
 * 2 recent title, 3 recent station. A tap on a station goes to the click listener, a long press
 * or its options button (hidden while an alarm's music is chosen) to the long click listener.
 */
public class MyStationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(T item);
    }

    private final Context context;
    private List<ListItem> items = new ArrayList<>();
    private boolean alarmMode = false;
    private OnItemClickListener<ListItem> clickListener;
    private OnItemLongClickListener<ListItem> longClickListener;

    public MyStationsAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ListItem> items) {
        // A null list is replaced by an empty one, so getItemCount and getItem never read a null
        // list.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public ListItem getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    public void setOnItemClickListener(OnItemClickListener<ListItem> listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<ListItem> listener) {
        this.longClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = getItem(position);
        // A null item, whether from an out-of-range position or a null entry, falls back to type
        // 0, the favorites title.
        return item == null ? 0 : item.type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only types 0 and 2 get the label layout. Every other type, unknown ones included, gets
        // the station layout.
        if (viewType == 0 || viewType == 2) {
            return new LabelHolder(ItemIheartradioMystationLabelBinding.inflate(inflater, parent, false));
        }
        return new StationHolder(ItemIheartradioMystationBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ListItem item = items.get(position);
        if (holder instanceof LabelHolder) {
            ItemIheartradioMystationLabelBinding b = ((LabelHolder) holder).binding;
            // Label holders are only made for types 0 and 2, so any label type other than 0 gets
            // the Recently Played text.
            b.vtitle.setText(SkinUtils.getString(item.type == 0 ? "iheartradio_My_Stations" : "iheartradio_Recently_Played"));
            b.vtitle.setTextColor(ThemeColors.sectionColor);
            return;
        }
        ItemIheartradioMystationBinding b = ((StationHolder) holder).binding;
        AlbumInfo info = item.albumInfo;
        // A station without AlbumInfo shows empty texts, and an empty URI goes to the loader,
        // whose placeholder and error image are the default station picture.
        b.vtitle.setText(info == null ? "" : info.title);
        b.vtitle.setTextColor(ThemeColors.sectionColor);
        b.vdesc.setText(info == null ? "" : info.artist);
        GlideMgtUtil.loadStringRes(context, b.vicon, info == null ? "" : info.albumArtURI,
                ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setPlaceHolderResId(R.drawable.sourcemanage_iheartliveradio_001_default)
                        .setErrorResId(R.drawable.sourcemanage_iheartliveradio_001_default).build(), null);
        b.add2like.setVisibility(alarmMode ? View.GONE : View.VISIBLE);
        // The options button fires the same long click callback as a long press.
        b.add2like.setOnClickListener(v -> {
            if (longClickListener != null) longClickListener.onItemLongClick(item);
        });
        // Listeners are set again on every bind and capture this item, so a recycled holder
        // reports the item it shows now.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onItemClick(item);
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returning false in alarm mode or when no listener is set leaves the long press
            // unconsumed.
            if (alarmMode || longClickListener == null) return false;
            longClickListener.onItemLongClick(item);
            return true;
        });
    }

    /**
     * Keeps the generated binding so onBindViewHolder reaches the label's views without looking
     * them up again.
     */
    static class LabelHolder extends RecyclerView.ViewHolder {
        final ItemIheartradioMystationLabelBinding binding;

        LabelHolder(ItemIheartradioMystationLabelBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class StationHolder extends RecyclerView.ViewHolder {
        final ItemIheartradioMystationBinding binding;

        StationHolder(ItemIheartradioMystationBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
