/*
 * Holds the settings for a message dialog as public mutable fields. These cover the title and
 * message text, their colors, sizes and gravity, the cancel and confirm button texts, colors and
 * backgrounds, the dialog background and the host activity. Color defaults are read from
 * ThemeColors when each instance is built.
 */
package com.galsaza.view.dlg.msgdlg;

import android.app.Activity;
import android.view.Gravity;

import config.ThemeColors;

import java.io.Serializable;

/**
 * 消息显示弹框配置数据
 */
public class MessageDlgItem implements Serializable {
    public int dlgStyle = -1;
    public String title = "";
    public int titleColor = ThemeColors.sectionColor;
    public int titleTxtCustomSize = 0;
    public boolean isTitleCustomColor = false;
    public String message = "";
    public int messageColor = ThemeColors.sectionColor;
    public int messageTxtCustomSize = 0;
    public boolean isMessageCustomColor = false;
    public int message_gravity = Gravity.CENTER;

    public String btnCancelText = "";
    public int btnCancelColor = ThemeColors.secondaryTextColor;
    public String btnConfimText = "";
    public int btnConfimColor = ThemeColors.sliderColor;

    public boolean isBtnsCustomBG = false;
    /**
     * Both button backgrounds default to -1, as dlgStyle does. dlg_bg has no initializer, so it
     * starts at 0.
     */
    public int btnCancelBG = -1;
    public int btnConfirmBG = -1;

    public boolean isDlgBGCustom = false;
    public int dlg_bg;

    public Activity activity;
}
