/*
 * Shows up to maxCount service tracks, each with a cover loaded asynchronously through
 * GlideMgtUtil. The title takes the slider colour when isPlaying finds that the current device's
 * album info has the same title and artist. A tap on a row passes its position to the track
 * listener. The more button passes that position and the whole track list to the tracks listener.
 * The page sets the items and the mode, then refreshes the list itself, because none of the
 * setters calls notifyDataSetChanged.
 */
package com.galsaza.adapter.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;

import java.util.List;

import config.ThemeColors;

/**
 * Track rows of a service page's "Tracks" section: cover, title and artist, and a more button
 * that hands the tracks to the page's options menu. At most maxCount rows show (all when
 * maxCount is not positive); the track now playing on the current speaker is highlighted. In
 * alarm mode the more button is hidden, since a track is only picked there.
 */
public class ContentListAdapter extends BaseAdapter {

    /** A row was tapped. */
    public interface OnTrackClickListener {
        void onTrackClick(int index);
    }

    /** The more button of a row was tapped: the tracks of the list, and that row's position. */
    public interface OnTracksLoadedListener {
        void onTracksLoaded(int position, List<TiDalTracksBaseItem> tracks);
    }

    private final Context context;
    /**
     * Fixed at construction: for example, maxCount 5 with 12 tracks shows 5 rows, while 0 or a
     * negative value shows all 12.
     */
    private final int maxCount;
    /**
     * Kept by reference and may be null, in which case getCount reports no rows.
     */
    private List<TiDalTracksBaseItem> items;
    private boolean alarmMode = false;
    private OnTrackClickListener trackClickListener;
    private OnTracksLoadedListener tracksLoadedListener;

    public ContentListAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    public void setItems(List<TiDalTracksBaseItem> items) {
        this.items = items;
    }

    public void setTracks(List<TiDalTracksBaseItem> tracks) {
        // Same as setItems, kept under a second name for callers that use it.
        setItems(tracks);
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    public void setOnTrackClickListener(OnTrackClickListener listener) {
        this.trackClickListener = listener;
    }

    public void setOnTracksLoadedListener(OnTracksLoadedListener listener) {
        this.tracksLoadedListener = listener;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        // The more button passes the full list, not only the capped rows, so a listener may reach
        // tracks beyond maxCount.
        return maxCount > 0 ? Math.min(maxCount, items.size()) : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Views are looked up once per inflated row and kept in the tag, so a recycled row
            // only rebinds text, colours, listeners and cover.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_content_list, null);
            vh.cover = (ImageView) convertView.findViewById(R.id.content_list_cover);
            vh.title = (TextView) convertView.findViewById(R.id.content_list_title);
            vh.subtitle = (TextView) convertView.findViewById(R.id.content_list_subtitle);
            vh.more = (ImageView) convertView.findViewById(R.id.content_list_more);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        TiDalTracksBaseItem item = items.get(position);
        vh.title.setText(item.title);
        vh.subtitle.setText(item.artist);
        // isPlaying reads the application's current device on every bind, so a change of playing
        // track shows only when the list is redrawn.
        vh.title.setTextColor(isPlaying(item) ? ThemeColors.sliderColor : ThemeColors.sectionColor);
        vh.subtitle.setTextColor(ThemeColors.secondaryTextColor);
        convertView.setBackgroundColor(ThemeColors.contentBackgroundColor);

        // Visibility is set on every bind, so a row recycled after the alarm mode changed still
        // shows the right state.
        vh.more.setVisibility(alarmMode ? View.GONE : View.VISIBLE);
        vh.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tracksLoadedListener != null) {
                    tracksLoadedListener.onTracksLoaded(position, items);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (trackClickListener != null) {
                    trackClickListener.onTrackClick(position);
                }
            }
        });

        // The cover is bound to the row's position: a recycled row that moved on keeps the
        // later load from painting it.
        final ImageView cover = vh.cover;
        cover.setTag(R.id.content_list_cover, position);
        // The default cover is set before the load starts, so a recycled row never shows the
        // previous track's artwork while the new one loads.
        cover.setImageResource(R.drawable.shared_default_cover);
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false).setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build();
        GlideMgtUtil.loadBitmap(context.getApplicationContext(), item.albumArtURI, config, new BitmapLoadingListener() {
            @Override
            public void onError() {
                // If the tag no longer holds this position, the row has been rebound since the
                // load began, and the result is dropped.
                if (Integer.valueOf(position).equals(cover.getTag(R.id.content_list_cover))) {
                    cover.setImageResource(R.drawable.shared_default_cover);
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                if (Integer.valueOf(position).equals(cover.getTag(R.id.content_list_cover))) {
                    cover.setImageBitmap(bitmap);
                }
            }
        });
        return convertView;
    }

    /** The current speaker plays this track: same title and artist. */
    private static boolean isPlaying(AlbumInfo item) {
        // With no application instance, device, extended info or playing album, nothing counts as
        // playing.
        DeviceItem device = WAApplication.instance != null ? WAApplication.instance.currentDevice : null;
        if (device == null || device.devInfoExt == null || device.devInfoExt.getAlbumInfo() == null) {
            return false;
        }
        AlbumInfo playing = device.devInfoExt.getAlbumInfo();
        // Titles must both be non-null and equal after trimming; for example " Song " matches
        // "Song". A null artist on either side skips the artist check, so only the title has to
        // match then.
        return playing.title != null && item.title != null && playing.title.trim().equals(item.title.trim())
                && (playing.artist == null || item.artist == null || playing.artist.trim().equals(item.artist.trim()));
    }

    static class ViewHolder {
        ImageView cover;
        TextView title;
        TextView subtitle;
        ImageView more;
    }
}
