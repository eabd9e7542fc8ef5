/*
 * Builds HTML snippets and the Html.ImageGetter objects that render them. Hint methods fill a
 * skinned string's format placeholder with an img tag whose src is a numeric resource id. The
 * getters parse that id back into a drawable, optionally tinted or fixed in size, and give it
 * bounds so it takes space in the text. toHexColor turns an ARGB int into a CSS-style hex string.
 */
package com.galsaza.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;

public class HtmlUtils {

    public static String toHexColor(int color) {
        // %x prints a negative int as its 8-digit two's complement: 0xFF336699 gives "#ff336699"
        // (9 characters), which becomes "#336699". An alpha byte below 0x10 prints fewer digits,
        // so the string is returned unchanged.
        String hex = String.format("#%x", color);
        if(StringUtils2.isBlank(hex)) {
            return "";
        } else {
            // drop the alpha byte of an 8-digit ARGB value
            return hex.length() == 9?"#"+hex.substring(3):hex;
        }
    }

    /**
     * The skinned text is the format pattern. Formatter ignores extra arguments, so a string
     * without a placeholder comes back without the image.
     */
    public static String getAddSongHint() {
        String text = SkinUtils.getString("mymusic_Please_tap_the___button_to_add_a_song_to_the_playlist_when_you_browse_the_music");
        return String.format(text, "<img src='2131232956'/>");
    }

    public static String getAlarmHint() {
        String text = SkinUtils.getString("alarm_Please_tap_the___button_to_add_one");
        // The alarm and favorite hints pad the tag with spaces on both sides; the others insert it
        // bare.
        return String.format(text, " <img src='2131232982'/> ");
    }

    public static String getEditPlaylistHint() {
        String string = SkinUtils.getString("mymusic_Please_press___Edit___then___on_top_to_create_your_personal_playlist");
        return String.format(string, "<img src='2131232982'/>");
    }

    public static String getPlaylistHint() {
        String string = SkinUtils.getString("content_Please_press___on_top_to_create_your_personal_playlist");
        return String.format(string, "<img src='2131232982'/>");
    }

    public static String getBrowseFavoriteHint() {
        String string = SkinUtils.getString("favorite_1_When_browse_the_songs_you_could_tap___to_add_the_song_to_My_Favorite");
        return String.format(string, " <img src='2131232956'/> ");
    }

    public static String getNowPlayFavoriteHint() {
        String string = SkinUtils.getString("favorite_2_In_Now_Play_screen_you_could_tap___to_add_the_song_to_My_Favorite");
        return String.format(string, " <img src='2131232957'/> ");
    }

    public static Html.ImageGetter createResourceImageGetter(final Context context) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String id) {
                // Integer.parseInt throws NumberFormatException on a non-numeric src, so only tags
                // holding a resource id, like those above, load an image. Bounds are set to the
                // intrinsic size because a drawable with empty bounds takes no space.
                final int resourceId = Integer.parseInt(id);
                Drawable drawable = context.getResources().getDrawable(resourceId);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }

                return drawable;
            }
        };
    }

    public static Html.ImageGetter createTintedImageGetter(final Context context, final int color) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String id) {
                final int resourceId = Integer.parseInt(id);
                Drawable drawable = context.getResources().getDrawable(resourceId);
                // Tinting uses the application instance as its context rather than the given one,
                // and a null result is returned without bounds.
                drawable = SkinUtils.tintDrawable(WAApplication.instance, drawable, color);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }

                return drawable;
            }
        };
    }

    public static Html.ImageGetter createSizedImageGetter(final Context context, final boolean fixedSize) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String id) {
                final int resourceId = Integer.parseInt(id);
                Drawable drawable = context.getResources().getDrawable(resourceId);
                if (drawable != null) {
                    // Always 40 × 40 pixels, whatever the drawable's intrinsic size.
                    drawable.setBounds(0, 0, 40, 40);
                }

                return drawable;
            }
        };
    }

    /**
     * Padded with a space on each side, like the alarm and favorite hints.
     */
    public static String getInlineImageTag() {
        return " <img src='2131232202'/> ";
    }
}
