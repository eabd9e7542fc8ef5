package com.galsaza.utils.mcu;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A TCP line to a device's MCU: connects to host:port, then passes every chunk the device sends
 * to onReceive and writes queued commands, waiting hostBusyTime ms after each so the MCU is not
 * flooded. Subclasses read the replies.
 */
public class MCUDispatchThread extends Thread {

    protected String tag = "MCU-DISPATCH";

    private final String host;
    private final int port;
    private final int hostBusyTime;
    private final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<>();
    private volatile boolean running = true;
    private Socket socket;

    public MCUDispatchThread(String host, String port, int hostBusyTime) {
        this.host = host;
        int p;
        try {
            p = Integer.parseInt(port.trim());
        } catch (Exception e) {
            p = 8899;
        }
        this.port = p;
        this.hostBusyTime = Math.max(0, hostBusyTime);
        setName(tag + "-" + host);
    }

    /** Queues a command for the device. */
    public void send(String command) {
        if (command != null) {
            commands.offer(command);
        }
    }

    /** Called once the connection is up. */
    public void onConnected() {
    }

    /** Called with each chunk of text the device sends. */
    public void onReceive(String cmdBuffer) {
    }

    public void close() {
        running = false;
        interrupt();
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), 5000);
            socket.setSoTimeout(200);
            onConnected();
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] buffer = new byte[2048];
            while (running) {
                String command = commands.poll();
                if (command != null) {
                    out.write(command.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    if (hostBusyTime > 0) {
                        Thread.sleep(hostBusyTime);
                    }
                }
                try {
                    int n = in.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    if (n > 0) {
                        onReceive(new String(buffer, 0, n, StandardCharsets.UTF_8));
                    }
                } catch (java.net.SocketTimeoutException ignored) {
                    // nothing sent yet
                }
            }
        } catch (IOException | InterruptedException e) {
            // connection closed or failed
        } finally {
            close();
        }
    }
}
