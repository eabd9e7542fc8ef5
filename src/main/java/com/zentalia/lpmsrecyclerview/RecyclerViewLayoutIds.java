package com.zentalia.lpmsrecyclerview;

// Generated resource ids
public final class RecyclerViewLayoutIds {
    /**
     * Values must equal the app's compiled layout ids, or inflation picks the wrong layout.
     */
    public static final int FIRST_ID = com.vifa.home.R.dimen.width_50;
    public static final int SECOND_ID = 2131168797;
}
