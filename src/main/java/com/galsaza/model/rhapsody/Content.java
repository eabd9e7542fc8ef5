package com.galsaza.model.rhapsody;

import java.io.Serializable;

/** One body of a Napster post, by media type ("WEB", ...). */
public class Content implements Serializable {
    public String mediaType = "";
    public String content;
}
