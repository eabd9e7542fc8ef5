package com.styleables;

import com.vifa.home.R;

/** View ids of the EQ setting pages (frag_mix_eq_v3: back, Graphic EQ, Parametric EQ) and the search and PIN pages. */
public final class ViewIdConstants {

    public static final int backButton = R.id.vback;
    public static final int button = R.id.button;
    public static final int edit_pin = R.id.edit_pin;
    public static final int graphicRadio = R.id.rb_geq;
    public static final int parametricRadio = R.id.rb_peq;
    public static final int recyclerView = R.id.recycler_view;
    public static final int refresh = R.id.refresh;
    public static final int title = R.id.title;

    private ViewIdConstants() {
    }
}
