package com.galsaza.model.newiheartradio;

/** A cached iHeartRadio reply: the url it came from, the user and the body. */
public class NIHeartRadioRequestItem {
    public String searchUrl = "";
    public String userName = "";
    public String content = "";
}
