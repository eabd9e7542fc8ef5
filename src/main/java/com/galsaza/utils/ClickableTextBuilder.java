/*
 * Chained setters, many of them aliases that forward to a single setter, collect text, words,
 * style and listeners. build then turns them into a SpannableString: first an optional size span
 * over the whole text, then one ClickableSpan per word found in it. The spans read underline,
 * typeface and both listeners from the builder when drawn or tapped, not when built, so setting
 * them after build still changes spans already returned.
 */
package com.galsaza.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * Builds a text whose chosen words are coloured links. Each word is marked at its first
 * occurrence, in the order added; a tap on the n-th word reports index n to the link listeners.
 * The text showing it needs LinkMovementMethod for taps to arrive.
 */
public class ClickableTextBuilder {

    /** Told which word (by index) was tapped. Implement either method. */
    public interface LinkClickListener {
        /**
         * The defaults chain onClick to onLinkClick to onOptionSelected, and build only calls
         * onClick, so overriding any one of the three receives the tap. Overriding none does
         * nothing.
         */
        default void onLinkClick(int index) {
            onOptionSelected(index);
        }

        default void onOptionSelected(int index) {
        }

        default void onClick(int index) {
            onLinkClick(index);
        }
    }

    /** Told that a word was tapped. */
    public interface OnLinkClickListener {
        void onLinkClick();
    }

    /**
     * Each word keeps its own colour; all words share the builder's underline and typeface.
     */
    private static final class Word {
        final String text;
        final int color;

        Word(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    private String text = "";
    /**
     * A word's position in this list is the index reported when it is tapped.
     */
    private final List<Word> words = new ArrayList<>();
    private boolean underline = true;
    /**
     * Zero (the default) or below adds no size span, so the view's own size applies.
     */
    private float textSizePx = 0f;
    private Typeface linkTypeface;
    private LinkClickListener linkClickListener;
    private OnLinkClickListener onLinkClickListener;

    public ClickableTextBuilder setText(CharSequence text) {
        this.text = text == null ? "" : text.toString();
        return this;
    }

    public ClickableTextBuilder setContent(CharSequence text) { return setText(text); }

    public ClickableTextBuilder setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    public ClickableTextBuilder setLinkUnderline(boolean underline) { return setUnderline(underline); }
    public ClickableTextBuilder setUnderlineEnabled(boolean underline) { return setUnderline(underline); }

    /** Size of the whole text, in pixels. */
    public ClickableTextBuilder setTextSize(float px) {
        this.textSizePx = px;
        return this;
    }

    /** Typeface of the linked words. */
    public ClickableTextBuilder setTypeface(Typeface typeface) {
        this.linkTypeface = typeface;
        return this;
    }

    public ClickableTextBuilder setClickTypeface(Typeface typeface) { return setTypeface(typeface); }

    public ClickableTextBuilder addLink(String word, int color) {
        // A null or empty word is dropped without taking an index, so it doesn't shift the indices
        // of later words.
        if (word != null && !word.isEmpty()) {
            words.add(new Word(word, color));
        }
        return this;
    }

    public ClickableTextBuilder setLink(String word, int color) { return addLink(word, color); }
    public ClickableTextBuilder setLinkText(String word, int color) { return addLink(word, color); }
    public ClickableTextBuilder setClickableText(String word, int color) { return addLink(word, color); }
    public ClickableTextBuilder addClickableText(String word, int color) { return addLink(word, color); }
    public ClickableTextBuilder setHighlight(String word, int color) { return addLink(word, color); }
    public ClickableTextBuilder setHighlightText(String word, int color) { return addLink(word, color); }

    public ClickableTextBuilder setLinks(String[] list, int color) {
        if (list != null) {
            for (String w : list) {
                addLink(w, color);
            }
        }
        return this;
    }

    public ClickableTextBuilder setLinkWords(String[] list, int color) { return setLinks(list, color); }
    public ClickableTextBuilder setLinkColors(String[] list, int color) { return setLinks(list, color); }
    public ClickableTextBuilder setHighlights(String[] list, int color) { return setLinks(list, color); }
    public ClickableTextBuilder setClickableWords(String[] list, int color) { return setLinks(list, color); }

    public ClickableTextBuilder setLinkClickListener(LinkClickListener listener) {
        this.linkClickListener = listener;
        return this;
    }

    /**
     * This adapter overrides onClick itself and skips the default chain, so the consumer gets the
     * index directly.
     */
    public ClickableTextBuilder setLinkClickListener(IntConsumer listener) {
        this.linkClickListener = listener == null ? null : new LinkClickListener() {
            @Override
            public void onClick(int index) {
                listener.accept(index);
            }
        };
        return this;
    }

    public ClickableTextBuilder setClickListener(LinkClickListener listener) { return setLinkClickListener(listener); }
    public ClickableTextBuilder setOnClickListener(LinkClickListener listener) { return setLinkClickListener(listener); }
    public ClickableTextBuilder setOnLinkClickListener(LinkClickListener listener) { return setLinkClickListener(listener); }

    /**
     * This listener is kept beside the indexed one; a tap calls the indexed one first, then this
     * one.
     */
    public ClickableTextBuilder setOnLinkClickListener(OnLinkClickListener listener) {
        this.onLinkClickListener = listener;
        return this;
    }

    public SpannableString build() {
        SpannableString span = new SpannableString(text);
        if (textSizePx > 0) {
            span.setSpan(new AbsoluteSizeSpan(Math.round(textSizePx)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // For "Read the Terms and Privacy" with words "Terms" (0) and "Privacy" (1), indexOf gives
        // 9 and 19, so the spans cover 9 to 14 and 19 to 26.
        for (int i = 0; i < words.size(); i++) {
            final Word word = words.get(i);
            final int index = i;
            // The search is case-sensitive and finds only the first occurrence, so a word added
            // twice marks the same range twice.
            int start = text.indexOf(word.text);
            // A word absent from the text gets no span but keeps its index, so the later words
            // still report their order of adding.
            if (start < 0) {
                continue;
            }
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener fields are read at tap time, so the listener current then is
                    // the one called.
                    if (linkClickListener != null) {
                        linkClickListener.onClick(index);
                    }
                    if (onLinkClickListener != null) {
                        onLinkClickListener.onLinkClick();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(word.color);
                    // updateDrawState runs when the text is drawn and overrides the view's link
                    // colour with the word's colour.
                    ds.setUnderlineText(underline);
                    if (linkTypeface != null) {
                        ds.setTypeface(linkTypeface);
                    }
                }
            }, start, start + word.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
