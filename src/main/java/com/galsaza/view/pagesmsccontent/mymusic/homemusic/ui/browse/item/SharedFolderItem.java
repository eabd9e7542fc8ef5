/*
 * Extends the icon-and-title folder payload with a SharedFolder fixed at construction. A
 * virtual-folder row can then also carry that folder and return it through getFolder.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.item;

import com.galsaza.view.pagesmsccontent.mymusic.samba.data.model.SharedFolder;

public class SharedFolderItem extends VirtualFolderItem {

    private final SharedFolder mFolder;

    public SharedFolderItem(int iconResId, String title, SharedFolder folder) {
        super(iconResId, title);
        mFolder = folder;
    }

    public SharedFolder getFolder() {
        return mFolder;
    }
}
