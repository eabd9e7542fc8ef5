package com.galsaza.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.skin.font.LPFontUtils;

import config.ThemeColors;

/**
 * Puts the theme on a whole inflated page or dialog: buttons get the title colour and the button
 * font, text fields the section colour with secondary-coloured hints, other texts the section
 * colour and the body font.
 */
public class ViewUtils3 {

    public static void applyStyle(ViewGroup root) {
        if (root == null) {
            return;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyStyle((ViewGroup) child);
            } else if (child instanceof Button) {
                ((Button) child).setTextColor(ThemeColors.titleColor);
                LPFontUtils.getInstance().applyTextType((Button) child, LPFontUtils.LP_Enum_Text_Type.Text_Button);
            } else if (child instanceof EditText) {
                ((EditText) child).setTextColor(ThemeColors.sectionColor);
                ((EditText) child).setHintTextColor(ThemeColors.secondaryTextColor);
            } else if (child instanceof TextView) {
                ((TextView) child).setTextColor(ThemeColors.sectionColor);
                LPFontUtils.getInstance().applyTextType((TextView) child, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
            }
        }
    }

    public static void apply(ViewGroup root) { applyStyle(root); }
    public static void applySkin(ViewGroup root) { applyStyle(root); }
    public static void applyToGroup(ViewGroup root) { applyStyle(root); }
    public static void adjustLayout(ViewGroup root) { applyStyle(root); }
    public static void adaptLayout(ViewGroup root) { applyStyle(root); }
    public static void setupViews(ViewGroup root) { applyStyle(root); }
}
