package com.galsaza.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import config.ThemeColors;

/** Theme colours on the player's controls. */
public class ViewUtils2 {

    /** The seek bar's thumb and progress in the slider colour, its track in the track colour. */
    public static void applySeekBarStyle(SeekBar seekBar) {
        if (seekBar == null) {
            return;
        }
        seekBar.setThumbTintList(ColorStateList.valueOf(ThemeColors.sliderColor));
        seekBar.setProgressTintList(ColorStateList.valueOf(ThemeColors.sliderColor));
        seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(ThemeColors.playerTrackColor));
    }

    public static void styleSeekBar(SeekBar seekBar) { applySeekBarStyle(seekBar); }
    public static void tintSeekBar(SeekBar seekBar) { applySeekBarStyle(seekBar); }

    /** The control's icon in the player icon colour (pressed: accent). */
    public static void applyViewStyle(ImageView view) {
        if (view == null) {
            return;
        }
        view.setImageTintList(com.skin.SkinUtils.createColorStateList(ThemeColors.playerIconColor, ThemeColors.accentColor));
    }

    /** Buttons drawn by their background icon: the icon in the player icon colour (pressed: accent). */
    public static void applyButtonStyle(TextView view) {
        if (view != null) {
            view.setBackgroundTintList(com.skin.SkinUtils.createColorStateList(ThemeColors.playerIconColor, ThemeColors.accentColor));
        }
    }

    public static void styleButton(TextView view) { applyButtonStyle(view); }
    public static void tintButton(TextView view) { applyButtonStyle(view); }

    /** Told of a tap on a view. */
    public interface ViewClickListener {
        void onClick(android.view.View v);
    }

    /** Makes the view tappable and passes its taps to the listener. */
    public static void setClickListener(android.view.View view, ViewClickListener listener) {
        if (view == null) {
            return;
        }
        view.setClickable(listener != null);
        view.setOnClickListener(listener == null ? null : listener::onClick);
    }

    /** Underlines the label's text, marking it as tappable. */
    public static void setUnderline(TextView view) {
        if (view != null) {
            view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /** A row's background in the theme: the pressed colour while tapped, clear otherwise. */
    public static void refreshSkin(android.view.View view) {
        if (view == null) {
            return;
        }
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(ThemeColors.pressedColor));
        background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        view.setBackground(background);
    }
}
