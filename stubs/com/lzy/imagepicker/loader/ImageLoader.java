// Stands in for the "ImagePicker" library (package com.lzy.imagepicker, jeasonlzy), which no
// registry serves: how the picker shows an image; the app gives one (GlideImageLoader).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    /** Shows the image at path (a file path or a content uri) in the view, at about width x height. */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
