/*
 * Runnable that starts asynchronous palette generation for one bitmap; the callback gets this task
 * so it can reach the same bitmap and view.
 */
package com.zentalia.widget;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

class ColorPaletteTask implements Runnable {
    final Bitmap bitmap;
    final CustomDetailView view;

    ColorPaletteTask(CustomDetailView cusView, Bitmap bitmap) {
        this.view = cusView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Palette.from(bitmap)
                .generate(new ColorPaletteCallback(ColorPaletteTask.this));
    }
}
