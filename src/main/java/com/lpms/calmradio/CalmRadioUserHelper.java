package com.lpms.calmradio;

import com.lpms.calmradio.callback.MusicListCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;

import java.util.ArrayList;

/**
 * Keeps the Calm Radio user that a speaker reports on the phone (with that speaker's uuid), and
 * forgets it when the speaker is signed out.
 */
public final class CalmRadioUserHelper {
    private CalmRadioUserHelper() {
    }

    /**
     * Stores the user, then reports success. The update itself brings no play lists: the list is
     * empty, and the callers refresh the favorites pages themselves.
     */
    public static void updateUserInfo(CalmRadioUserInfo userInfo, String uuid, MusicListCallback callback) {
        if (userInfo == null) {
            if (callback != null) {
                callback.onError(new Exception("calm radio user info null"));
            }
            return;
        }
        CalmRadioSession.saveUserInfo(userInfo, uuid);
        if (callback != null) {
            callback.onSuccess(new ArrayList<LPPlayMusicList>());
        }
    }

    public static void clearUserInfo() {
        CalmRadioSession.clear();
    }
}
