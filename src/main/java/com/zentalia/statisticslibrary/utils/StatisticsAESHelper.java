/*
 * Walks a file or directory tree and rewrites every regular file in place. The new content is a
 * fresh random IV followed by the AES-CBC cipher text of the old bytes. Directories themselves are
 * left as they are, and a missing path throws before any work starts.
 */
package com.zentalia.statisticslibrary.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts log files before they are uploaded: each file of a directory is replaced by its
 * AES-128-CBC form (a random 16-byte IV first, then the cipher text).
 */
public class StatisticsAESHelper {
    private static final String KEY_SEED = "LPStatisticsLog";

    /** Encrypts the file, or every file under the directory, in place. */
    public void encrypt(String path) throws Exception {
        File file = new File(path);
        if (!file.exists()) {
            throw new IOException("encrypt: no such file " + path);
        }
        encryptFile(file);
    }

    private void encryptFile(File file) throws Exception {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    encryptFile(child);
                }
            }
            return;
        }
        // The key is the first 16 bytes of the SHA-256 digest of KEY_SEED. It is recomputed for
        // each file and is the same for all of them.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        // A new random IV for each file, so two equal files give different output.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
        // Cipher text goes to a sibling file first; the original stays whole until all of it is
        // written.
        File encrypted = new File(file.getPath() + ".enc");
        try (InputStream in = new FileInputStream(file);
             OutputStream raw = new FileOutputStream(encrypted)) {
            // The IV is written in the clear before the cipher stream starts, so a reader takes
            // the first 16 bytes as the IV.
            raw.write(iv);
            // Closing the cipher stream writes the last padded block. With PKCS5 a 100-byte file
            // becomes 16 + 112 = 128 bytes, and an empty one becomes 32.
            try (OutputStream out = new CipherOutputStream(raw, cipher)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
        // The original is deleted and the .enc file takes its name; either step failing throws.
        if (!file.delete() || !encrypted.renameTo(file)) {
            throw new IOException("encrypt: can't replace " + file);
        }
    }
}
