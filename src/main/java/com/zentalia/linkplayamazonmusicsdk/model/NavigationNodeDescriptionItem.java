/*
 * Read-only holder for a browse node whose summary and items are string references resolved
 * elsewhere, with paging state next to them.
 */
package com.zentalia.linkplayamazonmusicsdk.model;

import java.util.List;

/**
 * A browse node of an Amazon Music answer: its summary reference, its item references and paging.
 */
public class NavigationNodeDescriptionItem {
    private String summary;
    private List<String> items;
    /**
     * currentPage, totalPage and nextPage have the same names and types as in AmazonPlayHeader, so
     * they can be copied across as they are; nextPage is a string, not a page number.
     */
    private String nextPage;
    private int currentPage;
    private int totalPage;
    private ImageBean image;

    public String getSummary() {
        return summary;
    }

    public List<String> getItems() {
        return items;
    }

    public String getNextPage() {
        return nextPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public ImageBean getImage() {
        return image;
    }

    public static class ImageBean {
        private String uri;

        public String getUri() {
            return uri;
        }
    }
}
