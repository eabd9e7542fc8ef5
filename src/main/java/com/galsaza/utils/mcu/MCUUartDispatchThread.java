/*
 * Keeps a TCP link to a device's MCU through a selector-driven SocketChannel, reads framed text
 * messages, and turns USB/MMC on and off notices into the device's usbMode and the menu bar mode
 * id. run opens the selector through initCommandReader and then loops on select while running.
 * Each ready key goes to dispatchKeyChannel, which either reads a frame through readChannel and
 * passes its payload via receiveMessage to handleCommand, or drains queued commands through
 * writeCommand. I/O failures call reinitCommandReader, which rebuilds both the selector and the
 * channel and retries every two seconds until retryLimit is passed, when stopReader ends the loop.
 */
package com.galsaza.utils.mcu;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.byteorder.ByteOrderUtils;
import com.galsaza.action.log.AppLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;

public class MCUUartDispatchThread extends Thread {

    /**
     * These notices are matched with contains, so a notice may sit anywhere inside a received
     * payload.
     */
    private final String usbOnCommand = "AXX+USB+001";
    private final String usbOffCommand = "AXX+USB+000";
    private final String mmcOnCommand = "AXX+MMC+001";
    private final String mmcOffCommand = "AXX+MMC+000";

    private String deviceId, host;
    private int port;

    /**
     * Only stopReader clears this flag. It is volatile so that run's loop sees a stop made from
     * another thread.
     */
    private volatile boolean running = true;

    private final int retryLimit = 20;
    private int retryCount = 0;
    private SocketChannel socketChannel;
    private Selector selector;

    private static Object commandLock = new Object();

    /**
     * Guards pendingCommands and pendingCount. removeCommand keeps the two in step by decrementing
     * the count on each removal.
     */
    private Object queueLock = new Object();
    private LinkedList<String> pendingCommands = new LinkedList<>();
    private int pendingCount;

    private boolean usbModeFlag = false;

    public MCUUartDispatchThread(String deviceId, String host, int port) {

        super();
        pendingCount = 0;
        this.running = true;
        this.deviceId = deviceId;
        this.host = host;
        this.port = port;
    }

    /**
     * Selector.open must come first, because reinitCommandReader returns at once while the
     * selector is null.
     */
    private void initCommandReader() throws IOException {

        selector = Selector.open();
        reinitCommandReader("from:initCommandReader");
    }

    static void logCommand(String info) {
        AppLogger.appLog.info("DEMO-UI", "mcu command " + info);
    }

    public void onReady() {

    }

    private void receiveMessage(String command) {

        handleCommand(command);

    }

    /**
     * Every call since the last successful connect counts toward retryLimit, including the
     * recursive retries below. The 21st such call runs stopReader, which clears running and nulls
     * the selector, so the guards below end the retry chain.
     */
    private void reinitCommandReader(String from) {
        retryCount++;
        if (retryCount > retryLimit) {
            stopReader();
        }
        if (selector == null) {
            return;
        }

        if (!running) {
            return;
        }

        try {
            // The old selector and channel are closed before new ones are opened, so each attempt
            // starts from a fresh pair.
            if (selector.isOpen())
                selector.close();
            selector = Selector.open();

            if (socketChannel != null)
                socketChannel.close();
            socketChannel = SocketChannel.open();
            InetSocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(host), port);
            // The connect runs in blocking mode with a 20-second socket timeout. A blocking
            // connect either returns true or throws, and a throw lands in one of the catch blocks
            // below.
            socketChannel.configureBlocking(true);
            socketChannel.socket().setSoTimeout(20000);
            if (socketChannel.connect(socketAddress)) {
                // register requires a non-blocking channel, so this switch has to happen before
                // the register call below.
                socketChannel.configureBlocking(false);
                socketChannel.socket().setReuseAddress(true);
            }
            socketChannel.register(selector, SelectionKey.OP_READ);
            // The retry budget is reset only after the channel is fully registered.
            retryCount = 0;
        } catch (AssertionError e) {

            try {
                // sleep is static, so this pauses the calling thread for two seconds before the
                // next recursive attempt.
                currentThread().sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            reinitCommandReader("from:reinitCommandReader");

        } catch (Exception e) {
            e.printStackTrace();

            try {
                currentThread().sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            reinitCommandReader("from:reinitCommandReader");
        }
    }

    private void sendCommand(SocketChannel channel, String command) {
        // Each outgoing command uses the same fixed first header word and a pid of 0. The length
        // is the payload's byte count in the platform default charset.
        writeCommand(channel, command, 0x20189618, command.getBytes().length, 0);
    }

    /**
     * Builds a frame made of a 20-byte header followed by the payload. act, length and pid each
     * pass through ByteOrderUtils.convert and are written at offsets 0, 4 and 8, bytes 12 to 19
     * are zero, and the payload starts at offset 20. Example: the 11-byte usbOnCommand text gives
     * a 31-byte frame.
     */
    private void writeCommand(SocketChannel channel, String command, int act, int length, int pid) {
        byte[] bytes = new byte[2048];
        int cast1 = (int) ByteOrderUtils.convert(act);
        int cast2 = (int) ByteOrderUtils.convert(length);
        int cast3 = (int) ByteOrderUtils.convert(pid);
        SsidUtils.writeInt(bytes, 0, cast1);
        SsidUtils.writeInt(bytes, 4, cast2);
        SsidUtils.writeInt(bytes, 8, cast3);
        for (int i = 12; i < 20; i++) {
            bytes[i] = 0;
        }

        byte[] src = command.getBytes();

        for (int i = 0; i < src.length; i++) {
            bytes[i + 20] = src[i];
        }

        int len = 20 + src.length;

        char crr[] = new char[len];
        for (int i = 0; i < len; i++) {
            crr[i] = (char) bytes[i];
        }

        ByteBuffer outBuf = ByteBuffer.wrap(bytes, 0, len);

        try {
            // Nothing is written when the channel is not connected, but the "ok" line below is
            // still logged.
            if (channel.isConnected()) {
                int out = channel.write(outBuf);
                logCommand("command:writable :out:写入：" + out);
            }
        } catch (IOException excp) {
            excp.printStackTrace();
            // A failed write triggers a full reconnect.
            reinitCommandReader("from:sendCommand");
        }
        logCommand("command:writable:ok:" + new String(bytes, 0, len));
        ((Buffer) outBuf).clear();
    }

    /**
     * For the same key, reading runs before writing. The return inside the lock leaves the method
     * when nothing is queued.
     */
    private void dispatchKeyChannel(SelectionKey key) {

        SocketChannel channel = (SocketChannel) key.channel();

        try {
            if (key.isReadable()) {
                readChannel(channel);
            }

            if (key.isWritable()) {

                synchronized (queueLock) {

                    if (pendingCount <= 0) {
                        return;
                    }

                    // Drains the whole queue in one pass while holding queueLock. removeCommand
                    // takes the same lock again, which Java monitors allow because they are
                    // reentrant.
                    while (pendingCommands.size() > 0) {
                        String command = removeCommand();
                        if (command != null) {
                            sendCommand(channel, command);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from reading or writing rebuilds the connection.
            reinitCommandReader("from:dispatchKeyChannel");
        }

    }

    private void readChannel(SocketChannel socketChannel) {
        try {

            //socket reading
            byte[] buffer = new byte[2048];
            for (int i = 0; i < 2048; i++) {
                buffer[i] = 0;
            }
            int bytesRead = -1;
            // A single read takes at most 2048 bytes, and whatever it returns is treated as one
            // frame. A result of -1 means the peer closed the stream, so the link is rebuilt.
            bytesRead = socketChannel.read(ByteBuffer.wrap(buffer));
            if (bytesRead == -1) {
                reinitCommandReader("");
                return;
            }

            // The word at offset 4 gives the payload length.
            int cast1 = SsidUtils.readInt(buffer, 0);
            int cast2 = SsidUtils.readInt(buffer, 4);
            int cast3 = SsidUtils.readInt(buffer, 8);


            // payload follows the 20-byte header
            int DATA_LENGTH = cast2;
            // A length outside 0 to 2028 drops the frame without notice. Example: a length of 11
            // copies bytes 20 through 30.
            if (DATA_LENGTH < 0 || DATA_LENGTH > buffer.length - 20) {
                return;
            }
            byte[] messageBytes = new byte[DATA_LENGTH];

            for (int i = 20; i < DATA_LENGTH + 20; i++) {
                messageBytes[i - 20] = buffer[i];
            }

            // The payload is decoded as UTF-8 and handed on to handleCommand.
            String m = new String(messageBytes, "utf-8");

            receiveMessage(m);
        } catch (IOException e) {
            // A read failure rebuilds the connection. Runtime exceptions propagate to
            // dispatchKeyChannel, which also rebuilds it.
            reinitCommandReader("from:doreadChannel");
        }
    }

    /**
     * Applies the mode to the stored device record and, when that record is the current device, to
     * the current device too. The menu bar mode id and notifyPlmChanged update only when the
     * current device's usbMode actually flips. Switching on while the track source is
     * "USBDiskQueue" sets mode id 3; otherwise the existing mode id is kept.
     */
    private void setUsbMode(boolean modeFlag) {
        DeviceItem devItem = DeviceManager.getInstance().findDevice(this.deviceId);
        DeviceItem _deviceItem = WAApplication.instance.currentDevice;
        // devItem and the current device are taken as non-null here, because handleCommand checks
        // both first.
        if (devItem.uuid.equals(_deviceItem.uuid)) {
            int newModeId = MenuSlideManager.getInstance().getMenuBarState().getModeId();
            if (modeFlag && _deviceItem.devInfoExt.getDlnaTrackSource().equals("USBDiskQueue")) {
                newModeId = 3;
            }
            // is mode changed
            boolean isModeChanged = _deviceItem.usbMode != modeFlag;
            _deviceItem.usbMode = modeFlag;


            if (isModeChanged) {
                _deviceItem.usbMode = modeFlag;
                MenuSlideManager.getInstance().getMenuBarState().setModeId(newModeId);
                MenuSlideManager.getInstance().notifyPlmChanged();
            }
        }
        devItem.usbMode = modeFlag;
    }

    /**
     * Callers check that the list is non-empty first, because LinkedList.remove on an empty list
     * throws NoSuchElementException.
     */
    private String removeCommand() {
        synchronized (queueLock) {
            logCommand("command:remove:ok");
            String n = pendingCommands.remove();
            pendingCount--;
            return n;
        }
    }

    /**
     * Nulling the selector makes reinitCommandReader return at once. Clearing running ends run's
     * loop after its current pass.
     */
    public void stopReader() {
        this.running = false;
        try {
            if (this.selector != null) {
                this.selector.close();
                this.selector = null;
            }

            if (socketChannel != null)
                socketChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a current device exists and this thread's deviceId resolves through
     * DeviceManager. On notices are checked first, so a payload that holds both an on and an off
     * notice turns the mode on.
     */
    public void handleCommand(String command) {
        if (command == null)
            return;


        DeviceItem devItem = DeviceManager.getInstance().findDevice(this.deviceId);
        if (WAApplication.instance.currentDevice == null) {
            return;
        }

        if (devItem == null) {
            return;
        }

        if (command.contains(usbOnCommand) || command.contains(mmcOnCommand)) {
            //usb模式 on
            setUsbMode(true);
            return;
        }
        if (command.contains(usbOffCommand) || command.contains(mmcOffCommand)) {
            setUsbMode(false);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        stopReader();
        super.finalize();
    }

    @Override
    public void run() {
        // super.run does nothing here, because no Runnable was passed to the Thread constructor.
        super.run();
        try {
            // Only Selector.open can throw here. reinitCommandReader handles its own failures, so
            // a failed connect still lets the loop start.
            initCommandReader();
            onReady();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        while (running) {

            try {
                if (selector.isOpen()) {
                    // select waits at most one second, so a cleared running flag is noticed within
                    // about a second.
                    if (selector.select(1000) == 0) {
                        continue;
                    }
                } else {
                    // selector closed: reconnect
                    McuConnectionService.reconnect(deviceId, host, port);
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }

            try {

                Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                while (it.hasNext()) {
                    SelectionKey key = it.next();

                    // The key is removed before dispatch because a selector never clears its
                    // selected-key set itself. A key left in the set would be dispatched again on
                    // the next pass.
                    it.remove();

                    dispatchKeyChannel(key);
                }
            } catch (Exception excp) {
                excp.printStackTrace();
            }
        }
    }
}
