/*
 * Re-enables every saved Wi-Fi configuration once the device reports a network state other than
 * disconnected or scanning. BackgroundService registers a receiver for
 * NETWORK_STATE_CHANGED_ACTION in onCreate. The first qualifying broadcast makes the receiver call
 * reenableAllAps, stop the service and log the current Wi-Fi state. connectionHandled limits that
 * work to one run per service instance, and onDestroy unregisters the receiver.
 */
package com.calvato.wificonfig;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.galsaza.action.log.AppLogger;
import com.calvato.DeviceInfoHelper;

import java.util.List;

/**
 * 监听网络改变，如果当前手机连上一个网络时，就尝试重新启用所有的ap
 */
public class ReenableAllApsWhenNetworkStateChanged {

    /**
     * 启用所有的已配置过的AP
     *
     * @param context 上下文
     * @see WifiConfiguration
     */
    private static void reenableAllAps(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        // getConfiguredNetworks may return null, in which case nothing is enabled.
        if (configuredNetworks != null) {
            // attemptConnect is false, so each network is only marked enabled; no connection is
            // forced and other networks are not disabled.
            for (WifiConfiguration wc : configuredNetworks) {
                //所有的配置过的wifi都启用一次
                wifiManager.enableNetwork(wc.networkId, false);
            }
        }
    }

    public static class BackgroundService extends Service {
        private IntentFilter stateChangeFilter;
        /**
         * Set by the first qualifying broadcast; broadcasts can still arrive between stopSelf and
         * onDestroy, and this stops a second run.
         */
        private boolean connectionHandled;
        private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //当网络状态变化，且已连接某网络时
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null) {
                        NetworkInfo.DetailedState state = networkInfo.getDetailedState();
                        // Every other detailed state passes, including CONNECTING, AUTHENTICATING
                        // and OBTAINING_IPADDR, so the work can run before the connection
                        // completes.
                        if (state == NetworkInfo.DetailedState.DISCONNECTED ||
                                state == NetworkInfo.DetailedState.DISCONNECTING ||
                                state == NetworkInfo.DetailedState.SCANNING ||
                                connectionHandled) {
                            return;
                        }
                        connectionHandled = true;
                        //每个ap都启用一次
                        reenableAllAps(context);

                        //结束服务
                        stopSelf();

                        // stopSelf above only requests shutdown, and onDestroy runs after this
                        // handler returns, so the logging below still executes.
                        WifiManager wm = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                        AppLogger.log("-------reenableAllAps----"
                                + (wm.getWifiState()== WifiManager.WIFI_STATE_ENABLED)+","
                                +wm.getConnectionInfo().getSSID()+" , "
                                +wm.getConnectionInfo().getIpAddress()+","
                                + DeviceInfoHelper.getInfo(context));



                    }
                }
            }
        };

        @Override
        public void onCreate() {
            super.onCreate();
            connectionHandled = false;
            stateChangeFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
            // service.
            registerReceiver(stateChangeReceiver, stateChangeFilter);
            AppLogger.log("-------schedule BackgroundService  with ---- "+"NETWORK_STATE_CHANGED_ACTION");

        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            unregisterReceiver(stateChangeReceiver);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Started service only: returning null refuses binding.
            return null;
        }
    }
}
