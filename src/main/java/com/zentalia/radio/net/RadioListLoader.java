/*
 * Shared HTTP client that fetches the radio list. On first use, credentials are read from string
 * resources of the account manager's context, and setCredentials can replace them later. Each load
 * turns the credentials into an authorization body and sends it with a header carrying the device
 * language.
 */
package com.zentalia.radio.net;

import com.lib.radio.AccountManager;
import com.app.radiodata.CredentialRes;
import com.zentalia.lpmdpkit.okhttp.HttpClient;
import com.zentalia.lpmdpkit.utils.AuthUtils;

import java.util.Locale;

public class RadioListLoader extends HttpClient {
    private String appKey;
    private String appSecret;
    private String brandId;
    private String token;
    private static RadioListLoader instance;
    /** Address of the radio list (the cloud's); tests point it at a local fake. */
    public static String LIST_URL = "https://cloud-api.service.example/prod/radio/list";

    /**
     * All four credentials are read when the first instance is built, so the account manager must
     * already hold a context by then.
     */
    private RadioListLoader() {
        appKey = AccountManager.getInstance().getContext().getString(CredentialRes.appKey);
        appSecret = AccountManager.getInstance().getContext().getString(CredentialRes.appSecret);
        brandId = AccountManager.getInstance().getContext().getString(CredentialRes.brandId);
        token = AccountManager.getInstance().getContext().getString(CredentialRes.token);
    }

    /**
     * Synchronized so that first calls made at the same time create only one instance.
     */
    public static synchronized RadioListLoader getInstance() {
        if (instance == null) {
            instance = new RadioListLoader();
        }
        return instance;
    }

    public void loadRadioList(HttpClient.RequestCallback callback) {
        // The header map is sent as JSON text: with English as the device language it reads
        // {"Accept-Language":"en"}.
        String header = "{\"Accept-Language\":\"" + Locale.getDefault().getLanguage() + "\"}";
        String url = LIST_URL;
        // The body is built from the current fields on every call, so values set through
        // setCredentials apply to the next request.
        String body = AuthUtils.buildAuthorization(appKey, appSecret, token, brandId);
        request(url, callback, body, header);
    }

    public void setCredentials(String appKey, String appSecret, String brandId, String token) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.brandId = brandId;
        this.token = token;
    }
}
