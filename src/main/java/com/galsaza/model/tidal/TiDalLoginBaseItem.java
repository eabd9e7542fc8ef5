package com.galsaza.model.tidal;

import java.io.Serializable;

/** Tidal's reply to a sign-in: subStatus and userMessage tell why it failed. */
public class TiDalLoginBaseItem implements Serializable {
    public String subStatus = "";
    public String userMessage = "";
}
