package com.galsaza.service;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.UpnpDeviceRegistry;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.binding.xml.UDA10ServiceDescriptorBinderImpl;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.controlpoint.ControlPointImpl;
import org.jupnp.model.NetworkAddress;
import org.jupnp.model.message.IncomingDatagramMessage;
import org.jupnp.model.message.OutgoingDatagramMessage;
import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.RemoteDeviceIdentity;
import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.types.ServiceId;
import org.jupnp.model.types.ServiceType;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.protocol.ProtocolFactoryImpl;
import org.jupnp.registry.Registry;
import org.jupnp.registry.RegistryImpl;
import org.jupnp.transport.Router;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.UpnpStream;
import org.robolectric.shadows.ShadowLooper;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.transport.impl.okhttp.OkHttpStreamClient;

/**
 * A speaker on a local MockWebServer, for the play, queue and preset tests. It answers the UPnP
 * control requests (SOAP) of its AVTransport, RenderingControl and PlayQueue services, whose
 * actions are described in the SCPD xml below, and the HTTP API (/httpapi.asp?command=...). The
 * app reaches it the way it reaches a speaker it found: a UPnP device (description URL on the fake)
 * in the app's device registry, a DeviceItem with its uuid and IP, and WAApplication's UPnP service;
 * the requests go out through the app's own OkHttpStreamClient.
 */
public class FakeControlSpeaker {

    /** One request the speaker got: the UPnP action (null for the HTTP API), the body, the path. */
    public static class Request {
        public final String action;
        public final String body;
        public final String path;

        Request(String action, String body, String path) {
            this.action = action;
            this.body = body;
            this.path = path;
        }
    }

    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RCS = "urn:schemas-upnp-org:service:RenderingControl:1";
    private static final String PQ = "urn:schemas-wiimu-com:service:PlayQueue:1";

    public final MockWebServer server = new MockWebServer();
    public final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    /** The reply's output arguments (xml elements) by action name; an action not named replies empty. */
    public final Map<String, String> replies = new ConcurrentHashMap<>();
    /** Actions answered with a SOAP fault (HTTP 500). */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** The HTTP API's reply body by command prefix. */
    public final Map<String, String> httpReplies = new ConcurrentHashMap<>();

    public final DeviceItem item = new DeviceItem();
    public final String uuid = "uuid:" + UUID.randomUUID().toString().toUpperCase();
    public DlnaServiceProvider provider;
    private TestUpnpService upnp;

    /** Starts the speaker and makes it the app's current device. */
    public FakeControlSpeaker start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                String soapAction = request.getHeader("SOAPACTION");
                if (soapAction == null) {
                    requests.add(new Request(null, body, request.getPath()));
                    String path = request.getPath();
                    String command = path.contains("command=") ? path.substring(path.indexOf("command=") + 8) : path;
                    for (Map.Entry<String, String> e : httpReplies.entrySet()) {
                        if (command.startsWith(e.getKey())) {
                            return new MockResponse().setBody(e.getValue());
                        }
                    }
                    return new MockResponse().setBody("OK");
                }
                String[] typeAndAction = soapAction.replace("\"", "").split("#");
                String action = typeAndAction[1];
                requests.add(new Request(action, body, request.getPath()));
                if (failing.contains(action)) {
                    return new MockResponse().setResponseCode(500).setHeader("Content-Type", "text/xml; charset=\"utf-8\"")
                            .setBody(envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
                                    + "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>501</errorCode>"
                                    + "<errorDescription>Action Failed</errorDescription></UPnPError></detail></s:Fault>"));
                }
                String out = replies.getOrDefault(action, "");
                return new MockResponse().setHeader("Content-Type", "text/xml; charset=\"utf-8\"")
                        .setBody(envelope("<u:" + action + "Response xmlns:u=\"" + typeAndAction[0] + "\">" + out
                                + "</u:" + action + "Response>"));
            }
        });
        server.start();

        URL description = server.url("/description.xml").url();
        RemoteDeviceIdentity identity = new RemoteDeviceIdentity(new UDN(uuid.substring(5)), 1800, description, null, null);
        RemoteService[] services = new RemoteService[]{
                service(AVT, "urn:upnp-org:serviceId:AVTransport", "/avt"),
                service(RCS, "urn:upnp-org:serviceId:RenderingControl", "/rcs"),
                service(PQ, "urn:wiimu-com:serviceId:PlayQueue", "/pq"),
        };
        // the services are described (their actions read from the SCPDs) as parts of the device
        RemoteDevice undescribed = new RemoteDevice(identity, new UDADeviceType("MediaRenderer", 1),
                new DeviceDetails("Fake Speaker"), services);
        String[] scpds = {AVT_SCPD, RCS_SCPD, PQ_SCPD};
        RemoteService[] described = new RemoteService[services.length];
        for (int i = 0; i < services.length; i++) {
            described[i] = new UDA10ServiceDescriptorBinderImpl().describe(undescribed.getServices()[i], scpd(scpds[i]));
        }
        RemoteDevice device = new RemoteDevice(identity, new UDADeviceType("MediaRenderer", 1),
                new DeviceDetails("Fake Speaker"), described);

        upnp = new TestUpnpService();
        WAApplication app = WAApplication.instance;
        if (app.deviceManager != null) {
            // the app's own discovery would put its UPnP service over this one
            app.deviceManager.stop();
        }
        app.upnpService = new AndroidUpnpService(new org.teleal.cling.UpnpService(upnp));
        UpnpDeviceRegistry.getInstance().init(app);
        UpnpDeviceRegistry.getInstance().upsertDevice(Device.of(device));

        item.uuid = uuid;
        item.Name = "Fake Speaker";
        item.IP = server.getHostName() + ":" + server.getPort();
        item.devStatus.security = "http";
        item.devStatus.uuid = uuid;
        app.currentDevice = item;
        app.backupDevice = item;
        // the provider the app keeps for this device, as getOrCreateCurrentProvider makes it, but
        // without the event subscriptions (the fake sends no events)
        provider = new DlnaServiceProvider(item);
        DeviceServiceManager.getInstance().putService(uuid, provider);
        app.setServiceProvider(provider);
        return this;
    }

    public void stop() throws IOException {
        server.shutdown();
        if (upnp != null) {
            upnp.shutdown();
        }
    }

    /** The next request the speaker gets, waiting up to 5 s. */
    public Request next() throws InterruptedException {
        Request r = requests.poll(5, TimeUnit.SECONDS);
        if (r == null) {
            throw new AssertionError("the speaker got no request");
        }
        return r;
    }

    /** The next request for the given UPnP action (earlier other requests are skipped). */
    public Request next(String action) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Request r = requests.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (r != null && action.equals(r.action)) {
                return r;
            }
        }
        throw new AssertionError("the speaker got no " + action);
    }

    /** Runs the main looper until the condition holds, for up to 5 s (replies come on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The value of one argument in a SOAP request body. */
    public static String arg(Request r, String name) {
        int start = r.body.indexOf("<" + name + ">");
        int end = r.body.indexOf("</" + name + ">");
        if (start < 0 || end < 0) {
            return null;
        }
        return r.body.substring(start + name.length() + 2, end)
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    /** xml text escaped as the value of a SOAP argument. */
    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + content + "</s:Body></s:Envelope>";
    }

    private static RemoteService service(String type, String id, String path) throws Exception {
        return new RemoteService(ServiceType.valueOf(type), ServiceId.valueOf(id),
                URI.create(path + ".xml"), URI.create(path + "/control"), URI.create(path + "/event"));
    }

    /**
     * An SCPD from "Action(in:Name:type,out:Name:type,...);..." specs. Each argument gets its own
     * state variable of the given UPnP type.
     */
    private static String scpd(String spec) {
        StringBuilder actions = new StringBuilder();
        StringBuilder variables = new StringBuilder();
        List<String> seen = new ArrayList<>();
        for (String a : spec.split(";")) {
            String name = a.substring(0, a.indexOf('('));
            String args = a.substring(a.indexOf('(') + 1, a.indexOf(')'));
            actions.append("<action><name>").append(name).append("</name><argumentList>");
            if (!args.isEmpty()) {
                for (String arg : args.split(",")) {
                    String[] p = arg.split(":");
                    String variable = "A_ARG_TYPE_" + p[1] + "_" + p[2];
                    actions.append("<argument><name>").append(p[1]).append("</name><direction>").append(p[0])
                            .append("</direction><relatedStateVariable>").append(variable).append("</relatedStateVariable></argument>");
                    if (!seen.contains(variable)) {
                        seen.add(variable);
                        variables.append("<stateVariable sendEvents=\"no\"><name>").append(variable)
                                .append("</name><dataType>").append(p[2]).append("</dataType></stateVariable>");
                    }
                }
            }
            actions.append("</argumentList></action>");
        }
        return "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><specVersion><major>1</major>"
                + "<minor>0</minor></specVersion><actionList>" + actions + "</actionList><serviceStateTable>" + variables
                + "</serviceStateTable></scpd>";
    }

    private static final String AVT_SCPD = "Play(in:InstanceID:ui4,in:Speed:string);Pause(in:InstanceID:ui4);"
            + "Next(in:InstanceID:ui4);Previous(in:InstanceID:ui4);"
            + "Seek(in:InstanceID:ui4,in:Unit:string,in:Target:string);"
            + "GetInfoEx(in:InstanceID:ui4,out:CurrentTransportState:string,out:TrackDuration:string,out:RelTime:string,"
            + "out:TrackMetaData:string,out:TrackURI:string,out:LoopMode:string,out:CurrentVolume:string,out:CurrentMute:string,"
            + "out:CurrentChannel:string,out:TrackSource:string,out:PlayMedium:string)";

    private static final String RCS_SCPD = "SetVolume(in:InstanceID:ui4,in:Channel:string,in:DesiredVolume:ui2);"
            + "SetMute(in:InstanceID:ui4,in:Channel:string,in:DesiredMute:boolean)";

    private static final String PQ_SCPD = "BrowseQueue(in:QueueName:string,out:QueueContext:string);"
            + "PlayQueueWithIndex(in:QueueName:string,in:Index:ui4);"
            + "RemoveTracksInQueue(in:QueueName:string,in:RangStart:ui4,in:RangEnd:ui4);"
            + "SetQueueLoopMode(in:LoopMode:ui4);"
            + "DeleteQueue(in:QueueName:string);BackUpQueue(in:QueueContext:string);"
            + "GetKeyMapping(out:QueueContext:string);SetKeyMapping(in:QueueContext:string);"
            + "SetMediaServerInfo(in:MediaServerPort:ui4,out:Result:string)";

    /**
     * The UPnP stack the app's control point runs on: jUPnP's protocols and control point, with a
     * router that sends every request through the app's OkHttpStreamClient and listens on nothing.
     */
    private static class TestUpnpService implements org.jupnp.UpnpService {
        final UpnpServiceConfiguration configuration = new DefaultUpnpServiceConfiguration(0, 0, false) {
        };
        final ProtocolFactory protocolFactory = new ProtocolFactoryImpl(this);
        final Registry registry = new RegistryImpl(this);
        final ControlPoint controlPoint = new ControlPointImpl(configuration, protocolFactory, registry);
        final OkHttpStreamClient client = new OkHttpStreamClient(configuration.getSyncProtocolExecutorService());
        final Router router = new Router() {
            @Override
            public UpnpServiceConfiguration getConfiguration() {
                return configuration;
            }

            @Override
            public ProtocolFactory getProtocolFactory() {
                return protocolFactory;
            }

            @Override
            public boolean enable() {
                return true;
            }

            @Override
            public boolean disable() {
                return true;
            }

            @Override
            public void shutdown() {
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void handleStartFailure(InitializationException ex) {
            }

            @Override
            public List<NetworkAddress> getActiveStreamServers(java.net.InetAddress preferredAddress) {
                return new ArrayList<>();
            }

            @Override
            public void received(IncomingDatagramMessage msg) {
            }

            @Override
            public void received(UpnpStream stream) {
            }

            @Override
            public void send(OutgoingDatagramMessage msg) {
            }

            @Override
            public StreamResponseMessage send(StreamRequestMessage msg) {
                return client.sendRequest(msg);
            }

            @Override
            public void broadcast(byte[] bytes) {
            }
        };

        @Override
        public UpnpServiceConfiguration getConfiguration() {
            return configuration;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }

        @Override
        public ProtocolFactory getProtocolFactory() {
            return protocolFactory;
        }

        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public Router getRouter() {
            return router;
        }

        @Override
        public void shutdown() {
            configuration.shutdown();
        }

        @Override
        public void startup() {
        }
    }
}
