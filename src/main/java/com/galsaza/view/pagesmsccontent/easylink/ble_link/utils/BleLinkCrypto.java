package com.galsaza.view.pagesmsccontent.easylink.ble_link.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the BLE set-up: the Wi-Fi password sent to a speaker, the psk that a speaker reports and
 * the PIN tag. Cipher text is Base64; key and iv are their first 16 bytes (zero-filled); the
 * plain text is zero-padded to the block size, which the readers drop again. Without an iv the
 * blocks are ciphered one by one (ECB).
 */
public final class BleLinkCrypto {

    private static boolean ready;

    private BleLinkCrypto() {
    }

    /** Checks once that the platform has the cipher. */
    public static synchronized void init() {
        if (!ready) {
            try {
                Cipher.getInstance("AES/CBC/NoPadding");
                ready = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String encrypt(String text, String charset, String key, String iv) {
        try {
            Charset cs = charset == null || charset.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charset);
            byte[] plain = text.getBytes(cs);
            byte[] padded = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(padded), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String text, String key) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, null).doFinal(Base64.decode(text, Base64.DEFAULT));
            int n = plain.length;
            while (n > 0 && plain[n - 1] == 0) {
                n--;
            }
            return new String(plain, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        SecretKeySpec spec = new SecretKeySpec(block(key), "AES");
        if (iv == null || iv.isEmpty()) {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, spec);
            return cipher;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, spec, new IvParameterSpec(block(iv)));
        return cipher;
    }

    private static byte[] block(String s) {
        return Arrays.copyOf(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8), 16);
    }
}
