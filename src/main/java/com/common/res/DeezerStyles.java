package com.common.res;

/** Styles of the Deezer item menu: it slides in from the bottom. */
public final class DeezerStyles {
    public static final int deezerHintRes = android.R.style.Animation_InputMethod;

    private DeezerStyles() {
    }
}
