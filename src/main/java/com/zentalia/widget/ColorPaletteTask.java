package com.zentalia.widget;

import android.graphics.Bitmap;

import c.n.a.b_2;

/**
 * Carries the view and bitmap so ColorPaletteCallback can reach both.
 */
class ColorPaletteTask implements Runnable {
    final Bitmap bitmap;
    final CustomDetailView view;

    ColorPaletteTask(CustomDetailView cusView, Bitmap bitmap) {
        this.view = cusView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        b_2.b(bitmap)
                .a(new ColorPaletteCallback(ColorPaletteTask.this));
    }
}
