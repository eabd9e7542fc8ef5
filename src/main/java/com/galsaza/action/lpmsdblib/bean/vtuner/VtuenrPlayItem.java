package com.galsaza.action.lpmsdblib.bean.vtuner;

import android.text.TextUtils;

import com.galsaza.model.vtuner.VTunerStationItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * An item of a stored vTuner play list: a station, kept in the fields that
 * VTunerStationItem.covert2PlayItem fills, so the favorites and search pages can rebuild the
 * station for its "more" popup.
 */
public class VtuenrPlayItem extends LPPlayItem {

    /** The station this item stands for; null when the item holds no stream url. */
    public VTunerStationItem covert2VTunerItem() {
        if (TextUtils.isEmpty(getTrackUrl())) {
            return null;
        }
        VTunerStationItem station = new VTunerStationItem();
        try {
            station.StationId = Long.parseLong(getTrackId());
        } catch (NumberFormatException e) {
            station.StationId = 0;
        }
        station.StationName = getTrackName() == null ? "" : getTrackName();
        station.StationDesc = getTrackArtist() == null ? "" : getTrackArtist();
        station.StationLocation = getAlbumName() == null ? "" : getAlbumName();
        station.Logo = getTrackImage() == null ? "" : getTrackImage();
        station.StationUrl = getTrackUrl();
        return station;
    }
}
