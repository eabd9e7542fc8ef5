package com.galsaza.action.amazon;

import android.text.TextUtils;

import com.galsaza.action.log.AppLogger;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AmazonLoginInfo;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceMessages;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.http.SecureHttpClient;
import com.galsaza.view.pagesmsccontent.dueros.AlexaCommands;
import com.zentalia.wiimu.common.support.http.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The speaker's Alexa account commands. The login state is asked through the speaker's DLNA
 * setting (as DuerosAccount does for "ALEXA"); the profile, tokens, language and country go as
 * httpapi commands; the Login with Amazon code is traded for tokens at Amazon's token endpoint.
 * Replies of the speaker reach the callbacks as the HttpResult of the request.
 */
public class AmazonLoginApi {
    private static final String TAG = "AMAZON-ALEXA";
    /** Login with Amazon's sign-in page host and token endpoint (authorization_code grant); settings. */
    public static String LWA_HOST = "https://www.amazon.com";
    public static String LWA_TOKEN_URL = "https://api.amazon.com/auth/o2/token";

    /**
     * Outcome of a login state query or a token exchange. Implementations override one success
     * and one failure method; each name hands on to the next, so every form is reached.
     */
    public interface AmazonLoginCallback {
        default void onSuccess(AmazonLoginInfo info) {
            onLoginResult(info);
        }

        default void onLoginResult(AmazonLoginInfo info) {
            onLoginInfo(info);
        }

        default void onLoginInfo(AmazonLoginInfo info) {
        }

        default void onFailure(int code, Exception e) {
            onFailed(code, e);
        }

        default void onFailed(int code, Exception e) {
            onLoginFailed(code, e);
        }

        default void onLoginFailed(int code, Exception e) {
            onError(code, e);
        }

        default void onError(int code, Exception e) {
        }
    }

    private AmazonLoginApi() {
    }

    // ---- login state ----

    /**
     * Asks the speaker's DLNA service whether it is signed in to the named voice service
     * ("ALEXA"). info.msg is "login" or "not login". Error codes: -301 for a missing device or a
     * failed request, -302 when no DLNA service is registered for the speaker.
     */
    public static void queryLoginStatus(DeviceItem item, String name, final AmazonLoginCallback callback) {
        if (item == null || item.uuid == null) {
            failure(callback, -301, new Exception("dlna service is null"));
            return;
        }
        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getService(item.uuid);
        if (provider == null) {
            failure(callback, -302, new Exception("dlna service is null"));
            return;
        }
        provider.setDlnaSetting(name, new ServiceMessages.ServiceCallback() {
            @Override
            public void onSuccess(Map map) {
                Object result = map != null ? map.get("Result") : null;
                AppLogger.e(TAG, "queryLoginStatus onSuccess: " + result);
                AmazonLoginInfo info = parseLoginInfo(result != null ? result.toString() : null);
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                AppLogger.e(TAG, "queryLoginStatus onFailure: " + (error != null ? error.getMessage() : ""));
                failure(callback, -301, new Exception("Get User Info Failed."));
            }
        });
    }

    public static void checkLoginStatus(DeviceItem item, String name, AmazonLoginCallback callback) {
        queryLoginStatus(item, name, callback);
    }

    /** Login starts by asking the speaker's state; the page signs in only when it is "not login". */
    public static void startLogin(DeviceItem item, String name, AmazonLoginCallback callback) {
        queryLoginStatus(item, name, callback);
    }

    /** "msg" of the reply; "not login" when the reply is not JSON or carries no msg. */
    private static AmazonLoginInfo parseLoginInfo(String result) {
        AmazonLoginInfo info = new AmazonLoginInfo();
        info.msg = AmazonLoginInfo.NOT_LOGIN;
        if (TextUtils.isEmpty(result)) {
            return info;
        }
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("msg")) {
                info.msg = obj.getString("msg");
            }
        } catch (JSONException e) {
            AppLogger.e(TAG, "login status not json: " + result);
        }
        return info;
    }

    // ---- profile ----

    /**
     * The speaker's Alexa product profile. onSuccess gets an AlexaProfileInfo (dsn is the
     * speaker's uuid), or the plain HttpResult when the speaker answers "unknown command" or
     * "Failed" (it has no profile). A null reply is a failure.
     */
    public static void getAlexaProfile(DeviceItem item, HttpClient.ResultCallback callback) {
        requestProfile(item, HttpClient.forDevice(item), AlexaCommands.getAlexaProfileUrl(item), callback);
    }

    /** The same profile request, always over https so the client secret never goes in the clear. */
    public static void getAlexaProfileSafely(DeviceItem item, HttpClient.ResultCallback callback) {
        String url = AlexaCommands.getAlexaProfileUrl(item);
        if (url.startsWith("http://")) {
            url = "https://" + url.substring("http://".length());
        }
        requestProfile(item, SecureHttpClient.getInstance(), url, callback);
    }

    private static void requestProfile(final DeviceItem item, HttpClient client, String url,
                                       final HttpClient.ResultCallback callback) {
        client.get(url, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof HttpResult)) {
                    onError(new Exception("response is null"));
                    return;
                }
                HttpResult httpResult = (HttpResult) result;
                String ret = httpResult.message;
                // The reply carries the client secret, so only the event is logged.
                AppLogger.e(TAG, "getAlexaProfile onSuccess");
                if (ret == null || ret.equals("unknown command") || ret.equalsIgnoreCase("Failed")) {
                    callback.onSuccess(httpResult);
                    return;
                }
                AlexaProfileInfo info = new AlexaProfileInfo();
                if (item != null && item.devStatus != null) {
                    info.dsn = item.devStatus.uuid;
                }
                try {
                    JSONObject obj = new JSONObject(ret);
                    info.name = obj.optString("name", "");
                    info.client_id = obj.optString("client_id", "");
                    info.client_secert = obj.optString("client_secret", "");
                    info.url = obj.optString("url", obj.optString("redirect_uri", ""));
                    if (obj.has("dsn")) {
                        info.dsn = obj.optString("dsn", info.dsn);
                    }
                } catch (JSONException e) {
                    fail(callback, e);
                    return;
                }
                callback.onSuccess(info);
            }

            @Override
            public void onError(Exception e) {
                AppLogger.e(TAG, "getAlexaProfile onFailure: " + e.getMessage());
                fail(callback, e);
            }
        });
    }

    // ---- tokens ----

    /**
     * Trades the Login with Amazon authorization code for tokens, with the profile's client and
     * redirect uri. info.requestType is "access_token". -301 on a failed request or a reply that
     * is not JSON.
     */
    public static synchronized void getTokenByCode(AlexaProfileInfo profile, String code, final AmazonLoginCallback callback) {
        if (profile == null) {
            failure(callback, -301, new Exception("profile is null"));
            return;
        }
        List<HttpClient.Header> params = new ArrayList<>();
        params.add(new HttpClient.Header("grant_type", "authorization_code"));
        params.add(new HttpClient.Header("code", code));
        params.add(new HttpClient.Header("client_id", profile.client_id));
        params.add(new HttpClient.Header("client_secret", profile.client_secert));
        if (!TextUtils.isEmpty(profile.url)) {
            try {
                params.add(new HttpClient.Header("redirect_uri", URLDecoder.decode(profile.url, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                params.add(new HttpClient.Header("redirect_uri", profile.url));
            }
        }
        DefaultHttpClient.getInstance().postFormWithHeaders(LWA_TOKEN_URL, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof HttpResult)) {
                    onError(new Exception("err"));
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(((HttpResult) result).message);
                    AmazonLoginInfo info = new AmazonLoginInfo();
                    info.requestType = AmazonLoginInfo.Access_Token;
                    info.access_token = obj.optString("access_token", "");
                    info.refresh_token = obj.optString("refresh_token", "");
                    info.token_type = obj.optString("token_type", "");
                    info.expires_in = obj.optString("expires_in", "");
                    if (callback != null) {
                        callback.onSuccess(info);
                    }
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                failure(callback, -301, e);
            }
        }, new ArrayList<HttpClient.Header>(), params);
    }

    public static void getAmazonTokenByCode(AlexaProfileInfo profile, String code, AmazonLoginCallback callback) {
        getTokenByCode(profile, code, callback);
    }

    /** Hands the tokens to the speaker, which then signs in to Alexa itself. */
    public static void setAmazonAccessToken(DeviceItem item, String accessToken, String refreshToken,
                                            HttpClient.ResultCallback callback) {
        HttpClient.forDevice(item).get(AlexaCommands.setAmazonAccessTokenUrl(item, accessToken, refreshToken), deliver(callback));
    }

    public static void setAmazonAccessToken(DeviceItem item, String accessToken, String refreshToken,
                                            ResultCallback callback) {
        setAmazonAccessToken(item, accessToken, refreshToken, relay(callback));
    }

    /**
     * For speakers that trade the code themselves: the code and the (URL-encoded) redirect uri.
     * The speaker answers "OK" when it took them.
     */
    public static void setAmazonLoginCode(DeviceItem item, String code, String redirectUrl,
                                          HttpClient.ResultCallback callback) {
        send(item, "setAmazonLoginCode:" + code + ":" + redirectUrl, callback);
    }

    public static void setSpeakerCode(DeviceItem item, String code, String redirectUrl, ResultCallback callback) {
        setAmazonLoginCode(item, code, redirectUrl, relay(callback));
    }

    /** Signs the speaker out of Alexa. */
    public static void logOut(DeviceItem item, HttpClient.ResultCallback callback) {
        send(item, "alexaLogOut", callback);
    }

    public static void logout(DeviceItem item, ResultCallback callback) {
        logOut(item, relay(callback));
    }

    // ---- language and country ----

    /** The languages the speaker's Alexa takes, as a JSON array of codes ("unknown command" when none). */
    public static void getAlexaLanguageList(DeviceItem item, HttpClient.ResultCallback callback) {
        send(item, "getAlexaLanguageList", callback);
    }

    public static void getAlexaLanguages(DeviceItem item, HttpClient.ResultCallback callback) {
        getAlexaLanguageList(item, callback);
    }

    /** The language set on the speaker, as the reply message. */
    public static void getAlexaLanguage(DeviceItem item, HttpClient.ResultCallback callback) {
        send(item, "getAlexaLanguage", callback);
    }

    public static void setAlexaLanguage(DeviceItem item, String language, HttpClient.ResultCallback callback) {
        send(item, "setAlexaLanguage:" + language, callback);
    }

    /** The country set on the speaker, as the reply message ("unknown command" or "failed": none). */
    public static void getAlexaCountry(DeviceItem item, HttpClient.ResultCallback callback) {
        send(item, "getAlexaCountry", callback);
    }

    public static void setAlexaCountry(DeviceItem item, String country, HttpClient.ResultCallback callback) {
        send(item, "setAlexaCountry:" + country, callback);
    }

    // ---- helpers ----

    private static void send(DeviceItem item, String command, HttpClient.ResultCallback callback) {
        if (item == null) {
            fail(callback, new Exception("device item null"));
            return;
        }
        HttpClient.forDevice(item).get(HttpClient.buildDeviceUrl(item) + command, deliver(callback));
    }

    /**
     * NoOpCallback swallows onError, so a caller that overrides onFailure would not hear a
     * failure: each failure reaches a NoOpCallback through both names, any other callback through
     * onError (whose default hands on to onFailure).
     */
    private static void fail(HttpClient.ResultCallback callback, Exception e) {
        if (callback == null) {
            return;
        }
        callback.onError(e);
        if (callback instanceof NoOpCallback) {
            callback.onFailure(e);
        }
    }

    private static HttpClient.ResultCallback deliver(final HttpClient.ResultCallback callback) {
        return new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Exception e) {
                fail(callback, e);
            }
        };
    }

    /** Hands a speaker reply on to a common ResultCallback, then ends it. */
    private static HttpClient.ResultCallback relay(final ResultCallback callback) {
        return new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    callback.onSuccess(result);
                    callback.onCompleted();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                    callback.onCompleted();
                }
            }
        };
    }

    private static void failure(AmazonLoginCallback callback, int code, Exception e) {
        if (callback != null) {
            callback.onFailure(code, e);
        }
    }
}
