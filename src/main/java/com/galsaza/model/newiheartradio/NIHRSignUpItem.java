package com.galsaza.model.newiheartradio;

import java.io.Serializable;

/** iHeartRadio's reply to a sign-up: whether it worked, and why not. */
public class NIHRSignUpItem implements Serializable {
    public boolean success = false;
    public String errors_description = "";
}
