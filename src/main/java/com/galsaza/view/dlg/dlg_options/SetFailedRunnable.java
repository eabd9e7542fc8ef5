/*
 * Posted to the UI handler when setting the timer fails. It closes the loading indicator and shows
 * the localized set-failed toast; both steps cast the options context to an Activity.
 */
package com.galsaza.view.dlg.dlg_options;

import android.app.Activity;

import com.common.util.KeyboardUtils2;
import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;

class SetFailedRunnable implements Runnable{

    final SetTimerCallback callback;

    SetFailedRunnable(SetTimerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        KeyboardUtils2.dismissLoading((Activity) this.callback.dlgOptions.context);

        String set_Fail = SkinUtils.getString("devicelist_Set_fail");

        WAApplication.instance.showToast((Activity) callback.dlgOptions.context, true, set_Fail);
    }
}
