package org.teleal.cling.support.playqueue.callback.spotify;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * A Spotify preset the speaker keeps (PresetParseHandler reads it): the preset's name and key,
 * how it is started (Press_type) and at which volume, with the list info of SourceItemBase;
 * isChecked marks the one chosen on the alarm page.
 */
public class PresetItemSpotify extends SourceItemBase {

    public String PresetName = "";

    public String PresetKey = "";

    public String Press_type = "";

    public String Volume = "";

    public boolean isChecked = false;
}
