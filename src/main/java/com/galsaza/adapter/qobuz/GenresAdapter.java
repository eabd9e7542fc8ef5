/*
 * Lists genre items in a plain list, using the shared Qobuz title rule for each name and showing a
 * check mark from each GenresItem's flag. The adapter never changes that flag itself: a tap only
 * passes the position on, so the page must update the item and refresh the list.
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
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.playlist.GenresItem;

import java.util.ArrayList;
import java.util.List;

/** Rows of the Qobuz genre filter: name and a check mark for chosen genres; a tap reports the row. */
public class GenresAdapter extends BaseAdapter {

    public interface OnItemCheckedListener {
        void onItemChecked(int position);
    }

    private final Context context;
    private List<QobuzBaseItem> data = new ArrayList<>();
    private OnItemCheckedListener listener;

    public GenresAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<QobuzBaseItem> data) {
        // Stores the given list itself, not a copy, and replaces null with an empty list so that
        // getCount and getView need no null checks. The caller must call notifyDataSetChanged
        // afterwards.
        this.data = data == null ? new ArrayList<QobuzBaseItem>() : data;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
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
        QobuzBaseItem item = data.get(position);
        name.setText(QobuzItemsAdapter.titleOf(item));
        // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned. Items that are
        // not a GenresItem never show the mark.
        check.setVisibility(item instanceof GenresItem && ((GenresItem) item).bChecked ? View.VISIBLE : View.INVISIBLE);
        // Set again on every bind because a recycled row may now be showing a different position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemChecked(position);
                }
            }
        });
        return convertView;
    }
}
