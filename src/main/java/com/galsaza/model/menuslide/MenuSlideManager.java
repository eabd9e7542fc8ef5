/*
 * Builds the side-menu item lists for the selected device and sends them, along with assorted
 * status events, to observers through java.util.Observable. setUuid decides whether to rebuild. A
 * new or different id reloads the service list, sorts it by pinyin key when enabled, and assembles
 * either a flat list or a boxed, grouped list depending on FeatureFlags.boxMenuStyle. Each
 * assembled list ends with the device input sources from the static buildPlmMenu, which keeps a
 * set of source names that pass the device's capability checks. serviceItems and the cached sort
 * keys persist across rebuilds, and every publish step holds one ReentrantLock around setChanged
 * and notifyObservers.
 */
package com.galsaza.model.menuslide;

import android.content.Intent;
import android.text.TextUtils;

import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.styleables.cache.PinyinCache;
import com.vifa.home.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.model.PlayQueueMessage;
import com.galsaza.model.local_music.LocalMusicUtils;
import com.galsaza.model.menubar.MenuBarCapability;
import com.galsaza.model.menubar.MenuBarState;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.mcu.jabees.MCUJabeesCommandStatus;
import com.galsaza.utils.mcu.loogwood.MCUCommandStatus;
import com.galsaza.utils.mcu.youzhuan.MCUYZHCommandStatus;
import com.galsaza.utils.pinyin.PinyinComparator;
import com.galsaza.utils.pinyin.PinyinConverter;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;
import config.FeatureFlags;
import config.text.SourceNameHelper;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.locks.ReentrantLock;

public class MenuSlideManager extends Observable {
    /**
     * Returns the single instance held by InstanceHolder, which is created on the first call when
     * the holder class is initialized.
     */
    public static MenuSlideManager getInstance() {
        return MenuSlideManager.InstanceHolder.instance;
    }

    /**
     * Music-service entries for the current device. Each reload clears and refills this list in
     * place, and it is appended after the top items whenever a menu is published. notifyPlmChanged
     * reuses whatever the last reload left here.
     */
    private List<MenuSlideItem> serviceItems = new ArrayList<>();

    /**
     * Id of the selected device, used to look it up in DeviceManager; it stays null until the
     * first setUuid call.
     */
    private String uuid;

    /**
     * Id held before the most recent setUuid; on the very first call it is set to the same value
     * as the new id.
     */
    private String previousUuid;

    /**
     * Guards every setChanged/notifyObservers pair. Because it is reentrant, a publish method may
     * call another that takes it again on the same thread. Observers run on the calling thread
     * while it is held, so notifications from different threads arrive one batch at a time.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Holds the source id derived from the device's DLNA play medium; updateDlnaMedium refreshes
     * it and callers read it through getMenuBarState.
     */
    MenuBarState menuBarState = new MenuBarState();

    /**
     * Set true when a new or different device id arrives and false when the same id is set again;
     * setLoading can also change it directly.
     */
    private boolean loading = false;

    /**
     * Cache from service title to its pinyin sort key, filled by cacheTitleKeys and read by the
     * comparator. Entries are only added in this class, so a title converted once is not converted
     * again.
     */
    private final Map<String, String> titleSortKeys = Collections.synchronizedMap(new HashMap<>());

    /**
     * Label for the add/manage-services row, chosen by setMenuServicesTitle just before each menu
     * is assembled.
     */
    private String addMoreServicesTitle;

    /**
     * Reacts to a device switch in a fixed order: an internet-changed event, then the rebuilt menu
     * (refreshMenuItems ends in a SUPPORT_MENU publish), then TYPE_UUID_CHANGED. Observers
     * therefore already hold the new menu when they learn the id changed.
     */
    private void onUuidChanged() {
        if (FeatureFlags.muzo2Style) {
            // Sets the static flag on the base fragment class before any menu message goes out.
            RUDY_BaseFragment.bRefreshMenu = true;
        }

        notifyInternetChanged();
        refreshMenuItems();

        lock.lock();
        // Observable.notifyObservers does nothing unless setChanged was called first, so every
        // publish in this class pairs the two calls.
        setChanged();
        this.notifyObservers(new MessageMenuObject(MessageMenuType.TYPE_UUID_CHANGED));
        lock.unlock();
    }

    private void onNewUuid() {
        // A first id is handled exactly like a changed one.
        onUuidChanged();
    }

    /**
     * For a repeat of the same id, this only tells observers to display again; the menu is not
     * rebuilt.
     */
    private void onUuidUnchanged() {
        lock.lock();
        setChanged();
        this.notifyObservers(new MessageMenuObject(MessageMenuType.TYPE_UUID_SAME_DISPLAY));
        lock.unlock();
    }

    /**
     * Looks up the device for the current id and stores the source id that MenuBarUtils maps from
     * its DLNA play medium. menuBarState is left untouched when DeviceManager does not know the
     * device.
     */
    private void updateDlnaMedium() {
        DeviceItem deviceItem = DeviceManager.getInstance().getDevice(uuid);
        if (deviceItem != null) {
            menuBarState.setSourceId(MenuBarUtils.sourceIdOf(deviceItem.devInfoExt.getDlnaPlayMedium()));
        }
    }

    /**
     * The boxed layout uses the manage wording for the services row, and the flat layout uses the
     * add wording.
     */
    private void setMenuServicesTitle() {
        addMoreServicesTitle = SkinUtils.getString("content_Add_More_Services");
        if (FeatureFlags.boxMenuStyle) {
            addMoreServicesTitle = SkinUtils.getString("NewContent_Manage_Music_services");
        }
    }

    /**
     * Reloads the service list and publishes a full menu. With sorting enabled, keys are cached
     * first so the comparator only has to read the map. The boxed layout then goes through
     * buildMusicServiceMenu and the flat layout through fillServiceItems; both end in a
     * SUPPORT_MENU publish.
     */
    private void reloadMenu() {
        List<MenuSlideItem> results = LocalMusicUtils.getServiceItems(null);
        if (FeatureFlags.sortServicesByTitle) {
            // Must run before sorting: the comparator never computes keys itself, so titles
            // missing from the map are treated as keyless.
            cacheTitleKeys(results);
            // Any exception raised while creating the comparator or sorting is caught here, and
            // menu building still goes ahead with results.
            try {
                Comparator<MenuSlideItem> c = createTitleComparator();
                if (c != null) {
                    Collections.sort(results, c);
                }
            } catch (Exception e)   {
            }
        }

        if (FeatureFlags.boxMenuStyle) {
            buildMusicServiceMenu(results);
        } else {
            fillServiceItems(results);
        }
    }


    /**
     * Flat-layout reload. Replaces serviceItems with the loaded services, appends assistant
     * entries that the current device supports and the flags allow, and then publishes via
     * buildAndNotifyMenu.
     */
    private void fillServiceItems(List<MenuSlideItem> results) {
        DeviceItem select = WAApplication.instance.currentDevice;
        if (serviceItems != null) {
            serviceItems.clear();
        }

        if (results != null) {
            serviceItems.addAll(results);
        }

        //alexa
        if (select != null && select.devStatus.isSupportAmazonAlexa()) {
            String alexa = SkinUtils.getString("Amazon Alexa");
            MenuSlideItem item = new MenuSlideItem(R.drawable.select_icon_menu_amazon, alexa, "Amazon");
            // The assistant row is added whenever the device supports it, unless
            // checkAlexaAvailable is on; in that case LocalMusicUtils must also report it
            // available.
            if (!FeatureFlags.checkAlexaAvailable || LocalMusicUtils.isAlexaAvailable(WAApplication.instance.getApplicationContext())) {
                serviceItems.add(item);
            }
        }

        // Added only when the device status carries a non-blank tvs_ver and the showTencentTvs
        // flag is on. Unlike the boxed layout, this flat layout includes the entry.
        if (select != null && !StringUtils2.isBlank(select.devStatus.tvs_ver) && FeatureFlags.showTencentTvs) {
            String alexa = SkinUtils.getString("tvs_tencent_title");
            MenuSlideItem item = new MenuSlideItem(R.drawable.select_icon_menu_tvs, alexa, "tencent tvs");
            serviceItems.add(item);
        }

        //dueros
        if (select != null && !StringUtils2.isBlank(select.devStatus.dueros_ver) && FeatureFlags.showDuerosVoice) {
            String alexa = SkinUtils.getString("dueros_voice");
            MenuSlideItem item = new MenuSlideItem(R.drawable.select_icon_menu_baiduvoice, alexa, "baiduvoice");
            serviceItems.add(item);

            // The skills-store row sits inside the voice block, so it never appears without the
            // voice row placed just before it.
            if (FeatureFlags.showDuerosSkillsStore) {
                String duerosStore = SkinUtils.getString("dueros_skills_store_item");
                MenuSlideItem duerosStoreItem = new MenuSlideItem(R.drawable.select_icon_menu_dueros_skills, duerosStore, "duerosskillsstore");
                serviceItems.add(duerosStoreItem);
            }
        }

        // Publishing happens here, after serviceItems is complete, because buildAndNotifyMenu
        // reads the list as it stands.
        buildAndNotifyMenu();
    }


    /**
     * For each title not yet in the map, takes the key from PinyinCache or converts the title with
     * an empty separator, and stores the result in both caches. Null titles and null conversions
     * are skipped, so those items stay keyless.
     */
    private void cacheTitleKeys(Collection<MenuSlideItem> items) {
        for(MenuSlideItem s : items) {
            String t = s.title;
            if(t != null && !titleSortKeys.containsKey(t)) {
                String c = PinyinCache.get(t);
                if (c == null) {
                    c = PinyinConverter.toPinyinWithSeparator(t, "");
                    if (c != null) {
                        PinyinCache.put(t, c);
                    }
                }
                if (c != null) {
                    titleSortKeys.put(t, c);
                }
            }
        }
    }

    /**
     * Orders items by cached key, ignoring case. An item without a key sorts before one that has a
     * key, and when neither has a key the raw titles are compared with PinyinComparator. Example:
     * keys "yinyue" and "Bofang" give compareToIgnoreCase greater than 0, so the first item goes
     * after the second.
     */
    protected Comparator<MenuSlideItem> createTitleComparator() {
        return new Comparator<MenuSlideItem>() {
            @Override
            public int compare(MenuSlideItem o1, MenuSlideItem o2) {
                String k2 = titleSortKeys.get(o2.title);
                String k1 = titleSortKeys.get(o1.title);
                if(k1 == null && k2 == null) {
                    return PinyinComparator.compareByPinyin(o1.title, o2.title);
                } else if(k1 == null && k2 != null) {
                    return -1;
                } else if(k1 != null && k2 == null) {
                    return 1;
                } else {
                    return k1.compareToIgnoreCase(k2);
                }
            }
        };
    }

    /**
     * Returns a new list of fixed top rows: search, favorites and my music (each skipped when its
     * hide flag is set), plus an extra row when showXiaodu is on.
     */
    public List<MenuSlideItem> getTopMenuItems() {
        List<MenuSlideItem> services = new ArrayList<>();
        String search = SkinUtils.getString("search_Search");
        String favorite = SkinUtils.getString("favorite_Favorites");
        String music = SkinUtils.getString("mymusic_My_Music");

        if (!FeatureFlags.hideSearch) {
            MenuSlideItem item = new MenuSlideItem(R.drawable.select_icon_menu_search, search, "search");
            services.add(item);
        }

        if (!FeatureFlags.hideFavorites) {
            MenuSlideItem item = new MenuSlideItem(R.drawable.select_icon_menu_favorite, favorite, "favorite");
            services.add(item);
        }

        if (!FeatureFlags.hideMyMusic) {
            MenuSlideItem item = new MenuSlideItem(R.drawable.select_icon_menu_mymusic, music, "music");
            services.add(item);
        }


        if (FeatureFlags.showXiaodu) {
            MenuSlideItem item = new MenuSlideItem(R.drawable.select_icon_menu_xiaodu, "小度之家", "BaiduWithXiaodu");
            services.add(item);
        }

        // Without a current device the list ends here, so the separator below only appears when a
        // device is selected.
        if (WAApplication.instance.currentDevice == null) {
            return services;
        }

        if (FeatureFlags.showSourceSeparator) {
            MenuSlideItem item = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
            item.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP);
            services.add(item);
        }

        return services;
    }

    /**
     * Builds the boxed library group in this order: an optional audio-output row, an optional
     * search row, and the preset box. Then comes a box top and title, followed by favorites, my
     * music, recently played and home share as their flags allow.
     */
    public List<MenuSlideItem> getLibraryMenuItems() {
        List<MenuSlideItem> services = new ArrayList<>();
        String search = SkinUtils.getString("search_Search");
        String favorite = SkinUtils.getString("favorite_Favorites");
        String music = SkinUtils.getString("mymusic_My_Music");
        String recently = SkinUtils.getString("mymusic_Recently_Played");
        String homeShare = SkinUtils.getString("mymusic_Home_Music_Share");

        if(FeatureFlags.showAudioOutput) {
            MenuSlideItem item0 = new MenuSlideItem();
            item0.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_AUDIO_OUTPUT);
            services.add(item0);
        }

        // Search needs both the global hide flag and the library-specific hide flag to be off.
        if (!FeatureFlags.hideSearch && !FeatureFlags.hideLibrarySearch) {
            MenuSlideItem item = new MenuSlideItem(R.drawable.select_icon_menu_search, search, "search");
            item.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEARCH_ITEM);
            services.add(item);
        }

        // The preset box is inserted only with presets shown and the old title style, which puts
        // it above the library box.
        if (!FeatureFlags.hidePreset) {
            if(FeatureFlags.showPreset && !FeatureFlags.newPresetTitle) {
                List<MenuSlideItem> presets = buildPresetMenu();
                services.addAll(presets);
            }
        }

        String topTitleStr = SkinUtils.getString("NewContent_My_library");

        MenuSlideItem boxTopItem = new MenuSlideItem();
        boxTopItem.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP);
        services.add(boxTopItem);

        MenuSlideItem boxTopTitle = new MenuSlideItem(topTitleStr);
        boxTopTitle.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE);
        services.add(boxTopTitle);

        // Records whether any row landed inside the library box; only that decides whether the box
        // is closed or removed.
        boolean bContinue = false;
        if (!FeatureFlags.hideFavorites) {
            MenuSlideItem item = new MenuSlideItem(R.drawable.icon_browse_muzo2_favorites, favorite, "favorite");
            AlbumAction action = new AlbumAction();
            // Shows the stored item count for this favorites key on the row.
            int albumCounts = action.getItemCount("@Favorite5_@_2_@_0Default");
            item.setCounts(albumCounts);
            services.add(item);
            bContinue = true;
        }
        if (!FeatureFlags.hideMyMusic) {
            MenuSlideItem item2 = new MenuSlideItem(R.drawable.icon_browse_muzo2_music, music, "music");
            services.add(item2);
            bContinue = true;
        }

        if (FeatureFlags.showRecentlyPlayed) {
            MenuSlideItem item3 = new MenuSlideItem(R.drawable.icon_browse_muzo2_recently, recently, "recently");
            services.add(item3);
            bContinue = true;
        }

        if (FeatureFlags.showHomeMusicShare) {
            MenuSlideItem itemHomeShare = new MenuSlideItem(R.drawable.icon_browse_homeshare, homeShare, "homeshareMusic");
            services.add(itemHomeShare);
            bContinue = true;
        }

        // A bottom closes the box only when it holds at least one row. Otherwise the top and title
        // are removed by identity, so no empty box is drawn.
        if (bContinue) {
            MenuSlideItem boxBoomItem = new MenuSlideItem();
            boxBoomItem.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM);
            services.add(boxBoomItem);
        } else {
            services.remove(boxTopItem);
            services.remove(boxTopTitle);
        }
        return services;
    }

    /**
     * Source list for the selected device, since buildPlmMenu(null) falls back to WAApplication's
     * current device.
     */
    public static List<MenuSlideItem> getDefaultMenu() {
        return buildPlmMenu(null);
    }

    /**
     * Builds the input-source entries for a device, or for the current device when none is passed.
     * Returns null when the source menu is hidden and an empty list when there is no device. The
     * flat layout gives a separator followed by one row per kept source. The boxed layout wraps
     * the rows as title/type pairs in one container between a box top, title, bottom and a split
     * item.
     */
    public static List<MenuSlideItem> buildPlmMenu(DeviceItem device) {

        if (FeatureFlags.hideSourceMenu) {
            return null;
        }

        List<String> mentypes = new ArrayList<>();
        List<MenuSlideItem> services = new ArrayList<>();
        List<MenuSlideItem> boxgroup = new ArrayList<>();
        List<MenuSlidePLMItem> PLMservices = new ArrayList<>();

        DeviceItem select = WAApplication.instance.currentDevice;
        if (device != null) {
            select = device;
        }

        if (select == null) {
            return FeatureFlags.boxMenuStyle ? boxgroup : services;
        }

        // These device-status fields feed MenuBarCapability, which each filter below queries by
        // index through MenuBarUtils.hasCapability.
        int streams = select.devStatus.streams;
        int plm_support = select.devStatus.plm_support;
        int capability = select.devStatus.capability;
        int external = select.devStatus.external;

        MenuBarCapability capabilities = new MenuBarCapability(capability, plm_support, streams);
        // The framing items are created up front so they can be removed again by identity if no
        // source ends up added.
        MenuSlideItem boxtopItem = new MenuSlideItem();
        String titlePlm = SkinUtils.getString("NewContent_Select_source_on_device");
        MenuSlideItem boxTopTitle = new MenuSlideItem(titlePlm);
        MenuSlideItem separatorItem = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");

        if (FeatureFlags.boxMenuStyle) {
            boxtopItem.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP);
            boxgroup.add(boxtopItem);

            boxTopTitle.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE);
            boxgroup.add(boxTopTitle);
        }else {
            separatorItem.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP);
            services.add(separatorItem);
        }


        // The order of names in mentypes sets the display order, because the loop below appends
        // rows while walking the list.
        mentypes.add("PLM_CLOUD_PLAY");
        mentypes.add("plm_bluetooth");
        mentypes.add("plm_line-in");

        // LineIn
        if (!MenuBarUtils.hasCapability(capabilities, 1) && !FeatureFlags.alwaysShowLineIn) {
            // The name is dropped only when the capability is missing and alwaysShowLineIn is off.
            mentypes.remove("plm_line-in");
        }

        //Bluetooth
        if (!FeatureFlags.altSourceNames) {
            // In the default naming mode, hideBluetooth removes the entry even when the device
            // supports it.
            if (!MenuBarUtils.hasCapability(capabilities, 2) || FeatureFlags.hideBluetooth) {
                mentypes.remove("plm_bluetooth");
            }
        } else {
            // With alternate source names, either of two capability indices keeps the entry, and
            // hideBluetooth still removes it.
            boolean ble = (MenuBarUtils.hasCapability(capabilities, 14) && !FeatureFlags.hideBluetooth);
            boolean bluetooth = (MenuBarUtils.hasCapability(capabilities, 2) && !FeatureFlags.hideBluetooth);
            if (!ble && !bluetooth) {
                mentypes.remove("plm_bluetooth");
            }
        }

        //LineIn2
        if (!MenuBarUtils.hasCapability(capabilities, 8)) {
            mentypes.remove("plm_line-in2");
        }

        //FM Radio
        if (!MenuBarUtils.hasCapability(capabilities, 7)) {
            mentypes.remove("plm_radio");
        }

        // Extern USB
        if (!FeatureFlags.altSourceNames) {
            if (!MenuBarUtils.hasCapability(capabilities, 3)) {
                mentypes.remove("plm_ext_usb");
            }
        } else {
            // With alternate source names, either of two capability indices keeps the external USB
            // entry.
            boolean usb_dac = MenuBarUtils.hasCapability(capabilities, 15);
            boolean externalUsb = MenuBarUtils.hasCapability(capabilities, 3); // external usb
            if (!usb_dac && !externalUsb) {
                mentypes.remove("plm_ext_usb");
            }
        }

        // TF card
        if (!MenuBarUtils.hasCapability(capabilities, 13)) {
            mentypes.remove("plm_tfcard");
        }

        // udisk
        if (!select.usbMode) {
            // The USB disk entry follows the device's usbMode flag rather than a capability check.
            mentypes.remove("plm_udisk");
        }

        // The TF card entry is removed if the capability is missing or tfMode is false, so it
        // stays only when both hold.
        if (!select.tfMode) {
            mentypes.remove("plm_tfcard");
        }

        // Optical here, and HDMI below, each have an always-show flag that overrides a missing
        // capability.
        if (!(MenuBarUtils.hasCapability(capabilities, 4) || FeatureFlags.alwaysShowOptical)) {
            mentypes.remove("plm_optical");
        }

        if (!MenuBarUtils.hasCapability(capabilities, 5)) {
            mentypes.remove("plm_rca");
        }

        if (!MenuBarUtils.hasCapability(capabilities, 6)) {
            mentypes.remove("plm_coaxial");
        }

        if (!MenuBarUtils.hasCapability(capabilities, 9)) {
            mentypes.remove("plm_xlr");
        }

        if (!(MenuBarUtils.hasCapability(capabilities, 10) || FeatureFlags.alwaysShowHdmi)) {
            mentypes.remove("PLM_HDMI");
        }

        if (!MenuBarUtils.hasCapability(capabilities, 11)) {
            mentypes.remove("PLM_CD");
        }

        if (!MenuBarUtils.hasCapability(capabilities, 16)) {
            mentypes.remove("plm_phono");
        }

        // Turns true as soon as any listed name is matched, including a name that adds no row.
        boolean bAdded = false;

        // A row is prepared for every possible source whatever mentypes holds; the loop then picks
        // which rows are appended.
        String cuand_play = SourceNameHelper.getCloudPlayName(select);
        MenuSlideItem item1 = new MenuSlideItem(R.drawable.select_icon_menu_plm_cloundplay, cuand_play, "PLM_CLOUD_PLAY");
        item1.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String linein = SkinUtils.getString("devicelist_Line_In");
        linein = SkinUtils.getString("content_Line_In");
        // The label ends up as the content_Line_In string, or the aux-in string for projects that
        // DeviceProperty.isMuzoMiniProject accepts.
        if (DeviceProperty.isMuzoMiniProject(select.project)) {
            linein = SkinUtils.getString("NewContent_Aux_in");
        }

        MenuSlideItem item2 = new MenuSlideItem(R.drawable.select_icon_menu_plm_interfb, linein, "plm_line-in");
        item2.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String bluetooth = SkinUtils.getString("content_Bluetooth");
        MenuSlideItem item15 = new MenuSlideItem(R.drawable.select_icon_menu_plm_bt, bluetooth, "plm_bluetooth");
        item15.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);


        int icon = R.drawable.select_icon_menu_plm_linein2;
        if(FeatureFlags.muzo2Style){
            icon = R.drawable.select_icon_menu_plm_linein2_muzo2;
        }

        String line_in2 = SkinUtils.getString("content_Line_In");
        // The second line-in label is the line-in text with "2" appended directly, with no space;
        // alternate-names mode replaces it with "AUX".
        String linein2 = line_in2 + "2";

        MenuSlideItem item20 = new MenuSlideItem(icon, linein2, "plm_line-in2");
        if(FeatureFlags.altSourceNames){
            linein2 = "AUX";
            item20 = new MenuSlideItem(icon, linein2, "plm_line-in2");
        }
        item20.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String fm = SkinUtils.getString("Radio");
        MenuSlideItem item3 = new MenuSlideItem(R.drawable.select_icon_menu_plm_radio, fm, "plm_radio");
        item3.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);


        String extUsb = SkinUtils.getString("devicelist_USB_Devices");
        String usb_dac = "USB DAC";
        // In altSourceNames mode, several localized labels here and below are replaced by fixed
        // short names.
        String str_extUsb = FeatureFlags.altSourceNames ? usb_dac : extUsb;
        MenuSlideItem item4 = new MenuSlideItem(R.drawable.select_icon_menu_plm_usb, str_extUsb, "plm_ext_usb");
        item4.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        MenuSlideItem item23 = new MenuSlideItem(R.drawable.select_icon_menu_plm_radio, "DAB", "DAB");
        item23.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String udisk = SkinUtils.getString("devicelist_USB_Devices");
        String usb = "USB";
        String str_usb =  FeatureFlags.altSourceNames ? usb : udisk;
        MenuSlideItem item4a = new MenuSlideItem(R.drawable.select_icon_menu_plm_usb, str_usb, "plm_udisk");
        item4a.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String tfcard = SkinUtils.getString("mymusic_TF_Card");
        MenuSlideItem item44 = new MenuSlideItem(R.drawable.select_icon_menu_plm_tf, tfcard, "plm_tfcard");
        item44.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String optical = SkinUtils.getString("devicelist_Optical");
        MenuSlideItem item5 = new MenuSlideItem(R.drawable.select_icon_menu_plm_interfa, optical, "plm_optical");
        item5.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String optical2 = SkinUtils.getString("devicelist_Optical") + 2;
        MenuSlideItem item55 = new MenuSlideItem(R.drawable.select_icon_menu_plm_interfa, optical2, "plm_optical2");
        item55.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String keyRca = "RCA";
        String rca = SkinUtils.getString("RCA");
        int resId = R.drawable.select_icon_menu_plm_rca;
        // In muzo2Style the RCA row takes another icon and the stereo-analog label, and some
        // projects get the line-in label instead; the row's type stays plm_rca either way.
        if (FeatureFlags.muzo2Style) {
            resId = R.drawable.select_icon_menu_plm_rca_muzo2;
            rca = SkinUtils.getString("NewContent_Stereo_Analog_Audio");
            if (DeviceProperty.isWiiMNotMiniDevice(select.project)) {
                keyRca = "content_Line_In";
                rca = SkinUtils.getString(keyRca);
            }
        }

        MenuSlideItem item6 = new MenuSlideItem(resId, rca, "plm_rca");
        item6.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String coaxial = SkinUtils.getString("CO-AXIAL");
        MenuSlideItem item7 = new MenuSlideItem(R.drawable.selector_icon_menu_coaxial, coaxial, "plm_coaxial");
        item7.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String coaxial2 = SkinUtils.getString("CO-AXIAL") + 2;
        MenuSlideItem item77 = new MenuSlideItem(R.drawable.selector_icon_menu_coaxial, coaxial2, "plm_coaxial2");
        item77.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String xlr = SkinUtils.getString("XLR");

        MenuSlideItem item8 = new MenuSlideItem(R.drawable.selector_icon_menu_xlr, xlr, "plm_xlr");
        item8.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String lighting = SkinUtils.getString("devicelist_Light_Control");
        MenuSlideItem item9 = new MenuSlideItem(R.drawable.select_icon_menu_lightctrl, lighting, "light_ctrl");
        item9.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_CONTENT_GROUP);

        String ext_TV = SkinUtils.getString("TV");
        String hdmi = "I2S";
        String str_hdmi = FeatureFlags.altSourceNames ? hdmi : ext_TV;
        // Projects that isC20Speaker accepts always get the TV string, even in alternate-names
        // mode.
        if (DeviceProperty.SpeakerModels.isC20Speaker(select.project)) {
            str_hdmi = SkinUtils.getString("TV");
        }
        MenuSlideItem item10 = new MenuSlideItem(R.drawable.select_icon_menu_hdmi, str_hdmi, "PLM_HDMI");
        item10.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        MenuSlideItem item11 = new MenuSlideItem(R.drawable.select_icon_menu_cd, SkinUtils.getString("CD"), "PLM_CD");
        item11.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        String arc = SkinUtils.getString("ARC");
        MenuSlideItem item12 = new MenuSlideItem(R.drawable.selector_icon_menu_arc, arc, "plm_arc");
        item12.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);

        // Maps each kept name to its prepared row, in list order; names that have no branch are
        // ignored.
        for (int i = 0; i < mentypes.size(); i++) {
            String modeName = mentypes.get(i);
            if (modeName.equals("PLM_CLOUD_PLAY")) {
                services.add(item1);
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_line-in")) {
                services.add(item2);
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_bluetooth")) {
                services.add(item15);
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_line-in2")) {
                services.add(item20);
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_radio")) {
                services.add(item3);
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_ext_usb")
                    ) {
                services.add(item4);
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_udisk")) {
                services.add(item4a);
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_tfcard")) {
                services.add(item44);
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_optical")
                    ) {
                services.add(item5);
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_rca")) {
                services.add(item6);
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_coaxial")
                    ) {
                services.add(item7);
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_xlr")) {
                services.add(item8);
                bAdded = true;
            } else if (mentypes.get(i).equals("light_ctrl")) {
                services.add(item9);
                bAdded = true;
            } else if (mentypes.get(i).equals("PLM_HDMI")) {
                services.add(item10);
                bAdded = true;
            } else if (mentypes.get(i).equals("PLM_CD")) {
                services.add(item11);
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_phono")) {
                // phono has no menu item but still counts as a source
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_coaxial2")) {
                services.add(item77);
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_optical2")) {
                services.add(item55);
                bAdded = true;
            } else if (mentypes.get(i).equals("plm_arc")) {
                services.add(item12);
                bAdded = true;
            }else if (mentypes.get(i).equals("DAB")) {
                services.add(item23);
                bAdded = true;
            }else if (mentypes.get(i).equals("plm_index_usb")) {
                MenuSlideItem item12a = new MenuSlideItem(R.drawable.select_icon_menu_plm_usb, "USB", "plm_index_usb");
                item4.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                services.add(item12a);
                bAdded = true;
            }
        }

        // When nothing was added, the framing is removed: the flat layout drops its separator and
        // the boxed layout its top and title, so both return an empty list.
        if (!bAdded) {
            if (FeatureFlags.boxMenuStyle) {
                boxgroup.remove(boxtopItem);
                boxgroup.remove(boxTopTitle);
            }else {
                services.remove(separatorItem);
            }
        } else {
            // In the boxed layout the rows are not returned directly; their titles and types are
            // copied into MenuSlidePLMItem pairs held by one container row. Example: three sources
            // give top, title, container holding 3 pairs, bottom and split, which is five items.
            if (FeatureFlags.boxMenuStyle) {
                for (int i=0; i<services.size();i++){
                    MenuSlideItem item = services.get(i);
                    MenuSlidePLMItem plmItem = new MenuSlidePLMItem(item.title, item.type);
                    PLMservices.add(plmItem);
                }
                MenuSlideItem containerItem = new MenuSlideItem();
                containerItem.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_PLM_CONTAINER);
                containerItem.setDevicesources(PLMservices);
                boxgroup.add(containerItem);

                MenuSlideItem boxboomItem = new MenuSlideItem();
                boxboomItem.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM);
                boxgroup.add(boxboomItem);

                MenuSlideItem spiltItem = new MenuSlideItem();
                spiltItem.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOTTOM_SPILT);
                boxgroup.add(spiltItem);
            }
        }

        // The boxed layout returns boxgroup and the flat layout returns services; in the boxed
        // case services only feeds the container.
        return FeatureFlags.boxMenuStyle ? boxgroup : services;
    }


    /**
     * Boxed-layout reload. Refreshes serviceItems as fillServiceItems does, then assembles the
     * whole grouped menu under the lock. addserviceitem turns true when any service list was
     * loaded (even an empty one), when an assistant row is added, or when the add row is shown. It
     * decides whether the services box is closed or removed.
     */
    private void buildMusicServiceMenu(List<MenuSlideItem> results) {
        DeviceItem select = WAApplication.instance.currentDevice;
        if (serviceItems != null) {
            serviceItems.clear();
        }

        boolean addserviceitem = false;
        if (results != null) {
            serviceItems.addAll(results);
            addserviceitem = true;
        }

        //alexa
        if (select != null && select.devStatus.isSupportAmazonAlexa()) {
            String alexa = SkinUtils.getString("Amazon Alexa");
            MenuSlideItem item = new MenuSlideItem(R.drawable.icon_browse_muzo2_alexa, alexa, "Amazon");
            if (!FeatureFlags.checkAlexaAvailable || LocalMusicUtils.isAlexaAvailable(WAApplication.instance.getApplicationContext())) {
                serviceItems.add(item);
                addserviceitem = true;
            }
        }

        //dueros
        if (select != null && !StringUtils2.isBlank(select.devStatus.dueros_ver) && FeatureFlags.showDuerosVoice) {
            String alexa = SkinUtils.getString("dueros_voice");
            MenuSlideItem item = new MenuSlideItem(R.drawable.select_icon_menu_baiduvoice, alexa, "baiduvoice");
            serviceItems.add(item);

            if (FeatureFlags.showDuerosSkillsStore) {
                String duerosStore = SkinUtils.getString("dueros_skills_store_item");
                MenuSlideItem duerosStoreItem = new MenuSlideItem(R.drawable.select_icon_menu_dueros_skills, duerosStore, "duerosskillsstore");
                serviceItems.add(duerosStoreItem);
            }
            addserviceitem = true;
        }

        // The lock is held from here until the publish, so setChanged, label selection and
        // assembly reach observers as one step.
        lock.lock();
        setChanged();
        setMenuServicesTitle();
        MessageMenuObject message = new MessageMenuObject(MessageMenuType.TYPE_SUPPORT_MENU);
        List<MenuSlideItem> allItems = new ArrayList<>();

        // Opens the music-services box right after the library rows. It is kept in a variable so
        // it can be removed by identity below.
        MenuSlideItem boxtopItem = new MenuSlideItem();
        boxtopItem.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP);
        // Gets its slide group only when the services box is closed. It is removed again when a
        // source group follows, because buildPlmMenu's boxed result ends with its own split.
        MenuSlideItem spiltItem = new MenuSlideItem();

        /* "Library" group */
        {
            List<MenuSlideItem> items = getLibraryMenuItems();
            allItems.addAll(items);
            allItems.add(boxtopItem);
        }

        /* "Music Services" group */
        {
            String topTitleStr2 = SkinUtils.getString("NewContent_Music_service");

            MenuSlideItem boxTopdTitle = new MenuSlideItem(topTitleStr2);
            // With manageServicesInTitle the title row carries the manage action itself, and the
            // separate add row below is left out.
            if(FeatureFlags.manageServicesInTitle){
                boxTopdTitle.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_MANAGE_TOP_TITLE);
            }else{
                boxTopdTitle.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE);
            }

            allItems.add(boxTopdTitle);

            // music service items
            if (serviceItems != null) {
                allItems.addAll(serviceItems);
            }

            // Falls back to the manage string if setMenuServicesTitle left the field null.
            String add = addMoreServicesTitle == null ?
                    SkinUtils.getString("NewContent_Manage_Music_services") : addMoreServicesTitle;
            MenuSlideItem item12 = new MenuSlideItem(R.drawable.icon_browse_muzo2_add, add, "add_musice_service");
            if (FeatureFlags.showAddMusicService && !FeatureFlags.manageServicesInTitle) {
                allItems.add(item12);
                addserviceitem = true;
            }

            MenuSlideItem boxBoomItem = new MenuSlideItem();
            // Example: results null, no assistant rows and the add row off leaves serviceItems
            // empty. The top and title are then removed, so the library rows run straight into the
            // source group.
            if (addserviceitem) {
                boxBoomItem.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM);
                allItems.add(boxBoomItem);

                spiltItem.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOTTOM_SPILT);
                allItems.add(spiltItem);

            } else {
                allItems.remove(boxtopItem);
                allItems.remove(boxTopdTitle);
            }
        }

        /* Device source group */
        {
            // The source group is added only when non-empty. getDefaultMenu returns null when the
            // source menu is hidden, and an empty list when there is no device or no source.
            List<MenuSlideItem> defaultMenu = getDefaultMenu();
            if (defaultMenu != null && !defaultMenu.isEmpty()) {
                allItems.remove(spiltItem);
                allItems.addAll(defaultMenu);
            }
        }

        // Observers receive the whole list as the payload of one SUPPORT_MENU message.
        message.setMessage(allItems);
        this.notifyObservers(message);
        lock.unlock();
    }

    /**
     * Builds the boxed preset group: a top, a title, one preset row and a bottom. The title's
     * slide group depends on newPresetTitle.
     */
    private List<MenuSlideItem> buildPresetMenu() {
        List<MenuSlideItem> services = new ArrayList<>();
        String search = SkinUtils.getString("content_Preset");
        String favorite = SkinUtils.getString("NewContent_Preset_Content");

        MenuSlideItem boxtopItem = new MenuSlideItem();
        boxtopItem.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP);
        services.add(boxtopItem);

        MenuSlideItem boxtopTitle = new MenuSlideItem(search);
        if (FeatureFlags.newPresetTitle) {
            boxtopTitle.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_NEW_PRESET_TOP_TITLE);
        }else {
            boxtopTitle.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE);
        }
        services.add(boxtopTitle);

        MenuSlideItem item1 = new MenuSlideItem(R.drawable.icon_browse_muzo2_preset, favorite, "preset");
        services.add(item1);

        MenuSlideItem boxBoomItem = new MenuSlideItem();
        boxBoomItem.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM);
        services.add(boxBoomItem);

        return services;
    }

    /**
     * Flat-layout publish. Joins the top rows and serviceItems, then the optional account,
     * separator, home, add and things-to-try rows, the help row and finally the source rows, and
     * sends them as one SUPPORT_MENU message.
     */
    private void buildAndNotifyMenu() {
        lock.lock();
        setChanged();
        setMenuServicesTitle();
        MessageMenuObject message = new MessageMenuObject(MessageMenuType.TYPE_SUPPORT_MENU);
        List<MenuSlideItem> allItems = getTopMenuItems();
        if (serviceItems != null) {
            allItems.addAll(serviceItems);
        }

        DeviceItem select = WAApplication.instance.currentDevice;
        // The account row needs a device whose mqtt_support is exactly "1" and showIotAccount on.
        // iotAccountSettingTitle switches its label, and hideIotAccountItem can still keep it out.
        if (select != null && !TextUtils.isEmpty(select.devStatus.mqtt_support)) {
            if (TextUtils.equals(select.devStatus.mqtt_support, "1") && FeatureFlags.showIotAccount) {
                String strHome = SkinUtils.getString("Account login");
                if(FeatureFlags.iotAccountSettingTitle){
                    strHome = SkinUtils.getString("Account Setting");
                }
                MenuSlideItem iotApp = new MenuSlideItem(R.drawable.select_icon_menu_iot, strHome, "IOTAccount");
                if(!FeatureFlags.hideIotAccountItem) {
                    allItems.add(iotApp);
                }
            }
        }

        if (FeatureFlags.showSourceSeparator) {
            MenuSlideItem item = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
            item.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP);
            allItems.add(item);
        }

        // Needs the flag, a selected device, and bHasgc4aVer set in its status.
        if (FeatureFlags.showGoogleHome && select != null && select.devStatus.bHasgc4aVer) {
            MenuSlideItem item = new MenuSlideItem(R.drawable.select_icon_menu_google_home, "Google Home", "Google_Home");
            allItems.add(item);
        }

        // Falls back to the add string if setMenuServicesTitle left the field null.
        String add = addMoreServicesTitle == null ?
                SkinUtils.getString("content_Add_More_Services") : addMoreServicesTitle;
        MenuSlideItem item12 = new MenuSlideItem(R.drawable.select_icon_menu_add_music_service, add, "add_musice_service");
        if (FeatureFlags.showAddMusicService) {
            allItems.add(item12);
        }

        if (FeatureFlags.showThingsToTry) {
            MenuSlideItem item70 = new MenuSlideItem(R.drawable.select_icon_menu_add_music_service, "Things to try", "things_to_try");
            allItems.add(item70);
        }

        // The help pages (HelpMainActivity), which the menu opens for this type.
        allItems.add(new MenuSlideItem(R.drawable.select_icon_menu_add_music_service, SkinUtils.getString("setting_Help"), "help"));

        // A null result (source menu hidden) adds nothing, and neither does an empty one.
        List<MenuSlideItem> defaultMenu = getDefaultMenu();
        if (defaultMenu != null) {
            allItems.addAll(defaultMenu);
        }

        message.setMessage(allItems);
        this.notifyObservers(message);
        lock.unlock();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Publishes a CT-empty change with the boolean as the payload.
     */
    public void notifyCtEmptyChanged(boolean isEmpty) {
        lock.lock();
        setChanged();
        MessageMenuObject message = new MessageMenuObject(MessageMenuType.TYPE_CT_TMPTY_CHANGED);
        message.setMessage(isEmpty);
        this.notifyObservers(message);
        lock.unlock();
    }

    /**
     * While holding the lock, publishes FRAGMENT_HIDE to observers and a META_DATA_CHANGED
     * notification to media-info observers. The same message object is posted to EventBus after
     * unlocking, so EventBus subscribers run without the lock.
     */
    public void notifyFragmentHide() {
        lock.lock();
        setChanged();
        MessageMenuObject message = new MessageMenuObject(MessageMenuType.TYPE_FRAGMENT_HIDE);
        this.notifyObservers(message);
        LPDeviceObserverManager.getInstance().notifyMediaInfoObserver(new LPNotification.NotifiyBuilder()
                .setType(LPNotificationType.META_DATA_CHANGED).build());
        lock.unlock();

        EventBus.getDefault().post(message);
    }

    /**
     * setUuid sends this after every call, and onUuidChanged also sends it before the rebuild, so
     * a device switch produces two of these events.
     */
    public void notifyInternetChanged() {
        lock.lock();
        setChanged();
        this.notifyObservers(new MessageMenuObject(MessageMenuType.TYPE_INTERNET_CHANGED));
        lock.unlock();
    }

    /**
     * Forwards an MCU command status as the payload of a TYPE_LOOGWOOD_MCU message.
     */
    public void notifyLoogwoodStatus(MCUCommandStatus status) {
        lock.lock();
        setChanged();
        MessageMenuObject message = new MessageMenuObject(MessageMenuType.TYPE_LOOGWOOD_MCU);
        message.setMessage(status);
        this.notifyObservers(message);
        lock.unlock();
    }

    public void notifyMdsChanged() {
        lock.lock();
        setChanged();
        this.notifyObservers(new MessageMenuObject(MessageMenuType.TYPE_MDS_CHANGED));
        lock.unlock();
    }

    /**
     * Posts to EventBus first, inside the lock, and then notifies observers with the same message.
     * Unlike notifyFragmentHide, EventBus subscribers here run while the lock is held.
     */
    public void notifyLocalMusicBars() {
        lock.lock();
        setChanged();
        MessageMenuObject message = new MessageMenuObject(MessageMenuType.TYPE_LOC_MUSIC_BARS);
        EventBus.getDefault().post(message);
        this.notifyObservers(message);
        lock.unlock();
    }

    /**
     * Passes the play-queue message through unchanged as the payload.
     */
    public void notifyPlayQueueChanged(PlayQueueMessage queueMsg) {
        lock.lock();
        setChanged();
        MessageMenuObject message = new MessageMenuObject(MessageMenuType.TYPE_PLAYQUEUE_CHANGED);
        message.setMessage(queueMsg);
        this.notifyObservers(message);
        lock.unlock();
    }

    public void notifyPresetChanged() {
        lock.lock();
        setChanged();
        this.notifyObservers(new MessageMenuObject(MessageMenuType.TYPE_PRESET_CHANGED));
        lock.unlock();
    }

    /**
     * Forwards an MCU command status as the payload of a TYPE_YOUZHUAN_MCU message.
     */
    public void notifyYouzhuanStatus(MCUYZHCommandStatus status) {
        lock.lock();
        setChanged();
        MessageMenuObject message = new MessageMenuObject(MessageMenuType.TYPE_YOUZHUAN_MCU);
        message.setMessage(status);
        this.notifyObservers(message);
        lock.unlock();
    }

    /**
     * In the boxed layout a source change reloads and republishes the whole menu. The flat layout
     * instead sends a SUPPORT_PLM_CHANGED list built from the current serviceItems without
     * reloading them, and leaves out the account, home and things-to-try rows that
     * buildAndNotifyMenu adds.
     */
    public void notifyPlmChanged() {
        if (FeatureFlags.boxMenuStyle) {
            refreshMenuItems();
            return;
        }
        lock.lock();
        setChanged();
        MessageMenuObject message = new MessageMenuObject(MessageMenuType.TYPE_SUPPORT_PLM_CHANGED);
        List<MenuSlideItem> allItems = getTopMenuItems();
        if (serviceItems != null) {
            allItems.addAll(serviceItems);
        }

        if (FeatureFlags.showSourceSeparator) {
            MenuSlideItem item = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
            item.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP);
            allItems.add(item);
        }

        String add = addMoreServicesTitle == null ?
                SkinUtils.getString("content_Add_More_Services") : addMoreServicesTitle;
        MenuSlideItem item12 = new MenuSlideItem(R.drawable.select_icon_menu_add_music_service, add, "add_musice_service");
        if (FeatureFlags.showAddMusicService) {
            allItems.add(item12);
        }
        allItems.add(new MenuSlideItem(R.drawable.select_icon_menu_add_music_service, SkinUtils.getString("setting_Help"), "help"));

        List<MenuSlideItem> defaultMenu = getDefaultMenu();
        if (defaultMenu != null) {
            allItems.addAll(defaultMenu);
        }

        message.setMessage(allItems);
        this.notifyObservers(message);
        lock.unlock();
    }

    public void onJabeesStatus(MCUJabeesCommandStatus status) {
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Records a new selected-device id and publishes to match. The first call (uuid still null)
     * sets both ids, sets loading true, refreshes the medium and rebuilds. Later calls compare
     * with the old id: the same id sets loading false and sends only a same-display event, while a
     * different id sets loading true, refreshes and rebuilds. Example: setUuid("A"), setUuid("A"),
     * setUuid("B") gives rebuild, same-display, rebuild, leaving previousUuid at "A".
     */
    public void setUuid(String uuid) {
        if (this.uuid == null) {
            this.uuid = uuid;
            previousUuid = uuid;

            setLoading(true);
            updateDlnaMedium();
            onNewUuid();
        } else {
            previousUuid = this.uuid;
            this.uuid = uuid;
            // previousUuid cannot be null here, because this branch runs only when an id was
            // already set. A null argument counts as a change and clears uuid, so the next call
            // takes the first-call path.
            if (previousUuid.equals(uuid)) {
                setLoading(false);
                onUuidUnchanged();
            } else {
                setLoading(true);
                updateDlnaMedium();
                onUuidChanged();
            }
        }
        // Sent on every path, after any rebuild or same-display event.
        notifyInternetChanged();
    }

    /**
     * Private, so the only instance comes from InstanceHolder.
     */
    private MenuSlideManager() {
    }

    public MenuBarState getMenuBarState() {
        return menuBarState;
    }

    /**
     * Reloads services and publishes the full menu; refresh does the same.
     */
    public void refreshMenuItems() {
        reloadMenu();
    }

    /**
     * Builds the source entries for the given device, or for the current device when it is null.
     */
    public static List<MenuSlideItem> getMenuSlideItems(DeviceItem device) {
        return buildPlmMenu(device);
    }

    public void refresh() {
        refreshMenuItems();
    }

    /**
     * Only updates the source id in menuBarState; no menu is published.
     */
    public void updateMenuItems() {
        updateDlnaMedium();
    }

    /**
     * Same as notifyPlmChanged.
     */
    public void notifyMenuChanged() {
        notifyPlmChanged();
    }

    /**
     * The JVM initializes this class once, on first access from getInstance, which creates the
     * single instance.
     */
    private static class InstanceHolder {
        public static MenuSlideManager instance = new MenuSlideManager();
    }

    /**
     * Sends an app-wide broadcast with this action, but only when DeviceManager knows the current
     * id.
     */
    public void sendPlaceholderBroadcast() {
        DeviceItem deviceItem = DeviceManager.getInstance().getDevice(uuid);
        if (deviceItem != null) {
            Intent intent = new Intent("update load place holder");
            WAApplication.instance.sendBroadcast(intent);
        }
    }
}
