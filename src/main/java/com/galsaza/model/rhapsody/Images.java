package com.galsaza.model.rhapsody;

import java.io.Serializable;

/** The picture urls of a Napster album or station, by size. */
public class Images implements Serializable {
    public String small;
    public String medium;
    public String large;

    /** The largest picture there is, or "". */
    public String best() {
        if (large != null && !large.isEmpty()) return large;
        if (medium != null && !medium.isEmpty()) return medium;
        return small == null ? "" : small;
    }
}
