/*
 * Reads the access key and secret key for request signing from the app's string resources on each
 * call.
 */
package com.galsaza.service.online_service.aws;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;

/**
 * 配置AWS
 */
public class AwsCredentials {

    public static String getAccessKey() {
        return WAApplication.appResources.getString(R.string.aws_access_key);
    }

    public static String getSecretKey() {
        return WAApplication.appResources.getString(R.string.aws_security_key);
    }

}
