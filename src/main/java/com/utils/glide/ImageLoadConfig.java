/*
 * Holds the fixed settings of one image load, which GlideMgtUtil reads when it builds a Glide
 * request. A Builder holds defaults and offers setters under several names. build copies its
 * fields into a new config, and parseBuilder turns an existing config back into a builder, so a
 * variant can be made without changing the original, for example
 * parseBuilder(GlideMgtUtil.defConfig).setRoundedCorners(12).build().
 */
package com.utils.glide;

/**
 * How GlideMgtUtil loads one image: as bitmap or drawable, caching, placeholder and error images,
 * size, crop, cross-fade, rounded corners and blur. Built with {@link Builder}, usually from
 * {@link GlideMgtUtil#defConfig} through {@link #parseBuilder}.
 */
public class ImageLoadConfig {

    /** Center-crop the image into the view; the default. */
    public static final int CENTER_CROP = 0;
    /** Fit the whole image into the view. */
    public static final int FIT_CENTER = 1;

    /**
     * What Glide keeps on disk: nothing, the downloaded image (SOURCE), the resized result, or
     * both (ALL).
     */
    public enum DiskCache {
        NONE,
        /**
         * SOURCE is the Builder default, and GlideMgtUtil also uses it for a null strategy.
         */
        SOURCE,
        RESULT,
        ALL
    }

    /** A fixed size to load the image at, in pixels. */
    public static class OverrideSize {
        private final int width;
        private final int height;

        /**
         * No checks are made here; GlideMgtUtil ignores a size unless both sides are positive.
         */
        public OverrideSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * CENTER_CROP or FIT_CENTER; GlideMgtUtil loads any other value as center crop.
     */
    private final int cropType;
    private final boolean asGif;
    /**
     * Only takes effect when asGif is false.
     */
    private final boolean asBitmap;
    private final boolean crossFade;
    private final boolean skipMemoryCache;
    private final DiskCache diskCacheStrategy;
    private final int placeHolderResId;
    /**
     * Hides placeHolderResId through getPlaceHolderResId without losing it, so a derived builder
     * can turn the placeholder back on.
     */
    private final boolean showPlaceholder;
    private final int errorResId;
    private final OverrideSize size;
    private final boolean blur;
    /**
     * Blur radius in pixels of the quarter-size copy; BlurTransformation raises values below 1 to
     * 1.
     */
    private final int radius;
    private final boolean roundedCorners;
    private final int cornerRadius;
    private final boolean useCache;
    /**
     * Integer.MAX_VALUE loads immediately, other positive values load at high priority, and 0 or
     * below loads at Glide's default.
     */
    private final int priority;

    /**
     * Private, so configs come only from Builder.build. Every field is final, so a config never
     * changes after it is built, and one instance such as defConfig can serve many loads.
     */
    private ImageLoadConfig(Builder b) {
        cropType = b.cropType;
        asGif = b.asGif;
        asBitmap = b.asBitmap;
        crossFade = b.crossFade;
        skipMemoryCache = b.skipMemoryCache;
        diskCacheStrategy = b.diskCacheStrategy;
        placeHolderResId = b.placeHolderResId;
        showPlaceholder = b.showPlaceholder;
        errorResId = b.errorResId;
        size = b.size;
        blur = b.blur;
        radius = b.radius;
        roundedCorners = b.roundedCorners;
        cornerRadius = b.cornerRadius;
        useCache = b.useCache;
        priority = b.priority;
    }

    /**
     * builder and builderFrom are the same as parseBuilder.
     */
    public static Builder builder(ImageLoadConfig config) {
        return parseBuilder(config);
    }

    public static Builder builderFrom(ImageLoadConfig config) {
        return parseBuilder(config);
    }

    /** A builder holding every setting of config (the defaults when config is null). */
    public static Builder parseBuilder(ImageLoadConfig config) {
        Builder b = new Builder();
        if (config == null) {
            // A null config gives a fresh Builder with its own defaults, not defConfig's; asBitmap
            // is then false.
            return b;
        }
        b.cropType = config.cropType;
        b.asGif = config.asGif;
        b.asBitmap = config.asBitmap;
        b.crossFade = config.crossFade;
        b.skipMemoryCache = config.skipMemoryCache;
        b.diskCacheStrategy = config.diskCacheStrategy;
        b.placeHolderResId = config.placeHolderResId;
        b.showPlaceholder = config.showPlaceholder;
        b.errorResId = config.errorResId;
        // The same OverrideSize object is shared, and its fields are final.
        b.size = config.size;
        b.blur = config.blur;
        b.radius = config.radius;
        b.roundedCorners = config.roundedCorners;
        b.cornerRadius = config.cornerRadius;
        b.useCache = config.useCache;
        b.priority = config.priority;
        return b;
    }

    public int getCropType() { return cropType; }
    public boolean isAsGif() { return asGif; }
    public boolean isAsBitmap() { return asBitmap; }
    public boolean isCrossFade() { return crossFade; }
    public boolean isSkipMemoryCache() { return skipMemoryCache; }
    public DiskCache getDiskCacheStrategy() { return diskCacheStrategy; }
    /** The placeholder, or 0 when none is to show while loading. */
    public int getPlaceHolderResId() { return showPlaceholder ? placeHolderResId : 0; }
    public int getErrorResId() { return errorResId; }
    public OverrideSize getSize() { return size; }
    public boolean isBlur() { return blur; }
    /** Blur radius in pixels (used with blur). */
    public int getRadius() { return radius; }
    public boolean isRoundedCorners() { return roundedCorners; }
    /** Corner radius in pixels (used with rounded corners). */
    public int getCornerRadius() { return cornerRadius; }
    public boolean isUseCache() { return useCache; }
    public int getPriority() { return priority; }

    public static class Builder {
        /**
         * These defaults apply to new Builder() and to parseBuilder(null).
         */
        private int cropType = CENTER_CROP;
        private boolean asGif;
        private boolean asBitmap;
        private boolean crossFade = true;
        private boolean skipMemoryCache;
        private DiskCache diskCacheStrategy = DiskCache.SOURCE;
        private int placeHolderResId;
        private boolean showPlaceholder = true;
        private int errorResId;
        private OverrideSize size;
        private boolean blur;
        /**
         * Blur radius 8 and corner radius 10 take effect only once blur or rounded corners is
         * turned on.
         */
        private int radius = 8;
        private boolean roundedCorners;
        private int cornerRadius = 10;
        private boolean useCache = true;
        private int priority;

        public Builder setCropType(int cropType) { this.cropType = cropType; return this; }
        public Builder setAsGif(boolean asGif) { this.asGif = asGif; return this; }
        public Builder setAsBitmap(boolean asBitmap) { this.asBitmap = asBitmap; return this; }
        public Builder setCrossFade(boolean crossFade) { this.crossFade = crossFade; return this; }
        public Builder setSkipMemoryCache(boolean skip) { this.skipMemoryCache = skip; return this; }
        public Builder setDiskCacheStrategy(DiskCache strategy) { this.diskCacheStrategy = strategy; return this; }
        public Builder setPlaceHolderResId(int resId) { this.placeHolderResId = resId; return this; }
        public Builder setErrorResId(int resId) { this.errorResId = resId; return this; }
        public Builder setSize(OverrideSize size) { this.size = size; return this; }
        public Builder setSize(int width, int height) { this.size = new OverrideSize(width, height); return this; }
        public Builder setBlur(boolean blur) { this.blur = blur; return this; }
        public Builder setRadius(int radius) { this.radius = radius; return this; }
        /**
         * Keeps the stored cornerRadius, so setRoundedCorners(true) alone rounds by 10 pixels.
         */
        public Builder setRoundedCorners(boolean rounded) { this.roundedCorners = rounded; return this; }

        /** Rounds the corners with the given radius in pixels. */
        public Builder setRoundedCorners(int cornerRadius) {
            // 0 or a negative value turns rounding off but still stores that value:
            // setRoundedCorners(-5) leaves cornerRadius at -5.
            this.roundedCorners = cornerRadius > 0;
            this.cornerRadius = cornerRadius;
            return this;
        }

        /** false always loads from the network: no memory or disk cache. */
        public Builder setUseCache(boolean useCache) { this.useCache = useCache; return this; }

        public Builder setShowPlaceholder(boolean show) { this.showPlaceholder = show; return this; }
        public Builder setPlaceholder(int resId) { return setPlaceHolderResId(resId); }
        public Builder setPlaceholderResId(int resId) { return setPlaceHolderResId(resId); }
        public Builder setError(int resId) { return setErrorResId(resId); }
        public Builder setErrorImage(int resId) { return setErrorResId(resId); }
        public Builder setAnimate(boolean animate) { return setCrossFade(animate); }
        public Builder setDiskCache(DiskCache strategy) { return setDiskCacheStrategy(strategy); }
        /**
         * false means FIT_CENTER.
         */
        public Builder setCenterCrop(boolean centerCrop) { return setCropType(centerCrop ? CENTER_CROP : FIT_CENTER); }
        public Builder setCornerRadius(int radius) { return setRoundedCorners(radius); }
        public Builder setRoundingRadius(int radius) { return setRoundedCorners(radius); }

        /** Draws the image as a circle (corners rounded by half its size). */
        public Builder setCircle(boolean circle) {
            // false only clears roundedCorners; a large radius stored by an earlier
            // setCircle(true) stays in place.
            return circle ? setRoundedCorners(Integer.MAX_VALUE / 2) : setRoundedCorners(false);
        }

        /**
         * The builder can be used again after build: later setter calls do not touch configs
         * already built.
         */
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
