// Part of the speaker stand-in (SpeakerStandIn): the speaker's Bluetooth, which this machine lacks
// (there is no radio): its transmitter to audio sinks (its service, getbtstatus / startbtserver;
// a discovery, startbtdiscovery / getbtdiscoveryresult / clearbtdiscoveryresult; the connect of a
// sink, connectbta2dpsynk / getbtpairstatus / disconnectbta2dpsynk; its history, getbthistory /
// delbthistory) and its search for a Bluetooth remote control and the remote's pairing
// (startblescan / getblediscoveryresult, blehidpair, getblehidstatus). The devices within its reach
// are those that a test names in the setting "bluetooth", a json list of {"name", "ad", "role"}
// with role "Audio Sink" or "Remote" (none by default). A discovery finds the sinks at once and
// reports itself running (scan_status 1) at its first result, then finished (4). A sink that it
// connects joins its history, connected (the others there disconnected); disconnect and forget
// change that; a remote that it pairs reports connected.
package com.standin.speaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StandInBluetooth {

    private final SpeakerStandIn speaker;
    /** Its service (BT_Status: 0 stopped, 3 started) and the server that startbtserver named. */
    private int status;
    private int server;
    /** The sinks it connected, in order: name, ad, ct (1 connected), role. */
    private final List<JSONObject> history = new ArrayList<>();
    /** The discovery's results read since it started: -1 none started (or cleared). */
    private int discoveryReads = -1;
    /** The pairing of the last connect (BT_PairStatus: 0 none, 2 paired, 3 failed). */
    private int pair;
    /** A remote search was started (startblescan); the remote it paired, or null. */
    private boolean bleScan;
    private JSONObject remote;

    StandInBluetooth(SpeakerStandIn speaker) {
        this.speaker = speaker;
    }

    /** The answer to a Bluetooth command, or null for another command; under the speaker's lock. */
    String answer(String name, String value) throws JSONException {
        switch (name) {
            case "getbtstatus":
                return new JSONObject().put("status", status).put("server", server).toString();
            case "startbtserver":
                status = 3;
                server = Integer.parseInt(value);
                return "OK";
            case "stopbtserver":
                status = 0;
                return "OK";
            case "getbthistory":
                return list(history).toString();
            case "startbtdiscovery":
                discoveryReads = 0;
                return "OK";
            case "clearbtdiscoveryresult":
                discoveryReads = -1;
                return "OK";
            case "getbtdiscoveryresult":
                List<JSONObject> found = discoveryReads < 0 ? new ArrayList<>() : inReach("Audio Sink");
                for (JSONObject sink : found) {
                    JSONObject known = known(sink.getString("ad"));
                    sink.put("ct", known == null ? 0 : known.getInt("ct"));
                }
                return list(found).put("scan_status", discoveryReads < 0 ? 0 : discoveryReads++ == 0 ? 1 : 4).toString();
            case "connectbta2dpsynk":
                pair = 3;
                for (JSONObject sink : inReach("Audio Sink")) {
                    if (sink.getString("ad").equals(value)) {
                        pair = 2;
                        for (JSONObject other : history) {
                            other.put("ct", 0);
                        }
                        if (known(value) == null) {
                            history.add(sink);
                        }
                        known(value).put("ct", 1);
                    }
                }
                return "OK";
            case "getbtpairstatus":
                return new JSONObject().put("result", pair).toString();
            case "disconnectbta2dpsynk":
            case "delbthistory":
                JSONObject sink = known(value);
                if (sink != null) {
                    pair = sink.getInt("ct") == 1 ? 0 : pair;
                    sink.put("ct", 0);
                    if (name.equals("delbthistory")) {
                        history.remove(sink);
                    }
                }
                return "OK";
            case "startblescan":
                bleScan = true;
                return "OK";
            case "getblediscoveryresult":
                JSONArray remotes = new JSONArray();
                for (JSONObject r : bleScan ? inReach("Remote") : new ArrayList<JSONObject>()) {
                    remotes.put(new JSONObject().put("ad", r.getString("ad")).put("name", r.getString("name")));
                }
                return new JSONObject().put("num", remotes.length()).put("list", remotes).toString();
            case "blehidpair":
                // {"timeout": 30, "name": ...}: the remote of that name within its reach
                JSONObject asked = new JSONObject(value);
                for (JSONObject r : inReach("Remote")) {
                    if (r.getString("name").equals(asked.optString("name"))) {
                        remote = r;
                        return "OK";
                    }
                }
                return "failed";
            case "getblehidstatus":
                return remote == null ? "{\"status\":\"unbound\"}" : new JSONObject().put("status", "connected")
                        .put("name", remote.getString("name")).put("mac", remote.getString("ad")).toString();
            default:
                return null;
        }
    }

    /** The devices within its reach of that role (new objects each time), from the setting "bluetooth". */
    private List<JSONObject> inReach(String role) throws JSONException {
        JSONArray all = new JSONArray(speaker.settings.getOrDefault("bluetooth", "[]"));
        List<JSONObject> devices = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject d = new JSONObject(all.getJSONObject(i).toString());
            if (role.equals(d.optString("role"))) {
                devices.add(d);
            }
        }
        return devices;
    }

    /** The sink of that address in its history, or null. */
    private JSONObject known(String ad) throws JSONException {
        for (JSONObject d : history) {
            if (d.getString("ad").equals(ad)) {
                return d;
            }
        }
        return null;
    }

    /** A list as the speaker reports one: {"num": n, "list": [...]}. */
    private static JSONObject list(List<JSONObject> devices) throws JSONException {
        return new JSONObject().put("num", devices.size()).put("list", new JSONArray(devices));
    }
}
