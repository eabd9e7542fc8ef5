package com.galsaza.utils.mcu.youzhuan;

/** Which report of the Youzhuan light MCU a status carries. */
public enum MCUYZHCommandIDEnum {
    /** Brightness (and so power) of the light. */
    CMD_LIGHT,
    /** The light's colour style. */
    CMD_LIGHTSTYLE
}
