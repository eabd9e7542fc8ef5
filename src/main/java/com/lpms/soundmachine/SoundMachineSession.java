package com.lpms.soundmachine;

/** The Sound Machine sign-in on the phone, cleared when the speaker logs the account out. */
public final class SoundMachineSession {
    private SoundMachineSession() {
    }

    /** Forgets the stored Sound Machine user (see SoundMachineStore). */
    public static void clear() {
        SoundMachineStore.clear();
    }
}
