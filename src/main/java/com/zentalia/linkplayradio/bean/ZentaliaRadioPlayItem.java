/*
 * Extends the shared play item with a station id, a serial and an origin source, and builds a
 * station media lookup URL from them in getSearchUrl; the other members are plain accessors.
 */
package com.zentalia.linkplayradio.bean;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.io.Serializable;

public class ZentaliaRadioPlayItem extends LPPlayItem implements Serializable {
    private String stationId;
    private String serial;
    /**
     * Must equal "newTuneIn" exactly, with matching case, for getSearchUrl to build a URL.
     */
    private String originSource;

    public String getOriginSource() {
        return originSource;
    }

    /**
     * stationId and serial are joined into the path and query string as they are, without URL
     * encoding, so characters such as "&" or "/" in them change the resulting URL.
     */
    public String getSearchUrl() {
        // Returns "" when stationId is empty or the source is not "newTuneIn".
        if (TextUtils.isEmpty(stationId) || !"newTuneIn".equals(originSource)) {
            return "";
        }
        // A null serial is concatenated as the text "null".
        return "https://api.radiotime.com/profiles/" + stationId + "/media?partnerId=YOUR_PARTNER_ID&latlon=,&version=1.0&serial=" + serial;
    }

    public String getSerial() {
        return serial;
    }

    public String getStationId() {
        return stationId;
    }

    public void setOriginSource(String originSource) {
        this.originSource = originSource;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }
}
