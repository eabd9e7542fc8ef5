/*
 * Checks whether the chosen network is already reached, two seconds after connectToNetwork sends
 * the join request, and otherwise hands off to a delayed retry. connectToNetwork builds this task
 * with the fragment, the scan item and the password. run either shows a success toast, or shows a
 * wait message and posts the retry task, which starts the polling in waitForDeviceConnection.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import com.skin.SkinUtils;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.SsidUtils;

class FragEasyLinkConnectNetwork$ConnectNetworkTask
    implements Runnable
{

    final FragEasyLinkConnectNetwork fragment;
    final ApScanItem item;
    final String password;

    public void run()
    {
        // Does nothing once the fragment has no activity, because the toast and the loading view
        // both need it.
        if(fragment.getActivity() == null) {
        	return; 
        }
        	
        String ssid = SsidUtils.decodeSsid(item.SSID);

        if(DeviceUtils.isConnectedTo(WAApplication.instance, ssid)) {
            AppLog.log("MUZO-UI", "direct connected success");
            WAApplication.instance.showToast(fragment.getActivity(), true, SkinUtils.getString("adddevice_Success"));
        } else {
            String txt = SkinUtils.getString("adddevice_Connect_to_Network") + "\n" + SkinUtils.getString("adddevice_Please_wait");
            fragment.showLoadingView(txt);
            // The retry runs on the fragment's main-looper handler after 3000 ms, and it reads
            // backupDevice at that moment, not when this line runs.
            fragment.handler.postDelayed(new FragEasyLinkConnectNetwork$ConnectNetworkTask$ConnectRetryTask(this), 3000);
        }
    }

    FragEasyLinkConnectNetwork$ConnectNetworkTask(final FragEasyLinkConnectNetwork fragEasyLinkConnectNetwork, ApScanItem scanItem, String password)
    {
        this.fragment = fragEasyLinkConnectNetwork;
        this.item = scanItem;
        this.password = password;
    }
}
