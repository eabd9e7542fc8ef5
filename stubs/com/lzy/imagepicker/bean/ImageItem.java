// Stands in for the "ImagePicker" library (package com.lzy.imagepicker, jeasonlzy), which no
// registry serves: one picked image. It goes back to the caller as a Serializable extra, so the
// uri is kept as text and made again after deserialization.
package com.lzy.imagepicker.bean;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;
    /** The content uri of the image. */
    public transient Uri uri;
    private String uriText;

    public ImageItem() {
    }

    public ImageItem(Uri uri) {
        setUri(uri);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        this.uriText = uri == null ? null : uri.toString();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        uri = uriText == null ? null : Uri.parse(uriText);
    }

    /** Two items are the same image when their uris (else their paths) are equal. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        if (uriText != null || other.uriText != null) {
            return uriText != null && uriText.equals(other.uriText);
        }
        return path != null && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return uriText != null ? uriText.hashCode() : path != null ? path.hashCode() : 0;
    }
}
