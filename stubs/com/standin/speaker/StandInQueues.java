// Part of the speaker stand-in (SpeakerStandIn): the maker's PlayQueue and MediaManager services.
// The speaker keeps named queues (the PlayList xml that the app sends: ListName, ListInfo, Tracks
// of TrackN with URL, Metadata, Id, Source), plays one of them, keeps the preset keys (KeyList)
// and the music services signed in through it (UserLogin, whose Result is the account as json:
// msg "not login" with the service's sign-in details, or "Auto_Define" with the user's name; for
// Amazon Music, "Prime", the account that the app hands it with setPrimeToken).
package com.standin.speaker;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.standin.speaker.SpeakerStandIn.Queue;
import com.standin.speaker.SpeakerStandIn.Track;

final class StandInQueues {

    private StandInQueues() {
    }

    /** The outputs of a PlayQueue or MediaManager action (out filled), or null to refuse it. Called holding the speaker's lock. */
    static Map<String, String> run(SpeakerStandIn s, String action, Map<String, String> in, Map<String, String> out) {
        switch (action) {
            case "BrowseQueue": {
                String name = in.getOrDefault("QueueName", "");
                if ("TotalQueue".equals(name)) {
                    out.put("QueueContext", totalQueue(s));
                } else if ("KeyMappingQueue".equals(name)) {
                    out.put("QueueContext", s.keyMapping);
                } else {
                    Queue q = s.queues.get("CurrentQueue".equals(name) ? s.current : name);
                    if (q == null) {
                        return null;
                    }
                    out.put("QueueContext", xml(q, q.name.equals(s.current) ? s.index : 0));
                }
                break;
            }
            case "CreateQueue":
            case "BackUpQueue":
            case "ReplaceQueue": {
                Queue q = parse(in.get("QueueContext"));
                if (q == null) {
                    return null;
                }
                if ("Douban".equals(q.name) && !q.info.getOrDefault("Login_username", "").isEmpty()) {
                    // the Douban list with an account in it: the speaker signs in to Douban FM (here any name and
                    // password) and reports how it went in MarkSearch (1 signed in, 3 wrong name or password)
                    boolean ok = !q.info.getOrDefault("Login_password", "").isEmpty();
                    q.info.put("MarkSearch", ok ? "1" : "3");
                    if (ok) {
                        s.logins.put(q.name, q.info.get("Login_username"));
                    }
                }
                Queue old = s.queues.put(q.name, q);
                if ("CreateQueue".equals(action) && old == null && s.queues.size() > 30) {
                    s.queues.remove(s.queues.keySet().iterator().next());
                }
                String start = q.info.getOrDefault("StartPlayIndex", "");
                if ("CreateQueue".equals(action) && start.matches("[1-9][0-9]{0,5}")) {
                    // a list that says where to start (StartPlayIndex): the speaker plays it from there by itself
                    play(s, q.name, Integer.parseInt(start));
                } else if (q.name.equals(s.current)) {
                    s.index = Math.max(1, Math.min(s.index, q.tracks.size()));
                    s.changed();
                }
                break;
            }
            case "AppendTracksInQueue":
            case "AppendTracksInQueueEx": {
                Queue add = parse(in.get("QueueContext"));
                if (add == null) {
                    return null;
                }
                Queue q = s.queues.get(add.name);
                if (q == null) {
                    s.queues.put(add.name, add);
                } else {
                    if (q.loaded && !add.tracks.isEmpty()) {
                        // the app's own tracks take the place of those the speaker loaded from the list's address
                        q.tracks.clear();
                        q.loaded = false;
                    }
                    boolean waiting = q.name.equals(s.current) && q.tracks.isEmpty();
                    q.tracks.addAll(add.tracks);
                    if (waiting && !q.tracks.isEmpty()) {
                        // the queue it was told to play has its tracks now: the track it was asked for
                        s.playQueue(q.name, s.index <= q.tracks.size() ? s.index : 1);
                    }
                }
                break;
            }
            case "DeleteQueue":
                // the app deletes an alarm by its name (clock_n), the name of its queue too
                s.queues.remove(in.getOrDefault("QueueName", ""));
                s.alarms.remove(in.getOrDefault("QueueName", ""));
                break;
            case "PlayQueueWithIndex": {
                // 0, as the app sends for a queue that it builds from the chosen track on: its first
                int index = Math.max(1, Integer.parseInt(in.get("Index")));
                if (!play(s, in.getOrDefault("QueueName", ""), index)) {
                    return null;
                }
                break;
            }
            case "RemoveTracksInQueue": {
                String name = in.getOrDefault("QueueName", "");
                Queue q = s.queues.get("CurrentQueue".equals(name) ? s.current : name);
                int from = Integer.parseInt(in.get("RangStart"));
                int to = Integer.parseInt(in.get("RangEnd"));
                if (q == null || from < 1 || to < from || from > q.tracks.size()) {
                    return null;
                }
                to = Math.min(to, q.tracks.size());
                q.tracks.subList(from - 1, to).clear();
                if (q.name.equals(s.current)) {
                    if (s.index > to) {
                        s.index -= to - from + 1;
                    } else if (s.index >= from) {
                        s.index = Math.max(1, Math.min(from, q.tracks.size()));
                        s.position = 0;
                    }
                    if (q.tracks.isEmpty()) {
                        s.state = "STOPPED";
                    }
                    s.changed();
                }
                break;
            }
            case "SetQueueLoopMode":
                s.setLoopMode(Integer.parseInt(in.get("LoopMode")));
                break;
            case "GetQueueLoopMode":
                out.put("LoopMode", String.valueOf(s.loopMode));
                break;
            case "GetQueueIndex": {
                String name = in.getOrDefault("QueueName", "");
                boolean current = name.isEmpty() || "CurrentQueue".equals(name) || name.equals(s.current);
                out.put("CurrentIndex", String.valueOf(current ? s.index : 0));
                out.put("CurrentPage", "0");
                break;
            }
            case "GetKeyMapping":
                out.put("QueueContext", s.keyMapping);
                break;
            case "SetKeyMapping":
                if (in.get("QueueContext") == null || !in.get("QueueContext").contains("KeyList")) {
                    return null;
                }
                s.keyMapping = in.get("QueueContext");
                break;
            case "SetSpotifyPreset": {
                int key = Integer.parseInt(in.get("KeyIndex"));
                Queue q = s.queues.get(s.current);
                if (key < 1 || q == null) {
                    return null;
                }
                out.put("Result", q.name);
                break;
            }
            case "UserLogin": {
                String service = in.getOrDefault("QueueName", "");
                String user = in.get("UserName");
                if (user != null && !user.isEmpty()) {
                    s.logins.put(service, user);
                } else if (in.get("PassWord") != null && !in.get("PassWord").isEmpty() && s.logins.containsKey(service)) {
                    s.settings.put(service + ".setting", in.get("PassWord"));
                } else if (user != null && in.get("PassWord") != null && !in.get("PassWord").isEmpty() && s.accounts.containsKey(service)
                        && !("Tidal".equals(service) && "2".equals(in.get("PassWord")))) {
                    // a sign-in with a code alone (an empty name): the account that the service gives for it
                    // (TIDAL's "2" is no code: the app asks with it for the account that the speaker holds)
                    java.util.regex.Matcher name = java.util.regex.Pattern.compile("\"(?:userName|showName)\":\"([^\"]*)\"")
                            .matcher(s.accounts.get(service));
                    s.logins.put(service, name.find() ? name.group(1) : service);
                } else if (in.get("Default") != null && !in.get("Default").isEmpty()) {
                    s.settings.put(service + ".default", in.get("Default"));
                }
                String signedIn = s.logins.get(service);
                if ("ALEXA".equals(service)) {
                    // the voice service: signed in once the app has handed it Amazon's tokens
                    out.put("Result", "{\"msg\":\"" + (s.settings.containsKey("AmazonAccessToken") ? "login" : "not login") + "\"}");
                    break;
                }
                if ("Prime".equals(service) && s.settings.containsKey("PrimeToken")) {
                    // Amazon Music: the account that the app handed it last (setPrimeToken:username=…:token=…:refreshToken=…:expires_in=…)
                    Map<String, String> a = new LinkedHashMap<>();
                    for (String part : s.settings.get("PrimeToken").split(":")) {
                        String[] kv = part.split("=", 2);
                        a.put(kv[0], kv.length > 1 ? kv[1] : "");
                    }
                    out.put("Result", "{\"msg\":\"Auto_Define\",\"username\":\"" + Xml.json(a.getOrDefault("username", "")) + "\",\"token\":\""
                            + Xml.json(a.getOrDefault("token", "")) + "\",\"refresh_token\":\"" + Xml.json(a.getOrDefault("refreshToken", ""))
                            + "\",\"expires_in\":" + a.getOrDefault("expires_in", "0") + "}");
                    break;
                }
                // not signed in: the service's sign-in details that the speaker holds (setting "<service>.signIn")
                out.put("Result", signedIn == null ? "{\"msg\":\"not login\"" + (s.settings.containsKey(service + ".signIn")
                        ? "," + s.settings.get(service + ".signIn") : "") + "}"
                        : "{\"msg\":\"Auto_Define\",\"user_name\":\"" + Xml.json(signedIn) + "\",\"username\":\"" + Xml.json(signedIn)
                        + "\",\"name\":\"" + Xml.json(signedIn) + "\",\"source\":\"" + Xml.json(service)
                        // what the service gave the speaker for that account (by default a session; Tidal's with its token)
                        + "\"," + s.accounts.getOrDefault(service, "\"sessionId\":\""
                                + java.util.UUID.nameUUIDFromBytes((service + "/" + signedIn).getBytes()) + "\"" + ("Tidal".equals(service)
                                ? ",\"access_token\":\"" + java.util.UUID.nameUUIDFromBytes(("token/" + signedIn).getBytes()) + "\"" : "")) + "}");
                break;
            }
            case "UserLogout": {
                String service = in.getOrDefault("QueueName", "");
                // Amazon Music's account is the one that setPrimeToken gave it
                boolean prime = "Prime".equals(service) && s.settings.remove("PrimeToken") != null;
                out.put("Result", s.logins.remove(service) == null && !prime ? "not login" : "OK");
                break;
            }
            case "SetQueuePolicy":
                s.settings.put("QueuePolicy", in.get("QueuePolicy"));
                break;
            case "SetSongsRecord":
                s.settings.put("SongsRecord." + in.get("RecordType"), in.get("QueueContext"));
                break;
            case "SetMediaServerInfo":
                s.mediaServer.put("port", in.get("MediaServerPort"));
                out.put("Result", "OK");
                break;
            case "GetMediaDiskInfo":
                out.put("Result", "{\"num\":0,\"disks\":[]}");
                break;
            default:
                return null;
        }
        return out;
    }

    /**
     * Plays the queue from that track. A list that the app gave no tracks but its service's address
     * (SearchUrl) is loaded from there first, as the speaker does with its account; here only from
     * this machine (the tests' fakes of the services). A SearchUrl that is the id of an item of the
     * service's catalogue (a Calm Radio channel) is looked up there, at the address of the speaker's
     * setting "<source>.catalogue" (the service's host, that the speaker knows).
     */
    static boolean play(SpeakerStandIn s, String name, int index) {
        Queue q = s.queues.get(name);
        String url = q == null ? "" : q.info.getOrDefault("SearchUrl", "");
        String id = q == null || url.isEmpty() || url.matches("https?://.*") ? "" : url;
        url = id.isEmpty() ? url : s.settings.getOrDefault(q.info.getOrDefault("SourceName", "") + ".catalogue", "");
        // the app's tracks begin at RealIndex of the list: those before them are loaded from there too
        int real = q == null ? 1 : Integer.parseInt("0" + q.info.getOrDefault("RealIndex", "").replaceAll("\\D", ""));
        if (q != null) {
            // a track with neither url nor title (the app's empty placeholder, as for a Deezer mix) is no track
            q.tracks.removeIf(t -> t.url.isEmpty() && t.title.isEmpty());
        }
        if (q != null && (q.tracks.isEmpty() || real > 1) && url.matches("https?://(localhost|127\\.[0-9.]+)[:/].*")) {
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                String body = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).trim();
                List<Track> found = new java.util.ArrayList<>();
                List<Track> other = new java.util.ArrayList<>();
                tracks(amazon(body.startsWith("[") ? new org.json.JSONArray(body) : new org.json.JSONObject(body), url.replaceAll("\\?.*", "")), "", url, found, other);
                found.addAll(found.isEmpty() ? other : List.of());
                found.removeIf(t -> !id.isEmpty() && !id.equals(Xml.text(t.metadata, "song:id")));
                q.loaded = q.tracks.isEmpty() && !found.isEmpty();
                int before = q.tracks.size();
                q.tracks.addAll(0, q.tracks.isEmpty() ? found : found.subList(0, Math.min(found.size(), real - 1)));
                // an index before RealIndex counts the app's tracks (Amazon's StartPlayIndex 1): still that track
                index += index < real && before > 0 ? q.tracks.size() - before : 0;
                q.info.computeIfPresent("RealIndex", (k, v) -> "1");
            } catch (Exception e) {
                // an address that doesn't answer with a list: nothing to play
            }
        }
        return s.playQueue(name, index);
    }

    /**
     * Amazon Music's list as rows: the items ("#id" in itemDescriptions) of the node that "result" names, each
     * with its itemLabel as title and its playable's self (its path) joined to the list's address as url; any
     * other answer as it is.
     */
    private static Object amazon(Object json, String base) throws org.json.JSONException {
        org.json.JSONObject root = json instanceof org.json.JSONObject ? (org.json.JSONObject) json : new org.json.JSONObject();
        java.util.function.BiFunction<String, String, org.json.JSONObject> ref = (table, id) -> root.optJSONObject(table) == null ? null
                : root.optJSONObject(table).optJSONObject(id.replaceFirst(".*#", ""));
        org.json.JSONObject node = ref.apply("navigationNodeDescriptions", root.optString("result"));
        org.json.JSONArray items = node == null ? null : node.optJSONArray("items");
        if (items == null) {
            return json;
        }
        org.json.JSONArray rows = new org.json.JSONArray();
        for (int i = 0; i < items.length(); i++) {
            org.json.JSONObject item = ref.apply("itemDescriptions", items.optString(i));
            org.json.JSONObject playable = item == null ? null : ref.apply("playables", item.optString("playable"));
            if (playable != null) {
                rows.put(item.put("title", item.optString("itemLabel")).put("url", base + (base.endsWith("/") ? "" : "/") + playable.optString("self").replaceAll("#.*", "")));
            }
        }
        return rows;
    }

    /**
     * The tracks of a service's answer: the rows (objects with a title or name) of its list, the one
     * under a key naming tracks where there are several (a search's albums and tracks).
     */
    private static void tracks(Object json, String key, String url, List<Track> found, List<Track> other) {
        if (json instanceof org.json.JSONArray) {
            org.json.JSONArray a = (org.json.JSONArray) json;
            List<Track> rows = new java.util.ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                org.json.JSONObject o = a.optJSONObject(i);
                // a row that wraps its track in "item" (a user's favourites, a playlist's items)
                o = o != null && o.optJSONObject("item") != null ? o.optJSONObject("item") : o;
                String title = o == null ? "" : o.optString("title", o.optString("name", ""));
                if (!title.isEmpty()) {
                    org.json.JSONObject by = o.optJSONObject(o.has("performer") ? "performer" : o.has("user") ? "user" : "artist");
                    String artist = by == null ? o.optString("artist", "") : by.optString("name", by.optString("username", by.optString("title", "")));
                    String id = o.optString("id", o.optString("urn", String.valueOf(i + 1)));
                    // what the row says of its album and artist, as the speaker's metadata carries them
                    org.json.JSONObject on = o.optJSONObject("album");
                    rows.add(Track.of(title, artist, on == null ? "" : on.optString("title", on.optString("name", "")), 0, o.optString("url", url + "#" + id),
                            o.has("id") || o.has("urn") ? id : "", on == null ? "" : on.optString("id", ""), by == null ? "" : by.optString("id", by.optString("urn", ""))));
                }
            }
            List<Track> to = key.toLowerCase().contains("track") ? found : other;
            if (to.isEmpty()) {
                to.addAll(rows);
            }
        } else if (json instanceof org.json.JSONObject) {
            org.json.JSONObject o = (org.json.JSONObject) json;
            for (java.util.Iterator<String> k = o.keys(); k.hasNext(); ) {
                String name = k.next();
                tracks(o.opt(name), name.toLowerCase().contains("track") ? name : key, url, found, other);
            }
        }
    }

    /** A queue from a PlayList xml; null when it has no ListName. */
    static Queue parse(String playList) {
        String name = Xml.text(playList, "ListName");
        if (name.isEmpty()) {
            return null;
        }
        Queue q = new Queue(name);
        for (Map.Entry<String, String> e : Xml.children(Xml.raw(playList, "ListInfo")).entrySet()) {
            q.info.put(e.getKey(), Xml.unescape(e.getValue().trim()));
        }
        List<String> tracks = Xml.numbered(Xml.raw(playList, "Tracks"), "Track");
        for (String t : tracks) {
            q.tracks.add(new Track(Xml.text(t, "URL"), Xml.text(t, "Metadata"), Xml.text(t, "Id"), Xml.text(t, "Source")));
        }
        return q;
    }

    /** The PlayList xml of a queue (index > 0: the one that plays, at that track). */
    static String xml(Queue q, int index) {
        Map<String, String> info = new LinkedHashMap<>(q.info);
        info.put("TrackNumber", String.valueOf(q.tracks.size()));
        if (index > 0) {
            info.put("LastPlayIndex", String.valueOf(index));
        }
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\"?><PlayList><ListName>").append(Xml.escape(q.name))
                .append("</ListName><ListInfo>");
        for (Map.Entry<String, String> e : info.entrySet()) {
            x.append('<').append(e.getKey()).append('>').append(Xml.escape(e.getValue())).append("</").append(e.getKey()).append('>');
        }
        x.append("</ListInfo><Tracks>");
        for (int i = 0; i < q.tracks.size(); i++) {
            Track t = q.tracks.get(i);
            x.append("<Track").append(i + 1).append("><URL>").append(Xml.escape(t.url)).append("</URL><Metadata>")
                    .append(Xml.escape(t.metadata)).append("</Metadata><Id>").append(Xml.escape(t.id)).append("</Id><Source>")
                    .append(Xml.escape(t.source)).append("</Source></Track").append(i + 1).append('>');
        }
        return x.append("</Tracks></PlayList>").toString();
    }

    /** Every queue the speaker keeps, as TotalQueue: PlayListN with its name and list fields. */
    private static String totalQueue(SpeakerStandIn s) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\"?><TotalQueue>");
        int n = 0;
        for (Queue q : s.queues.values()) {
            n++;
            x.append("<PlayList").append(n).append("><ListName>").append(Xml.escape(q.name)).append("</ListName><ListInfo>");
            Map<String, String> info = new LinkedHashMap<>(q.info);
            info.put("TrackNumber", String.valueOf(q.tracks.size()));
            for (Map.Entry<String, String> e : info.entrySet()) {
                x.append('<').append(e.getKey()).append('>').append(Xml.escape(e.getValue())).append("</").append(e.getKey()).append('>');
            }
            x.append("</ListInfo></PlayList").append(n).append('>');
        }
        return x.append("</TotalQueue>").toString();
    }
}
