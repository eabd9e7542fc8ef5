package com.galsaza.action.skin;

import android.view.View;
import android.widget.TextView;

import com.skin.font.LPFontUtils;

import config.ThemeColors;

/** Puts the theme on a row of a settings list: the row's background and its label. */
public final class PairingTypes {

    private PairingTypes() {
    }

    /** The content background of the theme. */
    public static void applyViewSkin(View row) {
        if (row != null) {
            row.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }
    }

    /** The section colour and the body font. */
    public static void applyTextSkin(TextView label) {
        if (label == null) {
            return;
        }
        label.setTextColor(ThemeColors.sectionColor);
        LPFontUtils.getInstance().applyTextType(label, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
    }
}
