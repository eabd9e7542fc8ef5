package com.lp.ble.manager;

import java.util.List;

/**
 * A speaker's answer to the ap-list command (4103): the Wi-Fi networks it sees.
 */
class ApInfo {
    private List<ApItem> aplist;

    List<ApItem> getAplist() {
        return aplist;
    }
}
