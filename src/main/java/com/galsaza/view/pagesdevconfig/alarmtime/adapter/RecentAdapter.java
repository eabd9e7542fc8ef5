/*
 * Lists recently played iHeartRadio stations, one row per IHeartRadioAlbumItem with a title, an
 * optional description and a check mark on each item whose selected flag is set. updateItems swaps
 * in a new list and redraws every row. The selection lives in the items themselves, so moving the
 * check means changing the flags and calling updateItems again. Taps report the row's current
 * position through OnItemSelectListener.
 */
package com.galsaza.view.pagesdevconfig.alarmtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vifa.home.R;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumItem;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The recently played iHeartRadio stations an alarm can play, the chosen one checked; a tap reports the row.
 */
public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentViewHolder> {

    public interface OnItemSelectListener {
        void onPositionSelected(int position);
    }

    private final Context context;
    /**
     * Starts empty so the adapter is usable before updateItems is called.
     */
    private List<IHeartRadioAlbumItem> items = new ArrayList<>();
    private OnItemSelectListener listener;

    public RecentAdapter(Context context) {
        this.context = context;
    }

    public void updateItems(List<IHeartRadioAlbumItem> items) {
        // Null is accepted here, and getItemCount then reports 0 rows; the list is kept by
        // reference, not copied.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alarm_source_row, parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecentViewHolder holder, int position) {
        final IHeartRadioAlbumItem item = items.get(position);
        // A null or empty title falls back to name.
        holder.titleView.setText((item.title == null || item.title.isEmpty()) ? item.name : item.title);
        holder.titleView.setTextColor(ThemeColors.sectionColor);
        String desc = item.description;
        holder.descView.setText(desc);
        // A null or empty description hides the line (GONE), so the row takes no room for it.
        holder.descView.setVisibility(desc == null || desc.isEmpty() ? View.GONE : View.VISIBLE);
        holder.descView.setTextColor(ThemeColors.secondaryTextColor);
        holder.checkIcon.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time since rows can shift after binding; NO_POSITION means the row was
            // removed, and the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onPositionSelected(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against the null list that updateItems may store.
        return items == null ? 0 : items.size();
    }

    public static class RecentViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descView;
        public final ImageView checkIcon;

        public RecentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.alarm_row_title);
            descView = itemView.findViewById(R.id.alarm_row_desc);
            checkIcon = itemView.findViewById(R.id.alarm_row_check);
        }
    }
}
