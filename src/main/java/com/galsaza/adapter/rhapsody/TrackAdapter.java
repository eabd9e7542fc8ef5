package com.galsaza.adapter.rhapsody;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rhapsody.Tracks;

import config.ThemeColors;

import java.util.List;

/**
 * The track rows of the Napster (Rhapsody) pages: title, "artist - album" and a more button.
 * The more button hands the row's position and the whole list to the page's
 * TrackListSource.OnTracksLoadedListener, which opens the track options. In alarm mode the more
 * button is hidden (a tap picks the alarm source). setMaxCount limits the rows (the artist page
 * shows three top tracks). The track the speaker plays from Napster is drawn highlighted.
 */
public class TrackAdapter extends BaseAdapter {

    private final Fragment fragment;
    private List<Tracks> tracks;
    private int maxCount = -1;
    private boolean alarmMode = false;
    private TrackListSource.OnTracksLoadedListener listener;

    public TrackAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setTracks(List<Tracks> tracks) {
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    /** At most this many rows are shown; a negative count shows them all. */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnTracksLoadedListener(TrackListSource.OnTracksLoadedListener listener) {
        this.listener = listener;
    }

    public void setOnMoreClickListener(TrackListSource.OnTracksLoadedListener listener) {
        this.listener = listener;
    }

    public void setTrackListener(TrackListSource.OnTracksLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        int size = tracks == null ? 0 : tracks.size();
        return maxCount >= 0 ? Math.min(size, maxCount) : size;
    }

    @Override
    public Object getItem(int position) {
        return tracks == null ? null : tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rhapsody_track, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.rhapsody_track_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.rhapsody_track_subtitle);
        ImageView more = (ImageView) convertView.findViewById(R.id.rhapsody_track_more);

        Tracks track = tracks.get(position);
        title.setText(track.name == null ? "" : track.name);
        subtitle.setText(subtitleOf(track));
        title.setTextColor(isPlaying(track) ? ThemeColors.highlightColor : ThemeColors.primaryTextColor);

        more.setVisibility(alarmMode ? View.GONE : View.VISIBLE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTracksLoaded(position, tracks);
                }
            }
        });
        return convertView;
    }

    /** "Artist - Album", or whichever of the two is known. */
    static String subtitleOf(Tracks track) {
        String artist = track.artist != null && track.artist.name != null ? track.artist.name : "";
        String album = track.album != null && track.album.name != null ? track.album.name : "";
        if (!artist.isEmpty() && !album.isEmpty()) {
            return artist + " - " + album;
        }
        return artist.isEmpty() ? album : artist;
    }

    private static boolean isPlaying(Tracks track) {
        DeviceItem device = WAApplication.instance == null ? null : WAApplication.instance.currentDevice;
        if (device == null || device.devInfoExt == null || track.name == null) {
            return false;
        }
        String source = device.devInfoExt.getDlnaTrackSource();
        AlbumInfo info = device.devInfoExt.getAlbumInfo();
        if (source == null || info == null
                || !(source.contains("Rhapsody") || source.contains("Napster"))) {
            return false;
        }
        String artist = track.artist != null ? track.artist.name : null;
        return track.name.equals(info.title) && (artist == null || artist.equals(info.artist));
    }
}
