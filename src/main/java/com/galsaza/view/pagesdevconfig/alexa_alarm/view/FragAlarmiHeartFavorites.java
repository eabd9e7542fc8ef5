/*
 * Shows the backup device's iHeartRadio favorites as a list and, when a row is tapped, stores that
 * entry as the alarm source on the device. initView requests the list. FavoritesListCallback drops
 * "CT" entries, fills blank fields through lookups that return values directly, and marks the row
 * that matches TimeConverter.sourceItem's name. For non-cached results it also sends asynchronous
 * requests whose callbacks patch rows and refresh the adapter. A tap sets pendingIndex, passes an
 * explicit-content check and sends a SourceItemBase through backupSourceQueue; on success the
 * handler moves the check mark, and every path shares items, selectedIndex and pendingIndex.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.FavoriteItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.custom_view.EmptyRecyclerView;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.dlg.PresetKeyDialog;
import com.galsaza.view.pagesdevconfig.alarmtime.TimeConverter;
import com.galsaza.view.pagesdevconfig.alarm.adapter.FavoritesAdapter;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragExplicitContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks;

public class FragAlarmiHeartFavorites extends FragAlexaAlarmBase {

    EmptyRecyclerView recyclerView;
    FavoritesAdapter adapter;

    /**
     * Rows in adapter-position order, so an index here is also a RecyclerView position. Set to
     * null when the favorites response is empty, which the null checks in the helper methods allow
     * for.
     */
    private List<FavoriteItem> items = new ArrayList<>();
    /**
     * Position of the row whose selected flag is set, or -1 when no row is marked.
     */
    private int selectedIndex = -1;
    /**
     * Position that should become selected once a preset succeeds, or -1; the click listener
     * writes it and updateSelection reads it.
     */
    private int pendingIndex = -1;

    /**
     * Message 1 comes from the preset success callback so the selection change runs through this
     * handler; onPause removes queued messages, which drops an update that has not yet run.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == 1) {
                updateSelection();
            }
        }
    };

    ConfirmDialog3 dialog = null;

    /**
     * Each callback is created on first use and then reused for every request of its kind.
     */
    FavoritesListCallback favoritesListCallback = null;

    DescriptionCallback descriptionCallback = null;

    StationInfoCallback stationInfoCallback = null;

    /**
     * Fills blank fields in place by type. "LR" stations get a name and a description from station
     * lookups. "CR" entries seeded by an artist or track get an artist description. "CT" entries
     * get a content description. A result replaces a field only when it is non-empty, so a failed
     * lookup leaves the blank as it was.
     */
    private void fetchMissingInfo() {

        if (items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i ++) {

            FavoriteItem item = items.get(i);
            if (item == null) {
                continue;
            }

            // Types are matched with contains and tested in the order LR, CR, CT, so the first
            // substring found picks the branch.
            if (item.type.contains("LR")) {
                // station
                if (StringUtils2.isBlank(item.name)) {

                    String name = IHeartRadioRequestAction.getStationName(item.stationId);
                    if (name != null && name.length() > 0) {
                        item.name = name;
                    }
                }

                if (StringUtils2.isBlank(item.description)) {

                    String description = IHeartRadioRequestAction.getStationDescription(item.stationId);
                    if (description != null && description.length() > 0) {
                        item.description = description;
                    }
                }

                items.set(i, item);
            } else if (item.type.contains("CR")) {
                // MOOD is tested first, so a seed type that contains both "MOOD" and "ARTIST" gets
                // no description lookup.
                if (!item.seedType.contains("MOOD") && (item.seedType.contains("ARTIST") || item.seedType.contains("TRACK"))) {

                    if (item.description == null || item.description.length() <= 0) {

                        String description = IHeartRadioRequestAction.getArtistDescription(item.artistId);
                        if (!StringUtils2.isBlank(description)) {

                            item.description = description;
                            items.set(i, item);
                        }
                    }
                }
            } else if (item.type.contains("CT")) {

                if (item.description == null || item.description.length() <= 0) {

                    String description = IHeartRadioRequestAction.getContentDescription(item.contentId);
                    if (!StringUtils2.isBlank(description)) {

                        item.description = description;
                        items.set(i, item);
                    }
                }
            }
        }

    }

    /**
     * Handles one station-info response. Every "LR" row whose stationId equals the given id takes
     * the map's "name" and "description" values, which are null when a key is absent. The current
     * preset is then recomputed and the whole list is handed to the adapter, because a changed
     * name can change which row matches.
     */
    private void applyStationInfo(String stationId, Map<String, String> dic) {

        if (items == null || items.size() == 0) {
            return;
        }

        // A null or empty map leaves the rows and the adapter untouched.
        if (dic == null || dic.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i ++) {

            FavoriteItem item = items.get(i);

            if (item.type.contains("LR")) {
                if (item.stationId.equals(stationId)) {

                    String name = dic.get("name");
                    String description = dic.get("description");

                    item.name = name;
                    item.description = description;

                    items.set(i, item);

                }
            }
        }

        findCurrentPreset();
        adapter.setItems(items);
    }

    /**
     * Copies one fetched artist description to every artist- or track-seeded row with a matching
     * artistId, so favorites that share an artist all get it from a single response. The selection
     * and the adapter are then refreshed, as in applyStationInfo.
     */
    private void applyDescription(String artistId, String description) {

        if (items == null || items.size() == 0) {
            return;
        }

        if (StringUtils2.isBlank(description)) {
            return;
        }

        for (int i = 0; i < items.size(); i ++) {

            FavoriteItem item = items.get(i);

            if (item.seedType.contains("ARTIST") || item.seedType.contains("TRACK")) {
                if (item.artistId.equals(artistId)) {

                    item.description = description;
                    items.set(i, item);
                }
            }
        }

        findCurrentPreset();
        adapter.setItems(items);
    }

    /**
     * Runs from handler message 1 after a preset succeeds. If no row was selected before, it
     * records the index, sets that row's flag and refreshes the row.
     */
    private void updateSelection() {

        // Nothing was tapped or matched, so there is no row to move the mark to.
        if (pendingIndex < 0) {
            return;
        }

        // No row is marked yet, so there is no old icon to clear.
        if (selectedIndex < 0) {
            selectedIndex = pendingIndex;
            items.get(selectedIndex).selected = true;
            adapter.notifyItemChanged(selectedIndex);
            return;
        }

        // If the old row is on screen, its icon is hidden at once. Otherwise notifyItemChanged
        // makes it rebind on the next layout pass, which happens after its flag is cleared below.
        FavoritesAdapter.ViewHolder vh = (FavoritesAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedIndex);
        if (vh != null) {
            vh.selectedIcon.setVisibility(View.GONE);
        } else {
            adapter.notifyItemChanged(selectedIndex);
        }

        items.get(selectedIndex).selected = false;

        selectedIndex = pendingIndex;

        items.get(selectedIndex).selected = true;

        // The newly selected row is handled the same way: the icon is shown directly if the row is
        // visible, or a rebind is queued if it is not.
        vh = (FavoritesAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedIndex);
        if (vh != null) {
            vh.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            adapter.notifyItemChanged(selectedIndex);
        }
    }

    /**
     * Runs the explicit-content gate, resolves the id of the entry and returns if that id is
     * already playing. Otherwise it builds a preset: "LR" uses the station URL format with
     * stationId and isRadio false, and "CR" uses the artist URL format with the resolved artist,
     * track or mood id and isRadio true. Entries of any other type produce no preset.
     */
    private void playItem(FavoriteItem item) {

        // check explicit content
        NIHeartRadioGetUserInfoItem userInfo = IHeartRadioSettings.getInstance().getCurrentUserInfo();

        if (userInfo != null) {
            // With customRadio "0", every type without "LIVE" (case-insensitive) is blocked, and
            // the dialog offers the explicit-content settings page instead. With no user info the
            // gate is skipped.
            if (userInfo.customRadio.equals("0") && !item.type.toUpperCase().contains("LIVE")) {

                String title = WAApplication.instance.getString(R.string.explicit_content_restricted);
                String msg = WAApplication.instance.getString(R.string.explicit_content_restricted_detaile);
                String left = WAApplication.instance.getString(R.string.cancel);
                String right = WAApplication.instance.getString(R.string.settings_item_002);

                showExplicitDialog(title, msg, left, right);
                return;
            }
        }

        // Stays "" for other types, or for a seed type that matches none of the three, and that
        // empty id is what isCurrentStation then compares.
        String id = "";
        if (item.type.contains("LR")) {
            id = item.stationId;
        } else if (item.type.contains("CR")) {

            // The upper-cased seed type is tested in the order ARTIST, TRACK, MOOD, so the first
            // match decides which id is used.
            if (item.seedType.toUpperCase().contains("ARTIST")) {
                id = item.artistId;
            } else if (item.seedType.toUpperCase().contains("TRACK")) {
                id = item.trackId;
            } else if (item.seedType.toUpperCase().contains("MOOD")) {
                id = item.moodId;
            }
        }

        if (isCurrentStation(id)) {
            // already playing
            return;
        }

        if (item.type.contains("LR")) {

            SourceItemBase source = new SourceItemBase();
            source.Name = item.name;
            source.Source = "iHeartRadio";
            source.SearchUrl = String.format(IHeartRadioUrls.getStationUrlFormat(), item.stationId);
            source.isRadio = false;
            source.Quality = "0";
            source.hasMedia = false;
            // Also used as the queue name: presetItem passes it to backupSourceQueue as the string
            // "6".
            source.toneid = 6;

            presetItem(source);
        } else if (item.type.contains("CR")) {

            SourceItemBase source = new SourceItemBase();
            source.Name = item.name;
            source.Source = "iHeartRadio";
            source.SearchUrl = String.format(IHeartRadioUrls.getArtistUrlFormat(), id);
            source.isRadio = true;
            source.Quality = "0";
            source.hasMedia = false;
            source.toneid = 6;

            presetItem(source);
        }
    }

    /**
     * Resets both indices, then marks the first row with a non-blank name that occurs inside the
     * display form of TimeConverter.sourceItem.Name. Example: display name "Rock Hits Live" and
     * rows ["Jazz", "Rock Hits", "Rock"] mark row 1; row 2 also matches but is skipped because
     * pendingIndex is already 1. Rows with blank names are skipped before their flag is cleared,
     * so they keep their old flag.
     */
    private void findCurrentPreset() {

        pendingIndex = -1;
        selectedIndex = -1;
        if (items == null || items.size() <= 0) {
            return;
        }

        int count = items.size();
        for (int i = 0; i < count; i ++) {

            FavoriteItem item = items.get(i);
            if (StringUtils2.isBlank(item.name)) {
                continue;
            }

            item.selected = false;

            String displayName = PresetKeyDialog.toDisplayName(TimeConverter.sourceItem.Name);
            if (pendingIndex < 0 && displayName.contains(item.name)) {
                item.selected = true;
                pendingIndex = i;
                selectedIndex = i;
            }
        }
    }

    /**
     * Stores the source on the backup device. On success it updates TimeConverter.sourceItem.Name
     * so later findCurrentPreset calls match the new entry, and it posts message 1 so
     * updateSelection moves the mark to pendingIndex. Success and failure each show a localized
     * toast.
     */
    private void presetItem(SourceItemBase item) {

        DlnaServiceProvider.backupSourceQueue(WAApplication.instance.backupDevice, "" + item.toneid, item, new NoOpCallback() {

            @Override
            public void onSuccess7(Object arg0) {
                super.onSuccess7(arg0);

                TimeConverter.sourceItem.Name = item.Name;

                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);

                AppLogger.log.e("APP-UI", "preset iheart favorites success.");

                String txt = SkinUtils.localize("Success");
                WAApplication.instance.showToast(getActivity(), true, txt);
            }

            @Override
            public void onError2(Exception error) {
                super.onError2(error);

                String txt = SkinUtils.localize("Fail");
                WAApplication.instance.showToast(getActivity(), true, txt);

                AppLogger.log.e("APP-UI", "preset iheart favorites failure: " + error.getMessage());
            }
        });
    }

    /**
     * Network counterpart of fetchMissingInfo. It requests station info for stations still missing
     * a name or description, and artist descriptions for artist- or track-seeded entries still
     * missing one. Answers arrive in applyStationInfo or applyDescription. A request is sent for
     * each such row, so rows that share an id each send their own.
     */
    private void requestMissingDetails() {

        if (items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i ++) {

            FavoriteItem item = items.get(i);
            if (item == null) {
                continue;
            }

            if (item.type.contains("LR")) {
                // station
                if (StringUtils2.isBlank(item.name) || StringUtils2.isBlank(item.description)) {

                    if (stationInfoCallback == null) {
                        stationInfoCallback = new StationInfoCallback();
                    }
                    IHeartRadioRequestAction.fetchStationInfo(item.stationId, false, stationInfoCallback);
                }
            } else if (item.type.contains("CR")) {

                if (!item.seedType.contains("MOOD") && (item.seedType.contains("ARTIST") || item.seedType.contains("TRACK"))) {

                    if (StringUtils2.isBlank(item.description)) {
                        if (descriptionCallback == null) {
                            descriptionCallback = new DescriptionCallback();
                        }
                        IHeartRadioRequestAction.fetchArtistDescription(item.artistId, false, descriptionCallback);
                    }
                }
            }
        }

    }

    /**
     * Dismisses any dialog already showing and replaces it with a new one. Confirming replaces
     * R.id.vfrag with the explicit-content page, and both buttons dismiss the dialog.
     */
    protected void showExplicitDialog(String title, String message, String leftButton, String rightButton) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        dialog.show();

        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setLeftButtonText(leftButton);
        dialog.setRightButtonText(rightButton);
        dialog.setCancelButtonVisible(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmListener(new ConfirmDialog3.ConfirmListener() {

            @Override
            public void onConfirm() {
                NFragExplicitContent frag = new NFragExplicitContent();
                IHeartRadioBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void bindSlots() {

        adapter.setOnItemClickListener(new FavoritesAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Must be set before playItem, because the success callback's updateSelection
                // reads it.
                pendingIndex = position;

                FavoriteItem item = items.get(position);
                playItem(item);
            }
        });
    }

    @Override
    public void initUtils() {

    }

    /**
     * Builds a vertical list with dividers and an empty adapter. Only when a backup device exists
     * does it store its uuid and request its favorites, passing 999, 0 and true.
     */
    @Override
    public void initView() {

        recyclerView = rootView.findViewById(R.id.recycle_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration sep = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(sep);

        adapter = new FavoritesAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        DeviceItem deviceItem = WAApplication.instance.backupDevice;
        if (deviceItem == null) {
            return;
        }

        selectedUUID = deviceItem.uuid;

        if (favoritesListCallback == null) {
            favoritesListCallback = new FavoritesListCallback();
        }
        IHeartRadioRequestAction.fetchFavorites(selectedUUID, 999, 0, true, favoritesListCallback);
    }

    /**
     * rootView is kept between calls, so setup and the favorites request run once per instance,
     * and later calls return the same view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {

            rootView = inflater.inflate(R.layout.frag_alarm_iheart_favorites, null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    /**
     * A selection update dropped here is recovered from TimeConverter.sourceItem the next time
     * setUserVisibleHint(true) runs.
     */
    @Override
    public void onPause() {

        super.onPause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each time the page is shown, the selection is recomputed from the current alarm source and
     * every row rebinds. adapter is null if this runs before the view is built.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            findCurrentPreset();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * True only when the backup device's album info is an IHeartRadioAlbumInfo whose StationID
     * equals the given id and the SourceNameChecks.d check on the track source passes.
     */
    protected boolean isCurrentStation(String stationId) {

        DeviceItem deviceItem = WAApplication.instance.backupDevice;
        // With no backup device there is no playing source to compare against.
        if (deviceItem == null) {
            return false;
        }

        DeviceInfoExt ext = deviceItem.devInfoExt;
        if (SourceNameChecks.d(ext.getDlnaTrackSource())) {

            IHeartRadioAlbumInfo albumInfo = null;
            if (ext.albumInfo instanceof IHeartRadioAlbumInfo) {
                albumInfo = (IHeartRadioAlbumInfo) ext.albumInfo;
            }

            if (albumInfo != null) {
                if (albumInfo.StationID.equals(stationId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Receives the favorites list. A null or empty result resets the indices, clears the adapter
     * and sets items to null. Otherwise only entries whose type is not exactly "CT" are kept.
     */
    class FavoritesListCallback implements IHeartRadioRequestAction.FavoritesCallback<FavoriteItem> {

        @Override
        public void onSuccess(List<FavoriteItem> result, boolean fromCache) {

            List<FavoriteItem> array = new ArrayList<FavoriteItem>();

            dismissLoadingView();
            if (result == null || result.size() == 0) {

                findCurrentPreset();
                adapter.setItems(null);
                items = null;
                return;
            }

            for (int i = 0; i < result.size(); i ++) {
                FavoriteItem item = result.get(i);
                if (item.type.equals("CT")) {
                    continue;
                }
                array.add(item);
            }

            items = array;

            // Runs before findCurrentPreset, because matching uses item.name, which may be blank
            // until this fills it.
            fetchMissingInfo();
            findCurrentPreset();
            adapter.setItems(items);
            // Cached results skip the network requests and show only what the lookups above could
            // fill.
            if (!fromCache) {
                requestMissingDetails();
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Leaves items and the adapter as they were and only shows a failure toast.
         */
        @Override
        public void onFailure(Throwable error) {

            dismissLoadingView();

            String failed = SkinUtils.localize("iheart_radio_loadfail");
            WAApplication.instance.showToast(getActivity(), true, failed);
        }
    }

    /**
     * Errors are ignored, so rows keep their blank fields.
     */
    class StationInfoCallback implements IHeartRadioRequestAction.KeyedCallback<Map<String, String>> {

        @Override
        public void onSuccess(String stationId, Map<String, String> stationInfo, boolean fromCache) {

            applyStationInfo(stationId, stationInfo);
        }

        @Override
        public void onError(Throwable error, String stationId) {

        }
    }

    class DescriptionCallback implements IHeartRadioRequestAction.KeyedCallback<String> {

        @Override
        public void onSuccess(String artistId, String description, boolean fromCache) {

            applyDescription(artistId, description);
        }

        @Override
        public void onError(Throwable error, String artistId) {

        }
    }

}
