package com.galsaza.view.pagesdevcenter.audioinput.mode;

/**
 * The start volume the speaker uses for one play mode (input), as the device lists them.
 */
public class PlayModeVolume {
    private String mode;
    private int volume;

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
