package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.item;

/**
 * A folder row that is no media server container (an entry the list makes up itself): its icon
 * and title.
 */
public class VirtualFolderItem {

    private final int mIconResId;
    private final String mTitle;

    public VirtualFolderItem(int iconResId, String title) {
        mIconResId = iconResId;
        mTitle = title;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public String getTitle() {
        return mTitle;
    }
}
