/*
 * Turns a list of DeviceEntry rows, set through setItems, into the rows of a device-information
 * list. getView picks a layout from each entry's iconId or key, then restyles the row from
 * FeatureFlags and ThemeColors. It turns some rows into switches or tappable items. Their changes
 * leave through four listener fields, and particular iconId values decide which one a row uses.
 * The row callbacks read those fields when they fire, not when the row is built, so listeners set
 * or cleared later still apply to rows already on screen.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceEntry;
import com.galsaza.model.DeviceItem;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class DeviceAboutAdapter extends BaseAdapter {
    /**
     * Views looked up from one inflated row; hintText is looked up only for the iconId 19 layout
     * and stays null for every other row, which is why getView checks it before use.
     */
    class AboutViewHolder {
        public ViewGroup container;
        public TextView nameText;
        public TextView contentText;
        public ImageView moreIcon;
        public Switch onOffSwitch;
        public TextView hintText;

    }

    /**
     * Receives checked changes only from the iconId 18 row's switch.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * Checked state given to the iconId 18 switch on every bind; nothing in this class changes it,
     * so that switch starts unchecked each time the row is rebuilt.
     */
    private boolean defaultChecked = false;

    public void setCheckedChangeListener(
            CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * Fired by the iconId 14 and 15 switches with their new checked state.
     */
    public interface OnSwitchCheckListener {
        void onSwitchCheckChanged(Switch view, boolean isOn, DeviceEntry entry);
    }

    /**
     * Fired from a click on the iconId 19 switch; a Switch toggles itself before its click
     * listener runs, so isChecked already holds the new state.
     */
    public interface OnSwitchToggleListener {
        void onSwitchToggled(Switch view, boolean isOn, DeviceEntry entry);
    }

    /**
     * Fired by the iconId 21 switch and by taps on the iconId 10 row's icon or container; the tap
     * paths pass a null Switch.
     */
    public interface OnItemSwitchListener {
        void onItemSwitchChanged(Switch view, boolean isOn, DeviceEntry entry);
    }

    /**
     * 隐藏热点的监听，判断开启还是关闭
     */
    OnItemSwitchListener itemSwitchListener;


    /**
     * Replaced wholesale by setItems; getCount treats null as empty, so getView is only reached
     * for a non-null list.
     */
    List<DeviceEntry> items = new ArrayList<>();
    private Context context;
    private OnSwitchCheckListener switchListener = null;
    private OnSwitchToggleListener switchToggleListener = null;

    public DeviceAboutAdapter(Context context) {
        this.context = context;
    }

    /**
     * The cast holds because this is only called from the click listener that getView puts on the
     * row's Switch.
     */
    private void onSwitchClicked(DeviceEntry e, View v) {
        if (switchToggleListener != null) {
            switchToggleListener.onSwitchToggled((Switch) v, ((Switch) v).isChecked(), e);
        }
    }

    public List<DeviceEntry> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list need
     * another notifyDataSetChanged to show.
     */
    public void setItems(List<DeviceEntry> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * The row callbacks read these fields at call time, so after this they do nothing, even on
     * rows already built.
     */
    public void clearListeners() {
        itemSwitchListener = null;
        switchListener = null;
        switchToggleListener = null;
        checkedChangeListener = null;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the position, not the entry; callers reach the entry through
     * getItems().get(position).
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a row in two phases: first a layout and holder chosen by iconId, then by key, then
     * the plain layout; then colors, the more-icon state and at most one switch or tap behavior
     * chosen by iconId. hw, url and name are dereferenced by several branches, so entries reaching
     * them need those strings non-null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AboutViewHolder holder = null;
        View rowView = convertView;
        DeviceEntry entry = items.get(position);
        // iconId is tested before key, so an entry with iconId 19 or 10 gets that layout whatever
        // its key holds.
        if (entry.iconId == 19) {

            holder = new AboutViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.item_about_device_silenceupgrade_setting, null);
            holder.nameText = (TextView) rowView.findViewById(R.id.vName);
            holder.hintText = (TextView) rowView.findViewById(R.id.txt_hint_autoupgrade);
            holder.contentText = (TextView) rowView.findViewById(R.id.vContent);
            holder.moreIcon = (ImageView) rowView.findViewById(R.id.vMore);
            holder.onOffSwitch = (Switch) rowView.findViewById(R.id.onOff);
            holder.container = (ViewGroup) rowView.findViewById(R.id.rl_container);
        } else {
            if (entry.iconId == 10) {
                holder = new AboutViewHolder();
                rowView = LayoutInflater.from(context).inflate(R.layout.item_about_device_wifipass, null);
                holder.nameText = (TextView) rowView.findViewById(R.id.vName);
                holder.contentText = (TextView) rowView.findViewById(R.id.vContent);
                holder.moreIcon = (ImageView) rowView.findViewById(R.id.vMore);
                holder.onOffSwitch = (Switch) rowView.findViewById(R.id.onOff);
                holder.container = (ViewGroup) rowView.findViewById(R.id.rl_container);
            } else if (entry.key == 30) {
                holder = new AboutViewHolder();
                rowView = LayoutInflater.from(context).inflate(R.layout.item_about_device_group_title, null);
                holder.nameText = (TextView) rowView.findViewById(R.id.vName);
                holder.contentText = (TextView) rowView.findViewById(R.id.vContent);
                holder.moreIcon = (ImageView) rowView.findViewById(R.id.vMore);
                holder.onOffSwitch = (Switch) rowView.findViewById(R.id.onOff);
                holder.container = (ViewGroup) rowView.findViewById(R.id.rl_container);
            } else if (entry.key == 28) {
                holder = new AboutViewHolder();
                rowView = LayoutInflater.from(context).inflate(R.layout.item_about_device_bottom, null);
                holder.nameText = (TextView) rowView.findViewById(R.id.vName);
                holder.contentText = (TextView) rowView.findViewById(R.id.vContent);
                holder.moreIcon = (ImageView) rowView.findViewById(R.id.vMore);
                holder.onOffSwitch = (Switch) rowView.findViewById(R.id.onOff);
                holder.container = (ViewGroup) rowView.findViewById(R.id.rl_container);
            } else if (entry.key == 27 || entry.key == 29) {
                holder = new AboutViewHolder();
                rowView = LayoutInflater.from(context).inflate(R.layout.item_about_device_top_or_normal, null);
                holder.nameText = (TextView) rowView.findViewById(R.id.vName);
                holder.contentText = (TextView) rowView.findViewById(R.id.vContent);
                holder.moreIcon = (ImageView) rowView.findViewById(R.id.vMore);
                holder.onOffSwitch = (Switch) rowView.findViewById(R.id.onOff);
                holder.container = (ViewGroup) rowView.findViewById(R.id.rl_container);
            } else {
                holder = new AboutViewHolder();
                rowView = LayoutInflater.from(context).inflate(R.layout.item_about_device, null);
                holder.nameText = (TextView) rowView.findViewById(R.id.vName);
                holder.contentText = (TextView) rowView.findViewById(R.id.vContent);
                holder.moreIcon = (ImageView) rowView.findViewById(R.id.vMore);
                holder.onOffSwitch = (Switch) rowView.findViewById(R.id.onOff);
                holder.container = (ViewGroup) rowView.findViewById(R.id.rl_container);

                // Only this plain layout stores its holder as the view's tag.
                rowView.setTag(holder);
            }
        }

        holder.nameText.setText(entry.brand);
        holder.contentText.setText(entry.hw);

        // Only iconId 4 rows shrink long hardware text: a 30-character hw exceeds 24 and switches
        // to font_12, while 24 characters keep the layout's size.
        if (!TextUtils.isEmpty(entry.hw) && entry.iconId == 4 && entry.hw.length() > 24) {
            holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    WAApplication.appResources.getDimension(R.dimen.font_12));
        }

        // iconId -1 rows take the group colors and every other row the plain ones; the
        // featureFlag176 block just below runs afterwards and overwrites part of what is set here.
        if (entry.iconId == -1) {
            if (FeatureFlags.featureFlag176) {
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.color_14272d));
                holder.nameText.setTextColor(ThemeColors.accentColor);
            } else {
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.deviceinfo_group_bg));
                holder.nameText.setTextColor(context.getResources().getColor(R.color.deviceinfo_groupname_color));
            }
            holder.contentText.setTextColor(context.getResources().getColor(R.color.deviceinfo_groupname_color));
        } else {
            if (FeatureFlags.featureFlag176) {
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.nameText.setTextColor(context.getResources().getColor(R.color.gray));
            } else {
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
            }
            holder.contentText.setTextColor(context.getResources().getColor(R.color.gray));
        }

        // Because this runs last, its colors win. With the flag on, nameText is accent for iconId
        // -1 and emphasis otherwise, and every background becomes transparent. With it off,
        // nameText is black and contentText gray whatever the iconId, and the background keeps the
        // value set above.
        if (FeatureFlags.featureFlag176) {
            if (entry.iconId == -1) {
                holder.nameText.setTextColor(ThemeColors.accentColor);
            } else {
                holder.nameText.setTextColor(ThemeColors.emphasisTextColor);
            }
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
            holder.contentText.setTextColor(context.getResources().getColor(R.color.gray));
        }

        // The icon and switch both start hidden on each bind, and later blocks show only what the
        // entry needs.
        holder.moreIcon.setVisibility(View.GONE);
        holder.onOffSwitch.setVisibility(View.GONE);
        // counts 0 leaves the icon hidden, and any other value shows it. counts 2 also swaps in a
        // backup-error or update image from WAApplication.instance.backupDevice, which must be
        // non-null on that path.
        if (entry.counts == 0) {
            holder.moreIcon.setVisibility(View.GONE);
        } else {
            holder.moreIcon.setVisibility(View.VISIBLE);
            if (entry.counts == 2) {
                DeviceItem curDevice = WAApplication.instance.backupDevice;
                if (curDevice.devStatus.isBuildBackup()) {
                    holder.moreIcon.setImageResource(R.drawable.icon_build_backup_error);
                    holder.moreIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.moreIcon.setImageResource(R.drawable.icon_dev_update_new);
                    if (FeatureFlags.featureFlag176) {
                        int accentColor = ThemeColors.accentColor;

                        Drawable upgrade = null;
                        // featureFlag190 takes the skin's device_update drawable as is; otherwise
                        // it is tinted with the accent color. A null result keeps the
                        // icon_dev_update_new image set just above.
                        if (FeatureFlags.featureFlag190) {
                            upgrade = SkinUtils.getDrawable("device_update");
                        } else {
                            upgrade = SkinUtils.getTintedDrawable("device_update", accentColor);
                        }
                        if (upgrade != null) {
                            holder.moreIcon.setImageDrawable(upgrade);
                        }
                    }
                    // A flag other than 1 makes the update icon INVISIBLE rather than GONE, so it
                    // still takes its space and the row's text does not shift.
                    if (curDevice.devInfoExt.getVerUpdateFlag() == 1) {
                        holder.moreIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.moreIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        // On API 21 and up every row's switch gets the skinned thumb and a track tinted with a
        // checked-state list built from the secondary text and accent colors. If that list is null
        // the track stays untinted, and if the track is null the switch keeps its default.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            if (holder.onOffSwitch != null) {
                holder.onOffSwitch.setBackground(null);
                int accentColor = ThemeColors.accentColor;
                holder.onOffSwitch.setThumbResource(R.drawable.global_switch_thumb);
                Drawable track = SkinUtils.loadDrawable(WAApplication.instance, 0, "global_switch_track");
                ColorStateList tacheStateList = SkinUtils.createCheckedStateList(ThemeColors.secondaryTextColor, accentColor);
                if (tacheStateList != null) {
                    track = SkinUtils.tintDrawable(track, tacheStateList);
                }
                if (track != null) {
                    holder.onOffSwitch.setTrackDrawable(track);
                }
            }
        }

        // The switch replaces the icon and content text, and takes the icon's LayoutParams object
        // with a width_10 right margin. The two ids read hw in opposite senses: hw "0" makes 14
        // off and 15 on, and any other hw does the reverse.
        if (entry.iconId == 14 || entry.iconId == 15) {
            holder.moreIcon.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);
            holder.onOffSwitch.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.moreIcon.getLayoutParams();
            params.rightMargin = (int) (context.getResources().getDimension(R.dimen.width_10));
            holder.onOffSwitch.setLayoutParams(params);
            boolean isOn = false;
            if (entry.iconId == 14) {
                isOn = !entry.hw.equalsIgnoreCase("0");
            } else {
                isOn = entry.hw.equalsIgnoreCase("0");
            }
            // The state is set before the listener is attached, so binding a row does not fire
            // switchListener.
            holder.onOffSwitch.setChecked(isOn);
            holder.onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (switchListener != null) {
                        switchListener.onSwitchCheckChanged((Switch) buttonView, isChecked, entry);
                    }
                }
            });
        }

        // Same switch layout as above, with hw "0" as off. On a checked change, an entry whose
        // removable flag is false only has the flag set to true. For example, with removable false
        // the first toggle is swallowed and the second reaches itemSwitchListener.
        if (entry.iconId == 21) {
            holder.moreIcon.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);
            holder.onOffSwitch.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.moreIcon.getLayoutParams();
            params.rightMargin = (int) (context.getResources().getDimension(R.dimen.width_10));
            holder.onOffSwitch.setLayoutParams(params);
            if (entry.hw.equals("0")) {
                holder.onOffSwitch.setChecked(false);
            } else {
                holder.onOffSwitch.setChecked(true);
            }
            final Switch onOffSwitch = holder.onOffSwitch;
            onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    // 未启用时只置位，不回调
                    if (entry.removable) {
                        if (itemSwitchListener != null) {
                            itemSwitchListener.onItemSwitchChanged(onOffSwitch, arg1, entry);
                        }
                    } else {
                        entry.removable = true;
                    }
                }
            });

        }
        // A click listener rather than a checked-change listener, so only user taps reach
        // switchToggleListener, never setChecked; here hw "1" is on and anything else off.
        if (entry.iconId == 19) {
            if (holder.hintText != null) {
                String hint = SkinUtils.getString("devicelist_The_speaker_will_upgrade_automatically");
                holder.hintText.setText(hint);
            }

            holder.moreIcon.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.GONE);
            holder.onOffSwitch.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.moreIcon.getLayoutParams();
            params.rightMargin = (int) (context.getResources().getDimension(R.dimen.width_10));
            holder.onOffSwitch.setLayoutParams(params);
            if (entry.hw.equals("1")) {
                holder.onOffSwitch.setChecked(true);
            } else {
                holder.onOffSwitch.setChecked(false);
            }
            holder.onOffSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSwitchClicked(entry, v);
                }
            });
        }

        // The row's layout must contain content2. A url of "0" in any case shows the icon, makes
        // the whole container tappable and fills entry.name into the localized instructions with
        // String.format. Any other url hides the icon and shows the hidden-hotspot text; url must
        // be non-null.
        if (entry.iconId == 10) {
            TextView wifiTitle = (TextView) rowView.findViewById(R.id.content2);
            if (!entry.url.equalsIgnoreCase("0")) {
                holder.moreIcon.setVisibility(View.GONE);
                wifiTitle.setText(SkinUtils.getString("devicelist_The_hotspot_will_be_hidden_when_the_speaker_is_connected_to_the_home_LAN__and_will_visible_again_if_"));
            } else {
                holder.moreIcon.setVisibility(View.VISIBLE);
                String title = SkinUtils.getString("devicelist_To_Connect_Using_Wi_Fi_n1__Choose____in_your_Wi_Fi_settings_on_your_device_or_computer__n2__Enter_th");
                wifiTitle.setText(String.format(title, entry.name));
            }
            holder.contentText.setVisibility(View.VISIBLE);
            holder.onOffSwitch.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.moreIcon.getLayoutParams();
            params.rightMargin = (int) (context.getResources().getDimension(R.dimen.width_10));
            String OFF = SkinUtils.getString("devicelist_OFF");
            // Captured once at bind: true when the upper-cased hw contains the localized OFF
            // string, false when hw is null. Both taps report this value, so the listener sees the
            // state of the last bind, not a live one.
            final boolean isOn = (entry.hw != null) ? entry.hw.toUpperCase().contains(OFF) : false;
            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemSwitchListener != null) {
                        itemSwitchListener.onItemSwitchChanged(null, isOn, entry);
                    }
                }
            });
            if (entry.url.equalsIgnoreCase("0")) {
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemSwitchListener != null) {
                            itemSwitchListener.onItemSwitchChanged(null, isOn, entry);
                        }
                    }
                });
            }
        } else if (entry.iconId == 18) {
            // The margin is set on the switch's own LayoutParams in place. The state comes from
            // defaultChecked, and later changes go to checkedChangeListener.
            holder.moreIcon.setVisibility(View.GONE);
            holder.onOffSwitch.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.onOffSwitch.getLayoutParams();
            params.rightMargin = (int) (context.getResources().getDimension(R.dimen.width_10));
            holder.onOffSwitch.setChecked(defaultChecked);
            holder.onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (checkedChangeListener != null) {
                        checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
        }
        DeviceItem curDevice = WAApplication.instance.backupDevice;
        return rowView;
    }

    /**
     * Read when the iconId 14 or 15 switch changes, so it can be set before or after setItems.
     */
    public void setSwitchListener(OnSwitchCheckListener listener) {
        switchListener = listener;
    }

    public void setSwitchToggleListener(OnSwitchToggleListener listener) {
        switchToggleListener = listener;
    }

    public void setItemSwitchListener(OnItemSwitchListener listener) {
        this.itemSwitchListener = listener;
    }

}
