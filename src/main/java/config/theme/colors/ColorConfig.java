package config.theme.colors;

import config.ThemeColors;

/**
 * Colours of the voice-assistant (DuerOS/Alexa) setup pages, taken from the app theme: the theme
 * colour and its pressed shade for buttons and tinted icons, the texts on and beside them, and the
 * header's back button and title.
 */
public class ColorConfig {

    public static int themeColor = ThemeColors.accentColor;
    public static int themePressedColor = ThemeColors.mutedAccentColor;

    public static int buttonNormalColor = ThemeColors.buttonColor;
    public static int buttonPressedColor = ThemeColors.mutedAccentColor;
    /** Text on a theme-coloured button (lightTextColor is the theme colour itself in the default theme). */
    public static int buttonTextColor = ThemeColors.titleColor;
    public static int btnTextColor = ThemeColors.titleColor;

    /** Texts on the light page: titleColor is white there. */
    public static int titleTextColor = ThemeColors.emphasisTextColor;
    public static int contentTextColor = ThemeColors.sectionColor;

    public static int iconNormalColor = ThemeColors.iconColor;
    public static int iconPressedColor = ThemeColors.secondaryTextColor;

    public static int headerTitleColor = ThemeColors.emphasisTextColor;
    public static int backNormalColor = ThemeColors.iconColor;
    public static int backPressedColor = ThemeColors.secondaryTextColor;
}
