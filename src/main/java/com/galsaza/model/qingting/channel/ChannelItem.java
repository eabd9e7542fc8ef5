package com.galsaza.model.qingting.channel;

public class ChannelItem {
}
