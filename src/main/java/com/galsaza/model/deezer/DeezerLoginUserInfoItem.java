package com.galsaza.model.deezer;

import java.io.Serializable;

/** Deezer's reply to a sign-in: an error code and message when it failed. */
public class DeezerLoginUserInfoItem implements Serializable {
    public String error = "";
    public String message = "";
}
