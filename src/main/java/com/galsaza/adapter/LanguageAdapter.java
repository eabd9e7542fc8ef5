/*
 * Lists language names in a ListView and marks the one equal to selectedLanguage with the accent
 * colour and a visible check icon. The other rows get the section colour, and their icon is made
 * invisible rather than gone, so it still takes its space. setLanguages keeps the given list
 * itself, not a copy, and redraws. setSelectedLanguage does not redraw, so a new check shows only
 * on the next redraw.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vifa.home.R;

import config.ThemeColors;

import java.util.ArrayList;

/**
 * The speaker's prompt languages by name; the one the speaker uses is checked.
 */
public class LanguageAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<String> languages = new ArrayList<>();
    private String selectedLanguage = "";

    public LanguageAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<String> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<String> languages) {
        this.languages = languages == null ? new ArrayList<>() : languages;
        notifyDataSetChanged();
    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }

    public void setSelectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_alexa_language, parent, false);
        }
        String name = languages.get(position);
        // TextUtils.equals treats two nulls as equal and a null against text as unequal, so a null
        // name is checked only when selectedLanguage is null too.
        boolean checked = TextUtils.equals(name, selectedLanguage);
        TextView title = row.findViewById(R.id.txt_lan);
        title.setText(name);
        title.setTextColor(checked ? ThemeColors.accentColor : ThemeColors.sectionColor);
        View description = row.findViewById(R.id.txt_des);
        // The description and check views are looked up with null checks, so a row layout without
        // them still binds.
        if (description != null) {
            description.setVisibility(View.GONE);
        }
        View checkIcon = row.findViewById(R.id.iv_checked);
        if (checkIcon != null) {
            checkIcon.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }
        return row;
    }
}
