package com.garlemex.res;

/**
 * These fixed resource ids are only valid while the generated resource ids stay the same.
 */
public final class DeezerResIds {
    public static final int deezerTitleRes = 2131886337;
    public static final int deezerHintRes = 2131887002;
}
