package com.galsaza.model.menubar;

import java.util.HashMap;

/**
 * Bit numbers of the device's digital-input audio types (getDigitalInputAudioTypeSupport,
 * held in DeviceProperty.audio_type_support), by the coding name the speaker reports.
 */
public interface MenuBarConstants {

    HashMap<String, Integer> SOURCE_BITS = new HashMap<String, Integer>() {
        {
            put("PCM", 0);
            put("LPCM", 0);
            put("AC3", 1);
            put("EAC3", 2);
            put("DTS", 3);
            put("TrueHD", 4);
            put("MAT", 5);
        }
    };
}
