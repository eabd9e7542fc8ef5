/*
 * Turns a list of keywords into rows and adds one clear row after them, but only when the list has
 * entries; a null or empty list shows nothing at all. Positions below the list size are keyword
 * rows, and the one equal to it is the clear row. Taps go to the HistoryListener if one is set,
 * and nothing here changes the list. setData does not notify RecyclerView, so the caller must do
 * so after setting or changing the list.
 */
package com.zentalia.lpmstuneinui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmstuneinui.LayoutIds;
import com.zentalia.lpmstuneinui.TuneInIds;

import java.util.List;

/**
 * The search history: one row per keyword (tap searches it, the cross removes it) and, after
 * them, a row that clears the whole history. It shows the caller's list itself.
 */
public class TuneInHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_CLEAR = 1;

    public interface HistoryListener {
        void onRemove(int position);

        void onSelect(String text);

        void onClear();
    }

    private final Context context;
    private List<String> data;
    private HistoryListener listener;

    public TuneInHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Three keywords give four rows; no keywords give zero, never a lone clear row.
        return data == null || data.isEmpty() ? 0 : data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView calls this only for positions below getItemCount, which is zero when data
        // is null, so data is never null here.
        return position < data.size() ? TYPE_ITEM : TYPE_CLEAR;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ITEM ? LayoutIds.historyItem : LayoutIds.historyClear;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CLEAR) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClear();
                    }
                }
            });
            return;
        }
        final String text = data.get(position);
        ((TextView) holder.itemView.findViewById(TuneInIds.historyText)).setText(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(text);
                }
            }
        });
        holder.itemView.findViewById(TuneInIds.historyRemove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the cross is tapped, not when the row is bound,
                // because rows can shift after binding; NO_POSITION means the row is being removed
                // or the data changed without a new layout yet.
                int index = holder.getAdapterPosition();
                if (listener != null && index != RecyclerView.NO_POSITION) {
                    listener.onRemove(index);
                }
            }
        });
    }
}
