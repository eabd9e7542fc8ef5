/*
 * setItems takes the given list as it is, without copying it, and rebinds every row. Each bind
 * fills the alarm-source row layout from one FavoriteItem, and a tap passes the row's current
 * adapter position to the listener, which has to find the item in the same list. The check mark
 * follows each item's selected flag, so a new choice shows only after a rebind, for example
 * another setItems call.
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
import com.galsaza.model.newiheartradio.model.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The iHeartRadio favourites an alarm can play, the chosen one checked; a tap reports the row.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<FavoriteItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public FavoritesAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<FavoriteItem> items) {
        // A null list is allowed and shows no rows (see getItemCount).
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alarm_source_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FavoriteItem item = items.get(position);
        holder.titleView.setText(item.name);
        holder.titleView.setTextColor(ThemeColors.sectionColor);
        String desc = item.description;
        holder.descView.setText(desc);
        // The description line is removed when the text is null or empty.
        holder.descView.setVisibility(desc == null || desc.isEmpty() ? View.GONE : View.VISIBLE);
        holder.descView.setTextColor(ThemeColors.secondaryTextColor);
        holder.selectedIcon.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time because rows can move after binding; NO_POSITION,
            // given for a row RecyclerView no longer tracks (for example after
            // notifyDataSetChanged, before the next layout), is ignored, as is a tap with no
            // listener set.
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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descView;
        public final ImageView selectedIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.alarm_row_title);
            descView = itemView.findViewById(R.id.alarm_row_desc);
            selectedIcon = itemView.findViewById(R.id.alarm_row_check);
        }
    }
}
