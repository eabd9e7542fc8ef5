/*
 * Decides which streaming-service entries the app offers and whether each is switched on, keeping
 * all of its state in static fields. A comma-separated list of short codes (enabledServices) is
 * trimmed by the static initializer and by listServices, and a set of boolean flags gives each
 * code's default on/off value. getAvailableItems turns the list into MainItem objects after
 * filtering by a MusicService JSON description, the current device's capabilities and its firmware
 * release, and reads each item's saved on/off state from SharedPreferences. getMenuItems,
 * loadMainItems and buildAlarmSources derive menu, main-page and alarm lists from that state, and
 * saveOpenStatus writes the toggles back. Codes, integer keys and display names are translated by
 * parallel lookup methods, so a new service needs a case in each lookup that should know it.
 */
package com.galsaza.model.local_music;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lib.app.AppContext;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.OpenMusicSourceAction;
import com.galsaza.action.calmradio.CalmRadioManager;
import com.galsaza.action.tunein.TuneInManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.UpnpDeviceRegistry;
import com.galsaza.model.menubar.MenuBarCapability;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.view.alarm.bean.AlarmSourceItem;
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable;
import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicUtils {

    /**
     * Default on/off values that getDefaultOpen returns when no preference has been saved for a
     * code; setFlag addresses them by integer key, and the static initializer and listServices
     * change them in place.
     */
    private static boolean tuneInEnabled;
    private static boolean iHeartRadioEnabled;
    private static boolean doubanEnabled;
    private static boolean ximalayaEnabled;
    private static boolean qingtingEnabled;
    private static boolean qqMusicEnabled;
    private static boolean tidalEnabled;
    private static boolean spotifyEnabled;
    private static boolean napsterEnabled;
    private static boolean vTunerEnabled;
    private static boolean aldiEnabled;
    private static boolean qobuzEnabled;
    private static boolean radioNetEnabled;
    private static boolean deezerEnabled;
    private static boolean deezer2Enabled;
    private static boolean neteaseEnabled;
    private static boolean qqFmEnabled;
    private static boolean primeEnabled;
    private static boolean tuneInNewEnabled;
    private static boolean pandoraEnabled;
    private static boolean pandora2Enabled;
    private static boolean zentaliaRadioEnabled;
    private static boolean zentaliaSpotifyEnabled;
    private static boolean soundMachineEnabled;
    private static boolean calmRadioEnabled;
    private static boolean soundCloudEnabled;
    private static boolean radioParadiseEnabled;
    private static boolean roonReadyEnabled;
    private static boolean soundtrackEnabled;
    private static boolean openStreamEnabled;

    /**
     * Two preference files hold the toggles, one for Chinese-language phones and one for all
     * others. The static initializer picks one into spName, so each language keeps its own saved
     * state and a language change only takes effect when the class is loaded again.
     */
    private static String spKeyEn = "music_open_status_sp";
    private static String spKeyCn = "music_open_status_sp_cn";
    private static String spName = spKeyEn;

    /**
     * Service codes in candidate order; removeService, listServices and getAvailableItems rewrite
     * this string, and containsService, buildAlarmSources and getAvailableItems read it at call
     * time, so a removal is seen by every later call.
     */
    private static String enabledServices = "TUN,PD,TI,DB,HR,XM,SP,QT,QQ,TD,VT,NPT,ALM,QBZ,RN,DZ,PM,QQFM,LPR,LPSP,SM,CR,SC,LPDZ,LPRP,RR,ST, LPPD2";

    static {
        // Language picks the preferences file; for non-Chinese phones the flags for keys 11, 15,
        // 14 and 3 (DB, XM, QT, QQ) are cleared so those codes default to closed.
        if (UserPhoneInfo.isLanguageZH()) {
            spName = spKeyCn;
        } else {
            spName = spKeyEn;
            setFlags(false, 11, 15, 14, 3);
        }
        // Each removeService call maps the key to its code with keyToCode and drops that token:
        // here PD (21), DB (11) and VT (25), then ALM (31) unless showAldiLife is set, then LPR
        // (32).
        removeService(21);
        removeService(11);
        removeService(25);
        if (!FeatureFlags.showAldiLife) {
            removeService(31);
        }
        removeService(32);

        // setAllFlags turns every flag back on and so undoes the clearing above; the non-Chinese
        // clearing is therefore repeated just below, and these three steps must stay in this
        // order.
        setAllFlags();

        if (!UserPhoneInfo.isLanguageZH()) {
            setFlags(false, 11, 15, 14, 3);
        }

        // With useInternetRadioName RN (29) is dropped here; RN is dropped again unconditionally
        // below, and removing a code that is already gone leaves the list as it is.
        if (FeatureFlags.useInternetRadioName) {
            removeService(29);
        }
        // hideChineseServices drops DB, XM, QT and QQ from the list, but their flags keep whatever
        // the language step set.
        if (FeatureFlags.hideChineseServices) {
            removeService(11);
            removeService(15);
            removeService(14);
            removeService(3);
        }

        removeService(29);

        // Key 24 (QQFM) defaults open only on Chinese-language phones; the flag is set directly,
        // not through the list.
        if (UserPhoneInfo.isLanguageZH()) {
            setFlags(true, 24);
        } else {
            setFlags(false, 24);
        }
        // openAllServices and closeAllServices run after every other flag step, so they override
        // the language rules, and when both are set every flag ends false.
        if (FeatureFlags.openAllServices) {
            setAllFlags();
        }
        if (FeatureFlags.closeAllServices) {
            clearAllFlags();
        }

        // hasServiceList tests a fixed non-empty literal and returns true, so this branch replaces
        // the whole list with the fixed codes and the removeService calls above leave no trace in
        // it. ALX has no entry in createMainItem or keyToId, so it never becomes an item.
        if (hasServiceList()) {
            enabledServices = "TUN,TI,HR,SP,QQ,TD,NPT,QBZ,PM,ALX";
        } else {
            removeService(28);
        }
        // listServices applies the per-device rebuild, when enabled, and the NETEASE, QT, PM and
        // XM rules to the list now in place. Example: with supportPrimeMusic off and no device
        // listing, the fixed list ends as "TUN,TI,HR,SP,QQ,TD,NPT,QBZ,ALX,NETEASE".
        listServices();

        // Starts as true; getMenuItems later replaces it on each call.
        allEnabled = true;
    }

    /**
     * Declared after the static block and without an initializer, so the true assigned there is
     * kept; an initializer here would run after the block and overwrite it. getMenuItems sets it
     * false when any available item is closed.
     */
    private static boolean allEnabled;

    /** The uuid of the speaker whose own services the list holds (listServicesFromDevice). */
    private static String listedDevice;

    /**
     * The rest of the list after the fixed codes. With listServicesFromDevice the list is the
     * current speaker's, so getAvailableItems runs this again for each new current speaker: the
     * class loads before any speaker is found.
     */
    private static void listServices() {
        // Replaces the list with the codes the current device supports.
        if (FeatureFlags.listServicesFromDevice) {
            // buildEnabledList asks isServiceSupported about the current device, so with no
            // current device every key is unsupported and the list becomes "".
            enabledServices = LocalMusicUtils.buildEnabledList();
        }

        // QT (14) is removed from every list, fixed or built from the device.
        removeService(14);
        // Appended after any rebuild so NETEASE, which buildEnabledList never lists, is present on
        // every path. Example: with no current device the rebuild gives "", the append makes
        // ",NETEASE", and the removeService call at the end drops the empty token, leaving
        // "NETEASE".
        enabledServices += ",NETEASE";

        // Key 30 (NETEASE) defaults closed, so its entry is open only once the user has switched
        // it on and saved.
        setFlag(false, 30);

        // PM (19) is removed when primeMusicEnglishOnly is set and the phone language is not
        // English, and whenever supportPrimeMusic is off.
        if (FeatureFlags.primeMusicEnglishOnly) {
            if (!UserPhoneInfo.isLanguageEnglish()) {
                removeService(19);
            }
        }
        UserPhoneInfo.isUK();
        if (! FeatureFlags.supportPrimeMusic) {
            removeService(19);
        }
        // XM (15) is removed last, on every path, after the NETEASE append.
        removeService(15);
    }

    /**
     * Sets every flag false, so every code defaults closed; the static initializer calls it for
     * closeAllServices after all other flag steps.
     */
    private static void clearAllFlags() {
        tuneInEnabled = false;
        iHeartRadioEnabled = false;
        doubanEnabled = false;
        ximalayaEnabled = false;
        qingtingEnabled = false;
        qqMusicEnabled = false;

        tidalEnabled = false;
        spotifyEnabled = false;
        napsterEnabled = false;

        vTunerEnabled = false;
        aldiEnabled = false;
        qobuzEnabled = false;

        radioNetEnabled = false;
        deezerEnabled = false;
        deezer2Enabled = false;
        qqFmEnabled = false;
        primeEnabled = false;
        tuneInNewEnabled = false;
        zentaliaRadioEnabled = false;
        pandoraEnabled = false;
        zentaliaSpotifyEnabled = false;
        soundMachineEnabled = false;
        calmRadioEnabled = false;
        soundCloudEnabled = false;
        radioParadiseEnabled = false;
        pandora2Enabled = false;
        neteaseEnabled = false;
        roonReadyEnabled = false;
        soundtrackEnabled = false;
        openStreamEnabled = false;
    }

    /**
     * Sets every flag true; the static initializer calls it once on every load and again for
     * openAllServices.
     */
    private static void setAllFlags() {
        tuneInEnabled = true;
        iHeartRadioEnabled = true;
        doubanEnabled = true;
        ximalayaEnabled = true;
        qingtingEnabled = true;
        qqMusicEnabled = true;


        tidalEnabled = true;
        spotifyEnabled = true;
        napsterEnabled = true;


        vTunerEnabled = true;
        aldiEnabled = true;
        qobuzEnabled = true;

        radioNetEnabled = true;
        deezerEnabled = true;
        deezer2Enabled = true;
        qqFmEnabled = true;
        primeEnabled = true;
        tuneInNewEnabled = true;
        zentaliaRadioEnabled = true;
        pandoraEnabled = true;
        zentaliaSpotifyEnabled = true;
        soundMachineEnabled = true;
        calmRadioEnabled = true;
        soundCloudEnabled = true;
        radioParadiseEnabled = true;
        pandora2Enabled = true;
        neteaseEnabled = true;
        roonReadyEnabled = true;
        soundtrackEnabled = true;
        openStreamEnabled = true;
    }

    /**
     * Maps an integer key to its flag; a key with no case changes nothing. Example of the
     * fall-through: setFlag(false, 35) clears the flags for 35, 36, 38, 41 and 999, stopping at
     * the break after 999, while setFlag(false, 30) clears only neteaseEnabled.
     */
    private static void setFlag(boolean enabled, int key) {
        switch (key) {
            case 16:
                tuneInEnabled = enabled;
                break;
            case 17:
                iHeartRadioEnabled = enabled;
                break;
            case 11:
                doubanEnabled = enabled;
                break;
            case 15:
                ximalayaEnabled = enabled;
                break;
            case 14:
                qingtingEnabled = enabled;
                break;
            case 3:
                qqMusicEnabled = enabled;
                break;
            case 18:
                tidalEnabled = enabled;
                break;
            case 22:
                spotifyEnabled = enabled;
                break;
            case 23:
                napsterEnabled = enabled;
                break;
            case 25:
                vTunerEnabled = enabled;
                break;
            case 31:
                aldiEnabled = enabled;
                break;
            case 27:
                qobuzEnabled = enabled;
                break;
            case 29:
                radioNetEnabled = enabled;
                break;
            case 28:
                deezerEnabled = enabled;
                break;
            case 37:
                deezer2Enabled = enabled;
                break;
            case 24:
                qqFmEnabled = enabled;
                break;
            case 19:
                primeEnabled = enabled;
                break;
            case 21:
                pandoraEnabled = enabled;
                break;
            case 39:
                roonReadyEnabled = enabled;
                break;
            case 40:
                soundtrackEnabled = enabled;
                break;
            case 30:
                neteaseEnabled = enabled;
                break;
            // the cases below fall through and also set every flag after them
            case 9:
                tuneInNewEnabled = enabled;
            case 32:
                zentaliaRadioEnabled = enabled;
            case 33:
                zentaliaSpotifyEnabled = enabled;
            case 34:
                soundMachineEnabled = enabled;
            case 35:
                calmRadioEnabled = enabled;
            case 36:
                soundCloudEnabled = enabled;
            case 38:
                radioParadiseEnabled = enabled;
            case 41:
                pandora2Enabled = enabled;
            case 999:
                openStreamEnabled = enabled;
                break;
        }
    }

    /**
     * Applies setFlag to each key in order, so fall-through cases apply per key; a null or empty
     * array does nothing.
     */
    private static void setFlags(boolean enabled, int... keys) {
        if (keys == null || keys.length == 0) return;
        for (int i = 0; i < keys.length; i++) {
            setFlag(enabled, keys[i]);
        }
    }

    /**
     * Reads the flag from the language-specific file chosen at class load; it reads true until
     * setAlexaEnabled has stored a value.
     */
    public static boolean isAlexaEnabled(Context context) {
        SharedPreferences shared = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return shared.getBoolean("AMAZON_ALEXA", true);
    }

    /**
     * Builds main-page entries for XM, QT and QQ only: it walks getAvailableItems and keeps keys
     * 15, 14 and 3 in that list's order, which sortMainItems has already arranged by the
     * open-source keys. Example: available keys 16, 3, 22 give the buffer "QQ," and a one-item
     * result.
     */
    public static List<MainItem> loadMainItems(Context context) {
        List<MainItem> list = getAvailableItems(context);
        // Fallback codes, used only when getAvailableItems returns null, as it does with no
        // context or an empty code list.
        String services = "DB,QQFM,XM,QT,QQ";

        if (list != null) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                MainItem item = list.get(i);
                switch (item.Key) {
                    case 15:
                        buffer.append("XM,");
                        break;
                    case 14:
                        buffer.append("QT,");
                        break;
                    case 3:
                        buffer.append("QQ,");
                        break;
                }
            }
            // The buffer keeps a trailing comma, which split drops; an empty buffer splits into
            // one empty token, which the check below skips, giving an empty list.
            services = buffer.toString();
        }

        String[] items = services.split(",");
        List<MainItem> mainItems = new ArrayList<>();

        for (int i = 0; i < items.length; i++) {
            String service = items[i];
            if (!TextUtils.isEmpty(service)) {
                MainItem item = createMainItem(context, service);
                if (item != null) {
                    // The open state comes from the saved preference, falling back to the code's
                    // default flag; visibility and enablement are always set true here.
                    item.bOpen = isOpen(context, service);
                    item.bVisible = true;
                    item.bEnable = true;
                    mainItems.add(item);
                }
            }
        }
        return mainItems;
    }

    /**
     * Used by isOpen when the preference file has no entry for a code; unknown codes, including
     * ALX, default to false.
     */
    private static boolean getDefaultOpen(String service) {
        if (service.equals("PD")) {
            return pandoraEnabled;
        } else if (service.equals("TI")) {
            return tuneInEnabled;
        } else if (service.equals("DB")) {
            return doubanEnabled;
        } else if (service.equals("HR")) {
            return iHeartRadioEnabled;
        } else if (service.equals("XM")) {
            return ximalayaEnabled;
        } else if (service.equals("SP")) {
            return spotifyEnabled;
        } else if (service.equals("RR")) {
            return roonReadyEnabled;
        } else if (service.equals("ST")) {
            return soundtrackEnabled;
        } else if (service.equals("QT")) {
            return qingtingEnabled;
        } else if (service.equals("QQ")) {
            return qqMusicEnabled;
        } else if (service.equals("TD")) {
            return tidalEnabled;
        } else if (service.equals("VT")) {
            return vTunerEnabled;
        } else if (service.equals("NPT")) {
            return napsterEnabled;
        } else if (service.equals("ALM")) {
            return aldiEnabled;
        } else if (service.equals("QBZ")) {
            return qobuzEnabled;
        } else if (service.equals("RN")) {
            return radioNetEnabled;
        } else if (service.equals("DZ")) {
            return deezerEnabled;
        } else if (service.equals("LPDZ")) {
            return deezer2Enabled;
        } else if (service.equals("NETEASE")) {
            return neteaseEnabled;
        } else if (service.equals("QQFM")) {
            return qqFmEnabled;
        } else if (service.equals("PM")) {
            return primeEnabled;
        } else if (service.equals("TUN")) {
            return tuneInNewEnabled;
        } else if (service.equals("LPR")) {
            return zentaliaRadioEnabled;
        } else if (service.equals("LPSP")) {
            return zentaliaSpotifyEnabled;
        } else if (service.equals("SM")) {
            return soundMachineEnabled;
        } else if (service.equals("CR")) {
            return calmRadioEnabled;
        } else if (service.equals("SC")) {
            return soundCloudEnabled;
        } else if (service.equals("LPRP")) {
            return radioParadiseEnabled;
        }else if (service.equals("LPPD2")) {
            return pandora2Enabled;
        } else if (service.equals("OPS")) {
            return openStreamEnabled;
        }
        return false;
    }

    /**
     * Builds a MainItem with label, icon and integer key for a code, or returns null for a code it
     * does not know, such as ALX, so callers skip it. Most branches use the browse icon only when
     * both useBrowseIcons and useMuzo2Icons are set; XM and NETEASE need only useBrowseIcons.
     */
    private static MainItem createMainItem(Context context, String service) {
        context.getResources();
        MainItem item = null;
        int id;
        String name;
        int key;
        if (service.equals("PD")) {
            name = SkinUtils.getString("Pandora");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_pandora : R.drawable.sourcemanage_sourcehome_005_selected;
            key = 21;
        } else if (service.equals("TI")) {
            name = SkinUtils.getString("content_TuneIn");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_tunein : R.drawable.sourcemanage_sourcehome_006_selected;
            key = 16;
        } else if (service.equals("DB")) {
            name = SkinUtils.getString("content_DOUBAN");
            id = R.drawable.sourcemanage_sourcehome_007_selected;
            key = 11;
        } else if (service.equals("HR")) {
            name = SkinUtils.getString("iHeartRadio");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_iheartradio : R.drawable.sourcemanage_sourcehome_008_selected;
            key = 17;
        } else if (service.equals("XM")) {
            name = SkinUtils.getString("content_XIMALAYA");
            id = FeatureFlags.useBrowseIcons ? R.drawable.icon_browse_muzo2_ximalaya : R.drawable.sourcemanage_sourcehome_009_selected;
            key = 15;
        } else if (service.equals("SP")) {
            name = SkinUtils.getString("Spotify");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_spotify : R.drawable.sourcemanage_sourcehome_010_default;
            key = 22;
        } else if (service.equals("RR")) {
            name = SkinUtils.getString("RoonReady");
            id = R.drawable.icon_browse_muzo2_roon_ready;
            key = 39;
        } else if (service.equals("ST")) {
            name = SkinUtils.getString("Soundtrack");
            id = R.drawable.icon_browse_muzo2_soundtrack;
            key = 40;
        } else if (service.equals("QT")) {
            name = SkinUtils.getString("qingtingfm_QINGTINGFM");
            id = R.drawable.sourcemanage_sourcehome_011_selected;
            key = 14;
        } else if (service.equals("QQ")) {
            name = SkinUtils.getString("content_QQMusic");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_qq : R.drawable.sourcemanage_sourcehome_012_selected;
            key = 3;
        } else if (service.equals("TD")) {
            name = SkinUtils.getString("TIDAL");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_tidal : R.drawable.sourcemanage_sourcehome_013_selected;
            key = 18;
        } else if (service.equals("VT")) {
            name = SkinUtils.getString("content_vTuner");
            if (FeatureFlags.useInternetRadioName) {
                name = SkinUtils.getString("Internet Radio");
            }
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_vtuner : R.drawable.sourcemanage_sourcehome_018_selected;
            key = 25;
        } else if (service.equals("NPT")) {
            name = SkinUtils.getString("Napster");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_napster : R.drawable.sourcemanage_sourcehome_016_selected;
            key = 23;
        } else if (service.equals("ALM")) {
            name = SkinUtils.getString("Aldi Life Musik");
            id = R.drawable.sourcemanage_sourcehome_aldi_selected;
            key = 31;
        } else if (service.equals("QBZ")) {
            name = SkinUtils.getString("content_Qobuz");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_qobuz : R.drawable.sourcemanage_sourcehome_022_selected;
            key = 27;
        } else if (service.equals("RN")) {
            name = SkinUtils.getString("radio.net");
            id = R.drawable.sourcemanage_sourcehome_025_selected;
            key = 29;
        } else if (service.equals("QQFM")) {
            name = SkinUtils.getString("QQ_FM");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_qqfm : R.drawable.sourcemanage_sourcehome_015_selected;
            key = 24;
        } else if (service.equals("DZ") || service.equals("LPDZ")) {
            name = SkinUtils.getString("Deezer");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_deezer : R.drawable.sourcemanage_sourcehome_024_selected;
            key = service.equals("DZ") ? 28 : 37;
        } else if (service.equals("NETEASE")) {
            name = SkinUtils.getString("content_WANGYIYUN");
            // Only the second lookup's text is kept as the label.
            name = SkinUtils.getString("NewContent_NetEase_CloudMusic");
            id = FeatureFlags.useBrowseIcons ? R.drawable.icon_browse_muzo2_netease : R.drawable.sourcemanage_sourcehome_netease_selected;
            key = 30;
        } else if (service.equals("PM")) {
            name = SkinUtils.getString("primemusic_Amazon_Music");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_amazon_music : R.drawable.prime_music_icon;
            key = 19;
        } else if (service.equals("TUN")) {
            name = SkinUtils.getString("content_TuneIn");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_tunein : R.drawable.tunein_logo_menu_n;
            key = 9;
        } else if (service.equals("LPR")) {
            name = SkinUtils.getString("content_Zentalia_Radio");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_zentalia_radio : R.drawable.sourcemanage_sourcehome_048_selected;
            key = 32;
        } else if (service.equals("LPSP")) {
            name = SkinUtils.getString("content_Zentalia_Spotify");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_spotify : R.drawable.sourcemanage_sourcehome_010_default;
            key = 33;
        } else if (service.equals("SM")) {
            name = SkinUtils.getString("content_SoundMachine");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_sound_machine : R.drawable.sourcemanage_sourcehome_049;
            key = 34;
        } else if (service.equals("CR")) {
            name = SkinUtils.getString("content_Calm_Radio");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_calm_radio : R.drawable.sourcemanage_sourcehome_050;
            key = 35;
        } else if (service.equals("SC")) {
            name = SkinUtils.getString("content_Sound_Cloud");
            id = R.drawable.icon_browse_muzo2_sound_cloud;
            key = 36;
        } else if (service.equals("LPRP")) {
            name = SkinUtils.getString("content_Radio_Paradise");
            id = R.drawable.icon_browse_muzo2_radio_paradise;
            key = 38;
        }  else if (service.equals("LPPD2")) {
            name = SkinUtils.getString("Pandora");
            id = FeatureFlags.useBrowseIcons&& FeatureFlags.useMuzo2Icons ? R.drawable.icon_browse_muzo2_pandora : R.drawable.sourcemanage_sourcehome_005_selected;
            key = 41;
        } else if (service.equals("OPS")) {
            name = SkinUtils.getString("NewContent_Open_Network_Stream");
            id = R.drawable.select_icon_menu_openstreamlink;
            key = 999;
        }else {
            return null;
        }


        item = new MainItem();
        item.Name = name;
        item.Key = key;
        item.icon_ID = id;

        return item;
    }

    /**
     * Puts the items whose keys appear in OpenMusicSourceAction.getOpenSources first, in that
     * list's order, and marks them open, then appends the items still not open in their own order.
     * With no keys the items are copied unchanged; null or empty input gives an empty list.
     * Example: closed items 16, 22, 18 with open keys 22, 16 give 22, 16, 18, with 22 and 16 now
     * open.
     */
    private static List<MainItem> sortMainItems(List<MainItem> items) {
        List<MainItem> list = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return list;
        }
        ArrayList<Integer> keys = OpenMusicSourceAction.getOpenSources();
        if (keys != null && keys.size() > 0) {
            for (Integer key : keys) {
                for (MainItem item : items) {
                    if (key == item.Key) {
                        // This changes the caller's item objects, so the open flag follows the
                        // open-source list as well as the preference; a key listed twice adds its
                        // item twice.
                        item.bOpen = true;
                        list.add(item);
                    }
                }
            }

            // Second pass: only items whose open flag is still false are appended.
            for (MainItem item : items) {
                if (!item.bOpen) {
                    list.add(item);
                }
            }
        } else {
            list.addAll(items);
        }
        return list;
    }

    /**
     * Orders menu items by getOpenSources. Unlike sortMainItems, when that list is non-empty only
     * items whose keys appear in it are kept, in its order; with no keys the items are copied as
     * given.
     */
    private static List<MenuSlideItem> sortMenuItems(List<MenuSlideItem> items) {
        List<MenuSlideItem> list = new ArrayList<>();
        if (items == null && items.size() == 0) {
            return list;
        }

        ArrayList<Integer> keys = OpenMusicSourceAction.getOpenSources();

        if (keys != null && keys.size() > 0) {
            for (Integer key : keys) {
                for (MenuSlideItem item : items) {
                    if (key == item.Key) {
                        list.add(item);
                    }
                }
            }
        } else {
            list.addAll(items);
        }
        return list;
    }

    /**
     * Returns a new list without the items whose key is in keys, leaving the input unchanged. Null
     * or empty input returns null rather than an empty list, and with no keys every item is
     * copied. Example: keys 9, 16, 19 with removeItems(list, 16) give 9, 19.
     */
    public static List<MainItem> removeItems(List<MainItem> list, int... keys) {
        if (list == null || list.size() == 0) return null;

        List<MainItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MainItem item = list.get(i);
            if (!containsKey(item.Key, keys)) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Builds side-menu entries for the open items only, in getAvailableItems order, then orders
     * and filters them with sortMenuItems. A null context falls back to the application context; a
     * null list from getAvailableItems yields an empty result and leaves allEnabled true.
     */
    public static List<MenuSlideItem> getMenuItems(Context context) {
        if (context == null) context = WAApplication.instance.getApplicationContext();
        if (context == null) return null;

        List<MainItem> list = getAvailableItems(context);

        List<MenuSlideItem> menuItems = new ArrayList<>();
        boolean all = true;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MainItem item = list.get(i);

                if (!item.bOpen) {
                    all = false;
                    continue;
                }
                // buildMenuItem runs for every open item and its result is replaced by
                // buildMenuItemAlt when useMuzo2Icons is set. Key 999 has a branch only in
                // buildMenuItemAlt, so without that flag it gets null and is skipped.
                MenuSlideItem menuItem = buildMenuItem(context, item);
                if (FeatureFlags.useMuzo2Icons) {
                    menuItem = buildMenuItemAlt(context, item);
                }
                if (menuItem != null) {
                    // The key is copied so sortMenuItems can match the entry against the
                    // open-source keys.
                    menuItem.Key = item.Key;
                    menuItems.add(menuItem);
                }
            }
        }

        allEnabled = all;
        return sortMenuItems(menuItems);
    }

    /**
     * Builds the service items offered for the current device. Each listed code must pass the
     * MusicService description and isServiceSupported, then firmware-release rules drop some keys
     * and sortMainItems orders the rest. Returns null with no context or an empty code list.
     */
    public static List<MainItem> getAvailableItems(Context context) {
        if (context == null) context = WAApplication.instance.getApplicationContext();
        if (context == null) return null;

        DeviceItem current = WAApplication.instance.currentDevice;
        // Runs on every call, so switching the current device rebuilds the list each time; a
        // device whose uuid is null never triggers a rebuild while listedDevice is still null,
        // because TextUtils.equals treats two nulls as equal.
        if (FeatureFlags.listServicesFromDevice && current != null && !TextUtils.equals(current.uuid, listedDevice)) {
            listedDevice = current.uuid;
            listServices();
        }
        // An empty list, as buildEnabledList can leave before the NETEASE append, returns null
        // here, which loadMainItems treats as its fallback case.
        if (TextUtils.isEmpty(enabledServices)) return null;
        String[] items = enabledServices.split(",");
        if (items.length == 0) return null;

        List<MainItem> mainItems = new ArrayList<>();
        // The service description is parsed from JSON again on each call.
        MusicService services = JsonUtils.fromJson(MusicService.getMusicServiceInfo(), MusicService.class);

        for (int i = 0; i < items.length; i++) {
            String service = items[i];
            // A code MusicService rejects is also removed from the shared enabledServices, so
            // later calls and containsService stop seeing it until listServices rebuilds the list;
            // removing is possible mid-loop because items is a separate array. Codes keyToId does
            // not map, such as QQFM and ALX, give -1, which removeService ignores.
            boolean isSupport = MusicService.isSupportMusicService(services, keyToId(service));
            if (!isSupport) {
                removeService(keyToId(service));
                continue;
            }
            MainItem item = createMainItem(context, service);
            // Passing null makes isServiceSupported check the current device.
            if (item != null && isServiceSupported(null, item.Key)) {
                item.bOpen = isOpen(context, service);
                item.bVisible = true;
                item.bEnable = true;
                mainItems.add(item);
            }
        }

        DeviceItem item = WAApplication.instance.currentDevice;
        // With useInternetRadioName, a release below 20190710 drops key 28 (DZ); any parse failure
        // here is caught and ignored.
        if (FeatureFlags.useInternetRadioName && item != null
                && item.devStatus != null
                && !TextUtils.isEmpty(item.devStatus.release)) {
            try {
                if (Integer.parseInt(item.devStatus.release) < 20190710) {
                    // removeItems returns null for an empty list; the later removeItems calls and
                    // sortMainItems accept null, so the result is then an empty list.
                    mainItems = LocalMusicUtils.removeItems(mainItems, 28);
                }
            } catch (Exception e) {
            }
        }

        // Without a current device, status or release string, the remaining release rules are
        // skipped and the items are only sorted.
        if (item == null || item.devStatus == null || TextUtils.isEmpty(item.devStatus.release)) {
            return sortMainItems(mainItems);
        }

        try {
            int val = Integer.parseInt(item.devStatus.release);
            // A release below 20190710 drops PM (19).
            if (val < 20190710) {
                mainItems = LocalMusicUtils.removeItems(mainItems, 19);
            }

            // Keeps at most one of keys 9 and 16. Key 9 (TUN) survives only when supportNewTuneIn
            // is on, the device supports key 9 and the release is at least 20191120; then key 16
            // (TI) is dropped if TUN is listed. Example: release 20191201 with key 9 supported
            // keeps TUN and drops TI, while 20190801 drops TUN.
            if (FeatureFlags.supportNewTuneIn) {
                if (isServiceSupported(null, 9) && val >= 20191120) {
                    if (containsService("TUN")) {
                        mainItems = LocalMusicUtils.removeItems(mainItems, 16);
                    }
                } else {
                    mainItems = LocalMusicUtils.removeItems(mainItems, 9);
                }
            } else {
                mainItems = LocalMusicUtils.removeItems(mainItems, 9);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return sortMainItems(mainItems);
    }

    /**
     * Returns whether the first item whose getServiceName matches serviceName, ignoring case, is
     * closed; a null list is replaced by getAvailableItems. No list, an empty name or no match all
     * return true. Keys getServiceName maps to "", such as 3, 11, 29, 30 and 999, never match and
     * so read as closed.
     */
    public static boolean isServiceClosed(String serviceName, List<MainItem> list) {
        if (list == null) list = getAvailableItems(AppContext.context);
        if (list == null || TextUtils.isEmpty(serviceName)) return true;

        for (MainItem item : list) {
            if (item == null || !serviceName.equalsIgnoreCase(getServiceName(item.Key))) {
                continue;
            }
            return !item.bOpen;
        }

        return true;
    }

    /**
     * Lists the alarm sources to offer for a device in a fixed order. Most entries need only their
     * code in enabledServices; the TUN/TI, CR, PD/LPPD2 and DZ/LPDZ entries also consult the
     * device. Service entries use type 2 and the home-share entry type 3, and each gets a drawable
     * name for its icon.
     */
    public static List<AlarmSourceItem> buildAlarmSources(Context context, DeviceItem deviceItem) {
        List<AlarmSourceItem> list = new ArrayList<>();
        // HR, NPT and TD need only their code in the current list, with no device check.
        if (containsService("HR")) {
            AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("iHeartRadio"), 2, "iHeartRadio");
            item.setIcon("icon_browse_muzo2_iheartradio");
            list.add(item);
        }

        if (containsService("NPT")) {
            AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("Napster"), 2, "Rhapsody");
            item.setIcon("icon_browse_muzo2_napster");
            list.add(item);
        }
        // SP is offered only with spotifyAlarmEnabled set and hideSpotifyAlarm clear, on top of SP
        // being listed.
        if (!FeatureFlags.hideSpotifyAlarm && FeatureFlags.spotifyAlarmEnabled && containsService("SP")) {
            AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("Spotify"), 2, "SPOTIFY");
            item.setIcon("icon_browse_muzo2_spotify");
            list.add(item);
        }

        if (containsService("TD")) {
            AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("TIDAL"), 2, "Tidal");
            item.setIcon("icon_browse_muzo2_tidal");
            list.add(item);
        }

        try {
            // New TuneIn is offered only when the device reports key 9, the release is at least
            // 20191120, TUN is listed and TuneInManager accepts the device. If the device
            // qualifies but TUN is missing or rejected, no TuneIn source is added. Classic TuneIn
            // is used only when the device does not qualify. With supportNewTuneIn set and a null
            // deviceItem or devStatus, neither is added. A release that does not parse skips TuneIn, and the
            // remaining sources are still checked.
            if (FeatureFlags.supportNewTuneIn) {
                if (deviceItem != null && deviceItem.devStatus != null) {
                    int release = Integer.parseInt(deviceItem.devStatus.release);
                    if (isServiceAvailable(9, deviceItem) && release >= 20191120) {
                        if (containsService("TUN") && TuneInManager.INSTANCE.supportsNewTuneIn(deviceItem)) {
                            AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("content_TuneIn"), 2, "newTuneIn");
                            item.setIcon("icon_browse_muzo2_tunein");
                            list.add(item);
                        }
                    } else if (containsService("TI")) {
                        AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("content_TuneIn"), 2, "TuneIn");
                        item.setIcon("icon_browse_muzo2_tunein");
                        list.add(item);
                    }
                }
            } else if (containsService("TI")) {
                AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("content_TuneIn"), 2, "TuneIn");
                item.setIcon("icon_browse_muzo2_tunein");
                list.add(item);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // DB, XM and QT, like HR, depend only on their codes being listed; the static steps and
        // listServices often remove them.
        if (containsService("DB")) {
            AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("content_DOUBAN"), 2, "Douban");
            item.setIcon("sourcemanage_sourcehome_007_selected");
            list.add(item);
        }
        if (containsService("XM")) {
            AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("content_XIMALAYA"), 2, "Ximalaya");
            item.setIcon("icon_browse_muzo2_ximalaya");
            list.add(item);
        }
        if (containsService("QT")) {
            AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("qingtingfm_QINGTINGFM"), 2, "Qingtingfm");
            item.setIcon("sourcemanage_sourcehome_011_selected");
            list.add(item);
        }

        // CR also needs supportsNewStreamVersion to accept the device; deviceItem is passed on as
        // given, null included.
        if (containsService("CR") && CalmRadioManager.INSTANCE.supportsNewStreamVersion(deviceItem)) {
            AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("content_Calm_Radio"), 2, "CalmRadio");
            item.setIcon("icon_browse_muzo2_calm_radio");
            list.add(item);
        }

        if (containsService("SC")) {
            AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("content_Sound_Cloud"), 2, "SoundCloud");
            item.setIcon("icon_browse_muzo2_sound_cloud");
            list.add(item);
        }

        // && binds tighter than ||, so this reads (PD listed and key 21 supported) or (LPPD2
        // listed and key 41 supported). A null deviceItem makes isServiceSupported use the current
        // device. One entry is added either way, named for key 41 whenever key 41 is supported.
        if (containsService("PD") && LocalMusicUtils.isServiceSupported(deviceItem, 21)
                || containsService("LPPD2") && LocalMusicUtils.isServiceSupported(deviceItem, 41)) {
            boolean isPan2 = LocalMusicUtils.isServiceSupported(deviceItem, 41);
            AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("Pandora"), 2, isPan2?"Pandora2" : "Pandora");
            item.setIcon("icon_browse_muzo2_pandora");
            list.add(item);
        }

        // By operator precedence deezerAlarmEnabled gates only the DZ half; LPDZ listed with key
        // 37 supported adds the entry without that flag. The entry is named for key 37 whenever
        // key 37 is supported.
        if (FeatureFlags.deezerAlarmEnabled && containsService("DZ") && LocalMusicUtils.isServiceSupported(deviceItem, 28)
                || containsService("LPDZ") && LocalMusicUtils.isServiceSupported(deviceItem, 37)) {
            boolean isDeezer2 = LocalMusicUtils.isServiceSupported(deviceItem, 37);
            AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("Deezer"), 2, isDeezer2?"Deezer2" : "Deezer");
            item.setIcon("icon_browse_muzo2_deezer");
            list.add(item);
        }


        // The home-share entry needs at least one registered UPnP device and both
        // hideHomeMusicShare and hideUpnpAlarm clear; its icon name is empty.
        if (!FeatureFlags.hideHomeMusicShare && UpnpDeviceRegistry.getInstance().getDeviceCount() > 0 && !FeatureFlags.hideUpnpAlarm) {
            AlarmSourceItem item = new AlarmSourceItem(SkinUtils.getString("mymusic_Home_Music_Share"), 3, "UPnPServer");
            item.setIcon("");
            list.add(item);
        }

        return list;
    }

    /**
     * Maps a code to its integer key, the inverse of keyToCode except that QQFM, ALX and unknown
     * codes give -1.
     */
    private static int keyToId(String service) {
        if (service.equals("PD")) {
            return 21;
        } else if (service.equals("TI")) {
            return 16;
        } else if (service.equals("TUN")) {
            return 9;
        } else if (service.equals("PM")) {
            return 19;
        } else if (service.equals("DB")) {
            return 11;
        } else if (service.equals("HR")) {
            return 17;
        } else if (service.equals("XM")) {
            return 15;
        } else if (service.equals("SP")) {
            return 22;
        } else if (service.equals("RR")) {
            return 39;
        } else if (service.equals("ST")) {
            return 40;
        } else if (service.equals("QT")) {
            return 14;
        } else if (service.equals("QQ")) {
            return 3;
        } else if (service.equals("TD")) {
            return 18;
        } else if (service.equals("VT")) {
            return 25;
        } else if (service.equals("NPT")) {
            return 23;
        } else if (service.equals("ALM")) {
            return 31;
        } else if (service.equals("QBZ")) {
            return 27;
        } else if (service.equals("RN")) {
            return 29;
        } else if (service.equals("DZ")) {
            return 28;
        } else if (service.equals("LPDZ")) {
            return 37;
        } else if (service.equals("NETEASE")) {
            return 30;
        } else if (service.equals("LPR")) {
            return 32;
        } else if (service.equals("LPSP")) {
            return 33;
        } else if (service.equals("SM")) {
            return 34;
        } else if (service.equals("CR")) {
            return 35;
        } else if (service.equals("SC")) {
            return 36;
        } else if (service.equals("LPRP")) {
            return 38;
        } else if (service.equals("LPPD2")) {
            return 41;
        } else if (service.equals("OPS")) {
            return 999;
        }

        return -1;
    }

    /**
     * Decides whether a device supports a key, using the current device when item is null and
     * returning false when there is none. Keys 30, 31, 32, 38 and 999 are always supported; 33,
     * 34, 35, 36, 39 and 40 follow the services-capability object and are false without it. The
     * remaining keys go to the stream-bit test at the end.
     */
    public static boolean isServiceSupported(DeviceItem item, int key) {
        if (item == null) {
            item = WAApplication.instance.currentDevice;
        }
        if (item == null) {
            return false;
        }

        if (key == 31 || key == 32) {
            return true;
        }

        if (key == 30) {
            return true;
        }

        if (key == 33) {
            return item.getServicesCapability() != null && item.getServicesCapability().isSupportZentaliaSpotify();
        }
        if (key == 39) {
            return item.getServicesCapability() != null && item.getServicesCapability().isSupportRoonReady();
        }
        if (key == 40) {
            return item.getServicesCapability() != null && item.getServicesCapability().isSupportSoundtrack();
        }
        if (key == 34) {
            return item.getServicesCapability() != null && item.getServicesCapability().isSupportSoundMachine();
        }
        if (key == 35) {
            return item.getServicesCapability() != null && item.getServicesCapability().isSupportCalmRadio();
        }
        if (key == 36) {
            return item.getServicesCapability() != null && item.getServicesCapability().isSupportSoundCloud();
        }
        if (key == 38) {
            return true;
        }
        // A device reporting Deezer2 support swaps key 28 for 37; the Pandora2 check below
        // likewise swaps 21 for 41. Without that capability both keys of a pair go to the
        // stream-bit test.
        if (item.getServicesCapability() != null && item.getServicesCapability().isSupportDeezer2()) {
            if (key == 28) {
                return false;
            } else if (key == 37) {
                return true;
            }
        }
        if (item.getServicesCapability() != null && item.getServicesCapability().isSupportPandora2()) {
            if (key == 21) {
                return false;
            } else if (key == 41) {
                return true;
            }
        }

        // 999 is reached only after the Deezer2 and Pandora2 branches, which return just for keys
        // 21, 28, 37 and 41, so it is always supported.
        if (key == 999) {
            return true;
        }

        // Keys reaching this point read item.devStatus, so a device with no status must not get
        // here.
        DeviceProperty property = item.devStatus;
        int streams = property.streams;
        int plm_support = property.plm_support;
        int capability = property.capability;
        int keys = property.streamAll;

        // streamAll is -1 when the device only reports streams
        if (keys != -1) {
            // MenuBarUtils.supportsCapability decides from capability, plm_support and the chosen
            // stream bits; a false result falls through to false below.
            MenuBarCapability menuBarCapability = new MenuBarCapability(capability, plm_support, keys);
            if (MenuBarUtils.supportsCapability(menuBarCapability, key)) {
                return true;
            }
        } else {
            MenuBarCapability menuBarCapability = new MenuBarCapability(capability, plm_support, streams);
            if (MenuBarUtils.supportsCapability(menuBarCapability, key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks a key against the device's stream bits alone, without the fixed answers and
     * capability-object checks of isServiceSupported. A null item returns true here, whereas
     * isServiceSupported falls back to the current device; key 31 is always available.
     * buildAlarmSources uses it for key 9.
     */
    public static boolean isServiceAvailable(int key, DeviceItem item) {
        if (item == null) {
            return true;
        }
        if (key == 31) {
            return true;
        }

        // For a non-null item devStatus is read at once, so it must be set.
        DeviceProperty property = item.devStatus;
        int streams = property.streams;
        int plm_support = property.plm_support;
        int capability = property.capability;
        int keys = property.streamAll;

        if (keys != -1) {
            MenuBarCapability menuBarCapability = new MenuBarCapability(capability, plm_support, keys);
            if (MenuBarUtils.supportsCapability(menuBarCapability, key)) {
                return true;
            }
        } else {
            MenuBarCapability menuBarCapability = new MenuBarCapability(capability, plm_support, streams);
            if (MenuBarUtils.supportsCapability(menuBarCapability, key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps a key to the code used in enabledServices and as the preference key; unknown keys give
     * "", which removeService matches against nothing and saveOpenStatus skips.
     */
    private static String keyToCode(int key) {
        String service = "";
        switch (key) {
            case 21:
                service = "PD";
                break;
            case 41:
                service = "LPPD2";
                break;
            case 16:
                service = "TI";
                break;
            case 9:
                service = "TUN";
                break;
            case 19:
                service = "PM";
                break;
            case 11:
                service = "DB";
                break;
            case 17:
                service = "HR";
                break;
            case 15:
                service = "XM";
                break;
            case 22:
                service = "SP";
                break;
            case 39:
                service = "RR";
                break;
            case 40:
                service = "ST";
                break;
            case 14:
                service = "QT";
                break;
            case 3:
                service = "QQ";
                break;
            case 18:
                service = "TD";
                break;
            case 25:
                service = "VT";
                break;
            case 23:
                service = "NPT";
                break;
            case 31:
                service = "ALM";
                break;
            case 27:
                service = "QBZ";
                break;
            case 29:
                service = "RN";
                break;
            case 28:
                service = "DZ";
                break;
            case 37:
                service = "LPDZ";
                break;
            case 30:
                service = "NETEASE";
                break;
            case 24:
                service = "QQFM";
                break;
            case 32:
                service = "LPR";
                break;
            case 33:
                service = "LPSP";
                break;
            case 34:
                service = "SM";
                break;
            case 35:
                service = "CR";
                break;
            case 36:
                service = "SC";
                break;
            case 38:
                service = "LPRP";
                break;
            case 999:
                service = "OPS";
                break;
            default:
                break;
        }
        return service;
    }

    /**
     * Linear search over the varargs; a null or empty array contains nothing, so removeItems with
     * no keys removes nothing.
     */
    private static boolean containsKey(int key, int... items) {
        if (items == null || items.length == 0) return false;
        for (int i = 0; i < items.length; i++) {
            if (items[i] == key) return true;
        }
        return false;
    }

    /**
     * Checks the shared list at call time for an exact, case-sensitive token, so codes removed by
     * getAvailableItems are no longer found.
     */
    private static boolean containsService(String service) {
        if (TextUtils.isEmpty(enabledServices) || TextUtils.isEmpty(service)) {
            return false;
        }
        String[] items = enabledServices.split(",");
        for (int i = 0; i < items.length; i++) {
            if (service.equals(items[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests a fixed literal, which is never empty, so it always returns true.
     */
    private static boolean hasServiceList() {
        return !TextUtils.isEmpty("TUN,TI,HR,SP,QQ,TD,NPT,QBZ,PM,ALX");
    }

    /**
     * Drops every token equal to the key's code from enabledServices and keeps the others in
     * order. Keys at or below zero and an empty or blank list leave it unchanged, and a key
     * keyToCode does not know matches nothing. Example: "TUN,TI,HR" with key 16 (TI) becomes
     * "TUN,HR".
     */
    private static void removeService(int key) {
        if (key <= 0) return;
        if (TextUtils.isEmpty(enabledServices) || TextUtils.isEmpty(enabledServices.trim())) {
            return;
        }
        String code = keyToCode(key);
        String[] items = enabledServices.trim().split(",");
        StringBuilder buffer = new StringBuilder();
        for (String service : items) {
            // Tokens are trimmed only for the comparison and kept tokens are appended as they
            // were; empty tokens, as from a leading comma, are dropped.
            if (!TextUtils.isEmpty(service) && !TextUtils.equals(code, service.trim())) {
                buffer.append(service).append(",");
            }
        }
        if (buffer.length() > 0) {
            // Removes the comma appended after the last kept token.
            buffer.deleteCharAt(buffer.length() - 1);
            enabledServices = buffer.toString();
        }

    }

    /**
     * Lists codes for the keys the current device supports, in this array's order. Keys 9, 30, 31
     * and 999 are never included. Amazon Music (19) is, so that supportPrimeMusic and the release
     * check of getAvailableItems act on the speaker's own list as on the fixed one. Returns "" when
     * none are supported.
     */
    private static String buildEnabledList() {
        StringBuffer buffer = new StringBuffer("");
        int[] keys = {
                21, 16, 11, 17,
                15, 22,
                14, 3, 18, 25, 23,
                27, 29, 28, 37, 24,
                32, 33, 34, 35, 36, 38, 41, 39, 40, 19,
        };

        for (int i = 0; i < keys.length; i++) {
            if (LocalMusicUtils.isServiceSupported(null, keys[i])) {
                buffer.append(keyToCode(keys[i]) + ",");
            }
        }
        String ret = buffer.toString();
        // Drops the trailing comma; example: keys 16 and 22 supported give "TI,SP," and then
        // "TI,SP".
        return ret.endsWith(",") ? ret.substring(0, ret.length() - 1) : ret;
    }

    /**
     * Stores each item's open state under its code in the language-specific file, where isOpen
     * reads it back. Items whose key has no code are skipped; a null or empty list writes nothing
     * and sends no reload.
     */
    public static void saveOpenStatus(Context context, List<MainItem> list) {
        if (list == null || list.size() == 0) return;
        SharedPreferences shared = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        for (int i = 0; i < list.size(); i++) {
            MainItem item = list.get(i);
            boolean bOpen = item.bOpen;
            String service = keyToCode(item.Key);
            if (!TextUtils.isEmpty(service)) {
                editor.putBoolean(service, bOpen);
            }
        }
        // commit writes before returning, and only then are favorite listeners told to reload.
        editor.commit();
        FavoriteObservable.getInstance().notifyReload();
    }

    public static void setAlexaEnabled(Context context, boolean enabled) {
        SharedPreferences shared = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("AMAZON_ALEXA", enabled);
        // apply writes to disk in the background, unlike the commit in saveOpenStatus; reads from
        // the same SharedPreferences object see the new value at once.
        editor.apply();
    }

    /**
     * A saved preference always wins; only a code never saved falls back to getDefaultOpen, and an
     * empty code reads as closed.
     */
    private static boolean isOpen(Context context, String service) {
        if (TextUtils.isEmpty(service)) return false;
        SharedPreferences shared = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return shared.getBoolean(service, getDefaultOpen(service));
    }

    /**
     * Builds a side-menu entry with icon, label and tag string for a key; keys with no branch
     * here, including 999, give null, which getMenuItems skips.
     */
    private static MenuSlideItem buildMenuItem(Context context, MainItem item) {
        context.getResources();
        MenuSlideItem menuItem = null;
        if (item.Key == 21) {
            String text = SkinUtils.getString("Pandora");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_pandora, text, "pandora");

        } else if (item.Key == 16) {
            String text = SkinUtils.getString("content_TuneIn");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_tune, text, "TuneIn");

        } else if (item.Key == 11) {
            String text = SkinUtils.getString("content_DOUBAN");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_douban, text, "douban");

        } else if (item.Key == 15) {
            String text = SkinUtils.getString("content_XIMALAYA");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_ximalaya, text, "Ximalaya");

        } else if (item.Key == 3) {
            String text = SkinUtils.getString("content_QQMusic");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_qqplayer, text, "QQPlayer");

        } else if (item.Key == 17) {
            String text = SkinUtils.getString("iheartradio_iHeartRadio");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_iheartradio, text, "IHeartRadio");

        } else if (item.Key == 14) {
            String text = SkinUtils.getString("qingtingfm_QINGTINGFM");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_qingting, text, "Qingtingfm");

        } else if (item.Key == 22) {
            String text = SkinUtils.getString("Spotify");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_spotify, text, "spotify");

        } else if (item.Key == 39) {
            String text = SkinUtils.getString("RoonReady");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_roon_ready, text, "RoonReady");

        } else if (item.Key == 40) {
            String text = SkinUtils.getString("Soundtrack");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_soundtrack, text, "Soundtrack");

        } else if (item.Key == 18) {
            String text = SkinUtils.getString("TIDAL");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_tidal, text, "TiDal");

        } else if (item.Key == 25) {
            String text = SkinUtils.getString("content_vTuner");
            if (FeatureFlags.useInternetRadioName) {
                text = SkinUtils.getString("Internet Radio");
            }
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_vtuner, text, "vTuner");

        } else if (item.Key == 23) {
            // The label is a literal here, not a SkinUtils lookup.
            String text = "Napster";
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_rhapsody, text, "Rhapsody");

        } else if (item.Key == 31) {
            String text = SkinUtils.getString("Aldi Life Musik");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_aldi, text, "Aldi Life Muisk");

        } else if (item.Key == 27) {
            String text = SkinUtils.getString("content_Qobuz");
            menuItem = new MenuSlideItem(R.drawable.selector_icon_menu_qobuz, text, "Qobuz");

        } else if (item.Key == 29) {
            String text = SkinUtils.getString("radio.net");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_radionet, text, "radiode");

        } else if (item.Key == 28) {
            String text = SkinUtils.getString("Deezer");
            menuItem = new MenuSlideItem(R.drawable.selector_icon_menu_deezer, text, "deezer");

        } else if (item.Key == 37) {
            String text = SkinUtils.getString("Deezer");
            menuItem = new MenuSlideItem(R.drawable.selector_icon_menu_deezer, text, "deezer2");

        } else if (item.Key == 24) {
            String text = SkinUtils.getString("QQ_FM");
            menuItem = new MenuSlideItem(R.drawable.selector_icon_menu_qqfm, text, "QQFM");

        } else if (item.Key == 30) {
            String text = SkinUtils.getString("content_WANGYIYUN");
            text = SkinUtils.getString("NewContent_NetEase_CloudMusic");
            menuItem = new MenuSlideItem(R.drawable.sourcemanage_sourcehome_netease_selected, text, "NetEase");

        } else if (item.Key == 19) {
            String text = SkinUtils.getString("primemusic_Amazon_Music");
            menuItem = new MenuSlideItem(R.drawable.prime_music_icon, text, "Prime");

        } else if (item.Key == 9) {
            String text = SkinUtils.getString("content_TuneIn");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_tune, text, "newTuneIn");

        } else if (item.Key == 32) {
            String text = SkinUtils.getString("content_Zentalia_Radio");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_zentalia_radio, text, "Internet Radio");

        } else if (item.Key == 33) {
            String text = SkinUtils.getString("content_Zentalia_Spotify");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_spotify, text, "Zentalia Spotify");

        } else if (item.Key == 34) {
            String text = SkinUtils.getString("content_SoundMachine");
            menuItem = new MenuSlideItem(R.drawable.sourcemanage_sourcehome_049, text, "SoundMachine");
        } else if (item.Key == 35) {
            String text = SkinUtils.getString("content_Calm_Radio");
            menuItem = new MenuSlideItem(R.drawable.sourcemanage_sourcehome_050, text, "Calm Radio");
        } else if (item.Key == 36) {
            String text = SkinUtils.getString("content_Sound_Cloud");
            menuItem = new MenuSlideItem(R.drawable.sourcemanage_sourcehome_051, text, "Sound Cloud");
        } else if (item.Key == 38) {
            String text = SkinUtils.getString("content_Radio_Paradise");
            menuItem = new MenuSlideItem(R.drawable.sourcemanage_sourcehome_052, text, "RadioParadise");
        } else if (item.Key == 41) {
            String text = SkinUtils.getString("Pandora");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_pandora, text, "pandora2");
        }

        return menuItem;
    }

    /**
     * The variant getMenuItems uses when useMuzo2Icons is set, with browse-style icons for most
     * keys and a branch for 999; keys it lacks give null.
     */
    private static MenuSlideItem buildMenuItemAlt(Context context, MainItem item) {
        context.getResources();
        MenuSlideItem menuItem = null;
        if (item.Key == 21) {
            String text = SkinUtils.getString("Pandora");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_pandora, text, "pandora");

        } else if (item.Key == 16) {
            String text = SkinUtils.getString("content_TuneIn");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_tunein, text, "TuneIn");

        } else if (item.Key == 3) {
            String text = SkinUtils.getString("content_QQMusic");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_qq, text, "QQPlayer");

        } else if (item.Key == 17) {
            String text = SkinUtils.getString("iheartradio_iHeartRadio");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_iheartradio, text, "IHeartRadio");

        } else if (item.Key == 22) {
            String text = SkinUtils.getString("Spotify");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_spotify, text, "spotify");

        } else if (item.Key == 39) {
            String text = SkinUtils.getString("RoonReady");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_roon_ready, text, "RoonReady");

        } else if (item.Key == 40) {
            String text = SkinUtils.getString("Soundtrack");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_soundtrack, text, "Soundtrack");

        } else if (item.Key == 18) {
            String text = SkinUtils.getString("TIDAL");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_tidal, text, "TiDal");

        } else if (item.Key == 25) {
            String text = SkinUtils.getString("content_vTuner");
            if (FeatureFlags.useInternetRadioName) {
                text = SkinUtils.getString("Internet Radio");
            }
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_vtuner, text, "vTuner");

        } else if (item.Key == 23) {
            String text = "Napster";
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_napster, text, "Rhapsody");

        } else if (item.Key == 27) {
            String text = SkinUtils.getString("content_Qobuz");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_qobuz, text, "Qobuz");

        } else if (item.Key == 28) {
            String text = SkinUtils.getString("Deezer");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_deezer, text, "deezer");

        } else if (item.Key == 37) {
            String text = SkinUtils.getString("Deezer");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_deezer, text, "deezer2");

        } else if (item.Key == 19) {
            String text = SkinUtils.getString("primemusic_Amazon_Music");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_amazon_music, text, "Prime");

        } else if (item.Key == 9) {
            String text = SkinUtils.getString("content_TuneIn");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_tunein, text, "newTuneIn");

        } else if (item.Key == 32) {
            String text = SkinUtils.getString("content_Zentalia_Radio");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_zentalia_radio, text, "Internet Radio");

        } else if (item.Key == 33) {
            String text = SkinUtils.getString("content_Zentalia_Spotify");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_spotify, text, "Zentalia Spotify");

        } else if (item.Key == 34) {
            String text = SkinUtils.getString("content_SoundMachine");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_sound_machine, text, "SoundMachine");
        } else if (item.Key == 35) {
            String text = SkinUtils.getString("content_Calm_Radio");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_calm_radio, text, "Calm Radio");
        } else if (item.Key == 36) {
            String text = SkinUtils.getString("content_Sound_Cloud");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_sound_cloud, text, "Sound Cloud");
        } else if (item.Key == 38) {
            String text = SkinUtils.getString("content_Radio_Paradise");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_radio_paradise, text, "RadioParadise");
        } else if (item.Key == 41) {
            String text = SkinUtils.getString("Pandora");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_pandora, text, "pandora2");
        }else if (item.Key == 29) {
            String text = SkinUtils.getString("radio.net");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_radionet, text, "radiode");

        } else if (item.Key == 24) {
            String text = SkinUtils.getString("QQ_FM");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_qqfm, text, "QQFM");

        } else if (item.Key == 30) {
            String text = SkinUtils.getString("content_WANGYIYUN");
            text = SkinUtils.getString("NewContent_NetEase_CloudMusic");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_netease, text, "NetEase");

        } else if (item.Key == 31) {
            String text = SkinUtils.getString("Aldi Life Musik");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_aldi, text, "Aldi Life Muisk");

        } else if (item.Key == 14) {
            String text = SkinUtils.getString("qingtingfm_QINGTINGFM");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_qingting, text, "Qingtingfm");

        } else if (item.Key == 11) {
            String text = SkinUtils.getString("content_DOUBAN");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_douban, text, "douban");

        } else if (item.Key == 15) {
            String text = SkinUtils.getString("content_XIMALAYA");
            menuItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_ximalaya, text, "Ximalaya");

        } else if (item.Key == 999) {
            String text = SkinUtils.getString("NewContent_Open_Network_Stream");
            menuItem = new MenuSlideItem(R.drawable.select_icon_menu_openstreamlink, text, "OpenStream");
        }


        return menuItem;
    }

    /**
     * Gives the name isServiceClosed compares against; keys without a case, such as 3, 11, 29, 30
     * and 999, give "".
     */
    public static String getServiceName(int key) {
        String name = "";
        switch (key) {
            case 21:
                name = "Pandora";
                break;
            case 19:
                name = "Prime";
                break;
            case 16:
                name = "TuneIn";
                break;
            case 9:
                name = "newTuneIn";
                break;
            case 15:
                name = "Ximalaya";
                break;
            case 17:
                name = "iHeartRadio";
                break;
            case 22:
                name = "SPOTIFY";
                break;
            case 14:
                name = "Qingtingfm";
                break;
            case 18:
                name = "Tidal";
                break;
            case 28:
                name = "Deezer";
                break;
            case 25:
                name = "vTuner";
                break;
            case 23:
                name = "Rhapsody";
                break;
            case 31:
                name = "AldiLife";
                break;
            case 27:
                name = "Qobuz";
                break;
            case 24:
                name = "QQFM";
                break;
            case 32:
                name = "Zentalia Radio";
                break;
            case 33:
                name = "ZentaliaSpotify";
                break;
            case 34:
                name = "SoundMachine";
                break;
            case 35:
                name = "CalmRadio";
                break;
            case 36:
                name = "SoundCloud";
                break;
            case 38:
                name = "RadioParadise";
                break;
            case 41:
                name = "Pandora2";
                break;
            case 37:
                name = "Deezer2";
                break;
            case 39:
                name = "Roon";
                break;
            case 40:
                name = "Soundtrack";
                break;
        }
        return name;
    }

    // The names the callers use for the methods above.

    public static List<MainItem> getMainItems(Context context) {
        return loadMainItems(context);
    }

    public static List<MenuSlideItem> getServiceItems(Context context) {
        return getMenuItems(context);
    }

    public static List<AlarmSourceItem> getAlarmSources(Context context, DeviceItem deviceItem) {
        return buildAlarmSources(context, deviceItem);
    }

    public static String getSourceName(int key) {
        return getServiceName(key);
    }

    /**
     * True only when the named service is in the list and open; a name that matches no item gives
     * false.
     */
    public static boolean containsSource(String serviceName, List<MainItem> list) {
        return !isServiceClosed(serviceName, list);
    }

    public static boolean isAlexaAvailable(Context context) {
        return isAlexaEnabled(context);
    }
}
