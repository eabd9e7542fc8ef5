/*
 * Builds the text command that carries Wi-Fi credentials to a device over Bluetooth. The SSID is
 * sent as the hex of its bytes, and the password is encrypted with a key and IV taken from string
 * resources.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link.utils;

import com.lib.app.AppContext;
import com.vifa.home.R;

public class ZentaLiaBleCommand {

    public static String buildConfigCommand(String ssid, String pwd) {
        try {
            BleLinkCrypto.init();

            String pass = AppContext.getString(R.string.linkplayble);
            String iv = AppContext.getString(R.string.iv_param);
            pwd = BleLinkCrypto.encrypt(pwd, "ascii", pass, iv);

            ssid = HexConverter.toHexString(ssid.getBytes());

            // Every newline is removed from the whole command. Any exception along the way makes
            // the method return null.
            return String.format("LP0.1:NET:SSID:%s:PASS:%s", ssid, pwd).replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
