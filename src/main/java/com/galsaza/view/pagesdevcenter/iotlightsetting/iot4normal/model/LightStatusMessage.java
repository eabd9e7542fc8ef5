/*
 * Parses MCU text messages for a single IOT device code and turns them into light status or
 * schedule events. parseMcuMessage strips the device prefix and then picks one branch by keyword.
 * A percentage or power reply updates this object's fields and type. A Getup or Gobed reply posts
 * an IOT4NormalRateItem first. After a recognised message, the same object is posted on EventBus,
 * so subscribers read its state through the getters.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.action.log.AppLogger.AppLog;

import org.greenrobot.eventbus.EventBus;

public class LightStatusMessage {
    int percentage;
    boolean powerOn;
    int type;
    String deviceId = "";

    private void setPercentage(int i) {
        this.percentage = i;
    }

    private void setPowerOn(boolean z) {
        this.powerOn = z;
    }

    private void setType(int i) {
        this.type = i;
    }

    public int getPercentage() {
        return this.percentage;
    }

    public int getType() {
        return this.type;
    }

    public boolean isPowerOn() {
        return this.powerOn;
    }

    /**
     * Blank input, or input without "MCU+PAS+IOT" plus the device code, is ignored and nothing is
     * posted.
     */
    public void parseMcuMessage(String msg) {
        if (StringUtils2.isBlank(msg)) {
            return;
        }
        if (msg.contains("MCU+PAS+IOT" + IOT4NormalCommands.deviceCode)) {
            // The prefix is removed with its trailing "+" first and then without it. This handles
            // both forms, so "MCU+PAS+IOT<code>+Percentage+50&" becomes "Percentage+50".
            msg = msg.replace(" ", "").replace("&", "").replace("MCU+PAS+IOT" + IOT4NormalCommands.deviceCode + "+", "").replace("MCU+PAS+IOT" + IOT4NormalCommands.deviceCode, "");
            AppLog.info("MUZO-UI", "MCU msg = " + msg);
            int i;
            String str;
            // The keyword checks run in order and the first match wins. Text that matches none of
            // them is treated as a power reply.
            if (msg.contains("Percentage")) {
                str = msg.replace("Percentage", "").replace("+", "");
                // "Percentage+50" gives "50", which parses to 50. Text that cannot be parsed is
                // logged and stored as 0, and type 2 is still set.
                try {
                    i = Integer.parseInt(str);
                } catch (Exception e) {
                    AppLog.info("MUZO-UI", "parseInt error：MCU msg = " + str);
                    e.printStackTrace();
                    i = 0;
                }
                setPercentage(i);
                setType(2);
            } else if (msg.contains("Color")) {
                str = msg.replace("Color", "").replace("+", "");
                // Sets only type 3; no colour value is stored on this object.
                setType(3);
            } else if (msg.contains("Getup")) {
                str = msg.replace("Getup", "").replace("+", "");
                // Assumes at least four characters follow the keyword. For "073001", hour is "07",
                // minute is "30", and week is the last two characters, "01".
                String hour = str.substring(0, 2);
                String minute = str.substring(2, 4);
                String week = str.substring(str.length() - 2);
                // A value of "FF" in either hour or minute returns at once, so neither the rate
                // item nor this object is posted.
                if (hour.toUpperCase().equals("FF") || minute.toUpperCase().equals("FF")) {
                    return;
                }
                IOT4NormalRateItem item = new IOT4NormalRateItem();
                // Getup posts a rate item with type 3, while Gobed below uses type 1. Neither
                // branch changes this object's own type, which keeps its previous value when
                // posted.
                item.setType(3);
                item.setHour(Integer.parseInt(hour));
                item.setMintue(Integer.parseInt(minute));
                item.setWeekdayNum(week);
                EventBus.getDefault().post(item);
            } else if (msg.contains("Gobed")) {
                str = msg.replace("Gobed", "").replace("+", "");
                String hour = str.substring(0, 2);
                String minute = str.substring(2, 4);
                String week = str.substring(str.length() - 2);
                if (hour.toUpperCase().equals("FF") || minute.toUpperCase().equals("FF")) {
                    return;
                }
                IOT4NormalRateItem item = new IOT4NormalRateItem();
                item.setType(1);
                item.setHour(Integer.parseInt(hour));
                item.setMintue(Integer.parseInt(minute));
                item.setWeekdayNum(week);
                EventBus.getDefault().post(item);
            } else {
                str = msg.replace("+", "");
                // Only the exact string "000" counts as off; any other remainder, including an
                // empty one, sets power on.
                if (str.equals("000")) {
                    setPowerOn(false);
                } else {
                    setPowerOn(true);
                }
                setType(1);
            }
            // Reached after every recognised branch except an "FF" schedule. Subscribers receive
            // this same instance.
            EventBus.getDefault().post(this);
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
