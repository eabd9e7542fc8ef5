package com.galsaza.model.newiheartradio;

import java.io.Serializable;

/** An iHeartRadio account reply; msg is its state ("Auto_Define" when signed in). */
public class IHeartRadioUserInfo implements Serializable {
    public String msg = "";
}
