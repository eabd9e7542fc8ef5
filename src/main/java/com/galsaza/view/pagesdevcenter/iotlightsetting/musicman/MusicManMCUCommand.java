/*
 * Shortens the time-range text returned by the device firmware for display, and carries one parsed
 * response in MusicManMCUResponse. The response stores the raw range as set and reformats it on
 * each getTime call through formatTimeRange.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.musicman;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 音乐侠固件返回数据解析
 */
public class MusicManMCUCommand {

    private static SimpleDateFormat fullTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    private static SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    /**
     * Expects two HH:mm:ss times joined by "+" and drops the seconds from each, so
     * "08:30:00+22:15:45" becomes "08:30+22:15".
     */
    private static String formatTimeRange(String timeRangeString) {
        String[] fields = timeRangeString.split("\\+");
        String pre = shortTimeFormat.format(fullTimeFormat.parse(fields[0], new ParsePosition(0)));
        String cur = shortTimeFormat.format(fullTimeFormat.parse(fields[1], new ParsePosition(0)));
        return pre + "+" + cur;
    }

    static class MusicManMCUResponse {
        private boolean isON;
        private String time;
        /**
         * Stays -1 until setCommandType stores one of the TYPE_ codes below.
         */
        private int commandType = -1;
        //灯开关
        static final int TYPE_LIGHT_STATUS = 0;
        static final int TYPE_TIME_MODE = 1;
        static final int TYPE_MOTION_DETECT_STATUS = 2;

        boolean isON() {
            return isON;
        }

        void setON(boolean ON) {
            isON = ON;
        }

        int getCommandType() {
            return commandType;
        }

        void setCommandType(int commandType) {
            this.commandType = commandType;
        }

        public String getTime() {
            return MusicManMCUCommand.formatTimeRange(time);
        }

        public void setTime(String time) {
            this.time = time;
        }
    }


}
