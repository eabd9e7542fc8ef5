package com.zentalia.lpmssoundmachine.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/** The header of a Sound Machine list (its media source "SoundMachine"). */
public class SoundMachineHeader extends LPPlayHeader {
    public SoundMachineHeader() {
        setMediaSource("SoundMachine");
    }
}
