package com.galsaza.model.deezer;

/** Deezer's reply to a sign-in: an error code and message when it failed. */
public class DeezerLoginUserInfoItem extends DeezerUserInfoItem {
    public String error = "";
    public String message = "";
}
