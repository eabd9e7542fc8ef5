package com.styleables;

import com.vifa.home.R;

/** View ids of the EQ setting pages. Each name is the resource it spells in snake case. */
public final class ViewIdConstants {

    public static final int backButton = R.id.back_button;
    public static final int button = R.id.button;
    public static final int edit_pin = R.id.edit_pin;
    public static final int graphicRadio = R.id.graphic_radio;
    public static final int parametricRadio = R.id.parametric_radio;
    public static final int recyclerView = R.id.recycler_view;
    public static final int refresh = R.id.refresh;
    public static final int title = R.id.title;

    private ViewIdConstants() {
    }
}
