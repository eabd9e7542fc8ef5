package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;

/**
 * The Napster account whose token signs the stream API's requests (NapsterApi): the user of the
 * current speaker under the active source name (Rhapsody or AldiLife), else the phone's own.
 */
public class RhapsodyRequestAction {

    public static RhapsodyGetUserInfoItem getAccount() {
        return UserInfoStore.getInstance().getUserInfo(RhapsodyApi.SOURCE_NAME);
    }
}
