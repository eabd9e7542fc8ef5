/*
 * Shows the settings page for the device in WAApplication.instance.backupDevice, captured in
 * onCreate. initView titles the page with the device name and fills mCurrList through initList;
 * bindSlots routes row taps by matching each row's title against the same localized strings, so
 * dispatch does not depend on row order. Renaming goes through RenameDialog and
 * NameChangeListener, which later updates the title and name row. The Alexa row fetches a profile
 * and opens a login page, factory reset queries the device and then polls it with ResetPollTimer
 * before closing, and the firmware row just closes the page.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.settinginfo;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.firmware.FirmwareNameUtils;
import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.dlg.LinkNoticeDialog;
import com.galsaza.view.dlg.RenameDialog;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaLogin;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FragEasyLinkBackBase;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.model.NameOption;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class FragFabriqDevSettingInfo extends FragEasyLinkBackBase {
    private View cview = null;
    private Button btnBack, btnMore;
    TextView tvTitle;
    private ListView listView;
    private View vheaderView;
    private DeviceItem mDeviceItem;
    private Resources mResources = WAApplication.instance.getResources();
    /**
     * Created with the fragment, so it posts to the thread that built it; the reset timer and the
     * rename task use it to reach the views from there.
     */
    Handler uiHandler = new Handler();

    /**
     * Handed to the adapter by reference and edited in place by NameUpdateTask; initList clears
     * and refills this same list.
     */
    List<SettingInfoItem> mCurrList = new ArrayList<>();
    SettingInfoAdapter mAdapter = null;

    private void clickAmazon(DeviceItem deviceItem) {
        AmazonLoginApi.getAlexaProfile(deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                Toast.makeText(getActivity(), SkinUtils.getString("alexa_Time_out__please_retry"), 0).show();
            }

            @Override
            public void onSuccess(Object result) {
                // Null or non-AlexaProfileInfo results are dropped silently; a profile missing any
                // of name, client id, secret or url gets the same retry toast as a failure.
                if (result == null) {
                    return;
                }
                if (!(result instanceof AlexaProfileInfo)) {
                    return;
                }
                AlexaProfileInfo alexaProfileInfo = (AlexaProfileInfo) result;
                if (TextUtils.isEmpty(alexaProfileInfo.name) ||
                        TextUtils.isEmpty(alexaProfileInfo.client_id) ||
                        TextUtils.isEmpty(alexaProfileInfo.client_secert) ||
                        TextUtils.isEmpty(alexaProfileInfo.url)) {
                    Toast.makeText(getActivity(), SkinUtils.getString("alexa_Time_out__please_retry"), 0).show();
                    return;
                }

                // The login page is stacked into the R.id.vframe container with the device, that
                // container id and the fetched profile.
                FragAmazonAlexaLogin fragAmazonAlexaLogin = new FragAmazonAlexaLogin();
                DataInfo dataInfo = new DataInfo();
                dataInfo.deviceItem = deviceItem;
                dataInfo.frameId = R.id.vframe;
                fragAmazonAlexaLogin.setDataInfo(dataInfo);
                fragAmazonAlexaLogin.setFrameMode(true);
                fragAmazonAlexaLogin.setProfileInfo(alexaProfileInfo);
                FragmentUtils.addFragment(getActivity(), R.id.vframe, fragAmazonAlexaLogin, false);
            }
        });
    }

    private void initList() {
        if (mCurrList == null) mCurrList = new ArrayList<>();
        // Rebuilt from scratch on each initView; with no device the list stays empty.
        mCurrList.clear();
        if (mDeviceItem == null) return;

        SettingInfoItem s0 = new SettingInfoItem();
        s0.strTitle = SkinUtils.getString("devicelist_Speaker_Name");
        String name = mDeviceItem.Name;
        // A blank name falls back to ssidName, the same rule initView uses for the page title.
        s0.strContent = StringUtils2.isBlank(name) ? mDeviceItem.ssidName : name;
        s0.iTitleColor = mResources.getColor(R.color.radionet_gray);
        s0.iContentColor = mResources.getColor(R.color.vol_gray);
        mCurrList.add(s0);

        // A device whose pendSlave is "slave" gets only the name row, so renaming is its one
        // action.
        if (mDeviceItem.pendSlave.equals("slave")) {
            return;
        }

        // The Alexa and reset rows have empty content, which makes the adapter hide their second
        // line.
        if (FeatureFlags.featureFlag035) {
            s0 = new SettingInfoItem();
            s0.strTitle = SkinUtils.getString("Alexa_Account");
            s0.strContent = "";
            s0.iTitleColor = mResources.getColor(R.color.radionet_gray);
            mCurrList.add(s0);
        }

        s0 = new SettingInfoItem();
        s0.strTitle = SkinUtils.getString("Factory_Reset");
        s0.strContent = "";
        s0.iTitleColor = mResources.getColor(R.color.radionet_gray);
        mCurrList.add(s0);

        // The firmware row needs an update flag of 1 or a build backup status, plus a non-null
        // firmware string; with mcu_ver blank the content is "Version " and the formatted
        // firmware, otherwise "." and mcu_ver are appended.
        if (mDeviceItem.devInfoExt.getVerUpdateFlag() == 1 || mDeviceItem.devStatus.isBuildBackup()) {
            String firmware = mDeviceItem.devStatus.firmware;
            if (firmware != null) {
                String fw = FirmwareNameUtils.formatVersion(firmware);
                String otaVer = mDeviceItem.devStatus.mcu_ver;
                s0 = new SettingInfoItem();
                s0.strTitle = SkinUtils.getString("Firmware_Update");
                s0.strContent = SkinUtils.getString("Version") + " " + fw +
                        (StringUtils2.isBlank(otaVer) ? "" : ("." + otaVer));
                s0.iTitleColor = mResources.getColor(R.color.radionet_gray);
                mCurrList.add(s0);
            }
        }
    }

    private void showEditAliasDialog(SettingInfoItem item) {
        if (mDeviceItem == null) return;

        String name = mDeviceItem.Name;
        if (TextUtils.isEmpty(name)) {
            name = mDeviceItem.ssidName;
        }

        // Preset names are keys resolved through SkinUtils; the current name is filtered out here
        // so it is not listed twice.
        String[] strArray = SkinUtils.getStringArray("devicemanage_devicerename_list_002");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < strArray.length; i++) {
            if (!SkinUtils.getString(strArray[i]).equals(name)) {
                list.add(SkinUtils.getString(strArray[i]));
            }
        }
        // Plain String.compareTo, so the order is case-sensitive and uppercase sorts before
        // lowercase.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });

        // The current name goes first and is the only option marked true; current "Kitchen" with
        // presets Kitchen, Bedroom, Attic gives Kitchen (true), Attic, Bedroom.
        list.add(0, name);
        List<NameOption> nameOptions = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            nameOptions.add(i == 0 ? new NameOption(list.get(i), true) : new NameOption(list.get(i), false));
        }

        RenameDialog renameDialog = new RenameDialog(getActivity(), nameOptions);
        renameDialog.setCurrentName(name);
        renameDialog.setTitle(SkinUtils.getString("Name_your_speaker"));
        renameDialog.setConfirmText(SkinUtils.getString("content_Confirm"));
        renameDialog.setTextColor(mResources.getColor(R.color.gray));
        renameDialog.setRenameListener(new NameChangeListener(this, item));
        renameDialog.show();
    }

    private void showFactoryDialog() {
        LinkNoticeDialog linkNoticeDialog = new LinkNoticeDialog(getActivity());
        linkNoticeDialog.setButtonTexts(SkinUtils.getString("adddevice_Cancel").toUpperCase(), SkinUtils.getString("devicelist_Done").toUpperCase());
        linkNoticeDialog.setDescription(SkinUtils.getString("Are you sure you want to restore this speaker to factory settings?"));
        linkNoticeDialog.setIcon(SkinResources.getDrawableRes("devicemanage_devicelist_fabriq_026"));
        linkNoticeDialog.setListener(new LinkNoticeDialog.NoticeClickListener() {
            @Override
            public void onCancel(Dialog dialog) {
                linkNoticeDialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                linkNoticeDialog.dismiss();
                // Reads backupDevice afresh rather than mDeviceItem; with no device the dialog
                // just closes and no loading view appears.
                DeviceItem item = WAApplication.instance.backupDevice;
                if (item == null) return;

                // Copied before the asynchronous query so the poll timer works on this device's
                // id.
                final String uuid = item.uuid;
                showLoadingView();
                // The loading view stays up until the query fails or the poll timer ends; a
                // successful query does not dismiss it here.
                DeviceSettingAction.queryNetworkInfo(item, new NoOpCallback() {
                    @Override
                    public void onFailure(Exception error) {
                        super.onFailure(error);
                        FragFabriqDevSettingInfo.this.dismissLoadingView();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        final ResetPollTimer resetPollTimer = new ResetPollTimer(uuid);
                        resetPollTimer.start();
                    }
                });
            }
        });
        linkNoticeDialog.show();
    }

    private void updateFirmware() {
        if (getActivity() == null) return;
        getActivity().finish();
    }

    private void updateThemeFabriq() {
        if (vheaderView != null) vheaderView.setBackgroundColor(mResources.getColor(R.color.black));
        tvTitle.setTextColor(mResources.getColor(R.color.white));
        cview.setBackgroundColor(mResources.getColor(R.color.white));
        SkinUtils.applyBackButtonStyle(btnBack);
    }

    public void bindSlots() {
        // btnBack is looked up only in initView, which returns early without a device, so it may
        // still be null.
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() == null) return;
                    getActivity().finish();
                }
            });
        }

        // With no device initView builds no adapter, so there are no rows to bind.
        if (mAdapter == null) return;
        mAdapter.setOnItemClickListener(new SettingInfoAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                // position indexes mCurrList, the same list the adapter draws, so the tapped row
                // and the item match.
                SettingInfoItem settingInfoItem = mCurrList.get(position);
                // A row whose title matches none of the four strings does nothing when tapped.
                if (settingInfoItem.strTitle.equals(SkinUtils.getString("devicelist_Speaker_Name"))) {
                    showEditAliasDialog(settingInfoItem);
                } else if (settingInfoItem.strTitle.equals(SkinUtils.getString("Alexa_Account"))) {
                    clickAmazon(mDeviceItem);
                } else if (settingInfoItem.strTitle.equals(SkinUtils.getString("Factory_Reset"))) {
                    showFactoryDialog();
                } else if (settingInfoItem.strTitle.equals(SkinUtils.getString("Firmware_Update"))) {
                    updateFirmware();
                }
            }
        });
    }

    public void initUtils() {
    }

    public void initView() {
        // Without a device no views are looked up and no adapter is built; bindSlots checks for
        // both.
        if (mDeviceItem == null) return;
        vheaderView = cview.findViewById(R.id.vheader);
        btnBack = (Button) cview.findViewById(R.id.vback);
        btnMore = (Button) cview.findViewById(R.id.vmore);
        tvTitle = (TextView) cview.findViewById(R.id.vtitle);
        listView = (ListView) cview.findViewById(R.id.vlist);

        String deviceName = mDeviceItem.Name;
        deviceName = StringUtils2.isBlank(deviceName) ? mDeviceItem.ssidName : deviceName;
        tvTitle.setText(deviceName);

        mAdapter = new SettingInfoAdapter(getActivity());
        initList();
        mAdapter.setItems(mCurrList);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Captured once, so a later change to backupDevice does not reach this page's rows or
        // title.
        mDeviceItem = WAApplication.instance.backupDevice;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (cview == null) {
            cview = layoutInflater.inflate(R.layout.frag_fabriq_dev_setting_info, null);
        }
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Polls the device every three seconds after a factory reset, then closes the page
    private final class ResetPollTimer extends Timer {
        /**
         * Three runs in total: the first two start pairing and the third ends the polling.
         */
        final int maxRuns;
        /**
         * Atomic because it is bumped on the Timer's own thread.
         */
        AtomicInteger runCount = new AtomicInteger(0);
        String deviceUuid;

        public ResetPollTimer(String string) {
            this.maxRuns = 3;
            deviceUuid = string;
        }

        public void start() {
            scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Runs fire at 0, 3000 and 6000 ms: counts 1 and 2 call startPairing, and
                    // count 3 reaches maxRuns, so the page closes about six seconds after the
                    // query succeeded.
                    int currRuns = runCount.addAndGet(1);
                    if (currRuns >= maxRuns) {
                        // This cancels the Timer, so no further runs are scheduled.
                        ResetPollTimer.this.cancel();
                        // The task runs on the Timer thread, so dismissing the loading view and
                        // finishing the activity are handed to uiHandler.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingView();
                                if (getActivity() != null) getActivity().finish();
                            }
                        });
                    } else {
                        WAApplication.serviceManager.startPairing(deviceUuid);
                    }
                }
            }, 0, 3000);
        }
    }
}
