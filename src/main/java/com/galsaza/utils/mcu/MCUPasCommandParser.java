/*
 * Parses an MCU status text into an MCUYZHCommandStatus and passes it to MenuSlideManager once the
 * text splits into exactly two parts. The "MCU+PAS+" prefix is stripped, the rest is split on "-"
 * into a key and a value, and "&" is removed from the value.
 */
package com.galsaza.utils.mcu;

import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.utils.mcu.youzhuan.MCUYZHCommandIDEnum;
import com.galsaza.utils.mcu.youzhuan.MCUYZHCommandStatus;

public class MCUPasCommandParser {

    public static void parse(String command) {
        if (command != null && command.length() > 0) {
            command = command.replace("MCU+PAS+", "");
            // Example: "MCU+PAS+LIGHT-50&" becomes "LIGHT-50&", then ["LIGHT", "50&"]. Any other
            // part count, such as a value that contains "-", drops the command.
            String[] ary_components = command.split("-");

            if (ary_components.length != 2)
                return;

            MCUYZHCommandStatus cmdStatus = new MCUYZHCommandStatus();
            String str0 = ary_components[0];
            String str1 = ary_components[1];
            str1 = str1.replace("&", "");

            if (str0.trim().toUpperCase().equals("LIGHT")) {
                cmdStatus.cmdID = MCUYZHCommandIDEnum.CMD_LIGHT;
                // A non-numeric value throws NumberFormatException out of parse. A value of 0 or
                // below marks the power as off.
                cmdStatus.mseekBarProgress = Integer.parseInt(str1);
                if (cmdStatus.mseekBarProgress > 0) {
                    cmdStatus.bPowerOn = true;
                } else {
                    cmdStatus.bPowerOn = false;
                }
            }

            if (str0.trim().toUpperCase().equals("LIGHTSTYLE")) {
                cmdStatus.cmdID = MCUYZHCommandIDEnum.CMD_LIGHTSTYLE;
                cmdStatus.strLCStyle = str1;
            }

            // Keys other than LIGHT and LIGHTSTYLE still reach this call, with the status fields
            // left at their defaults.
            MenuSlideManager.getInstance().notifyYouzhuanStatus(cmdStatus);
        }
    }
}
