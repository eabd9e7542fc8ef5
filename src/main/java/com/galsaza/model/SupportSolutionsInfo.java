package com.galsaza.model;

/**
 * A support article offered for a problem: its title and page.
 */
public class SupportSolutionsInfo {

    private String title = "";
    private String url = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
