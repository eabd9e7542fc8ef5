package config.ui.background;

import config.FeatureFlags;

/** Whether pages draw the skin's background picture instead of a plain colour. */
public class BackgroundConfig {

    public static boolean enabled = FeatureFlags.skinGlobalBackground;
}
