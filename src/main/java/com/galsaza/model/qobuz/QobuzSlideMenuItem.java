package com.galsaza.model.qobuz;

/** One entry of the Qobuz side menu: its name and icons (normal and selected). */
public class QobuzSlideMenuItem {
    public String name = "";
    public int id_default;
    public int id_selected;
}
