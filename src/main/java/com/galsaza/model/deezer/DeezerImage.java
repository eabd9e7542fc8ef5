package com.galsaza.model.deezer;

import java.io.Serializable;

/** One size of a Deezer entry's picture. */
public class DeezerImage implements Serializable {
    public String url;
    public int width;
    public int height;
}
