package com.galsaza.action.lpmsdblib.bean;

import com.zentalia.lpmsdbkit.bean.ContentBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One directory of the app's stored music lists ("Recently played", "Playlists", the favorites
 * of each kind): its name and the entries it holds, newest first.
 */
public class DirectoryDetailsBean implements Serializable {
    private String name;
    private List<ContentBean> items = new ArrayList<>();

    public DirectoryDetailsBean() {
    }

    public DirectoryDetailsBean(String name, List<ContentBean> items) {
        this.name = name;
        setItems(items);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Never null: a directory without entries holds an empty list. */
    public List<ContentBean> getItems() {
        return items;
    }

    public void setItems(List<ContentBean> items) {
        this.items = items != null ? items : new ArrayList<ContentBean>();
    }
}
