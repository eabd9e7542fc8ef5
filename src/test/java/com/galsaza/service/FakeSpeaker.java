package com.galsaza.service;

import com.galsaza.app.WAApplication;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.teleal.cling.transport.impl.DatagramProcessorImpl;

/**
 * A speaker on 127.0.0.1 (MockWebServer): its UPnP device description, its RenderingControl
 * service description, and its answer to GetControlDeviceInfo (MultiType, SlaveMask, Status
 * JSON, SlaveList), as the app asks them of a speaker it discovers.
 */
public class FakeSpeaker {

    public static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    public final MockWebServer server = new MockWebServer();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final String udn;
    public final String name;
    /** The GetControlDeviceInfo outputs, as XML elements. */
    public volatile String controlInfo;
    /** How many GetControlDeviceInfo requests are still to fail (HTTP 500) before it answers. */
    public volatile int controlFailures;

    public FakeSpeaker(String udn, String name) throws IOException {
        this.udn = udn;
        this.name = name;
        this.controlInfo = controlInfo("1", status(udn, name, "TEST_PROJECT"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getMethod() + " " + request.getPath());
                String path = request.getPath();
                if ("/description.xml".equals(path)) {
                    return xml(description());
                } else if ("/rc.xml".equals(path)) {
                    return xml(SCPD);
                } else if ("/rc/ctrl".equals(path) && controlFailures > 0) {
                    controlFailures--;
                    return new MockResponse().setResponseCode(500);
                } else if ("/rc/ctrl".equals(path)) {
                    return xml("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                            + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                            + "<u:GetControlDeviceInfoResponse xmlns:u=\"urn:schemas-upnp-org:service:RenderingControl:1\">"
                            + FakeSpeaker.this.controlInfo + "</u:GetControlDeviceInfoResponse></s:Body></s:Envelope>");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The speaker's status (its httpapi getStatusEx JSON) as it comes in GetControlDeviceInfo. */
    public static String status(String upnpUuid, String name, String project) {
        return "{\"uuid\":\"FF31F09E" + upnpUuid.hashCode() + "\",\"upnp_uuid\":\"" + upnpUuid + "\",\"DeviceName\":\"" + name
                + "\",\"GroupName\":\"" + name + "\",\"ssid\":\"" + name + "_AP\",\"project\":\"" + project
                + "\",\"hardware\":\"A31\",\"upnp_version\":\"1005\"}";
    }

    public static String controlInfo(String multiType, String status) {
        return (multiType == null ? "" : "<MultiType>" + multiType + "</MultiType>") + "<SlaveMask>0</SlaveMask>"
                + "<Status>" + status.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</Status>"
                + "<SlaveList>{\"slaves\":0,\"slave_list\":[]}</SlaveList>";
    }

    public String location() {
        return "http://127.0.0.1:" + server.getPort() + "/description.xml";
    }

    public int port() {
        return server.getPort();
    }

    /** Whether the app asked the speaker for its GetControlDeviceInfo. */
    public boolean wasAskedForControlInfo() {
        return requests.contains("POST /rc/ctrl");
    }

    /** Hands the app's UPnP stack a datagram as its multicast socket would (Router.received). */
    public static void receive(String datagram) throws Exception {
        byte[] bytes = datagram.getBytes(StandardCharsets.UTF_8);
        DatagramPacket packet = new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), 1900);
        WAApplication.instance.upnpService.get().getRouter()
                .received(new DatagramProcessorImpl().read(InetAddress.getByName("127.0.0.1"), packet));
    }

    /** The speaker's answer to the app's M-SEARCH. */
    public void answerSearch() throws Exception {
        receive("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location() + "\r\n"
                + "SERVER: Linux/2.6.21 UPnP/1.0 HTTPS 1.0\r\nST: " + RENDERER + "\r\nUSN: " + udn + "::" + RENDERER + "\r\n\r\n");
    }

    /** The speaker's ssdp:byebye when it leaves the network. */
    public void sayByeBye() throws Exception {
        receive("NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nNT: upnp:rootdevice\r\nNTS: ssdp:byebye\r\n"
                + "USN: " + udn + "::upnp:rootdevice\r\n\r\n");
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private static MockResponse xml(String body) {
        return new MockResponse().setHeader("Content-Type", "text/xml; charset=\"utf-8\"").setBody(body);
    }

    private String description() {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>" + RENDERER + "</deviceType><friendlyName>" + name + "</friendlyName>"
                + "<manufacturer>Test</manufacturer><modelName>Speaker</modelName><UDN>" + udn + "</UDN>"
                + "<serviceList><service><serviceType>urn:schemas-upnp-org:service:RenderingControl:1</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:RenderingControl</serviceId><SCPDURL>/rc.xml</SCPDURL>"
                + "<controlURL>/rc/ctrl</controlURL><eventSubURL>/rc/evt</eventSubURL></service></serviceList>"
                + "</device></root>";
    }

    private static final String SCPD = "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
            + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList><action>"
            + "<name>GetControlDeviceInfo</name><argumentList>"
            + arg("InstanceID", "in", "A_ARG_TYPE_InstanceID") + arg("MultiType", "out", "A_ARG_TYPE_String")
            + arg("SlaveMask", "out", "A_ARG_TYPE_String") + arg("Status", "out", "A_ARG_TYPE_String")
            + arg("SlaveList", "out", "A_ARG_TYPE_String")
            + "</argumentList></action></actionList><serviceStateTable>"
            + "<stateVariable sendEvents=\"no\"><name>A_ARG_TYPE_InstanceID</name><dataType>ui4</dataType></stateVariable>"
            + "<stateVariable sendEvents=\"no\"><name>A_ARG_TYPE_String</name><dataType>string</dataType></stateVariable>"
            + "<stateVariable sendEvents=\"yes\"><name>LastChange</name><dataType>string</dataType></stateVariable>"
            + "</serviceStateTable></scpd>";

    private static String arg(String name, String direction, String variable) {
        return "<argument><name>" + name + "</name><direction>" + direction + "</direction><relatedStateVariable>"
                + variable + "</relatedStateVariable></argument>";
    }
}
