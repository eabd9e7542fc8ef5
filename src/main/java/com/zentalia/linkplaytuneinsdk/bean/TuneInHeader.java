/*
 * Extends the shared LPPlayHeader with TuneIn display settings: a layout name, a link to a
 * section's full list, a next-page link, and flags for a mixed view and for hiding more-links.
 * isBrickLayout is the only method that computes anything; all other members just store and return
 * values.
 */
package com.zentalia.linkplaytuneinsdk.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Header of a TuneIn list or section: how it is laid out ("List", "Gallery", "Brick", "Locked"),
 * the link to its full list (containerNavigation*), the next page, and which more-links to hide.
 */
public class TuneInHeader extends LPPlayHeader {
    private String layout;
    private String containerNavigationTitle;
    private String containerNavigationUrl;
    /**
     * The next page of this same list, kept apart from containerNavigationUrl, which leads to the
     * full list.
     */
    private String next;
    private boolean mixedView;
    /**
     * hideMore and hideFooterMore are separate flags, so the header's more-link and the footer's
     * can be hidden independently.
     */
    private boolean hideMore;
    private boolean hideFooterMore;

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getContainerNavigationTitle() {
        return containerNavigationTitle;
    }

    public void setContainerNavigationTitle(String containerNavigationTitle) {
        this.containerNavigationTitle = containerNavigationTitle;
    }

    public String getContainerNavigationUrl() {
        return containerNavigationUrl;
    }

    public void setContainerNavigationUrl(String containerNavigationUrl) {
        this.containerNavigationUrl = containerNavigationUrl;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public boolean isMixedView() {
        return mixedView;
    }

    public void setMixedView(boolean mixedView) {
        this.mixedView = mixedView;
    }

    public boolean isHideMore() {
        return hideMore;
    }

    public void setHideMore(boolean hideMore) {
        this.hideMore = hideMore;
    }

    public boolean isHideFooterMore() {
        return hideFooterMore;
    }

    public boolean isBrickLayout() {
        // The comparison is called on the literal, so a null layout gives false; "brick" and
        // "BRICK" both give true.
        return "Brick".equalsIgnoreCase(layout);
    }
}
