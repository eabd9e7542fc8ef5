package com.galsaza.model.qobuz.playlist;

import java.io.Serializable;

/** A Qobuz genre of a filter list: its id (as text), name and whether it is ticked. */
public class GenresItem implements Serializable {
    public String id = "0";
    public String name = "";
    public boolean bChecked = false;
}
