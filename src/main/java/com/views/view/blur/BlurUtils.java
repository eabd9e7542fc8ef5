package com.views.view.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs cover art for the play screens' backgrounds: the bitmap is scaled down, smoothed with three
 * box-blur passes (close to a Gaussian blur) and scaled back to its size. The source is left as it
 * is; null in gives null out.
 */
public final class BlurUtils {

    /** Scale of the copy that is blurred; a smaller copy blurs more and faster. */
    private static final float DEFAULT_SCALE = 0.25f;
    private static final int RADIUS = 8;

    private BlurUtils() {
    }

    public static Bitmap blur(Bitmap source, Context context) {
        return blur(source, DEFAULT_SCALE, context);
    }

    /** scale (0..1] is the size of the blurred copy relative to the source. */
    public static Bitmap blur(Bitmap source, float scale, Context context) {
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        float s = scale <= 0f || scale > 1f ? DEFAULT_SCALE : scale;
        int w = Math.max(1, Math.round(source.getWidth() * s));
        int h = Math.max(1, Math.round(source.getHeight() * s));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, RADIUS, true);
            boxBlur(tmp, pixels, w, h, RADIUS, false);
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        if (small != source) {
            small.recycle();
        }
        if (w == source.getWidth() && h == source.getHeight()) {
            return blurred;
        }
        Bitmap result = Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
        if (result != blurred) {
            blurred.recycle();
        }
        return result;
    }

    /** One pass of a running-sum box blur along rows (horizontal) or columns. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long sa = 0, sr = 0, sg = 0, sb = 0;
            int count = 0;
            // Window [i - r, i + r], clamped to the line.
            for (int k = 0; k <= Math.min(r, len - 1); k++) {
                int p = in[index(line, k, w, horizontal)];
                sa += p >>> 24; sr += (p >> 16) & 0xFF; sg += (p >> 8) & 0xFF; sb += p & 0xFF;
                count++;
            }
            for (int i = 0; i < len; i++) {
                out[index(line, i, w, horizontal)] = (int) (sa / count) << 24 | (int) (sr / count) << 16
                        | (int) (sg / count) << 8 | (int) (sb / count);
                int add = i + r + 1;
                if (add < len) {
                    int p = in[index(line, add, w, horizontal)];
                    sa += p >>> 24; sr += (p >> 16) & 0xFF; sg += (p >> 8) & 0xFF; sb += p & 0xFF;
                    count++;
                }
                int remove = i - r;
                if (remove >= 0) {
                    int p = in[index(line, remove, w, horizontal)];
                    sa -= p >>> 24; sr -= (p >> 16) & 0xFF; sg -= (p >> 8) & 0xFF; sb -= p & 0xFF;
                    count--;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
