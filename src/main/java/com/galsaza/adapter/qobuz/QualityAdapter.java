/*
 * Shows streaming quality items in a plain list using the shared check-row layout. Each row has
 * the item's name, a check mark from its bChecked flag, and full or dimmed opacity from its enable
 * flag. The adapter changes neither flag: a tap on an enabled row passes its position to one
 * optional listener, and the page must update the items and refresh the list.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.model.qobuz.QobuzStreamingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the Qobuz streaming quality choice: name and a check mark on the chosen one. Qualities
 * the account cannot use are dimmed and ignore taps; a tap on another reports the row.
 */
public class QualityAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<QobuzStreamingItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public QualityAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<QobuzStreamingItem> items) {
        // Stores the caller's list, not a copy, and uses an empty list for null. Redrawing is left
        // to the caller.
        this.items = items == null ? new ArrayList<QobuzStreamingItem>() : items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_qobuz_check, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.qobuz_check_name);
        ImageView check = (ImageView) convertView.findViewById(R.id.qobuz_check_icon);
        final QobuzStreamingItem item = items.get(position);
        name.setText(item.name);
        // INVISIBLE keeps the mark's space, so the names stay aligned whether or not the row is
        // checked.
        check.setVisibility(item.bChecked ? View.VISIBLE : View.INVISIBLE);
        // Alpha is reset on each bind, so a recycled row that was dimmed shows at full opacity
        // again for an enabled item. For example, a disabled quality is drawn at 0.4.
        convertView.setAlpha(item.enable ? 1f : 0.4f);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled row keeps its click listener but reports nothing.
                if (item.enable && listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
