package com.galsaza.service.online_service.modle;

/**
 * What the cloud record of a speaker holds (its "_source"): firmware, hardware and project, its
 * uuid and addresses (apcli0 on Wi-Fi, eth2 wired), the UPnP port it listens on, and crash and
 * power counters.
 */
public class AWS_SourceInfoItem {

    public String date = "";
    public String firmware = "";
    public String hardware = "";
    public String build_type = "";
    public String project_name = "";
    public String uuid = "";
    public String essid = "";
    public String apcli0 = "";
    public String eth2 = "";
    public String temp_uuid = "";
    public String a01controller_crash = "";
    public String asr_tts_crash = "";
    public String power_ticks = "";
    public String listen_port = "";
}
