/*
 * Maps the integer codes in the speaker's Bluetooth transmitter replies to enum constants; toInt
 * returns the code to compare a reply field against.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.util;

/**
 * Status codes of the speaker's Bluetooth transmitter replies.
 */
public class BTDeviceUtils {

    /** "result" of getbtpairstatus. */
    public enum BT_PairStatus {
        BT_STATUS_NO(0),
        BT_STATUS_PROCESS(1),
        BT_STATUS_OK(2),
        BT_STATUS_FAILED(3);

        /**
         * The code as it appears in the reply, kept explicitly instead of relying on ordinal
         * order.
         */
        private final int value;

        BT_PairStatus(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    /** "status" of getbtstatus. */
    public enum BT_Status {
        BT_STOP(0),
        BT_START(1),
        BT_START_FAILED(2),
        BT_SERVER_OK(3),
        BT_SERVER_FAIL(4);

        private final int value;

        BT_Status(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }
}
