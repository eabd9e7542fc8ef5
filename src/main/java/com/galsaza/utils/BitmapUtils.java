package com.galsaza.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.skin.SkinResources;

/**
 * Images of the setup pages: a skin drawable decoded to a bitmap (by id, or by its resource path
 * as SkinResources.getImagePath gives it), and the dark veil laid over a background picture.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The drawable resource as a bitmap; null for id 0, a non-bitmap resource or no memory. */
    public static Bitmap decodeBitmap(Resources res, int resId) {
        if (res == null || resId == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeResource(res, resId);
        } catch (Resources.NotFoundException | OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeResource(Resources res, int resId) {
        return decodeBitmap(res, resId);
    }

    public static Bitmap decodeSkinBitmap(Resources res, int resId) {
        return decodeBitmap(res, resId);
    }

    public static Bitmap loadBitmap(Resources res, int resId) {
        return decodeBitmap(res, resId);
    }

    /**
     * The image at a resource path such as "res/drawable-xxhdpi/name.png": the drawable of that
     * name in the current skin; null for a null path or when the skin has none.
     */
    public static Bitmap loadBitmap(Resources res, String path) {
        if (res == null || path == null || path.isEmpty()) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return decodeBitmap(res, res.getIdentifier(name, "drawable", SkinResources.getCurrentSkin()));
    }

    /** Darkens the view's picture by factor (0 none, 1 black); nothing when there is no bitmap. */
    public static void applyOverlay(ImageView view, Bitmap bitmap, float factor) {
        if (view == null || bitmap == null) {
            return;
        }
        int alpha = Math.max(0, Math.min(255, Math.round(255 * factor)));
        view.setColorFilter(Color.argb(alpha, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    }
}
