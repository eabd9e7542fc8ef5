package com.galsaza.utils;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galsaza.app.WAApplication;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/** How the image picker (feedback screenshots) shows the phone's pictures: through Glide. */
public class GlideImageLoader implements ImageLoader {

    private static Uri toUri(String path) {
        if (path == null) {
            return Uri.EMPTY;
        }
        return path.startsWith("content:") || path.startsWith("file:") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(toUri(path)).override(width, height).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(toUri(path)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        if (WAApplication.instance != null) {
            Glide.get(WAApplication.instance).clearMemory();
        }
    }
}
