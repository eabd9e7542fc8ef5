/*
 * Keeps radio-service account state and several device toggles in SharedPreferences, and calls the
 * partner login and logout endpoints. Each boolean toggle lives in its own preference file and
 * reads as true until it is written. Login state and credentials share the "radionetconfig" file:
 * login stores both only after a non-null HTTP result, while logout writes "logout" whether the
 * request succeeds or fails. Login and logout results are broadcast as Message objects through
 * RadioNetMessenger, with what 1 for login and 2 for logout. A static LocationListener records
 * each reported location in a static field.
 */
package com.galsaza.view.pagesmsccontent.radionet.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;

import com.google.gson.reflect.TypeToken;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.model.OpenNetWorkStream;
import com.galsaza.utils.LocaleUtils;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient.Header;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioLoginState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RadioNetSettings {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * One shared listener: every fix replaces lastLocation, and a disabled provider leaves
     * lastLocation as it was, because readLocation(null) changes nothing.
     */
    public static final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            RadioNetSettings.lastLocation = location;
            RadioNetSettings.readLocation(location);
        }

        @Override
        public void onStatusChanged(String str, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String str) {
        }

        @Override
        public void onProviderDisabled(String str) {
            RadioNetSettings.readLocation((Location) null);
        }
    };
    /**
     * Package-private and written only by the listener; it stays null until the first fix arrives.
     */
    static Location lastLocation = null;

    /**
     * Serializes the whole list to JSON under "data", which replaces any earlier list, and commit
     * writes it synchronously on the caller's thread.
     */
    public static void saveOpenNetworkStreams(Context context, List<OpenNetWorkStream> list) {
        SharedPreferences.Editor edit = context.getSharedPreferences("OPEN_NETWORKS_STREAM", 0).edit();
        edit.putString("data", JsonParser2.toJson(list));
        edit.commit();
    }

    public static List<OpenNetWorkStream> getOpenNetworkStreams(Context context) {
        // The anonymous TypeToken subclass keeps the generic element type OpenNetWorkStream
        // available at runtime for deserialization.
        return JsonUtils.fromJson(context.getSharedPreferences("OPEN_NETWORKS_STREAM", 0).getString("data", ""), new TypeToken<List<OpenNetWorkStream>>() {
        });
    }

    public static void setVolumeIndicatorLight(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Volume_Indicator_Light", 0).edit();
        editor.putBoolean("VolumeIndicatorLight", value);
        // apply writes in the background, unlike the commit calls used for the stream list and the
        // account data.
        editor.apply();
    }

    public static boolean getVolumeIndicatorLight(Context context) {
        return context.getSharedPreferences("Volume_Indicator_Light", 0).getBoolean("VolumeIndicatorLight", true);
    }

    public static void setLedStatus(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("LED_STATUS", 0).edit();
        editor.putBoolean("LEDSTATUS", value);
        editor.apply();
    }

    public static boolean getLedStatus(Context context) {
        return context.getSharedPreferences("LED_STATUS", 0).getBoolean("LEDSTATUS", true);
    }

    public static void setTouchControlsStatus(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Touch_Control", 0).edit();
        editor.putBoolean("TouchControlsStatus", value);
        editor.apply();
    }

    public static boolean getTouchControlsStatus(Context context) {
        return context.getSharedPreferences("Touch_Control", 0).getBoolean("TouchControlsStatus", true);
    }

    /**
     * Takes values such as RadioLoginState.LOGGED_IN or "logout", and commit makes the write
     * visible before the method returns.
     */
    public static void saveRadioNetState(Context context, String state) {
        SharedPreferences.Editor editor = context.getSharedPreferences("radionetconfig", 0).edit();
        editor.putString("state", state);
        editor.commit();
    }

    public static String getRadioNetState(Context context) {
        // The "logout" default makes an install that never logged in read as logged out.
        return context.getSharedPreferences("radionetconfig", 0).getString("state", "logout");
    }

    public static String getLoginState(Context context) {
        // Alias of getRadioNetState.
        return getRadioNetState(context);
    }

    public static HashMap<String, String> getUserInfoMap(Context context) {
        // Alias of getRadioNetCredentials.
        return getRadioNetCredentials(context);
    }

    public static void saveRadioNetCredentials(Context context, String username, String password) {
        SharedPreferences.Editor editor = context.getSharedPreferences("radionetconfig", 0).edit();
        editor.putString("username", username);
        // Only the password goes through CryptoUtils.encrypt; the username is stored as given, and
        // both are written in one commit.
        editor.putString("password", CryptoUtils.encrypt(context, password));
        editor.commit();
    }

    public static HashMap<String, String> getRadioNetCredentials(Context context) {
        SharedPreferences sp = context.getSharedPreferences("radionetconfig", 0);
        String username = sp.getString("username", "");
        // decrypt is called even when no password was ever saved, in which case it receives the
        // empty default.
        String password = CryptoUtils.decrypt(context, sp.getString("password", ""));
        // The map holds the keys "username" and "password", with the password already decrypted.
        HashMap<String, String> result = new HashMap<>();
        result.put("username", username);
        result.put("password", password);
        return result;
    }

    public static void login(final Context context, final String username, final String password) {
        // Sends the username, password and apikey as form fields and the device language as the
        // Accept-Language header, and the result arrives later through the callback.
        String url = String.format("https://%s/info/partner_v3/user/login", new Object[]{RadioNetLoader.HOST});
        List<Header> params = new ArrayList<>();
        params.add(new Header("login", username));
        params.add(new Header("password", password));
        params.add(new Header("apikey", RadioNetLoader.API_KEY));
        List<Header> headers = new ArrayList<>();
        headers.add(new Header("Accept-Language", LocaleUtils.getLanguageTag()));
        DefaultHttpClient.getInstance().postFormWithHeaders(url, new NoOpCallback() {
            @Override
            public void onFailure(Exception exception) {
                // On failure the exception is only printed: no state or credentials change and no
                // message is sent.
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(Object out) {
                // Any non-null result is handled as a successful login, and its content is not
                // read.
                if (out != null) {
                    HttpResult result = (HttpResult) out;
                    // The what 1 message carries a map with login, pass and state LOGGED_IN, and
                    // it is sent before the credentials and state are saved.
                    Message msg = new Message();
                    msg.what = 1;
                    HashMap hashMap = new HashMap();
                    hashMap.put("login", username);
                    hashMap.put("pass", password);
                    hashMap.put("state", RadioLoginState.LOGGED_IN);
                    msg.obj = hashMap;
                    RadioNetMessenger.getInstance().send(msg);
                    RadioNetSettings.saveRadioNetCredentials(context, username, password);
                    RadioNetSettings.saveRadioNetState(context, RadioLoginState.LOGGED_IN);
                }
            }
        }, headers, params);
    }

    public static void logout(final Context context) {
        String url = String.format("https://%s/info/partner_v3/user/logout", new Object[]{RadioNetLoader.HOST});
        List<Header> params = new ArrayList<>();
        params.add(new Header("apikey", RadioNetLoader.API_KEY));
        List<Header> headers = new ArrayList<>();
        headers.add(new Header("Accept-Language", LocaleUtils.getLanguageTag()));
        DefaultHttpClient.getInstance().postFormWithHeaders(url, new NoOpCallback() {
            @Override
            public void onFailure(Exception exception) {
                // Local state becomes logged out even when the request fails, but no message is
                // sent on this path.
                RadioNetSettings.saveRadioNetState(context, "logout");
            }

            @Override
            public void onSuccess(Object out) {
                if (out != null) {
                    HttpResult result = (HttpResult) out;
                    // State is committed before the what 2 message goes out, so a receiver that
                    // reads getLoginState already sees "logout".
                    RadioNetSettings.saveRadioNetState(context, "logout");
                    Message msg = new Message();
                    msg.what = 2;
                    RadioNetMessenger.getInstance().send(msg);
                }
            }
        }, headers, params);
    }

    public static String getDefaultPreference(String key) {
        // Reads from the app-wide default preferences, returning the empty string when the key was
        // never set.
        return PreferenceManager.getDefaultSharedPreferences(WAApplication.instance).getString(key, "");
    }

    public static void setDefaultPreference(String key, String value) {
        // Writes synchronously with commit to the same default preferences that
        // getDefaultPreference reads.
        PreferenceManager.getDefaultSharedPreferences(WAApplication.instance).edit().putString(key, value).commit();
    }

    // Reads the coordinates without using them and hands the location back
    private static Location readLocation(Location location) {
        if (location != null) {
            location.getLatitude();
            location.getLongitude();
        }
        return location;
    }
}
