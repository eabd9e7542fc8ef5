package com.galsaza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.utils.cloudRequest.model.AppidInfo;

import java.util.UUID;

/**
 * The app id and keys for the cloud services, and the install's unique id. The id and keys come
 * from the string resources rxhttp_appid, rxhttp_accesskey and rxhttp_secretkey (a build sets
 * them); null when the build has none.
 */
public class AppidInfoHolder {

    private static final String PREFS = "appid_info";
    private static final String KEY_UNIQUE_ID = "unique_id";

    private static AppidInfo info;

    public static synchronized AppidInfo getInfo() {
        if (info == null && WAApplication.instance != null) {
            Context ctx = WAApplication.instance;
            String appid = string(ctx, "rxhttp_appid");
            String key = string(ctx, "rxhttp_accesskey");
            String secret = string(ctx, "rxhttp_secretkey");
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
                info = new AppidInfo(appid, key, secret);
            }
        }
        return info;
    }

    public static AppidInfo getAppidInfo() { return getInfo(); }

    private static String string(Context ctx, String name) {
        int id = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
        return id == 0 ? null : ctx.getString(id);
    }

    /**
     * A stable id of this install for statistics: the Android id when the phone gives one, else a
     * random id made once and kept.
     */
    public static synchronized String getUniqueId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_UNIQUE_ID, null);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString(KEY_UNIQUE_ID, id).apply();
        return id;
    }
}
