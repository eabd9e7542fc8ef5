/*
 * Drives the linking step where the user picks, from the device's own Wi-Fi scan, the network the
 * device should join. scanNetworks asks the device for its current network and then its scan list,
 * and fills the list view. Picking a row goes through connectWithPasswordPrompt and then
 * connectToNetwork, which sends the join request and queues ConnectNetworkTask on handler.
 * waitForDeviceConnection then polls every 3 s on a Timer, and NetworkCheckTimer, started by Next,
 * polls the device list to end the flow. All of these read WAApplication.instance.backupDevice as
 * the device being set up.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.adapter.ApScanAdapter;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.ActivityHelper2;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiConfigHelper;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.custom_view.RefreshLayout;
import com.galsaza.view.dlg.RepeatPasswordDialog;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.calvato.DeviceInfoHelper;
import com.skin.SkinUtils;
import com.galsaza.model.rightfrag_obervable.MessageObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class FragEasyLinkConnectNetwork extends FragEasyLinkBackBase {

  TextView headTextView;
  public com.galsaza.view.custom_view.RefreshLayout refreshLayout;
  private ListView listView;
  private ApScanAdapter adapter;
  private View rootView = null;
  private ImageView wifiImage = null;

  /**
   * Bound to the main looper. Every message it receives, which the scan callbacks send as 0, ends
   * a pull-to-refresh by clearing refreshing and stopping the spinner. The same handler also
   * carries the delayed scan, connect and retry runnables.
   */
  Handler handler = new Handler (Looper.getMainLooper ()) {
    public void handleMessage (Message msg) {
      super.handleMessage (msg);
      refreshing = false;
      if (refreshLayout != null) {
        refreshLayout.setRefreshing (false);
      }
    }
  };

  /**
   * True from a pull gesture until its scan ends. While it is set, scanNetworks(true) skips its
   * loading view, so the spinner is the only indicator.
   */
  private boolean refreshing = false;

  Runnable dismissLoadingRunnable = new Runnable () {
    @Override
    public void run () {
      dismissLoadingView ();
    }
  };
  private PasswordStore passwordStore;
  /**
   * Used by waitForDeviceConnection to look up scan results. It is set in initUtils, so it stays
   * null until onCreateView has run.
   */
  private DeviceUtils connectionHelper;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated tree is kept, so a later onCreateView returns the same views and binds their
    // listeners again.
    if (null == rootView) {
      rootView = inflater.inflate(R.layout.frag_link_connect_network, null);
    }

    // initView must run first, because bindSlots uses listView and updateTheme in initUtils uses
    // wifiImage, and initView looks up both.
    initView();
    bindSlots ();
    initUtils ();
    bindSlots4StepPrevNext(rootView);

    return rootView;
  }

  public void bindSlots () {
    if (null != refreshLayout)
      refreshLayout.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener () {
        @Override
        public void onRefresh () {
          // Marks the refresh so that the handler's next message ends it. The scan starts 500 ms
          // later without its own loading view.
          refreshing = true;
          handler.postDelayed (new Runnable() {
            @Override
            public void run() {
              scanNetworks(false);
            }
          }, 500);
        }
      });

    listView.setOnItemClickListener (new AdapterView.OnItemClickListener () {
      public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        // Reads the items from the adapter currently set, so position lines up with the sorted
        // list that scanNetworks shows.
        ApScanAdapter myAdapter = (ApScanAdapter) listView.getAdapter ();
        List<ApScanItem> items = myAdapter.getItems ();

        ApScanItem item = items.get (position);
        AppLog.log ("MUZO-UI", "connect network select id " + item.SSID);
        connectWithPasswordPrompt (item, getActivity ());
      }
    });
  }

  public void initUtils () {
    updateTheme ();
    passwordStore = new PasswordStore (getActivity());
    connectionHelper = new DeviceUtils(getActivity());
    ActivityHelper2.init (getActivity());
  }

  public void initView() {
    headTextView = rootView.findViewById(R.id.txt_network_label_head);
    if (null != headTextView) {
      headTextView.setText(SkinUtils.getString("Please select network to connect"));
    }

    refreshLayout = rootView.findViewById(R.id.swipe_layout);
    listView = rootView.findViewById(R.id.vlist);
    wifiImage = rootView.findViewById(R.id.wifi_midbox);
    View v = rootView;
    setPrevTitle(v, SkinUtils.getString( "adddevice_BACK" ) );
    setNextTitle(v, SkinUtils.getString( "adddevice_Finish" ) );
  }

  @Override
  public void onClickNext() {
    super.onClickNext();
    // Five attempts 3 s apart: ticks 1 to 4 check the device list and the fifth reports failure,
    // so the flow gives up about 12 s after Next.
    NetworkCheckTimer networkCheckTimer = new NetworkCheckTimer(5);
    networkCheckTimer.setAutoFinish(true);
    networkCheckTimer.startChecking();
  }

  @Override
  public void onClickPrev() {
    super.onClickPrev();
    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SETTING);
  }

  /**
   * Asks for the password of a protected network, then connects to it.
   */
  private void connectWithPasswordPrompt(final ApScanItem scanItem,final   Activity act) {
    // Only an Encry of exactly "NONE" counts as open. Any other value, including the empty Encry
    // of the entry that scanNetworks adds, leads to the password dialog.
    boolean isProtected = !(scanItem.Encry.equals("NONE"));

    DeviceItem backupDevice = WAApplication.instance.backupDevice;

    if (isProtected) {
      String apName = SsidUtils.decodeSsid(scanItem.SSID);
      // Prefills the dialog with the password last saved for this decoded SSID, or with an empty
      // string when none is stored.
      String prevPassword = passwordStore.getPassword(apName);
      if (prevPassword == null)
        prevPassword = "";

      String passPrompt = String.format(SkinUtils.getString("Please enter %s 's password"), apName);
      passPrompt = SkinUtils.getString("Connect App") + ":\n\n" + passPrompt;

      String finalApName = apName;
      RepeatPasswordDialog dlg = new RepeatPasswordDialog(getActivity(), prevPassword, backupDevice.Name);
      dlg.setTitleText(passPrompt);
      dlg.setListener(new RepeatPasswordDialog.PasswordDialogListener() {
        @Override
        public void onCancel() {
          dlg.dismiss();
        }

        @Override
        public void onConfirm(boolean isOpen, String password) {
          // Accepts only passwords of 5 or more characters. A null or shorter entry shows a toast,
          // and since the dialog closes either way, the user must pick the network again to retry.
          if (null != password && password.length() != 0 && password.length() >= 5) {
            // The password is saved before connecting, keyed by decoded SSID, so the next prompt
            // for this network is prefilled even if the join fails.
            passwordStore.savePassword(finalApName, password);
            // connect network with password.
            AppLog.log ("MUZO-UI", "current network ssid : " + finalApName);
            connectToNetwork(scanItem, password);
          } else {
            WAApplication.instance.showToast(act, true, SkinUtils.getString("adddevice_Password_length_needs_to_be_at_least_5_characters"));
          }

          dlg.dismiss();
        }
      });
      dlg.show();
    } else {
      AppLog.log ("MUZO-UI", "current network is public");
      // Open networks connect at once, with an empty password and no dialog.
      connectToNetwork(scanItem, "");
    }
  }

  private void connectToNetwork(final ApScanItem scanItem, final String password) {
    // Stays shown for the checks that follow; waitForDeviceConnection dismisses it on success or
    // on timeout.
    showLoadingView(SkinUtils.getString( "adddevice_Connect_to_Network" ));

    String finalPassword = password;
    // Sends the join request to the device being set up, with null as the last argument. Nothing
    // here waits for a reply; the check below simply runs after a fixed 2 s delay.
    DeviceActions.connectAp(WAApplication.instance.backupDevice, scanItem, finalPassword, null);

    FragEasyLinkConnectNetwork$ConnectNetworkTask connectNetworkTask = new FragEasyLinkConnectNetwork$ConnectNetworkTask(this, scanItem, password);

    // onResume clears this handler, so the pending task is dropped if the fragment resumes within
    // those 2 s.
    handler.postDelayed(connectNetworkTask, 2000);

  }

  /**
   * Polls on a background Timer until DeviceUtils.isConnectedTo reports the SSID and DeviceManager
   * knows the device with deviceUuid, or until 45 s pass. On each tick that is not yet connected,
   * it enables a saved Wi-Fi configuration for the SSID. If none exists but the SSID appears in a
   * scan result, it creates and adds a configuration built from the scan's security type and the
   * given password.
   */
  final void waitForDeviceConnection(final String deviceUuid, final ApScanItem item, final String password)
  {
    final String ssid = SsidUtils.decodeSsid(item.SSID);
    final WifiConfigHelper wifiAdmin = new WifiConfigHelper(WAApplication.instance);
    // The timeout is measured from this call, not from the first tick.
    final long startTime = System.currentTimeMillis();
    final Timer retryTimer = new Timer();

    TimerTask directMode = new TimerTask()
    {
      @Override
      public void run() {
        long nowTime = System.currentTimeMillis();
        // Ticks start 3 s in and repeat every 3 s, so the timeout branch runs on the first tick
        // after 45 s, at about 48 s.
        if (nowTime - startTime > 45 * 1000)
        {
          if (retryTimer != null) {
            retryTimer.cancel();
          }

          AppLog.log ("MUZO-UI", "direct connected timeout");
          FragEasyLinkConnectNetwork.this.dismissLoadingView();
          String txt = SkinUtils.getString( "Can not Switch to the device" );
          WAApplication.instance.showToast(getActivity(), true, txt);
          // The step change is posted to the main-looper handler because a TimerTask runs on the
          // Timer's own thread.
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (getActivity() instanceof LinkDeviceAddActivity) {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SETTING);
              }
            }
          });
          return;
        }

        if (DeviceUtils.isConnectedTo(WAApplication.instance, ssid)) {
          // When the SSID is reached but DeviceManager does not yet know the uuid, the tick does
          // nothing and the next tick looks again.
          DeviceItem tmp = DeviceManager.getInstance().getDeviceByUuid( deviceUuid );
          if (null != tmp) {
            // Replaces backupDevice with the manager's instance, so the later steps use that
            // object.
            WAApplication.instance.backupDevice = tmp;
            // The timer is cancelled only inside this runnable, 1 s later, and only when the
            // activity is a LinkDeviceAddActivity; until then it keeps ticking.
            handler.postDelayed(new Runnable () {
              @Override
              public void run () {
                AppLog.log ("MUZO-UI", "FragEasySpeakerWirelesses device = " + tmp.ssidName);
                dismissLoadingView();
                if (getActivity () != null) {
                  if (getActivity () instanceof LinkDeviceAddActivity) {
                    ((LinkDeviceAddActivity)getActivity ()).setPassword (password);
                    ((LinkDeviceAddActivity)getActivity ()).setDevice (tmp);
                    if (retryTimer != null) {
                      retryTimer.cancel ();
                    }
                    MessageObservable.getInstance ().notifyChanged ();
                    getActivity().finish ();
                  }
                }
              }
            }, 1000);
            return;
          }
        } else {
          // The SSID is not reached yet, so the tick reuses a saved configuration if one exists
          // and otherwise builds one.
          WifiConfiguration wconfig =  DeviceInfoHelper.findWifiConfiguration(WAApplication.instance, ssid);

          if (wconfig == null)
          {
            ScanResult scanResult = connectionHelper.findScanResult(ssid);
            // If the SSID is not in the scan results either, this tick skips, because the security
            // type comes from the scan.
            if (scanResult == null) {
              return;
            }
            int security = DeviceInfoHelper.getSecurity(scanResult);

            AppLog.log ("MUZO-UI", "wconfig == null security: " + security);

            wconfig =  wifiAdmin.createConfig(ssid, password, security);
            wifiAdmin.addNetwork(wconfig);
          } else {
            wifiAdmin.enableNetwork(wconfig);
          }
        }

      }
    };
    retryTimer.schedule(directMode, 3000, 3000);
  }

  /**
   * Loads in two steps: getDeviceProperty gives the device's current network as essid, then
   * getApScanList gives the networks the device sees. An error at either step ends the refresh
   * spinner and the loading view. The shown list keeps the device's current network, drops entries
   * flagged by WifiUtils.isInvalidBssid, is sorted by RSSI, and has the current network marked as
   * selected.
   */
  private void scanNetworks(boolean needLoadingView) {

    if (!refreshing && needLoadingView) {
      showLoadingView(SkinUtils.getString("adddevice_Please_wait"));
    }

    DeviceSettingAction.DevicePropertyCallback cb = new DeviceSettingAction.DevicePropertyCallback() {
      @Override
      public void onError(Throwable error) {
        handler.sendEmptyMessage (0);
        dismissLoadingView ();
      }

      @Override
      public void onPropertyLoaded(String jsString, DeviceProperty property) {
        String apName = SsidUtils.decodeSsid(property.essid);
        DeviceSettingAction.getApScanList(WAApplication.instance.backupDevice, new DeviceSettingAction.ApScanListener() {
          @Override
          public void onError(Throwable error) {
            handler.sendEmptyMessage (0);
            dismissLoadingView ();
          }

          @Override
          public void onApScanList(String jsString, List<ApScanItem> newlist) {
            handler.sendEmptyMessage (0);

            adapter = new ApScanAdapter(getActivity ());

            boolean containsDeviceSSID = false;

            for (int i = 0 ; i < newlist.size(); i ++) {
              String resultSSID = SsidUtils.decodeSsid(newlist.get(i).SSID);
              if (apName.equals(resultSSID)) {
                containsDeviceSSID = true;
                break;
              }
            }

            // When the device's current network is missing from its own scan, it is added at the
            // top so it can still be shown and picked. An empty essid adds nothing.
            if (!containsDeviceSSID) {
              // need artificially add scan result.
              if (apName != null && apName.length() > 0) {
                ApScanItem dummyItem = new ApScanItem();
                dummyItem.SSID = apName;
                dummyItem.BSSID = "00:00:00:00:00:01";
                // An RSSI of 100 puts this entry ahead of every entry with a lower RSSI once the
                // list is sorted.
                dummyItem.RSSI  = 100;
                dummyItem.Channel  = 1;
                dummyItem.Auth = "OPEN";
                dummyItem.Encry = "";
                newlist.add(0, dummyItem);
              }
            }

            List<ApScanItem> finalList = new ArrayList<>();

            // Entries whose BSSID WifiUtils.isInvalidBssid flags are dropped.
            for (int index = 0; index < newlist.size(); index++) {
              ApScanItem item = newlist.get(index);
              SsidUtils.decodeSsid(newlist.get(index).SSID);
              boolean isStationSSID =  WifiUtils.isInvalidBssid(newlist.get(index).BSSID);
              if (!isStationSSID)
                finalList.add(item);
            }

            // order by rssi, then by ssid
            Object ary[] = finalList.toArray(new ApScanItem[0]);
            // For each slot i, any later entry with a higher RSSI, or with an equal RSSI and a
            // larger SSID, is swapped into i. The result is in descending RSSI, with ties in
            // descending SSID order: two entries at RSSI 60 named "A" and "B" end up as "B" then
            // "A".
            for (int i = 0; i < ary.length; i++) {
              for (int j = i; j <= ary.length - 1; j++) {
                if (((ApScanItem) ary[i]).RSSI < ((ApScanItem) ary[j]).RSSI) {
                  Object tmp = ary[i];
                  ary[i] = ary[j];
                  ary[j] = tmp;
                } else if ( ((ApScanItem) ary[i]).RSSI == ((ApScanItem) ary[j]).RSSI ) {
                  if (((ApScanItem) ary[i]).SSID.compareTo(((ApScanItem) ary[j]).SSID) < 0) {
                    Object tmp = ary[j];
                    ary[j] = ary[i];
                    ary[i] = tmp;
                  }
                }
              }
            }

            // refresh ui.
            adapter.setItems (Arrays.asList ((ApScanItem[])ary));
            // Marks the row by the decoded essid, the same name used for the entry added above.
            adapter.setSelectedSsid (apName); // mark current wifi network selected.

            ((Activity)listView.getContext ()).runOnUiThread (new Runnable () {
              @Override
              public void run () {
                listView.setAdapter(adapter);
              }
            });

            dismissLoadingView();
          }
        });
      }
    };
    DeviceSettingAction.getDeviceProperty (WAApplication.instance.backupDevice, cb);
  }

  public void onResume () {
    super.onResume ();
    // Drops every pending runnable and message on handler, including a queued connect check, retry
    // or delayed scan, before rescanning with a loading view.
    handler.removeCallbacksAndMessages (null);
    handler.removeCallbacks (dismissLoadingRunnable);

    scanNetworks(true);
  }

  public void updateTheme () {
    if (null == rootView) {
      return;
    }

    // Needs wifiImage from initView; the rootView check only guards calls made before
    // onCreateView.
    Drawable drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_wifi_link_bg");
    wifiImage.setImageDrawable(drawable);
  }

  /**
   * A Timer whose single fixed-rate task, started by startChecking, looks every 3 s for a known
   * device whose ssidName matches backupDevice's after WAApplication.stripQuotes. It makes
   * maxAttempts minus 1 checks. The tick that brings the counter to maxAttempts shows a failure
   * toast and closes both the activity and LinkDeviceAddActivity.
   */
  private final class NetworkCheckTimer extends Timer {
    private int maxAttempts = 5;

    AtomicInteger attemptCounter = new AtomicInteger(0);

    private boolean autoFinish = false;
    public NetworkCheckTimer(int maxAttempts) {
      this.maxAttempts = maxAttempts;
    }
    public void setAutoFinish(boolean autoFinish) {
      this.autoFinish = autoFinish;
    }
    public void startChecking() {
      scheduleAtFixedRate(new TimerTask() {
        @Override
        public void run() {
          if (attemptCounter.addAndGet(1) < maxAttempts) {
            showLoadingView(SkinUtils.getString( "ezlink_config_check_alias" ));

            DeviceItem selItem = WAApplication.instance.backupDevice;
            boolean connected = false;

            for(DeviceItem device: DeviceManager.getInstance().getDevices()) {
              if (device != null && WAApplication.stripQuotes(device.ssidName).equals(WAApplication.stripQuotes(selItem.ssidName))) {
                  WAApplication.instance.backupDevice = device;
                  connected = true;
                  break;
              }
            }
            // With no match, this attempt ends, the loading view stays up, and the next tick tries
            // again.
            if (!connected)
              return;

            // Cancelling the Timer stops all further ticks, so success is handled only once.
            NetworkCheckTimer.this.cancel();
            dismissLoadingView();
            if (FragEasyLinkConnectNetwork.this.getActivity() == null)
              return;
            DeviceItem device = WAApplication.instance.backupDevice;
            if (null != device) {
              // A device whose Name is blank or still equals its ssidName is sent to
              // AliasSettingActivity to be named. Any other device closes the activity and
              // LinkDeviceAddActivity directly.
              if (device.ssidName.equals(device.Name) || device.Name.trim().length() == 0) {
                // naming the device.
                startActivity(new Intent ((LinkDeviceAddActivity)FragEasyLinkConnectNetwork.this.getActivity(), AliasSettingActivity.class));
                ((LinkDeviceAddActivity)getActivity()).overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                ((LinkDeviceAddActivity)getActivity()).finish();
                return;
              }
            }

            FragEasyLinkConnectNetwork.this.getActivity().finish();
            ActivityStack.getInstance().finishActivityOfClass(LinkDeviceAddActivity.class);
            return;
          }

          // Reached on the tick where the counter hits maxAttempts, which is 12 s after Next with
          // 5 attempts.
          NetworkCheckTimer.this.cancel();
          dismissLoadingView();
          String txt = SkinUtils.getString( "adddevice__connect_fail" );
          Activity act = FragEasyLinkConnectNetwork.this.getActivity();
          if (act != null) {
            WAApplication.instance.showToast(act, true, txt);

            act.finish();
          }
          ActivityStack.getInstance().finishActivityOfClass(LinkDeviceAddActivity.class);
        }
      }, 0, 3000);
    }
  }
}
