/*
 * Each request is keyed by path and asked size. displayImage answers from the shared cache when it
 * can; otherwise it blanks the view and hands decode to a two-thread pool. The decoded bitmap is
 * cached and posted to the view only if the view's tag still holds the same key, so a reused cell
 * never shows another path's picture.
 */
package com.galsaza.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * How the image picker (feedback screenshots) shows the phone's pictures: decoded off the main
 * thread, scaled down to about the asked size, and kept in a small memory cache.
 */
public class GlideImageLoader implements ImageLoader {

    private static final ExecutorService DECODER = Executors.newFixedThreadPool(2);
    /**
     * The budget is in bytes, because sizeOf counts each bitmap's pixel bytes: 16 MiB in all, not
     * 16 entries.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * "/sdcard/a.jpg" becomes a file URI; content: and file: strings are parsed as they are.
     */
    private static Uri toUri(String path) {
        return path.startsWith("content:") || path.startsWith("file:") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, int width, int height) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so it allocates no pixels; the stream is
        // opened again for the real decode.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        // For a 4000x3000 picture asked at 500x500, sample goes 1, 2, 4 and stops before 8,
        // because 3000/8 = 375 < 500; this gives 1000x750. A zero width or height keeps sample 1,
        // which is full size.
        while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        if (path == null || imageView == null) {
            return;
        }
        final String key = path + "@" + width + "x" + height;
        Bitmap cached = CACHE.get(key);
        // The tag is set on both paths, so a later request on this view overrides any decode still
        // running.
        imageView.setTag(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(null);
        final ContentResolver resolver = activity.getContentResolver();
        DECODER.execute(() -> {
            try {
                Bitmap bitmap = decode(resolver, toUri(path), width, height);
                if (bitmap == null) {
                    return;
                }
                CACHE.put(key, bitmap);
                // The view is touched only on its own thread.
                imageView.post(() -> {
                    if (key.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception ignored) {
                // unreadable picture: the cell stays empty
            }
        });
    }
}
