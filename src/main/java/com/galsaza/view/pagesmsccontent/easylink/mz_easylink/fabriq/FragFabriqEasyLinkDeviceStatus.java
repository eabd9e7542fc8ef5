/*
 * Waits for a freshly configured speaker to appear on the network, then advances the link flow.
 * onCreate starts a Timer that every 2 s looks up the device by targetUuid, accepts it only if its
 * IP equals targetIp, and starts a new scan; a match or the timeout cancels the timer. Results
 * reach LinkDeviceAddActivity through posts to handler rather than from the timer thread, and only
 * while the fragment still has an activity. The target should be set before onCreate, because the
 * first poll runs immediately and reads targetUuid.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import java.util.Timer;
import java.util.TimerTask;

public class FragFabriqEasyLinkDeviceStatus
        extends com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase {

    private View rootView = null;

    private ImageView connectingImage = null;

    private Handler handler = new Handler();

    private Timer timer;

    private String targetIp;

    private String targetUuid;

    public FragFabriqEasyLinkDeviceStatus() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_config_network, null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;

    }

    public void initView() {
        connectingImage = rootView.findViewById(R.id.connect_wating);
        showPrevViewGone(rootView, false);
        showNextViewGone(rootView, false);
        showHeaderTitleView(rootView, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final long startTime = System.currentTimeMillis();
        timer = new Timer();
        // Poll every 2 s for the configured device; give up after 40 s
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                // Elapsed time is checked first. The tick at 40 s still polls because 40000 is not
                // greater than 40000, so the retry step comes on the tick after.
                if (System.currentTimeMillis() - startTime > 40000) {
                    timer.cancel();
                    notifyRetry();
                    return;
                }
                String uuid = targetUuid;
                // Lookups use the uuid: prefixed form; a value that already contains it is used as
                // is. Example: abc becomes uuid:abc.
                if (!uuid.contains("uuid:")) {
                    uuid = "uuid:" + uuid;
                }
                DeviceItem newDev = DeviceManager.getInstance().getDeviceByUuid(uuid);
                if (newDev != null && newDev.IP.equals(targetIp)) {
                    timer.cancel();
                    onDeviceFound(newDev);
                }
                // A scan starts on every tick that has not timed out, including the one that found
                // the device.
                WAApplication.instance.deviceManager.getScanner().startScan();
            }
        };
        timer.scheduleAtFixedRate(timerTask, 0l, 2000);
    }

    @Override
    public void onDestroy() {
        // Stops further ticks once the fragment is destroyed; the posted runnables still check
        // getActivity themselves.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public void initUtils() {
        if (connectingImage == null) {
            return;
        }

        // Expects the layout to give this image an AnimationDrawable background, which then loops.
        AnimationDrawable aniDraw = (AnimationDrawable) connectingImage.getBackground();
        aniDraw.setOneShot(false);
        aniDraw.start();
    }

    public void bindSlots() {

    }

    private void onDeviceFound(final DeviceItem slave) {
        // Both posts go to the same handler in order, so the linked device is set before the
        // success step is shown.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    ((LinkDeviceAddActivity) getActivity()).setLinkedDevice(slave);
                }
            }
        });
        notifySuccess();
    }

    private void notifySuccess() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_SUCCESS);
                }
            }
        });
    }

    private void notifyRetry() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_RETRY);
                }
            }
        });
    }

    public void setTargetIp(String ip) {
        this.targetIp = ip;
    }

    public void setTargetUuid(String uuid) {
        this.targetUuid = uuid;
    }
}
