/*
 * Feeds the Amazon Music search page's history list from a list of saved searches and hands taps
 * back to one HistoryListener. Row positions are derived from the entry count: position 0 is the
 * title row, the last position is the clear row, and each position in between shows entry position
 * - 1. setData and setListener only store their argument. The page decides when to call the
 * adapter's notify methods.
 */
package com.lib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vifa.home.R;
import com.zentalia.linkplayamazonmusicsdk.model.PrimeMusicSearchHistoryItem;
import com.zentalia.view.LPMSSearchHistoryFootView;
import com.zentalia.view.LPMSSearchHistoryHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history list of the Amazon Music search page: a title row, one row per saved search
 * (tap to search again, the cross deletes it) and a "clear search history" row. Without entries
 * nothing shows.
 */
public class CompletionCounter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    public interface HistoryListener {
        void onItemClick(String keyword);

        void onClearHistory();

        void onDeleteItem(PrimeMusicSearchHistoryItem item);
    }

    private final Context context;
    /**
     * Never null: setData swaps null for an empty list, so getItemCount can call isEmpty without a
     * check.
     */
    private List<PrimeMusicSearchHistoryItem> data = new ArrayList<>();
    /**
     * May stay null; every click handler checks it, so taps before setListener do nothing.
     */
    private HistoryListener listener;

    public CompletionCounter(Context context) {
        this.context = context;
    }

    public void setData(List<PrimeMusicSearchHistoryItem> data) {
        this.data = data != null ? data : new ArrayList<PrimeMusicSearchHistoryItem>();
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the title and the clear row. For example, 3 entries give 5 rows,
        // and 0 entries give 0 rows, so the title and clear rows never show alone.
        return data.isEmpty() ? 0 : data.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With 3 entries, position 4 is the clear row and positions 1 to 3 are entries.
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            // Title and clear rows are built in code with no parent, so they get explicit
            // full-width layout params below; the inflated entry row takes its params from the
            // parent instead.
            view = new LPMSSearchHistoryHeaderView(context);
        } else if (viewType == TYPE_FOOTER) {
            view = new LPMSSearchHistoryFootView(context);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClearHistory();
                    }
                }
            });
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.lpms_am_search_history_item, parent, false);
            return new ItemHolder(view);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass for the title
        // and clear rows.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only entry rows carry data; the title and clear rows need no binding.
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        // Shifted by one for the title row. The click handlers below capture this item, and they
        // are set again on every bind, so a recycled row reports the entry it now shows.
        final PrimeMusicSearchHistoryItem item = data.get(position - 1);
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.text.setText(item.searchKey);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item.searchKey);
                }
            }
        });
        itemHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteItem(item);
                }
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView delete;

        ItemHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.lpms_am_history_text);
            delete = itemView.findViewById(R.id.lpms_am_history_delete);
        }
    }
}
