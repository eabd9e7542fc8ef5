package com.galsaza.model.tidal;

import java.io.Serializable;

/**
 * The Tidal account as the speaker reports it: msg is the login state ("Auto_Define" when
 * signed in), userId and sessionId sign the API requests.
 */
public class TiDalGetUserInfoItem implements Serializable {
    public String msg = "";
    public String username = "";
    public String userId = "";
    public String sessionId = "";
    public String countryCode = "";
}
