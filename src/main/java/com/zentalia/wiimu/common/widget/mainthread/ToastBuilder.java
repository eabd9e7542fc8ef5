package com.zentalia.wiimu.common.widget.mainthread;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the app's plain toasts, as Config says: how long they stay (a duration up to 2000 ms is
 * Toast.LENGTH_SHORT, longer is LENGTH_LONG) and whether a new toast cancels the one showing.
 */
public final class ToastBuilder {
    private static Toast last;

    private ToastBuilder() {
    }

    public static synchronized Toast normal(Context context, CharSequence message) {
        Config config = Config.getInstance();
        if (config.cancelable && last != null) {
            last.cancel();
        }
        Toast toast = Toast.makeText(context, message,
                config.durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        last = toast;
        return toast;
    }

    /** Settings of the toasts ToastBuilder makes. */
    public static final class Config {
        private static final Config INSTANCE = new Config();
        private int durationMillis = 2000;
        private boolean cancelable = true;

        private Config() {
        }

        public static Config getInstance() {
            return INSTANCE;
        }

        public Config duration(int millis) {
            durationMillis = millis;
            return this;
        }

        /** true: a new toast cancels the one showing. */
        public Config cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
