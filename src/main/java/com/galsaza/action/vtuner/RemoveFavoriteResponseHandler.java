/*
 * Reads the reply to a remove-favorite request. Success is reported only when the text between the
 * Display tags is exactly Removed. A null result, any other reply or an HTTP error goes to
 * onError2, which on the first attempt restarts the removal with the retry flag and on the retry
 * passes the error to the callback.
 */
package com.galsaza.action.vtuner;

import com.zentalia.lpmdpkit.utils.LogUtils;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;

class RemoveFavoriteResponseHandler extends NoOpCallback {

    final RemoveFavoriteTask task;

    RemoveFavoriteResponseHandler(RemoveFavoriteTask task) {
        this.task = task;
    }

    @Override
    public void onError2(Exception error) {
        super.onError2(error);

        LogUtils.log("MUZO-UI", "vTuner removeFavorite error = " + error.getMessage());

        if (task.isRetry) {
            if (task.callback != null) {
                task.callback.onFailure(error);
            }
        } else {

            VTunerActions.removeFavorite(task.stationId, true, task.callback);
        }
    }

    @Override
    public void onSuccess7(Object result) {
        super.onSuccess7(result);

        if (result == null) {
            this.onError2(new Exception("err"));
            return;
        }

        HttpResult httpResult = (HttpResult) result;
        if (httpResult.message.contains("<Display>")) {
            int start = httpResult.message.indexOf("<Display>");
            int end = httpResult.message.indexOf("</Display>");
            // For a body holding <Display>Removed</Display>, the substring runs from the opening
            // tag up to the closing one and the replace strips the opening tag, leaving Removed.
            String message = httpResult.message.substring(start, end).replace("<Display>", "");
            if (message.equals("Removed")) {
                if (task.callback != null) {
                    task.callback.onSuccess();
                }
                return;
            }
        }

        onError2(new Exception(httpResult.message));
    }
}
