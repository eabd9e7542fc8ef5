package com.lpms.tunein;

import android.content.Context;

/**
 * The TuneIn module's hold on the app: the context whose locale its pages and requests use. The
 * language setting hands it the localized context each time the app language is applied.
 */
public final class LPMSTuneInManager {
    private static final LPMSTuneInManager INSTANCE = new LPMSTuneInManager();

    private Context context;

    private LPMSTuneInManager() {
    }

    public static LPMSTuneInManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** The last context set, null before the first. */
    public Context getContext() {
        return context;
    }
}
