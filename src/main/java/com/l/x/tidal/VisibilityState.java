package com.l.x.tidal;

import android.view.View;

/**
 * Defaults show only the list and its label; every other part starts GONE.
 */
public class VisibilityState {
    public int headerVisibility = View.GONE;
    public int titleVisibility = View.GONE;
    public int listVisibility = View.VISIBLE;
    public int labelVisibility = View.VISIBLE;
    public int detailVisibility = View.GONE;
    public int releaseVisibility = View.GONE;
    public int copyrightVisibility = View.GONE;
}
