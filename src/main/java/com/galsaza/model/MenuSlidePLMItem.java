package com.galsaza.model;

import java.io.Serializable;

/** One device source (PLM) shown inside the box-style menu's source container. */
public class MenuSlidePLMItem implements Serializable {
    public String title;
    public String type;

    public MenuSlidePLMItem(String title, String type) {
        this.title = title;
        this.type = type;
    }
}
