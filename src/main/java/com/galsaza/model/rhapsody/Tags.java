package com.galsaza.model.rhapsody;

import java.io.Serializable;
import java.util.List;

/** The tags of a Napster album, by name. */
public class Tags implements Serializable {
    public List<String> tags;
}
