/*
 * Mirrors the JSON reply's nesting level by level, so a JSON reader can fill each public field
 * straight from the matching key.
 */
package com.galsaza.action.lpmslib.soundtrack.bean;

import java.util.List;

/**
 * The answer to SoundtrackPostBody: data.generatePairingCodes.codes[].pairingCode.
 */
public class SoundtrackPostResult {
    public Data data;

    public static class Data {
        public GeneratePairingCodes generatePairingCodes;
    }

    public static class GeneratePairingCodes {
        /**
         * Stays null unless the reply sets it.
         */
        public List<Code> codes;
    }

    public static class Code {
        public String pairingCode;
    }
}
