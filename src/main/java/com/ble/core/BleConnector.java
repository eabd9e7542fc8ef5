/*
 * Drives the connect sequence as a chain of GATT callbacks, each re-posted to the main-thread
 * handler. connect arms a timeout and opens GATT, a connected state starts service discovery,
 * findCharacteristics picks the characteristic pair and writes the CCCD, the descriptor write asks
 * for the MTU, and the MTU answer (or a refused request) calls onReady, which cancels the timeout
 * and reports success. The sends and the GATT callbacks reach the write queue, the pending-command
 * map and the receive buffer through that handler. A disconnect, whether asked for or coming from
 * the stack, empties all three and resets the MTU, so a new connection starts clean.
 */
package com.ble.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ble.core.util.LogUtil;
import com.ble.io.callback.WriteCallback;
import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.entity.PacketCodec;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One BLE link to a speaker. After connecting it looks up the speaker's setup service (the first
 * service, other than the standard GAP/GATT ones, that has a writable and a notifying
 * characteristic), turns notifications on and asks for a larger MTU.
 * <p>
 * Commands go out as PacketCodec packets ('P','L', command, length, text), cut into pieces that
 * fit the MTU and written one after another. Answers come back in the same framing and may span
 * several notifications; text that is not framed (1.0 speakers) is passed on as command 0.
 * A command not answered within RESPONSE_TIMEOUT_MS is reported to the listeners as a timeout;
 * an answer settles the command of the same number, or else the oldest one waiting.
 * Callbacks run on the main thread.
 */
@SuppressLint("MissingPermission")
public class BleConnector {
    /**
     * Armed in connect and cancelled by onReady or a failure path; if it fires, the GATT is closed
     * and onConnectFail is reported.
     */
    public static final long CONNECT_TIMEOUT_MS = 15_000;
    /**
     * Per command: an answer cancels its timer in deliver, otherwise each response listener gets
     * onTimeout with that command number.
     */
    public static final long RESPONSE_TIMEOUT_MS = 10_000;
    /**
     * Client Characteristic Configuration descriptor, written to make the speaker start sending
     * notifications or indications.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Generic Access and Generic Attribute services, skipped when looking for the
     * setup service.
     */
    private static final UUID GAP_SERVICE = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    private static final UUID GATT_SERVICE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
    /**
     * Default ATT MTU before negotiation; a write carries mtu - 3 bytes, so 20 bytes until
     * onMtuChanged raises it.
     */
    private static final int DEFAULT_MTU = 23;
    /**
     * Asked for once notifications are set up; the speaker may grant less, and mtu takes whatever
     * onMtuChanged reports on success.
     */
    private static final int WANTED_MTU = 247;

    /** What this link learned about the speaker. */
    public static class Session {
        private boolean skipDeviceInfo;

        public boolean isSkipDeviceInfo() {
            return skipDeviceInfo;
        }

        public void setSkipDeviceInfo(boolean skipDeviceInfo) {
            this.skipDeviceInfo = skipDeviceInfo;
        }
    }

    private final BleDeviceInfo device;
    /**
     * The GATT callbacks and the sends post their work here, so they reach the queue, the map and
     * the buffer on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener can remove itself during onResponse or onTimeout without
     * disturbing the loop over the list.
     */
    private final List<BleResponseListener> responseListeners = new CopyOnWriteArrayList<>();
    private final Session session = new Session();
    /**
     * Pieces waiting to be written; while writing is true its head is the piece in flight, and
     * only onWritten removes it.
     */
    private final Deque<Piece> writeQueue = new ArrayDeque<>();
    /**
     * Command number to its timeout runnable, kept in insertion order so deliver can settle the
     * oldest waiting command when an answer's number matches none.
     */
    private final Map<Integer, Runnable> pendingCommands = new LinkedHashMap<>();
    /**
     * Bytes of notifications that do not yet make a whole packet, kept across notifications until
     * the rest arrives.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BleConnectListener connectListener;
    private boolean connected;
    /**
     * True between a writeCharacteristic the stack accepted and its onCharacteristicWrite;
     * writeNext starts nothing while it is set.
     */
    private boolean writing;
    private int mtu = DEFAULT_MTU;
    /**
     * Non-null only while a connect is in progress; the disconnect callback uses it to tell a
     * failed connect from the loss of a ready link.
     */
    private Runnable connectTimeout;

    /**
     * One MTU-sized slice of a write, with its 1-based position and the slice count, handed back
     * through onWriteSuccess.
     */
    private static class Piece {
        final byte[] data;
        final int current;
        final int total;
        final WriteCallback callback;

        Piece(byte[] data, int current, int total, WriteCallback callback) {
            this.data = data;
            this.current = current;
            this.total = total;
            this.callback = callback;
        }
    }

    public BleConnector(BleDeviceInfo device) {
        this.device = device;
    }

    public Session getSession() {
        return session;
    }

    public boolean isConnected() {
        return connected;
    }

    public void addResponseListener(BleResponseListener listener) {
        if (listener != null && !responseListeners.contains(listener)) {
            responseListeners.add(listener);
        }
    }

    public void removeResponseListener(BleResponseListener listener) {
        responseListeners.remove(listener);
    }

    /**
     * Fails at once through onError when there is no BluetoothDevice or BleSdkManager has no
     * context; otherwise reports onStartConnect before arming the timeout.
     */
    public void connect(BleConnectListener listener) {
        connectListener = listener;
        BluetoothDevice bluetoothDevice = device == null ? null : device.getDevice();
        if (bluetoothDevice == null || BleSdkManager.getInstance().getContext() == null) {
            if (listener != null) {
                listener.onError(new Exception("no device or BLE layer not initialised"));
            }
            return;
        }
        if (listener != null) {
            listener.onStartConnect();
        }
        // The timer clears its own field first, so a later disconnect callback is no longer taken
        // for a connect in progress.
        connectTimeout = () -> {
            connectTimeout = null;
            closeGatt();
            if (connectListener != null) {
                connectListener.onConnectFail(BluetoothProfile.STATE_DISCONNECTED, "connect timeout");
            }
        };
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS);
        // Any earlier GATT of this connector is closed before a new one is opened, so the
        // connector holds one client at a time.
        closeGatt();
        // autoConnect false makes a direct attempt, and TRANSPORT_LE forces LE on dual-mode
        // devices.
        gatt = bluetoothDevice.connectGatt(BleSdkManager.getInstance().getContext(), false, gattCallback,
                BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Cancels every pending command timer without reporting onTimeout and drops queued writes
     * without failing their callbacks, then resets the buffer and MTU before closing the GATT.
     */
    public void disconnect() {
        cancelConnectTimeout();
        for (Runnable timeout : pendingCommands.values()) {
            handler.removeCallbacks(timeout);
        }
        pendingCommands.clear();
        writeQueue.clear();
        writing = false;
        received.reset();
        mtu = DEFAULT_MTU;
        closeGatt();
        connected = false;
        if (device != null) {
            device.setConnected(false);
        }
    }

    /**
     * Disconnects, then closes, and nulls the field so writeNext stops and write reports failure.
     */
    private void closeGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    private void cancelConnectTimeout() {
        if (connectTimeout != null) {
            handler.removeCallbacks(connectTimeout);
            connectTimeout = null;
        }
    }

    /** Sends a command packet; the answer comes to the response listeners. */
    public void sendCommand(int command, String data, WriteCallback callback) {
        // Built on the caller's thread; null data goes out as empty text, a packet whose length is
        // 0.
        byte[] packet = PacketCodec.encodePacket(command, data == null ? "" : data);
        // Removes its own entry first, so the map holds only commands still waiting when the
        // listeners get onTimeout.
        Runnable timeout = () -> {
            pendingCommands.remove(command);
            for (BleResponseListener l : responseListeners) {
                l.onTimeout(command);
            }
        };
        handler.post(() -> {
            // Resending a command number replaces the earlier wait: the old timer is cancelled, so
            // at most one timeout per number can fire.
            Runnable old = pendingCommands.remove(command);
            if (old != null) {
                handler.removeCallbacks(old);
            }
            pendingCommands.put(command, timeout);
            // The timer starts when the write is queued, not when it reaches the speaker, so time
            // spent in a long queue counts against it.
            handler.postDelayed(timeout, RESPONSE_TIMEOUT_MS);
            write(packet, callback);
        });
    }

    /** Sends bytes as they are, for 1.0 speakers, which take no packets. */
    public void sendLegacyData(byte[] data, WriteCallback callback) {
        // No timer is armed and nothing is added to pendingCommands; the speaker's plain-text
        // answer reaches the listeners as command 0 through onNotified.
        handler.post(() -> write(data, callback));
    }

    private void write(byte[] data, WriteCallback callback) {
        // Without a ready link the failure is reported right away and nothing is queued.
        if (!connected || gatt == null || writeCharacteristic == null) {
            if (callback != null) {
                callback.onWriteFailure(new BleIoException("not connected"));
            }
            return;
        }
        // The slice size is the ATT payload, MTU minus 3: at the default 23 it is 20, so a 45-byte
        // packet becomes pieces of 20, 20 and 5 with total 3.
        int size = Math.max(1, mtu - 3);
        int total = (data.length + size - 1) / size;
        // An empty array still yields one empty piece with total 1, so the callback gets exactly
        // one onWriteSuccess.
        for (int i = 0; i < Math.max(total, 1); i++) {
            int from = i * size;
            byte[] piece = Arrays.copyOfRange(data, from, Math.min(data.length, from + size));
            writeQueue.add(new Piece(piece, i + 1, Math.max(total, 1), callback));
        }
        writeNext();
    }

    /**
     * Starts the head piece if no write is in flight; the piece stays queued until onWritten polls
     * it.
     */
    @SuppressWarnings("deprecation")
    private void writeNext() {
        if (writing || writeQueue.isEmpty() || gatt == null) {
            return;
        }
        Piece piece = writeQueue.peek();
        writeCharacteristic.setValue(piece.data);
        // False means the stack did not take the write and no onCharacteristicWrite will follow,
        // so the whole message is dropped instead of leaving the queue stuck.
        writing = gatt.writeCharacteristic(writeCharacteristic);
        if (!writing) {
            failQueuedWrites(piece.callback, "write refused");
        }
    }

    /**
     * Pieces are matched by callback identity, so every remaining piece sent with the same
     * callback object is dropped, and null callbacks match each other; onWriteFailure is called
     * once, then the next queued message starts.
     */
    private void failQueuedWrites(WriteCallback callback, String reason) {
        Iterator<Piece> it = writeQueue.iterator();
        while (it.hasNext()) {
            if (it.next().callback == callback) {
                it.remove();
            }
        }
        if (callback != null) {
            callback.onWriteFailure(new BleIoException(reason));
        }
        writeNext();
    }

    /**
     * Only here is the head polled, pairing each onCharacteristicWrite with the piece writeNext
     * started.
     */
    private void onWritten(int status) {
        writing = false;
        Piece piece = writeQueue.poll();
        if (piece == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (piece.callback != null) {
                piece.callback.onWriteSuccess(piece.current, piece.total, piece.data);
            }
            writeNext();
        } else {
            // A failed piece abandons the rest of its message; failQueuedWrites then starts the
            // next message.
            failQueuedWrites(piece.callback, "write failed, status " + status);
        }
    }

    /**
     * Appends to received and parses from the start each time, so a packet split over several
     * notifications is delivered when its last bytes arrive.
     */
    private void onNotified(byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        received.write(value, 0, value.length);
        byte[] buffer = received.toByteArray();
        int offset = 0;
        List<int[]> framed = new ArrayList<>();
        // Header is 'P','L', then command and length as little-endian 16-bit values, then length
        // bytes of text. Example: 'P','L',0x02,0x10,0x03,0x00,'a','b','c' gives command 0x1002 =
        // 4098 with text "abc", and offset moves to 9.
        while (buffer.length - offset >= 2 && buffer[offset] == 'P' && buffer[offset + 1] == 'L') {
            // Fewer than 6 bytes from here means the header is incomplete, so wait for more.
            if (buffer.length - offset < 6) {
                break;
            }
            int command = (buffer[offset + 2] & 0xff) | ((buffer[offset + 3] & 0xff) << 8);
            int length = (buffer[offset + 4] & 0xff) | ((buffer[offset + 5] & 0xff) << 8);
            // The body is not all here yet: stop and keep the bytes from this packet on.
            if (buffer.length - offset - 6 < length) {
                break;
            }
            framed.add(new int[]{command, offset + 6, length});
            offset += 6 + length;
        }
        // Plain text only when no packet was parsed and the buffer does not begin with 'P','L' or
        // with a lone 'P' that may start a header; it is delivered whole as command 0.
        if (framed.isEmpty() && offset == 0 && !(buffer[0] == 'P' && (buffer.length < 2 || buffer[1] == 'L'))) {
            // not a packet: the plain text of a 1.0 speaker
            received.reset();
            deliver(0, new String(buffer, StandardCharsets.UTF_8));
            return;
        }
        // The unparsed tail, such as a partial packet, is kept for the next notification before
        // the complete packets are delivered.
        received.reset();
        received.write(buffer, offset, buffer.length - offset);
        for (int[] f : framed) {
            deliver(f[0], new String(buffer, f[1], f[2], StandardCharsets.UTF_8));
        }
    }

    /**
     * Settles the waiting command of the same number, or else the oldest waiting one, so an answer
     * with another number, such as 0 from a 1.0 speaker, still stops one timer; the listeners get
     * the answer even when nothing was waiting.
     */
    private void deliver(int command, String text) {
        Runnable timeout = pendingCommands.remove(command);
        if (timeout == null && !pendingCommands.isEmpty()) {
            Integer oldest = pendingCommands.keySet().iterator().next();
            timeout = pendingCommands.remove(oldest);
        }
        if (timeout != null) {
            handler.removeCallbacks(timeout);
        }
        LogUtil.d("BleConnector", "response " + command + ": " + text);
        for (BleResponseListener l : responseListeners) {
            l.onResponse(command, text);
        }
    }

    /**
     * Within a service it takes the first writable characteristic and the first one that notifies
     * or indicates; the first non-GAP/GATT service that has both wins.
     */
    @SuppressWarnings("deprecation")
    private boolean findCharacteristics(BluetoothGatt g) {
        for (BluetoothGattService service : g.getServices()) {
            if (GAP_SERVICE.equals(service.getUuid()) || GATT_SERVICE.equals(service.getUuid())) {
                continue;
            }
            BluetoothGattCharacteristic write = null;
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int p = c.getProperties();
                if (write == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    write = c;
                }
                if (notify == null && (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    notify = c;
                }
            }
            if (write != null && notify != null) {
                writeCharacteristic = write;
                // Enabling locally only routes notifications to the callback; the speaker starts
                // sending after the CCCD write below.
                g.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD);
                if (cccd != null) {
                    // Indications are chosen only for a characteristic that cannot notify; one
                    // that supports both gets notifications.
                    boolean indicate = (notify.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                            && (notify.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
                    cccd.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                            : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // onDescriptorWrite continues with the MTU request whatever status it reports.
                    g.writeDescriptor(cccd);
                } else {
                    // Without a CCCD the MTU is asked for at once, and onMtuChanged then finishes
                    // the connect.
                    g.requestMtu(WANTED_MTU);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Last step of connect: only now does connected become true, so sends made earlier fail with
     * "not connected".
     */
    private void onReady(BluetoothGatt g) {
        cancelConnectTimeout();
        connected = true;
        if (device != null) {
            device.setConnected(true);
        }
        if (connectListener != null) {
            connectListener.onConnectSuccess(g, BluetoothGatt.GATT_SUCCESS);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                // A connected state with a non-success status matches neither branch and is left
                // to the connect timeout.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Loss of the link: timers are cancelled without onTimeout and queued writes
                    // are dropped without failure callbacks.
                    boolean wasConnected = connected;
                    connected = false;
                    for (Runnable timeout : pendingCommands.values()) {
                        handler.removeCallbacks(timeout);
                    }
                    pendingCommands.clear();
                    writeQueue.clear();
                    writing = false;
                    received.reset();
                    mtu = DEFAULT_MTU;
                    if (device != null) {
                        device.setConnected(false);
                    }
                    // A pending connect timer means this came before onReady, so it is reported as
                    // onConnectFail; otherwise onDisConnected says whether the link had been
                    // ready.
                    if (connectTimeout != null) {
                        cancelConnectTimeout();
                        closeGatt();
                        if (connectListener != null) {
                            connectListener.onConnectFail(status, "connect failed, status " + status);
                        }
                    } else if (connectListener != null) {
                        connectListener.onDisConnected(wasConnected, g, status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                // A failed discovery or a device without a service holding both kinds of
                // characteristic ends the attempt; on success, connecting goes on in the
                // descriptor and MTU callbacks.
                if (status != BluetoothGatt.GATT_SUCCESS || !findCharacteristics(g)) {
                    cancelConnectTimeout();
                    closeGatt();
                    if (connectListener != null) {
                        connectListener.onConnectFail(status, "no setup service on the device");
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                // A refused MTU request brings no onMtuChanged, so the link is made ready now at
                // the current MTU.
                if (!g.requestMtu(WANTED_MTU)) {
                    onReady(g);
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            handler.post(() -> {
                // On failure the MTU stays as it was, e.g. 23, and writes keep using 20-byte
                // slices.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mtu = newMtu;
                }
                // Only the first MTU change finishes connecting; a later one just changes the
                // slice size.
                if (!connected) {
                    onReady(g);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> onWritten(status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Copied before the handler hop, so the posted parse works on its own bytes.
            byte[] copy = value == null ? null : value.clone();
            handler.post(() -> onNotified(copy));
        }

        /** Before Android 13 only this form is called; from 13 on the one above. */
        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (Build.VERSION.SDK_INT >= 33) {
                return;
            }
            // getValue reads the characteristic object's current value, hence the copy before
            // posting.
            byte[] value = characteristic.getValue();
            byte[] copy = value == null ? null : value.clone();
            handler.post(() -> onNotified(copy));
        }
    };
}
