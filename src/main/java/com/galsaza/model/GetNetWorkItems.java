package com.galsaza.model;

/** The network a speaker is set up on, as it reports it: the security mode and password. */
public class GetNetWorkItems {
    public String ssid = "";
    public String secureMode = "";
    public String pwd = "";
}
