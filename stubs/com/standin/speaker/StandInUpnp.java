// Part of the speaker stand-in (SpeakerStandIn): its UPnP side. The device description and the
// descriptions (SCPD) of its services, with each action that the app's code invokes: AVTransport,
// RenderingControl, the maker's PlayQueue and MediaManager; the SOAP control of those actions,
// answered from the speaker's state; GENA events (LastChange) to the app's subscriptions; and SSDP
// (answers to searches, alive and byebye) on the loopback network.
package com.standin.speaker;

import com.sun.net.httpserver.Headers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.standin.speaker.SpeakerStandIn.Queue;
import com.standin.speaker.SpeakerStandIn.Reply;
import com.standin.speaker.SpeakerStandIn.Request;
import com.standin.speaker.SpeakerStandIn.Track;

final class StandInUpnp {

    static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    /** Service name, type, id and actions ("Action(in:Arg:type,out:Arg,...)"; an out argument is a string). */
    private static final String[][] SERVICES = {
            {"AVTransport", "urn:schemas-upnp-org:service:AVTransport:1", "urn:upnp-org:serviceId:AVTransport",
                    "Play(in:InstanceID:ui4,in:Speed:string);Pause(in:InstanceID:ui4);Stop(in:InstanceID:ui4);"
                            + "Next(in:InstanceID:ui4);Previous(in:InstanceID:ui4);"
                            + "Seek(in:InstanceID:ui4,in:Unit:string,in:Target:string);"
                            + "SeekForward(in:InstanceID:ui4);SeekBackward(in:InstanceID:ui4);"
                            + "SetAVTransportURI(in:InstanceID:ui4,in:CurrentURI:string,in:CurrentURIMetaData:string);"
                            + "GetInfoEx(in:InstanceID:ui4,out:CurrentTransportState,out:CurrentTransportStatus,out:CurrentSpeed,"
                            + "out:Track,out:TrackDuration,out:TrackMetaData,out:TrackURI,out:RelTime,out:AbsTime,out:LoopMode,"
                            + "out:PlayType,out:CurrentVolume,out:CurrentChannel,out:SlaveFlag,out:MasterUUID,out:SlaveList,"
                            + "out:PlayMedium,out:TrackSource,out:InternetAccess,out:VerUpdateFlag,out:VerUpdateStatus,"
                            + "out:BatteryFlag,out:BatteryPercent,out:BatteryMains,out:CurrentMute,out:TimeStamp,out:SubNum,"
                            + "out:AlarmFlag,out:PlaybackStorageMedium);"
                            + "GetMediaInfo(in:InstanceID:ui4,out:NrTracks,out:MediaDuration,out:CurrentURI,out:CurrentURIMetaData,"
                            + "out:NextURI,out:NextURIMetaData,out:TrackSource,out:PlayMedium,out:RecordMedium,out:WriteStatus);"
                            + "GetPDADeviceInfo(in:InstanceID:ui4,out:PDADeviceInfo,out:PDALoginStatus);"
                            + "SetPDAClientCfg(in:InstanceID:ui4,in:certificateCrt:string,in:clientId:string,in:hostId:string,"
                            + "in:privateKey:string,out:Result)"},
            {"RenderingControl", "urn:schemas-upnp-org:service:RenderingControl:1", "urn:upnp-org:serviceId:RenderingControl",
                    "GetControlDeviceInfo(in:InstanceID:ui4,out:MultiType,out:Router,out:Ssid,out:SlaveMask,out:CurrentVolume,"
                            + "out:CurrentMute,out:CurrentChannel,out:SlaveList,out:Status,out:StreamCapability);"
                            + "SetVolume(in:InstanceID:ui4,in:Channel:string,in:DesiredVolume:ui2);"
                            + "GetVolume(in:InstanceID:ui4,in:Channel:string,out:CurrentVolume);"
                            + "SetMute(in:InstanceID:ui4,in:Channel:string,in:DesiredMute:boolean);"
                            + "GetMute(in:InstanceID:ui4,in:Channel:string,out:CurrentMute);"
                            + "SetChannel(in:InstanceID:ui4,in:Channel:string);"
                            + "SetAutoSync(in:InstanceID:ui4,in:AutoSync:string);"
                            + "GetAlarmList(in:InstanceID:ui4,out:AlarmContext);"
                            + "GetAlarm(in:InstanceID:ui4,in:AlarmName:string,out:AlarmContext);"
                            + "SetAlarm(in:InstanceID:ui4,in:AlarmContext:string)"},
            {"PlayQueue", "urn:schemas-wiimu-com:service:PlayQueue:1", "urn:wiimu-com:serviceId:PlayQueue",
                    "BrowseQueue(in:QueueName:string,out:QueueContext);CreateQueue(in:QueueContext:string);"
                            + "AppendTracksInQueue(in:QueueContext:string);"
                            + "AppendTracksInQueueEx(in:QueueContext:string,in:Direction:ui4,in:StartIndex:ui4,in:Range:ui4);"
                            + "BackUpQueue(in:QueueContext:string);DeleteQueue(in:QueueName:string);"
                            + "ReplaceQueue(in:QueueContext:string);"
                            + "PlayQueueWithIndex(in:QueueName:string,in:Index:ui4);"
                            + "RemoveTracksInQueue(in:QueueName:string,in:RangStart:ui4,in:RangEnd:ui4);"
                            + "SetQueueLoopMode(in:LoopMode:ui4);GetQueueLoopMode(out:LoopMode);"
                            + "GetQueueIndex(in:QueueName:string,out:CurrentIndex,out:CurrentPage);"
                            + "GetKeyMapping(out:QueueContext);SetKeyMapping(in:QueueContext:string);"
                            + "SetSpotifyPreset(in:KeyIndex:ui4,out:Result);"
                            + "UserLogin(in:QueueName:string,in:UserName:string,in:PassWord:string,in:Token:string,"
                            + "in:Lang:string,in:Default:string,out:Result);"
                            + "UserLogout(in:QueueName:string,out:Result);"
                            + "SetQueuePolicy(in:QueuePolicy:string);"
                            + "SetSongsRecord(in:QueueContext:string,in:RecordType:string);"
                            + "SetMediaServerInfo(in:MediaServerPort:ui4,out:Result)"},
            {"MediaManager", "urn:schemas-wiimu-com:service:MediaManager:1", "urn:wiimu-com:serviceId:MediaManager",
                    "GetMediaDiskInfo(out:Result)"},
    };

    private final SpeakerStandIn speaker;
    /** Event subscriptions: service name, sid, callback URL, next SEQ. */
    private final List<Object[]> subscriptions = new CopyOnWriteArrayList<>();
    private long volumeStamp = System.currentTimeMillis();

    StandInUpnp(SpeakerStandIn speaker) {
        this.speaker = speaker;
    }

    // ---- SSDP

    void alive() {
        for (String[] device : devices()) {
            for (String nt : notificationTypes(device)) {
                multicast("NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: " + device[2]
                        + "\r\nNT: " + nt + "\r\nNTS: ssdp:alive\r\nSERVER: Linux UPnP/1.0 StandIn/1.0\r\nUSN: " + usn(device[0], nt)
                        + "\r\n\r\n");
            }
        }
    }

    void byebye() {
        for (String[] device : devices()) {
            for (String nt : notificationTypes(device)) {
                multicast("NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nNT: " + nt + "\r\nNTS: ssdp:byebye\r\nUSN: "
                        + usn(device[0], nt) + "\r\n\r\n");
            }
        }
    }

    /** The root devices: udn, type, description URL, service types; the media server when the speaker shares music. */
    private List<String[]> devices() {
        List<String[]> list = new ArrayList<>();
        String[] renderer = {speaker.uuid, RENDERER, speaker.location()};
        List<String> types = new ArrayList<>(java.util.Arrays.asList(renderer));
        for (String[] s : SERVICES) {
            types.add(s[1]);
        }
        list.add(types.toArray(new String[0]));
        if (speaker.media != null) {
            list.add(new String[]{speaker.media.uuid, StandInMedia.SERVER, "http://" + speaker.ip() + ":80/media/description.xml",
                    StandInMedia.CONTENT_DIRECTORY[1]});
        }
        return list;
    }

    private void multicast(String datagram) {
        speaker.multicast(datagram);
    }

    private static List<String> notificationTypes(String[] device) {
        List<String> types = new ArrayList<>();
        types.add("upnp:rootdevice");
        types.add(device[0]);
        types.add(device[1]);
        types.addAll(java.util.Arrays.asList(device).subList(3, device.length));
        return types;
    }

    private static String usn(String udn, String nt) {
        return nt.equals(udn) ? nt : udn + "::" + nt;
    }

    /** An M-SEARCH from a control point: the answers for what it searches, to it alone. */
    void onDatagram(String message, InetSocketAddress from) {
        if (!message.startsWith("M-SEARCH")) {
            return;
        }
        // Any MX header is ignored and every answer is sent at once, whereas the UPnP Device
        // Architecture has a device wait a random delay of up to MX seconds before answering a
        // search.
        String st = header(message, "ST");
        for (String[] device : devices()) {
            for (String nt : notificationTypes(device)) {
                if ("ssdp:all".equals(st) || nt.equals(st)) {
                    speaker.send("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + device[2]
                            + "\r\nSERVER: Linux UPnP/1.0 StandIn/1.0\r\nST: " + nt + "\r\nUSN: " + usn(device[0], nt) + "\r\n\r\n", from);
                }
            }
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    // ---- HTTP: description, SCPD, control, events

    Reply answer(String method, String path, Headers headers, String body) {
        if ("GET".equals(method)) {
            speaker.record(new Request("http", "GET " + path, new LinkedHashMap<>()));
        }
        if ("/description.xml".equals(path)) {
            return xml(description());
        }
        if ("/media/description.xml".equals(path) && speaker.media != null) {
            return xml(speaker.media.description(speaker.name(), speaker.mac()));
        }
        List<String[]> services = new ArrayList<>(java.util.Arrays.asList(SERVICES));
        if (speaker.media != null) {
            services.add(StandInMedia.CONTENT_DIRECTORY);
        }
        for (String[] s : services) {
            if (path.equals("/upnp/" + s[0] + ".xml")) {
                return xml(scpd(s[3]));
            }
            if (path.equals("/upnp/control/" + s[0]) && "POST".equals(method)) {
                return control(s, body);
            }
            if (path.equals("/upnp/event/" + s[0])) {
                return event(s[0], method, headers);
            }
        }
        return new Reply(404, "");
    }

    private String description() {
        StringBuilder services = new StringBuilder();
        for (String[] s : SERVICES) {
            services.append("<service><serviceType>").append(s[1]).append("</serviceType><serviceId>").append(s[2])
                    .append("</serviceId><SCPDURL>/upnp/").append(s[0]).append(".xml</SCPDURL><controlURL>/upnp/control/")
                    .append(s[0]).append("</controlURL><eventSubURL>/upnp/event/").append(s[0]).append("</eventSubURL></service>");
        }
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor>"
                + "</specVersion><device><deviceType>" + RENDERER + "</deviceType><friendlyName>" + Xml.escape(speaker.name())
                + "</friendlyName><manufacturer>Stand-in</manufacturer><modelName>Speaker stand-in</modelName>"
                + "<modelNumber>1</modelNumber><serialNumber>" + speaker.mac() + "</serialNumber><UDN>" + speaker.uuid
                + "</UDN><serviceList>" + services + "</serviceList></device></root>";
    }

    /** The SCPD of an action spec; each argument has a state variable of its own, and LastChange is evented. */
    private static String scpd(String spec) {
        StringBuilder actions = new StringBuilder();
        StringBuilder variables = new StringBuilder();
        List<String> seen = new ArrayList<>();
        for (String a : spec.split(";")) {
            String args = a.substring(a.indexOf('(') + 1, a.indexOf(')'));
            actions.append("<action><name>").append(a, 0, a.indexOf('(')).append("</name><argumentList>");
            for (String arg : args.isEmpty() ? new String[0] : args.split(",")) {
                String[] p = arg.split(":");
                String type = p.length > 2 ? p[2] : "string";
                String variable = "A_ARG_TYPE_" + p[1] + "_" + type;
                actions.append("<argument><name>").append(p[1]).append("</name><direction>").append(p[0])
                        .append("</direction><relatedStateVariable>").append(variable).append("</relatedStateVariable></argument>");
                if (!seen.contains(variable)) {
                    seen.add(variable);
                    variables.append("<stateVariable sendEvents=\"no\"><name>").append(variable).append("</name><dataType>")
                            .append(type).append("</dataType></stateVariable>");
                }
            }
            actions.append("</argumentList></action>");
        }
        return "<?xml version=\"1.0\"?><scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><specVersion><major>1</major><minor>0</minor>"
                + "</specVersion><actionList>" + actions + "</actionList><serviceStateTable>" + variables
                + "<stateVariable sendEvents=\"yes\"><name>LastChange</name><dataType>string</dataType></stateVariable>"
                + "</serviceStateTable></scpd>";
    }

    private Reply control(String[] service, String body) {
        String envelopeBody = Xml.raw(body, "s:Body");
        if (envelopeBody == null) {
            envelopeBody = Xml.raw(body, "SOAP-ENV:Body");
        }
        Map<String, String> call = Xml.children(envelopeBody);
        if (call.isEmpty()) {
            return fault(401, "Invalid Action");
        }
        String qualified = call.keySet().iterator().next();
        String action = qualified.substring(qualified.indexOf(':') + 1);
        Map<String, String> args = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : Xml.children(call.get(qualified)).entrySet()) {
            args.put(e.getKey(), Xml.unescape(e.getValue()));
        }
        speaker.record(new Request(service[0], action, args));
        // An action the service does not list gets error 501 Action Failed here, whereas the UPnP
        // Device Architecture gives 401 Invalid Action for an unknown action; this stub sends 401
        // only when the SOAP Body holds no element at all.
        if (!service[3].contains(action + "(") || speaker.isRefused(action)) {
            return fault(501, "Action Failed");
        }
        Map<String, String> out;
        try {
            out = service == StandInMedia.CONTENT_DIRECTORY ? speaker.media.run(action, args) : run(action, args);
        } catch (RuntimeException e) {
            return fault(402, "Invalid Args: " + e.getMessage());
        }
        if (out == null) {
            return fault(501, "Action Failed");
        }
        StringBuilder outs = new StringBuilder();
        String spec = service[3].substring(service[3].indexOf(action + "("));
        spec = spec.substring(spec.indexOf('(') + 1, spec.indexOf(')'));
        for (String arg : spec.split(",")) {
            String[] p = arg.split(":");
            if ("out".equals(p[0])) {
                outs.append('<').append(p[1]).append('>').append(Xml.escape(out.getOrDefault(p[1], ""))).append("</").append(p[1]).append('>');
            }
        }
        return xml(envelope("<u:" + action + "Response xmlns:u=\"" + service[1] + "\">" + outs + "</u:" + action + "Response>"));
    }

    /** The outputs of an action, from the speaker's state after it; null to refuse it. */
    private Map<String, String> run(String action, Map<String, String> in) {
        SpeakerStandIn s = speaker;
        Map<String, String> out = new LinkedHashMap<>();
        synchronized (s) {
            switch (action) {
                case "Play":
                    s.play();
                    break;
                case "Pause":
                    s.pause();
                    break;
                case "Stop":
                    s.stopPlaying();
                    break;
                case "Next":
                    s.skip(1);
                    break;
                case "Previous":
                    s.skip(-1);
                    break;
                case "Seek": {
                    long seconds = Xml.seconds(in.get("Target"));
                    if (seconds < 0) {
                        return null;
                    }
                    s.seek(seconds * 1000);
                    break;
                }
                case "SeekForward":
                    s.seek(s.positionNow() + 10000);
                    break;
                case "SeekBackward":
                    s.seek(s.positionNow() - 10000);
                    break;
                case "SetAVTransportURI": {
                    Queue q = new Queue("CurrentURI");
                    q.tracks.add(new Track(in.get("CurrentURI"), in.get("CurrentURIMetaData"), in.get("CurrentURI"), ""));
                    s.queues.put(q.name, q);
                    s.playQueue(q.name, 1);
                    s.stopPlaying();
                    break;
                }
                case "GetInfoEx":
                    infoEx(out);
                    break;
                case "GetMediaInfo": {
                    Queue q = s.queues.get(s.current);
                    Track t = s.track();
                    out.put("NrTracks", String.valueOf(q == null ? 0 : q.tracks.size()));
                    out.put("MediaDuration", Xml.time(t == null ? 0 : t.seconds));
                    out.put("CurrentURI", t == null ? "" : t.url);
                    out.put("CurrentURIMetaData", t == null ? "" : t.metadata);
                    out.put("TrackSource", q == null ? "" : q.info.getOrDefault("SourceName", ""));
                    out.put("PlayMedium", playMedium());
                    out.put("RecordMedium", "NOT_IMPLEMENTED");
                    out.put("WriteStatus", "NOT_IMPLEMENTED");
                    break;
                }
                case "GetPDADeviceInfo":
                    out.put("PDADeviceInfo", s.settings.getOrDefault("pda", ""));
                    out.put("PDALoginStatus", s.settings.containsKey("pda") ? "LOGINSUCCESS" : "LOGOUT");
                    break;
                case "SetPDAClientCfg":
                    s.settings.put("pda", "{\"clientId\":\"" + Xml.json(in.getOrDefault("clientId", "")) + "\",\"hostId\":\""
                            + Xml.json(in.getOrDefault("hostId", "")) + "\"}");
                    out.put("Result", "OK");
                    break;
                case "GetControlDeviceInfo":
                    out.put("MultiType", s.master == null ? "1" : "0");
                    out.put("Router", s.master == null ? "" : s.master.ip());
                    out.put("Ssid", s.name.replaceAll("\\s", "_") + "_StandIn");
                    out.put("SlaveMask", s.master == null ? "0" : "1");
                    out.put("CurrentVolume", String.valueOf(s.volume));
                    out.put("CurrentMute", s.mute ? "1" : "0");
                    out.put("CurrentChannel", String.valueOf(s.channel));
                    out.put("SlaveList", slaveList());
                    out.put("Status", s.statusJson());
                    out.put("StreamCapability", "2".equals(in.get("InstanceID"))
                            ? s.settings.getOrDefault("streamServicesCapability", StandInHttpApi.STREAM_CAPABILITY) : "");
                    break;
                case "SetVolume":
                    s.setVolume(Integer.parseInt(in.get("DesiredVolume")));
                    volumeStamp = System.currentTimeMillis();
                    break;
                case "GetVolume":
                    out.put("CurrentVolume", String.valueOf(s.volume));
                    break;
                case "SetMute":
                    s.setMute("1".equals(in.get("DesiredMute")) || "true".equalsIgnoreCase(in.get("DesiredMute")));
                    break;
                case "GetMute":
                    out.put("CurrentMute", s.mute ? "1" : "0");
                    break;
                case "SetChannel":
                    s.channel = Integer.parseInt(in.get("Channel"));
                    s.changed();
                    break;
                case "SetAutoSync":
                    s.settings.put("AutoSync", in.get("AutoSync"));
                    break;
                case "GetAlarmList":
                    out.put("AlarmContext", alarmList(null));
                    break;
                case "GetAlarm":
                    if (!s.alarms.containsKey(in.get("AlarmName"))) {
                        return null;
                    }
                    out.put("AlarmContext", alarmList(in.get("AlarmName")));
                    break;
                case "SetAlarm": {
                    for (String alarm : alarms(in.get("AlarmContext"))) {
                        Map<String, String> fields = new LinkedHashMap<>();
                        for (Map.Entry<String, String> e : Xml.children(alarm).entrySet()) {
                            fields.put(e.getKey(), Xml.unescape(e.getValue()));
                        }
                        String name = fields.get("Name");
                        if (name == null || name.isEmpty()) {
                            return null;
                        }
                        if ("0".equals(fields.get("Trigger"))) {
                            // Trigger Cancel: the alarm goes
                            s.alarms.remove(name);
                        } else {
                            s.alarms.put(name, fields);
                        }
                    }
                    break;
                }
                default:
                    return StandInQueues.run(s, action, in, out);
            }
        }
        return out;
    }

    private void infoEx(Map<String, String> out) {
        SpeakerStandIn s = speaker;
        Queue q = s.queues.get(s.current);
        long position = s.positionNow();
        Track t = s.track();
        out.put("CurrentTransportState", s.state);
        out.put("CurrentTransportStatus", "OK");
        out.put("CurrentSpeed", "1");
        out.put("Track", String.valueOf(s.index));
        out.put("TrackDuration", Xml.time(t == null ? 0 : t.seconds));
        out.put("TrackMetaData", t == null ? "" : t.metadata);
        out.put("TrackURI", t == null ? "" : t.url);
        out.put("RelTime", Xml.time(position / 1000));
        out.put("AbsTime", Xml.time(position / 1000));
        out.put("LoopMode", String.valueOf(s.loopMode));
        out.put("PlayType", "0");
        out.put("CurrentVolume", String.valueOf(s.volume));
        out.put("CurrentChannel", String.valueOf(s.channel));
        out.put("SlaveFlag", s.master == null ? "0" : "1");
        out.put("MasterUUID", s.master == null ? "" : s.master.uuid);
        out.put("SlaveList", slaveList());
        out.put("PlayMedium", playMedium());
        out.put("TrackSource", q == null ? "" : q.info.getOrDefault("SourceName", ""));
        out.put("InternetAccess", "1");
        out.put("VerUpdateFlag", s.settings.containsKey("newFirmware") ? "1" : "0");
        out.put("VerUpdateStatus", "0");
        out.put("BatteryFlag", "0");
        out.put("BatteryPercent", "0");
        out.put("BatteryMains", "1");
        out.put("CurrentMute", s.mute ? "1" : "0");
        out.put("TimeStamp", String.valueOf(volumeStamp));
        out.put("SubNum", String.valueOf(Math.min(3, subscriptions.size())));
        out.put("AlarmFlag", "0");
        out.put("PlaybackStorageMedium", playMedium());
    }

    private String playMedium() {
        Queue q = speaker.queues.get(speaker.current);
        String source = q == null ? "" : q.info.getOrDefault("SourceName", "");
        // a Spotify Connect session (the phone's Spotify hands the speaker its queue) plays as medium SPOTIFY
        return source.isEmpty() ? "SONGLIST-LOCAL" : "Spotify".equals(source) ? "SPOTIFY" : "SONGLIST-NETWORK";
    }

    private String slaveList() {
        StringBuilder list = new StringBuilder();
        for (SpeakerStandIn slave : speaker.slaves) {
            list.append(list.length() > 0 ? "," : "").append("{\"name\":\"").append(Xml.json(slave.name())).append("\",\"uuid\":\"")
                    .append(slave.uuid.substring(5)).append("\",\"ip\":\"").append(slave.ip()).append("\",\"volume\":")
                    .append(slave.volume()).append(",\"mute\":").append(slave.muted() ? 1 : 0).append(",\"channel\":0,\"version\":\"4.2\"}");
        }
        return "{\"slaves\":" + speaker.slaves.size() + ",\"wmrm_version\":\"4.2\",\"slave_list\":[" + list + "]}";
    }

    /** The alarms' xml (AlarmList of Alarm), all or the one of that name. */
    private String alarmList(String only) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><AlarmList>");
        for (Map.Entry<String, Map<String, String>> a : speaker.alarms.entrySet()) {
            if (only != null && !only.equals(a.getKey())) {
                continue;
            }
            xml.append("<Alarm>");
            for (Map.Entry<String, String> f : a.getValue().entrySet()) {
                xml.append('<').append(f.getKey()).append('>').append(Xml.escape(f.getValue())).append("</").append(f.getKey()).append('>');
            }
            xml.append("</Alarm>");
        }
        return xml.append("</AlarmList>").toString();
    }

    private static List<String> alarms(String context) {
        List<String> list = new ArrayList<>();
        String rest = context == null ? "" : context;
        for (String inner; (inner = Xml.raw(rest, "Alarm")) != null; ) {
            list.add(inner);
            rest = rest.substring(rest.indexOf("</Alarm>") + 8);
        }
        return list;
    }

    private Reply event(String service, String method, Headers headers) {
        Map<String, String> args = new LinkedHashMap<>();
        for (String h : new String[]{"CALLBACK", "SID", "TIMEOUT"}) {
            if (headers.getFirst(h) != null) {
                args.put(h, headers.getFirst(h));
            }
        }
        speaker.record(new Request(service, method, args));
        if ("UNSUBSCRIBE".equals(method)) {
            // An UNSUBSCRIBE with an unknown or missing SID still gets 200 here, whereas the UPnP
            // Device Architecture answers it with 412 Precondition Failed.
            subscriptions.removeIf(sub -> sub[1].equals(headers.getFirst("SID")));
            return new Reply(200, "");
        }
        if (!"SUBSCRIBE".equals(method)) {
            return new Reply(405, "");
        }
        // The NT and TIMEOUT headers are neither checked nor honoured, so every grant is
        // Second-1800 and a subscription leaves the list only through UNSUBSCRIBE. UPnP, by
        // contrast, requires NT: upnp:event and drops a subscription that is not renewed before
        // its timeout.
        String sid = headers.getFirst("SID");
        if (sid != null) {
            for (Object[] sub : subscriptions) {
                if (sub[1].equals(sid)) {
                    return new Reply(200, "").header("SID", sid).header("TIMEOUT", "Second-1800");
                }
            }
            return new Reply(412, "");
        }
        String callback = headers.getFirst("CALLBACK");
        if (callback == null || !callback.startsWith("<")) {
            return new Reply(412, "");
        }
        URI uri = URI.create(callback.substring(1, callback.indexOf('>')));
        Object[] sub = {service, "uuid:" + UUID.randomUUID(), uri, new int[]{0}};
        subscriptions.add(sub);
        Reply reply = new Reply(200, "").header("SID", (String) sub[1]).header("TIMEOUT", "Second-1800");
        reply.after = () -> send(sub);
        return reply;
    }

    /**
     * Sends each subscription the service's state now (what: "name" for the name alone, as the
     * speaker tells a rename; "slave_add:uuid" or "slave_rm:uuid" for a change of its group).
     */
    void notifySubscribers(String what) {
        java.util.concurrent.ExecutorService executor = speaker.executor();
        for (Object[] sub : subscriptions) {
            if (executor != null && !executor.isShutdown()) {
                executor.execute(() -> send(sub, what));
            }
        }
    }

    private void send(Object[] sub) {
        send(sub, null);
    }

    private void send(Object[] sub, String what) {
        URI uri = (URI) sub[2];
        String lastChange = lastChange((String) sub[0], what);
        if (lastChange == null) {
            return;
        }
        String body = "<?xml version=\"1.0\"?><e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\"><e:property><LastChange>"
                + Xml.escape(lastChange) + "</LastChange></e:property></e:propertyset>";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        int seq;
        synchronized (sub) {
            seq = ((int[]) sub[3])[0]++;
        }
        try (Socket socket = new Socket()) {
            // Events go only to a callback whose host resolves to a loopback address, and any
            // other host is skipped without a message. A UPnP device sends its events to whatever
            // callback URL it was given.
            if (!java.net.InetAddress.getByName(uri.getHost()).isLoopbackAddress()) {
                return;
            }
            socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 3000);
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            out.write(("NOTIFY " + (uri.getRawPath().isEmpty() ? "/" : uri.getRawPath()) + " HTTP/1.1\r\nHOST: " + uri.getHost() + ":"
                    + uri.getPort() + "\r\nCONTENT-TYPE: text/xml; charset=\"utf-8\"\r\nNT: upnp:event\r\nNTS: upnp:propchange\r\nSID: "
                    + sub[1] + "\r\nSEQ: " + seq + "\r\nCONTENT-LENGTH: " + bytes.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
            InputStream in = socket.getInputStream();
            while (in.read() >= 0) {
                // the answer
            }
        } catch (Exception e) {
            // the subscriber is gone; the subscription ends with its timeout
        }
    }

    /** The LastChange document of a service's state now. */
    private String lastChange(String service, String what) {
        SpeakerStandIn s = speaker;
        StringBuilder e = new StringBuilder();
        synchronized (s) {
            if (what != null && what.startsWith("slave_")) {
                // a group change: slave_add / slave_rm with the slave's uuid
                return !"RenderingControl".equals(service) ? null : "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/RCS/\">"
                        + "<InstanceID val=\"0\">" + val(what.substring(0, what.indexOf(':')), what.substring(what.indexOf(':') + 1))
                        + "</InstanceID></Event>";
            }
            if ("name".equals(what)) {
                return !"RenderingControl".equals(service) ? null : "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/RCS/\">"
                        + "<InstanceID val=\"0\">" + val("DeviceName", s.name) + val("GroupName", s.group) + "</InstanceID></Event>";
            }
            Track t = s.track();
            Queue q = s.queues.get(s.current);
            switch (service) {
                case "AVTransport":
                    e.append("<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\"><InstanceID val=\"0\">");
                    e.append(val("TransportState", s.state)).append(val("CurrentTrackDuration", Xml.time(t == null ? 0 : t.seconds)))
                            // the app unescapes an event's metadata once more than GetInfoEx's (DlnaServiceProvider's AVTransport event)
                            .append(val("CurrentTrackMetaData", t == null ? "" : Xml.escape(t.metadata)))
                            .append(val("AVTransportURI", t == null ? "" : t.url))
                            .append(val("TrackSource", q == null ? "" : q.info.getOrDefault("SourceName", "")))
                            .append(val("PlaybackStorageMedium", playMedium())).append(val("CurrentTrack", String.valueOf(s.index)))
                            .append(val("NumberOfTracks", String.valueOf(q == null ? 0 : q.tracks.size())))
                            .append(val("CurrentPlayMode", String.valueOf(s.loopMode)));
                    break;
                case "RenderingControl":
                    e.append("<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/RCS/\"><InstanceID val=\"0\">");
                    e.append("<Volume channel=\"Master\" val=\"").append(s.volume).append("\"/><Mute channel=\"Master\" val=\"")
                            .append(s.mute ? 1 : 0).append("\"/>").append(val("TimeStamp", String.valueOf(volumeStamp)));
                    break;
                default:
                    return null;
            }
        }
        return e.append("</InstanceID></Event>").toString();
    }

    private static String val(String name, String value) {
        return "<" + name + " val=\"" + Xml.escape(value) + "\"/>";
    }

    static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + content + "</s:Body></s:Envelope>";
    }

    private static Reply fault(int code, String description) {
        return new Reply(500, envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode><errorDescription>"
                + Xml.escape(description) + "</errorDescription></UPnPError></detail></s:Fault>"))
                .header("Content-Type", "text/xml; charset=\"utf-8\"");
    }

    private static Reply xml(String body) {
        return new Reply(200, body).header("Content-Type", "text/xml; charset=\"utf-8\"");
    }
}
