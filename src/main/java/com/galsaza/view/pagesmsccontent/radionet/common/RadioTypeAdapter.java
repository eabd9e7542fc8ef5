/*
 * Binds A-Z category rows. getView shows a letter header on a row whose getSortLetters differs
 * from the row before it. getPositionForLetter finds where a letter's rows begin for the side bar.
 * Both assume the list is already ordered by letter, as RadioItemParser.sortByLetter returns it.
 * Unsorted input repeats headers, and a lookup then finds only the first match.
 */
package com.galsaza.view.pagesmsccontent.radionet.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * Rows of category values (genres, cities, countries) in A-Z order: the first row of each
 * letter shows that letter above it, for the side bar's index. limit caps the rows shown
 * (-1 or 0: all).
 */
public class RadioTypeAdapter extends BaseListAdapter {
    private final Context context;
    private final int limit;
    /**
     * Held exactly as given. The header and lookup logic depend on its order.
     */
    private List<RadioItem> items = new ArrayList<>();

    public RadioTypeAdapter(Context context, int limit) {
        this.context = context;
        this.limit = limit;
    }

    public void setItems(List<RadioItem> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public List<RadioItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        int size = items == null ? 0 : items.size();
        // For example, 40 items with limit 10 give 10 rows, and limit 0 or -1 gives all 40.
        return limit > 0 ? Math.min(size, limit) : size;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The first row whose index letter is letter (any case), or -1. */
    public int getPositionForLetter(char letter) {
        // The search stops at getCount, so a letter whose rows all lie past the limit gives -1.
        // '#' stays '#' and finds the first row whose title does not start with a letter.
        char wanted = Character.toUpperCase(letter);
        for (int i = 0; i < getCount(); i++) {
            // getSortLetters always returns one character, either a letter or "#", so charAt(0)
            // cannot fail.
            if (items.get(i).getSortLetters().charAt(0) == wanted) return i;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_radionet_type, null);
            holder = new ViewHolder();
            holder.catalogView = convertView.findViewById(R.id.vcatalog);
            holder.titleView = convertView.findViewById(R.id.vtitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RadioItem item = items.get(position);
        String letter = item.getSortLetters();
        // For example, titles Abba, Acid, Blues get headers on rows 0 and 2 only.
        boolean first = position == 0 || !items.get(position - 1).getSortLetters().equals(letter);
        holder.catalogView.setVisibility(first ? View.VISIBLE : View.GONE);
        // The text is set even when the header is hidden, so a reused row is right when it shows
        // again.
        holder.catalogView.setText(letter);
        holder.catalogView.setTextColor(ThemeColors.secondaryTextColor);
        holder.titleView.setText(item.title);
        holder.titleView.setTextColor(ThemeColors.sectionColor);
        return convertView;
    }

    static class ViewHolder {
        TextView catalogView;
        TextView titleView;
    }
}
