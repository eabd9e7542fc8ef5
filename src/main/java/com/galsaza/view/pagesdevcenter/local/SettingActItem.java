package com.galsaza.view.pagesdevcenter.local;

/**
 * One row of the app settings list: title, description, the key that tells rows apart on click,
 * and whether the row shows its "more" arrow.
 */
public class SettingActItem {
    public String mTitle = "";
    public String mDiscription = "";
    public String mCompareTxt = "";
    public boolean moreVisible = false;
}
