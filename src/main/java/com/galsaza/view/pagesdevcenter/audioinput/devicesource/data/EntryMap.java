package com.galsaza.view.pagesdevcenter.audioinput.devicesource.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a read-only map from key/value entries, keeping their order; a later entry with the same
 * key replaces an earlier one.
 */
class EntryMap {
    private EntryMap() {
    }

    static Map fromEntries(Map.Entry[] entries) {
        Map map = new LinkedHashMap();
        for (Map.Entry entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return Collections.unmodifiableMap(map);
    }
}
