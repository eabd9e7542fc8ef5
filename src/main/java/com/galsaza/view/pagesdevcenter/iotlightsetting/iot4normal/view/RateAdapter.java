/*
 * Binds a list of IOT4NormalWeekdayItem rows to weekday row views and forwards taps to one
 * ItemClickListener. It keeps no selection of its own, so the check mark changes only after the
 * page flips a row's enable flag and redraws.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vifa.home.R;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalWeekdayItem;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * Weekday rows of the repeat picker: the day's title with a check mark when it is chosen. A tap
 * is reported with the row and its position; the page toggles it.
 */
public class RateAdapter extends RecyclerView.Adapter<RateAdapter.RateViewHolder> {

    public interface ItemClickListener {
        void onItemClick(IOT4NormalWeekdayItem item, int pos);
    }

    private final Context context;
    private List<IOT4NormalWeekdayItem> items = new ArrayList<>();
    private ItemClickListener listener;

    public RateAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<IOT4NormalWeekdayItem> items) {
        // Keeps the given list itself, so the page's later edits to these rows show on the next
        // redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_iot4normal_weekday_rate, parent, false);
        return new RateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RateViewHolder holder, int position) {
        final IOT4NormalWeekdayItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.titleView.setTextColor(ThemeColors.sectionColor);
        holder.checkView.setImageResource(R.drawable.icon_check);
        // INVISIBLE rather than GONE keeps the check mark's space, so titles stay aligned whether
        // or not a day is chosen.
        holder.checkView.setVisibility(item.isEnable() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the row is tapped, not when it was bound, so it stays
                // right after rows move; with no listener set a tap does nothing.
                listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to setItems counts as empty.
        return items == null ? 0 : items.size();
    }

    static class RateViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ImageView checkView;

        RateViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            checkView = itemView.findViewById(R.id.img_check);
        }
    }
}
