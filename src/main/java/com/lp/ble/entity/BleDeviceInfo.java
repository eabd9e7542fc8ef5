/*
 * Holds one BLE scan result: the device handle, identification string, signal strength and
 * payload, plus fields decoded from a raw advertisement byte array. Instances come only from the
 * nested builder. Its build copies the builder's fields and then calls parse on rawData, which
 * fills tag, platform, version, color, pid, mac and oobeFlags from fixed offsets. isValid,
 * toString and the flag tests read those decoded fields. Callers set connected, configured and
 * deviceInfo afterwards.
 */
package com.lp.ble.entity;

import android.bluetooth.BluetoothDevice;

import com.lp.ble.manager.LPBLEDeviceInfo;
import com.mobile.common.utils.ResponseCache;

import java.util.Arrays;

/**
 * BLE设备扫描结果封装
 */
public class BleDeviceInfo {

    private String identification;
    private BluetoothDevice device;
    private byte[] payload;
    private int rssi;
    private String name;
    private String address;
    private boolean paired;
    /**
     * Decoded advertisement fields; each keeps its zero default unless parse finds enough bytes
     * for it.
     */
    private int tag;
    private int platform;
    private int version;
    private int color;
    private int pid;
    private byte[] mac;

    private LPBLEDeviceInfo deviceInfo;
    private boolean connected = false;
    private boolean configured;
    /**
     * Starts at -1 so a missing flag byte can be told apart from a parsed value of 0.
     */
    private int oobeFlags = -1;

    /**
     * 解析消息数据
     */
    private void parse(byte[] data) {
        // build passes rawData straight through, so an unset rawData lands here and every decoded
        // field keeps its default.
        if(data == null) {
            return;
        }
        // Each field is read only when the array is long enough to reach it. For example, a 7-byte
        // array sets tag, platform, version and color but leaves pid, mac and oobeFlags untouched.
        if(data.length >= 2) tag = ResponseCache.toInt(ResponseCache.subBytes(data, 0,2));
        if(data.length>=4) platform = ResponseCache.toInt(ResponseCache.subBytes(data, 2,2));
        if(data.length>=5) version = ResponseCache.toInt(ResponseCache.subBytes(data, 4,1));
        if(data.length>=6) color = ResponseCache.toInt(ResponseCache.subBytes(data, 5,1));
        if(data.length>=8) pid = ResponseCache.toInt(ResponseCache.subBytes(data, 6,2));
        // The six bytes after pid are kept raw rather than converted to an int.
        if(data.length>=14) mac = ResponseCache.subBytes(data, 8,6);
        if(data.length>=15) oobeFlags = ResponseCache.toInt(ResponseCache.subBytes(data, 8+6,1));;
    }

    public boolean isConfigured() {
        return configured;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getColor() {
        return color;
    }

    public String getIdentification() {
        return identification;
    }

    public LPBLEDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public byte[] getMac() {
        return mac;
    }

    public int getOobeFlags() {
        return oobeFlags;
    }

    public int getPid() {
        return pid;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * If no flag byte was parsed, oobeFlags is still -1, which has every bit set, so this and the
     * other flag tests return true.
     */
    public boolean hasOobeFlag16() {
        return (this.oobeFlags & 0x10) == 0x10;
    }

    public boolean isPaired() {
        return paired;
    }

    public boolean hasOobeFlag8() {
        return (this.oobeFlags & 0x08) == 0x08;
    }

    public boolean hasOobeFlag1() {
        return (this.oobeFlags & 0x01) == 0x01;
    }

    /**
     * Data shorter than 4 bytes leaves platform at 0, so such a result is never valid whatever its
     * tag.
     */
    public boolean isValid() {
        return tag == 0x4C50 && platform > 0;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public String toString() {
        // "%4x" pads with spaces, which are then replaced by zeros: a pid of 0x1A prints as
        // "0x001A". An oobeFlags of -1 prints as "0xffffffff".
        if(isValid()) {
            return "{tag="+ String.format("0x%4x", tag).replace(" ", "0") + ", platform=" + String.format("0x%4x", platform).replace(" ", "0") + ", version=" + String.format("0x%4x", version).replace(" ", "0") + ", pid=" + String.format("0x%4x", pid).replace(" ", "0") + ", color=" + String.format("0x%4x", color).replace(" ", "0") + ", oobe=" + String.format("0x%2x", oobeFlags).replace(" ", "0") + ", mac=" + Arrays.toString(mac) + "}";
        }
        return "{identification="+getIdentification() + "}";
    }

    public void setPaired(boolean paired) {
        this.paired = paired;
    }

    public void setDeviceInfo(LPBLEDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Private, so the builder is the only way to create an instance.
     */
    private BleDeviceInfo(){}

    public static class BleDeviceInfoBuilder {

        private String identification;

        private BluetoothDevice device;

        private byte[] payload;

        private int rssi;

        private String name;

        private String address;

        private boolean paired;

        private byte[] rawData;

        public BleDeviceInfoBuilder identification(String identification) {
            this.identification = identification;
            return this;
        }

        public BleDeviceInfoBuilder paired(boolean paired) {
            this.paired = paired;
            return this;
        }

        public BleDeviceInfoBuilder device(BluetoothDevice device) {
            this.device = device;
            return this;
        }

        public BleDeviceInfoBuilder rssi(int rssi) {
            this.rssi = rssi;
            return this;
        }

        public BleDeviceInfoBuilder payload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public BleDeviceInfoBuilder rawData(byte[] rawData) {
            this.rawData = rawData;
            return this;
        }

        /**
         * The builder's name and address are copied here; their values decide what the result
         * holds.
         */
        public BleDeviceInfo build(){
            BleDeviceInfo info = new BleDeviceInfo();
            info.identification = this.identification;
            info.device = this.device;
            info.name = this.name;
            info.address = this.address;
            info.parse(this.rawData);
            info.setPayload(this.payload);
            info.setRssi(this.rssi);
            info.setPaired(this.paired);
            return info;
        }
    }

}
