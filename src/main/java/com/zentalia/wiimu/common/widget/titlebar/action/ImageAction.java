/*
 * An icon action for a TitleBar: the base class calls createView once, on first getView, to build
 * a centred ImageView padded on both sides. The overrides return ImageAction so that setters
 * chain, and createWithResId swaps the icon after creation.
 */
package com.zentalia.wiimu.common.widget.titlebar.action;

import android.widget.ImageView;

import com.zentalia.wiimu.common.widget.titlebar.TitleBar;

/**
 * An icon on a TitleBar.
 */
public class ImageAction extends TitleAction<ImageView> {
    private int imageRes;

    public ImageAction(TitleBar titleBar, int imageRes, TitleBar.APosition position) {
        super(titleBar, position);
        this.imageRes = imageRes;
    }

    @Override
    protected ImageView createView() {
        ImageView imageView = new ImageView(titleBar.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // Converts 12 density-independent pixels to whole pixels, truncating: a density of 2.0
        // gives 24 and 1.5 gives 18.
        int padding = (int) (12 * titleBar.getResources().getDisplayMetrics().density);
        imageView.setPadding(padding, 0, padding, 0);
        // Zero is never a valid resource id, so it leaves the view without an image.
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        }
        return imageView;
    }

    /**
     * The return type is narrowed so chained calls keep ImageAction's own methods, such as
     * setSize.
     */
    @Override
    public ImageAction setListener(android.view.View.OnClickListener listener) {
        super.setListener(listener);
        return this;
    }

    @Override
    public ImageAction setOnClickListener(android.view.View.OnClickListener listener) {
        return setListener(listener);
    }

    /** The icon's size in pixels. */
    public ImageAction setSize(int width, int height) {
        ImageView imageView = getView();
        android.view.ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // A view not yet in a parent may have no layout params, so new ones are made to carry the
        // size.
        if (params == null) {
            params = new android.view.ViewGroup.MarginLayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        imageView.setLayoutParams(params);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <ActionT extends TitleAction<?>> ActionT createWithResId(int resId) {
        // The id is stored first, so a view that the getView call below creates already shows the
        // new icon.
        imageRes = resId;
        getView().setImageResource(resId);
        return (ActionT) this;
    }
}
