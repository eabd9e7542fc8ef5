package com.galsaza.action.lpmsdblib.bean.napster;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * The header of a Napster play list (title, source, media type, search URL); a list of the
 * user's library also keeps the library entry it belongs to.
 */
public class NapsterPlayHeader extends LPPlayHeader {
    private LPPlayItem fatherPlayItem;

    public void setFatherPlayItem(LPPlayItem fatherPlayItem) {
        this.fatherPlayItem = fatherPlayItem;
    }
}
