/*
 * Handles the voice-service account sign-in. getProfile asks the device for its OAuth client
 * details, exchangeToken trades an authorization code for tokens at OAUTH_BASE, and getUserInfo
 * asks the device's DLNA service for the login state. exchangeToken reads the client_id,
 * client_secert and url fields that getProfile fills in a DuerosProfileInfo. Results go to caller
 * callbacks with negative error codes: -300 for the profile request, -301 or -302 otherwise.
 * sendAmazonAccessToken forwards a token to the device and passes the raw result to the caller's
 * callback.
 */
package com.galsaza.view.pagesmsccontent.dueros;

import com.galsaza.action.log.AppLogger;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceMessages;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosProfileInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DuerosAccount {
    /** Baidu's OAuth 2.0 address (authorize and token), a setting so that tests point it at a local fake. */
    public static String OAUTH_BASE = "https://openapi.baidu.com/oauth/2.0/";

    /**
     * Receives the parsed profile, or an error code with its cause; getProfile reports failures as
     * -300.
     */
    public interface ProfileCallback {
        void onSuccess(DuerosProfileInfo dInfo);

        void onFailure(int errCode, Exception e);
    }

    /**
     * Sends the profile command to the device. A null result is routed to onFailure, and every
     * other reply is reported as success, even an error text or unparsable JSON.
     */
    public static void getProfile(final DeviceItem item, final ProfileCallback callback) {
        String url = AlexaCommands.getAlexaProfileUrl(item);
        HttpClient.forDevice(item).get(url, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                String ret = ((HttpResult) result).message;
                DuerosProfileInfo duerosInfo = new DuerosProfileInfo();
                // The response carries the client secret, so only the event is logged
                AppLogger.instance.e("MUZO-UI", "Dueros getProfile   onSuccess");
                // dsn is set from the device uuid before any parsing, so it is present even when
                // the reply is unusable.
                duerosInfo.dsn = item.devStatus.uuid;
                // For these two literal replies, or a null message, the profile comes back with
                // only dsn set.
                if (ret != null && !ret.equals("unknown command") && !ret.equals("Failed")) {
                    try {
                        JSONObject obj = new JSONObject(ret);
                        // All three keys must be present or none are copied; for example, a reply
                        // with name and client_id but no client_secret leaves all three unset.
                        if (obj.has("name") && obj.has("client_id") && obj.has("client_secret")) {
                            duerosInfo.name = obj.getString("name");
                            duerosInfo.client_id = obj.getString("client_id");
                            duerosInfo.client_secert = obj.getString("client_secret");
                        }
                        // the sign-in page's redirect address, which the login pages read
                        duerosInfo.url = obj.optString("url");
                    } catch (JSONException e) {
                        // On a parse failure, onSuccess is still called, with only dsn filled.
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onSuccess(duerosInfo);
                }
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.instance.e("MUZO-UI", "Dueros getProfile   onFailure  : " + e.getMessage());
                if (null != callback) {
                    // -300 marks a failed profile request.
                    callback.onFailure(-300, e);
                }
            }
        });
    }

    /**
     * Shared by exchangeToken and getUserInfo; failures carry -301 or -302.
     */
    public interface LoginCallback {
        void onSuccess(DuerosLoginInfo loginInfo);

        void onFailure(int errCode, Exception e);
    }

    /**
     * Posts an authorization-code grant to OAUTH_BASE + "token" as form parameters, with a JSON
     * content-type header. Returns without calling the callback when dInfo is null. Because it is
     * synchronized on the class, only one thread at a time builds and issues a request.
     */
    public static synchronized void exchangeToken(final DuerosProfileInfo dInfo, String code, final LoginCallback callback) {
        if (dInfo == null) {
            return;
        }
        List<HttpClient.Header> headers = new ArrayList<>();
        headers.add(new HttpClient.Header("Content-Type", "application/json"));
        List<HttpClient.Header> params = new ArrayList<>();
        params.add(new HttpClient.Header("grant_type", "authorization_code"));
        params.add(new HttpClient.Header("code", code));
        params.add(new HttpClient.Header("client_id", dInfo.client_id));
        params.add(new HttpClient.Header("client_secret", dInfo.client_secert));
        try {
            // The profile's url is URL-decoded before it is sent as redirect_uri, so "a%2Fb"
            // becomes "a/b". If UTF-8 decoding throws, the redirect_uri parameter is left out.
            params.add(new HttpClient.Header("redirect_uri", URLDecoder.decode(dInfo.url, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DefaultHttpClient.getInstance().postFormWithHeaders(OAUTH_BASE + "token", new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null result becomes a -301 failure.
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                String ret = ((HttpResult) result).message;
                try {
                    JSONObject obj = new JSONObject(ret);
                    DuerosLoginInfo loginInfo = new DuerosLoginInfo();
                    // requestType tags this info as coming from the token exchange. Each token
                    // field is copied only if its key is present, and is left unset otherwise.
                    loginInfo.requestType = "access_token";
                    if (obj.has("access_token")) {
                        loginInfo.access_token = obj.getString("access_token");
                    }
                    if (obj.has("refresh_token")) {
                        loginInfo.refresh_token = obj.getString("refresh_token");
                    }
                    if (obj.has("token_type")) {
                        loginInfo.token_type = obj.getString("token_type");
                    }
                    if (obj.has("expires_in")) {
                        loginInfo.expires_in = obj.getString("expires_in");
                    }
                    // A JSON reply with none of these keys still counts as success, with every
                    // token field empty.
                    callback.onSuccess(loginInfo);
                } catch (JSONException e) {
                    // If the reply is not JSON, the caller receives -301.
                    e.printStackTrace();
                    // A reply that is not JSON goes through the same onFailure path, so the caller
                    // receives -301.
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (null != callback) {
                    callback.onFailure(-301, e);
                }
            }
        }, headers, params);
    }

    /**
     * Sends url as a DLNA setting through the device's service provider and turns the reply's
     * "Result" entry into a DuerosLoginInfo. Reports -301 for a missing item or uuid or a failed
     * call, and -302 when no provider is registered for the uuid.
     */
    public static void getUserInfo(DeviceItem item, String url, final LoginCallback callback) {
        if (item == null || item.uuid == null) {
            if (callback != null) {
                callback.onFailure(-301, new Exception("dlna service is null"));
            }
            return;
        }

        DlnaServiceProvider mServiceProvider = DeviceServiceManager.getInstance().getService(item.uuid);
        if (mServiceProvider == null) {
            if (callback != null) {
                callback.onFailure(-302, new Exception("dlna service is null"));
            }
            return;
        }
        mServiceProvider.setDlnaSetting(url, new ServiceMessages.ServiceCallback() {
            @Override
            public void onFailure(Throwable error) {
                AppLogger.instance.e("MUZO-UI", "dueros getUserInfo  onFailure: " + error.getLocalizedMessage());
                if (null != callback) {
                    callback.onFailure(-301, new Exception("Get User Info Failed."));
                }
            }

            @Override
            public void onSuccess(Map map) {
                // The reply is parsed only when a callback exists; with a null callback, a success
                // is ignored.
                if (callback != null) {
                    String result = map.get("Result").toString();
                    AppLogger.instance.e("MUZO-UI", "Dueros getUserInfo  onSuccess: " + result);

                    DuerosLoginInfo loginInfo = parseLoginInfo(result);
                    callback.onSuccess(loginInfo);
                }
            }
        });
    }

    /**
     * Fills only msg. A missing "msg" key and non-JSON text both give "not login", so "{}" and
     * "OK" each yield "not login".
     */
    private static DuerosLoginInfo parseLoginInfo(String result) {
        DuerosLoginInfo loginInfo = new DuerosLoginInfo();
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.has("msg")) {
                loginInfo.msg = obj.getString("msg");
            } else {
                loginInfo.msg = "not login";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            loginInfo.msg = "not login";
        }
        return loginInfo;
    }

    /**
     * Sends the token and uid to the device as one GET command; the caller's callback receives the
     * raw result.
     */
    public static void sendAmazonAccessToken(DeviceItem item, String amazonAccessToken, String uid, NoOpCallback noOpCallback) {
        String url = AlexaCommands.setAmazonAccessTokenUrl(item, amazonAccessToken, uid);
        HttpClient.forDevice(item).get(url, noOpCallback);
    }
}
