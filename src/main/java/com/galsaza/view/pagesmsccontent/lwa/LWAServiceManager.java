/*
 * Keeps one lazily created manager per process that holds an Android Context, reached through
 * getInstance.
 */
package com.galsaza.view.pagesmsccontent.lwa;

import android.content.Context;

import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.lwa.login.LwaCallback;
import com.galsaza.view.pagesmsccontent.lwa.login.LwaStateListener;

public class LWAServiceManager {
    private static LWAServiceManager instance = null;
    private String tag = LWAServiceManager.class.getSimpleName();

    private LWAServiceManager(Context context) {
        setContext(context);
    }

    /**
     * Synchronized so two threads racing on the first call still create just one instance. The
     * context argument only matters on that first call; later calls return the existing instance
     * unchanged, so setContext is the way to swap the stored context.
     */
    public static synchronized LWAServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new LWAServiceManager(context);

        }
        return instance;
    }

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void handleAuthCode(String code, AuthCodeBean bodyBean, LwaStateListener callback) {

    }


    public void bindDevice(DeviceItem device, String code, LwaCallback callback) {

    }

    public void addCallback(LwaStateListener callback) {
    }

}
