/*
 * Holds connection details parsed from a JSON reply: a code, IP, UUID, MAC and link figures such
 * as RSSI, SNR, noise, frequency, data rate and BSSID, plus two ping results. Gson fills it by
 * field name, and the rest of the code reads and writes it through plain getters and setters.
 * Every field is a String, and the class is Serializable.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LPBLEConnectSuccessItem implements Serializable {
    /**
     * Every field starts as an empty string. Gson keeps these defaults for keys missing from the
     * JSON, so getters return empty text rather than null unless the JSON holds an explicit null.
     */
    private String code = "";
    /**
     * Accepts the key IP or ip when parsing; when serializing, Gson writes IP.
     */
    @SerializedName(value = "IP", alternate = {"ip"})
    private String IP = "";
    /**
     * Same for UUID: uuid is also read, and UUID is written.
     */
    @SerializedName(value = "UUID", alternate = {"uuid"})
    private String UUID = "";


    /**
     * Fields without an annotation match only their exact JSON key, case included, such as MAC or
     * DataRate.
     */
    private String MAC = "";
    private String RSSI = "";
    private String SNR = "";
    private String NOISE = "";
    private String FREQ = "";
    private String DataRate = "";
    private String BSSID = "";

    private String pingIp = "";
    private String pingGateway = "";

    public String getBSSID() {
        return BSSID;
    }

    public String getCode() {
        return code;
    }

    public String getDataRate() {
        return DataRate;
    }

    public String getFREQ() {
        return FREQ;
    }

    public String getIP() {
        return IP;
    }

    public String getMAC() {
        return MAC;
    }

    public String getNOISE() {
        return NOISE;
    }

    public String getPingGateway() {
        return pingGateway;
    }

    public String getPingIp() {
        return pingIp;
    }

    public String getRSSI() {
        return RSSI;
    }

    public String getSNR() {
        return SNR;
    }

    public String getUUID() {
        return UUID;
    }

    public void setBSSID(String paramString) {
        this.BSSID = paramString;
    }

    public void setCode(String paramString) {
        this.code = paramString;
    }

    public void setDataRate(String paramString) {
        this.DataRate = paramString;
    }

    public void setFREQ(String paramString) {
        this.FREQ = paramString;
    }

    public void setIP(String paramString) {
        this.IP = paramString;
    }

    public void setMAC(String paramString) {
        this.MAC = paramString;
    }

    public void setNOISE(String paramString) {
        this.NOISE = paramString;
    }

    public void setPingGateway(String paramString) {
        this.pingGateway = paramString;
    }

    public void setPingIp(String paramString) {
        this.pingIp = paramString;
    }

    public void setRSSI(String paramString) {
        this.RSSI = paramString;
    }

    public void setSNR(String paramString) {
        this.SNR = paramString;
    }

    public void setUUID(String paramString) {
        UUID = paramString;
    }
}
