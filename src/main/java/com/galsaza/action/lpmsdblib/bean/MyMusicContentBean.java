package com.galsaza.action.lpmsdblib.bean;

import com.zentalia.lpmsdbkit.bean.ContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist of the user's own music among the favorites: an entry itself (its name as track
 * name, its owner as artist), the songs it holds, and the cover images of its first songs, which
 * its detail page shows as one cover or as four.
 */
public class MyMusicContentBean extends ContentBean {
    private List<ContentBean> contentBeans = new ArrayList<>();
    private List<String> images = new ArrayList<>();

    /** The songs of the playlist, in order; never null. */
    public List<ContentBean> getContentBeans() {
        return contentBeans;
    }

    public List<String> getImages() {
        return images;
    }
}
