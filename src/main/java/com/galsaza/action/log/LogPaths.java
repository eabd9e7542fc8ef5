package com.galsaza.action.log;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.WAUpnpDeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the app keeps the logs it sends with a feedback: the app's own log, the logs collected
 * from the speakers, and the zip made of them.
 */
public class LogPaths {
    private static final String ROOT = new File(WAApplication.instance.getFilesDir(), "feedback").getAbsolutePath();

    /** The folder of everything that goes with a feedback. */
    public static final String LOG_PATH = ROOT;
    /** The folder the speakers' logs are collected into. */
    public static final String logDirPath = ROOT + File.separator + "devices";
    /** The app's own log file: the one that AppLogger writes (AppLog.init, at the app's start). */
    public static final String logFilePath = AppLogger.logFilePath();
    /** The zip of the collected logs that is uploaded. */
    public static final String zipPath = new File(WAApplication.instance.getFilesDir(), "feedback_logs.zip").getAbsolutePath();
    /** The folder of a setup feedback (the logs of the speaker being set up). */
    public static final String feedbackPath = ROOT + File.separator + "setup";

    /** The speakers on the network, as the log requests address them. */
    public static List<DeviceInfoParam> getDeviceInfoList() {
        List<DeviceInfoParam> list = new ArrayList<>();
        List<DeviceItem> devices = WAUpnpDeviceManager.me().getAllDevices();
        if (devices == null) return list;
        for (DeviceItem device : devices) {
            if (device == null || device.IP == null || device.IP.isEmpty()) continue;
            DeviceInfoParam param = new DeviceInfoParam();
            param.IP = device.IP;
            param.security = device.devStatus != null ? device.devStatus.security : null;
            list.add(param);
        }
        return list;
    }

    public static List<DeviceInfoParam> getDeviceInfoParams() {
        return getDeviceInfoList();
    }
}
