/*
 * Records online and offline events for one device as timestamped lines in a list, newest first.
 * setDeviceItem stores the device's uuid and IP. While the fragment is resumed it subscribes to
 * EventBus and keeps the screen on. Each EventDevOnlineMessage is reduced to a host, matched
 * against the stored uuid and logged through OnOffLineAdapter. The back button clears the
 * keep-screen-on flag and finishes the activity.
 */
package com.galsaza.view.pagesdevcenter.device_unity_test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vifa.home.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.uuid.DeviceManagerUtil;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerBase;

import config.ThemeColors;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragDevOnOffUnitTest extends FragSpeakerBase {
    private View rootView = null;
    RecyclerView recyclerView;
    Button backButton;
    TextView titleView;
    OnOffLineAdapter adapter = null;
    private DeviceItem deviceItem;

    /**
     * Should be called before events arrive; until then uuid stays the empty string it was
     * initialised with.
     */
    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
        uuid = deviceItem.uuid;
        ip = deviceItem.IP;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    public void initView() {
        recyclerView = rootView.findViewById(R.id.recycle_view);
        backButton = rootView.findViewById(R.id.vback);
        titleView = rootView.findViewById(R.id.vtitle);
        titleView.setText("设备上线下线统计");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OnOffLineAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    public void initUtils() {
        rootView.setBackgroundColor(ThemeColors.statusBarColor);
    }

    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; initView must run before bindSlots because
        // bindSlots attaches listeners to views that initView looks up.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_dev_on_off_line_test, null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    private String uuid = "";
    private String ip = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so the fragment is subscribed only while resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventMessage(EventDevOnlineMessage msg) {
        if (msg == null)
            return;
        String ip = null;
        try {
            ip = msg.getDevIP();
            if (ip.contains("Descriptor")) {
                ip = ip.substring(ip.indexOf("Descriptor") + 10 + 1);
                ip = new URL(ip).getHost();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msg.getStatus() == 4) {// 设备上线
            onDeviceOnline(msg.getUuid(), ip);
        } else if (msg.getStatus() == 5) {//设备下线
            onDeviceOffline(msg.getUuid(), ip);
        }

    }


    /**
     * One shared Date is reset to the current time before each format call.
     */
    Date now = new Date();

    /**
     * The fixed pattern with an English locale keeps the timestamp text independent of the device
     * language.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);


    private void onDeviceOffline(String newUuid, String newIP) {
        // Both ids go through formatUuid before isSameDevice compares them; events for any other
        // device are dropped.
        String targetUUID = DeviceManagerUtil.getInstance().formatUuid(uuid);
        String envUUID = DeviceManagerUtil.getInstance().formatUuid(newUuid);
        boolean eup = DeviceManagerUtil.getInstance().isSameDevice(targetUUID, envUUID);
        if (!eup) {
            return;
        }

        long curr = System.currentTimeMillis();
        now.setTime(curr);
        // The '#' splits the line into the adapter's info and description views: label and address
        // in one, time in the other.
        adapter.addMessage("设备掉线-> " + newIP + "#当前时间：" + dateFormat.format(now));
        // New lines are inserted at position 0, so scrolling there shows the latest entry.
        recyclerView.scrollToPosition(0);
    }

    private void onDeviceOnline(String newUuid, String newIP) {
        String targetUUID = DeviceManagerUtil.getInstance().formatUuid(uuid);
        String envUUID = DeviceManagerUtil.getInstance().formatUuid(newUuid);
        boolean eup = DeviceManagerUtil.getInstance().isSameDevice(targetUUID, envUUID);
        if (!eup) {
            return;
        }
        long curr = System.currentTimeMillis();
        now.setTime(curr);
        adapter.addMessage("设备上线-> " + newIP + "#当前时间：" + dateFormat.format(now));
        recyclerView.scrollToPosition(0);
    }
}
