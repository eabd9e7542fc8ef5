/*
 * Lays out up to nine images as equal square cells. setImageUrls keeps the first nine URLs,
 * replaces every child ImageView and starts a load for each one. onMeasure picks the column count
 * from the child count and gives every cell the same size, and onLayout then places the children
 * row by row using that size and the spacing.
 */
package com.zentalia.wiimu.common.widget.nineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to nine images in a square: one fills it, two to four make a 2x2 grid, more a 3x3 grid.
 * Images are loaded with the ImageLoader given, or NineGridLoader's.
 */
public class NineGridView extends ViewGroup {
    private static final int MAX = 9;

    /** Loads one image into its view. */
    public interface ImageLoader {
        void load(Context context, ImageView imageView, String url);
    }

    private final List<String> urls = new ArrayList<>();
    private int gridSpacing;
    private ImageLoader imageLoader;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridSpacing(int spacing) {
        gridSpacing = spacing;
        requestLayout();
    }

    public void setImageUrls(List<String> imageUrls) {
        urls.clear();
        if (imageUrls != null) {
            for (String url : imageUrls) {
                // The size check runs before each add, so no more than MAX URLs are kept and the
                // rest are ignored.
                if (urls.size() == MAX) {
                    break;
                }
                urls.add(url);
            }
        }
        removeAllViews();
        // A loader held by this view is used first; otherwise the one NineGridLoader gives is
        // used.
        ImageLoader loader = imageLoader != null ? imageLoader : NineGridLoader.getLoader();
        for (String url : urls) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
            loader.load(getContext(), imageView, url);
        }
        requestLayout();
    }

    private int columns() {
        int count = getChildCount();
        return count <= 1 ? 1 : count <= 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // When the parent sets no height limit, the width stands in for it, so the grid comes out
        // square.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        int columns = columns();
        // Example: size 300, spacing 10 and 3 columns give (300 - 20) / 3 = 93 px per cell; max
        // keeps the cell from going negative when the spacing is larger than the size.
        int cell = Math.max(0, (size - gridSpacing * (columns - 1)) / columns);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            // Index 4 in a 3-column grid falls in column 1 of row 1, so its left and top are each
            // one cell plus one spacing.
            int left = (i % columns) * (cell + gridSpacing);
            int top = (i / columns) * (cell + gridSpacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
