package com.zentalia.lpmsdeezer.bean;

/**
 * One entry of the "images" array Deezer sends with a list or item: the picture's address.
 */
public class ImagesDTO {
    private String url;

    public String getUrl() {
        return url;
    }
}
