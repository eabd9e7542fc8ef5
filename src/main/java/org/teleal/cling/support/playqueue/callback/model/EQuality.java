package org.teleal.cling.support.playqueue.callback.model;

/**
 * The sound quality a music service is played at. Its ordinal is what the PlayList xml's Quality
 * holds and what the app stores as the chosen quality, so the order stays as it is.
 */
public enum EQuality {
    FLUENCY_DEFINITION,
    HIGH_DEFINITION,
    SUPER_DEFINITION,
    COMPRESS_DEFINITION
}
