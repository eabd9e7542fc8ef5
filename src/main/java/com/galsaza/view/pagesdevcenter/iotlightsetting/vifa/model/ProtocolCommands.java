/*
 * Builds the ASCII hex command strings for the device. Each public method picks a two-byte command
 * code and an optional hex payload and passes them to buildCommand, which wraps them in the frame
 * described there. The class keeps no state, and computeChecksum and toHexByte are public for
 * reuse.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.model;

import android.text.TextUtils;

import com.galsaza.utils.SsidUtils;

public class ProtocolCommands {
    // Frame: "MCU+PAS+" + 2-byte length (3 + payload bytes) + checksum + command + payload + "&"
    private static String buildCommand(String cmd, String payload) {
        StringBuilder sb = new StringBuilder();
        SsidUtils.formatHex(cmd);
        // The base of 3 is added to the payload byte count. An empty payload encodes 3, and an
        // 8-digit payload encodes 7.
        int payloadLen = 3;
        if (!TextUtils.isEmpty(payload)) {
            // Counts pairs of hex digits, so an odd trailing digit is not counted.
            payloadLen += payload.length() / 2;
        }

        cmd = cmd + payload;
        // The checksum covers only the command and payload, not the prefix or the length. For
        // queryFirmwareVersion it is 0x00 + 0x1A = 26, which gives "1a".
        String cmdChecksum = computeChecksum(cmd);

        sb.append("MCU+PAS+").append(SsidUtils.bytesToHexString(toBigEndianBytes(payloadLen)) + cmdChecksum)
                .append(cmd)
                .append("&");
        return sb.toString();
    }

    public static String queryFirmwareVersion() {
        return buildCommand("001A", "");
    }

    public static String queryDeviceName() {
        return buildCommand("000E", "");
    }

    public static String queryDeviceState() {
        return buildCommand("0010", "");
    }

    public static String queryDeviceMode() {
        return buildCommand("0008", "");
    }

    /** The placement is kept in the device-name slot (000E/000F). */
    public static String queryPlacement() {
        return queryDeviceName();
    }

    /** The tuning is kept in the state/volume slot (0010/0011). */
    public static String queryTuning() {
        return queryDeviceState();
    }

    public static String queryVolumeLevel() {
        return buildCommand("0021", "");
    }

    /**
     * 将int转化成2位hex字符串
     */
    public static String toHexByte(int n) {
        String str = Integer.toHexString(n);
        if (str.length() < 2) {
            str = "0" + str;
        }
        // Keeps the low byte: 5 gives "05", 300 gives "12c" and then "2c", and -1 gives "ff".
        return str.substring(str.length() - 2);
    }

    /**
     * 计算命令校验值
     */
    public static String computeChecksum(String data) {
        if (data == null || data.equals(""))
            return "00";

        data = data.replaceAll(" ", "");
        int len = data.length();

        // Hex digits can only be split into bytes when their count is even, so an odd count
        // returns "00", the same as empty input.
        if (len % 2 != 0) {
            return "00";
        }

        int cs = 0;
        for (int i = 0; i < len; i += 2) {
            // A pair that is not valid hex throws NumberFormatException.
            cs += Integer.parseInt(data.substring(i, i + 2), 16);
        }

        String s = Integer.toHexString(cs);
        if (s.length() < 2) {
            s = "0" + s;
        }

        // Only the low two digits are kept, so the result is the byte sum modulo 256. For example,
        // "FF01" sums to 256, which is "100", and the result is "00".
        return s.substring(s.length() - 2);
    }

    public static String buildTimestampedCommand(int len) {
        String ts = Long.toHexString(System.currentTimeMillis());
        // Keeps the last 8 hex digits, which are the low 32 bits of the millisecond clock.
        ts = ts.substring(ts.length() - 8);
        String para = SsidUtils.bytesToHexString(toBigEndianBytes(len)) + ts;
        return buildCommand("001B", para);
    }

    public static String setDeviceName(String name) {
        return buildCommand("000F", name);
    }

    public static String setVolumeLevel(String level) {
        return buildCommand("0011", level);
    }

    public static String setSwapState(boolean isSwap) {
        return buildCommand("0022", isSwap ? "01" : "02");
    }

    /**
     * Keeps only the low 16 bits, high byte first: 300 gives 0x01 0x2C, and 65536 gives 0x00 0x00.
     */
    private static byte[] toBigEndianBytes(int value) {
        byte byte16 = (byte) ((value >> 8) & 0xff);
        byte byte0 = (byte) (value & 0xff);
        byte[] result = {byte16, byte0};
        return result;
    }

}
