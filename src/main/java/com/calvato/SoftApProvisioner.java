package com.calvato;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Wraps a SoftApController and forwards its message and success events to the listener. Events
 * that arrive while no listener is set are dropped.
 */
public class SoftApProvisioner
{
    ProvisionListener listener;
    Context context;
    SoftApController controller;

    public SoftApProvisioner(Context ctx)
    {
        context = ctx;
        controller = new SoftApController(context);
        controller.setCallback(new SoftApCallback() {
            @Override
            public void onMessage(String message)
            {
                // listener is read when each event fires, so it may be set or replaced after
                // construction.
                if (listener != null)
                {
                    listener.onMessage(message);
                }
            }

            @Override
            public void onSuccess(int code, String message)
            {
                Log.i("M_SEARCH", "ProvisionSoftAP-success...");
                if (listener != null)
                {
                    listener.onSuccess(code, message);
                }
            }
        });
    }

    public void setListener(ProvisionListener provisionListener)
    {
        listener = provisionListener;
    }

    public void sendPassword(String password)
    {
        if (controller != null)
        {
            controller.sendPassword(password);
        }
    }

    public void provisionScanResult(ScanResult scanResult)
    {
        if (controller != null)
        {
            controller.provisionScanResult(scanResult);
        }
    }

    // The target network SSID is sent to the device together with the password; without a target
    // (SmartLinkManager), the SSID of the currently connected network is sent
    public void provisionNetwork(String targetSsid, String password)
    {
        // A failure while reading the current SSID, such as missing connection info, is logged and
        // leaves it null, which the controller reports as a failure when no target is given.
        String currentSsid = null;
        try
        {
            currentSsid = DeviceInfoHelper.formatSsid(((WifiManager)context.getApplicationContext().getSystemService("wifi")).getConnectionInfo().getSSID());
        }
        catch (Exception exception)
        {
            Log.w("M_SEARCH", "Reading current SSID failed", exception);
        }
        if (controller != null)
        {
            controller.provisionNetwork(targetSsid != null ? targetSsid : currentSsid, password);
        }
    }
}
