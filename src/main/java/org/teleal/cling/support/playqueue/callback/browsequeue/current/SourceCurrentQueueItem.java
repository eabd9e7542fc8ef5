package org.teleal.cling.support.playqueue.callback.browsequeue.current;

import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * The queue a speaker plays now, as BrowseQueue reports it: the list info of SourceItemBase and
 * its tracks, in order (CurrentQueueParser.a reads it).
 */
public class SourceCurrentQueueItem extends SourceItemBase {

    public List<AlbumInfo> tracksList = new ArrayList<>();
}
