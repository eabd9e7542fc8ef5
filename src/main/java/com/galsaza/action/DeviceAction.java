package com.galsaza.action;

import android.net.Uri;

import com.galsaza.action.log.AppLogger;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.GetNetWorkItems;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiroom commands: a master's slave list, and the volume, channel, name and status of each
 * slave. A slave command goes to the slave's address and names its master first
 * ("SlaveIP:&lt;master&gt;:&lt;command&gt;"), as HttpClient.buildSlaveUrl builds it.
 */
public class DeviceAction {

    /** The slaves a master reports, or the error. */
    public interface SlaveListCallback {
        void onSuccess(List<DeviceItem> list);

        void onFailure(Throwable e);
    }

    /** The network settings (security mode, password) a device reports, or the error. */
    public interface NetworkItemsCallback {
        void onNetworkItems(GetNetWorkItems items);

        void onFailure(Throwable e);
    }

    private static DeviceInfoParam param(DeviceItem d) {
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus != null ? d.devStatus.security : null;
        return param;
    }

    private static String slaveCommand(DeviceItem master, DeviceItem slave, String command) {
        return HttpClient.buildSlaveUrl(param(master), slave.IP) + ":" + command;
    }

    private static String masterCommand(DeviceItem master, String command) {
        return HttpClient.buildCommandUrl(param(master)) + command;
    }

    private static NoOpCallback logOnly(final String what) {
        return new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                AppLogger.AppLog.e("MUZO-UI", what + " failed: " + (e == null ? "" : e.getMessage()));
            }
        };
    }

    // --- slave list and status ---

    /**
     * Asks the master for its slaves ("multiroom:getSlaveList"). Each slave is parsed with
     * DeviceItem.withJsonConvert and gets the master's uuid as its Router. A reply that is not
     * the expected JSON is a failure.
     */
    public static void getSlaveList(final DeviceItem master, final SlaveListCallback callback) {
        if (master == null) {
            if (callback != null) callback.onFailure(new Exception("device item null"));
            return;
        }
        HttpClient.forDevice(master).get(masterCommand(master, "multiroom:getSlaveList"), new NoOpCallback() {
            @Override
            public void onSuccess(Object o) {
                if (!(o instanceof HttpResult)) {
                    onFailure(new Exception("null result"));
                    return;
                }
                List<DeviceItem> slaves = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(((HttpResult) o).message);
                    if (json.optInt("slaves", 0) > 0) {
                        JSONArray list = json.getJSONArray("slave_list");
                        for (int i = 0; i < list.length(); i++) {
                            DeviceItem slave = DeviceItem.withJsonConvert(list.getJSONObject(i));
                            slave.Router = master.uuid;
                            slaves.add(slave);
                        }
                    }
                } catch (Exception e) {
                    onFailure(e);
                    return;
                }
                if (callback != null) callback.onSuccess(slaves);
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) callback.onFailure(e);
            }
        });
    }

    /** The slave's own status (getStatusEx), asked through its master. */
    public static void getSlaveStatus(DeviceItem master, DeviceItem slave, NoOpCallback callback) {
        if (master == null || slave == null) {
            if (callback != null) callback.onFailure(new Exception("device item null"));
            return;
        }
        HttpClient.forDevice(slave).get(slaveCommand(master, slave, "getStatusEx"), callback);
    }

    // --- volume and channel ---

    /** Sets a slave's volume (0-100) through its master. */
    public static void setSlaveVolume(DeviceItem master, DeviceItem slave, int volume) {
        if (master == null || slave == null) return;
        HttpClient.forDevice(master).get(masterCommand(master, "multiroom:SlaveVolume:" + slave.IP + ":" + volume),
                logOnly("setSlaveVolume"));
    }

    public static void setGroupVolume(DeviceItem master, DeviceItem slave, int volume) {
        setSlaveVolume(master, slave, volume);
    }

    public static void setDeviceVolume(DeviceItem master, DeviceItem slave, int volume) {
        setSlaveVolume(master, slave, volume);
    }

    public static void sendVolume(DeviceItem master, DeviceItem slave, int volume) {
        setSlaveVolume(master, slave, volume);
    }

    /** Sets which channel a slave plays: 0 stereo, 1 left, 2 right. */
    public static void setSlaveChannel(DeviceItem master, DeviceItem slave, int channel) {
        if (master == null || slave == null) return;
        HttpClient.forDevice(master).get(masterCommand(master, "multiroom:SlaveChannel:" + slave.IP + ":" + channel),
                logOnly("setSlaveChannel"));
    }

    // --- names ---

    /** Renames a grouped slave through its master; the name is URI-encoded. */
    public static void setSlaveName(DeviceItem master, DeviceItem slave, String name, NoOpCallback callback) {
        if (master == null || slave == null) {
            if (callback != null) callback.onFailure(new Exception("device item null"));
            return;
        }
        HttpClient.forDevice(slave).get(slaveCommand(master, slave, "setDeviceName:" + Uri.encode(name)), callback);
    }

    public static void renameSlave(DeviceItem master, DeviceItem slave, String name, NoOpCallback callback) {
        setSlaveName(master, slave, name, callback);
    }

    public static void renameSlaveDevice(DeviceItem master, DeviceItem slave, String name, NoOpCallback callback) {
        setSlaveName(master, slave, name, callback);
    }

    /** Renames a device that is not a slave; the name is URI-encoded. */
    public static void setMasterName(DeviceItem device, String name, NoOpCallback callback) {
        if (device == null) {
            if (callback != null) callback.onFailure(new Exception("device item null"));
            return;
        }
        HttpClient.forDevice(device).get(masterCommand(device, "setDeviceName:" + Uri.encode(name)), callback);
    }

    public static void renameDevice(DeviceItem device, String name, NoOpCallback callback) {
        setMasterName(device, name, callback);
    }
}
