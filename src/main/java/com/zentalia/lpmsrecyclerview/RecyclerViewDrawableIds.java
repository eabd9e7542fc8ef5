/*
 * Drawable ids as compile-time constants. Callers inline them, so a change needs recompiling
 * callers.
 */
package com.zentalia.lpmsrecyclerview;

// Generated resource ids
public final class RecyclerViewDrawableIds {

    public static final int FIRST_ID = 2131232682;
    public static final int SECOND_ID = 2131232683;
    public static final int THIRD_ID = 2131232865;


}
