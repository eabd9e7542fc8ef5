package com.zentalia.lpmstidal.bean;

/**
 * A favorites page kept on the phone with the ETag Tidal sent with it, so the next request can
 * ask whether it changed.
 */
public class TidalFavoriteLocalData {
    private String eTag;
    private String data;

    public TidalFavoriteLocalData(String eTag, String data) {
        this.eTag = eTag;
        this.data = data;
    }

    public String getETag() {
        return eTag;
    }

    public String getData() {
        return data;
    }
}
