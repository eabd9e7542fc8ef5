/*
 * Holds one shared, mutable default quality that any code may read or reassign.
 */
package org.teleal.cling.support.playqueue.callback.xml;

import org.teleal.cling.support.playqueue.callback.model.EQuality;

public class QualityConfig {

    /**
     * default is high quality
     */
    public static EQuality defaultQuality = EQuality.HIGH_DEFINITION;
}
