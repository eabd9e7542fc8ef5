package com.galsaza.adapter.rhapsody;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Station;

import java.util.List;

/**
 * Station rows of the Napster "My Music" stations: picture and name. The more button (shown
 * unless options are off or in alarm mode) hands the row and the list to the station listener.
 */
public class StationListAdapter extends RhapsodyRowsAdapter<Station> {

    public interface OnStationsLoadedListener {
        void onStationsLoaded(int position, List<Station> stations);
    }

    private OnStationsLoadedListener listener;
    private boolean showOptions = true;
    private boolean alarmMode = false;

    public StationListAdapter(Fragment fragment) {
    }

    public void setStations(List<Station> stations) {
        setItems(stations);
    }

    public void setShowOptions(boolean showOptions) {
        this.showOptions = showOptions;
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    public void setStationListener(OnStationsLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    protected View.OnClickListener moreClick(final int position) {
        if (!showOptions || alarmMode || listener == null) {
            return null;
        }
        return v -> listener.onStationsLoaded(position, items);
    }

    @Override
    protected String titleOf(Station item) {
        return item.name;
    }

    @Override
    protected String subtitleOf(Station item) {
        return "";
    }

    @Override
    protected String imageOf(Station item) {
        return item.images != null && !item.images.best().isEmpty() ? item.images.best() : napsterImage("stations", item.id);
    }
}
