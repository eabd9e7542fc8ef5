package com.zentalia.linkplayradio.bean;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.io.Serializable;

public class ZentaliaRadioPlayItem extends LPPlayItem implements Serializable {
    private String stationId;
    private String serial;
    private String originSource;

    public String getOriginSource() {
        return originSource;
    }

    public String getSearchUrl() {
        // Returns "" only when stationId is empty and the source is not "newTuneIn". A "newTuneIn"
        // item with no stationId still gets a URL.
        if (TextUtils.isEmpty(stationId) && !"newTuneIn".equals(originSource)) {
            return "";
        }
        // A null stationId or serial is concatenated as the text "null".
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
