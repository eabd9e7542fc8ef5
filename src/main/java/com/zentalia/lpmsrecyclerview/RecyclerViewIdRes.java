/*
 * View ids as compile-time int constants. Code using them copies the literal values when compiled.
 */
package com.zentalia.lpmsrecyclerview;

// Generated resource ids
public final class RecyclerViewIdRes {
    public static final int FIRST_ID = 2131099839;
    public static final int SECOND_ID = 2131099962;
    public static final int THIRD_ID = 2131099977;
    public static final int FOURTH_ID = 2131099993;
}
