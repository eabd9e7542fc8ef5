/*
 * Binds a list of DeezerEntry tracks into item_deezer_track rows, keeping the list by reference
 * under several setter and getter names that all use the same field. Every setter refreshes the
 * list at once. getCount caps the rows at maxCount when that is zero or more. Each bind works out
 * the subtitle, the m:ss duration and whether the current device is playing this track from a
 * Deezer source, then sets the click, long-click and more-button handlers, which read the
 * listeners inherited from AdapterListeners when tapped.
 */
package com.galsaza.adapter.deezer;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.deezer.DeezerEntry;

import config.ThemeColors;

import java.util.List;

/**
 * The track rows of the Deezer pages (a genre's, album's, playlist's, artist's top tracks, the
 * flow): title, artist (and album), duration and a more button. The track the speaker is playing
 * from Deezer is drawn in the highlight colour. A tap reports the row through the click
 * listener; the more button and a long press through the long-click listener. setMaxCount limits
 * the rows shown (the artist page shows ten top tracks).
 */
public class TrackAdapter extends AdapterListeners {

    private final Fragment fragment;
    private List<DeezerEntry> entries;
    /**
     * -1 means no cap; any value of zero or more is a cap, so 0 shows no rows at all.
     */
    private int maxCount = -1;

    public TrackAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setData(List<DeezerEntry> list) {
        // Keeps the caller's list itself; changes made to it later appear at the next refresh.
        entries = list;
        notifyDataSetChanged();
    }

    public List<DeezerEntry> getData() {
        return entries;
    }

    public void setItems(List<DeezerEntry> list) {
        setData(list);
    }

    public List<DeezerEntry> getItems() {
        return entries;
    }

    public void setEntries(List<DeezerEntry> list) {
        setData(list);
    }

    public List<DeezerEntry> getEntries() {
        return entries;
    }

    public void setTrackList(List<DeezerEntry> list) {
        setData(list);
    }

    public List<DeezerEntry> getDataList() {
        return entries;
    }

    /** At most this many rows are shown; a negative count shows them all. */
    public void setMaxCount(int count) {
        maxCount = count;
        notifyDataSetChanged();
    }

    public void setMaxItemCount(int count) {
        setMaxCount(count);
    }

    @Override
    public int getCount() {
        int size = entries == null ? 0 : entries.size();
        // For example, maxCount 10 with 25 tracks gives 10 rows, while with 6 tracks it gives 6; a
        // null list gives 0.
        return maxCount >= 0 ? Math.min(size, maxCount) : size;
    }

    @Override
    public Object getItem(int position) {
        // getView does no such null check, but getCount is 0 for a null list, so the list never
        // asks it for a row.
        return entries == null ? null : entries.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The four views are found once per inflated row and cached in the tag; a recycled row
        // reuses them.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deezer_track, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.deezer_track_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.deezer_track_subtitle);
            holder.duration = (TextView) convertView.findViewById(R.id.deezer_track_duration);
            holder.more = (ImageView) convertView.findViewById(R.id.deezer_track_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeezerEntry entry = entries.get(position);
        holder.title.setText(entry.title == null ? "" : entry.title);
        holder.subtitle.setText(subtitleOf(entry));
        // A duration of zero or less leaves the field blank rather than showing "0:00".
        holder.duration.setText(entry.duration > 0 ? formatDuration(entry.duration) : "");
        holder.title.setTextColor(isPlaying(entry) ? ThemeColors.highlightColor : ThemeColors.primaryTextColor);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, entries);
                }
            }
        });
        View.OnLongClickListener more = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(position, entries);
                    return true;
                }
                // Returning false when no long-click listener is set leaves the long press
                // unconsumed, so the view does not treat it as handled.
                return false;
            }
        };
        convertView.setOnLongClickListener(more);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(position, entries);
                }
            }
        });
        // The more button is hidden when no long-click listener is set, so it is never shown with
        // nothing to call; visibility is reset on every bind for recycled rows.
        holder.more.setVisibility(itemLongClickListener == null ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /** "Artist - Album", or whichever of the two is known. */
    static String subtitleOf(DeezerEntry entry) {
        String artist = entry.artist != null && entry.artist.title != null ? entry.artist.title : "";
        String album = entry.album != null && entry.album.title != null ? entry.album.title : "";
        if (!TextUtils.isEmpty(artist) && !TextUtils.isEmpty(album)) {
            return artist + " - " + album;
        }
        // If only one part is known, that part alone is returned; for example, an artist with no
        // album gives just the artist, and with neither the result is "".
        return TextUtils.isEmpty(artist) ? album : artist;
    }

    /** Seconds as m:ss, for example 215 gives "3:35". */
    static String formatDuration(int seconds) {
        // Minutes are not folded into hours, so 3725 seconds gives "62:05".
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /** Whether the current speaker plays this track from Deezer (same title and artist). */
    private static boolean isPlaying(DeezerEntry entry) {
        DeviceItem device = WAApplication.instance == null ? null : WAApplication.instance.currentDevice;
        if (device == null || device.devInfoExt == null) {
            return false;
        }
        DeviceInfoExt ext = device.devInfoExt;
        String source = ext.getDlnaTrackSource();
        AlbumInfo info = ext.getAlbumInfo();
        // The source must contain "Deezer" (case-sensitive), so a track with the same title
        // playing from another service is not highlighted.
        if (source == null || !source.contains("Deezer") || info == null || entry.title == null) {
            return false;
        }
        String artist = entry.artist != null ? entry.artist.title : null;
        // Unlike ContentListAdapter, the titles are compared exactly, with no trimming. A track
        // whose artist is unknown matches on its title alone.
        return entry.title.equals(info.title) && (artist == null || artist.equals(info.artist));
    }

    private static class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView duration;
        ImageView more;
    }
}
