/*
 * Binds tracks into recycled rows. getView inflates a row once and keeps its views in a Holder
 * stored as the row's tag. On each bind it resets the cover to the placeholder, fills in the text,
 * and wires the more button and the row to the options and play listeners with the row's position
 * and the list it was bound from. A cover is fetched through GlideMgtUtil only while
 * BaseListAdapter reports the list is not scrolling, so rows bound mid-fling keep the placeholder
 * until the screen rebinds them.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Track rows of the favourites, USB and folder pages: the cover, the title over the artist, and a
 * more button that opens the track's options. Tapping a row plays from it. The track playing on
 * the current speaker is shown in the highlight colour.
 */
public class AlbumInfoAdapter extends BaseListAdapter {

    /** How a row is laid out; the pages use the track layout (cover, title, artist). */
    public enum ViewDisplayType {
        TYPE_THIRD
    }

    /** Whether the rows show their more (options) button. */
    public enum ViewMoreType {
        TYPE_VISIBLE, TYPE_INVISIBLE
    }

    /**
     * The listener gets the row's position and the list the row was bound from, so
     * tracks.get(position) is the tapped row's track.
     */
    public interface ItemOptionsListener {
        void onItemOptions(int position, List<AlbumInfo> tracks);
    }

    public interface ItemPlayListener {
        void onItemPlay(int position, List<AlbumInfo> tracks);
    }

    private final Context context;
    /**
     * Never null, because setData swaps null for an empty list; getCount and getView rely on that.
     */
    private List<AlbumInfo> albums = new ArrayList<>();
    private ViewDisplayType displayType = ViewDisplayType.TYPE_THIRD;
    private ViewMoreType viewMoreType = ViewMoreType.TYPE_VISIBLE;
    private ItemOptionsListener optionsListener;
    private ItemPlayListener playListener;

    public AlbumInfoAdapter(Context context) {
        this.context = context;
    }

    public List<AlbumInfo> getData() {
        return albums;
    }

    public void setData(List<AlbumInfo> list) {
        // The caller's list is kept as given. Nothing is redrawn here, so call refreshItems
        // afterwards.
        albums = list != null ? list : new ArrayList<AlbumInfo>();
    }

    /**
     * Same list as getData, under the name some pages use.
     */
    public List<AlbumInfo> getAlbumList() {
        return getData();
    }

    public void setAlbumList(List<AlbumInfo> list) {
        setData(list);
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void setDisplayType(ViewDisplayType type) {
        displayType = type;
    }

    public void setViewMoreType(ViewMoreType type) {
        viewMoreType = type;
    }

    public void setItemOptionsListener(ItemOptionsListener listener) {
        optionsListener = listener;
    }

    public void setOnItemOptionsListener(ItemOptionsListener listener) {
        setItemOptionsListener(listener);
    }

    public void setItemPlayListener(ItemPlayListener listener) {
        playListener = listener;
    }

    public void setOnItemPlayListener(ItemPlayListener listener) {
        setItemPlayListener(listener);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null outside 0..size-1 instead of throwing; with 5 tracks, position 5 gives
        // null.
        return position >= 0 && position < albums.size() ? albums.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getDefaultIcon() {
        // Overrides the base placeholder with a second drawable when FeatureFlags.muzoStyle is on.
        return config.FeatureFlags.muzoStyle ? R.drawable.sourcemanage_mymusic_track_an_muzo2 : R.drawable.sourcemanage_mymusic_track_an;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled row already carries its Holder, so findViewById runs only when a row is first
        // inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_local_music_folder_detail, parent, false);
            holder = new Holder();
            holder.catalog = convertView.findViewById(R.id.tv_catalog);
            holder.icon = convertView.findViewById(R.id.vicon);
            holder.roundIcon = convertView.findViewById(R.id.vicon1);
            holder.title = convertView.findViewById(R.id.vtitle);
            holder.artist = convertView.findViewById(R.id.vsongs);
            holder.more = convertView.findViewById(R.id.vmore);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The rows pass the list they were bound with, so a later setData does not shift them.
        final List<AlbumInfo> tracks = albums;
        // The ListView asks only for positions 0..getCount()-1, so position is within tracks here.
        AlbumInfo info = tracks.get(position);

        // holder.catalog is null when the layout has no tv_catalog, since findViewById returns
        // null for a missing id.
        if (holder.catalog != null) {
            holder.catalog.setVisibility(View.GONE);
        }
        // Every bind resets the icons, so a recycled row never keeps the previous track's cover
        // when no new cover is loaded.
        holder.roundIcon.setVisibility(View.INVISIBLE);
        holder.icon.setVisibility(View.VISIBLE);
        holder.icon.setImageResource(getDefaultIcon());
        holder.title.setText(info.title);
        holder.artist.setText(info.artist);
        // The colour is set in both cases because a recycled row may still hold the highlight from
        // another track.
        holder.title.setTextColor(isPlaying(info) ? config.ThemeColors.highlightColor : config.ThemeColors.normalColor);

        holder.more.setImageResource(R.drawable.select_lpms_item_more);
        // INVISIBLE keeps the button's space, so the text column stays the same width whether or
        // not the button shows.
        holder.more.setVisibility(viewMoreType == ViewMoreType.TYPE_INVISIBLE ? View.INVISIBLE : View.VISIBLE);
        // The listener field is read at tap time, so a listener set after binding still receives
        // the tap.
        holder.more.setOnClickListener(v -> {
            if (optionsListener != null) {
                optionsListener.onItemOptions(position, tracks);
            }
        });
        convertView.setOnClickListener(v -> {
            if (playListener != null) {
                playListener.onItemPlay(position, tracks);
            }
        });

        // While scrolling, or with no cover URI, the row keeps the placeholder set above.
        if (!isScrolling() && !TextUtils.isEmpty(info.albumArtURI)) {
            // The image is decoded at a square size of the width_80 dimension.
            int size = context.getResources().getDimensionPixelSize(R.dimen.width_80);
            ImageLoadConfig imageConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setAsBitmap(true)
                    .setPlaceHolderResId(getDefaultIcon())
                    .setErrorResId(getDefaultIcon())
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .setSize(new ImageLoadConfig.OverrideSize(size, size))
                    .build();
            GlideMgtUtil.loadStringRes(context, holder.icon, info.albumArtURI, imageConfig, null);
        }
        return convertView;
    }

    private static boolean isPlaying(AlbumInfo info) {
        // With no application instance, no current device or no album info, no row is highlighted.
        DeviceItem device = WAApplication.instance == null ? null : WAApplication.instance.currentDevice;
        if (device == null || device.devInfoExt == null || device.devInfoExt.albumInfo == null) {
            return false;
        }
        AlbumInfo current = device.devInfoExt.albumInfo;
        // A row is highlighted only when title, album and artist all match. TextUtils.equals
        // treats two nulls as equal, so missing fields on both sides count as a match.
        return TextUtils.equals(current.title, info.title) && TextUtils.equals(current.album, info.album)
                && TextUtils.equals(current.artist, info.artist);
    }

    private static class Holder {
        View catalog;
        ImageView icon;
        ImageView roundIcon;
        TextView title;
        TextView artist;
        ImageView more;
    }
}
