package com.galsaza.view.pagesmsccontent.menu_settings;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The app settings list (FragContentSettingDetail): group headers and rows in cards, drawn as the
 * Chromecast settings list draws them (chromecast.ContentSettingAdapter, which this hands the
 * rows to), with the settings page's click listener.
 */
public class ContentSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position, ContentSettingItem item);
    }

    private final com.galsaza.view.pagesmsccontent.chromecast.ContentSettingAdapter rows;

    public ContentSettingAdapter(Context context) {
        rows = new com.galsaza.view.pagesmsccontent.chromecast.ContentSettingAdapter(context);
    }

    /** Replaces the rows; the caller refreshes the list (notifyDataSetChanged). */
    public void setItems(List<ContentSettingItem> items) {
        rows.setItems(items);
    }

    public void setItemClickListener(final ItemClickListener listener) {
        rows.setListener(listener == null ? null
                : new com.galsaza.view.pagesmsccontent.chromecast.ContentSettingAdapter.OnContentSettingClickListener() {
                    @Override
                    public void onItemClick(int position, ContentSettingItem item) {
                        listener.onItemClick(position, item);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return rows.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return rows.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        rows.onBindViewHolder(holder, position);
    }
}
