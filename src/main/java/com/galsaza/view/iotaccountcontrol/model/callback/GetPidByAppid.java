package com.galsaza.view.iotaccountcontrol.model.callback;

import java.util.List;

/**
 * Reply of the IoT cloud listing the projects of this app: each with its id, name and, for some,
 * the MCU names of the speakers it covers.
 */
public class GetPidByAppid {
    private String code;
    private String message;
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private String projectId;
        private String projectName;
        private List<McuName> mcuNameList;

        public String getProjectId() {
            return projectId;
        }

        public String getProjectName() {
            return projectName;
        }

        public List<McuName> getMcuNameList() {
            return mcuNameList;
        }
    }

    public static class McuName {
        private String mcuName;

        public String getMcuName() {
            return mcuName;
        }
    }
}
