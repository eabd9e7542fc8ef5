package com.lpms.calmradio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Calm Radio module's view of the current speaker: the stream qualities it offers for Calm
 * Radio and whether it takes the newer stream version. Set before the user info is queried, so
 * the answer is handled with that speaker's capabilities.
 */
public final class LPMSCalmRadioManager {
    private static final LPMSCalmRadioManager INSTANCE = new LPMSCalmRadioManager();

    private List<String> qualities = Collections.emptyList();
    private boolean supportNewVersion;

    private LPMSCalmRadioManager() {
    }

    public static LPMSCalmRadioManager getInstance() {
        return INSTANCE;
    }

    /** The speaker's Calm Radio qualities; null (no capability reported) keeps an empty list. */
    public void setQualities(List<String> qualities) {
        this.qualities = qualities == null ? Collections.<String>emptyList() : new ArrayList<>(qualities);
    }

    public List<String> getQualities() {
        return qualities;
    }

    public void setSupportNewVersion(boolean supportNewVersion) {
        this.supportNewVersion = supportNewVersion;
    }

    public boolean isSupportNewVersion() {
        return supportNewVersion;
    }
}
