/*
 * Shows a grid of recommended stations fetched by a remote list request and lets the user play
 * them, open link entries, favorite or unfavorite them, or pick one as an alarm source when alarm
 * mode is on. onCreateView builds the view once, and onActivityCreated starts loadForYou only
 * while no items are held. ForYouListCallback stores the result in forYouItems, fills artist names
 * from the cache, hands the list to the adapter and then requests any names still missing, which
 * ArtistNameCallback writes back before redrawing. A long press goes through ItemActionListener,
 * which fills the options dialog and shows or hides its two options according to the cached
 * favorites.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.adapter.iheartradio.ForYouAdapter;
import com.galsaza.adapter.iheartradio.IHeartRadioBaseAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.FavoriteItem;
import com.galsaza.model.newiheartradio.model.ForYouItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Keeps one list, forYouItems, as the single source for click positions, name updates and adapter
 * data; every write to it is followed by an adapter.setData call.
 */
public class IHeartRadioForYou extends IHeartRadioBase {
    private RelativeLayout container = null;
    private ForYouAdapter adapter = null;
    /**
     * Starts empty rather than null, so the first onActivityCreated triggers a load; it is
     * replaced whole only by a non-empty result.
     */
    private List<ForYouItem> forYouItems = new ArrayList<>();

    /**
     * The three callbacks are created lazily and then reused, so every request of a kind reports
     * to the same instance.
     */
    ItemActionListener actionListener = null;
    ForYouListCallback listCallback = null;
    ArtistNameCallback nameCallback = null;

    @Override
    public void initView() {
        container = (RelativeLayout) cview.findViewById(R.id.container);
        gridView = (PTRGridView) cview.findViewById(R.id.vgrid);
        adapter = new ForYouAdapter(IHeartRadioForYou.this);
        adapter.setAlarmMode(bAlarmMode);
        gridView.setAdapter(adapter);
        // The padding uses getDimension cast to int, which truncates, while the spacing below uses
        // getDimensionPixelSize, which rounds; a dimension of 20.6 px gives padding 20 but spacing
        // 21.
        int pd = (int) resources.getDimension(R.dimen.width_20);
        gridView.setPadding(pd, 0, pd, 0);
        gridView.getRefreshableView().setVerticalSpacing(0);
        pd = resources.getDimensionPixelSize(R.dimen.width_20);
        gridView.getRefreshableView().setHorizontalSpacing(pd);
    }

    @Override
    public void initUtils() {

    }

    @Override
    public void bindSlots() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                onItemClicked(arg2);
            }
        });

        // Created only once and kept, so the adapter always gets the same listener object.
        if (actionListener == null) {
            actionListener = new ItemActionListener();
        }
        adapter.setItemActionListener(actionListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When items are already held, a repeated onActivityCreated reuses them and sends no new
        // request.
        if (forYouItems == null || forYouItems.size() == 0) {
            loadForYou();
        }
    }

    /**
     * Returns false, so no further pages are requested; the list comes from the single request in
     * loadForYou.
     */
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in cview, so setup runs only on the first call; initView
        // must come before bindSlots because bindSlots uses the gridView and adapter it creates.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_niheartradio_listview, null);
            initView();
            bindSlots();
            initUtils();
            initPageView(cview);
        }
        return cview;
    }

    /**
     * The grid position is used directly as an index into forYouItems, so adapter rows must stay
     * in the same order as that list.
     */
    private void onItemClicked(int position) {
        List<ForYouItem> items = forYouItems;
        ForYouItem item = items.get(position);
        if (bAlarmMode) {
            openAlarmSelect(item);
            return;
        }
        playItem(item);
    }

    private void playItem(final ForYouItem item) {
        NIHeartRadioGetUserInfoItem userInfo = IHeartRadioSettings.getInstance().getCurrentUserInfo();
        // A station whose type contains "CR" is refused with a dialog when the user's customRadio
        // is "0"; this runs before the current-station check, so even a station that is already
        // playing shows the dialog.
        if (userInfo != null && userInfo.customRadio.equals("0") && item.stationType != null && item.stationType.toUpperCase().contains("CR")) {
            showExplicitDialog();
            return;
        }

        String id = item.id;
        // Tapping the station that is already playing sends no play request and only shows the
        // loading indicator.
        if (isCurrentStation(id)) {
            showLoadingWithTimeout(false);
            return;
        }

        // Types are matched case-insensitively by substring and tested in the order LINK, ARTIST,
        // LIVE, so the first match wins; a type that matches none of them does nothing.
        if (item.type.toUpperCase().contains("LINK")) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(item.link);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    // Starting the intent only when some activity resolves it avoids
                    // ActivityNotFoundException for a link that no installed app can open.
                    if (i.resolveActivity(mContext.getPackageManager()) != null) {
                        startActivity(i);
                    }
                }
            });
            return;
        }

        if (item.type.toUpperCase().contains("ARTIST")) {
            SourceItemBase saved = new SourceItemBase();
            saved.Name = item.name;
            saved.Source = "iHeartRadio";
            // The artist id is put into the artist URL template; this path differs from the LIVE
            // one only in the template and in isRadio being false.
            String url = String.format(IHeartRadioUrls.getArtistRadioUrl(), item.id);
            saved.SearchUrl = url;

            saved.isRadio = false;

            saved.Quality = "0";
            saved.hasMedia = false;

            NIHeartRadioGetUserInfoItem user = IHeartRadioSettings.getInstance().getCurrentUserInfo();
            // Login fields are set only when the user's msg is exactly "Auto_Define"; otherwise
            // isLogin is 0 and userID stays unset.
            if (user != null && user.msg != null && user.msg.equals("Auto_Define")) {
                saved.isLogin = 1;
                saved.userID = user.name;
            } else {
                saved.isLogin = 0;
            }
            EventTracker.getInstance().logEvent("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.toEntry(item));
            AlbumInfo album = new AlbumInfo();
            // The queue gets one blank AlbumInfo at index 0, so the station is described only by
            // the fields set on saved.
            PlayQueueHelper.playAlbumsWindowed(saved, Arrays.asList(album), 0);
            showLoadingWithTimeout(true);
            return;
        }

        if (item.type.toUpperCase().contains("LIVE")) {
            SourceItemBase saved = new SourceItemBase();
            saved.Name = item.name;
            saved.Source = "iHeartRadio";

            String url = String.format(IHeartRadioUrls.getLiveRadioUrl(), item.id);

            saved.SearchUrl = url;

            // Marks the entry as radio, unlike the artist path, which sets false.
            saved.isRadio = true;

            saved.Quality = "0";
            saved.hasMedia = false;

            NIHeartRadioGetUserInfoItem user = IHeartRadioSettings.getInstance().getCurrentUserInfo();
            if (user != null && user.msg != null && user.msg.equals("Auto_Define")) {
                saved.isLogin = 1;
                saved.userID = user.name;
            } else {
                saved.isLogin = 0;
            }
            EventTracker.getInstance().logEvent("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.toEntry(item));
            AlbumInfo album = new AlbumInfo();
            PlayQueueHelper.playAlbumsWindowed(saved, Arrays.asList(album), 0);
            showLoadingWithTimeout(true);
            return;
        }
    }

    private void addFavorite(ForYouItem item) {
        if (addFavoriteCallback == null) {
            addFavoriteCallback = new AddFavoriteCallback();
        }

        // Only LIVE and ARTIST items send a request; a LIVE item becomes a live-radio favorite,
        // while an ARTIST item is favorited by creating an artist station.
        if (item.type.toUpperCase().contains("LIVE")) {
            IHeartRadioRequestAction.addLiveRadioFavorite(item.id, addFavoriteCallback);
        } else if (item.type.toUpperCase().contains("ARTIST")) {
            addArtistFavorite(item.id);
        }
    }

    /**
     * Creates an artist station for the given artist id.
     */
    private void addArtistFavorite(String id) {
        if (addStationCallback == null) {
            addStationCallback = new AddStationCallback();
        }
        IHeartRadioRequestAction.createArtistStation(id, null, null, addStationCallback);
    }

    private void deleteFavorite(String type, String id) {
        if (deleteStationCallback == null) {
            deleteStationCallback = new DeleteStationCallback();
        }
        IHeartRadioRequestAction.removeFavorite(type, id, deleteStationCallback);
    }

    /**
     * get lists of favorites and check if this item is in the list
     */
    private void updateFavoriteState(ForYouItem item) {
        // An empty or missing cache counts as "not in list": option 0 is hidden and option 1
        // shown, the same result as a full scan that finds no match.
        List<FavoriteItem> items = IHeartRadioRequestAction.getCachedFavorites(selectedUUID);
        if (items == null || items.size() == 0) {
            setOptionsVisible(false, 0);
            setOptionsVisible(true, 1);
            return;
        }

        boolean inList = false;

        for (int i = 0; i < items.size(); i++) {
            FavoriteItem fitem = items.get(i);
            // LIVE items match favorites whose stationType contains "LR" or "DL" by id, while
            // ARTIST items match artist favorites by seedId; an artist item with id "42" matches a
            // favorite whose seedId is "42" even if that favorite's own id differs.
            if (item.type.toUpperCase().contains("LIVE") && (fitem.stationType.toUpperCase().contains("LR") || fitem.stationType.toUpperCase().contains("DL"))) {
                if (item.id.equals(fitem.id)) {
                    inList = true;
                    break;
                }
            } else if (item.type.toUpperCase().contains("ARTIST") && fitem.type.toUpperCase().contains("ARTIST")) {
                if (item.id.equals(fitem.seedId)) {
                    inList = true;
                    break;
                }
            }
        }

        // Option 0 is visible exactly when the item is among the favorites, and option 1 exactly
        // when it is not.
        setOptionsVisible(inList, 0);
        setOptionsVisible(!inList, 1);
    }

    @Override
    public void optionFavorite() {
        if (!hasMoreDialog()) return;

        // The dialog's items were filled by ItemActionListener in adapter order, so selectedIndex
        // points at the long-pressed item.
        AlbumInfo info = dlgSongOptions.items.get(dlgSongOptions.selectedIndex);
        if (info == null || !(info instanceof IHeartRadioAlbumInfo)) {
            return;
        }

        String createText = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Adding____");
        showLoadingView(createText);

        ForYouItem item = ((IHeartRadioAlbumInfo) info).ForYouItem;
        // An entry without a ForYouItem only closes the loading view it just opened.
        if (item != null) {
            addFavorite(item);
        } else {
            dismissLoadingView();
        }
    }

    @Override
    public void optionUnfavorite() {
        if (!hasMoreDialog()) return;

        AlbumInfo info = dlgSongOptions.items.get(dlgSongOptions.selectedIndex);
        if (info == null || !(info instanceof IHeartRadioAlbumInfo)) {
            return;
        }

        String createText = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Deleting____");
        showLoadingView(createText);

        ForYouItem item = ((IHeartRadioAlbumInfo) info).ForYouItem;
        if (item != null) {
            if (item.type.toUpperCase().contains("LIVE")) {
                deleteFavorite("LR", item.id);
            } else if (item.type.toUpperCase().contains("ARTIST")) {
                // Artist favorites are removed with type "CR" and the id returned by
                // getArtistStationId for the artist, because they were added as artist stations
                // rather than under the artist id.
                deleteFavorite("CR", getArtistStationId(item.id));
            }
        } else {
            dismissLoadingView();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject e = (MessageMenuObject) data;
            // When a TYPE_FRAGMENT_HIDE message arrives, the grid is redrawn on the handler's
            // thread so that rows reflect any state changed while hidden.
            if (e.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    private void loadForYou() {
        // The loading view opened here is closed by ForYouListCallback on every path, whether the
        // request succeeds, fails or returns nothing.
        showLoadingView();
        if (listCallback == null) {
            listCallback = new ForYouListCallback();
        }
        IHeartRadioRequestAction.getForYouList(selectedUUID, 0, 100, true, listCallback);
    }

    private void openAlarmSelect(ForYouItem item) {
        // The cast on the next line relies on convert returning an IHeartRadioAlbumInfo.
        AlbumInfo album = IHeartRadioAlbumInfo.convert(item);

        AlarmContextItem alarmItem = new AlarmContextItem("iHeartRadio", album);
        alarmItem.setName(((IHeartRadioAlbumInfo) album).presetName);
        ((AlarmMusicSelectActivity) itemInfo.getFragmentActivity()).saveAlarmItem(alarmItem);
    }

    class ForYouListCallback implements IHeartRadioRequestAction.FavoritesCallback<ForYouItem> {

        @Override
        public void onResult(List<ForYouItem> items, boolean bMoreAvaiable) {
            // An empty result clears the grid and shows the empty text but leaves the previous
            // forYouItems untouched.
            if (items == null || items.size() == 0) {
                adapter.setData(null);
                setEmptyState(cview, true, SkinUtils.getString(WAApplication.instance, 0, "iheartradio_No_results"));
                dismissLoadingView();
                return;
            }
            forYouItems = items;
            setEmptyState(cview, false, null);

            // Cached names are filled before setData so the first draw shows them, and
            // fetchMissingDetails runs afterwards so that only names still missing are requested.
            fillMissingNames();
            adapter.setData(forYouItems);
            fetchMissingDetails();

            // Closing the loading view is delayed by 300 ms after the data is set.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                }
            }, 300);
        }

        @Override
        public void onFailure(Throwable t) {
            String msg = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Fail");
            WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, msg);
            dismissLoadingView();
        }
    }

    class ItemActionListener implements IHeartRadioBaseAdapter.ItemLongClickListener<ForYouItem> {
        @Override
        public void onItemAction(int position, List<ForYouItem> items) {
            // Every item is converted so that dialog indices match adapter positions, which lets
            // position serve as the selected index.
            List<AlbumInfo> albums = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                ForYouItem item = items.get(i);
                albums.add(IHeartRadioAlbumInfo.convert(item));
            }
            setAlbumInfos(albums, position);
            setWiiMFavorite(true);

            ForYouItem item = items.get(position);
            // Favorite state is set at once from the cache, then loadSongOptions sets it again
            // when a fresh favorites response arrives.
            updateFavoriteState(item);
            loadSongOptions(item);

            updateOptionVisibility();
            showDlg(container);
        }
    }

    private void loadSongOptions(final ForYouItem item) {
        // The returned list is ignored; state is recomputed through updateFavoriteState, which
        // reads getCachedFavorites, and failures are dropped.
        IHeartRadioRequestAction.getFavorites(selectedUUID, 999, 0, false, new IHeartRadioRequestAction.FavoritesCallback() {
            @Override
            public void onResult(List items, boolean bMoreAvaiable) {
                // A response that arrives after the dialog was closed is discarded, so the dialog
                // is not reopened.
                if (dlgSongOptions != null && !dlgSongOptions.isShowing()) {
                    return;
                }

                updateFavoriteState(item);

                showDlg(container);
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    class ArtistNameCallback implements IHeartRadioRequestAction.NameCallback<String> {

        @Override
        public void onNameLoaded(String id, String name, boolean bCached) {
            // Blank names are skipped and failures are ignored, so those items keep an empty
            // artistName and are asked for again on the next list load.
            if (StringUtils2.isBlank(name)) {
                return;
            }

            updateArtistField(id, name);
        }

        @Override
        public void onNameFailed(Throwable throwable, String id) {

        }
    }

    private void updateArtistField(String id, String name) {
        List<ForYouItem> items = forYouItems;
        if (items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < forYouItems.size(); i++) {
            ForYouItem item = forYouItems.get(i);
            // The name is applied to every item with this id whose type contains "ARTIST" or whose
            // stationType contains "CR", including duplicates.
            if (item.id.equals(id) && (item.type.toUpperCase().contains("ARTIST")
                    || (!StringUtils2.isBlank(item.stationType) && item.stationType.contains("CR")))) {
                item.artistName = name;
                forYouItems.set(i, item);
            }
        }
        // Each loaded name resets the whole adapter, so a page with many missing names causes one
        // full refresh per response.
        adapter.setData(forYouItems);
    }

    private void fillMissingNames() {
        List<ForYouItem> items = forYouItems;
        if (items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < forYouItems.size(); i++) {
            ForYouItem item = forYouItems.get(i);

            // The "CR" test here is case-sensitive, unlike the upper-cased check in playItem, so
            // "cr" station types get no artist name.
            if (StringUtils2.isBlank(item.stationType) || !item.stationType.contains("CR")) {
                continue;
            }

            if (item.artistName != null && item.artistName.length() > 0) {
                continue;
            }

            String name = IHeartRadioRequestAction.getCachedArtistName(item.id);
            // Only a non-blank cached name is applied; otherwise the item is left for
            // fetchMissingDetails to request.
            if (!StringUtils2.isBlank(name)) {
                item.artistName = name;
                forYouItems.set(i, item);
            }
        }
    }

    private void fetchMissingDetails() {
        List<ForYouItem> items = forYouItems;
        if (items == null || items.size() <= 0) {
            return;
        }

        for (int i = 0; i < forYouItems.size(); i++) {
            ForYouItem item = forYouItems.get(i);

            if (StringUtils2.isBlank(item.stationType) || !item.stationType.contains("CR")) {
                continue;
            }

            if (item.artistName != null && item.artistName.length() > 0) {
                continue;
            }

            // One request goes out per qualifying item, so duplicate ids each send their own
            // request, and all replies go to the shared nameCallback.
            if (nameCallback == null) {
                nameCallback = new ArtistNameCallback();
            }
            IHeartRadioRequestAction.getArtistName(item.id, false, nameCallback);
        }
    }
}
