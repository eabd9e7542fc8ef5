/*
 * Lists what a MessageMenuObject can announce; observers switch on the type to know how to read
 * its message, which the one-argument constructor leaves null.
 */
package com.galsaza.model.menuslide;

/**
 * What a {@link MessageMenuObject} sent by {@link MenuSlideManager} announces.
 */
public enum MessageMenuType {
    TYPE_SUPPORT_MENU,
    TYPE_SUPPORT_PLM_CHANGED,
    TYPE_UUID_CHANGED,
    TYPE_UUID_SAME_DISPLAY,
    TYPE_INTERNET_CHANGED,
    TYPE_MDS_CHANGED,
    TYPE_PRESET_CHANGED,
    TYPE_PLAYQUEUE_CHANGED,
    TYPE_LOC_MUSIC_BARS,
    TYPE_CT_TMPTY_CHANGED,
    TYPE_FRAGMENT_HIDE,
    TYPE_LOOGWOOD_MCU,
    TYPE_YOUZHUAN_MCU,
    TYPE_IHEARTRDIO_CHANGED,
    TYPE_SOURCE_LOGIN
}
