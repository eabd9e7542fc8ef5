/*
 * Builds a new list of seven unchecked items with names MO through SU in order, so each caller can
 * toggle flags without sharing state.
 */
package com.galsaza.adapter

fun DefaultCheckItems() : ArrayList<CheckItemInfo> {
    return arrayListOf(
        CheckItemInfo("M", "MO", false),
        CheckItemInfo("T", "TU", false),
        CheckItemInfo("W", "WE", false),
        CheckItemInfo("T", "TH", false),
        CheckItemInfo("F", "FR", false),
        CheckItemInfo("S", "SA", false),
        CheckItemInfo("S", "SU", false)
    )
}
