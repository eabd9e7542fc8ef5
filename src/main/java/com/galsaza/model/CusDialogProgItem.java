package com.galsaza.model;

import android.content.Context;

/**
 * How a page shows its loading dialog: where (cxt), with which message, whether it shows,
 * whether the back key closes it and whether the page draws its own dialog.
 */
public class CusDialogProgItem {
    public Context cxt;
    public String message = "";
    public boolean visible = false;
    public boolean bNavigationBackClick = false;
    public boolean bAutoDefineDialog = false;
}
