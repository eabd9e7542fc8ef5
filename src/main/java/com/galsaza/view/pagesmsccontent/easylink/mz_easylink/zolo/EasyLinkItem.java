/*
 * Plain data holder for one easy-link list entry: a title plus two icons, one for the normal state
 * and one for the selected state, each set and read through its own accessor.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.graphics.drawable.Drawable;

public class EasyLinkItem {
    private Drawable normalIcon;
    private Drawable selectedIcon;
    private String title;

    public Drawable getNormalIcon() {
        return this.normalIcon;
    }

    public String getTitle() {
        return this.title;
    }

    public Drawable getSelectedIcon() {
        return this.selectedIcon;
    }

    public void setNormalIcon(Drawable drawable) {
        this.normalIcon = drawable;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setSelectedIcon(Drawable drawable) {
        this.selectedIcon = drawable;
    }
}
