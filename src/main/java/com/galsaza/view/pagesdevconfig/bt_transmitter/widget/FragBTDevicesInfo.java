/*
 * Shows the Bluetooth history list for the device held in WAApplication.instance.backupDevice and
 * lets the user connect, disconnect, forget or expand a row. While the page is resumed it asks the
 * presenter for the history every five seconds through uihd. onSuccess fills mCurrList on the
 * first data and merges later results by address. Each row action records its index in mCurrIndex
 * and its action in mCurrKey before calling the presenter, and a later updateView applies that
 * recorded action to the list on the handler. EventBus messages update a row's connection flag, or
 * close the page when the managed device goes offline.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.event_bus.DeviceStatusEventMessage;
import com.galsaza.utils.uuid.DeviceManagerUtil;
import com.galsaza.view.pagesdevconfig.bt_transmitter.callback.BTDeviceActionListener;
import com.galsaza.view.pagesdevconfig.bt_transmitter.callback.BTSpeakerPresenter;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTEventMessage;
import com.galsaza.view.pagesdevconfig.bt_transmitter.util.BTDeviceUtils;
import com.galsaza.view.pagesdevconfig.bt_transmitter.view.BTDeviceView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 历史列表界面
 * Bluetooth Devices Info
 */
public class FragBTDevicesInfo extends FragBTTransmitterBase implements BTDeviceView {

    /**
     * These are the values of mCurrKey; the handler compares against them to decide what a
     * finished action does to the row at mCurrIndex.
     */
    private static final String Key_Index_More = "More";
    private static final String Key_Index_Forget = "forget";
    private static final String Key_Index_Disconnect = "Disconnect";
    private static final String Key_Index_Item = "index item";

    /**
     * Milliseconds between history requests while polling is active.
     */
    private static final int GetBTHistory_DelayTime = 5000;

    /**
     * Backing list for the adapter. Its rows are changed in place, and this same list object is
     * passed to setDevices after every change.
     */
    private List<BTDeviceItem> mCurrList = new ArrayList<>();
    private BTDeviceMoreAdapter mAdapter;
    private Button btnBack;
    private TextView tvTitle, tvInfo1, tvInfo2, tvPairNewDev, tvInfo3;
    private ImageView ivClose;
    private Button vmore;
    private ListView lvList;
    private RelativeLayout relayout2;

    // 当前设备
    private DeviceItem mDeviceItem;

    // 设备UUID
    private String currDevUUID = "";

    // 当前操作索引
    private int mCurrIndex = 0;
    // 当前 操作 类型（标记）
    private String mCurrKey = "";

    // 更新BT history list
    private static final int Key_Auto_GetBTHistory = 100;
    /**
     * Starts true, so nothing polls before onResume. Back, pair-new-device and onPause set it to
     * true again, which turns any tick already queued into a no-op.
     */
    private boolean bStopGetBTHistory = true;
    /**
     * Message 100 is the polling tick. Any other message, such as the what-0 message from
     * updateView, applies the pending action: More toggles the expanded panel, Forget removes the
     * row if the index is still in range, Disconnect collapses the row and sets ct to 0, and Item
     * sets ct to 1. The adapter is then refreshed.
     */
    public Handler uihd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Key_Auto_GetBTHistory) {
                if (!bStopGetBTHistory) {
                    getBtHistory();
                }
            } else {
                if (mCurrKey.equals(Key_Index_More)) {
                    resetCurrListInfo(mCurrIndex);
                } else if (mCurrKey.equals(Key_Index_Forget)) {
                    if (mCurrList != null && mCurrIndex < mCurrList.size()) {
                        mCurrList.remove(mCurrIndex);
                    }
                } else if (mCurrKey.equals(Key_Index_Disconnect)) {
                    BTDeviceItem btDeviceItem = mCurrList.get(mCurrIndex);
                    btDeviceItem.bItemMoreOption = false;
                    btDeviceItem.ct = 0;
                    mCurrList.set(mCurrIndex, btDeviceItem);
                } else if (mCurrKey.equals(Key_Index_Item)) {
                    BTDeviceItem btDeviceItem = mCurrList.get(mCurrIndex);
                    btDeviceItem.ct = 1;
                    mCurrList.set(mCurrIndex, btDeviceItem);
                }
                mAdapter.setDevices(mCurrList);
                mAdapter.notifyDataSetChanged();
            }

        }
    };


    /**
     * Merges a fresh history into mCurrList by address. A matching entry is replaced in place (its
     * row's panel stays open or closed) and an unknown address is appended. Entries missing from
     * the new list are kept. Items with a blank address are dropped. Example: current [A,B] and new
     * [B',C] give [A,B',C].
     */
    private void filterList(List<BTDeviceItem> tmpList) {
        int size = tmpList.size();
        for (int i = 0; i < size; i++) {
            BTDeviceItem item = tmpList.get(i);
            if (StringUtils2.isBlank(item.ad)) {
                continue;
            }

            boolean bExist = false;
            for (int j = 0; j < mCurrList.size(); j++) {
                BTDeviceItem old = mCurrList.get(j);
                if (StringUtils2.isBlank(old.ad)) {
                    continue;
                }
                if (item.ad.equals(old.ad)) {
                    item.bItemMoreOption = old.bItemMoreOption;
                    mCurrList.set(j, item);
                    bExist = true;
                    break;
                }
            }

            if (!bExist) {
                mCurrList.add(item);
            }
        }
    }

    /**
     * Each call requests the history and queues the next tick 5000 ms later, so the loop keeps
     * itself going. Setting the flag stops it, through the check here and the one in the handler.
     */
    private void getBtHistory() {
        if (bStopGetBTHistory) return;
        mBTDevicePresenter.getHistory(mDeviceItem, null);
        uihd.sendEmptyMessageDelayed(Key_Auto_GetBTHistory, GetBTHistory_DelayTime);
    }

    /**
     * Stores the caller's list itself, not a copy, so later merges and row actions also change
     * that list.
     */
    public void setBTHistoryList(List<BTDeviceItem> bt_devices_list) {
        this.mCurrList = bt_devices_list;
    }


    @Override
    public void bindSlots() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 停止 更新 阅读 历史列表 数据
                bStopGetBTHistory = true;
                if (FragBTDevicesInfo.this.getActivity() != null) {
                    FragBTDevicesInfo.this.getActivity().finish();
                }
            }
        });

        tvPairNewDev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 停止 更新 阅读 历史列表 数据
                bStopGetBTHistory = true;

                // Adds the scan page into frmlayout_bt. Polling stays off until onResume runs
                // again.
                WeakReference<FragNewAvailableSpeaker> mFrag = new WeakReference<FragNewAvailableSpeaker>(new FragNewAvailableSpeaker());
                FragmentUtils.addFragment(getActivity(), R.id.frmlayout_bt, mFrag.get(), false);
                System.gc();
            }
        });


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideConnectFailedWarningDlg();
            }
        });


        // Each callback stores the position and the action first, because the handler later reads
        // mCurrIndex and mCurrKey to update that row.
        mAdapter.setActionListener(new BTDeviceMoreAdapter.OnDeviceActionListener() {
            @Override
            public void onItemClick(int position) {
                mCurrIndex = position;
                mCurrKey = Key_Index_Item;
                mCurrBTDevice = mCurrList.get(position);
                // A row that is already connected (ct 1) sends no new connect request, although
                // the pending action is still recorded as Item.
                if (mCurrBTDevice.ct == 1) return;
                mBTDevicePresenter.connect(mDeviceItem, mCurrBTDevice);
            }

            @Override
            public void onForget(int position) {
                mCurrIndex = position;
                mCurrKey = Key_Index_Forget;
                mCurrBTDevice = mCurrList.get(position);
                mBTDevicePresenter.deleteHistory(mDeviceItem, mCurrBTDevice);
            }

            @Override
            public void onDisconnect(int position) {
                mCurrIndex = position;
                mCurrKey = Key_Index_Disconnect;
                mCurrBTDevice = mCurrList.get(position);
                mBTDevicePresenter.disconnect(mDeviceItem, mCurrBTDevice);
            }

            @Override
            public void onMore(int position) {
                mCurrIndex = position;
                mCurrKey = Key_Index_More;
                // More needs no device call, so the toggle is applied at once through the handler.
                updateView();
            }
        });
    }

    @Override
    public void hideDlg() {
        dismissLoadingView();
    }

    @Override
    public void initUtils() {

    }

    @Override
    public void initView() {
        btnBack = vView.findViewById(R.id.vback);
        tvTitle = vView.findViewById(R.id.vtitle);
        vmore = vView.findViewById(R.id.vmore);
        lvList = vView.findViewById(R.id.vlist);
        tvInfo1 = vView.findViewById(R.id.tv_1);
        tvInfo2 = vView.findViewById(R.id.tv_2);
        tvPairNewDev = vView.findViewById(R.id.tv_pair_dev);
        relayout2 = vView.findViewById(R.id.relayout2);
        tvInfo3 = vView.findViewById(R.id.tv_3);
        ivClose = vView.findViewById(R.id.iv_close);

        // INVISIBLE hides the button but keeps its space in the title bar.
        vmore.setVisibility(View.INVISIBLE);

        tvTitle.setMaxWidth(mResources.getDimensionPixelOffset(R.dimen.width_260));
        tvTitle.setTextSize(18f);
        tvTitle.setText(SkinUtils.getString("devicelist_Bluetooth_Setting"));

        tvInfo1.setText(SkinUtils.getString("devicelist_Bluetooth_Devices"));

        tvInfo2.setText(SkinUtils.getString("devicelist_Select_a_previously_paired_device_"));

        tvPairNewDev.setText(SkinUtils.getString("devicelist_Pair_a_New_Device"));

        tvInfo3.setText(SkinUtils.getString("devicelist_Unable_to_connect_to_your_Bluetooth_device__Please_try_again_"));

        ivClose.setBackgroundResource(R.drawable.deviceaddflow_bluetooth_003);

        lvList.addFooterView(new ViewStub(getActivity()));
        // The adapter is created here, so bindSlots, which sets the adapter's listener, must run
        // after initView, as onCreateView does.
        mAdapter = new BTDeviceMoreAdapter(getActivity().getApplicationContext());
        lvList.setAdapter(mAdapter);


    }

    /**
     * 接受消息(EventBus Event)
     *
     * @param btEventMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBTEventMessage(BTEventMessage btEventMessage) {
        AppLogger.appLog.error("BLUETOOTH", "历史页面连接变化时回调响应: " + btEventMessage.toString());
        // Runs on the main thread and only while the fragment is registered, from onResume to
        // onPause. It passes the address and the pair status to refreshPairingStatus.
        refreshPairingStatus(btEventMessage.getAd(), btEventMessage.getBTPairStatus());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // backupDevice must be set before this page is created, because its uuid is read right
        // away.
        this.mDeviceItem = WAApplication.instance.backupDevice;
        this.currDevUUID = mDeviceItem.uuid;
        // The presenter is created here, before onCreateView wires the row callbacks that call it.
        mBTDevicePresenter = new BTSpeakerPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in vView, so a later onCreateView reuses it, and initView,
        // bindSlots and initUtils run only once per fragment instance.
        if (vView == null) {
            vView = inflater.inflate(R.layout.frag_bt_devices_info, null);
            initView();
            bindSlots();
            initUtils();
        }
        return vView;
    }

    /**
     * 接受消息(EventBus Event)
     *
     * @param deviceStatusEventMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStatusEventMessage(DeviceStatusEventMessage deviceStatusEventMessage) {

        AppLogger.appLog.error("BLUETOOTH", "历史页面设备掉线回调响应: " + deviceStatusEventMessage.toString() + ", 当前操作设备数据: " + currDevUUID);

        // 1: 设备掉线
        if (deviceStatusEventMessage.getEvent_dev_status() != 1) {
            return;
        }

        popBackCurrPage(deviceStatusEventMessage);

    }

    /**
     * After a failed request, every row is shown as disconnected and collapsed. Nothing happens if
     * the activity is gone or there is no list.
     */
    public void onFailure(Object obj, Exception e) {
        if (getActivity() == null) return;
        if (mCurrList == null) return;


        int size = mCurrList.size();
        for (int i = 0; i < size; i++) {
            BTDeviceItem item = mCurrList.get(i);
            item.ct = 0;
            item.bItemMoreOption = false;
        }

        mAdapter.setDevices(mCurrList);

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        bStopGetBTHistory = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        bStopGetBTHistory = false;
        if (mCurrList != null) {
            mAdapter.setDevices(mCurrList);
        }
        // Removing pending ticks first keeps a single polling loop when a tick from before the
        // pause is still queued. The immediate message then starts a request right away.
        uihd.removeMessages(Key_Auto_GetBTHistory);
        uihd.sendEmptyMessage(Key_Auto_GetBTHistory);
    }

    @Override
    public void onSuccess(Object obj) {
        // Anything that is not a List is ignored, and a list is cast unchecked to BTDeviceItem.
        // Example: an empty current list plus [A,B] gives [A,B] unchanged, while a current [A,B]
        // plus [B'] goes through filterList and gives [A,B'].
        if (obj == null) return;
        if (!(obj instanceof List<?>)) return;

        List<BTDeviceItem> tmpList = (List<BTDeviceItem>) obj;
        if (mCurrList == null) {
            mCurrList = new ArrayList<>();
        }

        if (mCurrList.size() <= 0) {   // 首次直接添加
            mCurrList.addAll(tmpList);
        } else {
            // 过滤list数据
            filterList(tmpList);
        }

        mAdapter.setDevices(mCurrList);
    }

    @Override
    public void showConnectFailedWarningDlg() {
        if (relayout2 == null) return;
        relayout2.setVisibility(View.VISIBLE);
    }

    @Override
    public void showConnectingDlg() {
        this.showLoadingView(SkinUtils.getString("devicelist_Start_connection"));
    }

    @Override
    public void showDisconnectDlg() {
        this.showLoadingView(SkinUtils.getString("devicelist_Disconnecting"));
    }

    @Override
    public void showPairingDlg() {
        this.showLoadingView(SkinUtils.getString("devicelist_Pairing_On"));
    }

    @Override
    public void toastMsgHint(String entiy) {
        if (StringUtils2.isBlank(entiy)) return;
        // Only the exact text "pairing failed" shows a toast; any other non-blank message is
        // dropped.
        if (entiy.equals("pairing failed")) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("devicelist_Pairing_Failed"));
        }
    }

    @Override
    public void updateView() {
        // The message carries no data and its what is 0, so the handler takes its action branch
        // and relies on mCurrKey and mCurrIndex from the last row callback.
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        uihd.sendMessage(msg);
    }

    public void hideConnectFailedWarningDlg(){
        if (relayout2 == null) return;
        relayout2.setVisibility(View.GONE);
    }

    /**
     * The row targeted by the last connect, forget or disconnect request.
     */
    private BTDeviceItem mCurrBTDevice;   // 当前操作的设备
    /**
     * Set in onCreate; history polling and every row callback call through it.
     */
    private BTDeviceActionListener mBTDevicePresenter;

    private void popBackCurrPage(DeviceStatusEventMessage deviceStatusEventMessage) {

        // A blank uuid is ignored. When this page knows its device, it closes only if
        // isDeviceOffline returns true for the message's uuid and this page's uuid. Otherwise it
        // closes on any offline event.
        String dev_msg_uuid = deviceStatusEventMessage.getUuid();
        if (StringUtils2.isBlank(dev_msg_uuid)) return;
        if (mDeviceItem != null && !StringUtils2.isBlank(currDevUUID)) {
            boolean bOffline = DeviceManagerUtil.getInstance().isDeviceOffline(dev_msg_uuid, currDevUUID);
            if (bOffline && getActivity() != null) {
                AppLogger.appLog.error("BLUETOOTH", "当前操作的设备掉线");
                getActivity().finish();
            }
            return;
        }

        getActivity().finish();
    }

    /**
     * 刷新配对状态
     * @param ad
     * @param status
     */
    private void refreshPairingStatus(String ad, int status){

        // Only the first row whose address equals ad changes. BT_STATUS_OK sets ct to 1 and closes
        // the loading view, and any other status sets ct to 0. The adapter is refreshed even when
        // no row matches.
        if(mCurrList == null || mCurrList.size() <= 0) return;
        if(mAdapter == null) return;

        int size = mCurrList.size();
        for (int i=0;i <size;i++){
            BTDeviceItem item = mCurrList.get(i);
            if(StringUtils2.isBlank(item.ad)){
                continue;
            }
            if(!item.ad.equals(ad)){
                continue;
            }
            if(status == BTDeviceUtils.BT_PairStatus.BT_STATUS_OK.toInt()) {
                item.ct = 1;
                hideDlg();
            }else{
                item.ct = 0;
            }
            mCurrList.set(i, item);

            break;
        }

        mAdapter.setDevices(mCurrList);
    }

    /**
     * 当前位置发变化
     *
     * @param CurrPosition
     */
    private void resetCurrListInfo(int CurrPosition) {

        // Keeps at most one panel open. Example: with row 0 open, More on row 2 closes row 0 and
        // opens row 2, and More on row 2 again closes it, leaving no row open.
        BTDeviceItem btDeviceItem;
        int size = mCurrList.size();
        for (int i = 0; i < size; i++) {
            btDeviceItem = mCurrList.get(i);
            if (i == CurrPosition) {
                btDeviceItem.bItemMoreOption = !btDeviceItem.bItemMoreOption;
            } else {
                btDeviceItem.bItemMoreOption = false;
            }
            mCurrList.set(i, btDeviceItem);
        }

    }

}
