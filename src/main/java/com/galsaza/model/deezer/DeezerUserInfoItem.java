package com.galsaza.model.deezer;

import java.io.Serializable;

/**
 * The Deezer account as the speaker reports it (and as the app keeps it in its preferences):
 * msg is the login state ("Auto_Define" when signed in), list_url the root of the user's
 * Deezer menu, access_token, deezer_secret and the time offset sign the API requests.
 */
public class DeezerUserInfoItem implements Serializable {
    public String msg = "";
    public String user_name = "";
    public String user_password = "";
    public String access_token = "";
    public String deezer_secret = "";
    public String time = "";
    public String fw_cur_time = "";
    public String offset_time = "";
    public String list_url = "";
}
