package com.galsaza.model.rhapsody;

import java.io.Serializable;
import java.util.List;

/** A Napster tag (a mood or style): its child tags and the genres it stands for. */
public class Tag implements Serializable {
    public String id;
    public String name;
    public List<Tag> children;
    public List<Genre> genres;
}
