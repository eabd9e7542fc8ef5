package com.lib.uart.api;

import com.device.tcp.client.DeviceCommandSender;

/**
 * Listener of a {@link DeviceCommandSender}: told when the connection to the speaker's UART
 * pass-through port is up, of every frame the speaker sends back, and of failures.
 */
public interface CompletionCounter {

    /** The connection is up; initial queries can be sent through the sender. */
    void onSenderReady(DeviceCommandSender sender);

    /** One frame as read from the socket: a 20-byte header, then the payload. */
    void onDataReceived(byte[] data);

    /** errorCode is one of the DeviceCommandSender.ERROR_* values. */
    void onError(Exception e, int errorCode);
}
