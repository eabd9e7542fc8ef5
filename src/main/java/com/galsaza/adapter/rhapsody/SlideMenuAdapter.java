/*
 * Shows a one-row menu whose title comes from the skin strings. A row's title takes the highlight
 * color when it equals the last title passed to setSelectedTitle, otherwise the primary text
 * color.
 */
package com.galsaza.adapter.rhapsody;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;

import java.util.Collections;

import config.ThemeColors;

/** The Napster side menu: "My Music"; the row whose title was chosen last is highlighted. */
public class SlideMenuAdapter extends RhapsodyRowsAdapter<String> {

    private String selectedTitle = "";

    public SlideMenuAdapter() {
        setItems(Collections.singletonList(SkinUtils.getString("napster_My_Music")));
    }

    public void setSelectedTitle(String title) {
        // Null is stored as the empty string so getView can call equals on it.
        // notifyDataSetChanged then redraws the rows with the new colors.
        selectedTitle = title == null ? "" : title;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView title = (TextView) view.findViewById(R.id.rhapsody_album_title);
        title.setTextColor(selectedTitle.equals(items.get(position)) ? ThemeColors.highlightColor : ThemeColors.primaryTextColor);
        return view;
    }

    @Override
    protected String titleOf(String item) {
        return item;
    }

    @Override
    protected String subtitleOf(String item) {
        return "";
    }

    @Override
    protected String imageOf(String item) {
        return null;
    }
}
