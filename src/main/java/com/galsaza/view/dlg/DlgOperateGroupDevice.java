/*
 * Shows a bottom-anchored dialog that lists a device and the devices grouped with it. Depending on
 * the group type, each row is either a checkable device row (for joining a group or picking a
 * device for settings) or a volume row with a seek bar, and volume modes add an extra group-volume
 * row. Callers must call buildDialog first, then the setters (device, group type, listeners), then
 * show. show rebuilds the ItemInfo list from the device managers and inflates one row per item.
 * Dragging a seek bar goes through SeekVolumeListener, and the group row's changes are applied by
 * VolumeUpdateTask. EventBus events refresh bars and channel icons or re-run show when the set of
 * slaves changes, and dismiss unregisters from the bus and drops the dialog.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.DeviceAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.multidev.GroupVolumeEventItem;
import com.galsaza.model.multidev.MultiDeviceEventItem;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.delayvolume.VolumeSeekController;
import com.galsaza.utils.GroupUtils;
import com.galsaza.utils.KeyEventHandler;
import com.galsaza.utils.ViewUtils2;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.uuid.DeviceManagerUtil;
import com.galsaza.view.custom_view.MaxHeightScrollView;
import com.galsaza.view.pagesmsccontent.RUDY_ViewPagerCompat;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.zentalia.mrm.MrmUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * dismiss sets context and dialog to null and both buildDialog and show depend on them, so an
 * instance that has been dismissed cannot be shown again.
 */
public class DlgOperateGroupDevice {
    private Context context = null;
    private Dialog dialog = null;
    private LinearLayout rootLayout;
    private MaxHeightScrollView scrollView = null;
    private LinearLayout itemsLayout = null;
    private GROUP_TYPE groupType;

    private TextView titleView = null;
    private TextView artistView = null;
    private TextView cancelView = null;
    private ImageView iconView = null;

    private Display display = null;

    /**
     * Holds the rows in display order. Index i matches the i-th child of itemsLayout, and
     * refreshVolumeBars and refreshChannelIcons pair rows with views purely by that index.
     */
    private List<ItemInfo> items = new ArrayList<ItemInfo>();
    /**
     * This is the device the dialog is about. buildItemList and bindAlbumInfo do nothing when it
     * is null, but cacheGroupUuids reads device.devStatus.uuid with no null check, so setDevice
     * must be called before show.
     */
    DeviceItem device;
    /**
     * Bound to the looper of the constructing thread. Posted icon updates, refreshes and
     * group-volume tasks all run there, and dismiss removes any that are still pending.
     */
    Handler handler = new Handler();
    private TextView subTitleView;
    /**
     * Both icons are built lazily by loadIcons and reused by updateVolumeIcon and
     * VolumeUpdateTask. If they are still null, the icon is left unchanged.
     */
    Drawable mutedIcon;
    Drawable activeIcon;
    private LinearLayout titleLayout;
    private LinearLayout endLayout;
    private View headerLine;

    /**
     * Registers with EventBus here rather than in show, so events can arrive before the dialog is
     * visible. Only dismiss unregisters.
     */
    public DlgOperateGroupDevice(Context _context) {
        context = _context;
        // Resets the shared static drag state: 1 means a drag is in progress and 2 means one has
        // just finished.
        volumeDragState = 0; // reset initial drag state
        if (!FeatureFlags.isMuzoStyle) {
            // Turns off side scrolling of the pager while the dialog exists. When the flag is
            // false, dismiss turns it back on.
            RUDY_ViewPagerCompat.bScrollLeftRight = false;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Drag state shared with SeekVolumeListener and VolumeUpdateTask. lastProgress is the group
     * bar position of the last applied step, lastVolumeTime throttles group updates, and
     * isDragging and lastTouchTime gate the EventBus volume refresh.
     */
    int lastProgress = 0;
    long lastVolumeTime = 0;
    boolean isDragging = false;
    long lastTouchTime = 0;

    /**
     * The pressed state is listed before the empty state set because ColorStateList uses the first
     * spec that matches, and the empty set matches every state. When empty is true, both entries
     * use the secondary text colour.
     */
    private ColorStateList buildThumbTint(boolean empty) {
        int pressedColor = empty ? ThemeColors.secondaryTextColor : ThemeColors.secondaryTextColor;
        int defaultColor = empty ? ThemeColors.secondaryTextColor : ThemeColors.searchTextColor;
        return new ColorStateList(
                new int[][] {new int[] { android.R.attr.state_pressed }, new int[] {} }, new int[] { pressedColor, defaultColor });
    }

    /**
     * JOIN_GROUP and SETTING_GROUP render check rows. DEVICE_LIST_VOLUME_GROUP and
     * PLAY_CONTROL_VOLUME_GROUP render volume rows plus a group-volume row, and
     * PLAY_CONTROL_VOLUME_GROUP also hides the header and footer.
     */
    public static enum GROUP_TYPE {
        JOIN_GROUP, SETTING_GROUP, DEVICE_LIST_VOLUME_GROUP, PLAY_CONTROL_VOLUME_GROUP,
    }

    /**
     * One dialog row. bChecked is what getCheckedDevices reports. When canChecked is false, the
     * JOIN_GROUP toggle is disabled and, during building, a slave row with this flag is dropped.
     */
    public class ItemInfo {
        public DeviceItem deviceItem;
        public boolean bChecked = false;
        public boolean canChecked = true;// if bChecked = false, it can be checked. if bChecked = true, it can be unChecked;
    }

    public interface DeviceSelectListener {
        public void onDeviceSelected(DeviceItem selectedDevice);
    }

    public interface DialogActionListener {
        public void onAction(String strActionTag);
    }

    public DeviceSelectListener deviceSelectListener = null;
    private DialogActionListener dialogActionListener = null;
    List<String> groupUuids = new ArrayList<>();

    public static class GroupTypeHolder {
        public GROUP_TYPE groupType;
    }

    /**
     * Takes a snapshot of the slave uuids of the current device. onGroupVolumeEvent compares later
     * slave lists against this snapshot to detect that group membership has changed.
     */
    private void cacheGroupUuids() {
        if (groupUuids == null) {
            groupUuids = new ArrayList<>();
        }
        if (groupUuids != null) {
            groupUuids.clear();
        }
        List<DeviceItem> devices = DeviceListManager.getInstance().getSlavesOfMaster(device.devStatus.uuid);
        if (devices != null && devices.size() != 0 && groupUuids.size() == 0) {
            for (DeviceItem item : devices) {
                groupUuids.add(item.devStatus.uuid);
            }
        }
    }

    /**
     * Both icons come from the same mask name and differ only in tint: the secondary text colour
     * marks muted and the search text colour marks active. Each is built once per instance.
     */
    private void loadIcons() {
        if (mutedIcon == null) {
            String maskIconMute = "devicemanage_devicelist_008_default_an";
            if (FeatureFlags.isMuzoStyle) {
                maskIconMute = "devicemanage_devicelist_008_default_an_muzo2";
            }
            mutedIcon = SkinUtils.getTintedDrawable(maskIconMute, ThemeColors.secondaryTextColor);
        }
        if (activeIcon == null) {
            String maskIconActive = "devicemanage_devicelist_008_default_an";
            if (FeatureFlags.isMuzoStyle) {
                maskIconActive = "devicemanage_devicelist_008_default_an_muzo2";
            }
            activeIcon = SkinUtils.getTintedDrawable(maskIconActive, ThemeColors.searchTextColor);
        }
    }

    /**
     * Posts to the handler so the ImageView is changed on the handler's thread instead of in the
     * HTTP callback. A null bitmap, which is what decodeByteArray returns for undecodable bytes,
     * falls back to the default image.
     */
    private void showIcon(Context context, Bitmap bitmap, ImageView iconView, int defId) {
        if (iconView != null && context != null) {
            handler.post(() -> {
                if (bitmap == null) {
                    BannerImageHelper.showDefaultImage(iconView, context, defId);
                } else {
                    iconView.setImageBitmap(bitmap);
                }
            });
        } else {
            return;
        }
    }

    /**
     * Used for AIRPLAY and ROON media. An empty URL or one not starting with "http" shows the
     * default image at once without a request. Otherwise the bytes are fetched through a
     * device-specific HttpClient and decoded.
     */
    private void loadAlbumArt(Context context, DeviceItem device, String albumArtUrl, ImageView iconView, int defResId) {
        if (TextUtils.isEmpty(albumArtUrl) || !albumArtUrl.startsWith("http")) {
            BannerImageHelper.showDefaultImage(iconView, context, defResId);
            return;
        }
        HttpClient client = HttpClient.forDevice(device);
        client.get(albumArtUrl, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof HttpResult) {
                    HttpResult result = (HttpResult) data;
                    if (result.body != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(result.body, 0, result.body.length);
                        showIcon(context, bitmap, iconView, defResId);
                        return;
                    }
                }
                // A success that is not an HttpResult, or one with a null body, is treated as an
                // error so that the default image is still shown.
                onError(new Exception("null result"));
            }

            @Override
            public void onError(Exception e) {
                BannerImageHelper.showDefaultImage(iconView, context, defResId);
            }
        });
    }

    /**
     * A master goes straight to its DLNA service. A slave goes to its own service while the local
     * network is up; otherwise setSlaveVolume is posted through the master found by item.Router.
     * The local cached volume is written before each send so the UI reads the new value. Any other
     * pendSlave value, such as the synthetic group row, sends nothing but still broadcasts and
     * refreshes.
     */
    final void setDeviceVolume(DeviceItem item, int volume) {
        int currVolume = volume;
        String devUuid = item.uuid;
        if (item.pendSlave.equals("master")) {
            DlnaServiceProvider service = DeviceServiceManager.getInstance().getService(devUuid);
            if (service != null) {
                item.devInfoExt.setDlnaCurrentVolumeByLocal(currVolume);
                service.makeDlnaSetVolume(currVolume);
            }
        } else if (item.pendSlave.equals("slave")) {
            if (!WAApplication.instance.isLocalNetworkDown) {
                DlnaServiceProvider service = DeviceServiceManager.getInstance().getService(devUuid);
                if (service != null) {
                    item.devInfoExt.setDlnaCurrentVolumeByLocal(currVolume);
                    service.makeDlnaSetVolume(currVolume);
                }
            } else {
                handler.post(() -> {
                    DeviceItem masterDevice = DeviceManager.getInstance().getDeviceByUuid(item.Router);
                    if (masterDevice != null) {
                        item.devInfoExt.setDlnaCurrentVolumeByLocal(currVolume);
                        DeviceAction.setSlaveVolume(masterDevice, item, currVolume);
                    }
                });
            }
            // Also writes the value into the record DeviceListManager.getSlave returns for the
            // same uuid, so both device lists agree.
            DeviceItem masterDevice = DeviceListManager.getInstance().getSlave(item.uuid);
            if (masterDevice != null) {
                masterDevice.devInfoExt.setDlnaCurrentVolumeByLocal(currVolume);
            }
        }

        // Receivers must match this action string exactly, including the trailing space.
        // SeekVolumeListener sends the same one.
        WAApplication.instance.sendBroadcast(new Intent("volume update "));
        // Deferred to the handler so the refresh runs after the current callback.
        // refreshVolumeBars rebuilds items before touching the bars.
        handler.post(() -> {
            refreshVolumeBars(item);
        });
    }

    /**
     * Rebuilds items from the current manager state. The first row is always the device itself,
     * checked and locked. JOIN_GROUP then adds other devices that may join, after which slave rows
     * are added, and volume modes append a synthetic group row. Any views already bound to the old
     * list must be repopulated or refreshed by index.
     */
    private void buildItemList() {
        if (device == null) {
            return;
        }
        List<DeviceItem> devices;
        if (items == null) {
            items = new ArrayList<ItemInfo>();
        } else {
            items.clear();
        }
        ItemInfo itemFirst = new ItemInfo();
        itemFirst.deviceItem = device;
        itemFirst.bChecked = true;
        itemFirst.canChecked = false;
        items.add(itemFirst);
        // most recently created item; its flags are reset when the group volume item is added
        ItemInfo lastInfo = itemFirst;
        if (groupType == GROUP_TYPE.JOIN_GROUP) {
            devices = DeviceManager.getInstance().getDevices();
            if (devices != null) {
                for (DeviceItem item : devices) {
                    // The device itself is already the first row, so it is skipped here by uuid.
                    if (DeviceManagerUtil.getInstance().isSameUuid(item.uuid, device.uuid)) {
                        continue;
                    }
                    boolean addable = true;
                    // A candidate that already has slaves is a group master and is left out. Under
                    // groupByMasterUuid every other device is offered.
                    if (FeatureFlags.useMrmGroup) {
                        List<DeviceItem> slaves = MrmUtils.INSTANCE.findSlaves(item);
                        if (slaves != null && slaves.size() > 0) {
                            addable = false;
                        }
                    } else if (FeatureFlags.groupByMasterUuid) {
                        addable = true;
                    } else {
                        List<DeviceItem> slaves = DeviceListManager.getInstance().getSlaves(item.uuid);
                        if (slaves != null && slaves.size() != 0) {
                            addable = false;
                        }
                    }
                    if (addable) {
                        ItemInfo itemInfo = new ItemInfo();
                        itemInfo.deviceItem = item;
                        itemInfo.bChecked = false;
                        itemInfo.canChecked = true;
                        items.add(itemInfo);
                        lastInfo = itemInfo;
                    }
                }
            }
        }
        // Cleared so that a null groupType leaves devices null and adds no slave rows.
        devices = null;
        if (groupType == GROUP_TYPE.JOIN_GROUP) {
            // In JOIN_GROUP this returns slaves of every master, and the check below keeps only
            // those attached to this device.
            devices = DeviceListManager.getInstance().getAllSlaves();
        } else if (groupType == GROUP_TYPE.DEVICE_LIST_VOLUME_GROUP || groupType == GROUP_TYPE.SETTING_GROUP || groupType == GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP) {
            if (FeatureFlags.useMrmGroup) {
                devices = MrmUtils.INSTANCE.findSlaves(device);
            } else if (FeatureFlags.groupByMasterUuid) {
                devices = DeviceListManager.getInstance().getSlavesOfMaster(device.devStatus.uuid);
            } else {
                devices = DeviceListManager.getInstance().getSlaves(device.uuid);
            }
        }
        if (devices != null) {
            for (DeviceItem item : devices) {
                ItemInfo itemInfo = new ItemInfo();
                lastInfo = itemInfo;
                itemInfo.deviceItem = item;
                if (FeatureFlags.useMrmGroup) {
                    if (MrmUtils.INSTANCE.isSlaveOf(item, device)) {
                        itemInfo.bChecked = true;
                        itemInfo.canChecked = true;
                    } else {
                        itemInfo.bChecked = false;
                        itemInfo.canChecked = false;
                    }
                } else if (FeatureFlags.groupByMasterUuid) {
                    // A slave belongs to this device if either its master_uuid or its Router
                    // matches the device's status uuid. canChecked keeps its default of true here,
                    // so every slave from this list is kept.
                    if (DeviceManagerUtil.getInstance().isSameUuid(item.devStatus.master_uuid, device.devStatus.uuid)
                            || DeviceManagerUtil.getInstance().isSameUuid(item.Router, device.devStatus.uuid)) {
                        itemInfo.bChecked = true;
                    } else {
                        itemInfo.bChecked = false;
                    }
                } else {
                    if (DeviceManagerUtil.getInstance().isSameUuid(item.Router, device.uuid)) {
                        itemInfo.bChecked = true;
                        itemInfo.canChecked = true;
                    } else {
                        itemInfo.bChecked = false;
                        itemInfo.canChecked = false;
                    }
                }
                // Rows that are not attached to this device were marked uncheckable above and are
                // dropped here.
                if (itemInfo.canChecked) {
                    items.add(itemInfo);
                }
            }
        }
        if (groupType == GROUP_TYPE.DEVICE_LIST_VOLUME_GROUP || groupType == GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP) {
            ItemInfo itemVolume = new ItemInfo();
            // A placeholder DeviceItem with no uuid. Other methods recognise this row only by
            // pendSlave being "group volume".
            DeviceItem item = new DeviceItem();
            item.pendSlave = "group volume";
            item.Name = SkinUtils.getString("NewDeviceList_Group_volume");
            itemVolume.deviceItem = item;
            // The row added just before the group row loses its checked and checkable flags, so
            // getCheckedDevices leaves it out. If no other rows were added, that row is the device
            // itself.
            lastInfo.bChecked = false;
            lastInfo.canChecked = false;
            items.add(itemVolume);
        }
    }

    /**
     * Assumes the layout gives root_layout a GradientDrawable background; the cast throws for any
     * other drawable type. It recolours that background as a three-stop menu gradient.
     */
    private void applyGradientBackground() {
        GradientDrawable gradientDrawable = (GradientDrawable) rootLayout.getBackground();
        if (gradientDrawable == null) {
            return;
        }
        gradientDrawable.setColors(new int[]{ThemeColors.menuBackgroundColor,
                ThemeColors.menuItemColor,
                ThemeColors.menuDividerColor});
        rootLayout.setBackground(gradientDrawable);
    }

    private void applyBackground() {
        if (rootLayout == null) {
            return;
        }
        // The play-control variant gets a transparent fill instead of the gradient.
        if (groupType == GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP) {
            GradientDrawable drawable = (GradientDrawable) rootLayout.getBackground();
            if (drawable != null) {
                drawable.setColor(Color.TRANSPARENT);
            }
        } else {
            applyGradientBackground();
        }
    }

    /**
     * Fills one check row. The title falls back from Name to ssidName and then to an empty string.
     * The toggle is tinted grey when the row is locked, otherwise from section to accent colour.
     * In JOIN_GROUP, the toggle and a click on the row both flip bChecked. In SETTING_GROUP, the
     * toggle becomes a "more" icon and a click reports the device and closes the dialog.
     */
    private void bindCheckItem(View view, ItemInfo info) {
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.btn_check);
        RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setTextColor(ThemeColors.sectionColor);
            String title = info.deviceItem.Name;
            if (TextUtils.isEmpty(title)) {
                title = info.deviceItem.ssidName;
                if (StringUtils2.isBlank(title)) {
                    title = "";
                }
            }
            titleView.setText(title);
        }

        if (toggleButton != null) {
            Drawable itemDrawable = SkinUtils.wrapDrawable(SkinUtils.loadDrawable(WAApplication.instance, 0, "select_icon_operate_device_checked"));
            int startColor = ThemeColors.progressColor;
            int endColor = ThemeColors.accentColor;
            if (!info.canChecked) {
                startColor = ThemeColors.secondaryTextColor;
                endColor = startColor;
            } else {
                if (info.bChecked) {
                    startColor = ThemeColors.sectionColor;
                    endColor = ThemeColors.accentColor;
                } else {
                    startColor = ThemeColors.sectionColor;
                    endColor = ThemeColors.accentColor;
                }
            }
            itemDrawable = SkinUtils.applyTintList(itemDrawable, SkinUtils.createCheckedColorList(startColor, endColor));
            if (itemDrawable != null) {
                toggleButton.setBackground(itemDrawable);
            }

            if (groupType == GROUP_TYPE.JOIN_GROUP) {
                toggleButton.setChecked(info.bChecked);
                if (!info.canChecked) {
                    toggleButton.setAlpha(0.5f);
                    toggleButton.setEnabled(false);
                } else {
                    toggleButton.setEnabled(true);
                }

                toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean bChecked) {
                        // Ignores changes that are not from a finger press, such as the setChecked
                        // call in the row click handler, so one tap is never applied twice.
                        if (!compoundButton.isPressed()) {
                            return;
                        }
                        if (!info.canChecked) {
                            toggleButton.setAlpha(0.5f);
                        } else {
                            info.bChecked = bChecked;
                        }
                    }
                });
            } else if (groupType == GROUP_TYPE.SETTING_GROUP) {
                Drawable d = SkinUtils.getTintedDrawable("devicelist_settings_more_default", ThemeColors.sectionColor);
                if (d != null) {
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    toggleButton.setBackgroundDrawable(d);
                }
            }
        }
        if (itemLayout != null) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (groupType == GROUP_TYPE.JOIN_GROUP) {
                        if (!info.canChecked) {
                            toggleButton.setAlpha(0.5f);
                        } else {
                            info.bChecked = !info.bChecked;
                            toggleButton.setChecked(info.bChecked);
                        }
                    } else if (groupType == GROUP_TYPE.SETTING_GROUP) {
                        if (deviceSelectListener != null) {
                            deviceSelectListener.onDeviceSelected(info.deviceItem);
                        }
                        // This closes the Dialog directly. The OnDismissListener set in show then
                        // runs this class's dismiss, which unregisters from the bus.
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Each row gets its own VolumeSeekController wrapping a SeekVolumeListener tied to this row's
     * item, icon and bar. The listener is attached before the initial progress and style are
     * applied. The channel button is shown only for real devices in the device-list mode, and
     * tapping it cycles the channel and redraws the icon.
     */
    private void bindVolumeItem(View view, ItemInfo info) {
        if (info == null || info.deviceItem == null)
            return;

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        ImageView vvolume_bar = (ImageView) view.findViewById(R.id.vvolume_bar);
        SeekBar vseek_vol = (SeekBar) view.findViewById(R.id.vseek_vol);
        ImageView vsong_list = (ImageView) view.findViewById(R.id.vsong_list);
        if (tv_title != null) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(info.deviceItem.Name);
            tv_title.setTextColor(ThemeColors.sectionColor);
        }

        VolumeSeekController volumeSeekController = new VolumeSeekController(new SeekVolumeListener(this, info, vvolume_bar, vseek_vol));
        vseek_vol.setOnSeekBarChangeListener(volumeSeekController);
        updateSeekBar(vseek_vol, info.deviceItem);
        styleSeekBar(vseek_vol);
        updateVolumeIcon(vvolume_bar, info.deviceItem);

        if (groupType == GROUP_TYPE.DEVICE_LIST_VOLUME_GROUP) {
            if (info.deviceItem.pendSlave.equals("group volume")) {
                vsong_list.setVisibility(View.INVISIBLE);
            } else {
                vsong_list.setVisibility(View.VISIBLE);
                updateChannelIcon(vsong_list, info.deviceItem);
            }
            vsong_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cycleChannel(info);
                    updateChannelIcon(vsong_list, info.deviceItem);
                }
            });
        } else if (groupType == GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP) {
            vsong_list.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps channels 0, 1 and 2 to their icons and tints the result with the section colour.
     */
    private void updateChannelIcon(ImageView iconView, DeviceItem item) {
        int channelNo = item.devInfoExt.getDlnaChannel();
        int iconId = 0;

        if (channelNo == 0) {
            iconId = R.drawable.ic_sortview_channel0;
        } else if (channelNo == 1) {
            iconId = R.drawable.ic_sortview_channel1;
        } else if (channelNo == 2) {
            iconId = R.drawable.ic_sortview_channel2;
        }

        Drawable d = WAApplication.appResources.getDrawable(iconId);
        if (d != null) {
            d = SkinUtils.tintDrawable(d, ThemeColors.sectionColor);
            iconView.setImageDrawable(d);
        }
    }

    /**
     * refresh channel icons
     */
    private void refreshChannelIcons() {
        // Reads channels from a freshly rebuilt list. Views and rows are paired by index, and the
        // loop stops once there are fewer rows than views.
        buildItemList();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View itemView = itemsLayout.getChildAt(i);
            ImageView vsong_list = (ImageView) itemView.findViewById(R.id.vsong_list);
            if (i >= items.size()) {
                break;
            }
            DeviceItem deviceItem = items.get(i).deviceItem;
            if (vsong_list != null) {
                updateChannelIcon(vsong_list, deviceItem);
            }
        }
    }

    /**
     * The group row shows GroupUtils.getGroupVolume(device) instead of its own cached value. A
     * value of 0 or below gives the thumb the muted tint.
     */
    private void updateSeekBar(SeekBar seekBar, DeviceItem item) {
        int vol = item.devInfoExt.getDlnaCurrentVolume();
        if (seekBar == null) {
            return;
        }
        if (item.pendSlave.equals("group volume")) {
            vol = GroupUtils.getGroupVolume(device);
        }
        if (vol > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList cs = buildThumbTint(false);
                if (cs != null) {
                    seekBar.setThumbTintList(cs);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList cs = buildThumbTint(true);
                if (cs != null) {
                    seekBar.setThumbTintList(cs);
                }
            }
            seekBar.invalidate();
        }
        // 如果正在拖动中 不更新进度
        if (seekBar.isPressed()) {
            return;
        }
        seekBar.setProgress(vol);
    }

    /**
     * With a null argument every bar is refreshed. Otherwise only the row whose uuid matches is
     * refreshed, plus the group row, whose value depends on every member.
     */
    private void refreshVolumeBars(DeviceItem updateDevice) {
        buildItemList();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View itemView = itemsLayout.getChildAt(i);
            SeekBar vseek_vol = (SeekBar) itemView.findViewById(R.id.vseek_vol);
            if (i >= items.size()) {
                break;
            }
            DeviceItem deviceItem = items.get(i).deviceItem;
            if (vseek_vol != null) {
                if (updateDevice != null) {
                    if (deviceItem.pendSlave.equals("group volume")) {
                        updateSeekBar(vseek_vol, deviceItem);
                    } else {
                        if (DeviceManagerUtil.getInstance().isSameUuid(updateDevice.uuid, deviceItem.uuid)) {
                            updateSeekBar(vseek_vol, deviceItem);
                        }
                    }
                } else {
                    updateSeekBar(vseek_vol, deviceItem);
                }
            }
        }
    }

    /**
     * Only called for JOIN_GROUP. An empty album title keeps whatever title is already set, and an
     * empty artist hides the artist line.
     */
    private void bindAlbumInfo() {
        if (device == null)
            return;

        if (device.devInfoExt == null)
            return;

        AlbumInfo albumInfo = device.devInfoExt.albumInfo;
        if (albumInfo == null) {
            return;
        }
        if (titleView != null) {
            if (!TextUtils.isEmpty(albumInfo.title)) {
                titleView.setText(albumInfo.title);
            }
        }
        if (artistView != null) {
            String artist = albumInfo.artist;
            if (!TextUtils.isEmpty(artist)) {
                artistView.setVisibility(View.VISIBLE);
                artistView.setText(artist);
            } else {
                artistView.setVisibility(View.GONE);
            }
        }
        String url = albumInfo.albumArtURI;
        showAlbumArt(url);
    }

    /**
     * An empty URL shows the placeholder. For media other than AIRPLAY and ROON, the image is
     * loaded through the Glide helper as a width_60 square with a placeholder and error image;
     * those two media use loadAlbumArt instead. Both Glide callbacks switch to the UI thread
     * through the Activity, so context must be an Activity.
     */
    private void showAlbumArt(String url) {
        boolean update = FeatureFlags.isMuzoStyle;
        if (TextUtils.isEmpty(url)) {
            iconView.setImageResource(R.drawable.global_images);
            return;
        }
        DeviceInfoExt devExtInfo = device.devInfoExt;
        if (devExtInfo == null)
            return;

        if (!devExtInfo.getDlnaPlayMedium().equalsIgnoreCase("AIRPLAY")
                && !devExtInfo.getDlnaPlayMedium().equalsIgnoreCase("ROON")) {
            int width = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
            int height = width;
            ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(width, height);
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false).setAsBitmap(true).setPlaceHolderResId(R.drawable.global_images).setErrorResId(R.drawable.global_images).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setSize(size).build();
            String imgUrl = null;
            // Each of the three listed source hosts is replaced by the one API host. The replaces
            // are chained so whichever host appears gets rewritten.
            if (url != null
                    && (url.contains("direct.rhapsody.com") || url.contains("direct.napster.com")
                    || url.contains("direct-ns.rhapsody.com"))) {
                imgUrl = url.replace("direct.rhapsody.com", "api.napster.com")
                        .replace("direct.napster.com", "api.napster.com")
                        .replace("direct-ns.rhapsody.com", "api.napster.com");
            } else {
                imgUrl = url;
            }
            GlideMgtUtil.loadBitmap(context.getApplicationContext(), imgUrl, config, new BitmapLoadingListener() {
                @Override
                public void onError() {
                    DeviceItem curItem = WAApplication.instance.currentDevice;
                    if (curItem != null) {
                        if (TextUtils.isEmpty(curItem.uuid)) {
                            return;
                        }
                        if (TextUtils.isEmpty(device.uuid)) {
                            return;
                        }
                        if (context == null)
                            return;
                        // dismiss sets context to null, so a load finishing after dismissal casts
                        // null and returns before touching the view.
                        Activity activity = (Activity) context;
                        if (activity == null)
                            return;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                iconView.setImageResource(R.drawable.global_images);
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(Bitmap originBitmap) {
                    DeviceItem curItem = WAApplication.instance.currentDevice;
                    if (device == null) {
                        return;
                    }
                    if (curItem != null) {
                        Activity activity = (Activity) context;
                        if (activity == null)
                            return;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                iconView.setImageBitmap(originBitmap);
                            }
                        });
                    }
                }
            });
        } else {
            loadAlbumArt(context, device, devExtInfo.albumInfo.albumArtURI, iconView, R.drawable.global_images);
        }
    }

    /**
     * The title row is visible only in JOIN_GROUP. PLAY_CONTROL_VOLUME_GROUP also hides the
     * footer, the cancel button, the subtitle and the header line, leaving just the rows.
     */
    private void updateVisibility() {
        if (groupType == GROUP_TYPE.JOIN_GROUP) {
            if (titleLayout != null) {
                titleLayout.setVisibility(View.VISIBLE);
            }
        } else if (groupType == GROUP_TYPE.SETTING_GROUP) {
            if (titleLayout != null) {
                titleLayout.setVisibility(View.GONE);
            }
        } else if (groupType == GROUP_TYPE.DEVICE_LIST_VOLUME_GROUP) {
            if (titleLayout != null) {
                titleLayout.setVisibility(View.GONE);
            }
        } else if (groupType == GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP) {
            if (titleLayout != null) {
                titleLayout.setVisibility(View.GONE);
            }
            if (endLayout != null) {
                endLayout.setVisibility(View.GONE);
            }
            if (cancelView != null) {
                cancelView.setVisibility(View.GONE);
            }
            if (subTitleView != null) {
                subTitleView.setVisibility(View.GONE);
            }
            if (headerLine != null) {
                headerLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the bar's progress drawable with three flat layers, and the ids let SeekBar find
     * the background, secondary and progress layers. The progress layer is a ScaleDrawable with
     * full horizontal scaling from the left and none vertically, so at level 0 it is empty and at
     * level 10000 it fills the bar.
     */
    private void styleSeekBar(SeekBar vseek_vol) {
        if (vseek_vol == null) {
            return;
        }
        int backgroundColor = WAApplication.appResources.getColor(R.color.gray);
        int secondaryColor = WAApplication.appResources.getColor(R.color.gray);
        if (FeatureFlags.isMuzoStyle) {
            backgroundColor = WAApplication.appResources.getColor(R.color.color_transwhite);
            secondaryColor = WAApplication.appResources.getColor(R.color.color_transwhite);
        }
        boolean featureFlag = FeatureFlags.customSeekBarColor;
        int progressColor = WAApplication.appResources.getColor(R.color.white);
        Drawable backgroundDrawable = new ColorDrawable(backgroundColor);
        Drawable secondaryDrawable = new ColorDrawable(secondaryColor);
        Drawable progressColorDrawable = new ColorDrawable(progressColor);
        Drawable progress = new ScaleDrawable(progressColorDrawable, Gravity.LEFT, 1, -1);
        Drawable[] arrayDrawable = new Drawable[3];
        arrayDrawable[0] = backgroundDrawable;
        arrayDrawable[1] = secondaryDrawable;
        arrayDrawable[2] = progress;
        LayerDrawable layerDrawable = new LayerDrawable(arrayDrawable);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        // A new LayerDrawable starts with empty bounds. Copying the old bounds lets it draw at the
        // right size before the next layout pass.
        Rect oldRect = vseek_vol.getProgressDrawable().getBounds();
        vseek_vol.setProgressDrawable(layerDrawable);
        vseek_vol.getProgressDrawable().setBounds(oldRect);
        boolean thumbFlag = FeatureFlags.customSeekBarThumb;
        ViewUtils2.styleSeekBar(vseek_vol);
    }

    /**
     * Applies theme colours to the header texts and the cancel button, then sets the background.
     * show calls this after the rows are populated.
     */
    private void applyTextColors() {
        if (subTitleView != null) {
            subTitleView.setTextColor(ThemeColors.accentColor);
        }

        if (titleView != null) {
            titleView.setTextColor(ThemeColors.sectionColor);
        }

        if (artistView != null) {
            artistView.setTextColor(ThemeColors.secondaryTextColor);
        }

        if (cancelView != null) {
            Drawable pressedDrawable = SkinUtils.wrapDrawable(SkinUtils.getDrawable("btn_background"));
            pressedDrawable = SkinUtils.applyTintList(pressedDrawable, SkinUtils.createPressedColorList(ThemeColors.progressColor, ThemeColors.borderColor));
            if (pressedDrawable != null) {
                cancelView.setBackground(pressedDrawable);
            }

            cancelView.setTextColor(ThemeColors.titleColor);
        }

        applyBackground();
    }

    /**
     * Picks the active icon for a volume above 0 and the muted icon otherwise. Nothing changes
     * until loadIcons has built the icons.
     */
    private void updateVolumeIcon(ImageView volumeBarView, DeviceItem item) {
        if (volumeBarView == null)
            return;

        int vol = item.devInfoExt.getDlnaCurrentVolume();
        if (vol > 0) {
            if (activeIcon != null) {
                volumeBarView.setImageDrawable(activeIcon);
            }
        } else {
            if (mutedIcon != null) {
                volumeBarView.setImageDrawable(mutedIcon);
            }
        }
    }

    /**
     * Clears and re-inflates every row so child order matches items order, which the index-based
     * refresh methods depend on. Rows are inflated without a parent, and the group type decides
     * between check and volume layouts.
     */
    private void populateItems() {
        if (itemsLayout != null) {
            itemsLayout.removeAllViews();
        }

        int count = items.size();
        for (int i = 0; i < count; ++i) {
            ItemInfo info = items.get(i);
            View v = null;
            if (groupType == GROUP_TYPE.SETTING_GROUP || groupType == GROUP_TYPE.JOIN_GROUP) {
                v = LayoutInflater.from(context).inflate(R.layout.item_operate_device, null);
                bindCheckItem(v, info);
                itemsLayout.addView(v);
            } else if (groupType == GROUP_TYPE.DEVICE_LIST_VOLUME_GROUP || groupType == GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP) {
                v = LayoutInflater.from(context).inflate(R.layout.item_operate_device_volume, null);
                bindVolumeItem(v, info);
                itemsLayout.addView(v);
            }
        }
    }

    /**
     * Scales the requested step by the number of group members divided by the number that can
     * still move that way. A master at 100 with two slaves at 50 and a step of +6 gives 6*3/2 = 9.
     * The division is integer before the 0.5 offset, so a step of +5 gives 15/2 = 7, and 7.5 casts
     * back to 7. If no member can move, the step is returned unchanged. getSlavesOfMaster must not
     * return null here.
     */
    final int computeVolumeStep(DeviceItem item, int iSetV) {
        int vol = item.devInfoExt.getDlnaCurrentVolume();
        boolean canChange = false;
        if (vol <= 0) {
            if (iSetV > 0) {
                canChange = true;
            }
        } else if (vol >= 100) {
            if (iSetV < 0) {
                canChange = true;
            }
        } else {
            canChange = true;
        }
        List<DeviceItem> allSlaves = DeviceListManager.getInstance().getSlavesOfMaster(item.devStatus.uuid);
        int num = 1;
        int changeVolCount = 0;

        if (canChange) {
            changeVolCount++;
        }
        // Only "slave" entries whose Router is this device are counted, and the scan stops at the
        // first "master" entry.
        for (int i = 0; i < allSlaves.size(); i++) {
            DeviceItem slaveDev = allSlaves.get(i);
            if (slaveDev.pendSlave.equals("slave") && DeviceManagerUtil.getInstance().isSameUuid(slaveDev.Router, item.devStatus.uuid)) {
                num++;
                int iVolume = slaveDev.devInfoExt.getDlnaCurrentVolume();
                if (iVolume <= 0) {
                    if (iSetV > 0) {
                        changeVolCount++;
                    }
                } else if (iVolume >= 100) {
                    if (iSetV < 0) {
                        changeVolCount++;
                    }
                } else {
                    changeVolCount++;
                }
            } else if (slaveDev.pendSlave.equals("master")) {
                break;
            }
        }
        if (0 == changeVolCount) {
            return iSetV;
        } else {
            double cv = 0.5;
            if (iSetV <= 0) {
                cv = -0.5;
            }
            int vv = (int) (iSetV * num / changeVolCount + cv);
            return vv;
        }
    }

    /**
     * Cycles 0 to 1 to 2 and back to 0; any other value is sent back unchanged. The command is
     * routed like setDeviceVolume. The cached channel is updated last for every row so
     * updateChannelIcon shows the new value at once.
     */
    private void cycleChannel(ItemInfo info) {
        int channelNo = info.deviceItem.devInfoExt.getDlnaChannel();
        int curNo = channelNo;
        if (channelNo == 0) {
            curNo = 1;
        } else if (channelNo == 1) {
            curNo = 2;
        } else if (channelNo == 2) {
            curNo = 0;
        }

        if (info.deviceItem.pendSlave.equals("master")) {
            DlnaServiceProvider iPlayService = DeviceServiceManager.getInstance().getService(info.deviceItem.uuid);
            if (iPlayService != null) {
                iPlayService.makeDlnaSetChannel(curNo);
            }
        } else if (info.deviceItem.pendSlave.equals("slave")) {
            if (!WAApplication.instance.isLocalNetworkDown) {
                DlnaServiceProvider isPlayService = DeviceServiceManager.getInstance().getService(info.deviceItem.uuid);
                if (isPlayService != null) {
                    isPlayService.makeDlnaSetChannel(curNo);
                }
            } else {
                DeviceItem masterDevice = DeviceManager.getInstance().getDeviceByUuid(info.deviceItem.Router);
                if (masterDevice != null) {
                    DeviceAction.setSlaveChannel(masterDevice, info.deviceItem, curNo);
                }
            }
            DeviceItem masterItem = DeviceListManager.getInstance().getSlave(info.deviceItem.uuid);
            if (masterItem != null) {
                masterItem.devInfoExt.setDlnaChannel(curNo);
            }
        }
        info.deviceItem.devInfoExt.setDlnaChannel(curNo);
    }

    /**
     * Copies each row's bChecked into its DeviceItem's devStatus, which changes those shared
     * objects. Returns null when there are no rows, and in volume modes the list includes the
     * synthetic group row.
     */
    public List<DeviceItem> getAllDevices() {
        if (items == null || items.size() == 0) {
            return null;
        }
        List<DeviceItem> list = new ArrayList<DeviceItem>();
        for (ItemInfo item : items) {
            DeviceItem device = item.deviceItem;
            device.devStatus.bChecked = item.bChecked;
            list.add(device);
        }
        return list;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Static, so it is shared by every instance. The constructor sets it to 0, the start of a drag
     * sets it to 1 and the end of a drag sets it to 2.
     */
    public static int volumeDragState = 0;

    /**
     * Runs on the main thread. Volume reports are ignored while a drag is in progress and for 5000
     * ms after the last touch, so they do not move the bar the user just set. Channel reports
     * rebuild the channel icons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupDeviceEvent(MultiDeviceEventItem pItem) {
        if (groupType == GROUP_TYPE.DEVICE_LIST_VOLUME_GROUP || groupType == GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP) {
            if (pItem.getType().equals("volume type")) {
                if (volumeDragState == 1) {
                    return;
                }
                if (!isDragging) {
                    if (System.currentTimeMillis() - lastTouchTime < 5000) {
                        // ignore volume updates for a while after the touch ended
                        return;
                    }
                    refreshVolumeBars(null);
                }
            } else if (pItem.getType().equals("channel type")) {
                // refresh device channels
                refreshChannelIcons();
            }
        }
    }

    /**
     * Detects a change in group membership. If there are no slaves, the group is reset. If the
     * count differs, or any cached uuid is missing from the new list, the cache is replaced and
     * show rebuilds the rows. For example, cached [A, B] against a new list [A, C] has the same
     * size, but B is missing, so the rows are rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupVolumeEvent(GroupVolumeEventItem pItem) {
        if (device == null)
            return;
        if (groupType == GROUP_TYPE.DEVICE_LIST_VOLUME_GROUP || groupType == GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP) {
            List<DeviceItem> tmpSlaveDevices = DeviceListManager.getInstance().getSlavesOfMaster(device.devStatus.uuid);
            if (groupUuids == null) {
                groupUuids = new ArrayList<>();
            }
            if (groupUuids.size() == 0) {
                for (DeviceItem item : tmpSlaveDevices) {
                    groupUuids.add(item.devStatus.uuid);
                }
            }
            if (tmpSlaveDevices == null || tmpSlaveDevices.size() == 0) {
                GroupUtils.resetGroup();
                return;
            }

            if (groupUuids.size() != tmpSlaveDevices.size()) {
                groupUuids.clear();
                for (DeviceItem item : tmpSlaveDevices) {
                    groupUuids.add(item.devStatus.uuid);
                }
                show();
                return;
            }

            for (String uuid : groupUuids) {
                boolean foundDeviceInList = false;
                for (DeviceItem item : tmpSlaveDevices) {
                    if (DeviceManagerUtil.getInstance().isSameUuid(uuid, item.devStatus.uuid)) {
                        foundDeviceInList = true;
                        break;
                    }
                }
                if (!foundDeviceInList) {
                    groupUuids.clear();
                    for (DeviceItem item : tmpSlaveDevices) {
                        groupUuids.add(item.devStatus.uuid);
                    }
                    show();
                    return;
                }
            }
            return;
        }
    }

    /**
     * The Dialog is created in buildDialog, so this and the next two setters must be called after
     * it.
     */
    public DlgOperateGroupDevice setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public DlgOperateGroupDevice setCanceledOnTouchOutside(boolean flag) {
        dialog.setCanceledOnTouchOutside(flag);
        return this;
    }

    public DlgOperateGroupDevice setCancelText(String strTitle) {
        if (!TextUtils.isEmpty(strTitle)) {
            cancelView.setText(strTitle);
        }
        return this;
    }

    public DlgOperateGroupDevice setDialogActionListener(DialogActionListener listener) {
        this.dialogActionListener = listener;
        return this;
    }

    public DlgOperateGroupDevice setDeviceSelectListener(DeviceSelectListener deviceSelectListener) {
        this.deviceSelectListener = deviceSelectListener;
        return this;
    }

    public DlgOperateGroupDevice setDevice(DeviceItem device) {
        this.device = device;
        return this;
    }

    public DlgOperateGroupDevice setSubTitle(String strTitle) {
        if (subTitleView != null) {
            subTitleView.setText(strTitle);
        }
        return this;
    }

    /**
     * A blank title collapses the view's minimum height and padding instead of hiding it. Its
     * visibility is not changed in that case.
     */
    public DlgOperateGroupDevice setTitle(String strTitle) {
        if (StringUtils2.isBlank(strTitle)) {
            titleView.setMinHeight(0);
            titleView.setPadding(0, 0, 0, 0);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(strTitle);
        }
        return this;
    }

    public DlgOperateGroupDevice setGroupType(GROUP_TYPE groupType) {
        this.groupType = groupType;
        return this;
    }

    /**
     * The order matters: the icons must exist before the volume rows bind them, and items must be
     * rebuilt before the views are populated. The dismiss listener makes every way of closing,
     * including a touch outside or the back key, run the full dismiss cleanup.
     */
    public void show() {
        cacheGroupUuids();
        loadIcons();
        if (groupType == GROUP_TYPE.JOIN_GROUP) {
            bindAlbumInfo();
        }
        buildItemList();
        populateItems();
        updateVisibility();
        applyTextColors();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });
        if (groupType == GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP) {
            // Posted so the scroll to the bottom happens after the new rows have been laid out.
            handler.post(() -> {
                if (scrollView != null) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            // In play-control mode, back closes the dialog, and other key-down events go to
            // KeyEventHandler with the configured volume step. Every non-down event is consumed by
            // returning true.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dismiss();
                            return true;
                        }
                        boolean bRet = KeyEventHandler.getInstance(context).handleKeyEvent(keyCode, FeatureFlags.volumeKeyStep, event);
                        if (bRet) {
                            return bRet;
                        }
                    } else {
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Inflates the layout, caches the views and creates the Dialog. The window sits at the bottom
     * left with no decor padding and uses the app's menuWidth. The cancel button reports "ok" to
     * the action listener before dismissing.
     */
    public DlgOperateGroupDevice buildDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_operate_group_device, null);
        view.setMinimumWidth(display.getWidth());
        rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
        endLayout = (LinearLayout) view.findViewById(R.id.end_layout);
        headerLine = view.findViewById(R.id.v_header_line);
        titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);

        scrollView = (MaxHeightScrollView) view.findViewById(R.id.vscrollview1);

        itemsLayout = (LinearLayout) view.findViewById(R.id.vlinearlayout1);
        titleView = (TextView) view.findViewById(R.id.vtitle);
        artistView = (TextView) view.findViewById(R.id.vtitle2);
        cancelView = (TextView) view.findViewById(R.id.vcancel);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        subTitleView = (TextView) view.findViewById(R.id.tv_sub_title);
        dialog = new Dialog(context, R.style.ActionOperateGroupDialogStyle);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogActionListener != null) {
                    dialogActionListener.onAction("ok");
                }
                dismiss();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WAApplication.instance.menuWidth;
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * Restores the pager scroll flag, leaves the bus, sets context to null so late image callbacks
     * bail out, and drops pending handler posts. The unregister and dialog steps are guarded, so
     * the extra call that comes from the dialog's own dismiss listener skips what is already done.
     */
    public void dismiss() {
        if (FeatureFlags.isMuzoStyle) {
            RUDY_ViewPagerCompat.bScrollLeftRight = false;
        } else {
            RUDY_ViewPagerCompat.bScrollLeftRight = true;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        context = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Returns rows whose bChecked is set. The first row is included unless the group-row reset in
     * buildItemList cleared its flag.
     */
    public List<DeviceItem> getCheckedDevices() {
        if (items == null || items.size() == 0) {
            return null;
        }
        List<DeviceItem> list = new ArrayList<DeviceItem>();
        for (ItemInfo item : items) {
            if (item.bChecked) {
                DeviceItem device = item.deviceItem;
                list.add(device);
            }
        }
        return list;
    }

    public DeviceItem getDevice() {
        return device;
    }
}
