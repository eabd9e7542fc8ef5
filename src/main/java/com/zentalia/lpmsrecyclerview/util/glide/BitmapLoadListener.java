package com.zentalia.lpmsrecyclerview.util.glide;

import com.utils.glide.BitmapLoadingListener;

/**
 * Gets the bitmap GlideLoader loaded, or hears that it failed.
 */
public interface BitmapLoadListener extends BitmapLoadingListener {
}
