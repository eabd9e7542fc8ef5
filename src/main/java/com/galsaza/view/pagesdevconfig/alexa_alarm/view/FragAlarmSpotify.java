/*
 * Lists the Spotify presets stored on the backup device and lets the user pick one as the alarm
 * sound. Loading browses the device's Spotify list over DLNA and parses the Result entry. The
 * PresetItemSpotify entries are kept with normalised names, and a handler message then refreshes
 * the adapter. That refresh marks the preset whose name matches AlarmSettings.Name. A tap sends
 * the preset to the device, and once the device accepts it a second message moves the check mark
 * to the tapped row. The caller must use setSourceItem before the view is created, because
 * initView reads the item's name and type.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zentalia.wiimu.common.utils.StringUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.custom_view.EmptyRecyclerView;
import com.galsaza.view.dlg.PresetKeyDialog;
import com.galsaza.view.pagesdevconfig.alarmtime.TimeConverter.AlarmSettings;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmSourceTypeItem;
import com.galsaza.view.pagesdevconfig.alarm.adapter.SpotifyPresetAdapter;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.spotify.PresetItemSpotify;

public class FragAlarmSpotify extends FragAlexaAlarmBase{
    /**
     * Handler codes: the first fills and refreshes the list after loading, and the second moves
     * the check mark after an alarm is set.
     */
    private static final int MESSAGE_DATA_LOAD_AND_REFRESH = 1;
    private static final int MESSAGE_DATA_RADIO_CHECK = 2;

    EmptyRecyclerView recyclerView;
    TextView title;
    Button backButton;
    Button moreButton;
    TextView emptyView;
    /**
     * Read in initView, so it must be set before the first onCreateView; FragAlarmSourceList sets
     * it right after constructing this fragment.
     */
    AlarmSourceTypeItem sourceItem;
    SpotifyPresetAdapter adapter;
    /**
     * Only ever appended to by applyPresetList; loading runs once per inflated view, from
     * initView.
     */
    List<SourceItemBase> presetItems = new ArrayList<>();
    DeviceItem device;

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity()==null)return;
                FragmentUtils.popTop(getActivity());
            }
        });
        adapter.setOnPresetClickListener(new SpotifyPresetAdapter.OnPresetClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped row is stored here but only gets the check mark in updateCheckedView,
                // after the device reports success.
                pendingIndex=position;
                PresetItemSpotify item= (PresetItemSpotify) adapter.getItems().get(position);
                // The same value is passed as the string "6" in setSpotifyAlarm.
                item.toneid=6;//spotify的闹钟
                // Name is copied from PresetName so that setSpotifyAlarm can store it in
                // AlarmSettings.Name, which updateCheckedState later compares with PresetName.
                item.Name=item.PresetName;
                setSpotifyAlarm(item);
            }
        });
    }

    @Override
    public void initView() {
        recyclerView=rootView.findViewById(R.id.recycle_view);
        title=rootView.findViewById(R.id.vtitle);
        backButton=rootView.findViewById(R.id.vback);
        moreButton=rootView.findViewById(R.id.vmore);
        emptyView=rootView.findViewById(R.id.tv_alarm_empty);
        // For example, the source name "Spotify" becomes the title "SPOTIFY".
        title.setText(sourceItem.getName().toUpperCase());
        initPageView(rootView);
        LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));
        adapter =new SpotifyPresetAdapter(getActivity());
        adapter.setSourceType(sourceItem.getSourceType());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);
        // The empty view is registered but starts hidden.
        recyclerView.setEmptyViewVisible(false);
        device= WAApplication.instance.backupDevice;
        // Without a backup device, no load is started and the list stays empty.
        if (device==null)return;
        selectedUUID=device.uuid;
        loadSpotifyPresets();
    }

    @Override
    public void initUtils() {

    }

    private void loadSpotifyPresets() {
        if (device==null)return;
        DlnaServiceProvider dlna= DeviceServiceManager.getInstance().getService(device.uuid);
        // No service for the device's uuid means a return before the loading view is shown.
        if (dlna==null)return;
        showLoadingView();
        dlna.browseSpotifyList(new ServiceCallback() {
            @Override
            public void onFailure(Throwable arg0) {
                dismissLoadingView();
                AppLog.e("MUZO-UI","Browse Spotify List exception : "+arg0.getMessage());
            }

            @Override
            public void onSuccess(Map maps) {
                dismissLoadingView();
                // A null map or a map without a Result key leaves the list untouched; the loading
                // view is still dismissed.
                if (maps==null)return;
                AppLog.e("MUZO-UI",maps.toString());
                if (maps.containsKey("Result")){
                    org.teleal.cling.support.playqueue.callback.spotify.SpotifyPresetList ms=org.teleal.cling.support.playqueue.callback.spotify.SpotifyListParser.a(maps.get("Result").toString());
                    // The parse result may be null; applyPresetList returns at once in that case.
                    applyPresetList(ms);
                    // The list is filled in this callback, but the adapter only receives it in
                    // handleMessage.
                    handler.sendEmptyMessage(MESSAGE_DATA_LOAD_AND_REFRESH);
                }
            }
        });
    }

    /**
     * Keeps only the PresetItemSpotify entries of ms.c and appends them to presetItems; a null or
     * empty ms.c adds nothing.
     */
    private void applyPresetList(org.teleal.cling.support.playqueue.callback.spotify.SpotifyPresetList ms) {
        if (ms==null)return;
        if (ms.c==null||ms.c.size()<=0)return;
        List<SourceItemBase> items = ms.c;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            SourceItemBase childItem = items.get(i);
            if (childItem instanceof PresetItemSpotify) {
                PresetItemSpotify iproperty = (PresetItemSpotify)childItem;
                // The display form is written to both Name and PresetName, so later matches
                // against AlarmSettings.Name compare display forms.
                String Presetname = PresetKeyDialog.toDisplayName(iproperty.PresetName);
                iproperty.Name = Presetname;
                iproperty.PresetName = Presetname;
                presetItems.add(childItem);
            }
        }
    }

    private void setSpotifyAlarm(PresetItemSpotify preset) {
        // Targets WAApplication.instance.backupDevice directly, not the device field captured in
        // initView.
        DlnaServiceProvider.backupSourceQueue(WAApplication.instance.backupDevice, "6", preset, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // On failure only a toast is shown; the check mark and the isChecked flags stay as
                // they were.
                WAApplication.instance.showToast(getActivity(),true,SkinUtils.getString("Fail"));
                AppLog.e("MUZO-UI","set spotify alarm failure "+e.getMessage());
            }

            @Override
            public void onSuccess(Object message) {
                super.onSuccess(message);
                // The name is stored before the message is posted, so later refreshes of
                // updateCheckedState match the newly chosen preset.
                AlarmSettings.Name=preset.Name;
                Message msg=Message.obtain();
                msg.what=MESSAGE_DATA_RADIO_CHECK;
                handler.sendMessage(msg);
                WAApplication.instance.showToast(getActivity(),true,SkinUtils.getString("Success"));
                AppLog.e("MUZO-UI","set spotify alarm success");
            }
        });
    }

    private void refreshPresetList() {
        // The checked flag must be set before the items reach the adapter, so the matching row
        // binds with its mark.
        updateCheckedState();
        adapter.setItems(presetItems);
        adapter.notifyDataSetChanged();
    }
    /**
     * checkedIndex is the row that shows the mark now, and pendingIndex is the row it should move
     * to; -1 means there is none.
     */
    private int checkedIndex = -1; // 记录上次选中索引
    private int pendingIndex = -1; // 请求索引
    /** 根据设备当前选中的 Preset 更新列表中的 isChecked 状态 */
    private void updateCheckedState() {
        // An empty list resets both indices, so updateCheckedView does nothing afterwards.
        if (presetItems==null||presetItems.size()<=0){
            pendingIndex=-1;
            checkedIndex=-1;
            return;
        }
        int count = presetItems.size();
        for (int i = 0; i < count; i++) {
            SourceItemBase item = presetItems.get(i);
            if (item instanceof PresetItemSpotify) {
                PresetItemSpotify preset = (PresetItemSpotify) item;
                // The match is a substring test and the loop takes the first hit. For example,
                // with presets "Mix" and "Morning Mix" and a stored name of "Morning Mix", row 0
                // is the one marked.
                if (!StringUtils.isBlank(preset.PresetName) && PresetKeyDialog.toDisplayName(AlarmSettings.Name).contains(preset.PresetName)) {
                    preset.isChecked = true;
                    // Both indices are set to the match, so a later updateCheckedView clears and
                    // re-marks the same row.
                    checkedIndex = pendingIndex = i; // 更新索引
                    break;
                }
            }
        }
    }

    private void updateCheckedView() {
        // Nothing was tapped yet, or the list is empty, so there is no mark to move.
        if (pendingIndex <0) return;
        // With no earlier check mark, there is no old row to clear.
        if (checkedIndex >= 0) {
        // 隐藏上一个选中View（选中状态改变回默认状态）
        SpotifyPresetAdapter.PresetViewHolder preHolder = (SpotifyPresetAdapter.PresetViewHolder) recyclerView.findViewHolderForLayoutPosition(checkedIndex);
        // A row on screen has its icon hidden directly; a row off screen is left to the adapter to
        // rebind when it is shown.
        if (preHolder!= null) {
            preHolder.checkIcon.setVisibility(View.GONE);
        } else {
            adapter.notifyItemChanged(checkedIndex);
        }
        // The old item's flag is cleared as well, so a later rebind does not show the mark again.
        // For example, going from row 2 to row 5 clears row 2 here and marks row 5 below.
        PresetItemSpotify pre=(PresetItemSpotify) presetItems.get(checkedIndex);
        pre.isChecked=false;
        }
        // 显示新选中View
        checkedIndex = pendingIndex;
        // If the old and new rows are the same, that row was just cleared and is marked again
        // here, so it ends up checked.
        PresetItemSpotify designated=(PresetItemSpotify) presetItems.get(checkedIndex);
        designated.isChecked=true;
        SpotifyPresetAdapter.PresetViewHolder active = (SpotifyPresetAdapter.PresetViewHolder) recyclerView.findViewHolderForLayoutPosition(checkedIndex);
        if (active != null) {
            active.checkIcon.setVisibility(View.VISIBLE);
        } else {
            adapter.notifyItemChanged(checkedIndex);
        }
    }

    /**
     * Both list updates run only here, on the looper of the thread that constructed the fragment,
     * and not in the DLNA callbacks.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MESSAGE_DATA_LOAD_AND_REFRESH:
                    refreshPresetList();
                    break;
                case MESSAGE_DATA_RADIO_CHECK:
                    updateCheckedView();
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached rootView: loading and listener setup happen only on the first call. initView runs
        // before bindSlots, because bindSlots needs the adapter and backButton.
        if (rootView==null){
            rootView=inflater.inflate(R.layout.frag_alarm_spotify,null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    public void setSourceItem(AlarmSourceTypeItem sourceItem) {
        this.sourceItem = sourceItem;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler!=null){
            // Drops queued refresh and check messages, so a load or alarm result that is still
            // pending at pause does not touch the list while paused.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
