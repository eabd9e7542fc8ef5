package config;

import com.skin.SkinUtils;

/**
 * App-wide settings read by some screens under this name. Read after ConfigApplier has run (the
 * class loads on first use, so its values follow the applied FeatureFlags).
 */
public class AppConfig {

    /** Presets can't be added (the preset button is removed). */
    public static boolean presetDisabled = FeatureFlags.presetHidden || FeatureFlags.presetUnsupported;

    /** Texts with an English fallback, for keys the skin may not carry. */
    public static class LocalizedStrings {

        public static final String changeText = getString("Change", "Change");
        public static final String selectText = getString("Select", "Select");

        /** The skin's text of the key, or the fallback when the skin has no text under it. */
        public static String getString(String key, String fallback) {
            return SkinUtils.hasString(key) ? SkinUtils.getString(key) : fallback;
        }
    }
}
