package config.theme.color;

import config.ThemeColors;

/** Text colours under the name some iHeartRadio pages use. */
public class TextColors {

    public static int listItemTextColor = ThemeColors.sectionColor;
}
