package com.galsaza.utils.mcu.youzhuan;

/** A report of the Youzhuan light MCU, as MCUPasCommandParser reads it off the UART. */
public class MCUYZHCommandStatus {

    public MCUYZHCommandIDEnum cmdID;
    /** Brightness 0-100 (CMD_LIGHT). */
    public int mseekBarProgress;
    /** On while the brightness is above 0 (CMD_LIGHT). */
    public boolean bPowerOn;
    /** The colour style as the MCU names it (CMD_LIGHTSTYLE). */
    public String strLCStyle;
}
