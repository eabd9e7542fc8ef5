package org.teleal.cling.support.playqueue.callback.xml;

import org.teleal.cling.support.playqueue.callback.model.EQuality;

/**
 * QualityConfig under the short name its callers use: a is the quality a list is made at when
 * it names none.
 */
public final class DefaultQuality {

    private DefaultQuality() {
    }

    public static EQuality a = QualityConfig.defaultQuality;
}
