/*
 * Shows the device's recently played iHeartRadio list and lets the user pick one entry as the
 * alarm source. initView requests the playlist, and PlaylistCallback stores it, fills blank titles
 * and descriptions from lookups, and marks the row that matches the current alarm source. For
 * non-local results it also requests the missing details, and their callbacks patch the matching
 * rows and refresh the list. Tapping a row records it as pending, applies the explicit-content and
 * current-station rules, then backs up a built source item to the device. On success the handler
 * moves the check mark. selectedIndex and pendingIndex are shared by the selection methods, with
 * -1 meaning none.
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
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumItem;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.custom_view.EmptyRecyclerView;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.dlg.PresetKeyDialog;
import com.galsaza.view.pagesdevconfig.alarmtime.adapter.RecentAdapter;
import com.galsaza.view.pagesdevconfig.alarmtime.TimeConverter;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragExplicitContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragAlarmiHeartRecently extends FragAlexaAlarmBase {

    EmptyRecyclerView recyclerView;
    RecentAdapter adapter;
    /**
     * The list the adapter shows. PlaylistCallback replaces it and sets it to null on an empty
     * result, and the fill and apply methods change its items in place.
     */
    List<IHeartRadioAlbumItem> items = new ArrayList<>();
    MapCallback mapCallback;

    /**
     * selectedIndex is the row showing the check. pendingIndex is the tapped row, which waits for
     * the preset to succeed.
     */
    private int selectedIndex = -1;
    private int pendingIndex = -1;

    /**
     * Message 1 is sent only by the success callback in presetRecentlyPlayed. onPause removes any
     * message still queued, and refreshSelection later rebuilds the mark from the source name.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 预设成功后刷新选中项
            if (msg.what == 1) {
                applySelection();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so inflating, view setup and the playlist request run
        // once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_alarm_iheart_recently, null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    @Override
    public void initUtils() {

    }

    @Override
    public void initView() {
        recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.recycle_view);

        DeviceItem device = WAApplication.instance.backupDevice;
        // Without a backup device the adapter stays null. bindSlots then attaches no listener, and
        // no playlist is requested.
        if (device == null) {
            return;
        }

        selectedUUID = device.uuid;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        adapter = new RecentAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        if (playlistCallback == null) {
            playlistCallback = new PlaylistCallback();
        }
        // Results, and any failure, arrive in PlaylistCallback.
        IHeartRadioRequestAction.fetchRecentPlaylist(selectedUUID, true, playlistCallback);
    }

    @Override
    public void bindSlots() {
        if (adapter == null) {
            return;
        }
        adapter.setOnItemSelectListener(new RecentAdapter.OnItemSelectListener() {
            @Override
            public void onPositionSelected(int position) {
                // The index is kept before the preset starts because applySelection reads it once
                // message 1 arrives. If the item is rejected or is already playing, no message is
                // sent and it stays pending.
                pendingIndex = position;
                IHeartRadioAlbumItem item = items.get(position);
                onItemSelected(item);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On becoming visible the mark is rebuilt from TimeConverter.sourceItem, so it follows that
     * name even if it changed while the page was hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshSelection();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    PlaylistCallback playlistCallback = null;

    StringCallback stringCallback = null;

    /**
     * Called from StringCallback. Only ARTIST or TRACK rows with an equal id get the text, and
     * blank text is ignored so existing descriptions stay. The selection is then rebuilt and the
     * adapter given the list.
     */
    private void updateDescriptionById(String id, String desc) {
        if (items == null || items.size() == 0 || StringUtils2.isBlank(desc)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            IHeartRadioAlbumItem item = items.get(i);
            if ((item.category.contains("ARTIST") || item.category.contains("TRACK")) && item.id.equals(id)) {
                item.description = desc;
                items.set(i, item);
            }
        }
        refreshSelection();
        adapter.updateItems(items);
    }

    /**
     * Moves the check from selectedIndex to pendingIndex, updating both the item flags and any
     * visible holders, so only the two affected rows change. Example: with row 2 selected and row
     * 5 pending, row 2 loses its icon and flag, selectedIndex becomes 5, and row 5 gets both.
     * pendingIndex is left as it is.
     */
    private void applySelection() {
        if (pendingIndex < 0) {
            return;
        }
        // With no previous selection, the index and flag are recorded and the row is rebound.
        if (selectedIndex < 0) {
            selectedIndex = pendingIndex;
            items.get(selectedIndex).selected = true;
            adapter.notifyItemChanged(selectedIndex);
            return;
        }

        // The holder is null when the old row is off screen, and then a rebind of the old row
        // is requested instead.
        RecentAdapter.RecentViewHolder holder_old = (RecentAdapter.RecentViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedIndex);
        if (holder_old != null) {
            holder_old.checkIcon.setVisibility(View.GONE);
        } else {
            adapter.notifyItemChanged(selectedIndex);
        }

        // The flag is cleared as well, so a later rebind of the old row shows no check.
        IHeartRadioAlbumItem item_old = items.get(selectedIndex);
        item_old.selected = false;

        selectedIndex = pendingIndex;

        IHeartRadioAlbumItem item = items.get(selectedIndex);
        item.selected = true;

        RecentAdapter.RecentViewHolder holder_new = (RecentAdapter.RecentViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedIndex);
        if (holder_new != null) {
            holder_new.checkIcon.setVisibility(View.VISIBLE);
        } else {
            adapter.notifyItemChanged(selectedIndex);
        }
    }

    /**
     * This resets both indexes, then marks the first row whose title appears in the current
     * source's display name. Rows with a blank category are never marked, and all other flags
     * are cleared.
     */
    private void refreshSelection() {
        pendingIndex = -1;
        selectedIndex = -1;
        if (items == null || items.size() <= 0) {
            return;
        }
        int SIZE = items.size();
        for (int i = 0; i < SIZE; i++) {
            IHeartRadioAlbumItem item = items.get(i);
            item.selected = false;
            // Once a match is found, later rows are skipped for matching but still have their flag
            // cleared, so at most the first match stays marked.
            if (selectedIndex >= 0 || StringUtils2.isBlank(item.category)) {
                continue;
            }
            // Matching is substring containment, so a row titled "Kiss" matches when the display
            // name is "Kiss FM".
            if (PresetKeyDialog.toDisplayName(TimeConverter.sourceItem.Name).contains(item.title)) {
                item.selected = true;
                pendingIndex = i;
                selectedIndex = i;
            }
        }
    }

    /**
     * Backs up the item to the backup device, using the tone id as the key string. Failure only
     * toasts and logs, so the check mark stays where it was.
     */
    private void presetRecentlyPlayed(final SourceItemBase item) {
        DlnaServiceProvider.backupSourceQueue(WAApplication.instance.backupDevice, item.toneid + "", item, new NoOpCallback() {
            @Override
            public void onError2(Exception e) {
                super.onError2(e);
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.translate("Fail"));
                AppLogger.log.e("MUZO-UI", "preset iheart recently failure: " + e.getMessage());
            }

            @Override
            public void onSuccess7(Object o) {
                super.onSuccess7(o);
                // The name is stored before message 1 is posted, so a later refreshSelection marks
                // the same row that applySelection marks.
                TimeConverter.sourceItem.Name = item.Name;
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.translate("Success"));
                AppLogger.log.e("MUZO-UI", "preset iheart recently success.");
            }
        });
    }

    /**
     * When user info exists and customRadio is "0", only items whose codes contain LIVE in any
     * letter case pass; the others open the explicit-content dialog. LR and CR items already
     * playing on the device are then skipped, while CT items skip that check. Items with neither
     * LR nor CR build nothing and are not preset.
     */
    private void onItemSelected(IHeartRadioAlbumItem item) {
        NIHeartRadioGetUserInfoItem userInfo = IHeartRadioSettings.getInstance().getCurrentUserInfo();
        if (userInfo != null) {
            if (userInfo.customRadio.equals("0")) {
                if (item.codes.toUpperCase().contains("LIVE")) {
                } else {
                    showExplicitContentDialog(WAApplication.instance.getString(R.string.explicit_content_restricted), WAApplication.instance.getString(R.string.explicit_content_restricted_detaile), WAApplication.instance.getString(R.string.cancel), WAApplication.instance.getString(R.string.settings_item_002));
                    return;
                }
            }
        }
        if (!item.codes.contains("CT")) {
            // The id compared depends on the code: stationId for LR and id for CR.
            if (isCurrentStation(item.codes.contains("LR") ? item.stationId : item.codes.contains("CR") ? item.id : "")) {
                return;
            }
        }
        // LR uses the station URL formatted with stationId and isRadio false. CR uses the custom
        // radio URL formatted with id and isRadio true.
        if (item.codes.contains("LR")) {
            SourceItemBase base = new SourceItemBase();
            base.Name = item.title;
            base.Source = "iHeartRadio";
            base.SearchUrl = String.format(IHeartRadioUrls.getStationUrl(), item.stationId);
            base.isRadio = false;
            base.Quality = "0";
            base.hasMedia = false;
            // toneid also becomes the key string that presetRecentlyPlayed passes to
            // backupSourceQueue.
            base.toneid = 6;
            presetRecentlyPlayed(base);
        } else if (item.codes.contains("CR")) {
            SourceItemBase base = new SourceItemBase();
            base.Name = item.title;
            base.Source = "iHeartRadio";
            base.SearchUrl = String.format(IHeartRadioUrls.getCustomRadioUrl(), item.id);
            base.isRadio = true;
            base.Quality = "0";
            base.hasMedia = false;
            base.toneid = 6;
            presetRecentlyPlayed(base);
        }
    }

    /**
     * 请求详情，异步
     */
    private void fetchMissingDetails() {
        // Called only for non-local playlist results. LR rows missing a title or description
        // request station info into MapCallback. CR rows in ARTIST or TRACK missing a description
        // request track info into StringCallback. MOOD and other rows request nothing. Each
        // callback is created on first use and shared by every request.
        if (items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            IHeartRadioAlbumItem item = items.get(i);
            if (item == null) {
                continue;
            }
            if (item.codes.contains("LR")) {
                if (StringUtils2.isBlank(item.title) || StringUtils2.isBlank(item.description)) {
                    if (mapCallback == null) {
                        mapCallback = new MapCallback();
                    }
                    IHeartRadioRequestAction.fetchStationInfo(item.stationId, false, mapCallback);
                }
            } else if (item.codes.contains("CR")) {
                if (item.category.contains("MOOD")) {
                    // nothing
                } else if (item.category.contains("ARTIST") || item.category.contains("TRACK")) {
                    if (StringUtils2.isBlank(item.description)) {
                        if (stringCallback == null) {
                            stringCallback = new StringCallback();
                        }
                        IHeartRadioRequestAction.fetchTrackInfo(item.id, false, stringCallback);
                    }
                }
            }
        }
    }

    /**
     * 填充 items 中缺失的名称和描述，取不到时保持不变
     */
    private void fillMissingDetails() {
        // Lookups return at once and only fill fields that are blank, keeping the current value
        // when a lookup gives nothing. The CT branch is reached only when the codes contain
        // neither LR nor CR.
        if (items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            IHeartRadioAlbumItem item = items.get(i);
            if (item == null) {
                continue;
            }
            if (item.codes.contains("LR")) {
                // Title and description are filled independently, so a row may gain one and still
                // lack the other.
                if (StringUtils2.isBlank(item.title)) {
                    String name = IHeartRadioRequestAction.getStationName(item.stationId);
                    if (name != null && name.length() > 0) {
                        item.title = name;
                    }
                }
                if (StringUtils2.isBlank(item.description)) {
                    String desc = IHeartRadioRequestAction.getStationDescription(item.stationId);
                    if (desc != null && desc.length() > 0) {
                        item.description = desc;
                    }
                }
                items.set(i, item);
            } else if (item.codes.contains("CR")) {
                if (item.category.contains("MOOD")) {
                    // nothing
                } else if (item.category.contains("ARTIST") || item.category.contains("TRACK")) {
                    String desc = item.description;
                    if (desc == null || desc.length() <= 0) {
                        String desc_db = IHeartRadioRequestAction.getTrackDescription(item.id);
                        if (!StringUtils2.isBlank(desc_db)) {
                            item.description = desc_db;
                            items.set(i, item);
                        }
                    }
                }
            } else if (item.codes.contains("CT")) {
                String desc = item.description;
                if (desc == null || desc.length() <= 0) {
                    String desc_db = IHeartRadioRequestAction.getCustomDescription(item.id);
                    if (!StringUtils2.isBlank(desc_db)) {
                        item.description = desc_db;
                        items.set(i, item);
                    }
                }
            }
        }
    }

    /**
     * Called from MapCallback. Every LR row with the given stationId takes the map's "name" and
     * "description", and a key missing from the map writes null. Empty or null maps change
     * nothing, and then the adapter is not refreshed.
     */
    private void applyStationInfo(String stationId, Map<String, String> info) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (info == null || info.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            IHeartRadioAlbumItem item = items.get(i);
            if (item.codes.contains("LR") && item.stationId.equals(stationId)) {
                String name = info.get("name");
                String desc = info.get("description");
                item.title = name;
                item.description = desc;

                items.set(i, item);
            }
        }
        refreshSelection();
        adapter.updateItems(items);
    }

    /**
     * Receives the recent playlist. An empty or null result resets the selection over the old
     * list, clears the adapter and sets items to null. Otherwise the list replaces items, blanks
     * are filled from lookups, the selection is marked, and the adapter is refreshed. Network
     * details are requested only when local is false.
     */
    class PlaylistCallback implements IHeartRadioRequestAction.FavoritesCallback<IHeartRadioAlbumItem> {
        @Override
        public void onLoaded(List<IHeartRadioAlbumItem> items, boolean local) {
            if (items == null || items.size() == 0) {
                refreshSelection();
                adapter.updateItems(null);
                FragAlarmiHeartRecently.this.items = null;
            } else {
                FragAlarmiHeartRecently.this.items = items;
                fillMissingDetails();

                refreshSelection();
                adapter.updateItems(FragAlarmiHeartRecently.this.items);

                if (!local) {
                    fetchMissingDetails();
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // A failure keeps whatever list was already shown and only logs and toasts.
            AppLogger.log.e("MUZO-UI", "获取iheart最近播放失败 : " + error.getMessage());
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.translate("iheart_radio_loadfail"));
        }
    }

    /**
     * 更新请求结果到UI
     */
    class StringCallback implements IHeartRadioRequestAction.DataCallback<String> {

        @Override
        public void onSuccess(String id, String desc, boolean isLocal) {
            // Errors are ignored, so a row whose lookup fails keeps its blank description.
            updateDescriptionById(id, desc);
        }

        @Override
        public void onError(Throwable throwable, String id) {
            // nothing
        }
    }

    /**
     * 更新请求结果到UI
     */
    class MapCallback implements IHeartRadioRequestAction.DataCallback<Map<String, String>> {

        @Override
        public void onSuccess(String id, Map<String, String> info, boolean isLocal) {
            applyStationInfo(id, info);
        }

        @Override
        public void onError(Throwable throwable, String id) {
            // nothing
        }
    }

    /**
     * Any dialog still showing is dismissed first, so only one is open. Confirm opens
     * NFragExplicitContent in the R.id.vfrag container, and cancel only closes. Touches outside
     * don't close it, so one of the buttons must be pressed.
     */
    protected void showExplicitContentDialog(String title, String message, String cancel, String setting) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        dialog.show();

        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setLeftButtonText(cancel);
        dialog.setRightButtonText(setting);
        dialog.setButtonsVisible(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmListener(new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                NFragExplicitContent frag;
                frag = new NFragExplicitContent();

                IHeartRadioBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);

                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    ConfirmDialog3 dialog = null;

    /**
     * Returns true only when a backup device exists, SourceNameChecks.d accepts its DLNA track
     * source, its album info is an IHeartRadioAlbumInfo, and that StationID equals the argument.
     * Every other case returns false.
     */
    protected boolean isCurrentStation(String stationId) {
        DeviceItem selectedDevice = WAApplication.instance.backupDevice;
        if (null == selectedDevice) {
            return false;
        }
        DeviceInfoExt devInfoExt = selectedDevice.devInfoExt;

        if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.d(devInfoExt.getDlnaTrackSource())) {
            IHeartRadioAlbumInfo albumInfo = null;
            if (devInfoExt.albumInfo instanceof IHeartRadioAlbumInfo) {
                albumInfo = (IHeartRadioAlbumInfo) devInfoExt.albumInfo;
            }

            if (null != albumInfo) {
                if (albumInfo.StationID.equals(stationId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
