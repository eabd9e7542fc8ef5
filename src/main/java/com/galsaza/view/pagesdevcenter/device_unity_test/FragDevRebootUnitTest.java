/*
 * Runs a repeated restart timing test on one device and shows each cycle's duration plus the
 * maximum, minimum and average. Tapping start calls DeviceSettingAction.queryDeviceState for the
 * device. On success or failure alike, it zeroes elapsedSeconds, starts a 100 ms tick loop driven
 * by handler message 6, and removes the device from the UPnP registry and DeviceManager. A status
 * 4 EventRebootMessage for the same uuid stops the clock, logs the time and updates the
 * statistics. Five seconds later the next cycle starts against the reported IP.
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

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerBase;

import config.ThemeColors;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teleal.cling.model.types.UDN;

public class FragDevRebootUnitTest extends FragSpeakerBase {
    private View rootView = null;
    RecyclerView recyclerView;
    Button backButton;
    Button startButton;
    TextView titleView;
    TextView maxLabel;
    TextView minLabel;
    TextView averageLabel;
    TextView countLabel;
    TextView currentLabel;
    OnOffLineAdapter adapter = null;
    /**
     * Durations of finished cycles in seconds; its size drives both the average and the cycle
     * counter.
     */
    private List<Float> samples = new ArrayList<>();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each tick reposts message 6, so the chain keeps running until timerRunning turns
                // false.
                case 6:
                    tickTimer();
                    break;
            }
        }
    };

    public void initView() {
        maxLabel = rootView.findViewById(R.id.tv_max_lable);
        minLabel = rootView.findViewById(R.id.tv_min_lable);
        averageLabel = rootView.findViewById(R.id.tv_average_lable);
        countLabel = rootView.findViewById(R.id.tv_count_lable);
        startButton = rootView.findViewById(R.id.btn_start);
        currentLabel = rootView.findViewById(R.id.tv_current_lable);
        countLabel.setText("0");
        recyclerView = rootView.findViewById(R.id.recycle_view);
        backButton = rootView.findViewById(R.id.vback);
        titleView = rootView.findViewById(R.id.vtitle);
        titleView.setText("重启测试用例");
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

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deviceItem == null) {
                    return;
                }
                // Disabled so further taps cannot start another cycle on top of the running one.
                startButton.setEnabled(false);
                // Runs before the first cycle, so the label shows the number of the cycle about to
                // start: 1 when there are no samples.
                updateCountLabel();
                sendReboot(deviceItem);
            }
        });
    }

    private void updateCountLabel() {
        if (countLabel == null) {
            return;
        }
        if (samples == null || samples.size() <= 0) {
            countLabel.setText("1");
            return;
        }
        int count = samples.size();
        // After two finished cycles the label reads 3, the cycle now in progress.
        countLabel.setText((count + 1) + "");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_dev_reboot_test, null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }


    private String uuid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag and all queued messages stops both the tick loop and any pending
        // 5-second restart from running after destruction.
        timerRunning = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventMessage(EventRebootMessage msg) {
        if (msg == null)
            return;
        String ip = null;
        try {
            ip = msg.getIP();
            // Same reduction as in the on/off test: only the host is kept from the URL that
            // follows "Descriptor" and one separator character.
            if (ip.contains("Descriptor")) {
                ip = ip.substring(ip.indexOf("Descriptor") + 10 + 1);
                ip = new URL(ip).getHost();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only status 4 ends a cycle; any other status has no effect.
        if (msg.getStatus() == 4) {// 设备上线
            onDeviceOnline(msg.getUpnp_uuid(), ip);
        } else {
            msg.getStatus();
        }

    }

    public static boolean readyForReboot = true;

    /**
     * Strips every "uuid:" and every hyphen so the ids compare as plain text: "uuid:AB-12" becomes
     * "AB12", and a blank input becomes "". Case is left as it is.
     */
    private String normalizeUuid(String uuid) {
        if (StringUtils2.isBlank(uuid)) {
            return "";
        }
        if (uuid.contains("uuid:")) {
            uuid = uuid.replaceAll("uuid:", "");
        }
        if (uuid.contains("-")) {
            uuid = uuid.replaceAll("-", "");
        }
        return uuid;
    }

    private void onDeviceOnline(String newUuid, String newIP) {
        String targetUUID = normalizeUuid(uuid);
        String envUUID = normalizeUuid(newUuid);
        // The match ignores case and accepts containment in either direction, so an id that is a
        // substring of the other counts as the same device.
        boolean eup = targetUUID.toLowerCase().contains(envUUID.toLowerCase()) || envUUID.toLowerCase().contains(targetUUID.toLowerCase());
        if (!eup) {
            readyForReboot = true;
            return;
        }
        // Online events that arrive while no cycle is being timed, such as before start or after
        // this cycle already ended, are ignored.
        if (!timerRunning) {
            return;
        }
        // Cleared first so the tick loop stops reposting and elapsedSeconds stays fixed for the
        // log line and the statistics.
        timerRunning = false;
        long curr = System.currentTimeMillis();
        now.setTime(curr);
        adapter.addMessage("设备上线: " + newIP + "#当前时间：" + dateFormat.format(now) + "#本次上线共用:" + String.format("%.1f", elapsedSeconds) + " s");
        recyclerView.scrollToPosition(0);
        // Statistics are updated before the restart is scheduled, so the new sample is already in
        // samples when the counter refreshes 5 seconds later.
        updateStats(elapsedSeconds);
        scheduleRebootCheck(newIP);
    }

    private void scheduleRebootCheck(String ip) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCountLabel();
                // The new item carries only the reported IP; sendReboot still removes the device
                // by the uuid field set in setDeviceItem.
                DeviceItem item = new DeviceItem();
                item.IP = ip;
                sendReboot(item);
            }
        }, 5000);
    }


    private void updateStats(float fs) {
        updateMax(fs);
        updateMin(fs);
        updateAverage(fs);
    }

    Date now = new Date();

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    float elapsedSeconds = 0f;
    boolean timerRunning = false;

    private void updateAverage(float fs) {
        if (averageLabel == null) return;
        if (samples == null || samples.size() <= 0) {
            averageLabel.setText(fs + "");
        }
        // Appends the sample, then recomputes the mean over all samples: for 10.0 and 12.0 the
        // label shows 11.0.
        samples.add(fs);
        int count = samples.size();
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += samples.get(i);
        }
        float avg = sum / count;
        averageLabel.setText(String.format("%.1f", avg) + "");
    }

    private void tickTimer() {
        if (!timerRunning) {
            return;
        }
        // Adds 0.1 per tick and reposts after 100 ms, so elapsedSeconds counts ticks, not
        // wall-clock time: 35 ticks read 3.5. The direct first call at cycle start counts 0.1 at
        // once.
        elapsedSeconds += 0.1;
        currentLabel.setText(String.format("%1$.1f", elapsedSeconds) + "");
        handler.sendEmptyMessageDelayed(6, 100);
    }

    private void updateMin(float fs) {
        if (minLabel == null) return;
        String s = minLabel.getText().toString();
        // A blank label ends the update, so the minimum changes only once the label holds a
        // number.
        if (StringUtils2.isBlank(s)) return;
        float min = Float.parseFloat(s);
        // A stored value of 0 or less counts as unset and takes the first sample: starting from
        // 0.0, samples 12.3 then 10.1 leave 10.1.
        if (min <= 0) {
            minLabel.setText(String.format("%1$.1f", fs) + "");
        }
        if (fs < min) {
            minLabel.setText(String.format("%1$.1f", fs) + "");
        }
    }

    private void updateMax(float fs) {
        if (maxLabel == null) return;
        String s = maxLabel.getText().toString();
        if (StringUtils2.isBlank(s)) return;
        float max = Float.parseFloat(s);
        // Same rule as the minimum: starting from 0.0, samples 12.3 then 10.1 leave 12.3.
        if (max <= 0) {
            maxLabel.setText(String.format("%1$.1f", fs) + "");
        }
        if (fs > max) {
            maxLabel.setText(String.format("%1$.1f", fs) + "");
        }
    }


    private DeviceItem deviceItem;

    /**
     * Only the uuid is copied out; the start button passes deviceItem itself, and later cycles
     * reach the device by IP alone.
     */
    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
        uuid = deviceItem.uuid;
    }

    private void sendReboot(DeviceItem demo) {
        // Both callbacks start the cycle in the same way, so a failed query still begins timing.
        DeviceSettingAction.queryDeviceState(demo, new NoOpCallback() {
            @Override
            public void onFailure(Exception arg0) {
                super.onFailure(arg0);
                elapsedSeconds = 0f;
                timerRunning = true;
                tickTimer();
                readyForReboot = true;
                // The UDN is built from the stored uuid, not from the item passed in.
                UDN udn = new UDN(uuid);
                WAApplication.instance.upnpService.getRegistry().removeDevice(udn);
                DeviceManager.getInstance().removeDevice(uuid);
            }

            @Override
            public void onSuccess(Object arg0) {
                super.onSuccess(arg0);
                elapsedSeconds = 0f;
                timerRunning = true;
                tickTimer();
                readyForReboot = true;
                UDN udn = new UDN(uuid);
                WAApplication.instance.upnpService.getRegistry().removeDevice(udn);
                DeviceManager.getInstance().removeDevice(uuid);
            }
        });
    }

}
