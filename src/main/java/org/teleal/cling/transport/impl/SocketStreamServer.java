/*
 * Runs a minimal HTTP/1.1 listener for the UPnP stack. init binds a ServerSocket on a port the OS
 * picks, run accepts connections until stop closes that socket, and each accepted socket goes to
 * the router wrapped in a SocketUpnpStream. That stream reads one request line, the headers and a
 * Content-Length body, builds a StreamRequestMessage, lets process produce the response and writes
 * it back before the socket closes. init must come before run, because run reads the socket field
 * once and returns at once if it is null.
 */
package org.teleal.cling.transport.impl;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.jupnp.model.message.Connection;
import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.model.message.UpnpHeaders;
import org.jupnp.model.message.UpnpMessage;
import org.jupnp.model.message.UpnpRequest;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.transport.Router;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.StreamServer;
import org.jupnp.transport.spi.StreamServerConfiguration;
import org.jupnp.transport.spi.UpnpStream;

/**
 * The small HTTP server the speakers send their events to (GENA NOTIFY to the callback address of
 * a subscription): it takes one request a connection, hands it to the UPnP stack and writes its
 * answer back.
 */
public class SocketStreamServer implements StreamServer<StreamServerConfiguration> {

    /**
     * Listen port 0 asks the OS for any free port; getPort reports the one actually bound.
     */
    private final StreamServerConfiguration configuration = new StreamServerConfiguration() {
        @Override
        public int getListenPort() {
            return 0;
        }
    };

    /**
     * Volatile because run and getPort read it on other threads than init and stop; it is null
     * before init and after stop.
     */
    private volatile ServerSocket serverSocket;

    private volatile Router router;

    /**
     * Stores the router before binding so run can pass streams to it; the socket is opened with a
     * backlog of 16, and a bind failure surfaces as InitializationException carrying the
     * IOException.
     */
    @Override
    public synchronized void init(InetAddress bindAddress, Router router) throws InitializationException {
        this.router = router;
        try {
            serverSocket = new ServerSocket(configuration.getListenPort(), 16, bindAddress);
        } catch (IOException e) {
            throw new InitializationException("Could not open the event server on " + bindAddress + ": " + e, e);
        }
    }

    @Override
    public int getPort() {
        // Read once into a local so a concurrent stop cannot null it between the check and
        // getLocalPort; 0 means not bound.
        ServerSocket s = serverSocket;
        return s == null ? 0 : s.getLocalPort();
    }

    @Override
    public void run() {
        // After stop closes the captured socket, accept throws, isClosed turns true and the loop
        // ends; any other accept failure only skips that connection.
        ServerSocket s = serverSocket;
        while (s != null && !s.isClosed()) {
            try {
                Socket socket = s.accept();
                router.received(new SocketUpnpStream(router.getProtocolFactory(), socket));
            } catch (IOException e) {
                // closed by stop(), or one failed connection
            }
        }
    }

    @Override
    public synchronized void stop() {
        // Clearing the field first makes getPort report 0; closing the socket is what unblocks the
        // accept in run.
        ServerSocket s = serverSocket;
        serverSocket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    @Override
    public StreamServerConfiguration getConfiguration() {
        return configuration;
    }

    /** One HTTP request and its answer on an accepted connection. */
    static class SocketUpnpStream extends UpnpStream {

        private final Socket socket;

        SocketUpnpStream(ProtocolFactory protocolFactory, Socket socket) {
            super(protocolFactory);
            this.socket = socket;
        }

        @Override
        public void run() {
            // The connection is closed after the reply, so it carries one request; a read that
            // waits over 10 seconds throws and ends in responseException, like any parse error.
            try (Socket s = socket) {
                s.setSoTimeout(10000);
                InputStream in = new BufferedInputStream(s.getInputStream());
                String requestLine = readLine(in);
                if (requestLine == null) {
                    return;
                }
                // "NOTIFY /cb HTTP/1.1" gives method "NOTIFY" and path "/cb"; a line with fewer
                // than two parts is dropped without a reply.
                String[] parts = requestLine.split(" ");
                if (parts.length < 2) {
                    return;
                }
                UpnpHeaders headers = new UpnpHeaders();
                String line;
                int contentLength = 0;
                // Headers end at the first empty line or at end of stream; lines without a colon
                // after a non-empty name are skipped, and a non-numeric Content-Length throws into
                // responseException.
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        String name = line.substring(0, colon).trim();
                        String value = line.substring(colon + 1).trim();
                        headers.add(name, value);
                        if ("Content-Length".equalsIgnoreCase(name)) {
                            contentLength = Integer.parseInt(value);
                        }
                    }
                }
                ByteArrayOutputStream bodyOut = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int read = 0;
                // At most Content-Length bytes are read, stopping early if the peer closes: 20000
                // bytes arrive in reads of 8192, 8192 and 3616.
                while (read < contentLength) {
                    int n = in.read(chunk, 0, Math.min(chunk.length, contentLength - read));
                    if (n < 0) {
                        break;
                    }
                    bodyOut.write(chunk, 0, n);
                    read += n;
                }
                byte[] body = bodyOut.toByteArray();
                StreamRequestMessage request = new StreamRequestMessage(
                        UpnpRequest.Method.getByHttpName(parts[0]), URI.create(parts[1]));
                request.setHeaders(headers);
                // The body is attached only when bytes arrived, decoded as UTF-8.
                if (read > 0) {
                    request.setBody(UpnpMessage.BodyType.STRING, new String(body, 0, read, StandardCharsets.UTF_8));
                }
                // Addresses are taken now so the Connection still answers them after the socket
                // closes; isOpen follows the live socket.
                final InetAddress remote = s.getInetAddress();
                final InetAddress local = s.getLocalAddress();
                request.setConnection(new Connection() {
                    @Override
                    public boolean isOpen() {
                        return !s.isClosed();
                    }

                    @Override
                    public InetAddress getRemoteAddress() {
                        return remote;
                    }

                    @Override
                    public InetAddress getLocalAddress() {
                        return local;
                    }
                });
                // A null response is written as 404 with an empty body.
                StreamResponseMessage response = process(request);
                write(s.getOutputStream(), response);
                responseSent(response);
            } catch (Exception e) {
                responseException(e);
            }
        }

        /**
         * The head is encoded as ISO-8859-1; Content-Length always comes from the bytes actually
         * sent, and Connection: close matches the socket being closed after one exchange.
         */
        private static void write(OutputStream out, StreamResponseMessage response) throws IOException {
            StringBuilder head = new StringBuilder();
            byte[] body = new byte[0];
            if (response == null) {
                head.append("HTTP/1.1 404 Not Found\r\n");
            } else {
                head.append("HTTP/1.1 ").append(response.getOperation().getStatusCode()).append(' ')
                        .append(response.getOperation().getStatusMessage()).append("\r\n");
                for (Map.Entry<String, List<String>> e : response.getHeaders().entrySet()) {
                    for (String value : e.getValue()) {
                        head.append(e.getKey()).append(": ").append(value).append("\r\n");
                    }
                }
                if (response.hasBody()) {
                    body = response.getBodyBytes();
                }
            }
            head.append("Content-Length: ").append(body.length).append("\r\n");
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        }

        /**
         * Reads up to LF, dropping every CR, one char per byte; returns null only when the stream
         * ended before any byte, so a last line without LF is still returned.
         */
        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) >= 0) {
                if (c == '\n') {
                    break;
                }
                if (c != '\r') {
                    line.write(c);
                }
            }
            if (c < 0 && line.size() == 0) {
                return null;
            }
            return line.toString(StandardCharsets.ISO_8859_1.name());
        }
    }
}
