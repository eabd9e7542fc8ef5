package com.galsaza.service.ipscan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galsaza.service.DeviceManager;

/**
 * Hears the IP scan's "IPSCAN_NOTIFY_DEVICE" (a speaker answered at ip) and, when the app does not
 * list that speaker yet, hands it on as "LOCAL_ONLINE_NOTIFY_DEVICE", on which
 * LocalOnlineBroadcastReceiver announces it to the UPnP stack.
 */
public class IPScanReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"IPSCAN_NOTIFY_DEVICE".equals(intent.getAction())) {
            return;
        }
        String ip = intent.getStringExtra("ip");
        String uuid = intent.getStringExtra("uuid");
        if (TextUtils.isEmpty(ip) || DeviceManager.getInstance().getDeviceByIp(ip) != null
                || (!TextUtils.isEmpty(uuid) && DeviceManager.getInstance().getDeviceByUuid(uuid) != null)) {
            return;
        }
        Intent online = new Intent("LOCAL_ONLINE_NOTIFY_DEVICE");
        online.setPackage(context.getPackageName());
        online.putExtra("ip", ip);
        online.putExtra("uuid", uuid == null ? "" : uuid);
        online.putExtra("statUUID", intent.getStringExtra("statUUID"));
        if (intent.hasExtra("mac")) {
            online.putExtra("mac", intent.getStringExtra("mac"));
        }
        context.sendBroadcast(online);
    }
}
