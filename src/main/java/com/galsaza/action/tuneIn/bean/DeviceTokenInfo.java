package com.galsaza.action.tuneIn.bean;

/**
 * The TuneIn user in an account-change event of the device.
 */
public class DeviceTokenInfo {
    public String username;
    public String token;
    public String refresh_token;
    public long expires_in;
}
