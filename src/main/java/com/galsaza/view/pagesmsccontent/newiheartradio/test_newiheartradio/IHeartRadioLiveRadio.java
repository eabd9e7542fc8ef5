/*
 * Shows iHeartRadio live stations in a grid, grouped by a source chosen from a drop-down popup.
 * The list of sources comes from a cache or, when the cache is empty, from a request. The first
 * source is then selected, and its stations are requested and put into the shared stationAdapter.
 * The fields sources, sourceNames and selectedSourceIndex tie the popup, the header text and the
 * station callbacks together, and a station reply is dropped unless its name matches the selected
 * source. A station tap either plays it or adds it to an alarm. A "more" tap opens an options
 * dialog whose favorite buttons follow the favorites list. onCreateView must run initView before
 * bindSlots and initUtils, because those use the views that initView looks up.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.annotation.TargetApi;
import android.graphics.Color;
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
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls;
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
import com.galsaza.model.newiheartradio.model.IHeartRadioPlaylistItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioStationInfo;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.SongOptionsDialog2;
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
 * Fields such as cview, itemInfo, gridView, resources, selectedUUID, bAlarmMode, dlgSongOptions,
 * handler and the add/delete favorite callbacks are inherited and are not declared in this class.
 */
public class IHeartRadioLiveRadio extends IHeartRadioBase {

    private Button backButton = null;
    private Button searchButton = null;
    private TextView titleView = null;
    private RelativeLayout sourceSelector = null;
    private TextView sourceText = null;
    private ImageView arrowIcon = null;
    private StationListPopup sourcePopup = null;
    private RelativeLayout contentLayout = null;
    /**
     * Overlay that is made visible while the source popup is open and hidden again when the popup
     * closes or is toggled shut.
     */
    View forgroundView;

    View headerView;

    /**
     * Position of the shown source, used for both sources and sourceNames. The station callbacks
     * also compare against it to drop replies for sources that are no longer selected.
     */
    private int selectedSourceIndex;
    private List<String> sourceNames = null;
    private List<IHeartRadioStationInfo> sources = null;
    private List<IHeartRadioPlaylistItem> stations = null;
    private StationAdapter stationAdapter = null;

    // listener
    StationItemClickListener stationClickListener = null;
    /**
     * The listeners and callbacks are created on first use and then reused, so repeated binding or
     * loading does not allocate new ones.
     */
    FavoriteItemMoreListener moreClickListener = null;
    SourceListCallback sourceCallback = null;
    StationListCallback stationCallback = null;

    public IHeartRadioLiveRadio() {

    }

    /**
     * Collects names in list order and skips null entries. For example, three sources whose second
     * entry is null give two names. A null or empty input gives null, not an empty list, so
     * callers must check for an empty list first.
     */
    private List<String> extractSourceNames(List<IHeartRadioStationInfo> sources) {
        if (sources == null || sources.size() == 0) {
            return null;
        }

        List<String> result = new ArrayList<String>();
        for (int i = 0; i < sources.size(); i++) {
            IHeartRadioStationInfo source = sources.get(i);
            if (source == null) {
                continue;
            }
            result.add(source.name);
        }

        return result;
    }

    /**
     * An empty source list hides the selector and shows the empty view. On a non-empty list the
     * first source is loaded. A failure does the same and also shows a toast.
     */
    class SourceListCallback implements IHeartRadioRequestAction.FavoritesCallback<IHeartRadioStationInfo> {

        @Override
        public void onSuccess(List<IHeartRadioStationInfo> items, boolean truncated) {
            // A null or empty reply is treated the same as a failure, except that no toast is
            // shown.
            if (items == null || items.size() == 0) {
                sourceSelector.setVisibility(View.GONE);
                setEmptyState(cview, true, SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_No_results"));

                return;
            }

            sourceSelector.setVisibility(View.VISIBLE);
            setEmptyState(cview, false, null);
            // The items must be stored in sources before showFirstSource, which derives the names
            // from that field.
            sources = items;
            showFirstSource();
        }

        @Override
        public void onFailure(Throwable error) {
            sourceSelector.setVisibility(View.GONE);
            setEmptyState(cview, true, SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_No_results"));
            WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }

    /**
     * Precondition: sources is non-empty, otherwise extractSourceNames returns null and get(0)
     * throws. Both callers check this first. selectSource(0) then records the index and starts the
     * station request.
     */
    private void showFirstSource() {
        sourceNames = extractSourceNames(sources);
        sourceText.setText(sourceNames.get(0));

        selectSource(0);
    }

    class StationListCallback implements IHeartRadioRequestAction.SearchResultCallback<IHeartRadioPlaylistItem, String> {

        @Override
        public void onError(String source, Throwable error) {
            // ignore responses for a source that is no longer selected
            if (!sourceNames.get(selectedSourceIndex).equals(source)) {
                return;
            }

            stationAdapter.setItems(null);
            stations = null;
            setEmptyState(cview, true, SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_No_results"));
            dismissLoadingView();

            WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Fail"));
        }

        @Override
        public void onResult(String source, List<IHeartRadioPlaylistItem> items, boolean truncated) {
            if (!sourceNames.get(selectedSourceIndex).equals(source)) {
                return;
            }

            // An empty station list clears the adapter and the stored stations and shows the empty
            // view. It differs from onError only in showing no toast.
            if (items == null || items.size() == 0) {
                stationAdapter.setItems(null);
                stations = null;
                setEmptyState(cview, true, SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_No_results"));
                dismissLoadingView();

                return;
            }

            stations = items;
            stationAdapter.setItems(items);
            setEmptyState(cview, false, null);
            dismissLoadingView();
        }
    }

    /**
     * Decides from the cached favorites of the selected device whether this station is a favorite.
     * Option 0 is shown only for a favorite and option 1 only otherwise, and an empty or missing
     * cache counts as not a favorite. A match needs the station type to contain "LIVE" and the
     * favorite type to contain "LR", both compared in upper case, and equal ids. For example, a
     * station of type "live" with id "42" matches a favorite of type "lr" with id "42".
     */
    private void updateFavoriteButtons(IHeartRadioPlaylistItem station) {
        List<FavoriteItem> list = IHeartRadioRequestAction.getCachedFavorites(this.selectedUUID);
        if (list == null || list.size() == 0) {
            setOptionsVisible(false, 0);
            setOptionsVisible(true, 1);
            return;
        }

        boolean isFavorite = false;

        for (int i = 0; i < list.size(); i++) {
            FavoriteItem item = list.get(i);
            if ((station.type.toUpperCase()).contains("LIVE") && (item.type.toUpperCase()).contains("LR")) {
                if (station.id.equals(item.id)) {
                    isFavorite = true;
                    break;
                }
            }
        }

        setOptionsVisible(isFavorite, 0);
        setOptionsVisible(!isFavorite, 1);
    }

    /**
     * Requests up to 999 favorites from offset 0 so that the buttons reflect the current list
     * rather than the cache. On success the buttons are recomputed and the dialog is shown again.
     * A failure is silent, which leaves the buttons as the cache set them.
     */
    private void loadStationsAndShowOptions(final IHeartRadioPlaylistItem station) {
        IHeartRadioRequestAction.getFavorites(this.selectedUUID, 999, 0, false, new IHeartRadioRequestAction.FavoritesCallback() {
            @Override
            public void onSuccess(List list, boolean truncated) {

                // If the dialog was created but the user has since closed it, the reply is ignored
                // so the dialog does not pop back up on its own.
                if (dlgSongOptions != null) {

                    if (!dlgSongOptions.isShowing()) {
                        return;
                    }
                }

                updateFavoriteButtons(station);
                showDlg(contentLayout);
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });

    }

    class FavoriteItemMoreListener implements ResultListAdapter.ItemLongClickListener<IHeartRadioPlaylistItem> {

        @Override
        public void onMoreClick(int pos, List<IHeartRadioPlaylistItem> list) {
            // The whole list is converted so that the dialog can address the tapped entry by pos
            // within the same order.
            List<AlbumInfo> infos = new ArrayList<AlbumInfo>();
            for (int i = 0; i < list.size(); i++) {
                AlbumInfo info = IHeartRadioAlbumInfo.convert(list.get(i));
                infos.add(info);
            }
            setAlbumInfos(infos, pos);
            setWiiMFavorite(true);

            final IHeartRadioPlaylistItem station = list.get(pos);

            // The buttons are first set from the cache and the dialog is shown at once.
            // loadStationsAndShowOptions then updates it when the fresh favorites arrive.
            updateFavoriteButtons(station);
            loadStationsAndShowOptions(station);

            updateOptionVisibility();
            showDlg(contentLayout);
        }
    }

    class StationItemClickListener implements ResultListAdapter.ItemClickListener<IHeartRadioPlaylistItem> {

        @Override
        public void onItemClick(int pos, List<IHeartRadioPlaylistItem> list) {
            // 开始播放指定的 Station
            IHeartRadioPlaylistItem item = list.get(pos);
            if (item == null) {
                return;
            }

            // In alarm mode a tap picks the station for the alarm and never starts playback.
            if (bAlarmMode) {
                addStationToAlarm(item);
            } else {
                // Tapping the station that is already playing does not queue it again. It only
                // calls showLoadingWithTimeout with false.
                if (isCurrentStation(item.id)) {
                    showLoadingWithTimeout(false);
                    return;
                }

                // Describes the station as a radio play-queue source. The search URL is made by
                // putting the station id into the URL format string.
                SourceItemBase source = new SourceItemBase();
                source.Name = item.name;
                source.Source = "iHeartRadio";
                source.SearchUrl = String.format(IHeartRadioUrls.getStationUrlFormat(), item.id);
                source.isRadio = true;
                source.Quality = "0";
                source.hasMedia = false;

                NIHeartRadioGetUserInfoItem userInfo = IHeartRadioSettings.getInstance().getCurrentUserInfo();
                // The login flag and user id are set only when the current user's msg is exactly
                // "Auto_Define". A missing user or a missing msg gives isLogin 0.
                if (userInfo != null && userInfo.msg != null && userInfo.msg.equals("Auto_Define")) {
                    source.isLogin = 1;
                    source.userID = userInfo.name;
                } else {
                    source.isLogin = 0;
                }

                EventTracker.getInstance().track("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.toEntry(item));

                // The queue gets one empty AlbumInfo at index 0, and the station itself is carried
                // by the source built above.
                PlayQueueHelper.playQueueWindow(source, Arrays.asList(new AlbumInfo()), 0);
                showLoadingWithTimeout(true);

            }
        }
    }

    /**
     * Casts the host activity to AlarmMusicSelectActivity and the converted info to
     * IHeartRadioAlbumInfo, so it only works inside that activity and when convert returns that
     * type.
     */
    private void addStationToAlarm(IHeartRadioPlaylistItem station) {
        AlbumInfo info = IHeartRadioAlbumInfo.convert(station);
        AlarmContextItem item = new AlarmContextItem("iHeartRadio", info);
        item.setName(((IHeartRadioAlbumInfo) info).presetName);

        ((AlarmMusicSelectActivity) itemInfo.getFragmentActivity()).saveAlarmItem(item);
    }

    /**
     * Uses the cached sources when there are any, which shows the first source straight away.
     * Otherwise it requests the list, and the reply comes back through SourceListCallback.
     */
    private void loadSources() {
        sources = IHeartRadioRequestAction.getCachedLiveSources();
        if (sources == null || sources.size() == 0) {
            if (sourceCallback == null) {
                sourceCallback = new SourceListCallback();
            }

            IHeartRadioRequestAction.getLiveSources(false, sourceCallback);
        } else {
            showFirstSource();
        }
    }

    @Override
    public void bindSlots() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nested page pops its parent's back stack, and a page with no parent removes
                // the top fragment of the activity.
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(itemInfo.getFragmentActivity());
                }
            }
        });

        if (stationClickListener == null) {
            stationClickListener = new StationItemClickListener();
        }

        stationAdapter.setOnItemClickListener(stationClickListener);

        if (moreClickListener == null) {
            moreClickListener = new FavoriteItemMoreListener();
        }

        stationAdapter.setOnMoreClickListener(moreClickListener);

        sourceSelector.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                int leftMargin = sourceSelector.getLeft();
                int popupHeight = contentLayout.getHeight() * 5 / 6;

                int[] location = new int[2];
                sourceSelector.getLocationOnScreen(location);
                int y = location[1] + sourceSelector.getHeight();

                if (v == sourceSelector) {
                    // The popup is built once, at the selector's width and five sixths of the
                    // content height. For example, content 1200 px tall gives a popup 1000 px
                    // tall.
                    if (sourcePopup == null) {

                        sourcePopup = new StationListPopup(
                                getContext(),
                                sourceSelector.getWidth(), contentLayout.getHeight() * 5 / 6);

                        // Closing the popup by any path restores the selector background, hides
                        // the overlay and turns the arrow back.
                        sourcePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                sourceSelector.setBackgroundResource(R.drawable.icon_libg_f);
                                forgroundView.setVisibility(View.GONE);
                                animateArrow(false);
                            }
                        });
                        sourcePopup.setItems(sourceNames);
                        sourcePopup.setSelectedIndex(0);
                        sourcePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // list positions are offset by one
                                i--;
                                // After the shift, picking the current source just closes the
                                // popup. An index out of range, such as -1 from position 0, is
                                // ignored and leaves the popup open.
                                if (selectedSourceIndex == i) {
                                    sourcePopup.setSelectedIndex(i);
                                    sourcePopup.dismiss();
                                    return;
                                }
                                if (i < 0 || i >= sources.size()) {
                                    return;
                                }
                                selectSource(i);
                                sourcePopup.setSelectedIndex(i);
                                sourcePopup.dismiss();
                            }
                        });
                    }
                    // Each click on the selector toggles the popup between shown and hidden.
                    if (sourcePopup.isShowing()) {
                        forgroundView.setVisibility(View.GONE);
                        sourcePopup.dismiss();
                    } else {
                        forgroundView.setVisibility(View.VISIBLE);
                        // The names and the highlight are set again on every open, because the
                        // popup was filled only once when it was created and the source list may
                        // have changed since.
                        sourcePopup.setItems(sourceNames);
                        sourcePopup.setSelectedIndex(selectedSourceIndex);

                        sourcePopup.showAsDropDown(sourceSelector, 0, 0, 0);
                        sourceSelector.setBackgroundResource(R.drawable.sourcemanage_iheartliveradio_002);
                        animateArrow(true);
                    }
                }

            }
        });

    }

    /**
     * Opening turns the arrow from 0 to 180 degrees and closing from 180 to 360, both around its
     * centre over 100 ms. setFillAfter keeps the final angle, so the arrow stays flipped after the
     * animation ends.
     */
    private void animateArrow(boolean up) {
        RotateAnimation rotateAnimation = null;
        if (up) {
            rotateAnimation = new RotateAnimation(0f, 180f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(180f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }

        rotateAnimation.setDuration(100);
        rotateAnimation.setFillAfter(true);
        arrowIcon.startAnimation(rotateAnimation);

    }

    private void selectSource(int i) {

        // Out-of-range or empty input is ignored, so the index, the header text and the grid stay
        // as they were.
        if (sources == null || sources.size() == 0 || i < 0 || i >= sources.size()) {
            return;
        }

        // The index is recorded before the request, so the callback's name check compares the
        // reply against this new source.
        selectedSourceIndex = i;
        sourceText.setText(sourceNames.get(i));

        showLoadingView();
        if (stationCallback == null) {
            stationCallback = new StationListCallback();
        }

        IHeartRadioRequestAction.getLiveStations(sources.get(i).name, true, stationCallback);
    }

    @Override
    public void initUtils() {
        super.initUtils();

        // The theme colour is applied to the header only when the feature flag is on.
        if (FeatureFlags.useThemeHeaderColor) {
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
    }

    @Override
    public void initView() {

        headerView = cview.findViewById(R.id.vheader);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setText(SkinUtils.getString("iheartradio_Live_Radio"));

        searchButton = (Button) cview.findViewById(R.id.vmore);
        searchButton.setBackgroundResource(R.drawable.select_icon_navigation_search);
        searchButton.setVisibility(View.INVISIBLE);

        gridView = (PTRGridView) cview.findViewById(R.id.vgrid);
        // Horizontal padding and column spacing both use the width_20 dimension, and the row
        // spacing is zero.
        gridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
        gridView.getRefreshableView().setVerticalSpacing(0);
        gridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));

        sourceSelector = (RelativeLayout) cview.findViewById(R.id.pull_down);
        sourceText = (TextView) cview.findViewById(R.id.type);
        sourceText.setTextColor(Color.WHITE);
        arrowIcon = (ImageView) cview.findViewById(R.id.iv_arrow);
        contentLayout = (RelativeLayout) cview.findViewById(R.id.layout_content);

        forgroundView = cview.findViewById(R.id.view_forground);
        forgroundView.setVisibility(View.GONE);

        // The adapter is told about alarm mode when it is created, and a later change to
        // bAlarmMode does not reach it.
        stationAdapter = new StationAdapter(this);
        stationAdapter.setAlarmMode(bAlarmMode);
        gridView.setAdapter(stationAdapter);

        // Called last, after the adapter exists, because cached sources lead straight to
        // selectSource and then to callbacks that use stationAdapter.
        loadSources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        showContentView(true);

        // The view is inflated and wired only once and then returned again on later calls, which
        // keeps the loaded sources and stations.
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
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            MessageMenuObject obj = (MessageMenuObject) data;
            MessageMenuType type = obj.getType();

            // When a fragment-hide message arrives, the grid is redrawn on the handler's thread.
            if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stationAdapter != null) {
                            stationAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        }
    }

    @Override
    public void optionFavorite() {

        // Both option methods act on the entry selected in the open options dialog, and they do
        // nothing without a dialog or with an entry that is not an iHeartRadio item.
        if (!hasMoreDialog()) {
            return;
        }

        SongOptionsDialog2 dlg = dlgSongOptions;
        AlbumInfo item = dlg.items.get(dlg.selectedIndex);
        if (item == null || !(item instanceof IHeartRadioAlbumInfo)) {
            return;
        }

        showLoadingView(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Adding____"));

        IHeartRadioAlbumInfo info = (IHeartRadioAlbumInfo) item;

        // The loading view is already up, so it must be dismissed on this early return or it would
        // stay on screen.
        if (info.LiveRadioItem == null) {
            dismissLoadingView();
            return;
        }

        if (addFavoriteCallback == null) {
            addFavoriteCallback = new AddFavoriteCallback();
        }

        IHeartRadioPlaylistItem plitem = info.LiveRadioItem;
        IHeartRadioRequestAction.addFavoriteStation(plitem.id, addFavoriteCallback);
    }

    @Override
    public void optionUnfavorite() {
        if (!hasMoreDialog()) {
            return;
        }

        SongOptionsDialog2 dlg = dlgSongOptions;
        AlbumInfo item = dlg.items.get(dlg.selectedIndex);
        if (item == null || !(item instanceof IHeartRadioAlbumInfo)) {
            return;
        }

        showLoadingView(SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Deleting____"));

        IHeartRadioAlbumInfo info = (IHeartRadioAlbumInfo) item;
        if (info.LiveRadioItem == null) {
            dismissLoadingView();
            return;
        }

        if (deleteStationCallback == null) {
            deleteStationCallback = new DeleteStationCallback();
        }

        // A live station is removed by its id under the favorite type "LR", the same type that
        // updateFavoriteButtons matches.
        IHeartRadioRequestAction.deleteFavorite("LR", info.LiveRadioItem.id, deleteStationCallback);
    }

}
