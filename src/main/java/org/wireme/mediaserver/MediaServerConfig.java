/*
 * Serves the files of shared songs over plain HTTP on a fixed port so a speaker can stream them.
 * start binds the port, passes it to MediaServerUtil and runs a daemon acceptor thread that hands
 * each connection to a cached thread pool. serve parses one GET or HEAD request, maps its path to
 * a MediaServerNode through MediaServerRegistry and sends the whole file or one byte range.
 * enabled returns to false when the acceptor ends, which lets a later start bind again.
 */
package org.wireme.mediaserver;

import com.galsaza.utils.device.MediaServerUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The phone's media server: an HTTP server on {@link #port} that sends the speaker the file of
 * each shared song, asked for as "/" + its local_id (playUri is "http://##:" + port + "/" +
 * local_id, "##" standing for the phone's address). Started once, when a speaker first plays from
 * the phone.
 */
public final class MediaServerConfig {

    public static final int port = 8192;
    /** What follows "http://##:" in the URLs the server gives out. */
    public static final String serverAddress = String.valueOf(port);

    /** True once the server was asked to start. */
    public static volatile boolean started = false;
    /** True while the server accepts requests. */
    public static volatile boolean enabled = false;

    private static ServerSocket serverSocket;
    /**
     * Each connection runs on a pool thread; idle threads are reused.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private MediaServerConfig() {
    }

    /** Reads the phone's songs (and registers them for sharing) off the calling thread. */
    public static void init() {
        // Only loads the MediaSearch song list on a pool thread; no socket is opened.
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                MediaSearch.allSongs();
            }
        });
    }

    /**
     * started is set even if binding fails; while enabled is true a repeat call returns at once,
     * and after a failed bind enabled stays false so a later call tries again.
     */
    public static synchronized void start() {
        started = true;
        if (enabled) {
            return;
        }
        try {
            serverSocket = new ServerSocket(port);
            enabled = true;
            MediaServerUtil.INSTANCE.syncMediaServerPort(port);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // A final local, so the acceptor keeps the socket it was started with.
        final ServerSocket socket = serverSocket;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                MediaSearch.allSongs();
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        WORKERS.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        });
                    } catch (IOException e) {
                        // Closing the socket, or any other accept failure, ends the loop and
                        // clears enabled below.
                        break;
                    }
                }
                enabled = false;
            }
        }, "MediaServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Answers one GET or HEAD request: the whole file, or the byte range asked for. */
    private static void serve(Socket client) {
        // The socket closes when serve returns; every reply says Connection: close.
        try (Socket s = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = s.getOutputStream();
            String requestLine = in.readLine();
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String range = null;
            String line;
            // All headers are consumed; Range is matched case-insensitively and the last one wins.
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase(Locale.US).startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            // Anything but GET or HEAD, or a request line without a path, gets 405.
            if (parts.length < 2 || !("GET".equals(parts[0]) || "HEAD".equals(parts[0]))) {
                writeStatus(out, "405 Method Not Allowed");
                return;
            }
            // The query and the leading slash are dropped and the rest URL-decoded: "/123%34?x=1"
            // becomes id "1234".
            String path = parts[1];
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            String id = URLDecoder.decode(path.startsWith("/") ? path.substring(1) : path, "UTF-8");
            MediaServerNode node = MediaServerRegistry.get(id);
            // 404 when the id is unknown, the node has no file (as for the root container) or the
            // path is not a regular file.
            File file = node == null || node.filePath == null ? null : new File(node.filePath);
            if (file == null || !file.isFile()) {
                writeStatus(out, "404 Not Found");
                return;
            }
            // Without a Range the whole file goes out, 0 to length - 1; an empty file gives
            // Content-Length 0.
            long length = file.length();
            long from = 0;
            long to = length - 1;
            boolean partial = false;
            if (range != null && range.startsWith("bytes=")) {
                // Limit -1 keeps a trailing empty part, so "500-" splits as ["500", ""]. With
                // length 1000: "bytes=100-199" gives 100-199, "bytes=500-" gives 500-999,
                // "bytes=-300" gives 700-999, and an end past the file is clipped to 999.
                String[] bounds = range.substring(6).split("-", -1);
                try {
                    if (!bounds[0].isEmpty()) {
                        from = Long.parseLong(bounds[0].trim());
                        if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                            to = Math.min(to, Long.parseLong(bounds[1].trim()));
                        }
                    } else if (bounds.length > 1) {
                        from = Math.max(0, length - Long.parseLong(bounds[1].trim()));
                    }
                    partial = true;
                } catch (NumberFormatException ignored) {
                }
                // A start past the end, e.g. "bytes=2000-" on 1000 bytes, gives 416 with the full
                // length in Content-Range.
                if (from > to) {
                    out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    return;
                }
            }
            StringBuilder head = new StringBuilder();
            head.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            head.append("Content-Type: ").append(mimeOf(file.getName())).append("\r\n");
            head.append("Accept-Ranges: bytes\r\n");
            // Both ends count: 100-199 is 100 bytes.
            head.append("Content-Length: ").append(to - from + 1).append("\r\n");
            if (partial) {
                head.append("Content-Range: bytes ").append(from).append('-').append(to).append('/').append(length).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if ("GET".equals(parts[0])) {
                try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                    raf.seek(from);
                    byte[] buffer = new byte[64 * 1024];
                    long left = to - from + 1;
                    while (left > 0) {
                        // Each read asks for at most 64 KiB or what is left, so the value fits the
                        // int cast; a file that ends early stops the loop.
                        int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (n < 0) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        left -= n;
                    }
                }
            }
            out.flush();
        } catch (IOException e) {
            // the speaker closed the connection (seek or stop)
        }
    }

    /**
     * Status-only replies carry an empty body and close the connection.
     */
    private static void writeStatus(OutputStream out, String status) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static String mimeOf(String name) {
        // The text after the last dot, lower-cased: "Song.MP3" gives "mp3"; a name without a dot
        // is taken whole.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "mp3": return "audio/mpeg";
            case "flac": return "audio/flac";
            case "m4a": case "mp4": case "aac": return "audio/mp4";
            case "wav": return "audio/wav";
            case "ogg": return "audio/ogg";
            case "wma": return "audio/x-ms-wma";
            case "ape": return "audio/ape";
            case "aiff": return "audio/aiff";
            default: return "application/octet-stream";
        }
    }
}
