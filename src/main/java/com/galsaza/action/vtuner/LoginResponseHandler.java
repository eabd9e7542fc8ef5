/*
 * Reads the reply to a login request: the body is re-encoded by fixUtf8, parsed into items by
 * VTunerXmlParser and handed to the task's list callback. A null result, a re-encoding error or an
 * HTTP error goes to onError2, which on the first attempt reruns the login with the retry flag and
 * on the retry reports the failure.
 */
package com.galsaza.action.vtuner;

import com.zentalia.lpmdpkit.utils.LogUtils;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;

import java.util.List;

class LoginResponseHandler extends NoOpCallback {

    final LoginTask loginTask;

    LoginResponseHandler(LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void onError2(Exception error) {
        super.onError2(error);
        LogUtils.log("MUZO-UI", "vTuner getLogin error = " + error.getMessage());
        if (loginTask.isRetry) {
            if (loginTask.callback != null) {
                loginTask.callback.onFailure(error);
            }
        } else {
            VTunerActions.login(true, loginTask.callback);
        }
    }

    @Override
    public void onSuccess7(Object result) {
        super.onSuccess7(result);
        if (result == null) {
            this.onError2(new Exception("null response"));
            return;
        }
        HttpResult retVal = (HttpResult) result;
        String xml = null;
        try {
            xml = VTunerActions.fixUtf8(retVal.message);
        } catch (Exception e) {
            e.printStackTrace();
            this.onError2(e);
            return;
        }
        // Parsing never returns null, so a body with no Item elements still reaches onSuccess as
        // an empty list.
        List<VTunerBaseItem> list = VTunerXmlParser.parseItemList(xml);
        if (loginTask.callback != null) {
            loginTask.callback.onSuccess(list);
        }
    }
}
