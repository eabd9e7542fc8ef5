package com.zentalia.lpmstidal.bean;

import com.music.tidal.callback.PairingTypes;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sections of a Tidal page that parallel requests load, each under its type. The listener gets the
 * sections that came, in the page's order of types: after every report, or (when a count of
 * expected reports is given) once all have reported. A failed section reports null and is left
 * out.
 */
abstract class TidalSectionResult {
    private final int[] order;
    private final int expected;
    private final Map<Integer, LPPlayMusicList> sections = new HashMap<>();
    private int reported;

    /** @param expected reports to wait for; 0 to deliver after every report */
    TidalSectionResult(int[] order, int expected) {
        this.order = order;
        this.expected = expected;
    }

    public void setResultByType(int type, LPPlayMusicList list, PairingTypes listener) {
        List<LPPlayMusicList> result;
        synchronized (this) {
            reported++;
            if (list != null) {
                sections.put(type, list);
            }
            if (expected > 0 && reported < expected) {
                return;
            }
            result = new ArrayList<>();
            for (int t : order) {
                LPPlayMusicList section = sections.get(t);
                if (section != null) {
                    result.add(section);
                }
            }
            for (Map.Entry<Integer, LPPlayMusicList> e : sections.entrySet()) {
                if (!result.contains(e.getValue())) {
                    result.add(e.getValue());
                }
            }
        }
        if (listener != null) {
            listener.onSuccess(result);
        }
    }
}
