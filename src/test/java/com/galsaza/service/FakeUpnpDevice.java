package com.galsaza.service;

import com.galsaza.app.WAApplication;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.model.message.OutgoingDatagramMessage;
import org.jupnp.model.meta.RemoteDeviceIdentity;
import org.jupnp.model.types.UDN;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.protocol.RetrieveRemoteDescriptors;
import org.jupnp.registry.Registry;
import org.jupnp.transport.Router;
import org.jupnp.transport.RouterImpl;
import org.jupnp.transport.spi.StreamClient;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.transport.impl.okhttp.OkHttpStreamClient;

/**
 * Test helper: a UPnP device on a local MockWebServer (its description, the service descriptions
 * and the SOAP control URLs), found by a jUPnP control point whose HTTP goes out through the app's
 * own OkHttpStreamClient and that sends nothing on the network itself (no SSDP). The control point
 * becomes WAApplication.instance.upnpService, as DeviceSearchManager sets it.
 */
public class FakeUpnpDevice implements AutoCloseable {

    public static final String RENDERING_CONTROL = "RenderingControl";
    public static final String CONTENT_DIRECTORY = "ContentDirectory";

    private static final String RC_SCPD = "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
            + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>"
            + action("GetAlarmList", in("InstanceID", "A_ARG_TYPE_InstanceID") + out("AlarmContext", "A_ARG_TYPE_AlarmContext"))
            + action("SetAlarm", in("InstanceID", "A_ARG_TYPE_InstanceID") + in("AlarmContext", "A_ARG_TYPE_AlarmContext"))
            + "</actionList><serviceStateTable>"
            + variable("A_ARG_TYPE_InstanceID", "ui4") + variable("A_ARG_TYPE_AlarmContext", "string")
            + "</serviceStateTable></scpd>";

    private static final String CD_SCPD = "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">"
            + "<specVersion><major>1</major><minor>0</minor></specVersion><actionList>"
            + action("Browse", in("ObjectID", "A_ARG_TYPE_ObjectID") + in("BrowseFlag", "A_ARG_TYPE_BrowseFlag")
            + in("Filter", "A_ARG_TYPE_Filter") + in("StartingIndex", "A_ARG_TYPE_Index")
            + in("RequestedCount", "A_ARG_TYPE_Count") + in("SortCriteria", "A_ARG_TYPE_SortCriteria")
            + out("Result", "A_ARG_TYPE_Result") + out("NumberReturned", "A_ARG_TYPE_Count")
            + out("TotalMatches", "A_ARG_TYPE_Count") + out("UpdateID", "A_ARG_TYPE_UpdateID"))
            + "</actionList><serviceStateTable>"
            + variable("A_ARG_TYPE_ObjectID", "string")
            + "<stateVariable sendEvents=\"no\"><name>A_ARG_TYPE_BrowseFlag</name><dataType>string</dataType>"
            + "<allowedValueList><allowedValue>BrowseMetadata</allowedValue><allowedValue>BrowseDirectChildren</allowedValue>"
            + "</allowedValueList></stateVariable>"
            + variable("A_ARG_TYPE_Filter", "string") + variable("A_ARG_TYPE_Index", "ui4")
            + variable("A_ARG_TYPE_Count", "ui4") + variable("A_ARG_TYPE_SortCriteria", "string")
            + variable("A_ARG_TYPE_Result", "string") + variable("A_ARG_TYPE_UpdateID", "ui4")
            + "</serviceStateTable></scpd>";

    public final String udn;
    private final String service;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Function<String, String>> answers = new ConcurrentHashMap<>();
    /** The SOAP bodies the device received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private UpnpServiceImpl upnp;
    private Device device;

    /** A device offering one service (RENDERING_CONTROL or CONTENT_DIRECTORY). */
    public FakeUpnpDevice(String udn, String service) {
        this.udn = udn;
        this.service = service;
    }

    /**
     * The answer to an action: from the SOAP body received, the action's output elements
     * (for example "&lt;AlarmContext&gt;...&lt;/AlarmContext&gt;"), or null for a UPnP fault.
     */
    public void answer(String action, Function<String, String> outputs) {
        answers.put(action, outputs);
    }

    /** Starts the device and the control point; returns the device as the app's UPnP code sees it. */
    public Device start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return respond(request);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
        // the app's own discovery would replace the control point when it comes up: it is stopped
        if (WAApplication.instance.deviceManager != null) {
            WAApplication.instance.deviceManager.stop();
        }
        upnp = new UpnpServiceImpl(new Configuration()) {
            @Override
            protected Router createRouter(ProtocolFactory protocolFactory, Registry registry) {
                return new LoopbackRouter(getConfiguration(), protocolFactory);
            }
        };
        upnp.startup();
        URL description = server.url("/description.xml").url();
        org.jupnp.model.meta.RemoteDevice undescribed = new org.jupnp.model.meta.RemoteDevice(
                new RemoteDeviceIdentity(UDN.valueOf(udn), 1800, description, null, InetAddress.getLoopbackAddress()));
        new RetrieveRemoteDescriptors(upnp, undescribed).run();
        org.jupnp.model.meta.RemoteDevice found = upnp.getRegistry().getRemoteDevice(UDN.valueOf(udn), true);
        if (found == null) {
            throw new IllegalStateException("the control point did not read the fake device's description");
        }
        WAApplication.instance.upnpService = new AndroidUpnpService(new org.teleal.cling.UpnpService(upnp));
        device = Device.of(found);
        return device;
    }

    @Override
    public void close() throws IOException {
        if (WAApplication.instance != null) {
            WAApplication.instance.upnpService = null;
        }
        if (upnp != null) {
            upnp.shutdown();
        }
        server.shutdown();
    }

    private MockResponse respond(RecordedRequest request) {
        String path = request.getPath();
        if ("/description.xml".equals(path)) {
            return xml(description());
        }
        if ("/scpd.xml".equals(path)) {
            return xml(RENDERING_CONTROL.equals(service) ? RC_SCPD : CD_SCPD);
        }
        if ("/control".equals(path)) {
            String body = request.getBody().readUtf8();
            received.add(body);
            String soapAction = request.getHeader("SOAPACTION");
            String action = soapAction == null ? "" : soapAction.replace("\"", "");
            action = action.substring(action.indexOf('#') + 1);
            Function<String, String> answer = answers.get(action);
            String outputs = answer == null ? null : answer.apply(body);
            if (outputs == null) {
                return xml(envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                        + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>501</errorCode>"
                        + "<errorDescription>Action Failed</errorDescription></UPnPError></detail></s:Fault>"))
                        .setResponseCode(500);
            }
            return xml(envelope("<u:" + action + "Response xmlns:u=\"" + serviceType() + "\">" + outputs
                    + "</u:" + action + "Response>"));
        }
        return new MockResponse().setResponseCode(404);
    }

    private String serviceType() {
        return "urn:schemas-upnp-org:service:" + service + ":1";
    }

    private String description() {
        String deviceType = RENDERING_CONTROL.equals(service) ? "MediaRenderer" : "MediaServer";
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>urn:schemas-upnp-org:device:" + deviceType + ":1</deviceType>"
                + "<friendlyName>Test " + deviceType + "</friendlyName><manufacturer>Test</manufacturer>"
                + "<modelName>Test Model</modelName><UDN>" + udn + "</UDN><serviceList><service>"
                + "<serviceType>" + serviceType() + "</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:" + service + "</serviceId>"
                + "<SCPDURL>/scpd.xml</SCPDURL><controlURL>/control</controlURL><eventSubURL>/event</eventSubURL>"
                + "</service></serviceList></device></root>";
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    private static MockResponse xml(String body) {
        return new MockResponse().setHeader("Content-Type", "text/xml; charset=\"utf-8\"").setBody(body);
    }

    private static String action(String name, String arguments) {
        return "<action><name>" + name + "</name><argumentList>" + arguments + "</argumentList></action>";
    }

    private static String in(String name, String variable) {
        return "<argument><name>" + name + "</name><direction>in</direction><relatedStateVariable>" + variable
                + "</relatedStateVariable></argument>";
    }

    private static String out(String name, String variable) {
        return "<argument><name>" + name + "</name><direction>out</direction><relatedStateVariable>" + variable
                + "</relatedStateVariable></argument>";
    }

    private static String variable(String name, String type) {
        return "<stateVariable sendEvents=\"no\"><name>" + name + "</name><dataType>" + type + "</dataType></stateVariable>";
    }

    /** jUPnP's defaults with HTTP out through the app's OkHttpStreamClient, as DeviceSearchManager has it. */
    private static class Configuration extends DefaultUpnpServiceConfiguration {
        Configuration() {
            super(false);
        }

        @Override
        @SuppressWarnings("rawtypes")
        public StreamClient createStreamClient() {
            return new OkHttpStreamClient(getSyncProtocolExecutorService());
        }
    }

    /** Sends HTTP through the stream client only: no network interfaces, no SSDP, no event server. */
    private static class LoopbackRouter extends RouterImpl {
        LoopbackRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) {
            super(configuration, protocolFactory);
        }

        @Override
        public boolean enable() {
            streamClient = configuration.createStreamClient();
            enabled = true;
            return true;
        }

        @Override
        public boolean disable() {
            if (streamClient != null) {
                streamClient.stop();
                streamClient = null;
            }
            enabled = false;
            return true;
        }

        @Override
        public void send(OutgoingDatagramMessage msg) {
            // no SSDP on the network
        }
    }
}
