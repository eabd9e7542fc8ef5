package com.galsaza.action.lpmslib.qobuz.bean;

import com.galsaza.model.qobuz.QobuzGetUserInfoItem;

/**
 * The Qobuz user as devices with Qobuz service 1.4 or later report it.
 */
public class QobuzNewUserInfo {
    private String user_id;
    private String user_name;
    private String email;
    private String auth_token;

    public String getUserId() {
        return user_id;
    }

    /**
     * The user in the form the Qobuz pages keep (PlaybackSettingsManager), signed in on the
     * device with this uuid.
     */
    public QobuzGetUserInfoItem covert2QobuzGetUserInfoItem(String uuid) {
        QobuzGetUserInfoItem item = new QobuzGetUserInfoItem();
        item.id = user_id;
        item.username = email != null && email.length() > 0 ? email : user_name;
        item.login = user_name;
        item.auth_token = auth_token;
        item.msg = "Auto_Define";
        item.uuid = uuid;
        return item;
    }
}
