/*
 * setItems keeps the given list of SourceItemBase and rebinds all rows, and getItems returns that
 * same list so the host can turn a reported position into its item. Rows use the alarm-source row
 * layout: a PresetItemSpotify shows its PresetName and a check when isChecked, and any other item
 * shows Name with no check. A tap passes the current adapter position to OnPresetClickListener.
 */
package com.galsaza.view.pagesdevconfig.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vifa.home.R;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.spotify.PresetItemSpotify;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The Spotify presets of the speaker an alarm can play, the chosen one checked; a tap reports the row. sourceType is the alarm source the rows belong to.
 */
public class SpotifyPresetAdapter extends RecyclerView.Adapter<SpotifyPresetAdapter.PresetViewHolder> {

    public interface OnPresetClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * The list can mix item types; only PresetItemSpotify entries get preset names and checks.
     */
    private List<SourceItemBase> items = new ArrayList<>();
    private OnPresetClickListener listener;
    private int sourceType;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public SpotifyPresetAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SourceItemBase> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made to it show after the next
     * rebind.
     */
    public List<SourceItemBase> getItems() {
        return items;
    }

    public void setOnPresetClickListener(OnPresetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alarm_source_row, parent, false);
        return new PresetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PresetViewHolder holder, int position) {
        final SourceItemBase item = items.get(position);
        // Example: a PresetItemSpotify with PresetName "Morning" shows Morning, while a plain
        // SourceItemBase shows its Name.
        holder.titleView.setText((item instanceof PresetItemSpotify) ? ((PresetItemSpotify) item).PresetName : item.Name);
        holder.titleView.setTextColor(ThemeColors.sectionColor);
        // No description: the line is always GONE.
        String desc = "";
        holder.descView.setText(desc);
        holder.descView.setVisibility(desc == null || desc.isEmpty() ? View.GONE : View.VISIBLE);
        holder.descView.setTextColor(ThemeColors.secondaryTextColor);
        // A check shows only for a PresetItemSpotify whose isChecked is true; every other item has
        // none.
        holder.checkIcon.setVisibility((item instanceof PresetItemSpotify) && ((PresetItemSpotify) item).isChecked ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time; a row with NO_POSITION or a tap with no listener is ignored.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return items == null ? 0 : items.size();
    }

    public static class PresetViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descView;
        public final ImageView checkIcon;

        public PresetViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.alarm_row_title);
            descView = itemView.findViewById(R.id.alarm_row_desc);
            checkIcon = itemView.findViewById(R.id.alarm_row_check);
        }
    }
}
