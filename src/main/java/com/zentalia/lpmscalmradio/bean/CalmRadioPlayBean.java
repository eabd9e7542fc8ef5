package com.zentalia.lpmscalmradio.bean;

import java.io.Serializable;

/**
 * One stream entry of a Calm Radio channel (the channel's "free", "free_alexa" and "vip" lists
 * in the channels catalogue). The pages only ask whether a channel has any free entry, so no
 * field of the entry is read; Gson fills the entries from the catalogue's JSON objects.
 */
public class CalmRadioPlayBean implements Serializable {
}
