package com.zentalia.linkplayamazonmusicsdk.model;

/**
 * Summary of a browse node: title, the path that describes it, how many items it has, and
 * the reference of what plays it.
 */
public class NavigationNodeSummarieItem {
    private String title;
    private String description;
    private int numItemsOfInterest;
    private String playable;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getNumItemsOfInterest() {
        return numItemsOfInterest;
    }

    public String getPlayable() {
        return playable;
    }
}
