// Part of the speaker stand-in (SpeakerStandIn): its port 80, in front of its HTTP server. A
// speaker's web server takes a request line with characters that java.net.URI refuses (the json
// that a command such as blehidpair:{"timeout":30,...} carries as it is, its braces unescaped);
// the JDK's HttpServer answers those 400 before any handler sees them. So each connection to the
// speaker's port 80 comes here: its request line gets those characters percent-encoded (the API
// decodes them back), and the request goes on to the HttpServer on a port of its own and its
// answer back, one request a connection (Connection: close, both ways).
package com.standin.speaker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

final class HttpFront {

    private HttpFront() {
    }

    /** Takes the connections to front until it closes, each one on to the server at to. */
    static void accept(ServerSocket front, InetSocketAddress to, ExecutorService executor) {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                executor.execute(() -> relay(client, to, executor));
            } catch (IOException e) {
                // the stand-in stops
            }
        }
    }

    private static void relay(Socket in, InetSocketAddress to, ExecutorService executor) {
        try (Socket client = in; Socket server = new Socket(to.getAddress(), to.getPort())) {
            String[] request = head(client.getInputStream());
            if (request.length == 0) {
                return;
            }
            int from = request[0].indexOf(' ') + 1;
            int end = Math.max(from, request[0].lastIndexOf(' '));
            StringBuilder target = new StringBuilder();
            for (char c : request[0].substring(from, end).toCharArray()) {
                target.append(c > 0x7e || c <= ' ' || "{}|\\^`\"<>".indexOf(c) >= 0 ? String.format("%%%02X", (int) c & 0xff) : c);
            }
            request[0] = request[0].substring(0, from) + target + request[0].substring(end);
            write(request, server.getOutputStream());
            // the request's body, as it comes
            executor.execute(() -> pipe(client, server));
            write(head(server.getInputStream()), client.getOutputStream());
            server.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            // either side closed
        }
    }

    /** The head of a request or answer, up to its empty line: its lines. */
    private static String[] head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int b, last = 0; last != 0x0d0a0d0a && (b = in.read()) >= 0; last = last << 8 | b) {
            head.write(b);
        }
        String text = head.toString(StandardCharsets.ISO_8859_1);
        return text.isEmpty() ? new String[0] : text.split("\r\n");
    }

    /** Writes a head with Connection: close in place of its own Connection header. */
    private static void write(String[] head, OutputStream out) throws IOException {
        StringBuilder text = new StringBuilder();
        for (String line : head) {
            if (!line.regionMatches(true, 0, "Connection:", 0, 11)) {
                text.append(line).append("\r\n");
            }
        }
        out.write(text.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // closed
        }
    }
}
