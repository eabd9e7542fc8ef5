/*
 * Turns an app broadcast announcing a local device into a UPnP discovery, so the device is treated
 * as found without waiting for a real SSDP reply. onReceive drops the broadcast when its "ip"
 * extra is not on the current network. When ip, uuid, statUUID and mac are all present, it first
 * fetches the device's properties and announces only non-excluded devices whose reported upnp_uuid
 * DeviceManager does not know yet. Otherwise it announces at once with the broadcast's own uuid.
 * Announcing builds an SSDP response, has cling parse it with the device IP as sender, and hands
 * it to the UPnP router on a new thread.
 */
package com.galsaza.service.online_service.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.ipscan.entity.IPScanEntity;
import com.galsaza.service.ipscan.filter.ProjectFilter;
import com.galsaza.utils.device.IPUtils;

import java.net.DatagramPacket;
import java.net.InetAddress;

import org.teleal.cling.UpnpService;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.impl.DatagramProcessorImpl;
import org.teleal.cling.transport.spi.DatagramProcessor;

public class LocalOnlineBroadcastReceiver extends BroadcastReceiver {
    // Builds an SSDP search response describing the given device as a MediaRenderer.
    private String buildSsdpResponse(IPScanEntity device) {
        StringBuffer buf = new StringBuffer();
        buf.append("HTTP/1.1 200 OK\r\n");
        buf.append("CACHE-CONTROL: " + "max-age=" + 1800 + "\r\n");
        buf.append("LOCATION: " + "http://" + device.getIp() + ":59152" + "/description.xml\r\n");
        buf.append("SERVER: " + "Linux/2.6.21 HTTPS 1.0" + "\r\n");
        buf.append("EXT: " + "" + "\r\n");
        buf.append("ST: " + "urn:schemas-upnp-org:device:MediaRenderer:1" + "\r\n");
        // The MAC header is added only when a MAC is known, and it is upper-cased.
        if (!TextUtils.isEmpty(device.getMac()))
            buf.append("MAC: " + device.getMac().toUpperCase() + "\r\n");
        // USN joins the uuid and the MediaRenderer type with "::", so the router keys the device
        // by that uuid.
        buf.append("USN: " + device.getUuid() + "::" + "urn:schemas-upnp-org:device:MediaRenderer:1" + "\r\n");
        buf.append("DEVICE-SOURCE: " + "SSDP" + "\r\n");
        // The empty line ends the header block.
        buf.append("\r\n");
        String str = buf.toString();
        return str;
    }

    private void queryAndAnnounce(IPScanEntity device) {
        // Without an IP there is no device to query, so nothing is announced.
        if (TextUtils.isEmpty(device.getIp())) return;

        // The callback runs after the lookup and fills in the same device object that onReceive
        // created.
        DeviceSettingAction.fetchPropertyById(device.getIp(), true, new DeviceSettingAction.DevicePropertyCallback() {

            @Override
            public void onPropertyLoaded(String ip, DeviceProperty property) {
                if (ProjectFilter.isExcludedProject(property.project)) return;
                // Announces only when the device reports a UPnP uuid and DeviceManager has no
                // device under it, so devices already listed are not announced again.
                if (!TextUtils.isEmpty(property.upnp_uuid) &&
                        DeviceManager.getInstance().getDeviceByUuid(property.upnp_uuid) == null) {
                    // The broadcast's uuid, statUUID and MAC are replaced with the values the
                    // device itself reported.
                    device.setUuid(property.upnp_uuid);
                    device.setStatUUID(property.uuid);
                    device.setMac(property.mac);
                    announceDevice(device);
                }

            }

            // A failed lookup is ignored, and the device is not announced.
            @Override
            public void onError(Throwable error) {
            }
        });
    }

    // Feeds a synthetic SSDP response into the UPnP router so the device is treated as discovered.
    private void announceDevice(IPScanEntity device) {
        // With no uuid nothing is sent, which is how onReceive's fallback branch drops broadcasts
        // that lack a uuid.
        if (TextUtils.isEmpty(device.getUuid())) return;

        // The one-second sleep and the router call run on their own thread instead of the
        // receiver's thread.
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {

                // Waits once, for one second, for the UPnP service to appear; if it is still null
                // afterwards, the check below gives up.
                if (WAApplication.instance.upnpService == null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                AndroidUpnpService upnpService = WAApplication.instance.upnpService;
                if (upnpService == null) {
                    AppLog.error("UPnP", "LocalOnlineBroadcastReceiver WAApplication.me.upnpservice is Null return");
                    return;
                }

                UpnpService upnpservice = upnpService.get();
                if (upnpservice == null) {
                    AppLog.error("UPnP", "LocalOnlineBroadcastReceiver WAApplication.me.upnpservice.getUpnpService() is Null return");
                    return;
                }

                Router router = upnpservice.getRouter();
                if (router == null) {
                    AppLog.error("UPnP", "LocalOnlineBroadcastReceiver upnpService.getRouter() is Null return");
                    return;
                }

                byte[] packet = buildSsdpResponse(device).getBytes();

                // The datagram wraps the whole response text, and its length is the byte count of
                // that text.
                DatagramPacket dxdpPack = new DatagramPacket(packet, packet.length);
                DatagramProcessor datagramProcessor =
                        new DatagramProcessorImpl();
                try {
                    AppLog.info("UPnP", "LocalOnlineBroadcastReceiver:run:makeDeviceOnline: " + device.getIp() + " " + device.getUuid());
                    // read() parses the bytes as an incoming UPnP message whose sender is the
                    // device IP, and received() dispatches it as if it had come from the network.
                    router.received(datagramProcessor.read(InetAddress.getByName(device.getIp()), dxdpPack));
                } catch (Exception e) {
                    AppLog.error("UPnP", "LocalOnlineBroadcastReceiver sendRequest Exception: " + e.getLocalizedMessage());
                    e.printStackTrace();
                } catch (AssertionError e) {
                    e.printStackTrace();
                }
            }
        });

        th.start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.info("UPnP", "LocalOnlineBroadcastReceiver receive++");
        if (intent == null || intent.getAction() == null) return;

        if (intent.getAction().equals("LOCAL_ONLINE_NOTIFY_DEVICE")) {
            // A missing extra becomes "", and an empty IP still goes through the network check.
            String ip = intent.hasExtra("ip") ? intent.getStringExtra("ip") : "";
            if (!IPUtils.isInSameNetwork(ip)) {
                AppLog.info("UPnP", "LocalOnlineBroadcastReceiver  diff Net");
                return;
            }
            String uuid = intent.hasExtra("uuid") ? intent.getStringExtra("uuid") : "";
            String statUUID = intent.hasExtra("statUUID") ? intent.getStringExtra("statUUID") : "";
            String mac = intent.hasExtra("mac") ? intent.getStringExtra("mac") : "";
            // All four values present means the device is queried and checked first; otherwise the
            // broadcast's uuid is announced directly, and announceDevice drops it if that uuid is
            // empty.
            if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(statUUID) && !TextUtils.isEmpty(mac)) {
                queryAndAnnounce(new IPScanEntity(ip, uuid, statUUID, mac));
            } else {
                announceDevice(new IPScanEntity(ip, uuid, ""));
            }
        }
    }

}
