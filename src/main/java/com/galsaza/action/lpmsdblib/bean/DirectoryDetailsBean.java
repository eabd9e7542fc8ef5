package com.galsaza.action.lpmsdblib.bean;

import com.zentalia.lpmsdbkit.bean.ContentBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One named directory of the content store ("Recently played", "Liked songs", "Playlists",
 * "Station", ...) and its entries, newest first.
 */
public class DirectoryDetailsBean implements Serializable {
    private String name;
    private List<ContentBean> items = new ArrayList<>();

    public DirectoryDetailsBean() {
    }

    public DirectoryDetailsBean(String name, List<ContentBean> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<ContentBean> getItems() {
        return items;
    }
}
