/*
 * Measures transfer speed from a device over a plain TCP socket. run connects with a 10-second
 * read timeout and sends the JSON request {"action":"1888"} in a frame with a 20-byte header.
 * startSpeedMonitor then starts a reader thread that counts received bytes until 4096 arrive, 10
 * seconds pass or the stream ends. The result is a TCP8819Item holding a connected flag, the
 * duration in milliseconds, the byte count and the bytes per second; it goes at most once to the
 * listener from setListener, and then the socket is closed. The running flag is shared by run's
 * thread, the reader thread and closeSocket.
 */
package com.galsaza.utils.mcu;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.presenter.autotrack.TCP8819Item;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.byteorder.ByteOrderUtils;
import com.galsaza.utils.http.NoOpCallback;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class Socket8819CommThread extends Thread {

    private boolean running = true;
    private String name;
    private String host;
    private int port;
    private Socket socket = null;
    private SocketAddress socketAddress = null;
    /**
     * Used both as the socket read timeout and as the monitor's time limit.
     */
    private int timeoutMillis = 10000; // 10 second timeout

    /**
     * The byte count at which the monitor stops and reports.
     */
    private int sizeThreshold = 4096;

    private NoOpCallback listener;

    public Socket8819CommThread(String name, String host, int port) {

        super();
        this.running = true;
        this.name = name;
        this.host = host;
        this.port = port;
    }

    /**
     * Frame layout: the act word, the payload length and 0, each passed through
     * ByteOrderUtils.convert, at offsets 0, 4 and 8; zeros at 12 to 19; the payload from offset
     * 20. The 17-byte JSON request gives a 37-byte frame. Write failures are only printed.
     */
    private void sendMessage(String commandStr) {

        byte[] commandSrc = commandStr.getBytes();

        int length = commandSrc.length;
        byte[] bytes = new byte[2048];
        int cast1 = (int) ByteOrderUtils.convert(0x20189618);
        int cast2 = (int) ByteOrderUtils.convert(length);
        int cast3 = (int) ByteOrderUtils.convert(0);
        SsidUtils.writeInt(bytes, 0, cast1);
        SsidUtils.writeInt(bytes, 4, cast2);
        SsidUtils.writeInt(bytes, 8, cast3);
        for (int i = 12; i < 20; i++) {
            bytes[i] = 0;
        }

        byte[] src = commandStr.getBytes();

        for (int i = 0; i < src.length; i++) {
            bytes[i + 20] = src[i];
        }

        int len = 20 + src.length;

        char crr[] = new char[len];
        for (int i = 0; i < len; i++) {
            crr[i] = (char) bytes[i];
        }

        try {
            // Nothing is sent when run's connect failed and left socket null.
            if (socket != null && socket.isConnected()) {
                OutputStream tempOut = socket.getOutputStream();
                DataOutputStream dout = new DataOutputStream(tempOut);
                dout.write(bytes, 0, len);
                dout.flush();
            }
        } catch (IOException exc) {
            exc.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        closeSocket();
        super.finalize();
    }

    /**
     * This also clears running, which stops the monitor loop. socket is nulled so that a later
     * startSpeedMonitor opens a new one.
     */
    public void closeSocket() {
        this.running = false;
        if (this.socket != null) {
            try {
                if (!this.socket.isClosed())
                    this.socket.close();
                this.socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void startSpeedMonitor() {

        try {
            // connected to host server
            if (socket == null) {
                socket = new Socket(host, port);
                socket.setSoTimeout(this.timeoutMillis);
            }

        } catch (IOException exc) {
            exc.printStackTrace();
        }

        final TCP8819Item item = new TCP8819Item();
        Thread t = new Thread() {
            @Override
            public void run() {
                while (running) {
                    try {

                        int sizeRead = 0;
                        int maxSize = sizeThreshold;
                        int len = 1000;
                        int timeOut = timeoutMillis;

                        // With no socket, the monitor reports connected 0, duration 0, size 0 and
                        // speed 0, then stops.
                        if (socket == null) {
                            item.setConnected(0);
                            item.setDuration(0);
                            item.setSize(sizeRead);
                            item.setSpeed(0);

                            if (listener != null)
                                listener.onSuccess(item);

                            running = false;
                            return;
                        }

                        boolean isConnected = socket.isConnected();
                        InputStream is = socket.getInputStream();
                        DataInputStream dis = new DataInputStream(is);
                        byte[] buffer = new byte[len];

                        long msStart = System.currentTimeMillis();
                        // Example: reaching 4096 bytes after 2000 ms gives 4096 / 2.0 = 2048.00
                        // bytes per second.
                        do {

                            // A read blocking past timeoutMillis throws SocketTimeoutException.
                            // It counts as an empty read, so the time limit below reports the
                            // partial result. End of stream also reports what was received.
                            int n;
                            try {
                                n = dis.read(buffer);
                            } catch (SocketTimeoutException e) {
                                n = 0;
                            }
                            boolean endOfStream = n < 0;
                            if (n > 0)
                                sizeRead += n;

                            long msDelta = System.currentTimeMillis() - msStart;

                            // The size check runs before the time check. A read that crosses 4096
                            // bytes therefore reports as complete even when the time limit has
                            // also passed.
                            if (sizeRead >= maxSize) {
                                String strSpeed = String.format("%.2f", (float) sizeRead / ((float) msDelta / 1000));
                                // StringUtils2.isDecimal guards the parse, and a string it rejects
                                // reports a speed of 0.
                                float speed = StringUtils2.isDecimal(strSpeed) ? Float.valueOf(strSpeed) : 0;

                                item.setConnected(isConnected ? 1 : 0);
                                item.setDuration((int) msDelta);
                                item.setSize(sizeRead);
                                item.setSpeed(speed);

                                if (listener != null)
                                    listener.onSuccess(item);

                                running = false;
                                break;
                            }

                            // On the time limit or end of stream, the monitor reports the partial
                            // count together with the elapsed time.
                            if (msDelta >= timeOut || endOfStream) {
                                String strSpeed = String.format("%.2f", (float) sizeRead / ((float) msDelta / 1000));
                                float speed = StringUtils2.isDecimal(strSpeed) ? Float.valueOf(strSpeed) : 0;

                                item.setConnected(isConnected ? 1 : 0);
                                item.setDuration((int) msDelta);
                                item.setSize(sizeRead);
                                item.setSpeed(speed);

                                if (listener != null)
                                    listener.onSuccess(item);

                                running = false;
                                break;
                            }
                        } while (true);

                    } catch (IOException e) {
                    }

                    // Once a result has been reported, the socket is closed and the reader thread
                    // ends.
                    if (!running) {
                        closeSocket();
                        break;
                    }
                }
            }
        };

        t.start();
    }

    /**
     * The listener must be set before the result is reported, because a null listener drops the
     * result.
     */
    public void setListener(NoOpCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();

        if (socket == null) {
            try {
                socket = new Socket(host, port);
                socket.setSoTimeout(this.timeoutMillis);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (socketAddress == null) {
            socketAddress = new InetSocketAddress(host, port);
        }

        JSONObject jo = new JSONObject();
        try {
            // The finally block sends jo whether or not put succeeded.
            jo.put("action", "1888");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            sendMessage(jo.toString());
        }

        // The monitor runs on its own thread, so run returns right after starting it.
        startSpeedMonitor();
    }
}
