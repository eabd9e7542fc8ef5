package com.zentalia.lpmssoundmachine.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A SoundMachine station in a music list. Its type tells the SoundMachine pages and popups
 * (play, add to alarm, favorite) that the item is theirs; name, image and stream URL are the
 * LPPlayItem fields.
 */
public class SoundMachinePlayItem extends LPPlayItem {
}
