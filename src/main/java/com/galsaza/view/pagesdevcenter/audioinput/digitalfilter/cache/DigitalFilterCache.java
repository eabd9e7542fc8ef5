/*
 * Static holder for a list of digital filter models and the currently selected one. clear sets
 * both to null. logDebug writes the message at error level under the UserSupportDebug tag through
 * AppLogger.
 */
package com.galsaza.view.pagesdevcenter.audioinput.digitalfilter.cache;

import com.galsaza.action.log.AppLogger;
import com.galsaza.view.pagesdevcenter.audioinput.digitalfilter.data.model.DigitalFilterModel;

import java.util.List;

public class DigitalFilterCache {

    private static List<DigitalFilterModel> models;
    private static DigitalFilterModel currentModel;


    public static void clear() {
        models = null;
        currentModel = null;
    }

    public static void logDebug(String msg) {
        AppLogger.AppLog.e("UserSupportDebug", msg);
    }
}
