package com.galsaza.model;

/**
 * How a speaker's HTTP API is reached: its address and its security value (from
 * DeviceItem.devStatus.security), which picks http or https and the port of the command URLs.
 */
public class DeviceInfoParam {

    public String IP;
    public String security;
}
