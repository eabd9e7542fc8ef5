/*
 * Holds one Bluetooth LE scan result for a device list: the device, its signal strength, the raw
 * advertisement bytes and a brand label, plus a selection flag. Every field is plain mutable state
 * with a getter and setter and no validation.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link.entity;

import android.bluetooth.BluetoothDevice;

public class BLEDeviceEntity {

    private BluetoothDevice bluetoothDevice;

    private int rssi;

    /**
     * Stored as the given array reference, so later changes to that array show through
     * getScanRecord.
     */
    private byte[] scanRecord;

    private String brandName;

    /**
     * The constructor does not set this, so it stays null until setManufacturerSpecificData is
     * called.
     */
    private String ManufacturerSpecificData;

    public BLEDeviceEntity(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord, String brandName) {
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.brandName = brandName;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getManufacturerSpecificData() {
        return ManufacturerSpecificData;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    /**
     * Selection flag; it is false on construction until setChoosed changes it.
     */
    private boolean choosed;

    public boolean isChoosed() {
        return choosed;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public void setManufacturerSpecificData(String manufacturerSpecificData) {
        ManufacturerSpecificData = manufacturerSpecificData;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }
}
