/*
 * Shows a grid of custom-radio items for one station at a time, chosen from a station list and a
 * drop-down popup. The station list comes from the request action's cache or from a request, and
 * the first station is selected. Each selection requests that station's items, and
 * StationSongsCallback puts them in the adapter. Artist names are filled from the cache first and
 * fetched one by one if still empty. Taps play artist items through the play queue or save an
 * alarm item, and long presses open an options dialog whose favorite state is read from cached
 * favorites. The fields items, stationInfos, stationNames and selectedIndex are shared by the
 * callbacks, which drop replies for a station that is no longer selected.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.adapter.iheartradio.ResultListAdapter;
import com.galsaza.adapter.iheartradio.StationAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.FavoriteItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.IHeartRadioBaseItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioStationInfo;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.rhapsody.combobox.StationListPopup;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Fragment page built once in onCreateView, which reuses cview on later calls, so view lookup,
 * listener binding and the first station load run only once per instance.
 */
public class IHeartRadioCustomRadio extends IHeartRadioBase {

    private Button backButton = null;

    private Button moreButton = null;

    private TextView titleView = null;

    private RelativeLayout pullDownView = null;

    private TextView typeView = null;

    private ImageView arrowView = null;

    private StationListPopup stationPopup = null;

    private RelativeLayout contentView = null;

    private StationAdapter adapter;

    /**
     * Items of the selected station as last delivered by StationSongsCallback, and also the list
     * that the adapter shows; it is set to null when the station has no items or the request
     * fails.
     */
    private List<IHeartRadioBaseItem> items;

    View headerView;

    /**
     * Display names built from stationInfos by extractStationNames; typeView and the popup both
     * read these by station index.
     */
    private List<String> stationNames = null;
    private List<IHeartRadioStationInfo> stationInfos = null;
    /**
     * Index into stationInfos of the station whose items are wanted; StationSongsCallback compares
     * each reply's id against the id at this index.
     */
    private int selectedIndex;

    /**
     * Callbacks and listeners are created on first use and then reused, so repeated requests all
     * report to the same instance.
     */
    StationListCallback stationListCallback = null;
    StationSongsCallback stationSongsCallback = null;
    ArtistNameCallback artistNameCallback = null;

    StationClickListener stationClickListener = null;
    StationMoreListener stationMoreListener = null;

    /**
     * Overlay made visible while the station popup is open and hidden again when it closes.
     */
    View foregroundView;

    /**
     * Called only after a fresh (non-cached) item list arrives. For every artist-type item whose
     * artistName is still empty, it sends one name request keyed by the item id, and all of them
     * share one ArtistNameCallback.
     */
    private void fetchMissingArtists() {
        if (items == null || items.size() <= 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            IHeartRadioBaseItem item = items.get(i);
            String hit = item.type;
            if (hit.toUpperCase().contains("ARTIST")) {
                String artist = item.artistName;
                if (artist == null || artist.length() <= 0) {
                    String stationId = item.id;
                    if (artistNameCallback == null) {
                        artistNameCallback = new ArtistNameCallback();
                    }
                    IHeartRadioRequestAction.requestArtistName(stationId, false, artistNameCallback);
                }
            }
        }
    }

    /**
     * Receives the artist-name replies started by fetchMissingArtists. Failures are ignored, so
     * the item keeps its empty name.
     */
    class ArtistNameCallback implements IHeartRadioRequestAction.ResultCallback<String> {
        @Override
        public void onFailure(Throwable error, String id) {
        }

        @Override
        public void onSuccess(String id, String result, boolean rfv) {
            // A blank name is dropped so that it cannot overwrite the item's empty value and
            // trigger a pointless adapter refresh.
            if (StringUtils2.isBlank(result)) return;
            saveArtistName(id, result);
        }
    }

    /**
     * Synchronous counterpart of fetchMissingArtists. It copies cached artist names into
     * artist-type items whose name is empty, and it runs before the adapter receives the list so
     * those names show on the first draw.
     */
    private void fillArtistNames() {
        if (items == null || items.size() <= 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            IHeartRadioBaseItem item = items.get(i);
            String hit = item.type;
            if (hit.toUpperCase().contains("ARTIST")) {
                String artist = item.artistName;
                if (artist == null || artist.length() <= 0) {
                    artist = IHeartRadioRequestAction.getCachedArtistName(item.id);
                    if (!StringUtils2.isBlank(artist)) {
                        item.artistName = artist;
                        items.set(i, item);
                    }
                }
            }
        }
    }

    /**
     * Writes the name into every item whose id matches, so duplicate entries all get it, and then
     * pushes the whole list to the adapter again. A reply that arrives after items was cleared
     * returns early and changes nothing.
     */
    private void saveArtistName(String id, String artist) {
        if (items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            IHeartRadioBaseItem item = items.get(i);
            if (item.id.equals(id)) {
                item.artistName = artist;
                items.set(i, item);
            }
        }

        adapter.setData(items);
    }

    /**
     * Handles a tap on a grid cell. Alarm mode takes priority over the user check and over
     * playback.
     */
    class StationClickListener implements ResultListAdapter.ItemClickListener<IHeartRadioBaseItem> {
        @Override
        public void onItemClick(int position, final List<IHeartRadioBaseItem> items) {
            final IHeartRadioBaseItem item = items.get(position);
            if (item == null) {
                return;
            }
            if (bAlarmMode) {
                addAlarmItem(item);
                return;
            }
            NIHeartRadioGetUserInfoItem userInfo = IHeartRadioSettings.getInstance().getCurrentUserInfo();
            // A user-info value of "0" for customRadio blocks playback and shows the explicit
            // dialog instead.
            if (userInfo != null && userInfo.customRadio.equals("0")) {
                showExplicitDialog();
                return;
            }
            // Tapping the station already playing only shows the loading view again and queues
            // nothing. Only artist-type items build a play source; other item types fall through
            // with no action.
            if (isCurrentStation(item.id)) {
                showLoadingWithTimeout(false);
            } else {
                if (item.type.toUpperCase().contains("ARTIST")) {
                    SourceItemBase source = new SourceItemBase();
                    source.Name = item.name;
                    source.Source = "iHeartRadio";
                    // The station URL is built by putting the item id into the format string from
                    // IHeartRadioUrls.
                    source.SearchUrl = String.format(IHeartRadioUrls.getStationUrlFormat(), item.id);
                    source.isRadio = false;
                    source.Quality = "0";
                    source.hasMedia = false;
                    NIHeartRadioGetUserInfoItem uite = IHeartRadioSettings.getInstance().getCurrentUserInfo();
                    // Login fields are set on the source only when the stored user message is
                    // "Auto_Define"; otherwise isLogin is 0 and userID is left unset.
                    if (uite != null && uite.msg != null && uite.msg.equals("Auto_Define")) {
                        source.isLogin = 1;
                        source.userID = uite.name;
                    } else {
                        source.isLogin = 0;
                    }

                    EventTracker.getInstance().track("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.toEntry(item));
                    // The queue is given a single empty AlbumInfo at index 0, while the source's
                    // SearchUrl identifies the station.
                    PlayQueueHelper.playQueueWindow(source, Arrays.asList(new AlbumInfo[]{new AlbumInfo()}), 0);
                    showLoadingWithTimeout(true);
                    return;
                }
            }
        }
    }

    /**
     * Handles a long press. The whole visible list is converted to album infos so that the options
     * dialog can index the pressed item by its position.
     */
    class StationMoreListener implements ResultListAdapter.ItemLongClickListener<IHeartRadioBaseItem> {
        @Override
        public void onItemLongClick(int position, final List<IHeartRadioBaseItem> items) {
            List<AlbumInfo> trackInfoList = new ArrayList<AlbumInfo>();
            for (int i = 0; i < items.size(); i++) {
                IHeartRadioBaseItem item = items.get(i);
                IHeartRadioAlbumInfo trackInfo = IHeartRadioAlbumInfo.convert(item);
                trackInfoList.add(trackInfo);
            }
            setAlbumInfos(trackInfoList, position);
            setWiiMFavorite(true);
            IHeartRadioBaseItem item = items.get(position);
            // The favorite state is first drawn from cached favorites so the dialog opens at once;
            // showSongOptions then refreshes the cache and draws the state again.
            updateOptionState(item);
            showSongOptions(item);
            updateOptionVisibility();
            showDlg(contentView);
        }
    }

    /**
     * A true argument turns the arrow from 0 to 180 degrees when the popup opens, and false turns
     * it from 180 to 360 when it closes. Both turn around the view's centre, and setFillAfter
     * keeps the end angle, so the arrow is back where it started after one open and one close.
     */
    private void rotateArrow(boolean anim) {
        RotateAnimation rotate;
        if (anim) {
            rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        rotate.setDuration(100);
        rotate.setFillAfter(true);
        arrowView.startAnimation(rotate);
    }

    /**
     * Reached only from onItemClick when bAlarmMode is set. In that mode the hosting activity is
     * cast to AlarmMusicSelectActivity, which stores the item as the alarm source under its preset
     * name.
     */
    private void addAlarmItem(IHeartRadioBaseItem item) {
        AlbumInfo album = IHeartRadioAlbumInfo.convert(item);
        AlarmContextItem alarm = new AlarmContextItem("iHeartRadio", album);
        alarm.setName(((IHeartRadioAlbumInfo) album).presetName);
        ((AlarmMusicSelectActivity) itemInfo.getFragmentActivity()).saveAlarmItem(alarm);
    }

    private void showSongOptions(final IHeartRadioBaseItem item) {
        // Refreshes the favorites of selectedUUID, and on success draws the option state again
        // from the now-updated cache.
        IHeartRadioRequestAction.requestFavorites(selectedUUID, 999, 0, false, new IHeartRadioRequestAction.FavoritesCallback<FavoriteItem>() {
            @Override
            public void onSuccess(List<FavoriteItem> results, boolean isFromCache) {
                // If the dialog exists but has been closed since the long press, a late reply must
                // not reopen it, so it returns here. A dialog that does not exist yet does not
                // block this path.
                if (dlgSongOptions != null && !dlgSongOptions.isShowing()) {
                    return;
                }
                updateOptionState(item);
                showDlg(contentView);

            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Decides which of the two option slots, 0 or 1, to show; exactly one of them is visible
     * afterwards. A match needs both the item and a cached favorite to be artist types with
     * favorite.contentId equal to item.id. Any non-artist item, or an empty cache, counts as not
     * found.
     */
    private void updateOptionState(IHeartRadioBaseItem item) {
        List<FavoriteItem> favList = IHeartRadioRequestAction.getCachedFavorites(selectedUUID);
        boolean found = false;
        if (favList == null || favList.size() == 0) {
            found = false;
        } else {
            for (int i = 0; i < favList.size(); i++) {
                FavoriteItem it = favList.get(i);
                if (item.type.toUpperCase().contains("ARTIST")) {
                    if (it.type.toUpperCase().contains("ARTIST")) {
                        if (item.id.equals(it.contentId)) {
                            found = true;
                            break;
                        }
                    }
                }
            }
        }
        setOptionsVisible(found, 0);
        setOptionsVisible(!found, 1);
    }

    /**
     * With cached stations, the first one is selected straight away without changing pullDownView
     * or the empty state. Without them, a request is sent and StationListCallback takes the same
     * steps when it succeeds.
     */
    private void loadStations() {
        stationInfos = IHeartRadioRequestAction.getCachedStations();
        if (stationInfos == null || stationInfos.size() == 0) {
            if (stationListCallback == null) {
                stationListCallback = new StationListCallback();
            }
            IHeartRadioRequestAction.requestStations(false, stationListCallback);
        } else {
            stationNames = extractStationNames(stationInfos);
            typeView.setText(stationNames.get(0));
            selectStation(0);
        }
    }

    /**
     * Handles the station-list reply. An empty or failed result hides the station picker and shows
     * the no-results state, because there is nothing to choose from.
     */
    class StationListCallback implements IHeartRadioRequestAction.FavoritesCallback<IHeartRadioStationInfo> {
        @Override
        public void onSuccess(List<IHeartRadioStationInfo> results, boolean isFromCache) {
            if (results == null || results.size() == 0) {
                pullDownView.setVisibility(View.GONE);
                setEmptyState(cview, true, SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_No_results"));
            } else {
                pullDownView.setVisibility(View.VISIBLE);
                setEmptyState(cview, false, null);
                stationInfos = results;
                stationNames = extractStationNames(stationInfos);
                // The list is known to be non-empty here, so the first name and index 0 exist.
                typeView.setText(stationNames.get(0));
                selectStation(0);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            pullDownView.setVisibility(View.GONE);
            setEmptyState(cview, true, SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_No_results"));
            WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true,
                    SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }

    /**
     * Handles the reply for one station's items. Both outcomes first check that the reply is for
     * the station now selected. For example, if station A is chosen and then station B, A's late
     * reply carries A's id while selectedIndex points at B, so the reply is dropped. The dropped
     * reply also leaves B's loading view alone.
     */
    class StationSongsCallback implements IHeartRadioRequestAction.SearchResultCallback<IHeartRadioBaseItem, String> {
        @Override
        public void onFailure(String id, Throwable error) {
            if (!id.equals(stationInfos.get(selectedIndex).id)) {
                return;
            }
            // On failure the grid and items are cleared together, so saveArtistName later sees an
            // empty list and does nothing.
            adapter.setData(null);
            items = null;
            setEmptyState(cview, true,
                    SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_No_results"));
            dismissLoadingView();
            WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true,
                    SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_Fail"));
        }

        @Override
        public void onSuccess(String id, List<IHeartRadioBaseItem> results, boolean isFromCache) {

            if (!id.equals(stationInfos.get(selectedIndex).id)) {
                return;
            }

            if (results == null || results.size() == 0) {
                adapter.setData(null);
                items = null;
                setEmptyState(cview, true,
                        SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_No_results"));
                dismissLoadingView();
                return;
            }

            items = results;
            // Cached names go in before setData so the first draw already shows them. Names are
            // fetched only for lists that did not come from cache, which avoids a round of
            // requests each time a cached list is shown again.
            fillArtistNames();
            adapter.setData(items);
            if (!isFromCache) {
                fetchMissingArtists();
            }
            setEmptyState(cview, false, null);
            dismissLoadingView();
        }
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // 返回button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Inside a parent fragment, the parent's back stack is popped; otherwise the top
                // fragment of the activity is removed.
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(itemInfo.getFragmentActivity());
                }
            }
        });

        if (stationClickListener == null) {
            stationClickListener = new StationClickListener();
        }
        // The adapter was created in initView, which runs before this method, so the listeners can
        // be attached here.
        adapter.setOnItemClickListener(stationClickListener);

        if (stationMoreListener == null) {
            stationMoreListener = new StationMoreListener();
        }
        adapter.setOnItemLongClickListener(stationMoreListener);

        pullDownView.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                int left = pullDownView.getLeft();
                int popHeight = contentView.getHeight() * 5 / 6;
                int[] location = new int[2];
                pullDownView.getLocationOnScreen(location);
                int y = location[1];
                int h = pullDownView.getHeight();

                if (v == pullDownView) {
                    // The popup is built once, on the first tap. Its width matches the pull-down
                    // bar and its height is five sixths of the content area's height at that
                    // moment.
                    if (stationPopup == null) {
                        stationPopup = new StationListPopup(itemInfo.getFragmentActivity(), pullDownView.getWidth(), contentView.getHeight() * 5 / 6);
                        stationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Every dismiss path, whether a selection, a second tap or an
                                // outside touch, restores the bar background, hides the overlay
                                // and turns the arrow back.
                                pullDownView.setBackgroundResource(R.drawable.icon_libg_f);
                                foregroundView.setVisibility(View.GONE);
                                rotateArrow(false);
                            }
                        });
                        stationPopup.setItems(stationNames);
                        stationPopup.setSelectedIndex(0);
                        stationPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // popup list positions are offset by one from the station indexes
                                position--;
                                // Picking the station already shown only closes the popup, so no
                                // new item request is sent.
                                if (selectedIndex == position) {
                                    stationPopup.setSelectedIndex(position);
                                    stationPopup.dismiss();
                                    return;
                                }
                                // The range check discards positions that fall outside
                                // stationInfos after the offset of one, such as the first row
                                // becoming -1.
                                if (position >= 0 && position < stationInfos.size()) {
                                    stationPopup.setSelectedIndex(position);
                                    stationPopup.dismiss();
                                    selectStation(position);
                                }
                            }
                        });
                    }
                    // Items and the selected index are set again on each opening because the
                    // station list may have been loaded or replaced since the popup was built. The
                    // four-argument showAsDropDown with a gravity value is an API 19 call, which
                    // the KITKAT TargetApi annotation covers.
                    if (!stationPopup.isShowing()) {
                        foregroundView.setVisibility(View.VISIBLE);
                        stationPopup.setItems(stationNames);
                        stationPopup.setSelectedIndex(selectedIndex);
                        stationPopup.showAsDropDown(pullDownView, 0, 0, 0);
                        pullDownView.setBackgroundResource(R.drawable.sourcemanage_iheartliveradio_002);
                        rotateArrow(true);
                    } else {
                        foregroundView.setVisibility(View.GONE);
                        stationPopup.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Out-of-range positions and an empty station list are ignored. selectedIndex is set before
     * the request is sent so that any reply already in flight for another station fails the id
     * check in StationSongsCallback. The loading view shown here is dismissed by that callback.
     */
    private void selectStation(int position) {
        if (stationInfos == null || stationInfos.size() == 0) {
            return;
        }
        if (position < 0 || position >= stationInfos.size()) {
            return;
        }
        selectedIndex = position;
        typeView.setText(stationNames.get(position));
        showLoadingView();
        if (stationSongsCallback == null) {
            stationSongsCallback = new StationSongsCallback();
        }
        // The boolean argument is passed as true on every station selection.
        IHeartRadioRequestAction.requestStationItems(
                stationInfos.get(position).id, true, stationSongsCallback);
    }

    /**
     * Returns null for a null or empty list, and callers call it only after checking that the list
     * is non-empty. Null entries are skipped, so the names match stationInfos index for index only
     * when no entry is null.
     */
    private List<String> extractStationNames(List<IHeartRadioStationInfo> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        List<String> stationNameList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            IHeartRadioStationInfo station = list.get(i);
            if (station != null) {
                stationNameList.add(station.name);
            }
        }
        return stationNameList;
    }

    @Override
    public void initUtils() {
        // The header colour is applied before the base setup runs.
        if (FeatureFlags.enableHeaderBackground) {
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
        super.initUtils();
    }

    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setText(SkinUtils.getString("iheartradio_Custom_Radio"));
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setBackgroundResource(R.drawable.select_icon_navigation_search);
        moreButton.setVisibility(View.INVISIBLE);
        gridView = (PTRGridView) cview.findViewById(R.id.vgrid);
        // Side padding and horizontal spacing share the width_20 dimension, and vertical spacing
        // is zero, so rows touch.
        gridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
        gridView.getRefreshableView().setVerticalSpacing(0);
        gridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));

        pullDownView = (RelativeLayout) cview.findViewById(R.id.pull_down);

        typeView = (TextView) cview.findViewById(R.id.type);
        // Opaque white as an ARGB integer.
        typeView.setTextColor(0xffffffff);
        arrowView = (ImageView) cview.findViewById(R.id.iv_arrow);
        contentView = (RelativeLayout) cview.findViewById(R.id.layout_content);
        foregroundView = cview.findViewById(R.id.view_forground);
        foregroundView.setVisibility(View.GONE);

        // The adapter must exist and be attached before loadStations, because the cached path
        // calls selectStation at once, and its replies write to the adapter.
        adapter = new StationAdapter(this);
        adapter.setAlarmMode(bAlarmMode);
        gridView.setAdapter(adapter);
        loadStations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every call, including those that reuse the already-built cview.
        showContentView(true);
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_niheartradio_liveradio, null);
            initView();
            bindSlots();
            initUtils();
            initPageView(cview);
        }
        return cview;
    }

    @Override
    public void optionFavorite() {
        if (!hasMoreDialog()) {
            return;
        }
        // The dialog's items and selectedIndex were set by setAlbumInfos during the long press, so
        // this picks the pressed entry.
        AlbumInfo album = dlgSongOptions.items.get(dlgSongOptions.selectedIndex);
        if (album != null && album instanceof IHeartRadioAlbumInfo) {
            showLoadingView(SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_Adding____"));
            // add favorite
            IHeartRadioAlbumInfo iAlbum = (IHeartRadioAlbumInfo) album;
            // Only entries that carry a CustomRadioItem can be added. For any other entry, the
            // loading view opened just above is closed again right away.
            if (iAlbum.CustomRadioItem != null) {
                // Each add uses a new AddStationCallback, while deletes share one callback.
                IHeartRadioRequestAction.addFavorite(iAlbum.CustomRadioItem.id, null, null, new AddStationCallback());
            } else {
                dismissLoadingView();
            }
        }
    }

    @Override
    public void optionUnfavorite() {
        if (!hasMoreDialog()) {
            return;
        }

        AlbumInfo album = dlgSongOptions.items.get(dlgSongOptions.selectedIndex);
        if (album != null && album instanceof IHeartRadioAlbumInfo) {
            showLoadingView(SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_Deleting____"));

            // remove favorite
            IHeartRadioAlbumInfo iAlbum = (IHeartRadioAlbumInfo) album;
            if (iAlbum.CustomRadioItem != null) {
                IHeartRadioBaseItem item = iAlbum.CustomRadioItem;
                // Deletion uses a station id derived from the item id through getArtistStationId,
                // not the raw item id that add sends.
                String stationId = getArtistStationId(item.id);
                if (deleteFavoriteCallback == null) {
                    deleteFavoriteCallback = new DeleteStationCallback();
                }
                IHeartRadioRequestAction.deleteFavorite("CR", stationId, deleteFavoriteCallback);
            } else {
                dismissLoadingView();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject object = (MessageMenuObject) data;
            if (object.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                // The adapter refresh is posted to handler, so it runs on that handler's thread
                // rather than the thread that sent the notification.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is null until initView has run, so a message that arrives
                        // before the view exists is ignored.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
