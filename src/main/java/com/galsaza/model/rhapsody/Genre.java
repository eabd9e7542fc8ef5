package com.galsaza.model.rhapsody;

import java.io.Serializable;
import java.util.List;

/** A Napster genre and its sub-genres. */
public class Genre implements Serializable {
    public String id;
    public String name;
    public List<Genre> subgenres;
}
