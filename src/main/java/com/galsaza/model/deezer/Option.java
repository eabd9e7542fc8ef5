package com.galsaza.model.deezer;

import java.io.Serializable;

/** One choice of a Deezer form field (a playlist to add to, or "new"). */
public class Option implements Serializable {
    public String id;
    public String name;
}
