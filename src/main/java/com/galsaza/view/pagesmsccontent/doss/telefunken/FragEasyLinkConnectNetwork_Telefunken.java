/*
 * Fragment step of the device-adding flow. It lists the Wi-Fi networks seen by the device held in
 * WAApplication.instance.backupDevice, asks for a password and tells that device to join the
 * chosen network. A tapped item goes through connectWithPassword and connectToNetwork. It then
 * goes through a chain of runnables on handler: ConnectCheckRunnable, RetryConnectRunnable, then
 * SwitchNetworkTask on its own Timer. The chain ends in DeviceFoundRunnable, or after 45 s in
 * ApplyWifiConfigRunnable and onWifiSwitched. The Next button instead runs ConfigCheckTimer, which
 * waits for the device to reappear in DeviceManager and then closes the flow. All of these read
 * and replace backupDevice as shared state.
 */
package com.galsaza.view.pagesmsccontent.doss.telefunken;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.DeviceSettingAction.ApScanListener;
import com.galsaza.action.DeviceSettingAction.DevicePropertyCallback;
import com.galsaza.adapter.ApScanAdapter;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.ActivitySetupHelper;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.DeviceUtils.ConnectionListener;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiConfigHelper;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.dlg.RepeatPasswordDialog;
import com.galsaza.view.dlg.RepeatPasswordDialog.PasswordDialogListener;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;
import com.skin.SkinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class FragEasyLinkConnectNetwork_Telefunken extends FragEasyLinkBackBase {
   /**
    * Created in the constructor, so it is bound to the looper of the constructing thread. The
    * helper runnables post to it, and onResume and onWifiSwitched clear everything queued on it.
    */
   Handler handler;
   /**
    * Sends every outcome (failed, connected, timeout) to onWifiSwitched.
    */
   private ConnectionListener restartListener;
   private View rootView;
   private ListView listView;
   private ApScanAdapter adapter;
   /**
    * Created in initUtils. SwitchNetworkTask and ApplyWifiConfigRunnable use it to look up scan
    * results, and onWifiSwitched uses it to reconnect to the device.
    */
   DeviceUtils wifiManager;
   TextView titleView;
   private ImageView lineImageView;
   private PasswordStore passwordStore;
   private Activity hostActivity;
   /**
    * Installed on wifiManager by onWifiSwitched. Only onConnected acts, reloading the scan list
    * through handler; failures and timeouts are ignored.
    */
   private ConnectionListener connectedListener;
   Runnable dismissRunnable;

   public FragEasyLinkConnectNetwork_Telefunken() {
      this.rootView = null;
      this.lineImageView = null;
      this.handler = new Handler();
      this.restartListener = new ConnectionListener() {
         public void onFailed(DeviceItem deviceItem) {
            FragEasyLinkConnectNetwork_Telefunken.this.onWifiSwitched();
         }

         public void onConnected(DeviceItem deviceItem) {
            FragEasyLinkConnectNetwork_Telefunken.this.onWifiSwitched();
         }

         public void onTimeout(DeviceItem deviceItem) {
            FragEasyLinkConnectNetwork_Telefunken.this.onWifiSwitched();
         }
      };
      this.connectedListener = new ConnectionListener() {
         public void onFailed(DeviceItem deviceItem) {
         }

         public void onConnected(DeviceItem deviceItem) {
            FragEasyLinkConnectNetwork_Telefunken.this.handler.post(new Runnable() {
               public void run() {
                  FragEasyLinkConnectNetwork_Telefunken.this.loadScanList();
               }
            });
         }

         public void onTimeout(DeviceItem deviceItem) {
         }
      };
      this.dismissRunnable = new Runnable() {
         public void run() {
            FragEasyLinkConnectNetwork_Telefunken.this.dismissLoadingView();
         }
      };
   }

   /**
    * Besides the base behaviour, starts a ConfigCheckTimer allowing 5 attempts. Ticks at 0, 3, 6
    * and 9 s look for the device, and the tick at 12 s reports failure and closes the flow.
    */
   public void onClickNext() {
      super.onClickNext();
      FragEasyLinkConnectNetwork_Telefunken.ConfigCheckTimer checkTimer = new FragEasyLinkConnectNetwork_Telefunken.ConfigCheckTimer(5);
      checkTimer.setAutoStart(true);
      checkTimer.start();
   }

   /**
    * The cast requires the host to be a LinkDeviceAddActivity.
    */
   public void onClickPrev() {
      super.onClickPrev();
      ((LinkDeviceAddActivity)this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SETTING);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // A rootView kept from an earlier call is detached from its old parent before it is returned
      // again, because a view can have only one parent.
      if(this.rootView != null && this.rootView.getParent() != null) {
         ((ViewGroup)this.rootView.getParent()).removeView(this.rootView);
      }

      this.hostActivity = this.getActivity();
      // initView must run first: bindSlots needs the listView it finds, and initUtils needs its
      // lineImageView.
      this.initView();
      this.bindSlots();
      this.initUtils();
      this.bindSlots4StepPrevNext(this.rootView);
      return this.rootView;
   }

   public void onResume() {
      super.onResume();
      // Drops any queued connection check, retry or result runnable before reloading.
      // SwitchNetworkTask and ConfigCheckTimer run on their own Timer threads, so this does not
      // stop them.
      this.handler.removeCallbacksAndMessages((Object)null);
      this.handler.removeCallbacks(this.dismissRunnable);
      this.loadScanList();
   }

   private void connectWithPassword(final ApScanItem item, final Activity activity) {
      DeviceItem device = WAApplication.instance.backupDevice;
      Object savedPassword;
      // Only an Encry of exactly "NONE" skips the password dialog. The placeholder entry added in
      // loadScanList has Encry "" and therefore still prompts.
      if(!item.Encry.equals("NONE")) {
         final String ssid = SsidUtils.decode(item.SSID);
         String storedPassword = this.passwordStore.getPassword(ssid);
         savedPassword = storedPassword;
         // With no stored password for this SSID, the dialog field starts empty.
         if(storedPassword == null) {
            savedPassword = "";
         }

         final RepeatPasswordDialog dialog = new RepeatPasswordDialog(this.getActivity(), (String)savedPassword, device.Name);
         String format = SkinUtils.s("Please enter %s 's password");
         dialog.setTitleText(SkinUtils.s("Connect App") + ":\n\n" + String.format(format, new Object[]{ssid}));
         dialog.setListener(new PasswordDialogListener() {
            public void onCancel() {
               dialog.dismiss();
            }

            public void onConfirm(boolean checked, String password) {
               // A valid password is saved under the decoded SSID before connecting. Anything
               // under 5 characters, e.g. "abcd", only raises a toast. The dialog closes either
               // way, so the user must tap the network again.
               if(password != null && password.length() != 0 && password.length() >= 5) {
                  FragEasyLinkConnectNetwork_Telefunken.this.passwordStore.savePassword(ssid, password);
                  FragEasyLinkConnectNetwork_Telefunken.this.connectToNetwork(item, password);
               } else {
                  WAApplication.instance.showToast(activity, true, SkinUtils.s("adddevice_Password_length_needs_to_be_at_least_5_characters"));
               }

               dialog.dismiss();
            }
         });
         dialog.show();
      } else {
         savedPassword = "";
         this.connectToNetwork(item, (String)savedPassword);
      }

   }

   private void connectToNetwork(ApScanItem item, String password) {
      String message = SkinUtils.s("adddevice_Connect_to_Network");
      this.showLoadingView(message);
      // The join request is sent without a callback, so its outcome is checked by
      // ConnectCheckRunnable 2 s later.
      DeviceActions.connectToAp(WAApplication.instance.backupDevice, item, password, null);
      this.handler.postDelayed(new ConnectCheckRunnable(this, item, password), 2000L);
   }

   /**
    * The work is posted to handler, so it runs on that handler's looper whichever thread calls
    * this, e.g. a ConnectionListener callback. It shows a wait message naming backupDevice, turns
    * auto-connect on, installs connectedListener and starts connecting to the device.
    */
   final void onWifiSwitched() {
      this.handler.post(new Runnable() {
         public void run() {
            if(FragEasyLinkConnectNetwork_Telefunken.this.getActivity() != null) {
               DeviceItem device = WAApplication.instance.backupDevice;
               String message = SkinUtils.s("Going on making Wi-Fi switched to") + "\n" + device.Name + ", " + SkinUtils.s("adddevice_Please_wait");
               FragEasyLinkConnectNetwork_Telefunken.this.showLoadingView(message);
               FragEasyLinkConnectNetwork_Telefunken.this.wifiManager.setAutoConnect(true);
               FragEasyLinkConnectNetwork_Telefunken.this.wifiManager.setConnectionListener(FragEasyLinkConnectNetwork_Telefunken.this.connectedListener);
               FragEasyLinkConnectNetwork_Telefunken.this.wifiManager.connectToDevice(device);
               // Clears everything queued on handler up to this point, such as a pending
               // ConnectCheckRunnable, DeviceFoundRunnable or ResumeAfterConfigRunnable.
               FragEasyLinkConnectNetwork_Telefunken.this.handler.removeCallbacksAndMessages((Object)null);
               FragEasyLinkConnectNetwork_Telefunken.this.handler.removeCallbacks(FragEasyLinkConnectNetwork_Telefunken.this.dismissRunnable);
            }

         }
      });
   }

   /**
    * Works in two asynchronous steps. loadDeviceProperty gives the device's current essid, then
    * getApScanList gives the networks it sees. An error at either step only hides the loading view
    * and leaves the previous list in place.
    */
   final void loadScanList() {
      this.showLoadingView();
      DeviceSettingAction.loadDeviceProperty(WAApplication.instance.backupDevice, new DevicePropertyCallback() {
         public void onError(Throwable error) {
            FragEasyLinkConnectNetwork_Telefunken.this.dismissLoadingView();
         }

         public void onPropertyLoaded(String response, DeviceProperty property) {
            final String currentSsid = SsidUtils.decode(property.essid);
            DeviceSettingAction.getApScanList(WAApplication.instance.backupDevice, new ApScanListener() {
               public void onApScanList(String result, final List<ApScanItem> scanItems) {
                  // A new adapter is built on every load. bindSlots reads items from whichever
                  // adapter listView currently holds.
                  FragEasyLinkConnectNetwork_Telefunken.this.adapter = new ApScanAdapter(FragEasyLinkConnectNetwork_Telefunken.this.getActivity());
                  int index = 0;
                  int found;

                  ApScanItem scanItem;
                  while(true) {
                     if(index >= scanItems.size()) {
                        found = 0;
                        break;
                     }

                     // Linear search over decoded SSIDs. found stays 0 when no entry matches,
                     // which includes an empty scan.
                     String ssid = SsidUtils.decode(scanItems.get(index).SSID);
                     if(currentSsid.equals(ssid)) {
                        found = 1;
                        break;
                     }

                     ++index;
                  }

                  // The device's current network is missing from the scan: add a placeholder entry on top
                  if(found == 0) {
                     String ssidToAdd = currentSsid;
                     if(ssidToAdd != null && ssidToAdd.length() > 0) {
                        scanItem = new ApScanItem();
                        scanItem.SSID = currentSsid;
                        scanItem.BSSID = "00:00:00:00:00:01";
                        // RSSI 100 puts the placeholder ahead of every entry with a lower RSSI
                        // after sorting.
                        scanItem.RSSI = 100;
                        scanItem.Channel = 1;
                        scanItem.Auth = "OPEN";
                        scanItem.Encry = "";
                        // Inserted at index 0 of the list passed in by the scan callback.
                        scanItems.add(0, scanItem);
                     }
                  }

                  List filtered = new ArrayList();

                  for(index = 0; index < scanItems.size(); ++index) {
                     scanItem = scanItems.get(index);
                     SsidUtils.decode(scanItems.get(index).SSID);
                     // Entries whose BSSID WifiUtils.isExcludedBssid matches are dropped, and the
                     // placeholder's BSSID goes through the same check.
                     if(!WifiUtils.isExcludedBssid(scanItems.get(index).BSSID)) {
                        filtered.add(scanItem);
                     }
                  }

                  ApScanItem[] sorted = (ApScanItem[])filtered.toArray(new ApScanItem[0]);

                  // Sort by signal strength, equal strength by SSID in descending order
                  int i;
                  for(i = 0; i < sorted.length; ++i) {
                     // Each pass brings the best remaining entry to position i by swapping with
                     // any later entry that beats it. E.g. RSSI/SSID 40/A, 70/B, 70/C: i=0 gives
                     // 70/B,40/A,70/C, then 70/C,40/A,70/B; i=1 gives 70/C,70/B,40/A. SSID here is
                     // the raw field, not the decoded one.
                     for(int j = i; j <= sorted.length - 1; ++j) {
                        if(sorted[i].RSSI < sorted[j].RSSI) {
                           scanItem = sorted[i];
                           sorted[i] = sorted[j];
                           sorted[j] = scanItem;
                        } else if(sorted[i].RSSI == sorted[j].RSSI && sorted[i].SSID.compareTo(sorted[j].SSID) < 0) {
                           scanItem = sorted[j];
                           sorted[j] = sorted[i];
                           sorted[i] = scanItem;
                        }
                     }
                  }

                  FragEasyLinkConnectNetwork_Telefunken.this.adapter.setItems(Arrays.asList(sorted));
                  FragEasyLinkConnectNetwork_Telefunken.this.adapter.setCurrentSsid(currentSsid);
                  ((Activity)FragEasyLinkConnectNetwork_Telefunken.this.listView.getContext()).runOnUiThread(new Runnable() {
                     public void run() {
                        FragEasyLinkConnectNetwork_Telefunken.this.listView.setAdapter(FragEasyLinkConnectNetwork_Telefunken.this.adapter);
                     }
                  });
                  FragEasyLinkConnectNetwork_Telefunken.this.dismissLoadingView();
               }

               public void onError(Throwable error) {
                  FragEasyLinkConnectNetwork_Telefunken.this.dismissLoadingView();
               }
            });
         }
      });
   }

   /**
    * Starts polling for the chosen network. The Timer is passed into its own SwitchNetworkTask so
    * the task can cancel it. The first tick comes after 3 s and then every 3 s, and the 45 s limit
    * is counted from the startTime taken here.
    */
   final void pollDeviceConnection(String uuid, ApScanItem item, String password) {
      String ssid = SsidUtils.decode(item.SSID);
      WifiConfigHelper configHelper = new WifiConfigHelper(WAApplication.instance);
      long startTime = System.currentTimeMillis();
      Timer timer;
      (timer = new Timer()).schedule(new SwitchNetworkTask(this, startTime, timer, ssid, configHelper, password, uuid), 3000L, 3000L);
   }

   public void bindSlots() {
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the current adapter's items, which are the filtered and sorted
            // array built by loadScanList.
            ApScanItem scanItem = ((ApScanAdapter)FragEasyLinkConnectNetwork_Telefunken.this.listView.getAdapter()).getItems().get(position);
            FragEasyLinkConnectNetwork_Telefunken.this.connectWithPassword(scanItem, FragEasyLinkConnectNetwork_Telefunken.this.getActivity());
         }
      });
   }

   /**
    * Creates passwordStore and wifiManager, which connectWithPassword and the polling tasks depend
    * on. Until onCreateView has run, both fields are null.
    */
   public void initUtils() {
      this.updateTheme();
      AnimationDrawable animation = (AnimationDrawable)this.getResources().getDrawable(R.drawable.anim_connecting_wifi);
      this.lineImageView.setBackgroundDrawable(animation);
      animation.start();
      this.passwordStore = new PasswordStore(this.getActivity());
      this.wifiManager = new DeviceUtils(this.getActivity());
      ActivitySetupHelper.setup(this.getActivity());
   }

   public void initView() {
      this.listView = (ListView)this.rootView.findViewById(R.id.vlist);
      this.lineImageView = (ImageView)this.rootView.findViewById(R.id.iv_line2);
      TextView title = (TextView)this.rootView.findViewById(R.id.title);
      this.titleView = title;
      // The layout may lack a title view, and then titleView stays null.
      if(title != null) {
         title.setText(SkinUtils.s("Connect to Wi-Fi network"));
      }

      this.setNextTitle(this.rootView, SkinUtils.s("adddevice_Finish"));
      this.setPrevTitle(this.rootView, SkinUtils.s("adddevice_BACK"));
   }

   public void updateTheme() {
   }

   /**
    * A Timer with its own attempt counter. start schedules one task at a fixed 3 s rate from time
    * 0. Both the task and the Timer are cancelled once the device is found or the attempts run
    * out.
    */
   private final class ConfigCheckTimer extends Timer {
      private boolean autoStart;
      AtomicInteger attempts;
      private int maxAttempts;

      public ConfigCheckTimer(int maxAttempts) {
         this.maxAttempts = 5;
         this.attempts = new AtomicInteger(0);
         this.autoStart = false;
         this.maxAttempts = maxAttempts;
      }

      public void setAutoStart(boolean autoStart) {
         this.autoStart = autoStart;
      }

      public void start() {
         this.scheduleAtFixedRate(new TimerTask() {
            public void run() {
               // attempts counts ticks, and the check runs only while the new count is below
               // maxAttempts. So maxAttempts n gives n-1 checks and a failure on tick n.
               if(ConfigCheckTimer.this.attempts.addAndGet(1) < ConfigCheckTimer.this.maxAttempts) {
                  FragEasyLinkConnectNetwork_Telefunken.this.showLoadingView(SkinUtils.s("ezlink_config_check_alias"));
                  DeviceItem current = WAApplication.instance.backupDevice;
                  DeviceManager manager = DeviceManager.getInstance();
                  boolean matched = false;
                  Iterator iterator = manager.getDeviceList().iterator();

                  // The inner loop scans DeviceManager's list for an entry whose ssidName matches
                  // backupDevice's once quotes are stripped. The outer loop never repeats because
                  // both of its branches end in return, so a tick with no match just waits for the
                  // next tick.
                  while(true) {
                     boolean found;
                     while(true) {
                        found = matched;
                        if(!iterator.hasNext()) {
                           break;
                        }

                        DeviceItem candidate = (DeviceItem)iterator.next();
                        if(candidate != null && WAApplication.stripQuotes(candidate.ssidName).equals(WAApplication.stripQuotes(current.ssidName))) {
                           // The matched list entry replaces backupDevice, so later code sees the
                           // device as DeviceManager now holds it.
                           WAApplication.instance.backupDevice = candidate;
                           found = true;
                           break;
                        }
                     }

                     if(found) {
                        // Cancels both this task and the Timer, so no further ticks run.
                        this.cancel();
                        ConfigCheckTimer.this.cancel();
                        FragEasyLinkConnectNetwork_Telefunken.this.dismissLoadingView();
                        DeviceItem device = WAApplication.instance.backupDevice;
                        Activity activity = FragEasyLinkConnectNetwork_Telefunken.this.getActivity();
                        if(activity == null) {
                           return;
                        }
                        // A device whose Name equals ssidName, or is blank, goes to
                        // AliasSettingActivity, and the casts require the host to be a
                        // LinkDeviceAddActivity. Otherwise the host and every
                        // LinkDeviceAddActivity on ActivityStack are finished.
                        if(device != null && (device.ssidName.equals(device.Name) || device.Name.trim().length() == 0)) {
                           activity.startActivity(new Intent((LinkDeviceAddActivity)activity, AliasSettingActivity.class));
                           ((LinkDeviceAddActivity)activity).overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                           ((LinkDeviceAddActivity)activity).finish();
                           return;
                        }

                        activity.finish();
                        ActivityStack.getInstance().finishActivityOfClass(LinkDeviceAddActivity.class);
                     }

                     return;
                  }
               } else {
                  // Attempts are used up: stops the timer, shows the failure toast and closes the
                  // flow the same way as for a named device.
                  this.cancel();
                  ConfigCheckTimer.this.cancel();
                  FragEasyLinkConnectNetwork_Telefunken.this.dismissLoadingView();
                  Activity activity = FragEasyLinkConnectNetwork_Telefunken.this.getActivity();
                  if(activity == null) {
                     return;
                  }
                  String message = SkinUtils.s("configure failure");
                  WAApplication.instance.showToast(activity, true, message);
                  activity.finish();
                  ActivityStack.getInstance().finishActivityOfClass(LinkDeviceAddActivity.class);
               }
            }
         }, 0L, 3000L);
      }
   }
}
