package com.lp.ble.manager;

import java.io.Serializable;

/**
 * What a speaker tells about itself over BLE before setup ({"commonInfo": {...}}).
 */
public class LPBLEDeviceInfo implements Serializable {
    private CommonInfo commonInfo;

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public static class CommonInfo implements Serializable {
        private String uuid;
        /** 1 before the first setup, 0 after; -1 when the speaker does not say. */
        private int first_oobe;
        private String bleActiveStatus;

        public String getUuid() {
            return uuid;
        }

        public int getFirst_oobe() {
            return first_oobe;
        }

        public void setFirst_oobe(int first_oobe) {
            this.first_oobe = first_oobe;
        }

        public String getBleActiveStatus() {
            return bleActiveStatus;
        }
    }
}
