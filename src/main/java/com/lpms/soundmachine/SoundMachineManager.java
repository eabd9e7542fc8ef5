package com.lpms.soundmachine;

import com.zentalia.lpmdpkit.bean.LPAccount;

/** The Sound Machine account of the phone: the user a speaker signed in (see SoundMachineStore). */
public final class SoundMachineManager {
    private static final SoundMachineManager INSTANCE = new SoundMachineManager();

    private SoundMachineManager() {
    }

    public static SoundMachineManager getInstance() {
        return INSTANCE;
    }

    /** The "SoundMachine" account; empty ids when nobody is signed in. */
    public LPAccount getAccount() {
        return SoundMachineStore.getAccount();
    }
}
