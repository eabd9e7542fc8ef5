/*
 * Completion callback for the key-mapping write in clearPreset: either outcome hides the dialog's
 * loading view, and success also posts ClearItemRunnable to blank the slot at position in the
 * captured list.
 */
package com.galsaza.view.dlg;

import com.galsaza.service.ServiceCallback;

import java.util.List;
import java.util.Map;

class PresetUpdateCallback implements ServiceCallback {
    final PresetKeyDialog dialog;
    final List items;
    final int position;

    PresetUpdateCallback(PresetKeyDialog dialog, List list, int i) {
        this.dialog = dialog;
        this.items = list;
        this.position = i;
    }

    @Override
    public void onSuccess(Map response) {
        this.dialog.dismissLoadingView();
        this.dialog.handler.post(new ClearItemRunnable(this));
    }

    @Override
    public void onFailure(Throwable error) {
        this.dialog.dismissLoadingView();
    }
}
