package com.galsaza.model.alexa;

import com.galsaza.model.AlbumInfo;

/**
 * What Alexa plays on a speaker: the play controls the stream allows (a bit mask, -1 unknown)
 * and the radio's name.
 */
public class AlexaAlbumInfo extends AlbumInfo {
    public int controls = -1;
    public String radioname = "";
}
