package com.galsaza.service.online_service.modle;

/**
 * A speaker found outside SSDP (mDNS/NSD, the cloud, the IP cache), with what it takes to announce
 * it to the UPnP stack as if it had answered a search: its address and description port
 * (nsdTxtRecordItem), uuid, name, security, boot id, and for a media server its location, ST and
 * USN. source tells where it was found ("mDNS", "IP-Cache"...).
 */
public class OnlineResolvedServiceInfoItem {

    /** The address and port of the speaker's UPnP description, from its TXT record. */
    public static class NsdTxtRecordItem {

        public String apc_ip = "";

        public String bind_port = "";

        @Override
        public String toString() {
            return "{apc_ip=" + apc_ip + ", bind_port=" + bind_port + "}";
        }
    }

    public NsdTxtRecordItem nsdTxtRecordItem = new NsdTxtRecordItem();

    public String host = "";

    public int port = 0;

    public String ServiceName = "";

    public String ServiceType = "";

    public String uuid = "";

    public String security = "";

    public String bootid = "";

    public String source = "";

    /** "1" for a media server, announced with its own location, ST and USN. */
    public String mediaServer = "";

    public String location = "";

    public String st = "";

    public String usn = "";

    @Override
    public String toString() {
        return "OnlineResolvedServiceInfoItem{ServiceName=" + ServiceName + ", host=" + host + ":" + port
                + ", uuid=" + uuid + ", security=" + security + ", bootid=" + bootid + ", source=" + source
                + ", txt=" + nsdTxtRecordItem + ", mediaServer=" + mediaServer + ", location=" + location + "}";
    }
}
