/*
 * Layout ids as compile-time constants, inlined into callers when compiled.
 */
package com.zentalia.lpmsrecyclerview;

// Generated resource ids
public final class RecyclerViewLayoutIds {
    public static final int FIRST_ID = 2131168787;
    public static final int SECOND_ID = 2131168797;
}
