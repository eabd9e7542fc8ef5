package com.galsaza.model;

import com.galsaza.presenter.autotrack.CustomDeviceInfo;
import com.galsaza.presenter.autotrack.HttpCodeItem;
import com.galsaza.presenter.autotrack.TCP8819Item;
import com.galsaza.service.errordevice.DeviceProbe;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks how a device just set up answers on the network: the DLNA query and reachability (by
 * {@link DeviceProbe}) and a connection to its port 8819. The results go to the callback as
 * one {@link CustomDeviceInfo}, for the set-up reports.
 */
public class DeviceNetStatusChecker {

    /** Port of the device's TCP command channel. */
    private static final int TCP_PORT = 8819;
    private static final int TIMEOUT_MS = 3000;

    public interface Callback {
        void onResult(CustomDeviceInfo info);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void checkStatusAsync(final String uuid, final String ip) {
        new DeviceProbe().startCheck(uuid == null ? "" : uuid, ip == null ? "" : ip, new DeviceProbe.ProbeCallback() {
            @Override
            public void onResult(HttpCodeItem httpCodeItem, int resultCode, int portCheckResult) {
                CustomDeviceInfo info = new CustomDeviceInfo();
                info.setUuid(uuid);
                info.setIp(ip);
                info.setHttpcode(httpCodeItem);
                info.setTcp8819(checkTcp(ip));
                Callback c = callback;
                if (c != null) {
                    c.onResult(info);
                }
            }
        });
    }

    /** Connects to the device's port 8819 and reads what comes within the timeout. */
    private static TCP8819Item checkTcp(String ip) {
        TCP8819Item item = new TCP8819Item();
        if (ip == null || ip.isEmpty()) {
            return item;
        }
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, TCP_PORT), TIMEOUT_MS);
            item.setConnected(1);
            socket.setSoTimeout(TIMEOUT_MS);
            int size = 0;
            try {
                InputStream in = socket.getInputStream();
                byte[] buf = new byte[1024];
                int n;
                while (size < 64 * 1024 && (n = in.read(buf)) > 0) {
                    size += n;
                }
            } catch (Exception readEnd) {
                // the device keeps the channel open; what came until the timeout counts
            }
            int duration = (int) (System.currentTimeMillis() - start);
            item.setDuration(duration);
            item.setSize(size);
            item.setSpeed(duration > 0 ? size * 1000f / duration : 0f);
        } catch (Exception e) {
            item.setConnected(0);
            item.setDuration((int) (System.currentTimeMillis() - start));
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
        return item;
    }
}
