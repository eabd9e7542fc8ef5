package com.galsaza.view.pagesmsccontent.cover;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a loaded picture (cover, header background) in an image view, cropped to fill it unless a
 * scale type is given. A null view or bitmap changes nothing.
 */
public final class BitmapImageHelper {

    private BitmapImageHelper() {
    }

    public static void setBitmap(ImageView view, Bitmap bitmap, ImageView.ScaleType scaleType) {
        if (view == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        view.setScaleType(scaleType != null ? scaleType : ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(bitmap);
    }

    public static void setBitmap(ImageView view, Bitmap bitmap) { setBitmap(view, bitmap, null); }
    public static void showBitmap(ImageView view, Bitmap bitmap) { setBitmap(view, bitmap, null); }
    public static void setImageBitmap(ImageView view, Bitmap bitmap) { setBitmap(view, bitmap, null); }
    public static void setImageBitmap(ImageView view, Bitmap bitmap, ImageView.ScaleType scaleType) { setBitmap(view, bitmap, scaleType); }
    public static void applyBitmap(ImageView view, Bitmap bitmap, ImageView.ScaleType scaleType) { setBitmap(view, bitmap, scaleType); }
    public static void setBitmapScaled(ImageView view, Bitmap bitmap, ImageView.ScaleType scaleType) { setBitmap(view, bitmap, scaleType); }
}
