package com.app.radiodata;

import com.vifa.home.R;

/** The string resources holding the radio service's built-in credentials. */
public final class CredentialRes {
    public static final int appKey = R.string.radio_app_key;
    public static final int appSecret = R.string.radio_app_secret;
    public static final int brandId = R.string.radio_brand_id;
    public static final int token = R.string.radio_token;

    private CredentialRes() {
    }
}
