package org.teleal.cling.support.playqueue.callback.browsequeue.total;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of play lists: the queues the speaker keeps (TotalQueue, read by TotalQueueParser), or one group of
 * Douban channels. a(source) picks the lists of one music service.
 */
public class SourceItemList {

    public List<SourceItemBase> c = new ArrayList<>();

    /** The lists whose Source is source or ends with it ("Pandora" finds "Android_xx_Pandora"). */
    public List<SourceItemBase> a(String source) {
        List<SourceItemBase> lists = new ArrayList<>();
        if (source == null) {
            return lists;
        }
        for (SourceItemBase item : c) {
            if (item != null && item.Source != null && (item.Source.equals(source) || item.Source.endsWith(source))) {
                lists.add(item);
            }
        }
        return lists;
    }
}
