package com.skin;

/** Paths of skin images, for html img tags. */
public class SkinResourcePaths extends SkinResources {

    /** The icon's resource path, or "" when the key names no image. */
    public static String getIconPath(String key) {
        String path = getImagePath(key);
        return path != null ? path : "";
    }
}
