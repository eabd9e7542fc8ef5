package com.galsaza.view.pagesmsccontent.easylink.ui.drawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded-rectangle backgrounds of the setup pages and buttons: an outline of strokeWidth pixels
 * in strokeColor with corners of cornerRadius pixels, filled with fillColor when filled is true
 * (else transparent inside), at alpha (0-255).
 */
public class GradientDrawableBuilder {

    public GradientDrawable create(int strokeWidth, int strokeColor, int cornerRadius, boolean filled, int fillColor, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(filled ? fillColor : Color.TRANSPARENT);
        drawable.setAlpha(Math.max(0, Math.min(255, alpha)));
        return drawable;
    }

    public GradientDrawable createDrawable(int strokeWidth, int strokeColor, int cornerRadius, boolean filled, int fillColor, int alpha) {
        return create(strokeWidth, strokeColor, cornerRadius, filled, fillColor, alpha);
    }
}
