package com.galsaza.action.lpmsdblib.bean.deezer;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * The header of a Deezer play list; a list of the user's library also keeps the library entry it
 * belongs to, and the URL of its next page.
 */
public class DeezerPlayHeader extends LPPlayHeader {
    private DeezerPlayItem fatherPlayItem;
    private String next;

    public void setFatherPlayItem(DeezerPlayItem fatherPlayItem) {
        this.fatherPlayItem = fatherPlayItem;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
