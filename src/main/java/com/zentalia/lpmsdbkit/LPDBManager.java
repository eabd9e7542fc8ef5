package com.zentalia.lpmsdbkit;

import android.content.Context;

/**
 * Entry of the content store kit; WAApplication initialises it with the application context.
 */
public class LPDBManager {
    private static volatile LPDBManager instance;
    private Context context;

    private LPDBManager() {
    }

    public static LPDBManager getInstance() {
        if (instance == null) {
            synchronized (LPDBManager.class) {
                if (instance == null) {
                    instance = new LPDBManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
