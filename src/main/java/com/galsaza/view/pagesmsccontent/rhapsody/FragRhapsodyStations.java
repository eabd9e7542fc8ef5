package com.galsaza.view.pagesmsccontent.rhapsody;

import com.galsaza.model.rhapsody.Station;
import com.galsaza.model.rhapsody.Tag;

import java.util.List;

/**
 * The stations of a tag, opened from the tag page: listed, played and saved as the member's own
 * stations are (FragRhapsodyMemberData's station mode). Set the list and tag before it is shown.
 */
public class FragRhapsodyStations extends FragRhapsodyMemberData {

    private List<Station> stations = null;
    private Tag tag = null;

    public FragRhapsodyStations() {
        setMode(6);
    }

    public void setStations(List<Station> stations) {
        this.stations = stations;
        setTagStations(this.stations, this.tag);
    }

    public void setTag(Tag tag) {
        this.tag = tag;
        setTagStations(this.stations, this.tag);
    }
}
