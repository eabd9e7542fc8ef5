package com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.model;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A reply of a Vifa speaker's MCU, in the form ProtocolCommands builds:
 * "MCU+PAS+" + length (4 hex) + checksum (2 hex) + command code (4 hex) + payload (hex) + "&".
 * The device-mode reply (0008) also carries the model name, as ASCII, under "model".
 */
public class VifaCommandResponse {
    private String commandCode = "";
    private String payload = "";
    private final Map<String, Object> dataMap = new HashMap<>();

    public VifaCommandResponse(String result) {
        if (result == null) {
            return;
        }
        String body = result;
        int start = body.indexOf("MCU+PAS+");
        if (start >= 0) {
            body = body.substring(start + "MCU+PAS+".length());
        }
        int end = body.indexOf('&');
        if (end >= 0) {
            body = body.substring(0, end);
        }
        body = body.trim();
        // 4 hex length + 2 hex checksum come first.
        if (body.length() < 10) {
            return;
        }
        commandCode = body.substring(6, 10).toUpperCase();
        payload = body.substring(10);
        if ("0008".equals(commandCode)) {
            dataMap.put("model", asciiOf(payload));
        }
    }

    private static String asciiOf(String hex) {
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        try {
            for (int i = 0; i < len; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            return hex;
        }
        return new String(bytes, StandardCharsets.US_ASCII).replace("\u0000", "").trim();
    }

    public String getCommandCode() {
        return commandCode;
    }

    public String getPayload() {
        return payload;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }
}
