/*
 * Shows a bottom-anchored popup menu of actions for the track playing on the current device,
 * building its rows from the device's source, capability flags and the results of several
 * asynchronous lookups. show or showForSource picks a per-source BasePlayMoreManager, sets
 * pendingCount to 4 and, once ensureLogin succeeds, starts the favorite, queue, my-music and
 * sleep-timer lookups. Each lookup decrements the counter, and the callback that brings it to zero
 * calls showWhenReady, which shows the popup and then fetches the EQ name for its row. buildItems
 * turns the shared state fields into the adapter's row list: a header, a favorites group, an
 * other-actions group and a bottom row. A tap on a row goes through handleMenuType to one action
 * method, most of which call the handler behind a loading indicator and report the outcome in a
 * toast.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.menubar.MenuBarCapability;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;
import com.galsaza.model.playviewmore.PlayMoreItem;
import com.galsaza.model.playviewmore.PlayMoreManager;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.utils.GsonHelper;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.pagesdevcenter.equalizersettings.bands.EqHelper;
import com.galsaza.view.pagesdevcenter.equalizersettings.model.NewBandEQInfo;
import com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreCallback;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreManagerFactory;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreSupport;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.action.DeviceSettingAction.SimpleStringCallback;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks;

/**
 * One instance can be shown many times; each show or showForSource call re-reads the current
 * device and replaces the handler and supported-action flags, while fields such as favAllowed and
 * the queue values keep whatever the last lookup left in them.
 */
public class PlayMoreDialog extends PopupWindow implements Observer {
    private ImageView backgroundView;

    public interface MenuListener {
    }

    private Context context;
    private DeviceItem currentDevice;
    private BasePlayMoreManager playMoreHandler;
    /**
     * Result of the last favorite lookup; it chooses between the add and remove wording, icon and
     * action type of the favorite row.
     */
    private boolean isFavorite;
    /**
     * Holds the sleep-timer value parsed in loadPlayCount (0 when it is not a number or the
     * request fails), which showMenu passes to adapter.setSelectedSeconds.
     */
    private int playCount;
    /**
     * Set by loadQueueInfo from the play queue, or through the third argument of updateState; the
     * alarm row is listed only while it is true.
     */
    private boolean alarmEnabled;
    private boolean isRadio;
    /**
     * True only when showForSource is called with fromAlbumDialog set; it hides the artist and
     * album rows even when the source supports them.
     */
    private boolean hideNavLinks;

    /**
     * Computed by loadQueueInfo; the preset row needs both this and enabledItems[6].
     */
    private boolean presetEnabled;

    /**
     * Starts true and is set to false when the favorite lookup fails, which hides the favorite
     * row; nothing in this class sets it back to true, so later openings of the same instance keep
     * it hidden.
     */
    private boolean favAllowed = true;

    /**
     * These queue values are filled by loadQueueInfo and copied into the SourceItemBase that
     * openAlarmSettings hands on; searchUrl is also passed to savePreset.
     */
    private String searchUrl = "";
    private String lastPlayIndex = "1";
    private String userId = "";
    private int currentPage = 0;
    private int totalPages = 0;
    private String listName = "";
    private String tracksXml = "";
    private String trackNumber = "0";
    private boolean isInMyMusic;
    /**
     * Nine flags from getSupportedActions, read by index in the row builders: 0 favorite, 1
     * playlist, 2 my music, 3 artist, 4 album, 5 radio, 6 preset, 7 alarm, 8 sleep timer. The EQ
     * row does not depend on them.
     */
    private boolean[] enabledItems = {false, false, false, false, false, false, false, false, false};

    // Number of asynchronous lookups still running before the menu is shown
    AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * Track source captured when the menu opens; the toasts, album and artist navigation and the
     * alarm queue all use this copy rather than re-reading the device.
     */
    private String dlnaSource = "";
    private String albumTitle = "";

    private View contentView;
    private TextView cancelButton;
    private RecyclerView itemList;
    private LinearLayout bottomLayout;
    private View popLayout;
    private View splitView;
    /**
     * The view passed to show; the sleep popup is anchored to it, with contentView as the
     * fallback.
     */
    private View anchorView;

    /**
     * Order matters: initViews creates the adapter and finds the cancel button that bindListeners
     * attaches to, and applyTheme colours views that initViews has just looked up.
     */
    public PlayMoreDialog(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_playview_more_options, null);
        setContentView(contentView);
        initViews();
        bindListeners();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.dlg_favorite_anim_style);
        applyTheme();
    }

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores the four values and rebuilds every row from scratch through buildItems, so any state
     * change, including the alarm flag passed as playMoreDialogBean, shows up only after this
     * call.
     */
    public void updateState(boolean isFavorite, int playCount, boolean playMoreDialogBean, boolean isInMyMusic) {
        this.isFavorite = isFavorite;
        this.playCount = playCount;
        this.alarmEnabled = playMoreDialogBean;
        this.isInMyMusic = isInMyMusic;
        adapter.setItems(buildItems());
        adapter.notifyDataSetChanged();
    }

    PlayViewMoreAdapter adapter;

    /**
     * Looks up the child views of the inflated layout and creates the adapter; every later method
     * that touches adapter or the views relies on this having run in the constructor.
     */
    private void initViews() {
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        popLayout = contentView.findViewById(R.id.pop_layout);
        itemList = contentView.findViewById(R.id.vlist);
        backgroundView = contentView.findViewById(R.id.iv_background);
        bottomLayout = contentView.findViewById(R.id.vbottom);
        splitView = contentView.findViewById(R.id.vspilt);
        adapter = new PlayViewMoreAdapter(context);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        itemList.setLayoutManager(llm);
        itemList.setAdapter(adapter);
        cancelButton.setText(SkinUtils.getString("playview_Cancel"));
    }

    MenuListener listener = null;

    /**
     * Combines the device's capability, plm_support and streams values into one MenuBarCapability
     * and checks feature number 21; a null device yields false.
     */
    private boolean supportsAlarm(DeviceItem device) {
        if (device == null) return false;
        DeviceProperty props = device.devStatus;
        int streamsCapability = props.streams;
        int agptCapability = props.plm_support;
        int capability = props.capability;
        MenuBarCapability menuBarCapability = new MenuBarCapability(capability, agptCapability, streamsCapability);
        return MenuBarUtils.hasFeature(menuBarCapability, 21);
    }

    /**
     * Runs the action for a tapped row; the context is cast to Activity for each action, so the
     * dialog must be built with an Activity.
     */
    private void handleMenuType(PlayMoreItem.EnumType type){
        if(type == PlayMoreItem.EnumType.TYPE_FAV){
            addFavorite((Activity)context);
        } else if(type == PlayMoreItem.EnumType.TYPE_FAV_REMOVE){
            removeFavorite((Activity)context);
        } else if(type == PlayMoreItem.EnumType.TYPE_PLAYLIST){
            addToPlaylist((Activity)context);
        } else if(type == PlayMoreItem.EnumType.TYPE_MYMUSIC){
            addToMyMusic((Activity)context);
        } else if(type == PlayMoreItem.EnumType.TYPE_MYMUSIC_REMOVE){
            removeFromMyMusic((Activity)context);
        } else if(type == PlayMoreItem.EnumType.TYPE_ARTIST){
            openArtist((Activity)context);
        } else if(type == PlayMoreItem.EnumType.TYPE_ALBUM){
            openAlbum((Activity)context);
        } else if(type == PlayMoreItem.EnumType.TYPE_RADIO){
            playRadio((Activity)context);
        } else if(type == PlayMoreItem.EnumType.TYPE_ALARM){
            openAlarmSettings((Activity)context);
        } else if(type == PlayMoreItem.EnumType.TYPE_SLEEP){
            // The menu is closed before the sleep popup opens, and the sleep popup is anchored to
            // the view the menu was opened from.
            View anchor = anchorView != null ? anchorView : contentView;
            dismiss();
            SleepTimerPopup popup = new SleepTimerPopup(context, anchor);
            popup.setMode(0);
            popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if(type == PlayMoreItem.EnumType.TYPE_PRESET){
            savePreset((Activity)context, contentView, searchUrl);
        } else if(type == PlayMoreItem.EnumType.TYPE_EQ){
            dismiss();
            // The device is stored in WAApplication.backupDevice before the EQ screen starts, and
            // the screen is chosen by the FRAGMENT_TAG extra "new EQ".
            WAApplication.instance.backupDevice = currentDevice;
            Intent intent = new Intent(context, ContainerActivity.class);
            intent.putExtra("FRAGMENT_TAG","new EQ");
            context.startActivity(intent);
        }
        // Every branch falls through to here, so the menu closes after any row tap, including a
        // type with no branch; for the sleep and EQ rows this is a second dismiss call.
        dismiss();
    }
    /**
     * Adapter row taps go to handleMenuType with the row's type; the cancel button only closes the
     * menu.
     */
    private void bindListeners(){
        adapter.setOnItemClickListener(type -> {
           handleMenuType(type);
        });
        cancelButton.setOnClickListener(v -> onCancelClick(v));
    }
    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * One of the four lookups counted by pendingCount: it reads the current play queue and derives
     * the preset and alarm flags plus the values later handed to the alarm and preset screens.
     */
    private void loadQueueInfo(Activity activity, View v) {
        if (currentDevice == null || currentDevice.devInfoExt == null) return;
        boolean isSpotifyPlay = currentDevice.devInfoExt.isSpotifyPlay();
        PlayMoreCurrentQueue playMoreCurrentQueue = PlayMoreSupport.getInstance().getCurrentQueue();
        // Without a queue, preset and alarm are allowed only for Spotify playback, and the lookup
        // still counts down so the menu can open.
        if (playMoreCurrentQueue == null) {
            alarmEnabled = isSpotifyPlay;
            presetEnabled = isSpotifyPlay;
            if (pendingCount.decrementAndGet() == 0) {
                showWhenReady(activity, v);
            }
            return;
        }
        String source = currentDevice.devInfoExt.getDlnaTrackSource();
        String dlnaPlayMedium = currentDevice.devInfoExt.getDlnaPlayMedium();
        searchUrl = playMoreCurrentQueue.getSearch_url();
        isRadio = playMoreCurrentQueue.isRadio();

        tracksXml = playMoreCurrentQueue.getTracks_xml();
        trackNumber = playMoreCurrentQueue.getTracknum();

        // Example: a search URL with an empty source but medium "RADIO-NETWORK" enables preset;
        // the same values leave alarm off below, because alarm needs a non-empty source. Spotify
        // playback enables both regardless.
        if ((!TextUtils.isEmpty(searchUrl) && (!TextUtils.isEmpty(source)|| dlnaPlayMedium.equals("RADIO-NETWORK")))|| isSpotifyPlay) {
            presetEnabled = true;
        } else {
            presetEnabled = false;
        }

        if ((!TextUtils.isEmpty(searchUrl) && !TextUtils.isEmpty(source))|| isSpotifyPlay) {
            alarmEnabled = true;
        } else {
            alarmEnabled = false;
        }

        // An iHeartRadio source playing with medium "STATION-NETWORK" turns off both preset and
        // alarm, overriding the two rules above.
        if (!TextUtils.isEmpty(source) && source.contains("iHeartRadio")) {
            if (dlnaPlayMedium.equals("STATION-NETWORK")) {
                alarmEnabled = false;
                presetEnabled = false;
            }
        }

        // Projects matching isWiiMLightProject never get the alarm row, whatever the queue says.
        if (DeviceProperty.isWiiMLightProject(currentDevice.project)) {
            alarmEnabled = false;
        }

        lastPlayIndex = playMoreCurrentQueue.getLastPlayIndex();
        String currentpage = playMoreCurrentQueue.getCurrentpage();
        // Page numbers come as strings; a null or non-numeric value falls back to 0 instead of
        // aborting the lookup.
        try {
            currentPage = Integer.parseInt(currentpage);
        } catch (NumberFormatException e) {
            currentPage = 0;
            e.printStackTrace();
        }
        String totalpages = playMoreCurrentQueue.getTotalpages();
        try {
            totalPages = Integer.parseInt(totalpages);
        } catch (NumberFormatException e) {
            totalPages = 0;
            e.printStackTrace();
        }
        userId = playMoreCurrentQueue.getLoginUserName();
        listName = playMoreCurrentQueue.getListname();
        // A list name starting with "clock_" loses its first eight characters, so
        // "clock_01Morning" becomes "Morning"; names of eight characters or fewer keep the prefix.
        if (!TextUtils.isEmpty(listName)) {
            if (listName.startsWith("clock_")) {
                if (listName.length() > 8) {
                    listName = listName.substring(8);
                }
            }
        }
        // Counts down only after all queue fields are set, so if this is the last lookup the menu
        // is built from the complete queue state.
        if (pendingCount.decrementAndGet() == 0) {
            showWhenReady(activity, v);
        }
    }

    /**
     * Fetches the device's current EQ and writes its name into the EQ row's value; it runs after
     * the menu is shown, so the row appears first and gains its value when the request returns.
     */
    private void loadEqualizer(Activity activity) {
        WAApplication.instance.backupDevice = currentDevice;
        if (EqHelper.isEqV2OrNewer()) {
            DeviceSettingAction.getEqLv2Band(currentDevice, "", new NoOpCallback() {
                @Override
                public void onError(Exception exception) {
                    super.onError(exception);
                }

                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    // A null or non-HttpResult response is routed to onError, which leaves the EQ
                    // row without a value.
                    if (result == null || !(result instanceof HttpResult)) {
                        onError(new Exception("fail"));
                        return;
                    }
                    HttpResult repStr = (HttpResult) result;
                    String body = repStr.message;
                    AppLogger.log.e("Device-Setting", "getEQBandV2 body:" + body);
                    NewBandEQInfo eqInfo = GsonHelper.Companion.getInstance().fromJson(body, NewBandEQInfo.class);
                    if (eqInfo == null) {
                        onError(new Exception("result is null"));
                        return;
                    }
                    // Example: a body with EQStat "On" and Name "Rock" gives "Rock"; with Name
                    // "Custom" or empty it gives the localized custom label; any other or missing
                    // EQStat gives "Off".
                    boolean isStatusOn = eqInfo.getEQStat() != null && eqInfo.getEQStat().equals("On");
                    String eqName = eqInfo.getName();
                    String name;
                    if (isStatusOn) {
                        if (TextUtils.isEmpty(eqName)) {
                            name = SkinUtils.getString("NewPlayView_Custom");
                        } else {
                            if (eqName.equals("Custom")) {
                                name = SkinUtils.getString("NewPlayView_Custom");
                            } else {
                                name = eqName;
                            }
                        }
                    } else {
                        name = "Off";
                    }
                    updateItemText(PlayMoreItem.EnumType.TYPE_EQ, name);
                }
            });
        } else {
            // Older EQ protocol: the body is parsed as a plain JSON object rather than through
            // Gson.
            DeviceSettingAction.getEqBand(currentDevice, new NoOpCallback() {
                @Override
                public void onError(Exception exception) {
                    super.onError(exception);
                }

                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    if (result == null || !(result instanceof HttpResult)) {
                        onError(new Exception("fail"));
                        return;
                    }
                    HttpResult repStr = (HttpResult) result;
                    String body = repStr.message;
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // Here only an explicit EQStat of "Off" counts as off, so a body with no
                        // EQStat and no Name shows the literal "Custom"; a JSON parse error goes
                        // to onError.
                        boolean isOff = jsonObject.has("EQStat") && jsonObject.getString("EQStat").equals("Off");
                        String eqName = jsonObject.has("Name") ? jsonObject.getString("Name") : "";
                        // The row update is posted to the UI thread because it rebuilds the
                        // adapter's items.
                        activity.runOnUiThread(() -> updateEqName(isOff, eqName));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError(new Exception("fail"));
                    }
                }

                private void updateEqName(boolean isOff, String eqName) {
                    String name;
                    if (isOff) {
                        name = "Off";
                    } else {
                        if (TextUtils.isEmpty(eqName)) {
                            name = "Custom";
                        } else {
                            name = eqName;
                        }
                    }
                    updateItemText(PlayMoreItem.EnumType.TYPE_EQ, name);
                }
            });
        }
    }

    /**
     * Called by whichever lookup callback brought pendingCount to zero, possibly off the main
     * thread: it hides the loading indicator, posts showMenu to the UI thread and then starts the
     * EQ request.
     */
    private void showWhenReady(Activity activity, View v) {
        KeyboardUtils2.dismissLoading(activity);
        activity.runOnUiThread(() -> showMenu(activity, v));
        loadEqualizer(activity);
    }
    /**
     * Shows the popup with the values the lookups gathered, then passes the sleep-timer value to
     * the adapter.
     */
    private void showMenu(Activity activity, View v) {
        showPopupWindow(activity, v, isFavorite, playCount, alarmEnabled, isInMyMusic);
        adapter.setSelectedSeconds(playCount);
    }

    /**
     * Builds the full row list from the current fields: header row, a split row, the favorites
     * group, the other-actions group and a trailing bottom row; it returns null when there is no
     * current device.
     */
    private List<PlayMoreItem> buildItems() {
        if (currentDevice == null) {
            return null;
        }
        List<PlayMoreItem> items = new ArrayList<>();

        PlayMoreItem topItem = new PlayMoreItem();
        // An empty track title is replaced by the localized no-music-selected text.
        String title = (currentDevice.devInfoExt.albumInfo.title);
        if (TextUtils.isEmpty(title)) {
            title = SkinUtils.getString("NewDeviceList_No_Music_Select");
        }
        topItem.setTitle(title);

        DeviceInfoExt deviceExt = currentDevice.devInfoExt;
        String album1 = deviceExt.albumInfo.album;
        String source = deviceExt.getDlnaTrackSource();
        String artist = currentDevice.devInfoExt.albumInfo.artist;
        // The artist is replaced by a localized label only when SourceNameChecks.l(source) holds and the phone
        // language is Chinese.
        boolean isTuneIn = SourceNameChecks.l(source) && UserPhoneInfo.isLanguageZH();
        if (isTuneIn) artist = SkinUtils.getString("playview_tunein");
        // Subtitle example: album "Blue" and artist "Ann" give "Blue, Ann"; a blank album gives
        // just "Ann"; a blank artist leaves "Blue".
        if (!TextUtils.isEmpty(album1.trim())) {
            if (!TextUtils.isEmpty(artist.trim())) {
                album1 = album1 + ", " + artist;
            }
        } else {
            album1 = artist;
        }
        // The quality suffix is appended even when the album and artist text is empty.
        topItem.setSubtitle((TextUtils.isEmpty(album1) ? "" : album1) + qualitySuffix(currentDevice.devInfoExt));
        topItem.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_TOP_ITEM);
        items.add(topItem);

        PlayMoreItem splitView = new PlayMoreItem();
        splitView.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_SPILT);
        items.add(splitView);

        // Both helpers append to the same list and return it, so the favorites group always comes
        // before the other-actions group.
        items = addFavoriteItems(currentDevice, items);
        items = addOtherItems(currentDevice, items);
        return items;
    }

    /**
     * Only sources containing "Qobuz" get a suffix, picked from the album's quality level; levels
     * outside 1 to 4 give an empty suffix.
     */
    private String qualitySuffix(DeviceInfoExt deviceExt) {
        boolean isQobuz = deviceExt.getDlnaTrackSource().contains("Qobuz");
        String suffix = "";
        if (isQobuz) {
            int quality = deviceExt.albumInfo.quality;

            // A quality of 0 is treated as level 1, so it shows ", MP3 QUALITY".
            if (quality == 0) quality = 1;

            switch (quality) {
                case 1:
                    suffix = ", MP3 QUALITY";
                    break;
                case 2:
                    suffix = ", CD QUALITY";
                    break;
                case 3:
                    suffix = ", Hi-RES / 96.0 kHz";
                    break;
                case 4:
                    suffix = ", Hi-RES / 192.0 kHz";
                    break;
            }
        }
        return suffix;
    }

    /**
     * Adds the favorite, playlist, my-music, artist, album and radio rows that the flags and track
     * data allow, then sets their corner grouping.
     */
    private List<PlayMoreItem> addFavoriteItems(DeviceItem currentDevice, List<PlayMoreItem> baseList) {
        List<PlayMoreItem> list = new ArrayList<>();
        PlayMoreItem favItem = new PlayMoreItem();
        PlayMoreItem playlistItem = new PlayMoreItem();
        PlayMoreItem myMusicItem = new PlayMoreItem();
        PlayMoreItem artistItem = new PlayMoreItem();
        PlayMoreItem albumItem = new PlayMoreItem();
        PlayMoreItem radioItem = new PlayMoreItem();

        // The favorite row needs both the supported-action flag and a successful favorite lookup.
        if (enabledItems[0] && favAllowed) {
            // The source name inserted into the favorite text is the trimmed source type; types
            // containing "_RemoteLocal" or "UPnPServer" insert an empty name, and types containing
            // "Rhapsody" or "Deezer" are replaced by a fixed name.
            String source = this.currentDevice.devInfoExt.albumInfo.getSourceType().trim();
            if (this.currentDevice.devInfoExt.albumInfo.getSourceType().contains("_RemoteLocal")
                    || this.currentDevice.devInfoExt.albumInfo.getSourceType().contains("UPnPServer")) {
                source = "";
            }
            if (source.contains("Rhapsody")) {
                source = "Napster";
            } else if (source.contains("Deezer")) {
                source = "Deezer";
            }
            String text = String.format(SkinUtils.getString("NewPlayView_Add_to____favorites"), source);
            favItem.setIcon(R.drawable.playmore_favorite_f_icon);
            favItem.setType(PlayMoreItem.EnumType.TYPE_FAV);
            // When the track is already a favorite the row switches to the remove wording, the
            // filled icon and TYPE_FAV_REMOVE, so a tap removes instead of adds.
            if (isFavorite) {
                favItem.setIcon(R.drawable.playmore_favorite_p_icon);
                text = String.format(SkinUtils.getString("NewPlayView_Remove_from____favorites"), source);
                favItem.setType(PlayMoreItem.EnumType.TYPE_FAV_REMOVE);
            }
            favItem.setTitle(text);
            list.add(favItem);
        }

        if (enabledItems[1]) {
            String text = SkinUtils.getString("NewPlayView_Add_to_playlist");
            playlistItem.setTitle(text);
            playlistItem.setIcon(R.drawable.playmore_playlist_icon);
            playlistItem.setType(PlayMoreItem.EnumType.TYPE_PLAYLIST);
            list.add(playlistItem);
        }

        if (enabledItems[2]) {
            String mymusic = SkinUtils.getString("NewPlayView_Add_to_my_music");
            myMusicItem.setType(PlayMoreItem.EnumType.TYPE_MYMUSIC);
            if (isInMyMusic) {
                mymusic = SkinUtils.getString("NewPlayView_Remove_from_my_music");
                myMusicItem.setType(PlayMoreItem.EnumType.TYPE_MYMUSIC_REMOVE);
            }
            myMusicItem.setTitle(mymusic);
            myMusicItem.setIcon(R.drawable.playmore_music_icon);
            list.add(myMusicItem);
        }
        // The artist row needs an artist id on the album info, an ArtistId on a RhapsodyAlbumInfo,
        // or the source "Prime", and is dropped when hideNavLinks is set.
        AlbumInfo albumInfo = currentDevice.devInfoExt.albumInfo;
        String amazonArtistId = albumInfo instanceof RhapsodyAlbumInfo ? ((RhapsodyAlbumInfo) albumInfo).ArtistId : "";
        if (enabledItems[3]) {
            if (!TextUtils.isEmpty(albumInfo.ArtistId) || !TextUtils.isEmpty(amazonArtistId) || currentDevice.devInfoExt.getDlnaTrackSource().equals("Prime")) {
                if (!hideNavLinks) {
                    artistItem.setTitle(SkinUtils.getString("NewPlayView_View_artist"));
                    artistItem.setIcon(R.drawable.playmore_artist_icon);
                    artistItem.setType(PlayMoreItem.EnumType.TYPE_ARTIST);
                    list.add(artistItem);
                }
            }
        }
        // For RhapsodyAlbumInfo, or a source equal to "Qobuz", an extra album id is read; any
        // non-empty album id or the source "Prime" allows the album row.
        String rhsAlbumId = "";
        if (currentDevice.devInfoExt.albumInfo instanceof RhapsodyAlbumInfo) {
            RhapsodyAlbumInfo rhapsody = (RhapsodyAlbumInfo) currentDevice.devInfoExt.albumInfo;
            rhsAlbumId = rhapsody.AlbumId;
        } else if (currentDevice.devInfoExt.getDlnaTrackSource().equals("Qobuz")) {
            rhsAlbumId = currentDevice.devInfoExt.albumInfo.AlbumId;
        }
        if (enabledItems[4]) {
            if (!TextUtils.isEmpty(currentDevice.devInfoExt.albumInfo.AlbumId) || !TextUtils.isEmpty(rhsAlbumId) || currentDevice.devInfoExt.getDlnaTrackSource().equals("Prime")) {
                if (!hideNavLinks) {
                    albumItem.setTitle(SkinUtils.getString("NewPlayView_View_album"));
                    albumItem.setIcon(R.drawable.playmore_album_icon);
                    albumItem.setType(PlayMoreItem.EnumType.TYPE_ALBUM);
                    list.add(albumItem);
                }
            }
        }
        if (currentDevice.devInfoExt.getDlnaTrackSource().contains("Rhapsody")) {
            if (currentDevice.devInfoExt.getDlnaPlayMedium().equals("STATION-NETWORK")) {
            }
        }
        // The radio row depends only on its supported-action flag.
        if (enabledItems[5]) {
            radioItem.setTitle(SkinUtils.getString("NewPlayView_Play_Track_Radio"));
            radioItem.setIcon(R.drawable.playmore_radio_icon);
            radioItem.setType(PlayMoreItem.EnumType.TYPE_RADIO);
            list.add(radioItem);
        }
        // Corner grouping: a single row gets TYPE_ROUND_ALL; with three rows they get
        // TYPE_ROUND_TOP, TYPE_NORMAL and TYPE_ROUND_BOTTOM; an empty group adds nothing.
        if (!list.isEmpty()) {
            if (list.size() == 1) {
                list.get(0).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        list.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_TOP);
                    } else if (i == list.size() - 1) {
                        list.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_BOTTOM);
                    } else {
                        list.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_NORMAL);
                    }
                }
            }
        }
        baseList.addAll(list);
        return baseList;
    }

    /**
     * Adds the preset, alarm, sleep-timer and EQ rows, groups them the same way as the favorites
     * group, and always appends the bottom row.
     */
    private List<PlayMoreItem> addOtherItems(DeviceItem currentDevice, List<PlayMoreItem> baseList) {
        List<PlayMoreItem> list = new ArrayList<>();
        PlayMoreItem presetItem = new PlayMoreItem();
        PlayMoreItem alarmItem = new PlayMoreItem();
        PlayMoreItem sleepItem = new PlayMoreItem();
        PlayMoreItem eqItem = new PlayMoreItem();
        PlayMoreItem bottomItem = new PlayMoreItem();

        // Preset needs its flag, the feature flag not hiding presets, and presetEnabled from the
        // queue lookup.
        if (enabledItems[6] && !FeatureFlags.hidePreset) {
            if (presetEnabled) {
                String text = SkinUtils.getString("lpms_preset");
                presetItem.setTitle(text);
                presetItem.setIcon(R.drawable.playmore_preset);
                presetItem.setType(PlayMoreItem.EnumType.TYPE_PRESET);
                list.add(presetItem);
            }
        }

        if (enabledItems[7]) {
            if (alarmEnabled) {
                // Alarm needs its flag, alarmEnabled, global alarm support, and either the device
                // capability from supportsAlarm or the flag that allows alarms without it.
                if (FeatureFlags.alarmSupported && (supportsAlarm(currentDevice) || FeatureFlags.alarmWithoutCapability)) {
                    String alarmText = SkinUtils.getString("NewPlayView_Alarm");
                    alarmItem.setTitle(alarmText);
                    alarmItem.setIcon(R.drawable.playmore_alarm_icon);
                    alarmItem.setType(PlayMoreItem.EnumType.TYPE_ALARM);
                    list.add(alarmItem);
                }
            }
        }

        // The sleep row is built whenever its flag is set but is added only when the sleep timer
        // feature flag is on.
        if (enabledItems[8]) {
            String sleepText = SkinUtils.getString("NewPlayView_Sleep_Timer");
            sleepItem.setTitle(sleepText);
            sleepItem.setIcon(R.drawable.playmore_sleep_icon);
            sleepItem.setType(PlayMoreItem.EnumType.TYPE_SLEEP);
            if (FeatureFlags.sleepTimerSupported) {
                list.add(sleepItem);
            }
        }

        // EQ is listed when not hidden by the feature flag, the device supports EQ, and its
        // project is not matched by isWiiMAMPCastlite.
        if (!FeatureFlags.eqHidden) {
            if (EqHelper.supportsEq(currentDevice)) {
                if (!DeviceProperty.isWiiMAMPCastlite(currentDevice.devStatus.project)) {
                    String t = SkinUtils.getString("setting_EQ");
                    eqItem.setTitle(t);
                    eqItem.setIcon(R.drawable.playmore_eq_icon);
                    eqItem.setType(PlayMoreItem.EnumType.TYPE_EQ);
                    list.add(eqItem);
                }
            }
        }

        // Same corner grouping as in addFavoriteItems, for example two rows become TYPE_ROUND_TOP
        // and TYPE_ROUND_BOTTOM.
        if (!list.isEmpty()) {
            if (list.size() == 1) {
                list.get(0).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        list.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_TOP);
                    } else if (i == list.size() - 1) {
                        list.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_ROUND_BOTTOM);
                    } else {
                        list.get(i).setGroup(PlayMoreItem.EnumMoreGroup.TYPE_NORMAL);
                    }
                }
            }
        }
        baseList.addAll(list);

        // The bottom row is added even when both groups are empty.
        bottomItem.setGroup(PlayMoreItem.EnumMoreGroup.TYPE_BOTTOM);
        baseList.add(bottomItem);

        return baseList;
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * Recolours the shared background drawable with three theme colours and tints the split line
     * and cancel text.
     */
    private void applyTheme() {
        GradientDrawable background = (GradientDrawable) SkinUtils.getDrawable("dlg_playmore_bg");
        // If the skin has no such drawable, the method stops here and the split line and cancel
        // button keep their layout colours too.
        if(background == null) return;
        background.setColors(new int[]{ThemeColors.menuBackgroundColor, ThemeColors.menuItemColor, ThemeColors.menuDividerColor});
        backgroundView.setBackground(background);

        splitView.setBackgroundColor(SkinUtils.applyAlpha(0.2f,ThemeColors.sectionColor));
        cancelButton.setTextColor(ThemeColors.sectionColor);
    }

    /**
     * One of the four counted lookups: records whether the track is a favorite and opens the menu
     * if it is the last to finish.
     */
    public void checkFavorite(Activity activity, View v) {
        playMoreHandler.checkFavorite(new PlayMoreCallback() {
            @Override
            public void onResult(boolean isFavorite) {
                // The counter is decremented before the field is set, but showWhenReady runs only
                // after the assignment, so the menu sees the new value.
                int c = pendingCount.decrementAndGet();
                PlayMoreDialog.this.isFavorite = isFavorite;
                if (c == 0) {
                    showWhenReady(activity, v);
                }
            }

            @Override
            public void onError() {
                // A failed lookup marks the track as not favorite and hides the favorite row
                // through favAllowed, yet still counts down so the menu opens.
                int c = pendingCount.decrementAndGet();
                isFavorite = false;
                favAllowed = false;
                if (c == 0) {
                    showWhenReady(activity, v);
                }
            }
        });
    }

    /**
     * Entry point for the menu; it resets the per-show state, chooses the handler for the track
     * source and starts the lookups once the handler's login check succeeds.
     */
    public void show(Activity activity, View v) {
        hideNavLinks = false;
        anchorView = v;
        currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) return;
        WAApplication.instance.backupDevice = currentDevice;
        dlnaSource = currentDevice.devInfoExt.getDlnaTrackSource();
        albumTitle = currentDevice.devInfoExt.albumInfo.title;

        if (playMoreHandler != null) {
            playMoreHandler = null;
        }
        // The second argument is true only when isAlexaOrPandora holds and the source is not
        // "Pandora", compared ignoring case.
        playMoreHandler = PlayMoreManagerFactory.forSource(currentDevice.devInfoExt.getDlnaTrackSource(), currentDevice.devInfoExt.isAlexaOrPandora() && !"Pandora".equalsIgnoreCase(dlnaSource));
        playMoreHandler.setDevice(currentDevice);
        // The flags are read before any lookup so an immediately shown menu already lists the
        // supported rows.
        enabledItems = playMoreHandler.getSupportedActions();
        // Four matches the number of lookups started in onResult below; each decrements once on
        // success or failure, and the one reaching zero shows the menu.
        pendingCount.set(4);

        if (activity == null || v == null || currentDevice == null) {
            return;
        }

        // With showMenuImmediately the popup opens at once with the current values and later
        // lookups only refresh it; otherwise a loading indicator runs for up to 20000 ms until
        // showWhenReady hides it.
        if (FeatureFlags.showMenuImmediately) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateState(isFavorite, playCount, alarmEnabled, isInMyMusic);
                    showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else {
            KeyboardUtils2.showLoading(activity, 20000L);
        }
        playMoreHandler.ensureLogin(new PlayMoreCallback() {
            @Override
            public void onResult(boolean isFavorite) {
                // The flags are read again after login, and the rows are rebuilt by refreshState
                // on the UI thread.
                enabledItems = playMoreHandler.getSupportedActions();
                checkFavorite(activity, v);
                loadQueueInfo(activity, v);
                checkMyMusic(activity, v);
                loadPlayCount(activity, v);
                KeyboardUtils2.runOnUiThread(() -> refreshState());
            }

            @Override
            public void onError() {
                // On login failure only the loading indicator is removed: no lookups start, so
                // pendingCount never reaches zero and the menu is shown only if it was shown
                // immediately.
                KeyboardUtils2.dismissLoading(activity);
            }

            private void refreshState() {
                updateState(isFavorite, playCount, alarmEnabled, isInMyMusic);
            }
        });
    }

    /**
     * Same flow as show, except that fromAlbumDialog sets hideNavLinks and so removes the artist
     * and album rows.
     */
    public void showForSource(Activity activity, View v, boolean fromAlbumDialog) {
        hideNavLinks = fromAlbumDialog;
        anchorView = v;
        currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) return;
        WAApplication.instance.backupDevice = currentDevice;
        dlnaSource = currentDevice.devInfoExt.getDlnaTrackSource();
        albumTitle = currentDevice.devInfoExt.albumInfo.title;

        if (playMoreHandler != null) {
            playMoreHandler = null;
        }
        playMoreHandler = PlayMoreManagerFactory.forSource(currentDevice.devInfoExt.getDlnaTrackSource(), currentDevice.devInfoExt.isAlexaOrPandora() && !"Pandora".equalsIgnoreCase(dlnaSource));
        playMoreHandler.setDevice(currentDevice);
        enabledItems = playMoreHandler.getSupportedActions();
        pendingCount.set(4);

        if (activity == null || v == null || currentDevice == null) {
            return;
        }

        if (FeatureFlags.showMenuImmediately) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateState(isFavorite, playCount, alarmEnabled, isInMyMusic);
                    showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else {
            KeyboardUtils2.showLoading(activity, 20000L);
        }
        playMoreHandler.ensureLogin(new PlayMoreCallback() {
            @Override
            public void onResult(boolean isFavorite) {
                enabledItems = playMoreHandler.getSupportedActions();
                checkFavorite(activity, v);
                loadQueueInfo(activity, v);
                checkMyMusic(activity, v);
                loadPlayCount(activity, v);
                KeyboardUtils2.runOnUiThread(() -> refreshState());
            }

            @Override
            public void onError() {
                KeyboardUtils2.dismissLoading(activity);
            }

            private void refreshState() {
                updateState(isFavorite, playCount, alarmEnabled, isInMyMusic);
            }
        });
    }

    /**
     * Rebuilds every row from the current fields and sets the given text as the value of each row
     * of that type, so the EQ name survives the rebuild only because it is reapplied here.
     */
    public void updateItemText(PlayMoreItem.EnumType type, String text) {
        List<PlayMoreItem> items = buildItems();
        for (PlayMoreItem item : items) {
            if (item.getType() == type) {
                item.setValue(text);
            }
        }
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One of the four counted lookups: records whether the track is in my music, which switches
     * the row between add and remove.
     */
    private void checkMyMusic(Activity activity, View v) {
        playMoreHandler.checkPlaylistMembership(new PlayMoreCallback() {
            @Override
            public void onResult(boolean isInMyMusic) {
                int c = pendingCount.decrementAndGet();
                PlayMoreDialog.this.isInMyMusic = isInMyMusic;
                if (c == 0) {
                    showWhenReady(activity, v);
                }
            }

            @Override
            public void onError() {
                // Failure counts as not in my music and still counts down.
                int c = pendingCount.decrementAndGet();
                isInMyMusic = false;
                if (c == 0) {
                    showWhenReady(activity, v);
                }
            }
        });
    }

    /**
     * One of the four counted lookups: reads the device's sleep timer into playCount.
     */
    private void loadPlayCount(Activity activity, View v) {
        if (currentDevice == null) {
            // Without a device it only hides the loading indicator and returns without counting
            // down.
            KeyboardUtils2.dismissLoading(activity);
            return;
        }
        DeviceSettingAction.getSleepTimer(currentDevice, new SimpleStringCallback() {
            @Override
            public void onSuccess(String statusOrSeconds) {
                // A non-numeric reply such as a status word leaves the value at 0.
                int count = 0;
                try {
                    count = Integer.parseInt(statusOrSeconds);
                } catch (NumberFormatException ignored) {
                }
                playCount = count;
                if (pendingCount.decrementAndGet() == 0) {
                    showWhenReady(activity, v);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                playCount = 0;
                if (pendingCount.decrementAndGet() == 0) {
                    showWhenReady(activity, v);
                }
            }
        });
    }

    /**
     * Refreshes the rows with the given values and, unless the popup was already shown
     * immediately, shows it at the bottom centre of the anchor; any exception from showing it is
     * printed and dropped.
     */
    private void showPopupWindow(Activity activity, View v, boolean isFavorite, int playCount, boolean playMoreDialogBean, boolean isInMyMusic) {
        if (activity == null) return;
        updateState(isFavorite, playCount, playMoreDialogBean, isInMyMusic);
        if (!FeatureFlags.showMenuImmediately) {
            try {
                showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the handler's refresh behind a 15-second loading indicator and toasts the outcome on
     * the UI thread.
     */
    private void removeFromMyMusic(Activity activity) {
        if (activity == null) return;
        KeyboardUtils2.showLoading(activity, 15000L);
        playMoreHandler.refresh(new PlayMoreCallback() {
            @Override
            public void onResult(boolean success) {
                KeyboardUtils2.dismissLoading(activity);
                activity.runOnUiThread(() -> showSuccess());
            }

            @Override
            public void onError() {
                KeyboardUtils2.dismissLoading(activity);
                activity.runOnUiThread(() -> showFailure());
            }

            private void showSuccess() {
                // Toast source name: a source containing "_RemoteLocal" or "UPnPServer" gives an
                // empty name, one containing "Rhapsody" or "Deezer" gives a fixed name, and any
                // other source is used as it is.
                String sourceName = dlnaSource;
                if (dlnaSource.contains("_RemoteLocal") || dlnaSource.contains("UPnPServer")) {
                    sourceName = "";
                }
                if (dlnaSource.contains("Rhapsody")) {
                    sourceName = "Napster";
                } else if (dlnaSource.contains("Deezer")) {
                    sourceName = "Deezer";
                }
                CryptoUtils.showToast(AppContext.context, String.format(SkinUtils.getString("NewPlayView_Removed_successfully_on___"), sourceName));
            }

            private void showFailure() {
                String sourceName = dlnaSource;
                if (dlnaSource.contains("_RemoteLocal") || dlnaSource.contains("UPnPServer")) {
                    sourceName = "";
                }
                if (dlnaSource.contains("Rhapsody")) {
                    sourceName = "Napster";
                } else if (dlnaSource.contains("Deezer")) {
                    sourceName = "Deezer";
                }
                CryptoUtils.showToast(AppContext.context, String.format(SkinUtils.getString("NewPlayView_Removed_failed_on___"), sourceName));
            }
        });
    }

    /**
     * Navigation is done by PlayMoreManager using the source captured when the menu opened.
     */
    private void openAlbum(Activity activity) {
        if (activity == null) return;
        PlayMoreManager.getInstance().viewAlbum(dlnaSource);
    }

    private void openArtist(Activity activity) {
        if (activity == null) return;
        PlayMoreManager.getInstance().viewArtist(dlnaSource);
    }

    /**
     * Opens the alarm screen; Spotify playback passes only a preset marker, while other sources
     * pass the current queue through MusicSourceDispatcher.
     */
    private void openAlarmSettings(Activity activity) {
        if (currentDevice.devInfoExt.isSpotifyPlay()) {
            Intent intent = new Intent(context, AlarmSettingMainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("presetalarmItem", "spotify");
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            KeyboardUtils2.dismissLoading(activity);
            // The SourceItemBase is filled from the fields loadQueueInfo stored, with the quality
            // values converted to strings.
            SourceItemBase base = new SourceItemBase();
            base.SearchUrl = searchUrl;
            base.Name = listName;
            base.Source = dlnaSource;
            base.LastPlayIndex = lastPlayIndex;
            base.CurrentPage = currentPage;
            base.TotalPages = totalPages;
            base.isRadio = isRadio;
            base.Quality = currentDevice.devInfoExt.albumInfo.quality + "";
            base.requestQuality = currentDevice.devInfoExt.albumInfo.actualQuality + "";
            base.OriginSource = currentDevice.devInfoExt.albumInfo.originSource;
            // For the "newTuneIn" source, bCustomList is true when the track has no real song id.
            if ("newTuneIn".equals(dlnaSource))
                base.bCustomList = TextUtils.isEmpty(currentDevice.devInfoExt.albumInfo.getRealSongId());
            base.userID = userId;
            base.albumInfos = tracksXml;
            base.TrackNumber = trackNumber;
            // The queue is stored before the activity starts, and the intent only carries the
            // sourcItemBase flag.
            MusicSourceDispatcher.getInstance().setCurrentQueue(base);

            Intent intent = new Intent(context, AlarmSettingMainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("sourcItemBase", true);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        // Both branches record the device in WAApplication.backupDevice.
        WAApplication.instance.backupDevice = currentDevice;
    }

    /**
     * Hands the preset request to the handler with the menu's content view, the queue search URL
     * and the list name.
     */
    private void savePreset(Activity activity, View v, String queue) {
        if (activity == null) return;
        playMoreHandler.addToPreset(activity, v, queue, listName);
    }

    /**
     * Calls the handler's release behind a 15-second loading indicator, which is hidden on success
     * or error without a toast.
     */
    private void playRadio(Activity activity) {
        if (activity == null) return;
        KeyboardUtils2.showLoading(activity, 15000L);
        playMoreHandler.release(new PlayMoreCallback() {
            @Override
            public void onResult(boolean success) {
                KeyboardUtils2.dismissLoading(activity);
            }

            @Override
            public void onError() {
                KeyboardUtils2.dismissLoading(activity);
            }
        });
    }

    /**
     * Removes the track from favorites through the handler and toasts success or failure on the UI
     * thread.
     */
    private void removeFavorite(Activity activity) {
        if (activity == null) return;
        KeyboardUtils2.showLoading(activity, 15000L);
        playMoreHandler.removeFromLibrary(new PlayMoreCallback() {
            @Override
            public void onResult(boolean success) {
                KeyboardUtils2.dismissLoading(activity);
                activity.runOnUiThread(() -> showSuccess());
            }

            @Override
            public void onError() {
                KeyboardUtils2.dismissLoading(activity);
                activity.runOnUiThread(() -> showFailure());
            }

            private void showSuccess() {
                String sourceName = dlnaSource;
                if (dlnaSource.contains("_RemoteLocal") || dlnaSource.contains("UPnPServer")) {
                    sourceName = "";
                }
                if (dlnaSource.contains("Rhapsody")) {
                    sourceName = "Napster";
                } else if (dlnaSource.contains("Deezer")) {
                    sourceName = "Deezer";
                }
                String text = String.format(SkinUtils.getString("NewPlayView_The_Song_removed_from____favorites_successfully"), sourceName);
                CryptoUtils.showToast(AppContext.context, text);
            }

            private void showFailure() {
                String sourceName = dlnaSource;
                if (dlnaSource.contains("_RemoteLocal") || dlnaSource.contains("UPnPServer")) {
                    sourceName = "";
                }
                if (dlnaSource.contains("Rhapsody")) {
                    sourceName = "Napster";
                } else if (dlnaSource.contains("Deezer")) {
                    sourceName = "Deezer";
                }
                String text = String.format(SkinUtils.getString("NewPlayView_The_Song_removed_from____favorites_failed"), sourceName);
                CryptoUtils.showToast(AppContext.context, text);
            }
        });
    }

    /**
     * Adds the track to favorites through the handler and toasts success or failure on the UI
     * thread.
     */
    private void addFavorite(Activity activity) {
        if (activity == null) return;
        KeyboardUtils2.showLoading(activity, 15000L);
        playMoreHandler.addToLibrary(new PlayMoreCallback() {
            @Override
            public void onResult(boolean success) {
                KeyboardUtils2.dismissLoading(activity);
                activity.runOnUiThread(() -> showSuccess());
            }

            @Override
            public void onError() {
                KeyboardUtils2.dismissLoading(activity);
                activity.runOnUiThread(() -> showFailure());
            }

            private void showSuccess() {
                String sourceName = dlnaSource;
                if (dlnaSource.contains("_RemoteLocal") || dlnaSource.contains("UPnPServer")) {
                    sourceName = "";
                }
                if (dlnaSource.contains("Rhapsody")) {
                    sourceName = "Napster";
                } else if (dlnaSource.contains("Deezer")) {
                    sourceName = "Deezer";
                }
                String text = String.format(SkinUtils.getString("NewPlayView_The_Song_added_to____favorites_successfully"), sourceName);
                CryptoUtils.showToast(AppContext.context, text);
            }

            private void showFailure() {
                String sourceName = dlnaSource;
                if (dlnaSource.contains("_RemoteLocal") || dlnaSource.contains("UPnPServer")) {
                    sourceName = "";
                }
                if (dlnaSource.contains("Rhapsody")) {
                    sourceName = "Napster";
                } else if (dlnaSource.contains("Deezer")) {
                    sourceName = "Deezer";
                }
                String text = String.format(SkinUtils.getString("NewPlayView_The_Song_added_to____favorites_failed"), sourceName);
                // For a source containing "_RemoteLocal" the failure toast is replaced by the text
                // saying the song cannot be added to favorites.
                text = dlnaSource.contains("_RemoteLocal") ? SkinUtils.getString("playview_This_song_cannot_be_added_to_Favorites_") : text;
                CryptoUtils.showToast(AppContext.context, text);
            }
        });
    }

    /**
     * Calls the handler's stop behind a 15-second loading indicator and toasts success or failure
     * on the UI thread.
     */
    private void addToMyMusic(Activity activity) {
        if (activity == null) return;
        KeyboardUtils2.showLoading(activity, 15000L);
        playMoreHandler.stop(new PlayMoreCallback() {
            @Override
            public void onResult(boolean success) {
                KeyboardUtils2.dismissLoading(activity);
                activity.runOnUiThread(() -> showSuccess());
            }

            @Override
            public void onError() {
                KeyboardUtils2.dismissLoading(activity);
                activity.runOnUiThread(() -> showFailure());
            }

            private void showSuccess() {
                String sourceName = dlnaSource;
                if (dlnaSource.contains("_RemoteLocal") || dlnaSource.contains("UPnPServer")) {
                    sourceName = "";
                }
                if (dlnaSource.contains("Rhapsody")) {
                    sourceName = "Napster";
                } else if (dlnaSource.contains("Deezer")) {
                    sourceName = "Deezer";
                }
                CryptoUtils.showToast(AppContext.context, String.format(SkinUtils.getString("NewPlayView_Added_successfully_on___"), sourceName));
            }

            private void showFailure() {
                String sourceName = dlnaSource;
                if (dlnaSource.contains("_RemoteLocal") || dlnaSource.contains("UPnPServer")) {
                    sourceName = "";
                }
                if (dlnaSource.contains("Rhapsody")) {
                    sourceName = "Napster";
                } else if (dlnaSource.contains("Deezer")) {
                    sourceName = "Deezer";
                }
                CryptoUtils.showToast(AppContext.context, String.format(SkinUtils.getString("NewPlayView_Added_failed_on___"), sourceName));
            }
        });
    }

    /**
     * Delegates to the handler with the activity and shows no loading indicator or toast here.
     */
    private void addToPlaylist(Activity activity) {
        if (activity == null) return;
        playMoreHandler.addToPlaylist(activity);
    }

}
