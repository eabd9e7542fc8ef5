package com.galsaza.view.pagesmsccontent;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DevicePrefs;
import com.galsaza.action.command.CommandUrls;
import com.galsaza.action.command.DeviceCommands;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.menubar.MenuBarCapability;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.rightfrag_obervable.MessageMenuRightFragObject;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.GroupUtils;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.view.dlg.DlgOperateGroupDevice;
import com.galsaza.view.pagesdevconfig.devicesForceOTA.model.OTAUtil;
import com.galsaza.view.dlg.FindNewVersionDialog;
import com.galsaza.view.dlg.dlg_options.DlgDevSettingOptions_2;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Timer;

/**
 * Device page (right page of the classic pager, the Device tab of the tab-style layouts): the
 * speakers found on the network, each master with the slaves of its group. A tap makes a speaker
 * the current device and opens its play view; a long tap groups and ungroups. The grouping flows
 * poll the speakers with the timer tasks of this package (WaitTimeoutTask, SingleRoomCheckTask,
 * GroupCheckTask), which report back through the fields below.
 */
public class FragMenuContentRT extends RUDY_BaseFragment implements Observer {
    public static final String TAG = "FragMenuContentRT";

    /** An ungroup is running; groupDone and removedFromSlaveList are its two conditions. */
    public static boolean groupBusy = false;
    /** The ungrouped speaker answers again as a device of its own. */
    public static boolean groupDone = false;
    /** The ungrouped speaker is gone from its master's slave list. */
    public static boolean removedFromSlaveList = false;
    public static String ungroupUuid = "";
    /** The UPnP search marks deviceFound when the speaker waited for answers. */
    public static boolean waitingForDevice = false;
    public static String waitingDeviceUuid = "";
    public static boolean deviceFound = false;

    /** Runs the polls of the grouping tasks on the main thread. */
    final Handler actionHandler = new Handler(Looper.getMainLooper());
    /** A slave-list request of a poll is in flight. */
    boolean groupFailed = false;
    /** A grouping operation runs; the list takes no new one meanwhile. */
    boolean groupOperating = false;
    /** The success of the running ungroup has been scheduled once. */
    boolean groupSuccessPosted = false;
    FindNewVersionDialog firmwareDialog = null;

    private final List<DeviceItem> rows = new ArrayList<DeviceItem>();
    private final Set<String> firmwareOffered = new HashSet<String>();
    private DeviceListAdapter adapter;
    private TextView hintView;

    /** A speaker's new track (any speaker's, announced by its DeviceInfoExt): the rows' tracks are drawn again. */
    private final BroadcastReceiver trackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageObservable.getInstance().addObserver(this);
        getActivity().registerReceiver(trackReceiver, new IntentFilter("album info update "));
    }

    @Override
    public void onDestroy() {
        MessageObservable.getInstance().deleteObserver(this);
        getActivity().unregisterReceiver(trackReceiver);
        actionHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.frag_menu_content_rt, container, false);
        mMainView.setBackgroundColor(ThemeColors.contentBackgroundColor);
        TextView titleView = (TextView) mMainView.findViewById(R.id.vtitle);
        titleView.setText(SkinUtils.getString("NewDeviceList_Device"));
        titleView.setTextColor(ThemeColors.sectionColor);
        hintView = (TextView) mMainView.findViewById(R.id.vhint);
        hintView.setText(SkinUtils.getString("devicelist_No_device_found"));
        hintView.setTextColor(ThemeColors.sectionColor);
        Button addButton = (Button) mMainView.findViewById(R.id.vbtn_add);
        addButton.setText(SkinUtils.getString("adddevice_setup"));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), LinkDeviceAddActivity.class));
                }
            }
        });
        ListView listView = (ListView) mMainView.findViewById(R.id.vlist);
        adapter = new DeviceListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDevice(rows.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showGroupOptions(rows.get(position));
                return true;
            }
        });
        reloadRows();
        return mMainView;
    }

    /**
     * Device list changes: the list is drawn again, and a running ungroup learns whether its
     * speaker has left the group and answers on its own.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageObservable) {
            if (groupBusy && !TextUtils.isEmpty(ungroupUuid)) {
                removedFromSlaveList = DeviceListManager.getInstance().getDevice(ungroupUuid) == null;
                groupDone = deviceFound || DeviceManager.getInstance().getDevice(ungroupUuid) != null;
            }
            refreshDevices();
        }
    }

    /** Draws the list again on the main thread; the grouping tasks call it from any thread. */
    void refreshDevices() {
        actionHandler.post(new Runnable() {
            @Override
            public void run() {
                reloadRows();
            }
        });
    }

    private void reloadRows() {
        rows.clear();
        for (DeviceItem master : DeviceManager.getInstance().getUpnpDeviceMasterList()) {
            rows.add(master);
            List<DeviceItem> slaves = DeviceListManager.getInstance().getSlaveList(master.uuid);
            if (slaves != null) {
                rows.addAll(slaves);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        AlbumInfoManager.getInstance().updateMiniBarStatus();
        if (hintView != null) {
            hintView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
        offerFirmwareUpdate();
    }

    private static boolean isSlave(DeviceItem item) {
        return "slave".equalsIgnoreCase(item.pendSlave)
                || DeviceListManager.getInstance().getDevice(item.uuid) != null;
    }

    private DeviceItem masterOf(DeviceItem slave) {
        return DeviceManager.getInstance().getDevice(slave.Router);
    }

    /**
     * A tap makes the speaker (a slave stands for its group's master) the current device and
     * opens its play view.
     */
    private void selectDevice(DeviceItem item) {
        DeviceItem device = item;
        if (isSlave(item)) {
            DeviceItem master = masterOf(item);
            if (master != null) {
                device = master;
            }
        }
        makeCurrent(device);
        FragmentActivity activity = getActivity();
        FragMenuContentCT.showPlayView(activity, true);
        FragMenuContentCT.refresh(activity);
    }

    /** The speaker becomes the current device, and its provider the one that the play controls use. */
    private void makeCurrent(DeviceItem device) {
        WAApplication.instance.currentDevice = device;
        WAApplication.instance.setServiceProvider(WAApplication.instance.getServiceProviderFor(device));
        MessageObservable.getInstance().notifyDevice(device);
        // the menu of sources and services is the current speaker's
        MenuSlideManager.getInstance().setUuid(device.uuid);
    }

    /**
     * The speaker's own menu (its settings and pages), from the button of its row. The speaker
     * becomes the current one (as a tap on its row makes it, without the play view): its pages act
     * on backupDevice, the light page on currentDevice; the alarm rows show where the speaker has
     * alarms, the Alexa settings where it has Alexa.
     */
    private void showDeviceOptions(DeviceItem item) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        WAApplication.instance.backupDevice = item;
        makeCurrent(item);
        DeviceProperty status = item.devStatus;
        DlgDevSettingOptions_2 options = new DlgDevSettingOptions_2(activity, item);
        if (status != null) {
            options.setAlarmClockStatus(MenuBarUtils.hasFeature(new MenuBarCapability(status.capability, status.plm_support, status.streams), 21), true);
            options.setAlexaStatus(status.isSupportAmazonAlexa(), true);
        }
        options.show(mMainView);
    }

    /**
     * A master alone may join another master's group; a master with slaves may break its group
     * up; a slave may leave its group or play alone (single room) and back.
     */
    private void showGroupOptions(final DeviceItem item) {
        final FragmentActivity activity = getActivity();
        if (activity == null || groupOperating) {
            return;
        }
        final List<String> labels = new ArrayList<String>();
        final List<Runnable> actions = new ArrayList<Runnable>();
        if (isSlave(item)) {
            final DeviceItem master = masterOf(item);
            if (master != null) {
                labels.add(SkinUtils.getString("devicelist_Ungroup"));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        leaveGroup(master, item);
                    }
                });
                final boolean single = !"mask".equals(item.pendMask);
                labels.add(SkinUtils.getString(single ? "devicelist_Single_room_mode" : "devicelist_Multi_room_mode"));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        setSingleRoom(master, item, single);
                    }
                });
            }
        } else {
            final List<DeviceItem> slaves = DeviceListManager.getInstance().getSlaveList(item.uuid);
            if (slaves != null && !slaves.isEmpty()) {
                // each member's volume, in the group volume dialog of the device list
                labels.add(SkinUtils.getString("NewDeviceList_Group_volume"));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        DlgOperateGroupDevice.GroupTypeHolder holder = new DlgOperateGroupDevice.GroupTypeHolder();
                        holder.groupType = DlgOperateGroupDevice.GROUP_TYPE.DEVICE_LIST_VOLUME_GROUP;
                        GroupUtils.showGroupDialog(activity, item, holder);
                    }
                });
                labels.add(SkinUtils.getString("devicelist_Ungroup_all"));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        ungroupAll(item, slaves);
                    }
                });
            } else {
                for (final DeviceItem master : DeviceManager.getInstance().getUpnpDeviceMasterList()) {
                    if (master == item || TextUtils.equals(master.uuid, item.uuid)) {
                        continue;
                    }
                    labels.add(SkinUtils.getString("devicelist_Join") + " " + master.Name);
                    actions.add(new Runnable() {
                        @Override
                        public void run() {
                            joinGroup(master, item);
                        }
                    });
                }
            }
        }
        if (labels.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(item.Name)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .setNegativeButton(SkinUtils.getString("devicelist_Cancel"), null)
                .show();
    }

    private void startOperation() {
        groupOperating = true;
        groupFailed = false;
        WAApplication.instance.isNetworkReady = false;
        showLoadingView();
    }

    /** slave joins master's group; WaitTimeoutTask then waits up to 35 s for the master to list it. */
    void joinGroup(DeviceItem master, DeviceItem slave) {
        startOperation();
        AppLog.e("ACME-UI", TAG + " join " + slave.Name + " to " + master.Name);
        DeviceActions.joinGroup(master, slave);
        finishSlaveJoin(master, slave);
    }

    /** Starts the poll that waits until master lists slave. */
    void finishSlaveJoin(DeviceItem master, DeviceItem slave) {
        Timer timer = new Timer();
        timer.schedule(new WaitTimeoutTask(this, System.currentTimeMillis(), timer, master, slave), 1000L, 2000L);
    }

    /** A new group member takes the master's volume. */
    void setSlaveVolume(DeviceItem master, DeviceItem slave) {
        DeviceAction.setSlaveVolume(master, slave, master.devInfoExt.getDlnaCurrentVolume());
    }

    /** After a join, the group (its master) may get a new name. */
    void showGroupNameDialog(final DeviceItem master) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        final EditText input = new EditText(activity);
        input.setText(master.Name);
        new AlertDialog.Builder(activity)
                .setTitle(SkinUtils.getString("devicelist_Speaker_Name"))
                .setView(input)
                .setPositiveButton(SkinUtils.getString("devicelist_Confirm"), (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        master.Name = name;
                        DeviceAction.setMasterName(master, name, null);
                        refreshDevices();
                    }
                })
                .setNegativeButton(SkinUtils.getString("devicelist_Cancel"), null)
                .show();
    }

    private static DeviceInfoParam paramOf(DeviceItem device) {
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus != null ? device.devStatus.security : null;
        return param;
    }

    /** The polls judge the outcome; a failed request is only logged. */
    private static HttpClient.ResultCallback logOnly(final String what) {
        return new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(Exception e) {
                AppLog.e("Device-Setting", TAG + " " + what + " failed: " + (e == null ? "" : e.getMessage()));
            }
        };
    }

    /**
     * slave plays alone (single true: the master masks it) or with its group again;
     * SingleRoomCheckTask waits up to 15 s for the master's slave list to show the change.
     */
    void setSingleRoom(DeviceItem master, DeviceItem slave, boolean single) {
        startOperation();
        String url = single ? DeviceCommands.maskMultiroomSlave(paramOf(master), slave.uuid)
                : DeviceCommands.unmaskMultiroomSlave(paramOf(master), slave.uuid);
        HttpClient.forDevice(master).get(url, logOnly("single room"));
        Timer timer = new Timer();
        timer.schedule(new SingleRoomCheckTask(this, System.currentTimeMillis(), timer, single, master, slave), 1000L, 2000L);
    }

    /**
     * slave leaves master's group; GroupCheckTask waits for it to leave the slave list and
     * answer on its own.
     */
    void leaveGroup(DeviceItem master, DeviceItem slave) {
        startOperation();
        groupBusy = true;
        groupDone = false;
        removedFromSlaveList = false;
        groupSuccessPosted = false;
        ungroupUuid = slave.uuid;
        waitingDeviceUuid = slave.uuid;
        deviceFound = false;
        waitingForDevice = true;
        HttpClient.forDevice(master).get(CommandUrls.exitUrl(master, slave.IP), logOnly("leave group"));
        List<DeviceItem> slaves = new ArrayList<DeviceItem>();
        slaves.add(slave);
        Timer timer = new Timer();
        timer.schedule(new GroupCheckTask(this, System.currentTimeMillis(), timer, false, slaves, master), 1000L, 2000L);
    }

    /** The master breaks its group up; GroupCheckTask waits for any slave to answer on its own. */
    void ungroupAll(DeviceItem master, List<DeviceItem> slaves) {
        startOperation();
        groupBusy = true;
        groupSuccessPosted = false;
        ungroupUuid = master.uuid;
        HttpClient.forDevice(master).get(DeviceCommands.ungroupMultiroom(paramOf(master)), logOnly("ungroup"));
        Timer timer = new Timer();
        timer.schedule(new GroupCheckTask(this, System.currentTimeMillis(), timer, true, new ArrayList<DeviceItem>(slaves), master), 1000L, 2000L);
    }

    /**
     * A master that reports a newer firmware (VersionUpdate "1") which the user has not taken
     * yet is offered the update once per session.
     */
    private void offerFirmwareUpdate() {
        Context context = getActivity();
        if (context == null || firmwareDialog != null) {
            return;
        }
        // A speaker left on its backup firmware must be upgraded first: the main screen, once up,
        // opens the forced update for it.
        for (DeviceItem device : OTAUtil.INSTANCE.getBackupDevices()) {
            if (firmwareOffered.add(device.uuid)) {
                final MessageMenuRightFragObject message =
                        new MessageMenuRightFragObject(MessageMenuRightFragObject.TYPE_UPDATE_FIRMWARE, device);
                actionHandler.post(() -> MessageObservable.getInstance().notifyObservers(message));
                return;
            }
        }
        for (DeviceItem device : DeviceManager.getInstance().getUpnpDeviceMasterList()) {
            if (device.devStatus == null || !"1".equals(device.devStatus.VersionUpdate)
                    || firmwareOffered.contains(device.uuid)) {
                continue;
            }
            String version = device.devStatus.NewVer;
            if (TextUtils.equals(version, DevicePrefs.Companion.getVersion(device.uuid))) {
                continue;
            }
            firmwareOffered.add(device.uuid);
            firmwareDialog = new FindNewVersionDialog(context);
            actionHandler.post(new ShowUpgradeDialogRunnable(this, version, device, context, device.devStatus.release));
            return;
        }
    }

    private class DeviceListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_content_rt_device, parent, false);
            }
            DeviceItem item = rows.get(position);
            TextView nameView = (TextView) view.findViewById(R.id.vdev_name);
            TextView infoView = (TextView) view.findViewById(R.id.vdev_info);
            boolean slave = isSlave(item);
            nameView.setText(slave ? "    " + item.Name : item.Name);
            nameView.setTextColor(ThemeColors.sectionColor);
            DeviceItem current = WAApplication.instance.currentDevice;
            nameView.setSelected(current != null && TextUtils.equals(current.uuid, item.uuid));
            String info = "";
            AlbumInfo albumInfo = item.devInfoExt == null ? null : item.devInfoExt.albumInfo;
            if (albumInfo != null && !TextUtils.isEmpty(albumInfo.title)) {
                info = albumInfo.title + (TextUtils.isEmpty(albumInfo.artist) ? "" : " - " + albumInfo.artist);
            }
            infoView.setText(info);
            infoView.setTextColor(ThemeColors.hintTextColor);
            infoView.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.vdev_setting).setOnClickListener(v -> showDeviceOptions(item));
            return view;
        }
    }
}
