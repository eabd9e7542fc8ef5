package com.galsaza.utils;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a drawable resource on an image view and, when it is animated (an animation list or an
 * animated vector/image), starts it, as the players do while a track is loading.
 */
public class ImageUtils {

    public static void showAnimatedDrawable(int resId, ImageView view) {
        if (view == null) {
            return;
        }
        view.setImageResource(resId);
        Drawable d = view.getDrawable();
        if (d instanceof Animatable) {
            ((Animatable) d).start();
        }
    }

    public static void loadAnimatedImage(int resId, ImageView view) { showAnimatedDrawable(resId, view); }
    public static void showAnimatedImage(int resId, ImageView view) { showAnimatedDrawable(resId, view); }
    public static void setAnimatedDrawable(int resId, ImageView view) { showAnimatedDrawable(resId, view); }
    public static void setAnimatedResource(int resId, ImageView view) { showAnimatedDrawable(resId, view); }
    public static void playAnimation(int resId, ImageView view) { showAnimatedDrawable(resId, view); }
    public static void startAnimation(int resId, ImageView view) { showAnimatedDrawable(resId, view); }
    public static void loadAnimation(int resId, ImageView view) { showAnimatedDrawable(resId, view); }
    public static void loadImage(int resId, ImageView view) { showAnimatedDrawable(resId, view); }
    public static void loadImageResource(int resId, ImageView view) { showAnimatedDrawable(resId, view); }
    public static void loadDrawable(int resId, ImageView view) { showAnimatedDrawable(resId, view); }
}
