/*
 * Builds the side menu list from QobuzSlideMenuItem entries. An entry whose name is the divider
 * marker becomes a thin coloured line instead of a row. Selection is tracked by name, not by
 * position: setSelectedName stores the name and redraws, and each bind compares it with the row's
 * name to pick the text colour and icon. Taps pass their position to one optional listener.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.model.qobuz.QobuzSlideMenuItem;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the Qobuz side menu (favorites, playlists, purchases, settings, log out): icon and
 * name; the row named by setSelectedName shows its selected icon and colour. A tap reports the
 * row.
 */
public class MenuAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<QobuzSlideMenuItem> items = new ArrayList<>();
    private String selectedName = "";
    private OnItemClickListener listener;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<QobuzSlideMenuItem> items) {
        // Null becomes an empty list. Unlike setSelectedName, this does not redraw, so the caller
        // must notify the list.
        this.items = items == null ? new ArrayList<QobuzSlideMenuItem>() : items;
    }

    public void setSelectedName(String name) {
        // Null is stored as an empty string, so the case-insensitive comparison in getView never
        // needs a null check.
        selectedName = name == null ? "" : name;
        notifyDataSetChanged();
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

    /** The entry that FragQobuzMainContent adds between the menu's groups: a line, not a row. */
    private static final String DIVIDER = "menuDividingLine";

    @Override
    public int getViewTypeCount() {
        // Two view types stop the list from handing a divider view to a menu row, or the reverse.
        // Type 1 is the divider and type 0 is a menu row, as getItemViewType decides from the
        // entry's name.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return DIVIDER.equals(items.get(position).name) ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = new View(context);
                // The height of 2 is in pixels, not density-independent units.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                convertView.setBackgroundColor(ThemeColors.dividerColor);
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_qobuz_menu, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.qobuz_menu_icon);
        TextView name = (TextView) convertView.findViewById(R.id.qobuz_menu_name);
        QobuzSlideMenuItem item = items.get(position);
        // Case is ignored. For example, with selectedName "Playlists", a row named "playlists" is
        // drawn as selected.
        boolean selected = selectedName.equalsIgnoreCase(item.name);
        name.setText(item.name);
        name.setTextColor(selected ? ThemeColors.highlightColor : ThemeColors.primaryTextColor);
        // A selected row falls back to its default icon when it has no selected icon (id 0). When
        // the chosen id is also 0, setImageResource is skipped.
        int iconId = selected && item.id_selected != 0 ? item.id_selected : item.id_default;
        if (iconId != 0) {
            icon.setImageResource(iconId);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
