/*
 * Turns an ImageLoadConfig into a Glide request and starts it. loadStringRes and loadBitmap first
 * get a RequestManager from requestManager, which gives null for a missing context or a finishing
 * or destroyed activity; when it does, they return without loading. applyCommon sets the
 * placeholder, error image, caching, size and priority. applyBitmap, or the drawable branch of
 * loadStringRes, adds the crop, the extra transformations from transformations() and the
 * animation. cancelAllTasks pauses a context's requests until resumeAllTasks is called with a
 * context that yields the same manager.
 */
package com.utils.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the app's images (covers, station logos, presets) with Glide, as an {@link ImageLoadConfig}
 * says: into an ImageView, or as a Bitmap handed to a {@link BitmapLoadingListener}.
 */
public final class GlideMgtUtil {

    /** The settings most loads start from (parseBuilder(defConfig)). */
    public static final ImageLoadConfig defConfig = new ImageLoadConfig.Builder()
            .setCropType(ImageLoadConfig.CENTER_CROP)
            .setAsBitmap(true)
            .setCrossFade(true)
            .setSkipMemoryCache(false)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build();

    private GlideMgtUtil() {
    }

    /**
     * Loads url into view. A null or empty url shows the error image (or placeholder). The
     * listener, when given, also gets the bitmap of a bitmap load, or the failure.
     */
    public static void loadStringRes(Context context, ImageView view, String url, ImageLoadConfig config,
                                     final BitmapLoadingListener listener) {
        if (view == null) {
            return;
        }
        // Without a context the view's own context is used. When the manager is null, the view is
        // left untouched and the listener hears nothing.
        RequestManager manager = requestManager(context != null ? context : view.getContext());
        if (manager == null) {
            return;
        }
        // A null config means defConfig: center crop, bitmap load, cross-fade, memory cache on and
        // SOURCE disk cache.
        ImageLoadConfig cfg = config != null ? config : defConfig;
        if (url == null || url.trim().isEmpty()) {
            // Blank urls never reach Glide, and the error image wins over the placeholder.
            // getPlaceHolderResId is already 0 when showPlaceholder is off, so with neither image
            // set the view keeps what it showed before, for example a recycled list row keeps the
            // previous cover.
            int res = cfg.getErrorResId() != 0 ? cfg.getErrorResId() : cfg.getPlaceHolderResId();
            if (res != 0) {
                view.setImageResource(res);
            }
            if (listener != null) {
                // This onError comes at once on the calling thread, not through Glide.
                listener.onError();
            }
            return;
        }
        // The transformations only need the application context, which outlives the page.
        Context appContext = view.getContext().getApplicationContext();
        // asGif takes precedence: a config with both asBitmap and asGif set goes down the drawable
        // branch.
        if (cfg.isAsBitmap() && !cfg.isAsGif()) {
            BitmapRequestBuilder<String, Bitmap> request = applyBitmap(manager.load(url).asBitmap(), cfg, appContext);
            if (listener != null) {
                // Both callbacks return false, so Glide still does its own handling afterwards:
                // the error drawable or the bitmap is still set into the view.
                request.listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        listener.onError();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        listener.onSuccess(resource);
                        return false;
                    }
                });
            }
            request.into(view);
        } else {
            // The drawable branch is the only one that calls crossFade() explicitly.
            DrawableRequestBuilder<String> request = manager.load(url);
            applyCommon(request, cfg);
            // Any cropType other than FIT_CENTER is loaded as center crop.
            if (cfg.getCropType() == ImageLoadConfig.FIT_CENTER) {
                request.fitCenter();
            } else {
                request.centerCrop();
            }
            // bitmapTransform replaces the crop set just above, which is why the list begins with
            // the same crop. When the list would hold only the crop it comes back empty, and the
            // crop above then stands alone.
            List<BitmapTransformation> transforms = transformations(cfg, appContext);
            if (!transforms.isEmpty()) {
                request.bitmapTransform(transforms.toArray(new BitmapTransformation[0]));
            }
            if (cfg.isCrossFade()) {
                request.crossFade();
            } else {
                // dontAnimate also turns off any default animation Glide would play.
                request.dontAnimate();
            }
            request.into(view);
        }
    }

    /** Loads url as a Bitmap and hands it to listener on the main thread. */
    public static void loadBitmap(Context context, String url, ImageLoadConfig config,
                                  final BitmapLoadingListener listener) {
        RequestManager manager = requestManager(context);
        // Without a listener no one could receive the bitmap, so nothing is loaded.
        if (manager == null || listener == null) {
            return;
        }
        if (url == null || url.trim().isEmpty()) {
            // A blank url is reported at once on the caller's thread, not on the main thread.
            listener.onError();
            return;
        }
        ImageLoadConfig cfg = config != null ? config : defConfig;
        BitmapRequestBuilder<String, Bitmap> request =
                applyBitmap(manager.load(url).asBitmap(), cfg, context.getApplicationContext());
        SimpleTarget<Bitmap> target;
        ImageLoadConfig.OverrideSize size = cfg.getSize();
        // With a positive width and height the target asks Glide for exactly that size:
        // setSize(200, 200) gives a bitmap cropped or fitted to 200x200. Otherwise SimpleTarget's
        // default asks for the original size.
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            target = new BitmapTarget(size.getWidth(), size.getHeight(), listener);
        } else {
            target = new BitmapTarget(listener);
        }
        request.into(target);
    }

    /** Pauses the pending loads of the context's page, for example while a list scrolls fast. */
    public static void cancelAllTasks(Context context) {
        RequestManager manager = requestManager(context);
        if (manager != null) {
            // Nothing is dropped: the manager's requests are held and restart on resumeRequests.
            manager.pauseRequests();
        }
    }

    public static void resumeAllTasks(Context context) {
        RequestManager manager = requestManager(context);
        if (manager != null) {
            manager.resumeRequests();
        }
    }

    /** Null for a missing context or a finished activity, where Glide may not start a load. */
    private static RequestManager requestManager(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Glide refuses to start a load for a destroyed activity by throwing
            // IllegalArgumentException. The check avoids that, and the catch below handles the
            // remaining cases, so callers only ever see null.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        try {
            return Glide.with(context);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Used by both bitmap loads: common settings, then the crop, then the extra transformations.
     * transform replaces the crop, so transformations repeats it first in its list.
     */
    private static BitmapRequestBuilder<String, Bitmap> applyBitmap(BitmapRequestBuilder<String, Bitmap> request,
                                                                    ImageLoadConfig cfg, Context appContext) {
        applyCommon(request, cfg);
        if (cfg.getCropType() == ImageLoadConfig.FIT_CENTER) {
            request.fitCenter();
        } else {
            request.centerCrop();
        }
        List<BitmapTransformation> transforms = transformations(cfg, appContext);
        if (!transforms.isEmpty()) {
            request.transform(transforms.toArray(new BitmapTransformation[0]));
        }
        if (!cfg.isCrossFade()) {
            request.dontAnimate();
        }
        return request;
    }

    /**
     * Holds the settings shared by bitmap and drawable requests.
     */
    private static void applyCommon(com.bumptech.glide.GenericRequestBuilder<String, ?, ?, ?> request,
                                    ImageLoadConfig cfg) {
        if (cfg.getPlaceHolderResId() != 0) {
            request.placeholder(cfg.getPlaceHolderResId());
        }
        if (cfg.getErrorResId() != 0) {
            request.error(cfg.getErrorResId());
        }
        // useCache false overrides both cache settings: the memory cache is skipped and nothing is
        // kept on disk, whatever skipMemoryCache and the disk strategy say.
        if (cfg.isUseCache()) {
            request.skipMemoryCache(cfg.isSkipMemoryCache());
            request.diskCacheStrategy(strategy(cfg.getDiskCacheStrategy()));
        } else {
            request.skipMemoryCache(true);
            request.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        ImageLoadConfig.OverrideSize size = cfg.getSize();
        // Both sides must be positive. setSize(0, 300) is ignored, and the view or target sets the
        // size.
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            request.override(size.getWidth(), size.getHeight());
        }
        // Integer.MAX_VALUE maps to IMMEDIATE and any other positive value to HIGH. 0 or a
        // negative value keeps Glide's default priority.
        if (cfg.getPriority() == Integer.MAX_VALUE) {
            request.priority(Priority.IMMEDIATE);
        } else if (cfg.getPriority() > 0) {
            request.priority(Priority.HIGH);
        }
    }

    private static DiskCacheStrategy strategy(ImageLoadConfig.DiskCache cache) {
        // null and SOURCE both map to DiskCacheStrategy.SOURCE; the other names map one to one.
        if (cache == null) {
            return DiskCacheStrategy.SOURCE;
        }
        switch (cache) {
            case NONE:
                return DiskCacheStrategy.NONE;
            case RESULT:
                return DiskCacheStrategy.RESULT;
            case ALL:
                return DiskCacheStrategy.ALL;
            default:
                return DiskCacheStrategy.SOURCE;
        }
    }

    /**
     * Builds an ordered list: crop first, then blur, then rounded corners, so the corners are cut
     * from the blurred image. With blur only the list is [CenterCrop, Blur]. With neither blur nor
     * corners it is [CenterCrop], which becomes an empty list because the callers have already
     * applied that crop alone.
     */
    private static List<BitmapTransformation> transformations(ImageLoadConfig cfg, Context appContext) {
        List<BitmapTransformation> list = new ArrayList<>();
        if (cfg.getCropType() == ImageLoadConfig.FIT_CENTER) {
            list.add(new com.bumptech.glide.load.resource.bitmap.FitCenter(appContext));
        } else {
            list.add(new com.bumptech.glide.load.resource.bitmap.CenterCrop(appContext));
        }
        if (cfg.isBlur()) {
            list.add(new BlurTransformation(appContext, cfg.getRadius()));
        }
        if (cfg.isRoundedCorners()) {
            list.add(new RoundedCornersTransformation(appContext, cfg.getCornerRadius()));
        }
        return list.size() == 1 ? new ArrayList<>() : list;
    }

    /**
     * Passes a bitmap load's outcome to a BitmapLoadingListener; Glide calls these methods on the
     * main thread. The one-argument constructor keeps SimpleTarget's original-size default.
     */
    private static final class BitmapTarget extends SimpleTarget<Bitmap> {
        private final BitmapLoadingListener listener;

        BitmapTarget(BitmapLoadingListener listener) {
            this.listener = listener;
        }

        BitmapTarget(int width, int height, BitmapLoadingListener listener) {
            super(width, height);
            this.listener = listener;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            listener.onSuccess(resource);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            listener.onError();
        }
    }

    /** Rounds the corners of the bitmap with a radius in pixels. */
    static final class RoundedCornersTransformation extends BitmapTransformation {
        private final int radius;

        RoundedCornersTransformation(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        /**
         * Draws the source through a clamped BitmapShader as a rounded rectangle on a bitmap of
         * the source's size, so pixels outside the corners stay transparent. outWidth and
         * outHeight are not used, and when the pool has no bitmap to reuse a new one is created.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide puts this id into the cache key of the transformed image, so radius 10 and
            // radius 20 are cached apart.
            return "GlideMgtUtil.RoundedCorners(" + radius + ")";
        }
    }

    /** Blurs the bitmap: a quarter-size copy smoothed by three box-blur passes of the radius. */
    static final class BlurTransformation extends BitmapTransformation {
        /**
         * Downscale factor per side: a 400x300 source is blurred at 100x75, so the radius counts
         * quarter-size pixels and spreads about four times wider on the source.
         */
        private static final int SAMPLING = 4;
        private final int radius;

        BlurTransformation(Context context, int radius) {
            super(context);
            // A radius below 1 becomes 1, so each window holds up to three pixels.
            this.radius = Math.max(1, radius);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // Math.max keeps the small bitmap non-empty: a 3x2 source is blurred at 1x1.
            int w = Math.max(1, source.getWidth() / SAMPLING);
            int h = Math.max(1, source.getHeight() / SAMPLING);
            Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
            int[] pixels = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            int[] tmp = new int[w * h];
            // Each pass blurs rows into tmp, then columns back into pixels, so the final result
            // ends up in pixels. Three box passes together come close to a Gaussian blur.
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, tmp, w, h, radius, true);
                boxBlur(tmp, pixels, w, h, radius, false);
            }
            Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            blurred.setPixels(pixels, 0, w, 0, 0, w, h);
            // createScaledBitmap can return the source itself when the size does not change, as
            // with a 1x1 source. That source still belongs to Glide, so only a separate copy is
            // recycled.
            if (small != source) {
                small.recycle();
            }
            // The result is scaled back up to the source's size with filtering.
            return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
        }

        /**
         * One box-blur pass along rows or columns. Each output pixel is the plain average, per
         * channel (alpha, red, green, blue), of the pixels within r of it. At the edges the window
         * is cut, not padded: with r 8, pixel 0 averages pixels 0 to 8 (n 9), while an inner pixel
         * averages 17.
         */
        private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
            int lines = horizontal ? h : w;
            int len = horizontal ? w : h;
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < len; i++) {
                    long a = 0, red = 0, g = 0, b = 0;
                    int n = 0;
                    for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                        int p = horizontal ? in[line * w + k] : in[k * w + line];
                        // >>> keeps an alpha above 127 from sign-extending into a negative sum;
                        // the other channels are masked to 0..255.
                        a += p >>> 24;
                        red += (p >> 16) & 0xFF;
                        g += (p >> 8) & 0xFF;
                        b += p & 0xFF;
                        n++;
                    }
                    int idx = horizontal ? line * w + i : i * w + line;
                    // Each average is at most 255, so the four channels shift back into place
                    // without overlapping.
                    out[idx] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                }
            }
        }

        @Override
        public String getId() {
            // This id is part of the cache key, so different blur radii are cached apart.
            return "GlideMgtUtil.Blur(" + radius + ")";
        }
    }
}
