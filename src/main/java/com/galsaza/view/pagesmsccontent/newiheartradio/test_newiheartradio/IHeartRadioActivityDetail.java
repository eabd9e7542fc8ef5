/*
 * Shows one iHeartRadio detail page as a titled list of station groups. A tap either plays the
 * station or, in alarm mode, saves it as the alarm sound. A long press opens an options dialog for
 * adding or removing the station as a favorite. setDetailPage must be called before the view is
 * created, because initView reads the page's title and groups. Favorite changes for featured
 * stations may take two requests: the first fetches a station id, and DeleteFavoriteCallback or
 * AddFavoriteCallback then sends the change. Callback objects are kept in fields and reused across
 * requests.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.adapter.iheartradio.AlbumListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.DetailPage;
import com.galsaza.model.newiheartradio.model.FavoriteItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.StationGroup;
import com.galsaza.model.newiheartradio.model.StationItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.ui.ViewStyleUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Fields such as cview, listView, dlgSongOptions, selectedUUID, bAlarmMode, handler and the
 * station callbacks are used here but not declared in this class, so they come from
 * IHeartRadioBase.
 */
public class IHeartRadioActivityDetail extends IHeartRadioBase {
    View headerView;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private AlbumListAdapter listAdapter = null;
    ItemClickCallback itemClickCallback = null;
    MoreOptionsCallback moreOptionsCallback = null;
    /**
     * Stays null until setDetailPage runs, and initView dereferences it, so it must be set before
     * onCreateView.
     */
    private DetailPage detailPage;
    /**
     * Only the back button acts; the more button shares this listener but is ignored here. Back
     * pops the parent fragment's back stack when this fragment is nested, otherwise the activity's
     * top fragment.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == backButton) {
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }


        }
    };

    /**
     * Must run after initView, since the buttons and adapter are null before that. Each callback
     * is created once and reused on later calls.
     */
    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(navClickListener);
        backButton.setOnClickListener(navClickListener);
        if (itemClickCallback == null) {
            itemClickCallback = new ItemClickCallback();
        }
        listAdapter.setOnItemClickListener(itemClickCallback);
        if (moreOptionsCallback == null) {
            moreOptionsCallback = new MoreOptionsCallback();
        }
        listAdapter.setOnItemLongClickListener(moreOptionsCallback);
    }

    @Override
    public void initUtils() {
        ViewStyleUtils.apply(cview, true);
        updateTheme();
    }

    private void updateTheme() {
    }

    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        listView = (PTRListView) cview.findViewById(R.id.vlist);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        // INVISIBLE hides the button but keeps its layout space.
        moreButton.setBackgroundResource(R.drawable.select_icon_navigation_search);
        moreButton.setVisibility(View.INVISIBLE);
        titleView.setText(detailPage.title);
        listAdapter = new AlbumListAdapter(this);
        // The alarm flag is passed to the adapter before the data is set.
        listAdapter.setAlarmMode(bAlarmMode);
        // May be null when the page has no groups; groups without stations are dropped so no empty
        // sections are listed.
        List<StationGroup> groups = filterNonEmptyGroups(detailPage.groups);
        listAdapter.setData(groups);
        listView.setAdapter(listAdapter);
    }

    /**
     * Station types are matched case-insensitively by substring. Live stations are added directly
     * by id. Featured stations first fetch the featured station, and AddFavoriteCallback then adds
     * the returned id as a "CR" favorite.
     */
    private void addFavorite(StationItem item) {
        if (item == null) {
            return;
        }
        if (item.type.toLowerCase().contains("live")) {
            if (addStationCallback == null) {
                addStationCallback = new AddStationCallback();
            }
            IHeartRadioRequestAction.addLiveFavorite(item.id, addStationCallback);
        } else if (item.type.toLowerCase().contains("featured")) {
            if (addCallback == null) {
                addCallback = new AddFavoriteCallback();
            }
            IHeartRadioRequestAction.getFeaturedStation(item.id, addCallback);
        }
    }

    /**
     * Live stations are deleted as "LR" by station id. For featured stations the mood favorite's
     * id is looked up in the cached favorites; if none is found, the featured station is fetched
     * and DeleteFavoriteCallback deletes by the returned id.
     */
    private void removeFavorite(StationItem item) {
        if (deleteStationCallback == null) {
            deleteStationCallback = new DeleteStationCallback();
        }
        if (item.type.toLowerCase().contains("live")) {
            IHeartRadioRequestAction.deleteFavorite("LR", item.id, deleteStationCallback);
        } else if (item.type.toLowerCase().contains("featured")) {
            String mood_code = findMoodCode(item.id);
            if (!StringUtils2.isBlank(mood_code)) {
                IHeartRadioRequestAction.deleteFavorite("CR", mood_code, deleteStationCallback);
            } else {
                if (deleteCallback == null) {
                    deleteCallback = new DeleteFavoriteCallback();
                }
                IHeartRadioRequestAction.getFeaturedStation(item.id, deleteCallback);
            }

        }
    }

    /**
     * Second step of removing a featured station whose mood favorite was not in the cache. A
     * failure closes the loading view, shows a toast and closes the options dialog.
     */
    class DeleteFavoriteCallback extends NoOpCallback {
        @Override
        public void onFailure(Exception e) {
            dismissLoadingView();
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Delete_fail"));
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }
        }

        @Override
        public void onSuccess(Object r) {
            // A null result is routed through onFailure so the user sees the same failure toast.
            if (r == null) {
                onFailure(new Exception("error"));
                return;
            }

            // The result message carries the id to delete. An empty message counts as a failure.
            HttpResult result = (HttpResult) r;
            String cuuid = result.message;
            if (cuuid == null || cuuid.length() == 0) {
                onFailure(new Exception("error"));
                return;
            } else {
                // deleteStationCallback was already created by removeFavorite before this request
                // was sent.
                IHeartRadioRequestAction.deleteFavorite("CR", cuuid, deleteStationCallback);
            }


        }

    }


    /**
     * Both are created lazily by removeFavorite and addFavorite, then reused for later requests.
     */
    DeleteFavoriteCallback deleteCallback = null;
    AddFavoriteCallback addCallback = null;

    class AddFavoriteCallback extends NoOpCallback {
        @Override
        public void onFailure(Exception e) {
            dismissLoadingView();
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Added_fail"));
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }
        }

        @Override
        public void onSuccess(Object r) {
            if (r == null) {
                onFailure(new Exception("error"));
                return;
            }

            // The result message carries the id to add as a "CR" favorite. An empty message
            // counts as a failure.
            HttpResult result = (HttpResult) r;
            String cuuid = result.message;
            if (cuuid == null || cuuid.length() == 0) {
                onFailure(new Exception("error"));
                return;
            } else {
                // May still be null if no live station has been added yet, so it is created here
                // too.
                if (addStationCallback == null) {
                    addStationCallback = new AddStationCallback();
                }
                IHeartRadioRequestAction.addFavorite("CR", cuuid, addStationCallback);
            }


        }

    }

    /**
     * Keeps the input order and drops each group whose station list is null or empty. For example,
     * [A with 2 stations, B with 0, C with null] gives [A]. Null or empty input returns null,
     * while input where every group is empty returns an empty list.
     */
    private List<StationGroup> filterNonEmptyGroups(final List<StationGroup> groups) {
        if (groups == null || groups.size() == 0) {
            return null;
        }

        List<StationGroup> ret = new ArrayList<StationGroup>();

        for (int i = 0; i < groups.size(); i ++) {
            StationGroup group = groups.get(i);
            List<StationItem> list = group.stations;
            if (list != null && list.size() > 0) {
                ret.add(group);
            }
        }

        return ret;
    }

    /**
     * Scans the favorites cached for selectedUUID and returns the id of the first entry whose
     * seedType contains "MOOD" and whose seedId equals uuid, or null if there is none. Unlike
     * updateOptionStates, this match is case-sensitive.
     */
    private String findMoodCode(String uuid) {
        List<FavoriteItem> favoriteList = IHeartRadioRequestAction.getCachedFavorites(selectedUUID);
        for (int i = 0; i < favoriteList.size(); i++) {
            FavoriteItem item = favoriteList.get(i);
            if (item.seedType.contains("MOOD") && item.seedId.equals(uuid)) {
                return item.id;
            }
        }
        return null;
    }


    /**
     * Option 0 is made visible only when the station is already a favorite, and option 1 only when
     * it is not. An empty or missing cache counts as "not a favorite".
     */
    private void updateOptionStates(final StationItem station) {
        List<FavoriteItem> favoriteList = IHeartRadioRequestAction.getCachedFavorites(selectedUUID);
        if (favoriteList == null || favoriteList.size() == 0) {
            setOptionsVisible(false, 0);
            setOptionsVisible(true, 1);
        } else {
            boolean isFavorite = false;

            // live stations match by favorite id, featured ones by their mood seed id
            for (int i = 0; i < favoriteList.size(); i++) {
                FavoriteItem item = favoriteList.get(i);
                // The station type is lowercased and the favorite type is uppercased, so "Live"
                // and "LIVE" both match. Live stations compare against favorites of type LR or DL
                // by id; featured stations compare against MOOD favorites by seedId.
                if (station.type.toLowerCase().contains("live")
                        && (item.stationType.toUpperCase().contains("LR") || item.stationType.toUpperCase().contains("DL"))
                    ) {
                    if (station.id.equals(item.id)) {
                        isFavorite = true;
                        break;
                    }

                } else if (station.type.toLowerCase().contains("featured") && item.seedType.toUpperCase().contains("MOOD")) {
                    if (station.id.equals(item.seedId)) {
                        isFavorite = true;
                        break;
                    }

                }
            }

            setOptionsVisible(isFavorite, 0);
            setOptionsVisible(!isFavorite, 1);
        }
    }

    /**
     * Reloads the favorites for selectedUUID and, on success, refreshes the option states from the
     * new data and shows the dialog again. If the dialog exists but was closed in the meantime,
     * nothing is shown. Failures are ignored, which leaves the states computed earlier from the
     * cache.
     */
    private void loadAndShowOptions(final StationItem item) {
        final IHeartRadioRequestAction.FavoritesCallback callback = new IHeartRadioRequestAction.FavoritesCallback() {
            @Override
            public void onSuccess(List cuuid, boolean cached) {
                if (dlgSongOptions != null && dlgSongOptions.isShowing() == false) {
                    return;
                }

                updateOptionStates(item);
                showDlg(cview);
            }


            @Override
            public void onFailure(Throwable error) {

            }
        };

        IHeartRadioRequestAction.loadFavorites(selectedUUID, 999, 0, false, callback);
    }

    /**
     * Only reached in alarm mode, where the host activity is an AlarmMusicSelectActivity. The
     * station is converted using the backup device's uuid and saved under its preset name.
     */
    private void addToAlarm(final StationItem item) {
        AlbumInfo aa = IHeartRadioAlbumInfo.convert(item, WAApplication.instance.backupDevice.uuid);

        AlarmContextItem ac = new AlarmContextItem("iHeartRadio", aa);
        ac.setName(((IHeartRadioAlbumInfo) aa).presetName);
        ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(ac);
    }
    public void setDetailPage(DetailPage detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialized only once; later calls return the cached cview. The
        // init order matters: bindSlots and initUtils need the views found by initView.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_niheartradio_activity_detail, null);
            initView();
            bindSlots();
            initUtils();
            initPageView(cview);
        }
        return cview;
    }

    /**
     * Checks run in order: alarm mode saves the station to the alarm. A featured station tapped by
     * a user whose customRadio is "0" opens the explicit dialog. A tap on the station already
     * playing only shows the loading state. Otherwise playback starts.
     */
    class ItemClickCallback implements  com.galsaza.adapter.iheartradio.ResultListAdapter.ItemClickListener<StationItem> {

        @Override
        public void onItemClick(int i, List<StationItem> lisItems) {
            StationItem item = lisItems.get(i);
            if (item == null) {
                return;
            }
            if (bAlarmMode) {
                addToAlarm(item);
                return;
            }
            NIHeartRadioGetUserInfoItem customItem = IHeartRadioSettings.getInstance().getCurrentUserInfo();
            // This check compares the type with "featured" exactly, while the play branches below
            // use a case-insensitive substring match.
            if (customItem != null && customItem.customRadio.equals("0") && item.type.equals("featured")) {
                showExplicitDialog();
                return;
            }
            if (isCurrentStation(item.id)) {
                showLoadingWithTimeout(false);
                return;
            }
            if (item.type.toLowerCase().contains("live")) {
                SourceItemBase source = new SourceItemBase();
                source.Name = item.name;
                source.Source =  "iHeartRadio";
                // The station is identified by the URL built from the live-station template and
                // its id; the queued media itself is empty.
                source.SearchUrl = String.format(IHeartRadioUrls.getLiveStationUrl(), item.id);
                source.isRadio = false;
                source.Quality = "0";
                source.hasMedia = false;
                NIHeartRadioGetUserInfoItem iuserItem = IHeartRadioSettings.getInstance().getCurrentUserInfo();
                // The login flag is 1 with the user's name only when the stored user message is
                // exactly "Auto_Define"; otherwise it is 0 and userID stays unset.
                if (iuserItem != null && iuserItem.msg != null && iuserItem.msg.equals("Auto_Define")) {
                    source.isLogin = 1;
                    source.userID = iuserItem.name;
                } else {
                    source.isLogin = 0;
                }
                EventTracker.getInstance().record("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.toEntry(item));
                // Queues a single blank AlbumInfo at index 0; the station is described by the
                // source fields above.
                PlayQueueHelper.playQueueWindow(source, Arrays.asList(new AlbumInfo()), 0);
                showLoadingWithTimeout(true);
            } else if (item.type.toLowerCase().contains("featured")) {
                SourceItemBase source = new SourceItemBase();
                source.Name = item.name;
                source.Source =  "iHeartRadio";
                source.SearchUrl = String.format(IHeartRadioUrls.getFeaturedStationUrl(), item.id);
                source.isRadio = false;
                source.Quality = "0";
                source.hasMedia = false;
                NIHeartRadioGetUserInfoItem iuserItem = IHeartRadioSettings.getInstance().getCurrentUserInfo();
                if (iuserItem != null && iuserItem.msg != null && iuserItem.msg.equals("Auto_Define")) {
                    source.isLogin = 1;
                    source.userID = iuserItem.name;
                } else {
                    source.isLogin = 0;
                }
                EventTracker.getInstance().record("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.toEntry(item));
                PlayQueueHelper.playQueueWindow(source, Arrays.asList(new AlbumInfo()), 0);
                showLoadingWithTimeout(true);
            }

        }
    }

    /**
     * Converts the whole visible list, using the current device's uuid, so the dialog holds every
     * item with i as the selected index.
     */
    class MoreOptionsCallback implements com.galsaza.adapter.iheartradio.ResultListAdapter.ItemLongClickListener<StationItem> {

        @Override
        public void onItemLongClick(int i, List<StationItem> lisItems) {
            List<AlbumInfo> list = new ArrayList<AlbumInfo>();
            for (int j = 0; j < lisItems.size(); j++) {
                list.add(IHeartRadioAlbumInfo.convert(lisItems.get(j), WAApplication.instance.currentDevice.uuid));
            }

            setAlbumInfos(list, i);
            setWiiMFavorite(true);

            StationItem item = lisItems.get(i);
            // The dialog is first shown with states from the cached favorites; loadAndShowOptions
            // then refreshes them and shows it again once the request returns.
            updateOptionStates(item);
            loadAndShowOptions(item);
            updateOptionVisibility();
            showDlg(cview);

        }

    }

    /**
     * Acts on the item selected in the options dialog and ignores items that are not iHeartRadio
     * stations. The loading view shown here is closed either by the request callbacks or at once
     * when the item has no station.
     */
    @Override
    public void optionFavorite() {
        if (!hasMoreDialog()) {
            return;
        }
        AlbumInfo info = this.dlgSongOptions.items.get(this.dlgSongOptions.selectedIndex);

        if (info == null || (info instanceof IHeartRadioAlbumInfo) == false) {
            return;
        }

        showLoadingView(SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Adding____"));
        StationItem item = ((IHeartRadioAlbumInfo) info).StationItem;
        if (item != null) {
            addFavorite(item);
        } else {
            dismissLoadingView();
        }

    }

    /**
     * Mirrors optionFavorite, but removes the station; the loading view is closed by the delete
     * callbacks or at once when there is no station.
     */
    @Override
    public void optionUnfavorite() {
        if (!hasMoreDialog()) {
            return;
        }
        AlbumInfo info = this.dlgSongOptions.items.get(this.dlgSongOptions.selectedIndex);

        if (info == null || (info instanceof IHeartRadioAlbumInfo) == false) {
            return;
        }

        showLoadingView(SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Deleting____"));
        StationItem item = ((IHeartRadioAlbumInfo) info).StationItem;
        if (item != null) {
            removeFavorite(item);
        } else {
            dismissLoadingView();
        }

    }

    @Override
    public void update(Observable observable, final Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject mo = (MessageMenuObject) data;
            // Only a fragment-hide message triggers the list refresh; other messages get only the
            // base class handling.
            if (mo.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                // The refresh is posted through handler so the adapter is only touched on that
                // handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        }
    }
}
