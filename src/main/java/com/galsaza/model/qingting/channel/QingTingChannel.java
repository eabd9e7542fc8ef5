package com.galsaza.model.qingting.channel;

/** A QingTing FM channel found by a search: its id and name at QingTing. */
public class QingTingChannel extends ChannelItem {
    public String channelId = "";
    public String channelName = "";
}
