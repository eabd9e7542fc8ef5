package com.galsaza.utils.mcu.lumisound;

import com.galsaza.action.log.AppLogger;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.byteorder.ByteOrderUtils;
import com.galsaza.utils.mcu.MCUPasCommandParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The light controller's line to the speaker's MCU over the UART pass-through port. Commands go
 * out as MCU pass-through strings ("MCU+PAS+LIGHT-50&") in the frame MCUUartDispatchThread writes
 * (a 20-byte header of act 0x20189618, payload length and pid 0, all byte-swapped, then 8 zero
 * bytes, then the payload). Commands given before the connection is up wait in the queue. Light
 * reports of the MCU ("MCU+PAS+LIGHT-50&", "MCU+PAS+LIGHTSTYLE-001&") go to MCUPasCommandParser,
 * which hands them to the MenuSlideManager observers as MCUYZHCommandStatus.
 */
public class SocketCommThread extends Thread {

    private static final String TAG = "MCU-LIGHT";
    private static final String PASS_PREFIX = "MCU+PAS+";
    private static final String LIGHT_PREFIX = "MCU+PAS+LIGHT";
    private static final int ACT = 0x20189618;
    private static final int HEADER_SIZE = 20;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    /** Brightness runs from 0 (off) to 100, as the MCU reports it. */
    private static final int MIN_BRIGHTNESS = 1;
    private static final int MAX_BRIGHTNESS = 100;

    private final String deviceId;
    private final String host;
    private final int port;
    private final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<>();
    private volatile boolean running = true;
    private volatile Socket socket = null;

    public SocketCommThread(String deviceId, String host, Integer port) {
        super();
        this.deviceId = deviceId;
        this.host = host;
        this.port = port == null ? 0 : port;
        setName(TAG + "-" + deviceId);
    }

    static void logCommand(String info) {
        AppLogger.appLog.info(TAG, "light command " + info);
    }

    /** Brightness 0-100; 0 turns the light off. */
    public void sendBrightness(int progress) {
        send(LIGHT_PREFIX + "-" + Math.max(0, Math.min(MAX_BRIGHTNESS, progress)) + "&");
    }

    public void setBrightness(int progress) {
        sendBrightness(progress);
    }

    public void sendMinBrightness() {
        sendBrightness(MIN_BRIGHTNESS);
    }

    public void sendMaxBrightness() {
        sendBrightness(MAX_BRIGHTNESS);
    }

    /** Switches the light on at the brightness the MCU kept. */
    public void sendLightOn() {
        send(LIGHT_PREFIX + "-ON&");
    }

    public void powerOn() {
        sendLightOn();
    }

    public void sendLightOff() {
        send(LIGHT_PREFIX + "-OFF&");
    }

    /** One of the light's styles ("000" warm, "001" night, "002" bright). */
    public void sendPreset(String style) {
        send(LIGHT_PREFIX + "STYLE-" + style + "&");
    }

    /** Asks the MCU to report its pass-through state, the light's brightness with it. */
    public void requestStatus() {
        send(PASS_PREFIX + "GET&");
    }

    private void send(String command) {
        if (running && command != null) {
            commands.offer(command);
        }
    }

    /**
     * Stops the thread and closes the connection; commands still queued are dropped. The thread
     * cannot be used again.
     */
    public void close() {
        running = false;
        commands.clear();
        interrupt();
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static byte[] buildFrame(String command) {
        byte[] src = command.getBytes();
        byte[] bytes = new byte[HEADER_SIZE + src.length];
        SsidUtils.writeInt(bytes, 0, (int) ByteOrderUtils.convert(ACT));
        SsidUtils.writeInt(bytes, 4, (int) ByteOrderUtils.convert(src.length));
        SsidUtils.writeInt(bytes, 8, (int) ByteOrderUtils.convert(0));
        System.arraycopy(src, 0, bytes, HEADER_SIZE, src.length);
        return bytes;
    }

    private static void readFully(InputStream in, byte[] buffer, int length) throws IOException {
        int done = 0;
        while (done < length) {
            int n = in.read(buffer, done, length - done);
            if (n < 0) {
                throw new IOException("connection closed");
            }
            done += n;
        }
    }

    /**
     * Reads frames until the connection ends. A payload may hold several "&"-ended messages;
     * only the light reports are parsed.
     */
    private void readFrames(Socket s) {
        try {
            InputStream in = s.getInputStream();
            byte[] header = new byte[HEADER_SIZE];
            while (running) {
                readFully(in, header, HEADER_SIZE);
                int length = (int) ByteOrderUtils.convert(SsidUtils.readInt(header, 4));
                if (length < 0 || length > 64 * 1024) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] payload = new byte[length];
                readFully(in, payload, length);
                String message = new String(payload, "utf-8");
                logCommand("received:" + message);
                for (String part : message.split("&")) {
                    int start = part.indexOf(LIGHT_PREFIX);
                    if (start < 0) {
                        continue;
                    }
                    try {
                        MCUPasCommandParser.parse(part.substring(start) + "&");
                    } catch (NumberFormatException e) {
                        // a report the parser cannot read (not a number) is skipped
                        logCommand("unreadable:" + part);
                    }
                }
            }
        } catch (IOException e) {
            if (running) {
                logCommand("read failed:" + e);
            }
        }
    }

    /**
     * Connects, reads on a second thread and writes the queued commands on this one until close.
     */
    @Override
    public void run() {
        super.run();
        final Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            s.setKeepAlive(true);
        } catch (IOException e) {
            logCommand("connect failed:" + host + ":" + port + " " + e);
            running = false;
            return;
        }
        if (!running) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            return;
        }
        socket = s;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readFrames(s);
            }
        }, getName() + "-read");
        reader.setDaemon(true);
        reader.start();

        try {
            OutputStream out = s.getOutputStream();
            while (running) {
                String command = commands.poll(500, TimeUnit.MILLISECONDS);
                if (command == null) {
                    continue;
                }
                out.write(buildFrame(command));
                out.flush();
                logCommand("sent:" + command);
            }
        } catch (IOException e) {
            if (running) {
                logCommand("send failed:" + e);
            }
        } catch (InterruptedException e) {
            // closed
        } finally {
            close();
        }
    }
}
