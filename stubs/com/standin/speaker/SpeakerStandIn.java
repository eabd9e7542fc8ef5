// Stands in for a networked speaker, which this machine lacks: a UPnP/DLNA MediaRenderer with the
// maker's PlayQueue service, its HTTP API (/httpapi.asp?command=...) and its MCU's pass-through
// port (the light's commands, recorded as service "mcu"; the MCU keeps the light's level and style
// and reports them on the connection after each light command and GET; as a Vifa model's MCU it
// answers its model and keeps its placement, tuning and swap; it keeps the EQ's mode, bass and
// treble and reports them on EQGet). One stand-in is one
// speaker on a loopback address of its own (127.x.y.z, its HTTP API on port 80 as the app builds
// the speaker's URLs, its SSDP on port 1900 of that address), found on the loopback network that
// SsdpLoopback carries. It keeps a speaker's state (play state, queues, position, volume, mute,
// mode, presets, alarms, name, group, signed-in services, settings) and answers each request from
// it; it records every request, so that tests can read what reached it. Nothing leaves loopback.
package com.standin.speaker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeakerStandIn {

    /** One request the speaker got: a UPnP action (service "AVTransport", ...) or an HTTP API command (service "httpapi"). */
    public static final class Request {
        public final String service;
        /** The action's name, or the whole HTTP API command ("setPlayerCmd:vol:35"). */
        public final String action;
        public final Map<String, String> args;

        Request(String service, String action, Map<String, String> args) {
            this.service = service;
            this.action = action;
            this.args = args;
        }

        public String arg(String name) {
            return args.get(name);
        }

        @Override
        public String toString() {
            return service + " " + action + (args.isEmpty() ? "" : " " + args);
        }
    }

    /** One track of a queue: its DIDL metadata as the app gave it (or as the stand-in wrote it) and what it says. */
    public static final class Track {
        public final String url;
        public final String metadata;
        public final String id;
        public final String source;
        public final String title;
        public final String artist;
        public final String album;
        public final int seconds;

        Track(String url, String metadata, String id, String source) {
            this.url = url == null ? "" : url;
            this.metadata = metadata == null ? "" : metadata;
            this.id = id == null ? "" : id;
            this.source = source == null ? "" : source;
            this.title = Xml.text(this.metadata, "dc:title");
            this.artist = Xml.text(this.metadata, "upnp:artist");
            this.album = Xml.text(this.metadata, "upnp:album");
            this.seconds = durationOf(this.metadata);
        }

        static Track of(String title, String artist, String album, int seconds, String url) {
            return of(title, artist, album, seconds, url, "");
        }

        /** songId: the service's id of a track that the speaker found by its account, reported as song:id. */
        static Track of(String title, String artist, String album, int seconds, String url, String songId) {
            return of(title, artist, album, seconds, url, songId, "", "");
        }

        /** albumId, artistId: the service's ids of the track's album and artist, reported as song:albumid and song:singerid. */
        static Track of(String title, String artist, String album, int seconds, String url, String songId, String albumId, String artistId) {
            String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                    + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:song=\"www.zentalia.com/song/\"><item id=\"" + Xml.escape(url) + "\"><dc:title>"
                    + Xml.escape(title) + "</dc:title><upnp:artist>" + Xml.escape(artist) + "</upnp:artist><upnp:album>"
                    + Xml.escape(album) + "</upnp:album>" + (songId.isEmpty() ? "" : "<song:id>" + Xml.escape(songId) + "</song:id>")
                    + (albumId.isEmpty() ? "" : "<song:albumid>" + Xml.escape(albumId) + "</song:albumid>")
                    + (artistId.isEmpty() ? "" : "<song:singerid>" + Xml.escape(artistId) + "</song:singerid>") + "<upnp:class>object.item.audioItem.musicTrack</upnp:class>"
                    + "<res protocolInfo=\"http-get:*:audio/mpeg:*\" duration=\"" + Xml.time(seconds) + "\">" + Xml.escape(url)
                    + "</res></item></DIDL-Lite>";
            return new Track(url, didl, url, "");
        }

        /** The duration attribute of res, as h:mm:ss(.ms) or a number of seconds; 0 when it has none. */
        private static int durationOf(String didl) {
            String d = Xml.attribute(didl, "res", "duration");
            if (d == null || d.isEmpty()) {
                return 0;
            }
            try {
                if (!d.contains(":")) {
                    long n = Long.parseLong(d.trim());
                    return (int) (n > 100000 ? n / 1000 : n);
                }
                String[] p = d.split("\\.")[0].split(":");
                int s = 0;
                for (String part : p) {
                    s = s * 60 + Integer.parseInt(part.trim());
                }
                return s;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** A queue the speaker keeps (the PlayList xml of PlayQueue): its name, list fields and tracks. */
    public static final class Queue {
        public final String name;
        public final Map<String, String> info = new LinkedHashMap<>();
        public final List<Track> tracks = new ArrayList<>();
        /** Its tracks were loaded from its SearchUrl (the app gave none). */
        boolean loaded;

        Queue(String name) {
            this.name = name;
        }
    }

    /** The Wi-Fi network the speakers and the phone are on, and its password (the speaker checks it on wlanConnectAp). */
    public static final String NETWORK = "StandInNet";
    public static final String NETWORK_PASSWORD = "stand-in-pass";

    static final List<SpeakerStandIn> RUNNING = new CopyOnWriteArrayList<>();
    private static final Random RANDOM = new Random();

    public final String uuid;
    /** Its own loopback address (127.x.y.z); another one is taken at start when that one's port 80 is in use. */
    public volatile InetAddress address;
    /** Every request, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private int read;

    // the speaker's state; guarded by this
    String name;
    String group;
    String state = "PLAYING";
    int volume = 30;
    boolean mute;
    int channel;
    int loopMode;
    /** Position in the current track, in ms, at the moment playSince (or now, when not playing). */
    long position;
    long playSince;
    final Map<String, Queue> queues = new LinkedHashMap<>();
    String current;
    /** 1-based index in the current queue. */
    int index = 1;
    String keyMapping;
    final Map<String, Map<String, String>> alarms = new LinkedHashMap<>();
    /** The light on its MCU: its level (0 is off), the last level above 0 (which on brings back) and its style. */
    int light = 50;
    int lightOn = 50;
    String lightStyle = "000";
    /** The Vifa settings on its MCU that were set, by the code that asks for them: placement (000E), tuning (0010), swap (0021). */
    final Map<String, String> vifa = new LinkedHashMap<>(Map.of("000E", "01", "0010", "01", "0021", "01"));
    /** Signed-in music services: queue name (service) to user name. */
    final Map<String, String> logins = new LinkedHashMap<>();
    /** What each music service gives the speaker with an account it signs in (json members), by service. */
    final Map<String, String> accounts = new LinkedHashMap<>();
    /** What the HTTP API's set commands set and its get commands read, by name. */
    final Map<String, String> settings = new LinkedHashMap<>();
    /** The group this speaker leads: its slaves; and the master it follows, if any. */
    final List<SpeakerStandIn> slaves = new ArrayList<>();
    SpeakerStandIn master;
    /** Actions and commands answered with a refusal (a UPnP fault, "failed"), for the error paths. */
    final List<String> refused = new CopyOnWriteArrayList<>();
    /** Status fields that override or add to what the speaker reports (getStatusEx, GetControlDeviceInfo). */
    final Map<String, String> status = new LinkedHashMap<>();
    /** What SetMediaServerInfo told it: the phone's media server port. */
    final Map<String, String> mediaServer = new LinkedHashMap<>();
    /** The music it shares as a media server, or null. */
    volatile StandInMedia media;

    private final StandInUpnp upnp = new StandInUpnp(this);
    private final StandInHttpApi api = new StandInHttpApi(this);
    private HttpServer http;
    /** Its port 80, in front of the HTTP server (HttpFront). */
    private ServerSocket front;
    /** The MCU's pass-through port (uart_pass_port): its commands are recorded as service "mcu". */
    static final int MCU_PORT = 8899;
    private ServerSocket mcu;
    private ExecutorService executor;
    private volatile SsdpLoopback.Member ssdp;
    private boolean ssdpOn = true;

    /** A speaker named name, playing a short queue of three tracks. */
    public SpeakerStandIn(String name) {
        this.name = name;
        this.group = name;
        this.uuid = "uuid:" + UUID.nameUUIDFromBytes(("stand-in " + name + " " + System.nanoTime()).getBytes(StandardCharsets.UTF_8))
                .toString().toUpperCase(Locale.ROOT);
        Queue q = new Queue("StandInQueue");
        q.info.put("SourceName", "");
        q.tracks.add(Track.of("Blue Train", "John Coltrane", "Blue Train", 643, "http://127.0.0.1/stand-in/blue-train.mp3"));
        q.tracks.add(Track.of("So What", "Miles Davis", "Kind of Blue", 562, "http://127.0.0.1/stand-in/so-what.mp3"));
        q.tracks.add(Track.of("Take Five", "The Dave Brubeck Quartet", "Time Out", 324, "http://127.0.0.1/stand-in/take-five.mp3"));
        queues.put(q.name, q);
        current = q.name;
        playSince = System.currentTimeMillis();
        keyMapping = "<?xml version=\"1.0\"?><KeyList><ListName>KeyMappingQueue</ListName><MaxNumber>6</MaxNumber></KeyList>";
        settings.put("essid", NETWORK);
        // the model its MCU reports (0008), which picks the app's settings file (vifa012_settings.json)
        settings.put("mcuModel", "VIFA012");
        this.address = pickAddress();
    }

    /** Whether it answers UPnP searches and announces itself; a speaker that SSDP doesn't reach is found by mDNS or the IP scan only. */
    public SpeakerStandIn ssdp(boolean on) {
        ssdpOn = on;
        return this;
    }

    /**
     * A new speaker, not yet on a Wi-Fi network: it is reached at its own address only (as on its
     * hotspot), until wlanConnectAp puts it on NETWORK; then it announces itself there.
     */
    public SpeakerStandIn inSetupMode() {
        ssdpOn = false;
        settings.remove("essid");
        status.put("eth2", "0.0.0.0");
        return this;
    }

    /** The phone joined the speaker's own hotspot (setup mode): there the app's search finds it. */
    public void hotspotJoined() {
        joinNetwork();
    }

    /** The speaker reports its MCU's pass-through port (uart_pass_port), where the light, Tuning and Placement pages send their commands. */
    public synchronized SpeakerStandIn withMcu() {
        status.put("uart_pass_port", String.valueOf(MCU_PORT));
        return this;
    }

    /**
     * Offers a firmware update to that version (status VersionUpdate, NewVer; GetInfoEx
     * VerUpdateFlag): getMvRemoteUpdateStart runs it in about 15 s, after which it restarts and reports the new version.
     */
    public synchronized SpeakerStandIn offerFirmware(String version) {
        settings.put("newFirmware", version);
        status.put("VersionUpdate", "1");
        status.put("NewVer", version);
        return this;
    }

    /**
     * The end of a firmware update (getMvRemoteUpdateStart): written after UPDATE_MS, the speaker
     * restarts on the new version: off the network (byebye) for a moment, then announced again.
     */
    void restartOnNewFirmware() {
        try {
            Thread.sleep(UPDATE_MS);
            synchronized (this) {
                status.put("firmware", settings.remove("newFirmware"));
                status.put("VersionUpdate", "0");
                status.put("NewVer", "0");
                if (ssdp != null) {
                    upnp.byebye();
                    ssdp.leave();
                    ssdp = null;
                }
            }
            Thread.sleep(2000);
            joinNetwork();
        } catch (InterruptedException e) {
            // stopped
        }
    }

    /** How long a firmware update takes from its start until the speaker restarts on it. */
    static final long UPDATE_MS = 15000;

    /** After a connect in setup mode: on the network's SSDP group, announced. */
    synchronized void joinNetwork() {
        if (ssdp == null && http != null) {
            ssdpOn = true;
            try {
                ssdp = SsdpLoopback.join(address, this::onDatagram);
                upnp.alive();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** On a connect: it says byebye and leaves the network's SSDP group (its HTTP API still answers at its address). */
    synchronized void leaveNetwork() {
        if (ssdp != null) {
            upnp.byebye();
            ssdp.leave();
            ssdp = null;
        }
    }

    /** Starts the speaker's HTTP server (UPnP and HTTP API) and SSDP, and announces it on the loopback network. */
    public synchronized SpeakerStandIn start() throws IOException {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in " + name);
            t.setDaemon(true);
            return t;
        });
        for (int tries = 0; front == null; tries++) {
            try {
                front = new ServerSocket(80, 50, address);
            } catch (BindException e) {
                if (tries > 20 || String.valueOf(e.getMessage()).contains("ermission")) {
                    throw new IOException("the speaker's port 80 on " + address + ": " + e.getMessage()
                            + " (it needs root, or net.ipv4.ip_unprivileged_port_start=80)", e);
                }
                address = pickAddress();
            }
        }
        http = HttpServer.create(new InetSocketAddress(address, 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
        ServerSocket port80 = front;
        InetSocketAddress to = http.getAddress();
        executor.execute(() -> HttpFront.accept(port80, to, executor));
        mcu = new ServerSocket(MCU_PORT, 4, address);
        executor.execute(this::acceptMcu);
        RUNNING.add(this);
        if (ssdpOn) {
            ssdp = SsdpLoopback.join(address, this::onDatagram);
            upnp.alive();
        }
        return this;
    }

    /** Says byebye on the loopback network and stops. */
    public synchronized void stop() {
        RUNNING.remove(this);
        if (ssdp != null) {
            upnp.byebye();
            ssdp.leave();
            ssdp = null;
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (mcu != null) {
            try {
                front.close();
                front = null;
                mcu.close();
            } catch (IOException ignored) {
                // closed
            }
            mcu = null;
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /** The stand-ins that run now. */
    public static List<SpeakerStandIn> running() {
        return new ArrayList<>(RUNNING);
    }

    /** The running stand-in of that name, or null. */
    public static SpeakerStandIn named(String name) {
        for (SpeakerStandIn s : RUNNING) {
            if (s.name().equals(name)) {
                return s;
            }
        }
        return null;
    }

    public String ip() {
        return address.getHostAddress();
    }

    public String location() {
        return "http://" + ip() + ":80/description.xml";
    }

    // ---- what a test reads

    public synchronized String name() {
        return name;
    }

    /** PLAYING, PAUSED_PLAYBACK, STOPPED. */
    public synchronized String transportState() {
        return state;
    }

    public synchronized int volume() {
        return volume;
    }

    public synchronized boolean muted() {
        return mute;
    }

    public synchronized int channel() {
        return channel;
    }

    public synchronized int loopMode() {
        return loopMode;
    }

    /** The track that plays (or would play), or null with an empty queue. */
    public synchronized Track track() {
        Queue q = queues.get(current);
        return q == null || index < 1 || index > q.tracks.size() ? null : q.tracks.get(index - 1);
    }

    /** The 1-based index of the track in the current queue. */
    public synchronized int trackIndex() {
        return index;
    }

    public synchronized String currentQueue() {
        return current;
    }

    /** The queue of that name, or null. */
    public synchronized Queue queue(String name) {
        return queues.get(name);
    }

    public synchronized Map<String, Map<String, String>> alarms() {
        return new LinkedHashMap<>(alarms);
    }

    public synchronized String keyMapping() {
        return keyMapping;
    }

    /**
     * A speaker with Alexa built in, of that Alexa firmware version (alexa_ver): it gives its Alexa
     * product profile (getAlexaProfile), signs in to Alexa with the tokens that the app hands it
     * (setAmazonAccessToken) until alexaLogOut, and keeps Alexa's language.
     */
    public synchronized SpeakerStandIn alexa(String version) {
        status.put("alexa_ver", version);
        settings.put("AlexaProfile", "{\"name\":\"StandInSpeaker\",\"client_id\":\"amzn1.application-oa2-client.standin\","
                + "\"client_secret\":\"stand-in-secret\",\"url\":\"https%3A%2F%2Fstand-in.example%2Falexa%2Fauth\"}");
        settings.put("AlexaLanguage", "en");
        return this;
    }

    /** A value the HTTP API's commands set (device name, language, prompt, ...), by the name StandInHttpApi keeps it under. */
    public synchronized String setting(String key) {
        return settings.get(key);
    }

    /** Gives the speaker a setting that its get command reads (as a speaker that has it). */
    public synchronized SpeakerStandIn setting(String key, String value) {
        settings.put(key, value);
        return this;
    }

    public synchronized String login(String service) {
        return logins.get(service);
    }

    /** The next request not yet read by next(), waiting up to 5 s. */
    public Request next() throws InterruptedException {
        return next(null);
    }

    /** The next request for that action (or HTTP API command prefix) not yet read, skipping others, waiting up to 5 s. */
    public Request next(String action) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            synchronized (requests) {
                while (read < requests.size()) {
                    Request r = requests.get(read++);
                    if (action == null || r.action.equals(action) || ("httpapi".equals(r.service) && r.action.startsWith(action))) {
                        return r;
                    }
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " got no " + (action == null ? "request" : action) + "; it got " + requests);
            }
            Thread.sleep(20);
        }
    }

    /** Whether the speaker got that action (or HTTP API command prefix) at any time. */
    public boolean got(String action) {
        for (Request r : requests) {
            if (r.action.equals(action) || ("httpapi".equals(r.service) && r.action.startsWith(action))) {
                return true;
            }
        }
        return false;
    }

    /** The state in brief: name, play state, track, volume. */
    @Override
    public synchronized String toString() {
        Track t = track();
        Queue q = queues.get(current);
        return name + " (" + ip() + "): " + state + (t == null ? "" : " \"" + t.title + "\" by " + t.artist + ", track " + index + " of "
                + q.tracks.size() + " in " + current) + ", volume " + volume + (mute ? " (muted)" : "");
    }

    // ---- what a test sets up

    /** Answers the action (or HTTP API command prefix) with a refusal from now on, as a speaker that can't do it. */
    public void refuse(String action) {
        refused.add(action);
    }

    public void accept(String action) {
        refused.remove(action);
    }

    /** A status field the speaker reports (getStatusEx, GetControlDeviceInfo), e.g. "project", "upnp_version", "firmware"; null drops it. */
    public synchronized SpeakerStandIn status(String field, String value) {
        status.put(field, value);
        return this;
    }

    /** Puts a queue of tracks (title, artist, album, seconds each) under that name, as BackUpQueue would. */
    public synchronized Queue addQueue(String name, String source, Object... titleArtistAlbumSeconds) {
        Queue q = new Queue(name);
        q.info.put("SourceName", source);
        for (int i = 0; i + 3 < titleArtistAlbumSeconds.length; i += 4) {
            String title = (String) titleArtistAlbumSeconds[i];
            q.tracks.add(Track.of(title, (String) titleArtistAlbumSeconds[i + 1], (String) titleArtistAlbumSeconds[i + 2],
                    (Integer) titleArtistAlbumSeconds[i + 3], "http://127.0.0.1/stand-in/" + title.replaceAll("\\W", "-") + ".mp3"));
        }
        queues.put(name, q);
        return q;
    }

    /**
     * The json members (e.g. "\"list_url\":\"http://...\"") that the music service gives the speaker
     * for an account it signs in (its token, the address of its lists, ...); UserLogin reports them
     * with the signed-in user.
     */
    public synchronized void account(String service, String members) {
        accounts.put(service, members);
    }

    /**
     * Shares a folder of tracks (title, artist, album, seconds each) as a UPnP media server (a root
     * device of its own, announced with the speaker), as a speaker shares its USB disk.
     */
    public synchronized SpeakerStandIn mediaFolder(String id, String title, Object... titleArtistAlbumSeconds) {
        boolean announce = media == null && ssdp != null;
        if (media == null) {
            media = new StandInMedia(uuid);
        }
        media.titles.put(id, title);
        media.folders.put(id, addQueue("media " + id, "", titleArtistAlbumSeconds).tracks);
        queues.remove("media " + id);
        if (announce) {
            upnp.alive();
        }
        return this;
    }

    /** The udn of the media server (after mediaFolder), or null. */
    public String mediaServerUuid() {
        return media == null ? null : media.uuid;
    }

    /** Maps the preset keys 1..n to the queues of these names (SetKeyMapping's KeyList). */
    public synchronized void presets(String... queueNames) {
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < queueNames.length; i++) {
            Queue q = queues.get(queueNames[i]);
            String source = q == null ? "" : q.info.getOrDefault("SourceName", "");
            keys.append("<Key").append(i + 1).append("><Name>").append(Xml.escape(queueNames[i])).append("</Name><Url></Url><Source>")
                    .append(Xml.escape(source)).append("</Source><PicUrl></PicUrl><Metadata></Metadata></Key").append(i + 1).append(">");
        }
        keyMapping = "<?xml version=\"1.0\"?><KeyList><ListName>KeyMappingQueue</ListName><MaxNumber>6</MaxNumber>" + keys + "</KeyList>";
    }

    /** The position in the current track now, in ms. */
    synchronized long positionNow() {
        Track t = track();
        long p = position + ("PLAYING".equals(state) ? System.currentTimeMillis() - playSince : 0);
        if (t != null && t.seconds > 0 && p > t.seconds * 1000L) {
            // the track ended: the next one, as the loop mode says
            int size = queues.get(current).tracks.size();
            position = 0;
            playSince = System.currentTimeMillis();
            if (loopMode == 1 || loopMode == 5) {
                return 0;
            }
            if (index < size) {
                index++;
            } else if (loopMode == 0 || loopMode == 2) {
                index = 1;
            } else {
                state = "STOPPED";
            }
            changed();
            return 0;
        }
        return p;
    }

    // ---- the speaker's own work (also its buttons, for a test to press)

    public synchronized void play() {
        if (!"PLAYING".equals(state)) {
            position = "STOPPED".equals(state) ? 0 : positionNow();
            playSince = System.currentTimeMillis();
            state = "PLAYING";
            changed();
        }
    }

    public synchronized void pause() {
        if ("PLAYING".equals(state)) {
            position = positionNow();
            state = "PAUSED_PLAYBACK";
            changed();
        }
    }

    synchronized void stopPlaying() {
        position = 0;
        state = "STOPPED";
        changed();
    }

    public synchronized void seek(long ms) {
        position = Math.max(0, ms);
        playSince = System.currentTimeMillis();
        changed();
    }

    /** Next (+1) or previous (-1) track of the current queue, wrapping around. */
    synchronized void skip(int step) {
        Queue q = queues.get(current);
        if (q == null || q.tracks.isEmpty()) {
            return;
        }
        int size = q.tracks.size();
        index = ((index - 1 + step) % size + size) % size + 1;
        position = 0;
        playSince = System.currentTimeMillis();
        state = "PLAYING";
        changed();
    }

    /**
     * Plays the queue of that name from its index'th track (1-based); false when there is no such queue or track.
     * A queue with no tracks yet keeps the index: it plays that track once they come in (AppendTracksInQueue).
     */
    public synchronized boolean playQueue(String name, int from) {
        Queue q = queues.get(name);
        if (q == null || from < 1 || (!q.tracks.isEmpty() && from > q.tracks.size())) {
            return false;
        }
        current = name;
        index = from;
        position = 0;
        playSince = System.currentTimeMillis();
        state = q.tracks.isEmpty() ? "STOPPED" : "PLAYING";
        changed();
        return true;
    }

    public synchronized void setVolume(int v) {
        volume = Math.max(0, Math.min(100, v));
        changed();
    }

    public synchronized void setMute(boolean m) {
        mute = m;
        changed();
    }

    public synchronized void setLoopMode(int mode) {
        loopMode = mode;
        changed();
    }

    synchronized void rename(String newName) {
        name = newName;
        group = newName;
        upnp.notifySubscribers("name");
    }

    /** Tells the event subscribers of a change of its group (slave_add:uuid, slave_rm:uuid). */
    void group(String change) {
        upnp.notifySubscribers(change);
    }

    /** Tells the event subscribers that the state changed. */
    void changed() {
        upnp.notifySubscribers(null);
    }

    boolean isRefused(String action) {
        for (String r : refused) {
            if (action.equals(r) || action.startsWith(r)) {
                return true;
            }
        }
        return false;
    }

    void record(Request r) {
        synchronized (requests) {
            requests.add(r);
        }
    }

    ExecutorService executor() {
        return executor;
    }

    /** The speaker's status: what getStatusEx answers and GetControlDeviceInfo carries. */
    synchronized String statusJson() {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("uuid", uuid.substring(5).replace("-", "").substring(0, 24));
        s.put("upnp_uuid", uuid);
        s.put("DeviceName", name);
        s.put("GroupName", group);
        s.put("ssid", settings.getOrDefault("SSID", name.replaceAll("\\s", "_") + "_StandIn"));
        s.put("language", settings.getOrDefault("PromptLanguage", "en_us"));
        s.put("firmware", "4.2.8020");
        // no MCU firmware of its own to update
        s.put("mcu_ver", "0");
        s.put("mcu_ver_new", "0");
        s.put("hardware", "A31");
        s.put("Release", "20240101");
        s.put("project", "STAND_IN");
        s.put("MAC", mac());
        s.put("upnp_version", "1006");
        s.put("netstat", settings.containsKey("essid") ? "2" : "0");
        s.put("essid", Xml.hex(settings.getOrDefault("essid", "")));
        s.put("internet", "1");
        s.put("RSSI", "-50");
        s.put("apcli0", ip());
        s.put("eth0", "0.0.0.0");
        s.put("group", master == null ? "0" : "1");
        s.put("master_uuid", master == null ? "" : master.uuid.substring(5));
        s.put("VersionUpdate", "0");
        s.put("NewVer", "0");
        s.put("preset_key", "6");
        s.put("prompt_status", settings.getOrDefault("prompt", "1"));
        s.put("max_volume", settings.getOrDefault("MaxVolume", "100"));
        // bit 21: it keeps alarms; bit 1: its input, line-in
        s.put("capability", "0x20284002");
        // its prompts in English, German and French (bits 2, 3 and 6)
        s.put("languages", "0x4c");
        // the inputs and every music service below bit 31 (the service pages check their bit)
        s.put("streams_all", "0x7ffffffe");
        s.put("streams", "0x7ffffffe");
        s.put("communication_port", "8819");
        // no IoT (MQTT) account, no Bluetooth remote control; Alexa only with alexa(version)
        s.put("mqtt_support", "0");
        s.put("BleRemoteControl", "0");
        s.putAll(status);
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : s.entrySet()) {
            if (e.getValue() != null) {
                json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"").append(Xml.json(e.getValue())).append('"');
            }
        }
        return json.append('}').toString();
    }

    String mac() {
        byte[] a = address.getAddress();
        return String.format(Locale.ROOT, "02:53:49:%02X:%02X:%02X", a[1] & 0xff, a[2] & 0xff, a[3] & 0xff);
    }

    // ---- the network

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            Reply reply;
            if (path.startsWith("/httpapi.asp")) {
                // a command comes in the query, or as "command=..." in a POST's body (setStreamServiceConfig)
                String query = exchange.getRequestURI().getRawQuery();
                reply = api.answer(query != null ? query : new String(body, StandardCharsets.UTF_8));
            } else {
                reply = upnp.answer(exchange.getRequestMethod(), path, exchange.getRequestHeaders(), new String(body, StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
            if (reply.after != null) {
                executor.execute(reply.after);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /**
     * The MCU's frames, one connection each: a 20-byte header (its payload length, little-endian,
     * at byte 4), then the payload, a pass-through string such as "MCU+PAS+LIGHT-ON&". The MCU's
     * light reports go back in the same frame.
     */
    private void acceptMcu() {
        ServerSocket server = mcu;
        while (server != null && !server.isClosed()) {
            try {
                Socket socket = server.accept();
                executor.execute(() -> readMcu(socket));
            } catch (IOException e) {
                // the stand-in stops
            }
        }
    }

    private void readMcu(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            byte[] header = new byte[20];
            while (in.readNBytes(header, 0, 20) == 20) {
                int length = (header[4] & 0xff) | (header[5] & 0xff) << 8 | (header[6] & 0xff) << 16 | (header[7] & 0xff) << 24;
                String command = new String(in.readNBytes(length), StandardCharsets.UTF_8);
                record(new Request("mcu", command, new LinkedHashMap<>()));
                String report = light(command);
                report = report != null ? report : vifa(command);
                report = report != null ? report : eq(command);
                // a report of several lines goes back as one frame each
                for (String line : report != null ? report.split("\n") : new String[0]) {
                    byte[] payload = line.getBytes(StandardCharsets.UTF_8);
                    s.getOutputStream().write(ByteBuffer.allocate(20 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
                            .putInt(0x20189618).putInt(payload.length).position(20).put(payload).array());
                }
            }
        } catch (IOException e) {
            // the app closed its line
        }
    }

    /**
     * The light after a pass-through command (LIGHT-<level>, LIGHT-ON, LIGHT-OFF, LIGHTSTYLE-<style>,
     * GET), as its MCU reports it ("MCU+PAS+LIGHT-50&MCU+PAS+LIGHTSTYLE-000&"); null for other commands.
     */
    private synchronized String light(String command) {
        String c = command.replace("MCU+PAS+", "").replace("&", "");
        if (c.startsWith("LIGHTSTYLE-")) {
            lightStyle = c.substring(11);
        } else if (c.equals("LIGHT-ON") || c.equals("LIGHT-OFF")) {
            light = c.equals("LIGHT-ON") ? lightOn : 0;
        } else if (c.matches("LIGHT-\\d+")) {
            light = Math.min(100, Integer.parseInt(c.substring(6)));
        } else if (!c.equals("GET")) {
            return null;
        }
        lightOn = light > 0 ? light : lightOn;
        return "MCU+PAS+LIGHT-" + light + "&MCU+PAS+LIGHTSTYLE-" + lightStyle + "&";
    }

    private static final Pattern VIFA = Pattern.compile("MCU\\+PAS\\+\\p{XDigit}{6}(\\p{XDigit}{4})(\\p{XDigit}*)&");

    /**
     * A Vifa frame ("MCU+PAS+" + length + checksum + code + payload + "&", as ProtocolCommands
     * builds it): placement (000F), tuning (0011) and swap (0022) are kept (their value byte, the
     * swap's whole payload); the queries of the model (0008, its name in ASCII), placement (000E),
     * tuning (0010) and swap (0021) are answered in a frame of the same form; null for the rest.
     */
    private synchronized String vifa(String command) {
        Matcher m = VIFA.matcher(command);
        if (!m.matches()) {
            return null;
        }
        String code = m.group(1).toUpperCase(Locale.ROOT);
        String payload = m.group(2);
        switch (code) {
            case "000F": vifa.put("000E", payload.substring(0, 2)); return null;
            case "0011": vifa.put("0010", payload.substring(0, 2)); return null;
            case "0022": vifa.put("0021", payload); return null;
            case "0008": payload = HexFormat.of().withUpperCase().formatHex(settings.get("mcuModel").getBytes(StandardCharsets.US_ASCII)); break;
            default: payload = vifa.get(code);
        }
        if (payload == null) {
            return null;
        }
        String body = code + payload;
        int sum = 0;
        for (int i = 0; i < body.length(); i += 2) {
            sum += Integer.parseInt(body.substring(i, i + 2), 16);
        }
        return String.format("MCU+PAS+%04X%02X%s&", 3 + payload.length() / 2, sum & 0xff, body);
    }

    private static final Pattern EQ = Pattern.compile("MCU\\+PAS\\+EQ:(mode|bass|treble):(-?\\d+)&");

    /**
     * The EQ on its MCU, kept as settings "EQ:mode", "EQ:bass" and "EQ:treble" (Normal, 001, and
     * the middle of bass and treble, 5, until set): "MCU+PAS+EQ:bass:3&" sets one; "MCU+PAS+EQGet&"
     * is answered with the three, a frame each ("MCU+PAS+EQ:mode:001&", as EqCommands parses
     * them); null for the rest.
     */
    private synchronized String eq(String command) {
        Matcher m = EQ.matcher(command);
        if (m.matches()) {
            settings.put("EQ:" + m.group(1), m.group(2));
        }
        if (!command.equals("MCU+PAS+EQGet&")) {
            return null;
        }
        return "MCU+PAS+EQ:mode:" + settings.getOrDefault("EQ:mode", "001") + "&\nMCU+PAS+EQ:bass:"
                + settings.getOrDefault("EQ:bass", "5") + "&\nMCU+PAS+EQ:treble:" + settings.getOrDefault("EQ:treble", "5") + "&";
    }

    private void onDatagram(String message, InetSocketAddress from) {
        upnp.onDatagram(message, from);
    }

    void multicast(String datagram) {
        SsdpLoopback.Member m = ssdp;
        if (m != null) {
            m.multicast(datagram);
        }
    }

    void send(String datagram, InetSocketAddress to) {
        SsdpLoopback.Member m = ssdp;
        if (m != null) {
            m.send(datagram, to);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** A loopback address of this speaker's own, away from 127.0.0.1. */
    private static InetAddress pickAddress() {
        try {
            synchronized (RANDOM) {
                return InetAddress.getByAddress(new byte[]{127, (byte) (1 + RANDOM.nextInt(250)), (byte) RANDOM.nextInt(256),
                        (byte) (2 + RANDOM.nextInt(250))});
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An HTTP answer, and what to do once it is sent (an event after SUBSCRIBE). */
    static final class Reply {
        final int status;
        final String body;
        final Map<String, String> headers = new LinkedHashMap<>();
        Runnable after;

        Reply(int status, String body) {
            this.status = status;
            this.body = body == null ? "" : body;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
