/*
 * Renders a settings list in which each item's type picks either a heading layout or a
 * title-with-value layout. getItemViewType maps any type other than 0 to a row, and isEnabled lets
 * only rows take taps. setItems and setExplicitText change the data but call no
 * notifyDataSetChanged, so the caller has to refresh the list before the change shows.
 */
package com.galsaza.adapter.iheartradio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.model.newiheartradio.IHeartSettingItem;
import com.skin.SkinUtils;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The iHeartRadio settings list: section headings (type 0: Account, Options, Legal) and rows
 * (type 1: title with its value, such as the signed-in user or "On"/"Off" for explicit
 * content). setExplicitText changes the value shown on the explicit-content row.
 */
public class IHeartSettingsAdapter extends BaseAdapter {
    public static final int TYPE_SECTION = 0;
    public static final int TYPE_ROW = 1;

    private final Context context;
    private List<IHeartSettingItem> items = new ArrayList<>();
    private String explicitText = null;

    public IHeartSettingsAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<IHeartSettingItem> items) {
        // A null list is replaced by an empty one, so the methods that read the list never see
        // null.
        this.items = items != null ? items : new ArrayList<>();
    }

    /** The value the explicit-content row shows from now on. */
    public void setExplicitText(String text) {
        this.explicitText = text;
        // The explicit-content row is found by comparing each title with the skin's string for
        // this key. A row whose title differs from that string is not updated, and every matching
        // row is.
        String explicitTitle = SkinUtils.getContextString(context, 0, "iheartradio_Explicit_Content");
        for (IHeartSettingItem item : items) {
            if (item.title != null && item.title.equals(explicitTitle)) item.value = text;
        }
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than a section counts as a row, so unknown types are drawn with the row
        // layout.
        return items.get(position).type == TYPE_SECTION ? TYPE_SECTION : TYPE_ROW;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IHeartSettingItem item = items.get(position);
        boolean section = getItemViewType(position) == TYPE_SECTION;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    section ? R.layout.item_iheart_setting_section : R.layout.item_iheart_setting_row, null);
        }
        TextView title = convertView.findViewById(R.id.vtitle);
        title.setText(item.title);
        if (section) {
            title.setTextColor(ThemeColors.secondaryTextColor);
        } else {
            title.setTextColor(ThemeColors.sectionColor);
            TextView value = convertView.findViewById(R.id.vvalue);
            // A null value is shown as empty text, which also clears text left on a recycled row.
            value.setText(item.value == null ? "" : item.value);
            value.setTextColor(ThemeColors.secondaryTextColor);
        }
        return convertView;
    }
}
