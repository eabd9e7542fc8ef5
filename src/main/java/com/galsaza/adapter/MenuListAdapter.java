/*
 * Feeds a ListView of menu entries, each with an optional icon and a title, from a list kept as
 * given rather than copied. selectedIndex marks one position, which gets the highlight colour and
 * the view's selected state. The starting value of -1, or any index outside the list, marks none.
 * Neither setData nor setSelectedIndex redraws, so a new list or selection appears only on the
 * next notifyDataSetChanged.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.MenuSlideItem;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The menu entries of the Audio Pro main menu in a list (the device's play-mode inputs): icon and
 * title per row, the selected one highlighted. Taps go to the list's own item click listener.
 */
public class MenuListAdapter extends BaseAdapter {
    protected final Context context;
    private List<MenuSlideItem> data = new ArrayList<>();
    private int selectedIndex = -1;

    public MenuListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MenuSlideItem> list) {
        this.data = list == null ? new ArrayList<>() : list;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_slide_row, parent, false);
        }
        MenuSlideItem item = data.get(position);
        ImageView icon = convertView.findViewById(R.id.menu_slide_icon);
        // An icon id of 0 hides the icon view and clears any drawable left from a recycled row.
        if (item.iconID != 0) {
            icon.setImageResource(item.iconID);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setImageDrawable(null);
            icon.setVisibility(View.GONE);
        }
        // Selection is by position, so after setData the old index marks whatever entry now sits
        // at that position.
        boolean selected = position == selectedIndex;
        TextView title = convertView.findViewById(R.id.menu_slide_title);
        title.setText(item.title == null ? "" : item.title);
        title.setTextColor(selected ? ThemeColors.highlightColor : ThemeColors.sectionColor);
        convertView.setSelected(selected);
        return convertView;
    }
}
