/*
 * Puts text on text views: null text becomes empty, plain text can be upper-cased, and text
 * holding clickable spans makes the view follow links. setText does all the work; the font variant
 * calls it and then sets a typeface loaded through FontApplier. The other static methods pass
 * their arguments unchanged to one of these two.
 */
package com.skin;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.skin.font.FontApplier;

/**
 * Puts text on views. The int is the text case: 1 shows plain text in upper case, any other value
 * (0, -1) shows it as given. Text holding clickable spans gets link movement so the spans answer
 * taps.
 */
public class SkinViewHelper {

    public static final int CASE_AS_GIVEN = 0;
    public static final int CASE_UPPER = 1;

    public static void setText(TextView view, CharSequence text, int textCase) {
        if (view == null) {
            return;
        }
        // Null becomes "" so the view never gets null and the length and span checks below have a
        // real sequence.
        CharSequence shown = text == null ? "" : text;
        // Spanned text is never upper-cased, since toString would drop its spans; a
        // SpannableString "Terms" passed with case 1 is shown as "Terms".
        if (textCase == CASE_UPPER && !(shown instanceof Spanned)) {
            shown = shown.toString().toUpperCase();
        }
        // Spans are searched over the whole text; when none is clickable, the view keeps whatever
        // movement method it already had.
        if (shown instanceof Spanned && ((Spanned) shown).getSpans(0, shown.length(), ClickableSpan.class).length > 0) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
        view.setText(shown);
    }

    /**
     * Each of these passes its arguments to setText unchanged.
     */
    public static void setViewText(TextView view, CharSequence text, int textCase) { setText(view, text, textCase); }
    public static void applyText(TextView view, CharSequence text, int textCase) { setText(view, text, textCase); }
    public static void setTextViewText(TextView view, CharSequence text, int textCase) { setText(view, text, textCase); }
    public static void setEditTextValue(TextView view, CharSequence text, int textCase) { setText(view, text, textCase); }
    public static void setStyledText(TextView view, CharSequence text, int textCase) { setText(view, text, textCase); }
    public static void setSkinText(TextView view, CharSequence text, int textCase) { setText(view, text, textCase); }
    public static void setButtonText(TextView view, CharSequence text, int textCase) { setText(view, text, textCase); }
    public static void setSkinButtonText(TextView view, CharSequence text, int textCase) { setText(view, text, textCase); }
    public static void setTitleText(TextView view, CharSequence text, int textCase) { setText(view, text, textCase); }
    public static void setTextWithFont(TextView view, CharSequence text, int textCase) { setText(view, text, textCase); }
    public static void applySpannable(TextView view, CharSequence text, int textCase) { setText(view, text, textCase); }
    public static void setClickableText(TextView view, CharSequence text, int textCase) { setText(view, text, textCase); }

    /** The text in the font at the asset path (for example "fonts/Montserrat-Regular.otf"). */
    public static void setTextWithFont(TextView view, CharSequence text, String fontPath) {
        if (view == null) {
            return;
        }
        // The text is shown as given, never upper-cased; the typeface is set afterwards. A font
        // missing from the assets gives the system default, or default bold when its name contains
        // "bold".
        setText(view, text, CASE_AS_GIVEN);
        view.setTypeface(FontApplier.getInstance().getTypeface(fontPath));
    }

    public static void setTextAndFont(TextView view, CharSequence text, String fontPath) { setTextWithFont(view, text, fontPath); }
    public static void setButtonTextWithFont(TextView view, CharSequence text, String fontPath) { setTextWithFont(view, text, fontPath); }
}
