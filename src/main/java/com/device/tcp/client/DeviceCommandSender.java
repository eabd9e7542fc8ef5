package com.device.tcp.client;

import com.audiosdk.uart.tcp.CommandLoggerRegistry;
import com.lib.uart.api.CompletionCounter;
import com.lib.uart.util.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP client of a speaker's UART pass-through port (DeviceProperty.uart_pass_port). Commands such
 * as "MCU+PAS+GET&" go to the speaker's MCU in frames of a 20-byte header (magic 18 96 18 20,
 * little-endian payload length, little-endian checksum of the payload, 8 reserved bytes) followed
 * by the payload; replies come back in the same frame form and are handed to the listener.
 *
 * {@link #start()} connects on a background thread; commands sent before the connection is up
 * wait in the send queue and go out in order once it is.
 */
public class DeviceCommandSender {

    public static final int ERROR_CONNECT = 1;
    public static final int ERROR_SEND = 2;
    public static final int ERROR_READ = 3;

    private static final String TAG = "UART-TCP";
    private static final byte[] MAGIC = {0x18, (byte) 0x96, 0x18, 0x20};
    private static final int HEADER_SIZE = 20;
    private static final int FRAME_SIZE = 256;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final String deviceName;
    private final String ip;
    private final int port;
    private final CompletionCounter listener;

    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile OutputStream output;
    private volatile boolean running;
    private Thread readThread;

    public DeviceCommandSender(String deviceName, String ip, Integer port, CompletionCounter listener) {
        this.deviceName = deviceName;
        this.ip = ip;
        this.port = port == null ? 0 : port;
        this.listener = listener;
    }

    /** Connects and starts reading replies. Calling it again while running does nothing. */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        // The connect runs first on the send thread, so queued commands follow it.
        sendExecutor.execute(this::connect);
    }

    private void connect() {
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
            s.setKeepAlive(true);
            socket = s;
            output = s.getOutputStream();
            CommandLoggerRegistry.log(TAG, deviceName + " connected to " + ip + ":" + port);
            readThread = new Thread(() -> readLoop(s), "uart-read-" + deviceName);
            readThread.setDaemon(true);
            readThread.start();
            if (listener != null) {
                listener.onSenderReady(this);
            }
        } catch (Exception e) {
            CommandLoggerRegistry.log(TAG, deviceName + " connect failed: " + e);
            running = false;
            if (listener != null) {
                listener.onError(e, ERROR_CONNECT);
            }
        }
    }

    private void readLoop(Socket s) {
        try {
            InputStream in = s.getInputStream();
            byte[] header = new byte[HEADER_SIZE];
            while (running && !s.isClosed()) {
                readFully(in, header, 0, HEADER_SIZE);
                int length = ByteUtils.bytesToInt(header, 4);
                if (length < 0 || length > 64 * 1024) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] frame = new byte[Math.max(FRAME_SIZE, HEADER_SIZE + length)];
                System.arraycopy(header, 0, frame, 0, HEADER_SIZE);
                readFully(in, frame, HEADER_SIZE, length);
                if (listener != null) {
                    listener.onDataReceived(frame);
                }
            }
        } catch (Exception e) {
            if (running) {
                CommandLoggerRegistry.log(TAG, deviceName + " read failed: " + e);
                closeSocket();
                running = false;
                if (listener != null) {
                    listener.onError(e, ERROR_READ);
                }
            }
        } finally {
            closeSocket();
        }
    }

    private static void readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        int done = 0;
        while (done < len) {
            int n = in.read(buf, off + done, len - done);
            if (n < 0) {
                throw new IOException("connection closed");
            }
            done += n;
        }
    }

    /** Queues a command for the speaker's MCU; it goes out once connected. */
    public void send(final String command) {
        if (command == null || sendExecutor.isShutdown()) {
            return;
        }
        try {
            sendExecutor.execute(() -> write(command));
        } catch (java.util.concurrent.RejectedExecutionException ignored) {
            // disconnected meanwhile
        }
    }

    public void sendCommand(String command) {
        send(command);
    }

    private void write(String command) {
        OutputStream out = output;
        if (out == null) {
            CommandLoggerRegistry.log(TAG, deviceName + " not connected, dropped: " + command);
            return;
        }
        try {
            out.write(buildFrame(command.getBytes(StandardCharsets.UTF_8)));
            out.flush();
            CommandLoggerRegistry.log(TAG, deviceName + " sent: " + command);
        } catch (IOException e) {
            CommandLoggerRegistry.log(TAG, deviceName + " send failed: " + e);
            if (listener != null) {
                listener.onError(e, ERROR_SEND);
            }
        }
    }

    static byte[] buildFrame(byte[] payload) {
        byte[] frame = new byte[HEADER_SIZE + payload.length];
        System.arraycopy(MAGIC, 0, frame, 0, MAGIC.length);
        ByteUtils.intToBytes(payload.length, frame, 4);
        int checksum = 0;
        for (byte b : payload) {
            checksum += b & 0xFF;
        }
        ByteUtils.intToBytes(checksum, frame, 8);
        System.arraycopy(payload, 0, frame, HEADER_SIZE, payload.length);
        return frame;
    }

    /** Closes the connection and stops the threads; the sender cannot be started again. */
    public void disconnect() {
        running = false;
        sendExecutor.shutdownNow();
        closeSocket();
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        output = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
