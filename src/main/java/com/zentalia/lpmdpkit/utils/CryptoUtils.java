package com.zentalia.lpmdpkit.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Secrets that go to a speaker or into local storage, and the small text and toast helpers of the
 * music-service login screens.
 * <p>
 * A secret for a speaker (password, token, oauth code) is AES-128 encrypted with a key made from
 * the speaker's uuid (the MD5 of the uuid), Base64 without line breaks, so only that speaker reads
 * it. Secrets it hands back are decrypted the same way. A value that is not in that form (an old
 * plain value) is returned as it is. Values kept on the phone use the app's package name as key.
 */
public class CryptoUtils {
    private static final String TAG = "CryptoUtils";
    private static final Pattern NUMERIC = Pattern.compile("\\d+");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // ---- secrets for a speaker (key: its uuid) ----

    public static String encrypt(String key, String text, Context context) {
        return encrypt(key, text);
    }

    public static String decrypt(String key, String text, Context context) {
        return decrypt(key, text);
    }

    /** The oauth code the speaker signs in with, for the speaker of that uuid. */
    public static String buildLoginUrl(String uuid, String code, Context context) {
        return encrypt(uuid, code);
    }

    /** The client id a speaker hands over, encrypted for it. */
    public static String buildAuthUrl(String uuid, String clientId, Context context) {
        return decrypt(uuid, clientId);
    }

    public static String cryptoStrLoginPassword(String uuid, String password, Context context) {
        return encrypt(uuid, password);
    }

    public static String encryptPassword(String uuid, String password, Context context) {
        return encrypt(uuid, password);
    }

    public static String encodePassword(String uuid, String password, Context context) {
        return encrypt(uuid, password);
    }

    public static String encryptLoginInfo(String uuid, String loginInfo, Context context) {
        return encrypt(uuid, loginInfo);
    }

    public static String buildLoginParams(String uuid, String token, Context context) {
        return encrypt(uuid, token);
    }

    /** A token that a speaker handed back, made readable with the key it was encrypted with. */
    public static String reencrypt(String key, String token, Context context) {
        return decrypt(key, token);
    }

    public static String protectToken(String uuid, String token, Context context) {
        return decrypt(uuid, token);
    }

    // ---- values kept on the phone (key: the package name) ----

    public static String encrypt(Context context, String text) {
        return encrypt(context == null ? null : context.getPackageName(), text);
    }

    public static String decrypt(Context context, String text) {
        return decrypt(context == null ? null : context.getPackageName(), text);
    }

    public static String encrypt(String key, String text) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.error(TAG, "encrypt error = " + e.getMessage());
            return text;
        }
    }

    public static String decrypt(String key, String text) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // not encrypted with this key: an old plain value
            return text;
        }
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(md5, "AES");
    }

    /**
     * Pandora's JSON API: the request body Blowfish-encrypted (ECB, zero-padded to 8 bytes) with
     * the partner's encrypt key, as lower-case hex. Without a key the body goes as it is.
     */
    public static String encodeToBlowfish(String key, String text, Context context) {
        if (TextUtils.isEmpty(key) || text == null) {
            return text;
        }
        try {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            int len = (data.length + 7) / 8 * 8;
            data = Arrays.copyOf(data, Math.max(len, 8));
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
            return toHex(cipher.doFinal(data));
        } catch (Exception e) {
            LogUtils.error(TAG, "encodeToBlowfish error = " + e.getMessage());
            return text;
        }
    }

    /** SHA-256 of the text, lower-case hex. */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtils.error(TAG, "hash error = " + e.getMessage());
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ---- text ----

    /** Text for a quoted value of a User-Agent: backslashes and quotes escaped. */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** A name as the speaker reports it: hex of its UTF-8 bytes, or plain text. */
    public static String decode(String text) {
        if (TextUtils.isEmpty(text) || text.length() % 2 != 0 || !text.matches("[0-9a-fA-F]+")) {
            return text;
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Login text as typed, without the spaces around it; null gives "". */
    public static String encrypt(String text) {
        return text == null ? "" : text.trim();
    }

    public static String normalizeInput(String text) {
        return encrypt(text);
    }

    public static String sanitize(String text) {
        return encrypt(text);
    }

    public static String formatLoginData(String text) {
        return encrypt(text);
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    public static boolean isInteger(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A random value for the state parameter of an oauth request. */
    public static String generateState() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** An id of this phone that stays the same between runs. */
    public static String getDeviceId() {
        String seed = Build.BRAND + "/" + Build.MODEL + "/" + Build.DEVICE + "/" + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** The name of a TuneIn station that came without one. */
    public static String getDefaultName() {
        return "TuneIn";
    }

    // ---- messages ----

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = () -> Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showHint(Context context, String message) {
        showToast(context, message);
    }

    public static void showErrorToast(Context context, String message) {
        showToast(context, message);
    }

    /** An error the user should see: shown as a toast and logged. */
    public static void logError(Context context, String message) {
        LogUtils.error(TAG, message);
        showToast(context, message);
    }

    public static void logInfo(String tag, String message) {
        LogUtils.info(tag, message);
    }
}
