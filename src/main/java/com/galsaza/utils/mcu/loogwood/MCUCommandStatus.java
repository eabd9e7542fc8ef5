package com.galsaza.utils.mcu.loogwood;

/**
 * A report of a Loogwood speaker's MCU. MenuSlideManager.notifyLoogwoodStatus hands it on to the
 * menu's observers as a TYPE_LOOGWOOD_MCU message; no page reads a field of it.
 */
public class MCUCommandStatus {
}
