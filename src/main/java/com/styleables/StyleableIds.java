package com.styleables;

/**
 * The XML attributes a CircularProgressBar reads, as framework attributes that stand in by
 * position (the array must stay sorted by attribute id; SimpleProgressBar reads by index):
 * 0 track colour, 1 border colour, 2 (unused), 3 fixed inset, 4 scale, 5 border width,
 * 6 maximum sweep angle, 7 minimum sweep angle, 8 rotation speed. Attributes a layout leaves out
 * read as the view's defaults.
 */
public final class StyleableIds {

    public static final int[] circularProgressBarAttrs = {
            android.R.attr.fillColor,
            android.R.attr.strokeColor,
            android.R.attr.strokeWidth,
            android.R.attr.trimPathStart,
            android.R.attr.trimPathEnd,
            android.R.attr.trimPathOffset,
            android.R.attr.strokeLineCap,
            android.R.attr.strokeLineJoin,
            android.R.attr.strokeMiterLimit,
    };

    private StyleableIds() {
    }
}
