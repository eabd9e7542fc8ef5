/*
 * Follows the same flow as the other alarm adapters: setItems keeps the given list and rebinds all
 * rows, each row shows only the item's getName() in the alarm-source row layout, and a tap hands
 * the current adapter position to OnSourceClickListener. Rows carry no selection state, so the
 * listener is the only way a choice leaves this adapter.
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
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmSourceTypeItem;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The music services an Alexa alarm can play from; a tap reports the row.
 */
public class SourceTypeAdapter extends RecyclerView.Adapter<SourceTypeAdapter.SourceViewHolder> {

    public interface OnSourceClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * Replaced by setItems; a null list gives zero rows.
     */
    private List<AlarmSourceTypeItem> items = new ArrayList<>();
    private OnSourceClickListener listener;

    public SourceTypeAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AlarmSourceTypeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnSourceClickListener(OnSourceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alarm_source_row, parent, false);
        return new SourceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SourceViewHolder holder, int position) {
        final AlarmSourceTypeItem item = items.get(position);
        holder.titleView.setText(item.getName());
        holder.titleView.setTextColor(ThemeColors.sectionColor);
        // Rows have no description: the text is always empty, so the description line is always
        // GONE.
        String desc = "";
        holder.descView.setText(desc);
        holder.descView.setVisibility(desc == null || desc.isEmpty() ? View.GONE : View.VISIBLE);
        holder.descView.setTextColor(ThemeColors.secondaryTextColor);
        // The check mark is always hidden; no source is marked as chosen here.
        holder.checkIcon.setVisibility(View.GONE);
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
        return items == null ? 0 : items.size();
    }

    public static class SourceViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descView;
        public final ImageView checkIcon;

        public SourceViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.alarm_row_title);
            descView = itemView.findViewById(R.id.alarm_row_desc);
            checkIcon = itemView.findViewById(R.id.alarm_row_check);
        }
    }
}
