/*
 * String ids as compile-time constants, inlined into callers when compiled.
 */
package com.zentalia.lpmsrecyclerview;

// Generated resource ids
public final class RecyclerViewStringIds {

    public static final int FIRST_ID = 2131886080;
    public static final int SECOND_ID = 2131886990;
}
