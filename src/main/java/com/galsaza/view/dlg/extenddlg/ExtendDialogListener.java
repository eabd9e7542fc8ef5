/*
 * Callbacks from ExtendDialog2: onShow before showing, onKey for back presses, and onDismiss
 * before release.
 */
package com.galsaza.view.dlg.extenddlg;

import android.view.KeyEvent;
import android.view.View;

public interface ExtendDialogListener {
    void onDismiss();
    void onShow(View alertContentView);
    void onKey(int componentId, int keyCode, KeyEvent keyEvent);
}
