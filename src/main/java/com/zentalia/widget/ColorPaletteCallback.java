/*
 * Turns the palette generated from a cover bitmap into the detail view's background. It picks one
 * swatch color, stores it on the view held by the task, and asks that view to paint the color
 * under a black gradient sized to the task's bitmap.
 */
package com.zentalia.widget;

import android.graphics.Color;

import androidx.annotation.Nullable;

import androidx.palette.graphics.Palette;

class ColorPaletteCallback implements Palette.PaletteAsyncListener {
    final ColorPaletteTask task;

    ColorPaletteCallback(ColorPaletteTask bitmapHunter) {
        this.task = bitmapHunter;
    }

    @Override
    public void onGenerated(@Nullable Palette palette) {
        // A null palette leaves the view's stored color and its background as they were.
        if (null == palette) {
            return;
        }
        Palette.Swatch vibrant = palette.getVibrantSwatch();
        Palette.Swatch muted = palette.getMutedSwatch();
        Palette.Swatch darkVibrant = palette.getDarkVibrantSwatch();
        Palette.Swatch darkMuted = palette.getDarkMutedSwatch();
        // -1, opaque white as an ARGB int, stays only when all four are null. Otherwise the first
        // non-null in the order vibrant, muted, darkVibrant, darkMuted wins.
        task.view.mBackGroundColor = -1;
        if (vibrant != null) {
            task.view.mBackGroundColor = vibrant.getRgb();
        } else {
            if (muted != null) {
                task.view.mBackGroundColor = muted.getRgb();
            } else {
                if (darkVibrant != null) {
                    task.view.mBackGroundColor = darkVibrant.getRgb();
                } else {
                    if (darkMuted != null) {
                        task.view.mBackGroundColor = darkMuted.getRgb();
                    }
                }
            }
        }
        // The three blacks run from semi-transparent to opaque, so the picked color fades toward
        // solid black at the bottom.
        task.view.setBGView(task.bitmap, task.view.mBackGroundColor,
                Color.parseColor("#88000000"),
                Color.parseColor("#CC000000"),
                Color.parseColor("#FF000000")
        );
    }
}
