package org.teleal.cling.support.playqueue.callback.spotify;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/** The Spotify presets the speaker keeps (its SpotifyList, read by SpotifyListParser), one PresetItemSpotify each. */
public class SpotifyPresetList {

    public List<SourceItemBase> c = new ArrayList<>();
}
