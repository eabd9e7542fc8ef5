package com.galsaza.action.lpmslib.pandora.bean;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemPandora;

/**
 * The Pandora account that the speaker holds (its Pandora queue's login fields): the SDK's
 * PandoraUserInfo with the password that the speaker keeps for it.
 */
public class PandoraUserInfo extends com.zentalia.lpmspandora.bean.PandoraUserInfo {

    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The account of the speaker's Pandora queue, or null without one. */
    public static PandoraUserInfo covertFromSourceItemPandora(SourceItemPandora item) {
        if (item == null) {
            return null;
        }
        PandoraUserInfo info = new PandoraUserInfo();
        info.setUserName(item.Login_username);
        info.setUserId(item.Login_username);
        info.setPassword(item.Login_password);
        info.setHost(item.Http_proxy);
        return info;
    }
}
