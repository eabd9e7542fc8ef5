package com.galsaza.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Album art kept on disk by its art URL, so the phone's media server can hand a speaker the
 * artwork of the phone's own tracks: one JPEG per URL under the app's cache, named by the URL's
 * MD5.
 */
public class BitmapCacheManager {

    private static BitmapCacheManager instance;

    private final File dir;

    private BitmapCacheManager(Context context) {
        dir = new File(context.getCacheDir(), "albumart");
        dir.mkdirs();
    }

    public static synchronized BitmapCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCacheManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private File fileFor(String key) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, SsidUtils.bytesToHexString(digest).toLowerCase() + ".jpg");
        } catch (Exception e) {
            return new File(dir, Integer.toHexString(key.hashCode()) + ".jpg");
        }
    }

    /** Stores the bitmap under the key, replacing an older one. */
    public synchronized void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        File file = fileFor(key);
        boolean ok;
        try (FileOutputStream out = new FileOutputStream(file)) {
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ok = false;
        }
        if (!ok) {
            file.delete();
        }
    }

    /** The cached file of the key, or null when none is stored. */
    public File getCacheFile(String key) {
        if (key == null) {
            return null;
        }
        File f = fileFor(key);
        return f.exists() ? f : null;
    }

    /** Absolute path of the cached file, "" when none is stored. */
    public String getCachedPath(String key) {
        File f = getCacheFile(key);
        return f != null ? f.getAbsolutePath() : "";
    }
}
