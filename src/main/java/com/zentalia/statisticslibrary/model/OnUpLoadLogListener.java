package com.zentalia.statisticslibrary.model;

import java.util.Map;

/**
 * Outcome of a log upload (StatisticManager.beginUpload): the confirmation id, download url and
 * size on success; the error and the upload's parameters on failure.
 */
public interface OnUpLoadLogListener {
    void onSuccess(Map<String, String> result);

    void onFailed(Exception e, Map<String, String> params);
}
