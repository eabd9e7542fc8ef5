package com.galsaza.model.alexa;

/**
 * Posted on the EventBus when a speaker's MCU reports Alexa's state over the UART: "AXX+VIS+TTS"
 * (speaking), "AXX+VIS+IDL" (idle), "AXX+VIS+THK" (thinking), "AXX+VIS+LSN" (listening).
 */
public class BleAlexaMessage {

    private final String status;
    private final String uuid;

    public BleAlexaMessage(String status, String uuid) {
        this.status = status;
        this.uuid = uuid;
    }
}
