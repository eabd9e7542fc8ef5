// Stands in for Login with Amazon, the sign-in service through which a speaker's Alexa is linked
// (not rebuilt: a plain stand-in that lets the app's code run). One account is signed in: its
// authorize page (/ap/oa) hands the browser back to the client's redirect_uri with a one-time
// code, and its token endpoint (/auth/o2/token, authorization_code grant) trades that code, for
// the client and redirect address it was issued to, for an access and a refresh token. The app
// reaches it through AmazonLoginApi.LWA_HOST and LWA_TOKEN_URL; it listens on loopback.
package com.standin.lwa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LwaStandIn {

    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** The tokens handed out, newest last. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private HttpServer http;

    public LwaStandIn start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/ap/oa", this::authorize);
        http.createContext("/auth/o2/token", this::token);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Its address, as AmazonLoginApi.LWA_HOST takes it. */
    public String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String tokenUrl() {
        return host() + "/auth/o2/token";
    }

    /** The account signs in and allows the client: back to redirect_uri with a code and the scope. */
    private void authorize(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String redirect = q.getOrDefault("redirect_uri", "");
        if (q.getOrDefault("client_id", "").isEmpty() || redirect.isEmpty() || !"code".equals(q.get("response_type"))) {
            reply(ex, 400, "{\"error\":\"invalid_request\"}");
            return;
        }
        String code = "ANcode" + UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new String[]{q.get("client_id"), redirect});
        ex.getResponseHeaders().add("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + "&scope=" + URLEncoder.encode(q.getOrDefault("scope", ""), "UTF-8"));
        reply(ex, 302, "");
    }

    /** A code is good once, for the client and redirect address it was issued to. */
    private void token(HttpExchange ex) throws IOException {
        Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String[] issued = codes.remove(f.getOrDefault("code", ""));
        if (!"authorization_code".equals(f.get("grant_type")) || issued == null || !issued[0].equals(f.get("client_id"))
                || !issued[1].equals(f.get("redirect_uri")) || f.getOrDefault("client_secret", "").isEmpty()) {
            reply(ex, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        // no '|' as in Amazon's: the speaker stand-in's HTTP server takes no raw '|' in a request line
        String access = "Atza." + UUID.randomUUID();
        String refresh = "Atzr." + UUID.randomUUID();
        tokens.put(access, refresh);
        reply(ex, 200, "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh
                + "\",\"token_type\":\"bearer\",\"expires_in\":3600}");
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }
}
