package com.galsaza.view.pagesdevcenter.audioOutput;

/**
 * The inputs and outputs whose highest sample rate and bit depth the speaker reports and takes:
 * optical (SPDIF) out, coaxial out and line-in (AUX). Each is one int, used both as the page mode
 * and to pick the max-cap command.
 */
public class RateBitSource {
    private static final int SPDIF = 1;
    private static final int COAX = 2;
    private static final int AUX = 3;

    public static final RateBitSource instance = new RateBitSource();

    private RateBitSource() {
    }

    public int spdifType() {
        return SPDIF;
    }

    public int coaxType() {
        return COAX;
    }

    public int lineInType() {
        return AUX;
    }

    public int getSpdifValue() {
        return SPDIF;
    }

    public int getCoaxValue() {
        return COAX;
    }

    public int getAuxValue() {
        return AUX;
    }

    public static int opticalMode() {
        return SPDIF;
    }

    public static int coaxMode() {
        return COAX;
    }

    public static int lineInMode() {
        return AUX;
    }

    /** The output a test tone plays on unless the page is told otherwise. */
    public static int getDefaultMode() {
        return SPDIF;
    }
}
