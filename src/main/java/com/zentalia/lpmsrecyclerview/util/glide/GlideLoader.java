package com.zentalia.lpmsrecyclerview.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;

/**
 * Image loading of the music-service pages; it hands on to GlideMgtUtil. A load with a drawable
 * id shows that drawable while loading and when the image fails or is missing.
 */
public final class GlideLoader {
    /** The settings the pages build theirs from (ImageLoadConfig.parseBuilder and the like). */
    public static final ImageLoadConfig defaultConfig = GlideMgtUtil.defConfig;
    /** The same defaults, under the other names the pages use. */
    public static final ImageLoadConfig defConfig = defaultConfig;
    public static final ImageLoadConfig defaultLoader = defaultConfig;
    public static final ImageLoadConfig context = defaultConfig;
    public static final ImageLoadConfig appContext = defaultConfig;

    private GlideLoader() {
    }

    private static ImageLoadConfig withPlaceholder(int placeholderRes) {
        return ImageLoadConfig.parseBuilder(defaultConfig)
                .setPlaceHolderResId(placeholderRes)
                .setErrorResId(placeholderRes)
                .build();
    }

    public static void loadStringRes(Context context, ImageView view, String url, ImageLoadConfig config,
                                     BitmapLoadListener listener) {
        GlideMgtUtil.loadStringRes(context, view, url, config, listener);
    }

    public static void load(Context context, ImageView view, String url, ImageLoadConfig config,
                            BitmapLoadListener listener) {
        GlideMgtUtil.loadStringRes(context, view, url, config, listener);
    }

    public static void load(Context context, ImageView view, String url, int placeholderRes,
                            BitmapLoadListener listener) {
        GlideMgtUtil.loadStringRes(context, view, url, withPlaceholder(placeholderRes), listener);
    }

    public static void loadImage(Context context, ImageView view, String url, ImageLoadConfig config,
                                 BitmapLoadListener listener) {
        GlideMgtUtil.loadStringRes(context, view, url, config, listener);
    }

    public static void loadImage(Context context, ImageView view, String url, int placeholderRes,
                                 BitmapLoadListener listener) {
        GlideMgtUtil.loadStringRes(context, view, url, withPlaceholder(placeholderRes), listener);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView view, String url, int placeholderRes,
                                                BitmapLoadListener listener) {
        GlideMgtUtil.loadStringRes(context, view, url, withPlaceholder(placeholderRes), listener);
    }

    /** Loads the image as a bitmap for the listener (for example to pick colors from it). */
    public static void loadBitmap(Context context, String url, ImageLoadConfig config, BitmapLoadListener listener) {
        GlideMgtUtil.loadBitmap(context, url, config, listener);
    }
}
