// Part of the speaker stand-in (SpeakerStandIn): the speaker's HTTP API, /httpapi.asp?command=...
// A command is answered from the speaker's state: getStatusEx and getPlayerStatus as json, the
// player commands (setPlayerCmd:...), name, presets (MCUKeyShortClick), groups (multiroom:...),
// reboot and reset, its log (getsyslog: the requests it recorded, one a line), its EQ (its presets,
// the customs saved, the active EQ: EQv2GetList, EQSave, EQv2Load, EQGetFXList, ...), its Bluetooth
// (StandInBluetooth); a set command of another setting keeps its value ("OK") for its get
// command, and a command that the speaker doesn't know gets "unknown command".
package com.standin.speaker;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.standin.speaker.SpeakerStandIn.Queue;
import com.standin.speaker.SpeakerStandIn.Reply;
import com.standin.speaker.SpeakerStandIn.Request;
import com.standin.speaker.SpeakerStandIn.Track;

/**
 * Every command is answered from the speaker object's in-memory maps and fields, under its lock,
 * and not from hardware. The HTTP status is always 200, and failures show only in the body
 * ("failed" or "unknown command"). A set command that no case handles stores its value in the
 * speaker's settings, where the matching get command, or DEFAULTS, later finds it.
 */
final class StandInHttpApi {

    private final SpeakerStandIn speaker;
    private final StandInBluetooth bluetooth;

    StandInHttpApi(SpeakerStandIn speaker) {
        this.speaker = speaker;
        this.bluetooth = new StandInBluetooth(speaker);
    }

    Reply answer(String rawQuery) {
        String raw = rawQuery == null ? "" : rawQuery;
        int at = raw.indexOf("command=");
        String command = decode(at < 0 ? raw : raw.substring(at + 8));
        speaker.record(new Request("httpapi", command, new LinkedHashMap<>()));
        if (command.startsWith("SlaveIP:")) {
            // a command that a master hands on to its slave: the slave's own command after the master's address
            String rest = command.substring(8);
            command = rest.indexOf(':') < 0 ? rest : rest.substring(rest.indexOf(':') + 1);
        }
        String body;
        try {
            body = speaker.isRefused(command) ? "failed" : run(command);
        } catch (JSONException e) {
            body = "failed";
        }
        return new Reply(200, body).header("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
    }

    private String run(String command) throws JSONException {
        SpeakerStandIn s = speaker;
        int colon = command.indexOf(':');
        String name = colon < 0 ? command : command.substring(0, colon);
        String value = colon < 0 ? "" : command.substring(colon + 1);
        synchronized (s) {
            switch (name) {
                case "getStatusEx":
                case "getStatus":
                    return s.statusJson();
                case "getPlayerStatus":
                case "getPlayerStatusEx":
                    return playerStatus();
                case "setPlayerCmd":
                    return player(value);
                case "setDeviceName":
                    s.rename(value);
                    return "OK";
                case "setHexDeviceName":
                    s.rename(Xml.unhex(value));
                    return "OK";
                case "setGroupName":
                    s.group = value;
                    return "OK";
                case "MCUKeyShortClick":
                    return preset(value) ? "OK" : "failed";
                case "reboot":
                    // Unlike a real speaker, which restarts on reboot, this one only adds one to
                    // the "rebooted" setting (for example "2" becomes "3") and keeps running with
                    // all its state.
                    s.settings.put("rebooted", String.valueOf(Integer.parseInt(s.settings.getOrDefault("rebooted", "0")) + 1));
                    return "OK";
                case "getsyslog":
                    return s.requests.stream().map(Request::toString).collect(Collectors.joining("\n"));
                case "restoreToDefault":
                    // back to the maker's settings; it stays on its network here
                    s.settings.keySet().retainAll(java.util.Collections.singleton("essid"));
                    s.alarms.clear();
                    s.logins.clear();
                    s.settings.put("restored", "1");
                    return "OK";
                case "multiroom":
                    return multiroom(value);
                case "ConnectMasterAp":
                    return join(value);
                case "getShutdown":
                    return s.settings.getOrDefault("Shutdown", "0");
                case "getNewAudioOutputHardwareMode":
                    return "{\"hardware\":\"" + s.settings.getOrDefault("AudioOutputHardwareMode", "2") + "\",\"source\":\"0\"}";
                case "getNetwork":
                    return "{\"ssid\":\"" + Xml.json(s.settings.getOrDefault("essid", "")) + "\",\"auth\":\"WPA2PSK\","
                            + "\"encry\":\"AES\",\"ip\":\"" + s.ip() + "\",\"dhcp\":\"1\"}";
                case "wlanGetApListEx":
                    // the networks the speaker sees, as the app's ApScanItem reads them (the SSID in hex)
                    return "{\"res\":\"2\",\"aplist\":[{\"SSID\":\"" + Xml.hex(SpeakerStandIn.NETWORK) + "\",\"BSSID\":\"02:53:49:00:00:01\","
                            + "\"RSSI\":80,\"Channel\":6,\"Auth\":\"WPA2PSK\",\"Encry\":\"AES\"},{\"SSID\":\"" + Xml.hex(GUEST)
                            + "\",\"BSSID\":\"02:53:49:00:00:02\",\"RSSI\":60,\"Channel\":11,\"Auth\":\"OPEN\",\"Encry\":\"NONE\"}]}";
                case "wlanConnectAp":
                case "wlanConnectApEx":
                    return connect(command);
                case "wlanGetConnectState":
                    return connectState();
                case "getMvRemoteUpdateStartCheck":
                    return s.settings.containsKey("newFirmware") ? "1" : "0";
                case "getMvRemoteUpdateStart":
                    if (!s.settings.containsKey("newFirmware")) {
                        return "failed";
                    }
                    // The firmware update is not downloaded or written, as it would be on a real
                    // speaker. Only this start time is kept, and every later status query works
                    // out its step from how much time has passed since then.
                    s.settings.put("updateStart", String.valueOf(System.currentTimeMillis()));
                    s.executor().execute(s::restartOnNewFirmware);
                    return "OK";
                case "getMvRemoteUpdateStatus":
                    // Each status query looks up its answer in a fixed table, picking the entry
                    // with the index of the current step from updateStep (0 to 5). The answer
                    // therefore changes only with elapsed time and with whether "newFirmware" is
                    // still set.
                    return String.valueOf(new int[]{22, 10, 25, 40, 32, 0}[updateStep()]);
                case "getMvRomBurnPrecent":
                    // The progress is clamped to 0..100 and moves one percent every 20 ms after
                    // the first 4000 ms. For example, at 5000 ms it is (5000 - 4000) / 20 = 50.
                    return "{\"progress\":" + Math.max(0, Math.min(100, (int) (updateElapsed() - 4000) / 20)) + "}";
                case "getMvRomDownloadStatus":
                case "getMvRomDownloadV2Status":
                    return "{\"status\":" + new int[]{0, 1, 1, 3, 6, 8}[updateStep()] + ",\"progress\":"
                            + Math.max(0, Math.min(100, (int) (updateElapsed() - 1000) / 20)) + ",\"count\":1}";
                case "EQGet":
                    return s.settings.getOrDefault("EQ", "Flat");
                case "EQOn":
                case "EQOff":
                case "EQEnable":
                case "EQDisable":
                case "PromptEnable":
                case "PromptDisable":
                    s.settings.put(name.startsWith("EQ") ? "EQState" : "prompt", name.endsWith("On") || name.endsWith("Enable") ? "1" : "0");
                    return name.startsWith("EQO") ? "{\"status\":\"OK\"}" : "OK"; // the EQ page reads EQOn / EQOff's status
                case "alexaLogOut":
                    return s.settings.remove("AmazonAccessToken") == null ? "failed" : "OK";
                case "EQLoad":
                    return eqCustom(name, value);
                case "EQChangeFX":
                    s.settings.put("EQFX", value);
                    return "OK";
                case "EQGetLV2Band":
                    return eqBands(value.isEmpty() ? s.settings.getOrDefault("EQFX", TEN_BAND) : value);
                case "EQSetLV2Band":
                    return eqSetBands(value);
                case "EQGetFXList":
                    return new JSONObject().put("active", s.settings.getOrDefault("EQFX", TEN_BAND)).toString();
                case "EQGetList":
                case "EQv2GetList":
                    return eqList(value.isEmpty() ? s.settings.getOrDefault("EQFX", TEN_BAND) : value, name.equals("EQGetList"));
                case "EQSave":
                case "EQv2Load":
                case "EQv2Delete":
                case "EQv2Rename":
                    return eqCustom(name, value);
                case "setModeRename":
                    // the inputs' names: those given replace their own, the others stay
                    JSONObject names = json(s.settings.getOrDefault("ModeRename", "{}"));
                    JSONObject given = json(value);
                    for (java.util.Iterator<String> keys = given.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        names.put(key, given.opt(key));
                    }
                    s.settings.put("ModeRename", names.toString());
                    return "OK";
                case "getStaticIpInfo":
                    return staticIp();
                case "streamServicesCapability":
                    return s.settings.getOrDefault("streamServicesCapability", STREAM_CAPABILITY);
                case "SetFadeFeature":
                    // crossfade, sent as "SetFadeFeature: n"
                    s.settings.put("FadeFeature", value.trim());
                    return "OK";
                case "GetFadeFeature":
                    return "{\"FadeFeature\":" + s.settings.getOrDefault("FadeFeature", "0") + "}";
                case "tidallogin": {
                    // TIDAL's web sign-in below Tidal 2.1: signed in with the code as UserLogin does (refused as it is), its account in answer
                    Map<String, String> in = Map.of("QueueName", "Tidal", "UserName", "", "PassWord", value.substring(value.indexOf('=') + 1));
                    Map<String, String> out = s.isRefused("UserLogin") ? null : StandInQueues.run(s, "UserLogin", in, new LinkedHashMap<>());
                    return out == null ? "failed" : out.get("Result");
                }
                case "setStreamServiceConfig":
                    // a service's settings (its autoplay), kept per source as the JSON that was sent
                    s.settings.put("StreamServiceConfig:" + json(value).optString("source"), value);
                    return "OK";
                case "getStreamServiceConfig":
                    return s.settings.getOrDefault("StreamServiceConfig:" + value,
                            new JSONObject().put("source", value).put("payload", new JSONObject().put("autoplay", false)).toString());
                case "SetSyncPlayExtraDelay":
                    s.settings.put("SyncPlayExtraDelay", value);
                    return "OK";
                case "GetSyncPlayExtraDelay":
                    // the extra delay that it keeps: the one set, else 0 ms
                    return "{\"SyncPlayExtraDelay\":" + s.settings.getOrDefault("SyncPlayExtraDelay", "0") + "}";
                default:
                    break;
            }
            String bt = bluetooth.answer(name, value);
            if (bt != null) {
                return bt;
            }
            if (name.startsWith("set") && colon > 0) {
                s.settings.put(name.substring(3), value);
                return "OK";
            }
            if (name.startsWith("get") && (s.settings.containsKey(name.substring(3)) || DEFAULTS.containsKey(name.substring(3)))) {
                return s.settings.getOrDefault(name.substring(3), DEFAULTS.get(name.substring(3)));
            }
        }
        System.err.println("stand-in " + s.name() + ": unknown command " + command);
        return "unknown command";
    }

    /** setPlayerCmd: play, pause, resume, onepause, stop, next, prev, seek:s, vol:n, mute:n, loopmode:n, switchmode:x, play:url. */
    private String player(String cmd) {
        SpeakerStandIn s = speaker;
        int colon = cmd.indexOf(':');
        String verb = colon < 0 ? cmd : cmd.substring(0, colon);
        String arg = colon < 0 ? "" : cmd.substring(colon + 1);
        try {
            switch (verb) {
                case "play":
                    if (!arg.isEmpty()) {
                        Queue q = new Queue("CurrentURI");
                        q.tracks.add(Track.of(arg.substring(arg.lastIndexOf('/') + 1), "", "", 0, arg));
                        s.queues.put(q.name, q);
                        s.playQueue(q.name, 1);
                        return "OK";
                    }
                    s.play();
                    return "OK";
                case "resume":
                    s.play();
                    return "OK";
                case "pause":
                    s.pause();
                    return "OK";
                case "onepause":
                    if ("PLAYING".equals(s.state)) {
                        s.pause();
                    } else {
                        s.play();
                    }
                    return "OK";
                case "stop":
                    s.stopPlaying();
                    return "OK";
                case "next":
                    s.skip(1);
                    return "OK";
                case "prev":
                    s.skip(-1);
                    return "OK";
                case "seek":
                    s.seek(Long.parseLong(arg) * 1000);
                    return "OK";
                case "vol":
                    s.setVolume("++".equals(arg) ? s.volume + 6 : "--".equals(arg) ? s.volume - 6 : Integer.parseInt(arg));
                    return "OK";
                case "mute":
                    s.setMute("1".equals(arg));
                    return "OK";
                case "loopmode":
                    s.setLoopMode(Integer.parseInt(arg));
                    return "OK";
                case "switchmode":
                    s.settings.put("mode", arg);
                    return "OK";
                case "playLocalList":
                case "playlist":
                    return s.playQueue(s.current, Math.max(1, Integer.parseInt(arg.replaceAll("\\D.*", "0")))) ? "OK" : "failed";
                default:
                    s.settings.put("player." + verb, arg);
                    return "OK";
            }
        } catch (NumberFormatException e) {
            return "failed";
        }
    }

    private static final String GUEST = "StandInGuest";
    /** What a get command of a setting answers before its set command was sent. */
    private static final Map<String, String> DEFAULTS = Map.of("OutputVoltage", "1", "ChannelBalance", "0.0", "SoftMute", "0",
            "MaxVolume", "100", "ModeRename", "{}", "DigitalInputAudioTypeSupport", "0x1", "SpdifOutMaxCap", "192000:24:0",
            "CoaxOutMaxCap", "192000:24:0",
            "HwErrorInfo", "{\"totalBlockNum\":1024,\"badBlockNum\":0,\"ethError\":0,\"soundCardError\":0,\"ledError\":0,"
                    + "\"soundCardHwError\":{\"soundCardHwError\":\"0\"},\"flashSpaceError\":0,\"hdmiError\":0,\"mfiChipError\":0,"
                    + "\"temperatureSensorError\":0}");
    /** The music services that the speaker runs itself (StreamCapability, streamServicesCapability): none, unless a test sets "streamServicesCapability". */
    static final String STREAM_CAPABILITY = "{\"version\":\"1.0\",\"streamServices\":[]}";
    /** The EQ plugins (pluginURI): ten bands of gain, and four parametric bands. */
    private static final String TEN_BAND = "http://moddevices.com/plugins/caps/EqNp";

    /** EQGetLV2Band:pluginURI: the EQ's state and that plugin's parameters (ten flat bands until EQSetLV2Band, else as set). */
    private String eqBands(String plugin) {
        SpeakerStandIn s = speaker;
        String bands = s.settings.get("EQBand " + plugin);
        if (bands == null) {
            JSONArray flat = new JSONArray();
            for (int i = 0; TEN_BAND.equals(plugin) && i < 10; i++) {
                flat.put(new JSONObject(Map.of("index", i, "param_name", "band" + (i + 1), "value", 0.0)));
            }
            bands = flat.toString();
        }
        return "{\"EQStat\":\"" + ("0".equals(s.settings.get("EQState")) ? "Off" : "On") + "\",\"Name\":\""
                + Xml.json(s.settings.getOrDefault("EQ", "Flat")) + "\",\"pluginURI\":\"" + Xml.json(plugin) + "\",\"EQBand\":" + bands + "}";
    }

    /** EQSetLV2Band:{"pluginURI", "EQBand": [{index, param_name, value}]}: each parameter given takes its value. */
    private String eqSetBands(String value) throws JSONException {
        SpeakerStandIn s = speaker;
        JSONObject given = json(value);
        String plugin = given.optString("pluginURI", TEN_BAND);
        JSONArray bands = new JSONArray(json(eqBands(plugin)).optJSONArray("EQBand").toString());
        JSONArray changes = given.optJSONArray("EQBand");
        if (changes == null) {
            return "{\"status\":\"Failed\"}";
        }
        for (int i = 0; i < changes.length(); i++) {
            JSONObject change = changes.optJSONObject(i);
            int at = bands.length();
            while (at > 0 && !bands.optJSONObject(at - 1).optString("param_name").equals(change.optString("param_name"))) {
                at--;
            }
            bands.put(at == 0 ? bands.length() : at - 1, change);
        }
        s.settings.put("EQBand " + plugin, bands.toString());
        return "{\"status\":\"OK\"}";
    }

    /** The ten-band EQ's own presets: their names and gains (dB). */
    private static final List<String> PRESETS = List.of("Flat", "Bass Booster", "Rock", "Vocal");
    private static final double[][] PRESET_GAINS = {{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {6, 5, 4, 2, 0, 0, 0, 0, 0, 0},
            {4, 3, -1, -2, -1, 1, 3, 4, 4, 4}, {-2, -1, 0, 2, 4, 4, 3, 1, 0, -1}};

    /** EQv2GetList:pluginURI: that EQ's presets and the customs saved of it ({"presets", "customs"}); EQGetList: both's names in one list. */
    private String eqList(String plugin, boolean namesOnly) throws JSONException {
        JSONArray presets = new JSONArray(TEN_BAND.equals(plugin) ? PRESETS : List.of());
        JSONArray customs = json(speaker.settings.getOrDefault("EQCustoms " + plugin, "{}")).names();
        for (int i = 0; namesOnly && customs != null && i < customs.length(); i++) {
            presets.put(customs.get(i));
        }
        return namesOnly ? presets.toString() : new JSONObject().put("presets", presets).put("customs", customs == null ? new JSONArray() : customs).toString();
    }

    /**
     * EQSave:name: the active EQ's bands kept as a custom of that name, which becomes current; EQLoad:name, EQv2Load,
     * EQv2Delete, EQv2Rename:{"pluginURI", "Name"[, "newName"]}: a preset or custom made current with its
     * bands, a custom removed, a custom renamed.
     */
    private String eqCustom(String command, String value) throws JSONException {
        Map<String, String> set = speaker.settings;
        JSONObject given = !command.startsWith("EQv2") ? new JSONObject().put("Name", value) : json(value);
        String plugin = given.optString("pluginURI", set.getOrDefault("EQFX", TEN_BAND));
        String name = given.optString("Name");
        JSONObject customs = json(set.getOrDefault("EQCustoms " + plugin, "{}"));
        int preset = TEN_BAND.equals(plugin) ? PRESETS.indexOf(name) : -1;
        if (command.equals("EQSave")) {
            customs.put(name, json(eqBands(plugin)).getJSONArray("EQBand"));
            set.put("EQ", name);
        } else if (!customs.has(name) && (preset < 0 || !command.endsWith("Load"))) {
            return "{\"status\":\"Failed\"}";
        } else if (command.endsWith("Load")) {
            JSONArray bands = customs.optJSONArray(name);
            for (int i = 0; !customs.has(name) && i < 10; i++) {
                bands = (i == 0 ? new JSONArray() : bands).put(new JSONObject(Map.of("index", i, "param_name", "band" + (i + 1), "value", PRESET_GAINS[preset][i])));
            }
            set.put("EQ", name);
            set.put("EQBand " + plugin, bands.toString());
        } else {
            Object bands = customs.remove(name);
            if (command.equals("EQv2Rename")) {
                customs.put(given.getString("newName"), bands);
                set.put("EQ", name.equals(set.get("EQ")) ? given.getString("newName") : set.getOrDefault("EQ", "Flat"));
            }
        }
        set.put("EQCustoms " + plugin, customs.toString());
        return "{\"status\":\"OK\"}";
    }

    /** getStaticIpInfo: the addresses that setWlanStaticIp / setEthStaticIp gave (ipAddr=a/n:gateWay=g:dnsServer=d), else DHCP. */
    private String staticIp() throws JSONException {
        JSONObject config = new JSONObject();
        for (String link : new String[]{"wlan", "eth"}) {
            String set = speaker.settings.get(Character.toUpperCase(link.charAt(0)) + link.substring(1) + "StaticIp");
            Map<String, String> fields = new LinkedHashMap<>();
            for (String part : set == null ? new String[0] : set.split(":")) {
                fields.put(part.substring(0, Math.max(0, part.indexOf('='))), part.substring(part.indexOf('=') + 1));
            }
            config.put(link + "StaticIpEnable", set == null ? 0 : 1);
            config.put(link + "StaticIp", fields.getOrDefault("ipAddr", ""));
            config.put(link + "GateWay", fields.getOrDefault("gateWay", ""));
            config.put(link + "DnsServer", fields.getOrDefault("dnsServer", ""));
        }
        return config.toString();
    }

    /** The json object of a command's value ({} when it is none). */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** wlanConnectAp:ssid-hex:password-hex or wlanConnectApEx:ssid=hex:...:pwd=hex: the speaker tries the router. */
    private String connect(String command) {
        SpeakerStandIn s = speaker;
        String ssid;
        String password;
        if (command.startsWith("wlanConnectApEx:")) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String part : command.substring(16).split(":")) {
                int eq = part.indexOf('=');
                fields.put(eq < 0 ? part : part.substring(0, eq), eq < 0 ? "" : part.substring(eq + 1));
            }
            ssid = Xml.unhex(fields.getOrDefault("ssid", ""));
            password = Xml.unhex(fields.getOrDefault("pwd", ""));
        } else {
            String[] p = command.split(":", -1);
            ssid = p.length > 1 ? Xml.unhex(p[1]) : "";
            password = p.length > 2 ? Xml.unhex(p[2]) : "";
        }
        // No real Wi-Fi association takes place, unlike on a real speaker. The result depends only
        // on comparing the SSID with the two names listed by wlanGetApListEx. The open guest
        // network needs an empty password, and the other network needs NETWORK_PASSWORD. Any other
        // SSID gets FAIL.
        boolean known = SpeakerStandIn.NETWORK.equals(ssid) || GUEST.equals(ssid);
        boolean right = GUEST.equals(ssid) ? password.isEmpty() : SpeakerStandIn.NETWORK_PASSWORD.equals(password);
        s.settings.put("connecting", ssid);
        s.settings.put("connectResult", !known ? "FAIL" : right ? "OK" : "PAIRFAIL");
        // it leaves the network it is on (its hotspot) and tries the router by itself
        boolean wasOnNetwork = s.settings.containsKey("essid");
        s.leaveNetwork();
        s.executor().execute(() -> {
            try {
                // A real speaker joins the router when it can. Here a fixed 1.5 s delay stands for
                // that attempt, and wlanGetConnectState answers PROCESS until connected() removes
                // "connecting".
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                return;
            }
            connected(wasOnNetwork);
        });
        return "OK";
    }

    /**
     * The end of a connect: with the right password the speaker is on that router (its status says
     * so) and announces itself there; else it goes back to the network it was on, if any.
     */
    private void connected(boolean wasOnNetwork) {
        SpeakerStandIn s = speaker;
        boolean joined;
        synchronized (s) {
            joined = "OK".equals(s.settings.get("connectResult"));
            if (joined) {
                s.settings.put("essid", s.settings.get("connecting"));
                s.status.remove("eth2");
            }
            s.settings.remove("connecting");
        }
        if (joined || wasOnNetwork) {
            s.joinNetwork();
        }
    }

    /** PROCESS while the speaker tries the router, then OK (it is on the router, and on the network) or PAIRFAIL / FAIL. */
    private String connectState() {
        SpeakerStandIn s = speaker;
        if (s.settings.containsKey("connecting")) {
            return "PROCESS";
        }
        String result = s.settings.remove("connectResult");
        return result != null ? result : s.settings.containsKey("essid") ? "OK" : "FAIL";
    }

    /**
     * The firmware update's step since getMvRemoteUpdateStart: 0 none, 1 preparing, 2 downloading,
     * 3 installing, 4 written (until it restarts on the new firmware), 5 done.
     */
    private int updateStep() {
        SpeakerStandIn s = speaker;
        if (!s.settings.containsKey("updateStart")) {
            return 0;
        }
        long t = updateElapsed();
        // Example: 2500 ms after the start gives step 2, and 5000 ms gives step 4 while
        // "newFirmware" is still set. It gives step 5 once restartOnNewFirmware has removed
        // "newFirmware".
        return t < 1000 ? 1 : t < 3000 ? 2 : t < 4000 ? 3 : s.settings.containsKey("newFirmware") ? 4 : 5;
    }

    private long updateElapsed() {
        String start = speaker.settings.get("updateStart");
        return start == null ? 0 : System.currentTimeMillis() - Long.parseLong(start);
    }

    /** Plays the queue of preset key n (1-based), as the speaker's own key would. */
    private boolean preset(String key) {
        SpeakerStandIn s = speaker;
        int n;
        try {
            n = Integer.parseInt(key.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        List<String> keys = Xml.numbered(Xml.raw(s.keyMapping, "KeyList"), "Key");
        if (n < 1 || n > keys.size()) {
            return false;
        }
        String name = Xml.text(keys.get(n - 1), "Name");
        if (!s.queues.containsKey(name) && "Pandora".equals(Xml.text(keys.get(n - 1), "Source"))) {
            // Example: a key named "Jazz_#~123" with no queue of that name is looked up again as
            // "Jazz".
            name = name.replaceAll("_#~.*", ""); // a station of its own Pandora, by the name before the key's stamp
        }
        if (s.queues.containsKey(name)) {
            // a list kept with no tracks is loaded as PlayQueueWithIndex loads it (from its SearchUrl or catalogue)
            return StandInQueues.play(s, name, 1);
        }
        String url = Xml.text(keys.get(n - 1), "Url");
        if (url.isEmpty()) {
            return false;
        }
        Queue q = new Queue(name);
        q.info.put("SourceName", Xml.text(keys.get(n - 1), "Source"));
        q.tracks.add(new Track(url, Xml.text(keys.get(n - 1), "Metadata"), url, q.info.get("SourceName")));
        s.queues.put(name, q);
        return s.playQueue(name, 1);
    }

    private String multiroom(String cmd) {
        SpeakerStandIn s = speaker;
        if ("getSlaveList".equals(cmd)) {
            StringBuilder list = new StringBuilder();
            for (SpeakerStandIn slave : s.slaves) {
                list.append(list.length() > 0 ? "," : "").append("{\"name\":\"").append(Xml.json(slave.name())).append("\",\"uuid\":\"")
                        .append(slave.uuid.substring(5)).append("\",\"ip\":\"").append(slave.ip()).append("\",\"volume\":\"")
                        .append(slave.volume()).append("\",\"mute\":\"").append(slave.muted() ? 1 : 0).append("\",\"channel\":\"0\"}");
            }
            return "{\"slaves\":" + s.slaves.size() + ",\"slave_list\":[" + list + "]}";
        }
        if (cmd.startsWith("SlaveKickout:")) {
            SpeakerStandIn slave = byIp(cmd.substring(13));
            if (slave == null || !s.slaves.remove(slave)) {
                return "failed";
            }
            slave.master = null;
            s.group("slave_rm:" + slave.uuid);
            return "OK";
        }
        if ("Ungroup".equals(cmd)) {
            for (SpeakerStandIn slave : s.slaves) {
                slave.master = null;
                s.group("slave_rm:" + slave.uuid);
            }
            s.slaves.clear();
            return "OK";
        }
        if (cmd.startsWith("SlaveVolume:") || cmd.startsWith("SlaveMute:")) {
            String[] p = cmd.split(":");
            SpeakerStandIn slave = p.length > 2 ? byIp(p[1]) : null;
            if (slave == null) {
                return "failed";
            }
            if (cmd.startsWith("SlaveVolume:")) {
                slave.setVolume(Integer.parseInt(p[2]));
            } else {
                slave.setMute("1".equals(p[2]));
            }
            return "OK";
        }
        s.settings.put("multiroom." + cmd, "1");
        return "OK";
    }

    /** ConnectMasterAp:JoinGroupMaster:eth&lt;master ip&gt;:wifi...: this speaker joins the group of the stand-in at that address. */
    private String join(String cmd) {
        SpeakerStandIn s = speaker;
        int eth = cmd.indexOf("eth");
        if (!cmd.startsWith("JoinGroupMaster") || eth < 0) {
            return "failed";
        }
        String ip = cmd.substring(eth + 3);
        ip = ip.indexOf(':') < 0 ? ip : ip.substring(0, ip.indexOf(':'));
        SpeakerStandIn master = byIp(ip);
        if (master == null || master == s) {
            return "failed";
        }
        if (s.master != null) {
            s.master.slaves.remove(s);
        }
        s.master = master;
        synchronized (master) {
            if (!master.slaves.contains(s)) {
                master.slaves.add(s);
            }
            master.group("slave_add:" + s.uuid);
        }
        return "OK";
    }

    private static SpeakerStandIn byIp(String ip) {
        for (SpeakerStandIn s : SpeakerStandIn.RUNNING) {
            if (s.ip().equals(ip.trim())) {
                return s;
            }
        }
        return null;
    }

    /** getPlayerStatus: the player's state, with the track's title, artist and album in hex. */
    private String playerStatus() {
        SpeakerStandIn s = speaker;
        Track t = s.track();
        Queue q = s.queues.get(s.current);
        Map<String, String> p = new LinkedHashMap<>();
        p.put("type", s.master == null ? "0" : "1");
        p.put("ch", String.valueOf(s.channel));
        p.put("mode", q != null && !q.info.getOrDefault("SourceName", "").isEmpty() ? "10" : "11");
        p.put("loop", String.valueOf(s.loopMode));
        p.put("eq", "0");
        p.put("status", "PLAYING".equals(s.state) ? "play" : "PAUSED_PLAYBACK".equals(s.state) ? "pause" : "stop");
        p.put("curpos", String.valueOf(s.positionNow()));
        p.put("offset_pts", String.valueOf(s.positionNow()));
        p.put("totlen", String.valueOf(t == null ? 0 : t.seconds * 1000L));
        p.put("Title", Xml.hex(t == null ? "" : t.title));
        p.put("Artist", Xml.hex(t == null ? "" : t.artist));
        p.put("Album", Xml.hex(t == null ? "" : t.album));
        p.put("alarmflag", "0");
        p.put("plicount", String.valueOf(q == null ? 0 : q.tracks.size()));
        p.put("plicurr", String.valueOf(s.index));
        p.put("vol", String.valueOf(s.volume));
        p.put("mute", s.mute ? "1" : "0");
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : p.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"").append(e.getValue()).append('"');
        }
        return json.append('}').toString();
    }

    /** Percent-decoding as the speaker reads its query ('+' stays '+'). */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            // A '%' needs two more bytes after it to be decoded. A '%' with fewer bytes left, or
            // one followed by non-hex characters, is copied through as it is.
            if (b[i] == '%' && i + 2 < b.length) {
                try {
                    out.write(Integer.parseInt(new String(b, i + 1, 2, StandardCharsets.US_ASCII), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException e) {
                    // a lone '%'
                }
            }
            out.write(b[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
