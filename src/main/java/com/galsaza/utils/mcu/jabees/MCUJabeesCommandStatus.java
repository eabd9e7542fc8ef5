package com.galsaza.utils.mcu.jabees;

/**
 * A report of a Jabees speaker's MCU, as MenuSlideManager.onJabeesStatus receives it; the menu
 * takes no field of it.
 */
public class MCUJabeesCommandStatus {
}
