// Stands in for androidx.palette.graphics.Palette as the app calls it by its minified name
// c.n.a.b_2; hands on to androidx.palette. b(bitmap) = Palette.from(bitmap), whose a(listener) =
// generate(listener); d_2 = PaletteAsyncListener (a = onGenerated); e_2 = Swatch (e = getRgb);
// k() = getVibrantSwatch, g() = getMutedSwatch, i() = getDarkVibrantSwatch,
// f() = getDarkMutedSwatch.
package c.n.a;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

public final class b_2 {

    /** Told when the palette of a bitmap has been worked out (off the main thread). */
    public interface d_2 {
        void a(@Nullable b_2 palette);
    }

    /** A colour of the palette. */
    public static final class e_2 {
        private final Palette.Swatch swatch;

        e_2(Palette.Swatch swatch) {
            this.swatch = swatch;
        }

        /** The colour as an ARGB int. */
        public int e() {
            return swatch.getRgb();
        }
    }

    /** Works out the palette of one bitmap. */
    public static final class Builder {
        private final Palette.Builder builder;

        Builder(Palette.Builder builder) {
            this.builder = builder;
        }

        /** Works the palette out in the background and gives it to the listener. */
        public void a(final d_2 listener) {
            builder.generate(palette -> listener.a(palette == null ? null : new b_2(palette)));
        }
    }

    private final Palette palette;

    b_2(Palette palette) {
        this.palette = palette;
    }

    public static Builder b(Bitmap bitmap) {
        return new Builder(Palette.from(bitmap));
    }

    private static e_2 wrap(Palette.Swatch swatch) {
        return swatch == null ? null : new e_2(swatch);
    }

    @Nullable
    public e_2 k() {
        return wrap(palette.getVibrantSwatch());
    }

    @Nullable
    public e_2 g() {
        return wrap(palette.getMutedSwatch());
    }

    @Nullable
    public e_2 i() {
        return wrap(palette.getDarkVibrantSwatch());
    }

    @Nullable
    public e_2 f() {
        return wrap(palette.getDarkMutedSwatch());
    }
}
