/*
 * Maps the role of a piece of text to one of FontConfig's regular, bold or light typefaces and
 * sets that typeface on a view. getInstance creates one shared instance under the class lock, and
 * a() returns that same instance. Every setter passes through applyTextType; the one-argument
 * forms pick a fixed role.
 */
package com.skin.font;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Fonts by the role of the text: titles, body titles, buttons and tabs in the bold font, body
 * text in the regular font, captions in the light font (FontConfig).
 */
public class LPFontUtils {

    public enum LP_Enum_Text_Type {
        Text_Title,
        Text_Body_Title,
        Text_Body_Normal,
        Text_Button,
        Text_Tab,
        Text_Caption
    }

    private static LPFontUtils instance;

    public static synchronized LPFontUtils getInstance() {
        if (instance == null) {
            instance = new LPFontUtils();
        }
        return instance;
    }

    public static LPFontUtils a() {
        return getInstance();
    }

    public Typeface getTypeface(LP_Enum_Text_Type type) {
        FontConfig config = FontConfig.getInstance();
        // A null role gets the regular font, the same as Text_Body_Normal, and never reaches the
        // switch, where a null value would throw.
        if (type == null) {
            return config.getRegularFont();
        }
        switch (type) {
            case Text_Title:
            case Text_Body_Title:
            case Text_Button:
            case Text_Tab:
                return config.getBoldFont();
            case Text_Caption:
                return config.getLightFont();
            // Text_Body_Normal lands here, as does any role not listed above.
            default:
                return config.getRegularFont();
        }
    }

    public void applyTextType(TextView view, LP_Enum_Text_Type type) {
        if (view != null) {
            // The first lookup may load all three fonts, through FontConfig's getters.
            view.setTypeface(getTypeface(type));
        }
    }

    public void f(TextView view, LP_Enum_Text_Type type) { applyTextType(view, type); }
    public void applyFont(TextView view, LP_Enum_Text_Type type) { applyTextType(view, type); }
    public void setTextFont(TextView view, LP_Enum_Text_Type type) { applyTextType(view, type); }
    public void setTextType(TextView view, LP_Enum_Text_Type type) { applyTextType(view, type); }
    public void setFont(TextView view, LP_Enum_Text_Type type) { applyTextType(view, type); }

    /**
     * applyFont, setTextFont and applySecondaryFont give the regular font, applyPrimaryFont the
     * bold one.
     */
    public void applyFont(TextView view) { applyTextType(view, LP_Enum_Text_Type.Text_Body_Normal); }
    public void setTextFont(TextView view) { applyTextType(view, LP_Enum_Text_Type.Text_Body_Normal); }
    public void applyPrimaryFont(TextView view) { applyTextType(view, LP_Enum_Text_Type.Text_Body_Title); }
    public void applySecondaryFont(TextView view) { applyTextType(view, LP_Enum_Text_Type.Text_Body_Normal); }
    public void setButtonFont(TextView view) { applyTextType(view, LP_Enum_Text_Type.Text_Button); }
}
