package com.galsaza.model;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.List;

/**
 * A queue a music service hands to the alarm page: its source description and its tracks. It is
 * an {@link AlarmSourceContext}, so the alarm page plays it the same way.
 */
public class AlbumSourceContext extends AlarmSourceContext {

    public AlbumSourceContext(SourceItemBase source, List<AlbumInfo> items) {
        super(source, items);
    }
}
