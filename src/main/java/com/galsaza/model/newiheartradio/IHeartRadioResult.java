package com.galsaza.model.newiheartradio;

import java.io.Serializable;

/** The reply of an iHeartRadio request: whether it succeeded, and its body. */
public class IHeartRadioResult implements Serializable {
    public boolean success = false;
    public int code;
    public String content = "";
}
