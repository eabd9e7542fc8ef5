/*
 * Keeps one result list per search tab and passes the current tab's list to the inherited
 * setItems, then redraws. Each setter replaces its tab's list, turning null into an empty list,
 * and calls showCurrent. So the order of setSearchType and the setters does not matter: the rows
 * follow the latest type and that tab's latest list. getView draws each row from textOf and wires
 * the row and its options button to the inherited click and long-click notifications.
 */
package com.galsaza.adapter.iheartradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.newiheartradio.model.IHeartRadioArtist;
import com.galsaza.model.newiheartradio.model.IHeartRadioPodcast;
import com.galsaza.model.newiheartradio.model.IHeartRadioPodcastItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioSongItem;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * iHeartRadio search results, one tab at a time: stations (search type 1), artists (2), songs
 * (3) or podcasts (4). Each tab keeps its own results; setSearchType picks the one shown, and
 * the listeners get the position in that tab's list and the list. Rows have an options button,
 * hidden while an alarm's music is chosen.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SearchResultAdapter2 extends ResultListAdapter {
    public static final int TYPE_STATIONS = 1;
    public static final int TYPE_ARTISTS = 2;
    public static final int TYPE_SONGS = 3;
    public static final int TYPE_PODCASTS = 4;

    private final Fragment fragment;
    private boolean alarmMode = false;
    // Starts on stations. Any value other than 2, 3 or 4 also shows stations, through the default
    // branch of showCurrent.
    private int searchType = TYPE_STATIONS;
    private List<IHeartRadioSongItem> stations = new ArrayList<>();
    private List<IHeartRadioArtist> artists = new ArrayList<>();
    // Holds IHeartRadioPodcastItem rows for the songs tab; textOf takes their title.
    private List<IHeartRadioPodcastItem> songs = new ArrayList<>();
    private List<IHeartRadioPodcast> podcasts = new ArrayList<>();

    public SearchResultAdapter2(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    /** Shows the tab of this search type (1 stations, 2 artists, 3 songs, 4 podcasts). */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
        showCurrent();
    }

    public void setStations(List<IHeartRadioSongItem> list) {
        // The list is kept by reference, not copied. showCurrent runs even when another tab is
        // shown, and then it just redraws that tab.
        stations = list != null ? list : new ArrayList<>();
        showCurrent();
    }

    public void setArtists(List<IHeartRadioArtist> list) {
        artists = list != null ? list : new ArrayList<>();
        showCurrent();
    }

    public void setSongs(List<IHeartRadioPodcastItem> list) {
        songs = list != null ? list : new ArrayList<>();
        showCurrent();
    }

    public void setPodcasts(List<IHeartRadioPodcast> list) {
        podcasts = list != null ? list : new ArrayList<>();
        showCurrent();
    }

    private void showCurrent() {
        switch (searchType) {
            case TYPE_ARTISTS:
                setItems(artists);
                break;
            case TYPE_SONGS:
                setItems(songs);
                break;
            case TYPE_PODCASTS:
                setItems(podcasts);
                break;
            default:
                setItems(stations);
                break;
        }
        notifyDataSetChanged();
    }

    /** The row's title and second line. */
    static String[] textOf(Object item) {
        // The checks run in this order. Each type fills only the title, except podcasts, which
        // also give their description. Any other object, null included, gives two empty strings.
        // For example, an artist named X yields {X, ""}.
        if (item instanceof IHeartRadioSongItem) return new String[]{((IHeartRadioSongItem) item).name, ""};
        if (item instanceof IHeartRadioArtist) return new String[]{((IHeartRadioArtist) item).name, ""};
        if (item instanceof IHeartRadioPodcastItem) return new String[]{((IHeartRadioPodcastItem) item).title, ""};
        if (item instanceof IHeartRadioPodcast) {
            IHeartRadioPodcast podcast = (IHeartRadioPodcast) item;
            return new String[]{podcast.name, podcast.description};
        }
        return new String[]{"", ""};
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever the tab or its list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated without a parent. A recycled row is reused as is, and every
            // field below is set again so nothing from its former item stays.
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_vtuner_list, null);
        }
        String[] text = textOf(items.get(position));
        TextView title = convertView.findViewById(R.id.vtitle);
        TextView subtitle = convertView.findViewById(R.id.vsubtitle);
        ImageView icon = convertView.findViewById(R.id.vicon);
        ImageView more = convertView.findViewById(R.id.vmore);
        title.setText(text[0]);
        title.setTextColor(ThemeColors.sectionColor);
        subtitle.setText(text[1]);
        subtitle.setTextColor(ThemeColors.secondaryTextColor);
        // A null or empty second line hides the view, so only podcasts with a description show two
        // lines.
        subtitle.setVisibility(text[1] == null || text[1].isEmpty() ? View.GONE : View.VISIBLE);
        icon.setImageResource(R.drawable.sourcemanage_iheartliveradio_001_default);
        more.setVisibility(alarmMode ? View.GONE : View.VISIBLE);
        // The listeners are set again on each bind with this position, since a recycled row would
        // otherwise report the position it was first drawn at. The options button goes to the
        // long-click notification.
        more.setOnClickListener(v -> notifyItemLongClick(position));
        convertView.setOnClickListener(v -> notifyItemClick(position));
        return convertView;
    }
}
