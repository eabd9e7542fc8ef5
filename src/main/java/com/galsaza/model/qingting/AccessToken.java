package com.galsaza.model.qingting;

import java.io.Serializable;

/** The QingTing FM API token the app keeps (accessToken; token as some replies name it). */
public class AccessToken implements Serializable {
    public String accessToken = "";
    public String token = "";
}
