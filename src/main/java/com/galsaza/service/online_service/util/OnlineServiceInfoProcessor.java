/*
 * Turns discovery results into OnlineResolvedServiceInfoItem records and injects them into the
 * cling UPnP router as synthetic SSDP responses. The records come from Android NSD, from an mDNS
 * library's MdnsServiceInfo, or from a JSON lookup result. sendOnline starts a thread that waits
 * once for the application's UPnP service, builds the response text, parses it with the item's
 * apc_ip as sender and passes it to router.received. Items whose mediaServer is "1" have their own
 * LOCATION, ST and USN echoed back. All other items are described as a MediaRenderer at
 * apc_ip:bind_port. One shared instance serves all callers, and its lock serializes parseAwsResult
 * and fromNsdInfo.
 */
package com.galsaza.service.online_service.util;

import android.net.nsd.NsdServiceInfo;
import android.text.TextUtils;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.audiosdk.mdns.model.MdnsServiceInfo;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.service.online_service.modle.AWSResolvedInfoItem;
import com.galsaza.service.online_service.modle.AWS_SourceInfoItem;
import com.galsaza.service.online_service.modle.OnlineResolvedServiceInfoItem;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.UpnpService;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.impl.DatagramProcessorImpl;
import org.teleal.cling.transport.spi.DatagramProcessor;

public class OnlineServiceInfoProcessor {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static OnlineServiceInfoProcessor sharedInstance = null;

    /**
     * Held by parseAwsResult and fromNsdInfo for their whole parse; fromMdnsInfo, copyItem and
     * sendPacket do not take it.
     */
    private ReentrantLock lock = new ReentrantLock();

    private OnlineServiceInfoProcessor() {
    }

    // Builds an SSDP search response for the resolved service.
    private String buildDataPacket(OnlineResolvedServiceInfoItem item) {
        StringBuffer buf = new StringBuffer();
        buf.append("HTTP/1.1 " + "200" + " OK\r\n");
        buf.append("CACHE-CONTROL: " + "max-age=" + 1800 + "\r\n");
        // For a media server, the item's location, st and usn are written verbatim, and the double
        // CRLF after USN ends the headers.
        if (TextUtils.equals(item.mediaServer, "1")) {
            buf.append("LOCATION: " + item.location + "\r\n");
            buf.append("SERVER: " + "" + "\r\n");
            buf.append("EXT: " + "" + "\r\n");
            buf.append("ST: " + "" + item.st + "\r\n");
            buf.append("USN: " + item.usn + "\r\n\r\n");
        } else {
            buf.append("LOCATION: " + "http://" + item.nsdTxtRecordItem.apc_ip + ":" + item.nsdTxtRecordItem.bind_port + "/description.xml\r\n");
            // The Bootid header is added only when a boot id was found.
            if (!TextUtils.isEmpty(item.bootid)) {
                buf.append("Bootid.upnp.org: " + item.bootid + "\r\n");
            }
            // The service name is passed through StringUtils2.encodeHex and tagged with the
            // ##hexStr## prefix.
            buf.append("ServiceName: ##hexStr##" + StringUtils2.encodeHex(item.ServiceName) + "\r\n");
            // The SERVER value carries the item's security string after a fixed prefix.
            buf.append("SERVER: " + "Linux/2.6.21 " + item.security + "\r\n");
            buf.append("EXT: " + "" + "\r\n");
            buf.append("ST: " + "urn:schemas-upnp-org:device:MediaRenderer:1" + "\r\n");
            buf.append("USN: " + item.uuid + "::" + "urn:schemas-upnp-org:device:MediaRenderer:1" + "\r\n");
            // DEVICE-SOURCE carries the item's source, which is "mDNS" for items built from NSD or
            // mDNS info.
            buf.append("DEVICE-SOURCE: " + item.source + "\r\n");
            buf.append("\r\n");
        }
        String str = buf.toString();
        AppLog.info("UPnP", "getDataPacket:\n" + str);
        return str;
    }

    public static OnlineServiceInfoProcessor getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new OnlineServiceInfoProcessor();
        }

        return sharedInstance;
    }

    // Feeds the built SSDP response into the UPnP router as if it had been received from the device.
    private void sendPacket(OnlineResolvedServiceInfoItem item) {
        // Waits once, for one second, for the UPnP service; there is no further retry.
        if (WAApplication.instance.upnpService == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        AndroidUpnpService upnpService = WAApplication.instance.upnpService;
        if (upnpService == null) {
            AppLog.error("UPnP", "OnlineServiceInfoProcess WAApplication.me.upnpservice is Null return" + item.ServiceType);
            return;
        }

        UpnpService upnpservice = upnpService.get();
        if (upnpservice == null) {
            AppLog.error("UPnP", "OnlineServiceInfoProcess WAApplication.me.upnpservice.getUpnpService() is Null return");
            return;
        }

        Router router = upnpservice.getRouter();
        if (router == null) {
            AppLog.error("UPnP", "OnlineServiceInfoProcess upnpService.getRouter() is Null return");
            return;
        }

        byte[] packet = buildDataPacket(item).getBytes();

        DatagramPacket dxdpPack = new DatagramPacket(packet, packet.length);
        DatagramProcessor datagramProcessor =
                new DatagramProcessorImpl();
        try {
            // The sender address comes from nsdTxtRecordItem.apc_ip, not host; copyItem sets both
            // to the same value.
            router.received(datagramProcessor.read(InetAddress.getByName(item.nsdTxtRecordItem.apc_ip), dxdpPack));
        } catch (UnknownHostException | RuntimeException e) {
            AppLog.error("UPnP", "OnlineServiceInfoProcess sendRequest Exception: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Every key is optional, and a missing key leaves that field at its default. If the JSON fails
     * to parse, the item filled so far is still returned.
     */
    private AWS_SourceInfoItem parseSourceInfo(String jsonResult) {

        AWS_SourceInfoItem item = new AWS_SourceInfoItem();
        try {
            JSONObject json = new JSONObject(jsonResult);

            if (json.has("date")) {
                item.date = json.getString("date");
            }
            if (json.has("firmware")) {
                item.firmware = json.getString("firmware");
            }
            if (json.has("hardware")) {
                item.hardware = json.getString("hardware");
            }
            if (json.has("build_type")) {
                item.build_type = json.getString("build_type");
            }
            if (json.has("project_name")) {
                item.project_name = json.getString("project_name");
            }
            if (json.has("uuid")) {
                item.uuid = json.getString("uuid");
            }
            if (json.has("essid")) {
                item.essid = json.getString("essid");
            }
            if (json.has("apcli0")) {
                item.apcli0 = json.getString("apcli0");
            }
            if (json.has("eth2")) {
                item.eth2 = json.getString("eth2");
            }
            if (json.has("temp_uuid")) {
                item.temp_uuid = json.getString("temp_uuid");
            }
            if (json.has("a01controller_crash")) {
                item.a01controller_crash = json.getString("a01controller_crash");
            }
            if (json.has("asr_tts_crash")) {
                item.asr_tts_crash = json.getString("asr_tts_crash");
            }
            if (json.has("power_ticks")) {
                item.power_ticks = json.getString("power_ticks");
            }
            if (json.has("listen_port")) {
                item.listen_port = json.getString("listen_port");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Builds a new item from src, with apc_ip set from host. A media server keeps its own port,
     * e.g. port 8200 gives bind_port "8200"; every other item gets "59152". ServiceType is not
     * copied.
     */
    public OnlineResolvedServiceInfoItem copyItem(OnlineResolvedServiceInfoItem src) {

        OnlineResolvedServiceInfoItem targetItem = new OnlineResolvedServiceInfoItem();
        targetItem.host = src.host;
        targetItem.nsdTxtRecordItem.apc_ip = src.host;
        if (TextUtils.equals(src.mediaServer, "1")) {
            targetItem.nsdTxtRecordItem.bind_port = "" + src.port;
        } else {
            targetItem.nsdTxtRecordItem.bind_port = "59152";
        }
        targetItem.ServiceName = src.ServiceName;
        targetItem.uuid = src.uuid;
        targetItem.security = src.security;
        targetItem.source = src.source;
        targetItem.bootid = src.bootid;

        targetItem.location = src.location;
        targetItem.mediaServer = src.mediaServer;
        targetItem.port = src.port;
        targetItem.usn = src.usn;
        targetItem.st = src.st;
        return targetItem;
    }

    /**
     * Reads the lookup's metadata keys and, when the record was found, its _source block into the
     * item's TXT-record fields. The returned AWSResolvedInfoItem serves as an
     * OnlineResolvedServiceInfoItem.
     */
    public OnlineResolvedServiceInfoItem parseAwsResult(String jsonResult) {
        lock.lock();
        AWSResolvedInfoItem resolvedInfoItem = new AWSResolvedInfoItem();

        try {
            JSONObject json = new JSONObject(jsonResult);

            if (json.has("_index")) {
                resolvedInfoItem._index = json.getString("_index");
            }
            if (json.has("_type")) {
                resolvedInfoItem._type = json.getString("_type");
            }
            if (json.has("_id")) {
                resolvedInfoItem._id = json.getString("_id");
            }
            if (json.has("_version")) {
                resolvedInfoItem._version = json.getString("_version");
            }
            // found stays false when the key is absent, so _source is read only for records marked
            // found.
            boolean found = false;
            if (json.has("found")) {
                found = json.getBoolean("found");
                resolvedInfoItem.found = found;
            }

            if (found && json.has("_source")) {
                // _source is fetched as a string, so a nested object arrives as its JSON text and
                // is parsed again by parseSourceInfo.
                AWS_SourceInfoItem item = parseSourceInfo(json.getString("_source"));
                resolvedInfoItem.sourceInfoItem = item;
                // apcli0 and listen_port become apc_ip and bind_port, which buildDataPacket later
                // uses for LOCATION and sendPacket uses as the sender.
                resolvedInfoItem.nsdTxtRecordItem.apc_ip = item.apcli0;
                resolvedInfoItem.nsdTxtRecordItem.bind_port = item.listen_port;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Placed after the try/catch, so a JSONException still releases the lock.
        lock.unlock();

        return resolvedInfoItem;
    }

    public OnlineResolvedServiceInfoItem fromNsdInfo(NsdServiceInfo nsdServiceInfo) {
        lock.lock();
        OnlineResolvedServiceInfoItem item = new OnlineResolvedServiceInfoItem();
        try {
            // If getHost() returns null, the exception is caught below and a partly filled item is
            // returned, without source or ServiceType.
            item.nsdTxtRecordItem.apc_ip = nsdServiceInfo.getHost().getHostAddress();
            item.nsdTxtRecordItem.bind_port = String.valueOf(nsdServiceInfo.getPort());
            item.ServiceName = nsdServiceInfo.getServiceName();
            item.host = nsdServiceInfo.getHost().getHostAddress();
            item.port = nsdServiceInfo.getPort();
            // TXT record values are read from the string form at fixed lengths.
            String originStr = nsdServiceInfo.toString();
            // TXT values are read only when the string form mentions txtRecord.
            if (originStr.indexOf("txtRecord") > 0) {
                int indexTemp = originStr.indexOf("bootid=");
                if (indexTemp >= 0) {
                    // "bootid=" is 7 characters, so the value is the next 36 characters or fewer
                    // at the end of the string, e.g. a match at index 100 yields characters 107
                    // through 142.
                    int startIndex = indexTemp + 7;
                    String strTemp = originStr.substring(startIndex, Math.min(startIndex + 36, originStr.length()));
                    item.bootid = strTemp;
                }

                int indexMac = originStr.indexOf("MAC=");
                if (indexMac >= 0) {
                    int startIndex = indexMac + 4;
                    originStr.substring(startIndex, Math.min(startIndex + 17, originStr.length()));
                }

                int indexTemp2 = originStr.indexOf("uuid=");
                if (indexTemp2 >= 0) {
                    // "uuid=" is 5 characters, and the next 41 characters, or fewer at the end of
                    // the string, are taken as the uuid.
                    int startIndex = indexTemp2 + 5;
                    String strTemp = originStr.substring(startIndex, Math.min(startIndex + 41, originStr.length()));
                    item.uuid = strTemp;

                }
                int indexTemp3 = originStr.indexOf("security=");
                if (indexTemp3 >= 0) {
                    // The security value is taken from the attribute map rather than the string
                    // form, and a missing attribute gives "".
                    byte[] securityBytes = nsdServiceInfo.getAttributes().get("security");
                    String strTemp = securityBytes == null ? "" : new String(securityBytes);
                    item.security = strTemp;
                }
            }
            // These are set only after TXT parsing, so any earlier exception leaves them unset.
            item.source = "mDNS";
            item.ServiceType = nsdServiceInfo.getServiceType();
        } catch (Exception e) {
        }

        // The catch-all above guarantees that this unlock is reached.
        lock.unlock();
        return item;
    }

    /**
     * A null input gives null. mediaServer and location stay unset, so buildDataPacket takes the
     * MediaRenderer branch for these items.
     */
    public OnlineResolvedServiceInfoItem fromMdnsInfo(MdnsServiceInfo mdnsInfo) {
        if (mdnsInfo == null) return null;

        OnlineResolvedServiceInfoItem item = new OnlineResolvedServiceInfoItem();
        item.host = mdnsInfo.getHostAddress();
        item.nsdTxtRecordItem.apc_ip = mdnsInfo.getHostAddress();
        item.nsdTxtRecordItem.bind_port = String.valueOf(mdnsInfo.getPort());
        item.ServiceName = mdnsInfo.getServiceName();
        item.uuid = mdnsInfo.getUuid();
        item.security = mdnsInfo.getSecurity();
        item.bootid = mdnsInfo.getBootId();
        item.source = "mDNS";
        return item;
    }

    /**
     * The lock covers only starting the thread, so packets from several calls may be sent at the
     * same time.
     */
    public synchronized void sendOnline(final OnlineResolvedServiceInfoItem nsdResolvedServiceInfoItem) {
        Thread th = new Thread(() -> sendPacket(nsdResolvedServiceInfoItem));
        th.start();
    }


}
