/*
 * Shows each menu item's title in the heading layout, in the accent colour when the entry is
 * selected and in the section colour otherwise. setSelectedTitle stores the title and flags each
 * item whose title equals it. getView draws an item as selected if it is flagged or if its title
 * matches. Neither setter notifies the list, so the caller has to refresh it.
 */
package com.galsaza.adapter.iheartradio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.model.newiheartradio.IHeartMenuItem;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The iHeartRadio menu (Live Radio, Custom Radio, Podcasts, Settings); the chosen entry
 * (setSelectedTitle) is drawn in the accent colour.
 */
public class MenuListAdapter extends BaseAdapter {
    private final Context context;
    private List<IHeartMenuItem> items = new ArrayList<>();
    private String selectedTitle = "";

    public MenuListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<IHeartMenuItem> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public List<IHeartMenuItem> getItems() {
        return items;
    }

    public void setSelectedTitle(String title) {
        // A null title becomes the empty string so equals can be called on it. An item whose own
        // title is the empty string then counts as selected.
        this.selectedTitle = title == null ? "" : title;
        for (IHeartMenuItem item : items) item.selected = selectedTitle.equals(item.title);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_iheart_setting_section, null);
        }
        TextView title = convertView.findViewById(R.id.vtitle);
        IHeartMenuItem item = items.get(position);
        title.setText(item.title);
        // Either the stored flag or a title match marks selection, so items passed to setItems
        // after setSelectedTitle still show the selection.
        boolean selected = item.selected || selectedTitle.equals(item.title);
        title.setTextColor(selected ? ThemeColors.accentColor : ThemeColors.sectionColor);
        return convertView;
    }
}
