package com.zentalia.lpmsrecyclerview.util.glide;

import android.content.Context;
import android.widget.ImageView;

import com.utils.glide.ImageLoadConfig;

/**
 * Image loading of the Tidal pages: the default settings, round images (artists), and loading
 * into a view through GlideLoader.
 */
public final class ImageLoader {
    /** A corner radius larger than any cover, so the image is drawn as a circle. */
    private static final int ROUND_RADIUS = 10_000;

    public static final ImageLoadConfig defaultConfig = GlideLoader.defaultConfig;
    public static final ImageLoadConfig roundConfig = ImageLoadConfig.parseBuilder(defaultConfig)
            .setRoundedCorners(ROUND_RADIUS)
            .build();

    private ImageLoader() {
    }

    public static void loadImage(Context context, ImageView view, String url, ImageLoadConfig config,
                                 BitmapLoadListener listener) {
        GlideLoader.loadImage(context, view, url, config, listener);
    }
}
