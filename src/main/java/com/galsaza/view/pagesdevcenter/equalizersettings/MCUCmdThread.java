/*
 * Adds equalizer handling to the MCU dispatch thread. On connect it sends "MCU+PAS+EQGet&". Each
 * received buffer containing the bass or treble key becomes an MCUCmdCallbackStatus with key
 * "Key_Bass" or "Key_Treble" and an integer value, which is passed to EqStatusNotifier.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.utils.mcu.MCUDispatchThread;
import com.galsaza.view.pagesdevcenter.equalizersettings.model.MCUCmdCallbackStatus;
import com.galsaza.view.pagesdevcenter.equalizersettings.observer.EqStatusNotifier;

public class MCUCmdThread extends MCUDispatchThread {

    /**
     * Private and assigned only here, so the check in onConnected always passes.
     */
    private String commandType = "Type_EQ";

    public MCUCmdThread(String host, String port, int hostBusyTime) {
        super(host, port, hostBusyTime);
    }

    @Override
    public void onReceive(String cmdBuffer) {
        super.onReceive(cmdBuffer);

        String TAG = tag;
        AppLog.e(TAG, "cmdBuffer: " + cmdBuffer);

        // The value is the text after the last colon with ':' and '&' removed. For example,
        // "MCU+PAS+EQ:bass:5&" gives ":5&", then "5", then 5. A non-numeric value is reported as
        // 0. Bass is checked first, so a buffer holding both keys reports bass only.
        if (cmdBuffer.contains("MCU+PAS+EQ:bass:")) {
            String bass = cmdBuffer.substring(cmdBuffer.lastIndexOf(":"));
            bass = bass.replaceAll(":", "").replaceAll("&", "");
            AppLog.e(TAG, "bass: " + bass);

            int value = 0;
            try {
                value = Integer.parseInt(bass);
            } catch (Exception e) {
            }

            MCUCmdCallbackStatus status = new MCUCmdCallbackStatus("Key_Bass", value);
            EqStatusNotifier.getInstance().notifyStatus(status);

        } else if (cmdBuffer.contains("MCU+PAS+EQ:treble:")) {
            String treble = cmdBuffer.substring(cmdBuffer.lastIndexOf(":"));
            treble = treble.replaceAll(":", "").replaceAll("&", "");
            AppLog.e(TAG, "treble: " + treble);

            int value = 0;
            try {
                value = Integer.parseInt(treble);
            } catch (Exception e) {
            }

            MCUCmdCallbackStatus status = new MCUCmdCallbackStatus("Key_Treble", value);
            EqStatusNotifier.getInstance().notifyStatus(status);
        }

    }


    @Override
    public void onConnected() {
        // The base class handles the connection first, and then the EQ request goes out.
        super.onConnected();
        if (commandType.equals("Type_EQ")) {
            requestEqStatus();
        }
    }

    public void requestEqStatus() {
        send("MCU+PAS+EQGet&");
    }
}
