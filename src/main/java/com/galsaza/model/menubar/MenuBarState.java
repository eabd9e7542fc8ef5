package com.galsaza.model.menubar;

/**
 * The state of the menu bar for the current device: the source that plays (an id of
 * {@link MenuBarUtils#sourceIdOf}), the mode the MCU reports and the selected tab.
 */
public class MenuBarState {

    /** The network (Wi-Fi) source, for play mediums that name no input. */
    public static final int DEFAULT_SOURCE_ID = 0;

    private int sourceId = DEFAULT_SOURCE_ID;
    private int modeId = DEFAULT_SOURCE_ID;
    private int selectedIndex = 0;

    public int getDefaultSourceId() {
        return DEFAULT_SOURCE_ID;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /** The source that plays, as the audio input list compares it. */
    public int getSourceType() {
        return sourceId;
    }

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
