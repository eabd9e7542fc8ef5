package com.galsaza.model.rhapsody;

import java.io.Serializable;

/** Napster's reply to a sign-in: an error code and message when it failed, msg the state. */
public class RhapsodyLoginBaseItem implements Serializable {
    public String code = "";
    public String message = "";
    public String msg = "";
}
