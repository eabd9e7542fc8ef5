/*
 * Lists the Bluetooth speakers a discovery finds for WAApplication.backupDevice and lets the user
 * pick one to connect to. onCreate captures that device and builds a BTTransmitterPresenter with
 * this fragment as its BTPairView. initView then calls showHistory, and the BTPairView methods
 * below are how the page gets updated: scanning indicators, row clickability, discovery results
 * through onSuccess, loading dialogs and the failure panel. Result lists reach the adapter through
 * a Handler message. While the fragment is resumed, EventBus delivers events. A BT_STATUS_OK
 * pairing event for the picked speaker opens FragBTDevicesInfo, and a status-1 device event for
 * the current device finishes the activity.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.event_bus.DeviceStatusEventMessage;
import com.galsaza.utils.uuid.DeviceManagerUtil;
import com.galsaza.view.pagesdevconfig.bt_transmitter.callback.BTSpeakerViewListener;
import com.galsaza.view.pagesdevconfig.bt_transmitter.callback.BTTransmitterPresenter;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDiscoveryResultItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTEventMessage;
import com.galsaza.view.pagesdevconfig.bt_transmitter.util.BTDeviceUtils;
import com.galsaza.view.pagesdevconfig.bt_transmitter.view.BTPairView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragNewAvailableSpeaker extends FragBTTransmitterBase implements BTPairView {
    private TextView titleView, availableLabel, pairingHintView, failedHintView, searchTextView;
    private Button backButton, cancelButton;
    private ListView deviceListView;
    private BTAvailableSpeakerAdapter speakerAdapter;
    private ImageView closeImage, loadingImage;
    private RelativeLayout connectFailedLayout;

    /**
     * onSuccess and resetDiscoveryList replace this list wholesale. Row clicks index into it using
     * the adapter's position.
     */
    private List<BTDeviceItem> speakers = new ArrayList<>();
    /**
     * The speaker last picked. refreshPairingStatus only reacts to events whose ad equals this
     * one's ad.
     */
    private BTDeviceItem selectedDevice;
    private BTSpeakerViewListener presenter;
    private Animation loadingAnimation;
    private DeviceItem currentDevice;
    /**
     * Filled from currentDevice in onCreate and compared with the uuid of each device-status
     * event.
     */
    private String currentUuid = "";
    /**
     * Checked in the row click handler in addition to the adapter's enabled state on rows.
     */
    private boolean speakerClickable = false;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the fragment. Message 1 hands the current speakers list to the adapter there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                speakerAdapter.setSpeakers(speakers);
                speakerAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void initUtils() {
    }

    @Override
    public void initView() {
        backButton = vView.findViewById(R.id.vback);
        titleView = vView.findViewById(R.id.vtitle);
        deviceListView = vView.findViewById(R.id.vlist);
        availableLabel = vView.findViewById(R.id.tv_1);
        pairingHintView = vView.findViewById(R.id.tv_2);
        loadingImage = vView.findViewById(R.id.iv_loading);
        searchTextView = vView.findViewById(R.id.tv_search);
        cancelButton = vView.findViewById(R.id.btnCancel);
        connectFailedLayout = vView.findViewById(R.id.relayout2);
        failedHintView = vView.findViewById(R.id.tv_3);
        closeImage = vView.findViewById(R.id.iv_close);

        backButton.setVisibility(View.INVISIBLE);
        titleView.setMaxWidth(mResources.getDimensionPixelOffset(R.dimen.width_260));
        titleView.setTextSize(18);
        titleView.setText(SkinUtils.getString("devicelist_Bluetooth_Setting"));
        availableLabel.setText(SkinUtils.getString("devicelist_Available_Speakers"));
        pairingHintView.setText(SkinUtils.getString("devicelist_Please_make_sure_your_speaker_is_in_pairing_mode_"));
        failedHintView.setText(SkinUtils.getString("devicelist_Unable_to_connect_to_your_Bluetooth_device__Please_try_again_"));
        closeImage.setBackgroundResource(R.drawable.deviceaddflow_bluetooth_003);
        searchTextView.setText(SkinUtils.getString("content_Searching") + "...");
        cancelButton.setText(SkinUtils.getString("devicelist_Cancel_Bluetooth_Setup"));


        // A linear interpolator makes the loading image spin at a constant speed instead of easing
        // at each end of a cycle.
        loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_circle);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);

        deviceListView.addFooterView(new ViewStub(getActivity()));
        // The adapter gets the application context rather than the activity, and uses it to
        // inflate rows and read colours.
        speakerAdapter = new BTAvailableSpeakerAdapter(getActivity().getApplicationContext());
        deviceListView.setAdapter(speakerAdapter);
        // The page starts with the failure panel hidden and rows disabled until setScanning(true)
        // or the close icon enables them.
        hideConnectFailedWarningDlg();
        setSpeakerClickable(false);
        // presenter is set in onCreate, which runs before onCreateView, so it is non-null here. It
        // clears the last discovery's results, then starts a discovery.
        presenter.showHistory(currentDevice,  null);
    }


    @Override
    public void bindSlots() {
        speakerAdapter.setItemClickListener(new BTAvailableSpeakerAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                // Taps are ignored while the gate is closed, even if a row was drawn enabled.
                if (!speakerClickable) {
                    return;
                }

                // The pick is stored so later pairing events can be matched by its ad, then the
                // presenter is asked to connect it.
                selectedDevice = speakers.get(position);
                presenter.showConnect(currentDevice, selectedDevice);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click that arrives after the fragment has been detached does nothing.
                if (getActivity() == null) {
                    return;
                }

                presenter.setLoading(true);
                goToDevicesInfo();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing the failure panel enables the rows again so another speaker can be
                // picked.
                setSpeakerClickable(true);
                hideConnectFailedWarningDlg();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: WAApplication.instance.backupDevice must be set before this fragment is
        // created, because its uuid is read on the next line.
        currentDevice = WAApplication.instance.backupDevice;
        currentUuid = currentDevice.uuid;
        presenter = new BTTransmitterPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When vView is already set, the existing view is returned and setup is not repeated,
        // including the discovery start inside initView.
        if (vView == null) {
            vView = inflater.inflate(R.layout.frag_new_available_speaker, null);
            initView();
            bindSlots();
            initUtils();
        }
        return vView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showSearchingText() {
        // Returns quietly when the view has not been bound yet; the other show and hide methods
        // guard the same way.
        if (searchTextView == null) {
            return;
        }
        searchTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSpeakerClickable(boolean clickable) {
        speakerClickable = clickable;
        if (speakerAdapter != null) {
            speakerAdapter.setClickable(clickable);
            // Handing the list over again makes the adapter redraw, so every row picks up the new
            // clickable flag.
            speakerAdapter.setSpeakers(speakers);
        }
    }

    @Override
    public void hideSearchingText() {
        if (searchTextView == null) {
            return;
        }
        searchTextView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingAnim() {
        if (loadingImage == null) {
            return;
        }
        if (loadingAnimation == null) {
            return;
        }
        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(loadingAnimation);
    }

    @Override
    public void hideLoadingAnim() {
        if (loadingImage == null) {
            return;
        }
        loadingImage.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }


    @Override
    public void onSuccess(Object hint) {
        if (hint == null) {
            return;
        }
        // Only BTDiscoveryResultItem results are handled; any other hint object is ignored.
        if (!(hint instanceof BTDiscoveryResultItem)) {
            return;
        }

        BTDiscoveryResultItem discoveryResultItem = (BTDiscoveryResultItem) hint;
        if (speakers == null) {
            speakers = new ArrayList<>();
        }

        // The result's own list is used without copying. If it is null, the adapter shows zero
        // rows.
        speakers = discoveryResultItem.btDeviceItemList;
        // The adapter update runs later on the handler's thread, not inside this call.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void hideDlg() {
        dismissLoadingView();
    }

    @Override
    public void showConnectingDlg() {
        showLoadingView(SkinUtils.getString("devicelist_Start_connection"));
    }

    @Override
    public void showPairingDlg() {
        showLoadingView(SkinUtils.getString("devicelist_Pairing_On"));
    }

    @Override
    public void showConnectFailedWarningDlg() {
        if (connectFailedLayout == null) {
            return;
        }
        connectFailedLayout.setVisibility(View.VISIBLE);
    }

    public void hideConnectFailedWarningDlg() {
        if (connectFailedLayout == null) {
            return;
        }
        connectFailedLayout.setVisibility(View.GONE);
    }

    @Override
    public void goToDevicesInfo() {
        // Opens the devices-info page in frmlayout_bt. Cancel, showPairSuccess and a BT_STATUS_OK
        // event for the picked speaker all lead here.
        Fragment objFragment= new FragBTDevicesInfo();
        FragmentUtils.addFragment(getActivity(), R.id.frmlayout_bt, new WeakReference<Fragment>(objFragment).get(), false);
        System.gc();
    }

    @Override
    public void showWaitingHint(boolean lock) {
        if (getActivity() == null) {
            return;
        }
        // true shows the please-wait toast text. false calls showToast with false and no text.
        if(lock){
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("devicelist_Please_wait"));
        }else{
            WAApplication.instance.showToast(getActivity(), false, null);
        }
    }

    /** Discovery is running (true) or has ended: the spinner and "Searching..." follow it. */
    @Override
    public void setScanningIndicator(boolean visible) {
        if (visible) {
            showLoadingAnim();
            showSearchingText();
        } else {
            hideLoadingAnim();
            hideSearchingText();
        }
    }

    /** Rows can be picked once discovery has ended. */
    @Override
    public void setScanning(boolean visible) {
        setSpeakerClickable(visible);
    }

    /** Empties the list; the discovery result that follows fills it again. */
    @Override
    public void resetDiscoveryList() {
        speakers = new ArrayList<>();
        handler.sendEmptyMessage(1);
    }

    /** Discovery ended: the "Searching..." line goes, the pairing-mode hint stays. */
    @Override
    public void showNoDeviceHint() {
        hideSearchingText();
    }

    @Override
    public void showDiscoveryDlg() {
        showSearchingText();
    }

    /** A new discovery starts without the failure panel of an earlier connect. */
    @Override
    public void resetDiscoveryView() {
        hideConnectFailedWarningDlg();
    }

    @Override
    public void showPairSuccess() {
        goToDevicesInfo();
    }

    @Override
    public void toastMsgHint(String hint) {
        if (StringUtils2.isBlank(hint)) {
            return;
        }

        // Only the exact string "pairing failed" becomes a localized toast; any other non-blank
        // hint is dropped.
        if (hint.equals("pairing failed")) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("devicelist_Pairing_Failed"));
        }
    }

    //////////////////////////////////////////////////////EventBus回调/////////////////////////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBTEventMessage(BTEventMessage event) {
        AppLogger.appLog.e("BLUETOOTH", "搜索蓝牙页面连接变化时回调响应: " + event.toString());
        refreshPairingStatus(event.getAd(), event.getBTPairStatus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStatusEventMessage(DeviceStatusEventMessage event) {
        AppLogger.appLog.e("BLUETOOTH", "搜索蓝牙页面设备掉线回调响应: " + event.toString() + ", 当前操作设备的数据: " + currentUuid);
        // Only status 1 leads to the close check; any other status is just logged.
        if (event.getEvent_dev_status() == 1) {
            popBackCurrPage(event);
        }
    }

    /////////////////////////////////////////////////////onResume onPause/////////////////////////////////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();
        // Subscribed only between onResume and onPause, so events posted while the fragment is
        // paused are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    private void popBackCurrPage(DeviceStatusEventMessage event) {
        //设备掉线时关闭当前页面
        String uuid = event.getUuid();
        // Events without a uuid are ignored.
        if(StringUtils2.isBlank(uuid)){
            return;
        }
        // With no device or uuid to compare, any status-1 event that has a uuid finishes the
        // activity.
        if (currentDevice == null || StringUtils2.isBlank(currentUuid)) {
            getActivity().finish();
            return;
        }

        // The match is decided by isSameDevice, not by plain string equality.
        boolean find = DeviceManagerUtil.getInstance().isSameDevice(uuid,currentUuid);
        if(find){
            if (getActivity() == null) {
                return;
            }
            AppLogger.appLog.e("BLUETOOTH", "当前操作的设备掉线");
            getActivity().finish();
        }
    }

    private void refreshPairingStatus(String ad, int status) {
        // With no pick, or a pick whose ad is blank, no pairing event can match.
        if (selectedDevice == null || StringUtils2.isBlank(selectedDevice.ad)) {
            return;
        }

        if (!selectedDevice.ad.equals(ad)) {
            return;
        }

        // Only BT_STATUS_OK acts: it closes the loading dialog and opens the devices page. Other
        // statuses leave the page as it is.
        if (status == BTDeviceUtils.BT_PairStatus.BT_STATUS_OK.toInt()) {
            hideDlg();
            goToDevicesInfo();
        }
    }

}
