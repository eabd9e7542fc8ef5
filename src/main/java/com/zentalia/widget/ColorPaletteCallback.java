package com.zentalia.widget;

import android.graphics.Color;

import androidx.annotation.Nullable;

import c.n.a.b_2;

/**
 * Picks the header background color and passes it with the task's bitmap to setBGView.
 */
class ColorPaletteCallback implements b_2.d_2 {
    final ColorPaletteTask task;

    ColorPaletteCallback(ColorPaletteTask bitmapHunter) {
        this.task = bitmapHunter;
    }

    @Override
    public void a(@Nullable b_2 palette) {
        // No result leaves the background and mBackGroundColor unchanged.
        if (null == palette) {
            return;
        }
        b_2.e_2 vibrant = palette.k();
        b_2.e_2 vibrantdark = palette.g();
        b_2.e_2 vibrantLight = palette.i();
        b_2.e_2 mutedColor = palette.f();
        // -1, opaque white as an ARGB int, stays only when all four are null. Otherwise the first
        // non-null in the order vibrant, vibrantdark, vibrantLight, mutedColor wins.
        task.view.mBackGroundColor = -1;
        if (vibrant != null) {
            task.view.mBackGroundColor = vibrant.e();
        } else {
            if (vibrantdark != null) {
                task.view.mBackGroundColor = vibrantdark.e();
            } else {
                if (vibrantLight != null) {
                    task.view.mBackGroundColor = vibrantLight.e();
                } else {
                    if (mutedColor != null) {
                        task.view.mBackGroundColor = mutedColor.e();
                    }
                }
            }
        }
        // Black with rising alpha from 0x88 through 0xCC to fully opaque, darkening toward the
        // bottom.
        task.view.setBGView(task.bitmap, task.view.mBackGroundColor,
                Color.parseColor("#88000000"),
                Color.parseColor("#CC000000"),
                Color.parseColor("#FF000000")
        );
    }
}
