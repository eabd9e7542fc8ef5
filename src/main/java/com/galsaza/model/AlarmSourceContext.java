package com.galsaza.model;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.io.Serializable;
import java.util.List;

/** The queue an alarm plays from a media server: its source description and its tracks. */
public class AlarmSourceContext implements Serializable {

    public SourceItemBase source;
    public List<AlbumInfo> items;

    public AlarmSourceContext(SourceItemBase source, List<AlbumInfo> items) {
        this.source = source;
        this.items = items;
    }
}
