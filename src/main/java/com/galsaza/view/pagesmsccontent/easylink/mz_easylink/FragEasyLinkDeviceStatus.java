/*
 * Shows a looping wait animation while polling for the device that was just configured, then moves
 * LinkDeviceAddActivity to the success step or the retry step. The owner must call setDeviceUuid
 * and setDeviceIp before onCreate, because the Timer started there runs its first tick at once and
 * then every 2 s. Each tick looks the device up by uuid and IP in DeviceManager and asks the
 * searcher for a new search, and after 40 s the polling gives up. onDestroy cancels the timer so
 * that no tick outlives the fragment.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.skin.SkinUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FragEasyLinkDeviceStatus extends FragEasyLinkBackBase {

  private View rootView = null;

  private ImageView connectingImage = null;
  private String deviceIp;
  private String deviceUuid;
  TextView configText;
  TextView waitText;
  private Handler handler = new Handler ();
  private Timer linkTimer = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (null == rootView) {
      rootView = inflater.inflate(R.layout.frag_link_config_network, null);
    } else {
      // A reused view may still sit in its old container, and Android will not add a view that
      // already has a parent, so it is detached first.
      ViewGroup parent = (ViewGroup) rootView.getParent ();
      if (null != parent) {
        parent.removeView (rootView);
      }
    }
    initView();
    bindSlots ();
    initUtils ();
    return rootView;
  }

  public void bindSlots () {
  }

  public void initUtils () {
    if (null == connectingImage) {
      return ;
    }

    // Assumes the connect_wating view's background is an AnimationDrawable; setOneShot(false)
    // makes it loop rather than play once.
    AnimationDrawable rocketAnimation = (AnimationDrawable) connectingImage.getBackground();
    rocketAnimation.setOneShot(false);
    rocketAnimation.start();
  }

  public void initView() {
    connectingImage = rootView.findViewById(R.id.connect_wating);
    configText = rootView.findViewById(R.id.txt_config_net);
    waitText = rootView.findViewById(R.id.txt_wait);

    showPrevViewGone(rootView, false);
    showNextViewGone(rootView, false);
    showHeaderTitleView(rootView, false);

    configText.setText(SkinUtils.getString("adddevice_to_continue_configure_process"));
    waitText.setText(SkinUtils.getString("adddevice_Please_wait"));
  }

  public void setDeviceIp(String deviceIp) {
    this.deviceIp = deviceIp;
  }

  public void setDeviceUuid(String deviceUuid) {
    this.deviceUuid = deviceUuid;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final long startTime = System.currentTimeMillis();
    final Timer statusTimer = new Timer();
    linkTimer = statusTimer;
    statusTimer.scheduleAtFixedRate(new TimerTask() {
      @Override
      public void run() {
        // With ticks every 2 s from 0, the tick at about 42 s is the first one past 40 s.
        if (System.currentTimeMillis() - startTime > 40 * 1000) {
          AppLog.print ("MUZO-UI", "ezlink link device status timeout");
          if (statusTimer != null) {
            statusTimer.cancel();
          }

          navigateToRetry();
          return;
        }

        String deviceUDN = deviceUuid;
        // Adds the prefix when it is missing: "1234" becomes "uuid:1234", while a value that
        // already contains "uuid:" is used as it is.
        if (!deviceUuid.contains ("uuid:")) {
          deviceUDN = "uuid:" + deviceUuid;
        }
        DeviceItem device = DeviceManager.getInstance().getDeviceByUuid(deviceUDN);
        if (null != device) {
          // A uuid match alone is not enough; the device must also report the IP given to
          // setDeviceIp, or the polling continues.
          if (device.IP.equals(deviceIp)) {
            AppLog.print ("MUZO-UI", "ezlink link get device success");
            if (statusTimer != null) {
              statusTimer.cancel();
            }

            onDeviceFound(device);
          }
        }

        // A search is requested on every tick that does not time out, including the tick that
        // finds the device.
        WAApplication.instance.deviceManager.getSearcher().search();
      }
    }, 0, 2000);
  }

  @Override
  public void onDestroy() {
    if (linkTimer != null) {
      linkTimer.cancel();
      linkTimer = null;
    }
    super.onDestroy();
  }

  private void onDeviceFound(DeviceItem device) {
    LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
    if (activity == null) {
      return;
    }
    activity.setDevice(device);
    navigateToSuccess ();
  }

  private void navigateToSuccess () {
    // The step change is posted to handler, off the Timer thread.
    handler.post(new Runnable() {
      @Override
      public void run() {
        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_SUCCESS);
      }
    });
  }

  private void navigateToRetry () {
    handler.post(new Runnable() {
      @Override
      public void run() {
        LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
        if (activity != null) {
          activity.showStep(LinkDeviceAddActivity.STEPLINK.LINK_RETRY);
        }
      }
    });
  }
}
