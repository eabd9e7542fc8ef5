/*
 * A Gson request body with a required name, an optional description and a public flag. The flag is
 * written as JSON "public" because public is a Java keyword.
 */
package com.zentalia.lpmsspotify.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a Spotify "create playlist" or "change playlist details" request.
 */
public class SpotifyCreatePlaylistBean {
    private String name;
    private String description;
    /**
     * The flag is sent as false unless it is set, since boolean defaults to false.
     */
    @SerializedName("public")
    private boolean publicX;

    public SpotifyCreatePlaylistBean(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getPublicX() {
        return publicX;
    }

    public void setPublicX(boolean publicX) {
        this.publicX = publicX;
    }
}
