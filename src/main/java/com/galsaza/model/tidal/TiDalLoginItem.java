package com.galsaza.model.tidal;

/** A Tidal sign-in with the name and password it was made with. */
public class TiDalLoginItem extends TiDalLoginBaseItem {
    public String userName = "";
    public String userpwd = "";
}
