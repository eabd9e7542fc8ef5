package com.lib.radio;

import android.content.Context;

import com.google.gson.Gson;
import com.lpms.calmradio.CalmRadioManager;
import com.zentalia.linkplayradio.bean.ZentaliaRadioPlayList;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.okhttp.HttpClient;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import com.zentalia.radio.callback.PlaylistCallback;
import com.zentalia.radio.net.RadioListLoader;

/**
 * The Zentalia Radio account: the app context, the cloud credentials the app was given at start
 * (init) and the account that radio lists and presets are tagged with. It loads the radio lists
 * through RadioListLoader.
 */
public final class AccountManager {

    public static final String SOURCE = "Zentalia Radio";

    private static final AccountManager INSTANCE = new AccountManager();

    private Context context;
    private String token = "";
    private String appKey = "";
    private String appSecret = "";
    private String brandId = "";
    private LPAccount account;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** Sets the context that resources are read through. */
    public void setCallback(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    /** Replaces the credentials; lists loaded after this use them. */
    public synchronized void init(String token, String appKey, String appSecret, String brandId) {
        this.token = token == null ? "" : token;
        this.appKey = appKey == null ? "" : appKey;
        this.appSecret = appSecret == null ? "" : appSecret;
        this.brandId = brandId == null ? "" : brandId;
        account = null;
        if (context != null) {
            RadioListLoader.getInstance().setCredentials(this.appKey, this.appSecret, this.brandId, this.token);
        }
    }

    /** The radio account, built from the credentials (so never null), with the signed-in user's name. */
    public synchronized LPAccount getAccount() {
        if (account == null) {
            LPAccount a = new LPAccount();
            a.setSource(SOURCE);
            a.setUserId(brandId);
            a.setToken(token);
            account = a;
        }
        account.setUserName(CalmRadioManager.getInstance().getAccount().getUserName());
        return account;
    }

    /** Loads the radio lists; the callback gets one list per group, or the failure. */
    public void fetchPlayLists(final PlaylistCallback callback) {
        RadioListLoader.getInstance().loadRadioList(new HttpClient.RequestCallback() {
            @Override
            public void onResponse(Object obj) {
                if (!(obj instanceof HttpResponse)) {
                    callback.onError(new Exception("response is null"));
                    return;
                }
                HttpResponse response = (HttpResponse) obj;
                if (response.code != 200) {
                    callback.onError(new Exception("code = " + response.code + " result = " + response.body));
                    return;
                }
                try {
                    ZentaliaRadioPlayList list = new Gson().fromJson(response.body, ZentaliaRadioPlayList.class);
                    if (list == null) {
                        callback.onError(new Exception("empty radio list"));
                        return;
                    }
                    callback.onSuccess(list.getLPPlayMusicList());
                } catch (RuntimeException e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onError(e);
            }
        });
    }
}
