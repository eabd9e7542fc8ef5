/*
 * Backs a ListView of Wi-Fi access points shown during setup. Each row has a signal icon chosen
 * from the access point's RSSI, a lock icon for secured networks, the display SSID and a check
 * mark. getView reuses recycled rows through a WifiViewHolder kept in the view tag, and it
 * rewrites the row's fields each time. The selected row and the connected network come from
 * selectedIndex and connectedSsid, both set by the owner. The setters do not notify, so the owner
 * must refresh the list.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.ble.manager.ApItem;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;

import java.util.ArrayList;
import java.util.List;

import config.FeatureFlags;
import config.ThemeColors;

public class WifiListAdapter extends BaseAdapter {
    private List<ApItem> apItems = new ArrayList<>();
    /**
     * -1 selects no row.
     */
    private int selectedIndex = -1;
    private Context context;
    /**
     * Both branches set the two colors to sectionColor, so selected and unselected rows share one
     * color and differ only by the check icon.
     */
    int checkedColor, normalColor;

    String connectedSsid = "";

    public static class WifiViewHolder {
        public ImageView signalIcon, lockIcon, checkIcon;
        public TextView nameView;

    }

    public WifiListAdapter(Context context) {
        this.context = context;
        if (FeatureFlags.featureFlag166) {
            this.checkedColor = ThemeColors.sectionColor;
            this.normalColor = checkedColor;
        } else {
            this.checkedColor = ThemeColors.sectionColor;
            this.normalColor = checkedColor;
        }
    }

    public List<ApItem> getItems() {
        return apItems;
    }

    public void setItems(List<ApItem> apItems) {
        this.apItems = apItems;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setConnectedSsid(String connectedSsid) {
        this.connectedSsid = connectedSsid;
    }

    @Override
    public int getCount() {
        return this.apItems == null ? 0 : this.apItems.size();
    }

    @Override
    public Object getItem(int i) {
        return this.apItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, so an id moves to another access point when the list is replaced
        // or reordered.
        return (long) i;
    }

    @Override
    public View getView(final int index, View view, ViewGroup viewGroup) {
        WifiViewHolder holder = null;
        // A null convertView means a fresh row: inflate it, look up its views once and store the
        // holder in the tag. Otherwise the recycled row's holder is reused.
        if (view == null) {
            holder = new WifiViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.item_blelink3_select_network, (ViewGroup) null);
            holder.signalIcon = (ImageView) view.findViewById(R.id.wifi_level);
            holder.nameView = (TextView) view.findViewById(R.id.wifi_name);
            holder.checkIcon = (ImageView) view.findViewById(R.id.wifi_checked);
            holder.lockIcon = (ImageView) view.findViewById(R.id.iv_lock);
            view.setTag(holder);
        } else {
            holder = (WifiViewHolder) view.getTag();
        }

        holder.nameView.setTextColor(ThemeColors.cardBackgroundColor);
        final ApItem apItem = this.apItems.get(index);


        // Under featureFlag175 the RSSI is derived again from the signal value before the icons
        // are chosen, and it is written back into the ApItem itself.
        if (FeatureFlags.featureFlag175) {
            apItem.setRssi(WifiUtils.parseRssi("" + apItem.getSignal()));
        }
        // Called with isPlaying false and isError true, so the tinted icon set is used and the
        // lock icon is replaced with a tinted drawable as well.
        bindSignalIcon(apItem, holder, index, false, true);

        // Only an encryption value exactly equal to NONE hides the lock; a null or any other value
        // shows it.
        if (TextUtils.equals(apItem.getEncry(), "NONE")) {
            if (holder.lockIcon != null) holder.lockIcon.setVisibility(View.INVISIBLE);
        } else {
            if (holder.lockIcon != null)
                holder.lockIcon.setVisibility(View.VISIBLE);
        }

        // If the skin lacks icon_wifi_check, the holder keeps whatever check drawable it already
        // had.
        Drawable drawable = SkinUtils.getTintedDrawable("icon_wifi_check", this.checkedColor);
        if (drawable != null) holder.checkIcon.setImageDrawable(drawable);

        holder.nameView.setText(apItem.getDisplaySSID());
        holder.signalIcon.setVisibility(View.VISIBLE);
        holder.checkIcon.setVisibility(View.INVISIBLE);

        String connedSsid = SsidUtils.toDisplaySsid(connectedSsid);
        String ssid = apItem.getDisplaySSID();
        if (WAApplication.stripQuotes(connedSsid).equals(WAApplication.stripQuotes(ssid))) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        }


        // The row at selectedIndex gets checkedColor and a visible check icon; every other row
        // gets normalColor and a hidden one.
        if (index == selectedIndex) {

            holder.nameView.setTextColor(this.checkedColor);
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTextColor(this.normalColor);
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    // Picks the signal-strength icon for the access point; the tinted variant also tints the lock icon.
    private void bindSignalIcon(ApItem entity, WifiViewHolder holder, int position, boolean isPlaying, boolean isError) {
        // RSSI buckets: below 25 is level 1, 25 to 59 is level 2, 60 to 89 is level 3, and 90 and
        // above is level 4. For example, an RSSI of 70 picks icon_wifi_lock_3,
        // deviceaddflow_selectwifi_013_an and icon_wifi_open_3.
        int itemLockIcon = entity.getRssi() < 25 ? R.drawable.icon_wifi_lock_1
                : (entity.getRssi() < 60 ? R.drawable.icon_wifi_lock_2 : (entity.getRssi() < 90 ? R.drawable.icon_wifi_lock_3
                : R.drawable.icon_wifi_lock_4));

        int errorlockIcon = entity.getRssi() < 25 ? R.drawable.deviceaddflow_selectwifi_015_an
                : (entity.getRssi() < 60 ? R.drawable.deviceaddflow_selectwifi_014_an : (entity.getRssi() < 90 ? R.drawable.deviceaddflow_selectwifi_013_an
                : R.drawable.deviceaddflow_selectwifi_012_an));


        int defaultOpenIcon = entity.getRssi() < 25 ? R.drawable.icon_wifi_open_1
                : (entity.getRssi() < 60 ? R.drawable.icon_wifi_open_2 : (entity.getRssi() < 90 ? R.drawable.icon_wifi_open_3
                : R.drawable.icon_wifi_open_4));
        // isError wins over isPlaying, and the open-network icon is used only when both are false.
        int resId = isError ? errorlockIcon : (isPlaying ? itemLockIcon : defaultOpenIcon);
        // The tint follows the selection, so the icon color matches the color given to the row's
        // text.
        int color = position == selectedIndex ? checkedColor : normalColor;

        Drawable drawable = WAApplication.appResources.getDrawable(resId);
        // Only the error branch tints. The other icons are shown as loaded, and a null drawable
        // leaves the previous image in place.
        if (isError) {
            Drawable d = SkinUtils.applyTint(drawable, color);
            if (d != null) holder.signalIcon.setImageDrawable(d);

            Drawable lockDrawable = SkinUtils.getTintedDrawable("deviceaddflow_selectwifi_011_an", color);
            if (lockDrawable != null) {
                holder.lockIcon.setImageDrawable(lockDrawable);
            }

        } else {
            if (drawable != null)
                holder.signalIcon.setImageDrawable(drawable);
        }
    }

}
