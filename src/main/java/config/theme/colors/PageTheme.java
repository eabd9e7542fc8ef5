package config.theme.colors;

import config.ThemeColors;

/** Page colours under the name some iHeartRadio pages use. */
public class PageTheme {

    public static int backgroundColor = ThemeColors.contentBackgroundColor;
}
