package com.galsaza.model.amazon;

import java.io.Serializable;

/**
 * The speaker's Alexa (AVS) product profile, from which the Login with Amazon request is
 * built: name is the product id, client_id and client_secert the app's LWA client, dsn the
 * device serial number and url the redirect uri (URL-encoded).
 */
public class AlexaProfileInfo implements Serializable {
    public String name = "";
    public String client_id = "";
    public String client_secert = "";
    public String dsn = "";
    public String url = "";
}
