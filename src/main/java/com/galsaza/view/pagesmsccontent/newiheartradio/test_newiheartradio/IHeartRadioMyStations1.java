/*
 * Shows the user's favorite and recently played radio-service stations in a two-column grid.
 * Tapping a station either plays it, opens a podcast detail page, or saves it as an alarm sound. A
 * long press opens an options dialog for adding or removing the station from favorites.
 * onActivityCreated requests both lists. Each listener first fills blank names and descriptions
 * from synchronous lookups, stores its list, and rebuilds every adapter row from both stored
 * lists, so the lists can arrive in either order. For non-cached results it then starts detail
 * requests, whose callbacks patch the stored list and rebuild again. A broadcast receiver
 * registered in onAttach triggers a refetch of both lists.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.adapter.iheartradio.MyStationsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.FavoriteItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumItem;
import com.galsaza.model.newiheartradio.model.ListItem;
import com.galsaza.model.newiheartradio.model.PodcastEpisode;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;

import config.FeatureFlags;

import com.skin.SkinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class IHeartRadioMyStations1 extends IHeartRadioBase {

    private RecyclerView recyclerView;

    /**
     * Latest favorites delivered by the fetch listener. It stays null until the first result and
     * is set back to null on failure. Detail callbacks edit its items in place and then pass the
     * same list to setFavoriteStations to rebuild the rows.
     */
    @Nullable
    private List<FavoriteItem> favoriteStations = null;

    /**
     * Latest recent stations. This list follows the same lifecycle as favoriteStations, and
     * setRecentStations and the recent detail callbacks manage it.
     */
    @Nullable
    private List<IHeartRadioAlbumItem> recentStations = null;

    /**
     * Created in initView. Every rebuild in updateStationList replaces its whole item list through
     * setItems.
     */
    private MyStationsAdapter adapter = null;

    /**
     * Both click listeners are created lazily in bindSlots and kept, so repeated bindSlots calls
     * reuse the same instances.
     */
    ItemLongClickListener itemLongClickListener = null;
    ItemClickListener itemClickListener = null;

    private int pageOffset = 0;

    /**
     * Needs the adapter that initView builds, which is why onCreateView calls initView before
     * bindSlots.
     */
    @Override
    public void bindSlots() {
        super.bindSlots();
        if(itemLongClickListener==null) itemLongClickListener = new ItemLongClickListener();
        adapter.setOnItemLongClickListener(itemLongClickListener);
        if(itemClickListener==null) itemClickListener = new ItemClickListener();
        adapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void initUtils() {
        super.initUtils();

        //add padding for status bar
        ViewUtils.applyStatusBarPadding(cview, false);
    }

    /**
     * Builds the grid and the adapter. The adapter learns the base class's alarm mode here, so it
     * uses the mode in effect when the view is first created.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        recyclerView = cview.findViewById(R.id.vlist);
        adapter = new MyStationsAdapter(itemInfo.getFragmentActivity());
        adapter.setAlarmMode(bAlarmMode);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
        // The grid has two spans per row. Title rows (types 0 and 2) take both spans and station
        // cells take one. For example, a favorites section of three stations lays out as a title
        // row, then stations 0 and 1, then station 2 alone.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Falls back to a single span if no adapter exists yet, so the lookup never
                // dereferences null.
                if (adapter != null) {
                    int viewType = adapter.getItemViewType(position);
                    // section titles span the whole row
                    if (viewType == 0 || viewType == 2) {
                        return 2;
                    }else{
                        return 1;
                    }
                }else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // Adds side padding only to station cells (types 1 and 3). Title rows get no offsets.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildPosition(view);
                if(adapter != null){
                    if(adapter.getItemViewType(pos) == 1 ||
                            adapter.getItemViewType(pos) == 3){
                        // position is the item's index inside its own section, set in
                        // updateStationList. Each section restarts at 0 after a full-width title
                        // row, so an even index is always the left column and an odd index the
                        // right. Example: index 0 gets left width_20 and right width_10, and index
                        // 1 gets the reverse. This makes the outer margins wider than each half of
                        // the middle gap.
                        if(adapter.getItem(pos).position %2 == 0){
                            outRect.left = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_20);
                            outRect.right =  WAApplication.appResources.getDimensionPixelSize(R.dimen.width_10);
                        }else {
                            outRect.left = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_10);
                            outRect.right =  WAApplication.appResources.getDimensionPixelSize(R.dimen.width_20);
                        }

                    }
                }
            }
        });

    }

    /**
     * The inflated view is cached in cview. When the fragment's view is recreated, the same view
     * is returned and none of the setup steps run again. Setup order: initView creates the
     * adapter, bindSlots attaches listeners to it, then initUtils and initPageView run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            // Inflated with no parent, so the returned view is not attached to container here.
            cview = inflater.inflate(R.layout.fragment_iheartradio_mystations, null);
            initView();
            bindSlots();
            initUtils();
            initPageView(cview);
        }
        return cview;
    }

    /**
     * Runs on every activity creation, so both lists are re-requested even when rows already
     * exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shows the loading view if either list is missing or empty. The loading view is dismissed
        // by the first result that reaches updateStationList.
        if (favoriteStations == null || favoriteStations.size() == 0 || recentStations == null || recentStations.size() == 0) {
            showLoadingView();
        }

        if(favoriteStationsListener==null) favoriteStationsListener = new FavoriteStationsListener();
        String uuid = selectedUUID;
        // Asks for favorites with the boolean flag set to true. loadFavoriteStations and the
        // options dialogs pass false. The same listener handles the result in every case.
        IHeartRadioRequestAction.fetchFavorites(uuid, 999, 0, true, favoriteStationsListener);

        if (recentStationsListener == null) recentStationsListener = new RecentStationsListener();
        IHeartRadioRequestAction.fetchRecent(uuid, true, recentStationsListener);
    }


    /**
     * Detail callbacks are created on first need and then shared by all detail requests. The
     * request's id comes back as an argument, and that id is how each response finds its item.
     */
    FavoriteStationsListener favoriteStationsListener = null;
    FavoriteMetadataCallback favoriteMetadataCallback = null;
    FavoriteDescriptionCallback favoriteDescriptionCallback = null;

    /**
     * Delivers the favorites list. The order of steps matters. Blank fields are filled before the
     * list is stored, so the first rebuild already shows them. Asynchronous detail loading starts
     * only for non-cached deliveries, so a cached result never starts detail requests.
     */
    class FavoriteStationsListener implements IHeartRadioRequestAction.FavoritesCallback<FavoriteItem>{

        @Override
        public void onSuccess(List<FavoriteItem> stations, boolean isCache) {
            Log.i("IHeartRadioMyStations1", "FavoriteStationsListener onSuccess");
            fillFavoriteDetails(stations);
            setFavoriteStations(stations);
            if(!isCache) {
                loadFavoriteDetails();
            }
        }

        @Override
        public void onFailure(Throwable error) {
            Log.i("IHeartRadioMyStations1", "FavoriteStationsListener onFailure");
            // Clears the stored favorites and rebuilds the rows. Any recent stations still show,
            // and the empty state appears only if recent is also empty.
            setFavoriteStations(null);
            String toastString = SkinUtils.getString(WAApplication.instance,0, "iheartradio_Fail");
            WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, toastString);
        }
    }

    RecentStationsListener recentStationsListener = null;
    RecentDescriptionCallback recentDescriptionCallback = null;
    RecentMetadataCallback recentMetadataCallback;

    /**
     * Recent-list counterpart of FavoriteStationsListener. It reuses the favorites callback
     * interface typed with recent items and follows the same fill, store, then detail order.
     */
    class RecentStationsListener implements IHeartRadioRequestAction.FavoritesCallback<IHeartRadioAlbumItem>{

        @Override
        public void onSuccess(List<IHeartRadioAlbumItem> recent, boolean isCache) {
            Log.i("IHeartRadioMyStations1", "RecentStationsListener onSuccess");
                fillRecentDetails(recent);
                setRecentStations(recent);
            if(!isCache) {
                loadRecentDetails();
            }
        }

        @Override
        public void onFailure(Throwable error) {
            Log.i("IHeartRadioMyStations1", "RecentStationsListener onFailure");
            setRecentStations(null);
            String toastString = SkinUtils.getString(WAApplication.instance,0, "iheartradio_Fail");
            WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, toastString);
        }
    }

    /**
     * Registers a receiver for the favorite-changed action on the host activity. Every attach
     * creates a new receiver and overwrites the field, and onDestroy unregisters only the receiver
     * held at that time.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("iHeartRadio Favorite changed");
        favoriteChangeReceiver = new FavoriteChangeReceiver();
        activity.registerReceiver(favoriteChangeReceiver, mIntentFilter);
    }

    FavoriteChangeReceiver favoriteChangeReceiver = null;

    /**
     * Unregisters through the activity that itemInfo holds. When itemInfo or its activity is null,
     * the method returns before unregistering anything.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(itemInfo ==null) return;
        if(itemInfo.getFragmentActivity()==null) return;
        if (favoriteChangeReceiver != null)
            itemInfo.getFragmentActivity().unregisterReceiver(favoriteChangeReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Any favorite-changed broadcast refetches both lists, because a change can affect how either
     * section shows.
     */
    class FavoriteChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadFavoriteStations();
            loadRecentStations();
        }
    }

    /**
     * Acts on the entry selected in the options dialog. The long-click handler filled that dialog
     * with a single entry through setAlbumInfos. A stored favorite takes precedence over a recent
     * item. The loading view is dismissed here only when the entry carries neither kind.
     */
    @Override
    public void optionFavorite() {
        if (!hasMoreDialog())
            return;

        AlbumInfo item = dlgSongOptions.items.get(dlgSongOptions.selectedIndex);
        // The instanceof check also rejects null, so entries of other AlbumInfo types are ignored
        // and the loading view is not shown for them.
        if (item != null && item instanceof IHeartRadioAlbumInfo) {
            showLoadingView(SkinUtils.getString(WAApplication.instance,0, "iheartradio_Adding____"));
            IHeartRadioAlbumInfo item0 = (IHeartRadioAlbumInfo) item;
            FavoriteItem favorite = item0.FavoriteItem;
            if (favorite != null)
                addFavorite(favorite);
            else if (item0.RecentItem != null)
                addRecentToFavorites(item0.RecentItem);
            else
                dismissLoadingView();
        }
    }

    /**
     * Removal counterpart of optionFavorite, with the same dialog-entry lookup and the same
     * precedence of the favorite over the recent item.
     */
    @Override
    public void optionUnfavorite() {
        if (!hasMoreDialog())
            return;

        AlbumInfo item = dlgSongOptions.items.get(dlgSongOptions.selectedIndex);
        if (item != null && item instanceof IHeartRadioAlbumInfo) {
            showLoadingView(SkinUtils.getString(WAApplication.instance,0, "iheartradio_Deleting____"));
            IHeartRadioAlbumInfo item0 = (IHeartRadioAlbumInfo) item;
            FavoriteItem favorite = item0.FavoriteItem;
            if (favorite != null)
                removeFavorite(favorite);
            else if (item0.RecentItem != null)
                removeRecentFromFavorites(item0.RecentItem);
            else
                dismissLoadingView();
        }
    }

    /**
     * When a fragment-hide message arrives, the adapter refresh is posted through the handler
     * instead of run in the observer call.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data != null && data instanceof MessageMenuObject) {
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    protected boolean isAlbumListEnabled() {
        return false;
    }

    /**
     * Resets the album source filter to an empty string, then refetches both lists with the
     * non-cache flag. refreshData below does exactly the same.
     */
    protected void reloadData() {
        AlbumInfoManager.getInstance().setSourceFilter("");
        loadFavoriteStations();
        loadRecentStations();
    }

    protected void refreshData() {
        AlbumInfoManager.getInstance().setSourceFilter("");
        loadFavoriteStations();
        loadRecentStations();
    }

    /**
     * Builds the options dialog for the long-pressed station. If the row carries a favorite, the
     * favorite-specific option logic is used. Otherwise the recent item is used, and rows with
     * neither open nothing.
     */
    class ItemLongClickListener implements MyStationsAdapter.OnItemLongClickListener<ListItem>{

        @Override
        public void onItemLongClick(ListItem item) {
            if(item == null)
                return;
            AlbumInfo albumInfo = item.albumInfo;
            if(albumInfo == null || !(albumInfo instanceof IHeartRadioAlbumInfo))
                return;

            IHeartRadioAlbumInfo albumInfo0 = (IHeartRadioAlbumInfo) albumInfo;
            List<AlbumInfo> arraySongList = new ArrayList<AlbumInfo>();
            FavoriteItem favoriteItem = albumInfo0.FavoriteItem;
            if (favoriteItem != null) {
                // Wraps the station as the only dialog entry at index 0. optionFavorite and
                // optionUnfavorite later read it back as items.get(selectedIndex).
                arraySongList.add(IHeartRadioAlbumInfo.convert(favoriteItem));
                setAlbumInfos(arraySongList, 0);
                setWiiMFavorite(true);
                // Sets the option visibility from the cached favorites first, so the dialog opens
                // at once. showFavoriteOptionsDialog then requests favorites again and re-applies
                // the visibility if the dialog is still open.
                updateFavoriteOptions(favoriteItem);
                showFavoriteOptionsDialog(favoriteItem);
                setFavoritePodcastOption(favoriteItem);
                showDlg(cview);
            } else {
                IHeartRadioAlbumItem recentItem = albumInfo0.RecentItem;
                if (recentItem != null) {
                    arraySongList.add(IHeartRadioAlbumInfo.convert(recentItem));
                    setAlbumInfos(arraySongList, 0);
                    setWiiMFavorite(true);
                    updateRecentOptions(recentItem);
                    showRecentOptionsDialog(recentItem);
                    setRecentPodcastOption(recentItem);
                    showDlg(cview);
                }
            }
        }
    }

    /**
     * Decides whether the item already appears among the cached favorites, comparing ids by type.
     * LR compares stationId. CT compares ctId. CR chooses the id by the item's own subType,
     * upper-cased: ARTIST compares artistId, TRACK checks whether the item's trackId ends with the
     * cached trackId, and MOOD compares moodId. Example: subType "Artist" becomes "ARTIST", so
     * artistId is compared. The loop stops at the first match.
     */
    private void updateFavoriteOptions(final FavoriteItem item) {
        boolean isFnF = false;
        List<FavoriteItem> favorites = IHeartRadioRequestAction.getCachedFavorites(selectedUUID);
        if(favorites != null && favorites.size() != 0) {
            for (int i = 0; i < favorites.size(); i++) {
                FavoriteItem item0 = favorites.get(i);
                if (item.typeCode.contains("LR") && item0.typeCode.contains("LR")) {
                    if (item.stationId.equals(item0.stationId)) {
                        isFnF = true;
                        break;
                    }
                } else if (item.typeCode.contains("CR") && item0.typeCode.contains("CR")) {
                    if (item.subType.toUpperCase().contains("ARTIST")) {
                        if (item.artistId.equals(item0.artistId)) {
                            isFnF = true;
                            break;
                        }
                    } else if (item.subType.toUpperCase().contains("TRACK")) {
                        if (item.trackId.endsWith(item0.trackId)) {
                            isFnF = true;
                            break;
                        }
                    } else if (item.subType.toUpperCase().contains("MOOD")) {
                        if (item.moodId.equals(item0.moodId)) {
                            isFnF = true;
                            break;
                        }
                    } else {
                        // A CR item whose subType fits none of the three categories never matches,
                        // so the scan goes on to the next cached entry.
                        isFnF = false;
                    }
                } else if (item.typeCode.contains("CT") && item0.typeCode.contains("CT")) {
                    if (item.ctId.equals(item0.ctId)) {
                        isFnF = true;
                        break;
                    }
                }
            }
        }

        // Exactly one of option slots 0 and 1 is visible. Slot 0 shows when a match was found and
        // slot 1 when none was.
        if(isFnF) {
            setOptionsVisible(true, 0);
            setOptionsVisible(false, 1);
        } else {
            setOptionsVisible(false, 0);
            setOptionsVisible(true, 1);
        }
    }

    /**
     * Re-requests favorites, then ignores the list it receives and reruns updateFavoriteOptions,
     * which reads getCachedFavorites again. If the dialog exists but has been closed, it returns
     * so the dialog is not reopened. A failure changes nothing, so the visibility computed from
     * the earlier cache stays.
     */
    private void showFavoriteOptionsDialog(final FavoriteItem item) {
        String uuid = selectedUUID;
        IHeartRadioRequestAction.fetchFavorites(uuid, 999, 0, false, new IHeartRadioRequestAction.FavoritesCallback() {

            @Override
            public void onSuccess(List list, boolean isCache) {
                if(dlgSongOptions!=null){
                    if(!dlgSongOptions.isShowing()){
                        return;
                    }
                }
                updateFavoriteOptions(item);
                showDlg(cview);
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    /**
     * Recent-item version of updateFavoriteOptions. A recent item has one contentId, which is
     * compared with the cached favorite's artistId, trackId or moodId. A CR category applies only
     * when both items' subTypes contain it. The CT branch checks only the recent item's typeCode
     * before comparing contentId with ctId.
     */
    private void updateRecentOptions(final IHeartRadioAlbumItem item) {

        boolean isFnF = false;
        List<FavoriteItem> favorites = IHeartRadioRequestAction.getCachedFavorites(selectedUUID);
        if(favorites != null && favorites.size() != 0) {
            for (int i = 0; i < favorites.size(); i++) {
                FavoriteItem item0 = favorites.get(i);
                if (item.typeCode.contains("LR") && item0.typeCode.contains("LR")) {
                    if (item.stationId.equals(item0.stationId)) {
                        isFnF = true;
                        break;
                    }
                } else if (item.typeCode.contains("CR") && item0.typeCode.contains("CR")) {
                    if (item.subType.toUpperCase().contains("ARTIST") && item0.subType.toUpperCase().contains("ARTIST")) {
                        if (item.contentId.equals(item0.artistId)) {
                            isFnF = true;
                            break;
                        }
                    } else if (item.subType.toUpperCase().contains("TRACK") && item0.subType.toUpperCase().contains("TRACK")) {
                        if (item.contentId.endsWith(item0.trackId)) {
                            isFnF = true;
                            break;
                        }
                    } else if (item.subType.toUpperCase().contains("MOOD") && item0.subType.toUpperCase().contains("MOOD")) {
                        if (item.contentId.equals(item0.moodId)) {
                            isFnF = true;
                            break;
                        }
                    } else {
                        isFnF = false;
                    }
                } else if (item.typeCode.contains("CT")) {
                    if (item.contentId.equals(item0.ctId)) {
                        isFnF = true;
                        break;
                    }
                }
            }
        }

        if(isFnF) {
            setOptionsVisible(true, 0);
            setOptionsVisible(false, 1);
        } else{
            setOptionsVisible(false, 0);
            setOptionsVisible(true, 1);
        }
    }

    /**
     * Same refresh-then-reapply flow as showFavoriteOptionsDialog, but for a recent item.
     */
    private void showRecentOptionsDialog(final IHeartRadioAlbumItem item) {
        String uuid = selectedUUID;
        IHeartRadioRequestAction.fetchFavorites(uuid, 999, 0, false, new IHeartRadioRequestAction.FavoritesCallback() {

            @Override
            public void onSuccess(List list, boolean isCache) {
                if(dlgSongOptions!=null){
                    if(!dlgSongOptions.isShowing()){
                        return;
                    }
                }
                updateRecentOptions(item);
                showDlg(cview);
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    /**
     * Option slot 2 is hidden when the subType equals "PODCAST" (exact and case-sensitive) or when
     * the disableStationOption feature flag is set. In every other case it is shown.
     */
    private void setFavoritePodcastOption(FavoriteItem item) {
        boolean isPodcast = true;
        if (item.subType.equals("PODCAST") || FeatureFlags.disableStationOption)
            isPodcast = false;
        setOptionsVisible(isPodcast, 2);
    }

    private void setRecentPodcastOption(IHeartRadioAlbumItem item) {
        boolean isPodcast = true;
        if (item.subType.equals("PODCAST") || FeatureFlags.disableStationOption)
            isPodcast = false;
        setOptionsVisible(isPodcast, 2);
    }

    /**
     * A tap dispatches to the favorite handler when the row carries a favorite, and otherwise to
     * the recent handler. Rows without an IHeartRadioAlbumInfo are ignored.
     */
    class ItemClickListener implements MyStationsAdapter.OnItemClickListener<ListItem>{

        @Override
        public void onItemClick(ListItem item) {
            if(item == null) return;
            AlbumInfo info = item.albumInfo;
            if(info == null || !(info instanceof IHeartRadioAlbumInfo)) return;
            IHeartRadioAlbumInfo albumInfo = (IHeartRadioAlbumInfo) info;
            FavoriteItem item0 = albumInfo.FavoriteItem;
            if (item0 != null)
                onFavoriteItemClick(item0);
            else {
                IHeartRadioAlbumItem item1 = albumInfo.RecentItem;
                if (item1 != null)
                    onRecentItemClick(item1);
            }

        }
    }

    /**
     * Sends one add request chosen by typeCode. LR adds a live station by stationId. CR and CT
     * both go through addCustomStation with the typeCode and stationId. Any other typeCode sends
     * no request.
     */
    private void addFavorite(FavoriteItem item) {
        if(addFavoriteCallback==null) addFavoriteCallback = new AddFavoriteCallback();

        if (item.typeCode.contains("LR")) {
            IHeartRadioRequestAction.addLiveStation(item.stationId, addFavoriteCallback);
        } else if (item.typeCode.contains("CR")) {
            IHeartRadioRequestAction.addCustomStation(item.typeCode, item.stationId, addFavoriteCallback);
        } else if (item.typeCode.contains("CT")) {
            IHeartRadioRequestAction.addCustomStation(item.typeCode, item.stationId, addFavoriteCallback);
        }
    }

    /**
     * Same dispatch as addFavorite, applied to a recent item's typeCode and stationId.
     */
    private void addRecentToFavorites(IHeartRadioAlbumItem item) {
        if(addFavoriteCallback==null) addFavoriteCallback = new AddFavoriteCallback();
        if (item.typeCode.contains("LR")) {
            IHeartRadioRequestAction.addLiveStation(item.stationId, addFavoriteCallback);
        } else if (item.typeCode.contains("CR")) {
            IHeartRadioRequestAction.addCustomStation(item.typeCode, item.stationId, addFavoriteCallback);
        } else if (item.typeCode.contains("CT")) {
            IHeartRadioRequestAction.addCustomStation(item.typeCode, item.stationId, addFavoriteCallback);
        }
    }

    /**
     * Removal is one request for every type, keyed by typeCode and stationId, and it shares a
     * single callback instance.
     */
    private void removeFavorite(FavoriteItem item) {

        if(deleteStationCallback==null) deleteStationCallback = new DeleteStationCallback();
        IHeartRadioRequestAction.removeStation(item.typeCode, item.stationId, deleteStationCallback);
    }

    private void removeRecentFromFavorites(IHeartRadioAlbumItem item) {
        if(deleteStationCallback==null) deleteStationCallback = new DeleteStationCallback();
        IHeartRadioRequestAction.removeStation(item.typeCode, item.stationId, deleteStationCallback);
    }

    /**
     * Handles a tap on a favorite in this order. In alarm mode, any non-CT favorite is saved as
     * the alarm sound. If the current user info has customRadio equal to "0", CR favorites open
     * showExplicitDialog. Otherwise the playable id is resolved, playback stops early if that
     * station is already current, and then the station plays or the podcast opens.
     */
    private void onFavoriteItemClick(FavoriteItem favorite) {
        if (bAlarmMode && !favorite.typeCode.contains("CT")) {
            setFavoriteAlarmItem(favorite);
            return;
        }
        NIHeartRadioGetUserInfoItem info = IHeartRadioSettings.getInstance().getCurrentUserInfo();
        if (info != null && info.customRadio.equals("0") && favorite.typeCode.toUpperCase().contains("CR")) {
            showExplicitDialog();
            return;
        }

        // Resolves the id used for the current-station check and for the custom-radio URL. LR uses
        // stationId. CR uses the artist, track or mood id by upper-cased subType. Example: a CR
        // favorite with subType "Track" resolves to its trackId.
        String stationId = "";
        if (favorite.typeCode.contains("LR"))
            stationId = favorite.stationId;
        else if (favorite.typeCode.contains("CR")) {
            if (favorite.subType.toUpperCase().contains("ARTIST"))
                stationId = favorite.artistId;
            else if (favorite.subType.toUpperCase().contains("TRACK"))
                stationId = favorite.trackId;
            else if (favorite.subType.toUpperCase().contains("MOOD"))
                stationId = favorite.moodId;
            else
                stationId = "";
        }

        // If the resolved station is already playing, no new queue is built and the method returns
        // after showLoadingWithTimeout(false).
        if (isCurrentStation(stationId)) {
            showLoadingWithTimeout(false);
            return;
        }

        // Builds the play request for a live station. The URL is the live-station template
        // formatted with stationId, and isRadio is false.
        if (favorite.typeCode.contains("LR")) {
            SourceItemBase music = new SourceItemBase();
            music.Name = favorite.name;
            music.Source = "iHeartRadio";
            music.SearchUrl = String.format(IHeartRadioUrls.getLiveStationUrl(), favorite.stationId);
            music.isRadio = false;
            music.Quality = "0";
            music.hasMedia = false;

            NIHeartRadioGetUserInfoItem user = IHeartRadioSettings.getInstance().getCurrentUserInfo();
            // The login fields are filled only when the current user's msg equals "Auto_Define".
            // In that case isLogin is 1 and userID is the user name. Otherwise isLogin is 0.
            if (user != null && user.msg != null && user.msg.equals("Auto_Define")) {
                music.isLogin = 1;
                music.userID = user.name;
            } else {
                music.isLogin = 0;
            }

            EventTracker.getInstance().trackEvent("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convertEntry(favorite));
            // The queue holds one blank AlbumInfo and starts at index 0. The station itself is
            // described by the SourceItemBase, not by the list entry.
            PlayQueueHelper.playQueueWindow(music, Arrays.asList(new AlbumInfo()), 0);

            showLoadingWithTimeout(true);
        } else if (favorite.typeCode.contains("CR")) {
            SourceItemBase music = new SourceItemBase();
            music.Name = favorite.name;
            music.Source = "iHeartRadio";
            music.SearchUrl = String.format(IHeartRadioUrls.getCustomRadioUrl(), stationId);
            music.isRadio = true;
            music.Quality = "0";
            music.hasMedia = false;

            NIHeartRadioGetUserInfoItem user = IHeartRadioSettings.getInstance().getCurrentUserInfo();
            if (user != null && user.msg != null && user.msg.equals("Auto_Define")) {
                music.isLogin = 1;
                music.userID = user.name;
            } else {
                music.isLogin = 0;
            }
            EventTracker.getInstance().trackEvent("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convertEntry(favorite));
            PlayQueueHelper.playQueueWindow(music, Arrays.asList(new AlbumInfo()), 0);

            showLoadingWithTimeout(true);
        } else if (favorite.typeCode.contains("CT")) {
            openPodcastDetail(favorite.ctId, favorite.name);
        }
    }

    /**
     * Recent-item version of onFavoriteItemClick. The early steps are the same: alarm mode, the
     * customRadio gate, then the current-station check. For CR stations and podcasts, a recent
     * item uses contentId where a favorite uses the subType-specific ids or ctId.
     */
    private void onRecentItemClick(IHeartRadioAlbumItem item) {
        if (bAlarmMode && !item.typeCode.contains("CT")) {
            setRecentAlarmItem(item);
            return;
        }
        NIHeartRadioGetUserInfoItem info = IHeartRadioSettings.getInstance().getCurrentUserInfo();
        if (info != null && info.customRadio.equals("0") && item.typeCode.toUpperCase().contains("CR")) {
            showExplicitDialog();
            return;
        }

        String stationId = "";
        if (!item.typeCode.contains("CT")) {
            if (item.typeCode.contains("LR"))
                stationId = item.stationId;
            else if (item.typeCode.contains("CR"))
                stationId = item.contentId;
        }
        if (!item.typeCode.contains("CT") && isCurrentStation(stationId)) {
            showLoadingWithTimeout(false);
            return;
        }

        // Live recent stations build the same request as live favorites, formatted with stationId.
        if (item.typeCode.contains("LR")) {
            SourceItemBase music = new SourceItemBase();
            music.Name = item.name;
            music.Source = "iHeartRadio";
            music.SearchUrl = String.format(IHeartRadioUrls.getLiveStationUrl(), item.stationId);
            music.isRadio = false;
            music.Quality = "0";
            music.hasMedia = false;

            NIHeartRadioGetUserInfoItem user = IHeartRadioSettings.getInstance().getCurrentUserInfo();
            if (user != null && user.msg != null && user.msg.equals("Auto_Define")) {
                music.isLogin = 1;
                music.userID = user.name;
            } else {
                music.isLogin = 0;
            }

            EventTracker.getInstance().trackEvent("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convertEntry(item));
            PlayQueueHelper.playQueueWindow(music, Arrays.asList(new AlbumInfo()), 0);

            showLoadingWithTimeout(true);
        } else if (item.typeCode.contains("CR")) {
            SourceItemBase music = new SourceItemBase();
            music.Name = item.name;
            music.Source = "iHeartRadio";
            music.SearchUrl = String.format(IHeartRadioUrls.getCustomRadioUrl(), item.contentId);
            music.isRadio = true;
            music.Quality = "0";
            music.hasMedia = false;

            NIHeartRadioGetUserInfoItem user = IHeartRadioSettings.getInstance().getCurrentUserInfo();
            if (user != null && user.msg != null && user.msg.equals("Auto_Define")) {
                music.isLogin = 1;
                music.userID = user.name;
            } else {
                music.isLogin = 0;
            }
            EventTracker.getInstance().trackEvent("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convertEntry(item));
            PlayQueueHelper.playQueueWindow(music, Arrays.asList(new AlbumInfo()), 0);

            showLoadingWithTimeout(true);
        } else if (item.typeCode.contains("CT")) {
            openPodcastDetail(item.contentId, item.name);
        }

    }

    /**
     * Converts the favorite, wraps it in an alarm item for the iHeartRadio source, and names it
     * with the converted presetName. The item is saved only when the host activity is an
     * AlarmMusicSelectActivity. Otherwise nothing is stored.
     */
    private void setFavoriteAlarmItem(FavoriteItem favorite) {
        // save favorite
        AlbumInfo albumInfo = IHeartRadioAlbumInfo.convert(favorite);
        AlarmContextItem ci = new AlarmContextItem("iHeartRadio", albumInfo);
        IHeartRadioAlbumInfo info = (IHeartRadioAlbumInfo) albumInfo;
        ci.setName(info.presetName);
        if (itemInfo.getFragmentActivity() instanceof AlarmMusicSelectActivity) {
            ((AlarmMusicSelectActivity) itemInfo.getFragmentActivity()).saveAlarmItem(ci);
        }
    }

    /**
     * Recent-item counterpart of setFavoriteAlarmItem, with the same conversion, naming and
     * activity check.
     */
    private void setRecentAlarmItem(IHeartRadioAlbumItem item) {
        // save recent
        AlbumInfo albumInfo = IHeartRadioAlbumInfo.convert(item);
        AlarmContextItem ci = new AlarmContextItem("iHeartRadio", albumInfo);
        IHeartRadioAlbumInfo info = (IHeartRadioAlbumInfo) albumInfo;
        ci.setName(info.presetName);
        if (itemInfo.getFragmentActivity() instanceof AlarmMusicSelectActivity) {
            ((AlarmMusicSelectActivity) itemInfo.getFragmentActivity()).saveAlarmItem(ci);
        }
    }

    /**
     * Stores the favorites and rebuilds the rows together with the current recent list. It shares
     * the fragment monitor with setRecentStations, so the two setters never rebuild at the same
     * time.
     */
    private synchronized void setFavoriteStations(List<FavoriteItem> stations) {
        this.favoriteStations = stations;
        updateStationList(stations, recentStations);
    }

    /**
     * Starts one asynchronous request for each stored favorite that still lacks data. LR items
     * with a blank name or description request station details. CR items whose subType contains
     * ARTIST or TRACK but not MOOD, and whose description is blank, request artist details by
     * artistId. The subType checks here are case-sensitive.
     */
    private void loadFavoriteDetails() {

        if (favoriteStations == null || favoriteStations.size() == 0)
            return;

        for (int i = 0; i < favoriteStations.size(); i++) {
            FavoriteItem item0 = favoriteStations.get(i);
            if (item0 == null)
                continue;

            if (item0.typeCode.contains("LR")) {
                if (StringUtils2.isBlank(item0.name) || StringUtils2.isBlank(item0.description)) {
                    if (favoriteMetadataCallback==null) favoriteMetadataCallback = new FavoriteMetadataCallback();
                    IHeartRadioRequestAction.fetchStationDetail(item0.stationId, false, favoriteMetadataCallback);
                }
            } else if (item0.typeCode.contains("CR")) {
                if (!item0.subType.contains("MOOD") && (item0.subType.contains("ARTIST") || item0.subType.contains("TRACK"))) {
                    if (StringUtils2.isBlank(item0.description)) {
                        if(favoriteDescriptionCallback==null) favoriteDescriptionCallback = new FavoriteDescriptionCallback();
                        IHeartRadioRequestAction.fetchArtistDetail(item0.artistId, false, favoriteDescriptionCallback);
                    }
                }
            }
        }
    }

    /**
     * Fills blank fields in place with synchronous lookups before the list is shown. For LR items
     * it fills name and description by stationId. For ARTIST or TRACK CR items it fills the
     * description by artistId. For CT items it fills the description by ctId. Only non-empty
     * results are written. A null or empty list is skipped.
     */
    private void fillFavoriteDetails(List<FavoriteItem> stations) {

        if (stations == null || stations.size() == 0)
            return;

        for (int i = 0; i < stations.size(); i++) {
            FavoriteItem item0 = stations.get(i);
            if (item0 == null)
                continue;

            if (item0.typeCode.contains("LR")) {

                if (StringUtils2.isBlank(item0.name)) {
                    String stationName = IHeartRadioRequestAction.fetchStationTitle(item0.stationId);
                    if (stationName != null && stationName.length() > 0)
                        item0.name = stationName;
                }
                if (StringUtils2.isBlank(item0.description)) {
                    String stationDescription = IHeartRadioRequestAction.fetchStationDescription(item0.stationId);
                    if (stationDescription != null && stationDescription.length() > 0)
                        item0.description = stationDescription;
                }
                // Writes the same, now edited, object back at its index. The list keeps its size
                // and order.
                stations.set(i, item0);
            } else if (item0.typeCode.contains("CR")) {
                if (!item0.subType.contains("MOOD") && (item0.subType.contains("ARTIST") || item0.subType.contains("TRACK"))) {
                    String artistDescription = item0.description;
                    if (artistDescription == null || artistDescription.length() <= 0) {
                        artistDescription = IHeartRadioRequestAction.fetchArtistDescription(item0.artistId);
                        if (!StringUtils2.isBlank(artistDescription)) {
                            item0.description = artistDescription;
                            stations.set(i, item0);
                        }
                    }
                }
            } else if (item0.typeCode.contains("CT")) {
                String contentDescription = item0.description;
                if (contentDescription == null || contentDescription.length() <= 0) {
                    contentDescription = IHeartRadioRequestAction.fetchContentDescription(item0.ctId);
                    if (!StringUtils2.isBlank(contentDescription)) {
                        item0.description = contentDescription;
                        stations.set(i, item0);
                    }
                }
            }
        }
    }


    /**
     * Stores the recent list and rebuilds the rows together with the current favorites, using the
     * same monitor as setFavoriteStations.
     */
    private synchronized void setRecentStations(List<IHeartRadioAlbumItem> stations) {
        this.recentStations = stations;
        updateStationList(favoriteStations, stations);
    }

    /**
     * Recent counterpart of loadFavoriteDetails. A typeCode containing "LIVE" also counts as live
     * here, and CR artist details are requested by contentId.
     */
    private void loadRecentDetails() {
        if (recentStations == null || recentStations.size() == 0)
            return;

        for (int i = 0; i < recentStations.size(); i++) {
            IHeartRadioAlbumItem item = recentStations.get(i);
            if (item == null)
                continue;

            if (item.typeCode.contains("LR") || item.typeCode.contains("LIVE")) {
                if (StringUtils2.isBlank(item.name) || StringUtils2.isBlank(item.description)) {
                    if(recentMetadataCallback==null) recentMetadataCallback = new RecentMetadataCallback();
                    IHeartRadioRequestAction.fetchStationDetail(item.stationId, false, recentMetadataCallback);
                }
            } else if (item.typeCode.contains("CR")) {
                if (!item.subType.contains("MOOD") && (item.subType.contains("ARTIST") || item.subType.contains("TRACK"))) {
                    if (StringUtils2.isBlank(item.description)) {
                        if(recentDescriptionCallback==null) recentDescriptionCallback = new RecentDescriptionCallback();
                        IHeartRadioRequestAction.fetchArtistDetail(item.contentId, false, recentDescriptionCallback);
                    }
                }
            }
        }
    }

    /**
     * Recent counterpart of fillFavoriteDetails. It uses contentId for artist and podcast lookups.
     * Only a typeCode containing "LR" gets the station-name lookup here.
     */
    private void fillRecentDetails(List<IHeartRadioAlbumItem> stations) {
        if (stations == null || stations.size() == 0)
            return;

        for (int i = 0; i < stations.size(); i++) {
            IHeartRadioAlbumItem item = stations.get(i);
            if (item == null)
                continue;

            if (item.typeCode.contains("LR")) {
                if (StringUtils2.isBlank(item.name)) {
                    String stationName = IHeartRadioRequestAction.fetchStationTitle(item.stationId);
                    if (stationName != null && stationName.length() > 0)
                        item.name = stationName;
                }
                if (StringUtils2.isBlank(item.description)) {
                    String stationDescription = IHeartRadioRequestAction.fetchStationDescription(item.stationId);
                    if (stationDescription != null && stationDescription.length() > 0)
                        item.description = stationDescription;
                }
                stations.set(i, item);
            } else if (item.typeCode.contains("CR")) {
                if (!item.subType.contains("MOOD") && (item.subType.contains("ARTIST") || item.subType.contains("TRACK"))) {
                    String artistDescription = item.description;
                    if (artistDescription == null || artistDescription.length() <= 0) {
                        artistDescription = IHeartRadioRequestAction.fetchArtistDescription(item.contentId);
                        if (!StringUtils2.isBlank(artistDescription)) {
                            item.description = artistDescription;
                            stations.set(i, item);
                        }
                    }
                }
            } else if (item.typeCode.contains("CT")) {
                String contentDescription = item.description;
                if (contentDescription == null || contentDescription.length() <= 0) {
                    contentDescription = IHeartRadioRequestAction.fetchContentDescription(item.contentId);
                    if (!StringUtils2.isBlank(contentDescription)) {
                        item.description = contentDescription;
                        stations.set(i, item);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds every row from both lists and dismisses the loading view. Example: with 2 favorites
     * and 3 recent stations the rows are [title 0, fav 0, fav 1, title 2, recent 0, recent 1,
     * recent 2]. That is 7 rows, and each section's station indexes restart at 0. An empty section
     * adds no title.
     */
    private void updateStationList(@Nullable List<FavoriteItem> favorites, @Nullable List<IHeartRadioAlbumItem> recent) {
        dismissLoadingView();
        // The empty-state view is shown only when both lists are null or empty, so one non-empty
        // section is enough to hide it.
        if ((favorites == null || favorites.size() == 0) && (recent == null || recent.size() == 0)) {
            String emptyText = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_No_results");
            setEmptyState(cview, true, emptyText);
        } else
            setEmptyState(cview, false, null);

        // view types: 0 favorites title, 1 favorite, 2 recent title, 3 recent
        List<ListItem> items = new ArrayList<>();
        if (favorites != null && favorites.size() > 0) {
            // Title rows carry no album and index 0. They take a full row, so the padding rule
            // never reads their index.
            items.add(new ListItem(0, null, 0));
            for (int i = 0; i < favorites.size(); i++) {
                FavoriteItem item = favorites.get(i);
                items.add(new ListItem(1, IHeartRadioAlbumInfo.convert(item), i));
            }
        }
        if (recent != null && recent.size() > 0) {
            items.add(new ListItem(2, null, 0));
            for (int i = 0; i < recent.size(); i++) {
                IHeartRadioAlbumItem recentItem = recent.get(i);
                items.add(new ListItem(3, IHeartRadioAlbumInfo.convert(recentItem), i));
            }
        }
        Log.i("IHeartRadioMyStations1", "setMyStationItems");
        adapter.setItems(items);

        // The change notification is posted to the view's message queue, so it runs after the
        // current layout pass.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Turns a null result or a failure into a map whose name and description are the text "null".
     * updateFavoriteMetadata writes that text into the station. The fields are then no longer
     * blank, so a later loadFavoriteDetails does not request that station again.
     */
    class FavoriteMetadataCallback implements IHeartRadioRequestAction.ResultCallback<Map<String, String>> {

        @Override
        public void onSuccess(String stationId, Map<String, String> details, boolean isCache) {
            if (details == null) {
                details = new HashMap<>();
                details.put("name", "null");
                details.put("description", "null");
            }
            updateFavoriteMetadata(stationId, details);
        }

        @Override
        public void onFailure(Throwable error, String stationId) {
            Map<String, String> map = new HashMap<>();
            map.put("name", "null");
            map.put("description", "null");
            updateFavoriteMetadata(stationId, map);
        }
    }

    /**
     * An empty description or a failure becomes the text "null". That text is not blank, so
     * updateFavoriteDescription's blank check lets it through and it is written to the matching
     * favorites.
     */
    class FavoriteDescriptionCallback implements IHeartRadioRequestAction.ResultCallback<String> {

        @Override
        public void onSuccess(String contentId, String description, boolean isCache) {
            if (TextUtils.isEmpty(description)) {
                description = "null";
            }
            updateFavoriteDescription(contentId, description);
        }

        @Override
        public void onFailure(Throwable error, String artistId) {
            updateFavoriteDescription(artistId, "null");
        }
    }

    /**
     * Overwrites the name and description of every LR favorite whose stationId equals the
     * callback's id, using the map values. A missing key writes null. Each response then rebuilds
     * all rows, so N detail responses cause N rebuilds.
     */
    private void updateFavoriteMetadata(String stationId, Map<String, String> metadata) {
        if (favoriteStations == null || favoriteStations.size() == 0)
            return;

        for (int i = 0; i < favoriteStations.size(); i++) {
            FavoriteItem item = favoriteStations.get(i);
            if (item.typeCode.contains("LR") && item.stationId.equals(stationId)) {
                String name = metadata.get("name");
                String description = metadata.get("description");

                item.name = name;
                item.description = description;
                favoriteStations.set(i, item);
            }
        }
        setFavoriteStations(favoriteStations);
    }

    /**
     * Applies a description to every favorite whose subType contains ARTIST or TRACK and whose
     * artistId matches. A blank description returns before any change or rebuild.
     */
    private void updateFavoriteDescription(String contentId, String description) {
        if (favoriteStations == null || favoriteStations.size() == 0)
            return;

        if (StringUtils2.isBlank(description))
            return;

        for (int i = 0; i < favoriteStations.size(); i++) {
            FavoriteItem item = favoriteStations.get(i);
            if ((item.subType.contains("ARTIST") || item.subType.contains("TRACK")) && item.artistId.equals(contentId)) {
                item.description = description;
                favoriteStations.set(i, item);
            }
        }
        setFavoriteStations(favoriteStations);
    }

    /**
     * Recent counterpart of FavoriteMetadataCallback. It uses the same "null" text fallback for a
     * missing result or a failure.
     */
    class RecentMetadataCallback implements IHeartRadioRequestAction.ResultCallback<Map<String, String>> {

        @Override
        public void onSuccess(String stationId, Map<String, String> metadata, boolean isCache) {
            if (metadata == null) {
                metadata = new HashMap<>();
                metadata.put("name", "null");
                metadata.put("description", "null");
            }
            updateRecentMetadata(stationId, metadata);
        }

        @Override
        public void onFailure(Throwable error, String stationId) {
            Map<String, String> map = new HashMap<>();
            map.put("name", "null");
            map.put("description", "null");
            updateRecentMetadata(stationId, map);
        }
    }

    /**
     * Recent counterpart of FavoriteDescriptionCallback. The id it receives is matched against the
     * recent items' contentId.
     */
    class RecentDescriptionCallback implements IHeartRadioRequestAction.ResultCallback<String> {

        @Override
        public void onSuccess(String contentId, String description, boolean isCache) {
            if (TextUtils.isEmpty(description)) {
                description = "null";
            }
            updateRecentDescription(contentId, description);
        }

        @Override
        public void onFailure(Throwable error, String artistId) {
            updateRecentDescription(artistId, "null");
        }
    }

    /**
     * Recent counterpart of updateFavoriteMetadata. It also returns early for a null or empty map
     * and matches a typeCode containing "LR" or "LIVE".
     */
    private void updateRecentMetadata(String stationId, Map<String, String> metadata) {
        if (recentStations == null || recentStations.size() == 0)
            return;

        if (metadata == null || metadata.size() == 0)
            return;

        for (int i = 0; i < recentStations.size(); i++) {
            IHeartRadioAlbumItem item = recentStations.get(i);
            if ((item.typeCode.contains("LR") || item.typeCode.contains("LIVE")) && item.stationId.equals(stationId)) {
                String name = metadata.get("name");
                String description = metadata.get("description");

                item.name = name;
                item.description = description;
                recentStations.set(i, item);
            }
        }
        setRecentStations(recentStations);
    }

    /**
     * Applies a description to every ARTIST or TRACK recent item whose contentId matches, then
     * rebuilds. Blank descriptions are ignored.
     */
    private void updateRecentDescription(String contentId, String description) {
        if (recentStations == null || recentStations.size() == 0)
            return;

        if (StringUtils2.isBlank(description))
            return;

        for (int i = 0; i < recentStations.size(); i++) {
            IHeartRadioAlbumItem item = recentStations.get(i);
            if ((item.subType.contains("ARTIST") || item.subType.contains("TRACK")) && item.contentId.equals(contentId)) {
                item.description = description;
                recentStations.set(i, item);
            }
        }
        setRecentStations(recentStations);
    }

    /**
     * Refetch used by the broadcast receiver and by the reload methods. It passes false for the
     * flag and reuses the shared listener.
     */
    private void loadFavoriteStations(){
        if(favoriteStationsListener==null) favoriteStationsListener = new FavoriteStationsListener();
        IHeartRadioRequestAction.fetchFavorites(selectedUUID, 999, 0, false, favoriteStationsListener);
    }

    private void loadRecentStations(){
        if(recentStationsListener==null) recentStationsListener = new RecentStationsListener();
        IHeartRadioRequestAction.fetchRecent(selectedUUID, false, recentStationsListener);
    }

    /**
     * Opens a podcast detail page. A blank content id returns without doing anything. The episode
     * carries the id, the name and a show image URL built from the id. If this fragment is nested,
     * the page is added under the parent fragment. Otherwise it replaces the fragment in the
     * activity container given by itemInfo's fragment id.
     */
    private void openPodcastDetail(String contentId, String name) {

        if (StringUtils2.isBlank(contentId))
            return;

        PodcastEpisode episode = new PodcastEpisode();
        episode.id = contentId;
        episode.title = name;
        episode.imageUrl = String.format("https://iscale.iheart.com/catalog/show/%s/?ops=fit(360,360)", contentId);

        IHeartRadioPodcastDetail fragment = new IHeartRadioPodcastDetail();
        fragment.setPodcastEpisode(episode);
        fragment.setItemInfo(itemInfo);
        if (getParentFragment() != null) {
            FragmentHelper.addFragment(getParentFragment(), fragment, true);
        } else {
            IHeartRadioBase.replaceFrag(itemInfo.getFragmentActivity(), itemInfo.getFragId(), fragment, true);
        }
    }
}
