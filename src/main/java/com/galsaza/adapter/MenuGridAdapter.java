package com.galsaza.adapter;

import android.content.Context;

/**
 * The music sources of the Audio Pro main menu as a grid: the same cells (icon and title, the
 * selected one highlighted) as MenuListAdapter's rows.
 */
public class MenuGridAdapter extends MenuListAdapter {
    public MenuGridAdapter(Context context) {
        super(context);
    }
}
