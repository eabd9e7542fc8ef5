/*
 * Maps each MyMusicBarType constant, by ordinal, to a case number from 1 to 6 for use in switch
 * statements. The array is sized to all constants, so any constant not assigned here keeps the
 * value 0.
 */
package com.galsaza.view.pagesmsccontent.mymusic.mymusic.ui;

import com.galsaza.model.MyMusicBarType;

public final class MyMusicBarTypeSwitchMap {
    public static final int[] $SwitchMap$com$galsaza$model$MyMusicBarType = new int[MyMusicBarType.values().length];

    static {
        $SwitchMap$com$galsaza$model$MyMusicBarType[MyMusicBarType.TYPE_LOCAL_PHONE.ordinal()] = 1;
        $SwitchMap$com$galsaza$model$MyMusicBarType[MyMusicBarType.TYPE_USB_DISK.ordinal()] = 2;
        $SwitchMap$com$galsaza$model$MyMusicBarType[MyMusicBarType.TYPE_WLAN.ordinal()] = 3;
        $SwitchMap$com$galsaza$model$MyMusicBarType[MyMusicBarType.TYPE_DEFINED_SONG_LIST.ordinal()] = 4;
        $SwitchMap$com$galsaza$model$MyMusicBarType[MyMusicBarType.TYPE_DEFINED_ALL.ordinal()] = 5;
        $SwitchMap$com$galsaza$model$MyMusicBarType[MyMusicBarType.TYPE_LAST_PLAYED.ordinal()] = 6;
    }
}
