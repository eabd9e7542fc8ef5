package com.galsaza.model.qobuz;

import com.galsaza.model.AlbumInfo;

/**
 * The Qobuz account: the name and password it signs in with, the device it is on (guid), the
 * user's id (in id) and what the subscription allows (credentialItem).
 */
public class QobuzGetUserInfoItem extends AlbumInfo {
    /** The login state ("Auto_Define" when signed in, "not login"). */
    public String msg = "";
    public String username = "";
    public String login = "";
    public String password = "";
    public String auth_token = "";
    public String uuid = "";
    public String guid = "";
    public CredentialItem credentialItem;

    public static class CredentialItem implements java.io.Serializable {
        public boolean parameters_hires_streaming = false;
        public boolean parameters_hires_purchases_streaming = false;
        public boolean parameters_lossless_streaming = false;
    }
}
