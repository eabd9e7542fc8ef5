/*
 * Binds an artist's phone songs to reusable rows held in a Holder and fetches covers through
 * GlideMgtUtil. setAlbums does not redraw, so the caller notifies. resetPosition sets the first
 * row that may fetch a cover on bind, and the inherited scrolling state stops fetches while the
 * list moves. Each bind resets the row to the placeholder cover first, so a row whose cover is not
 * fetched shows the placeholder rather than the former song's cover.
 */
package com.galsaza.adapter.localmusic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.model.AlbumInfo;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;

import org.wireme.mediaserver.MediaServerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of an artist on the phone: the cover, the song's title over its artist, and a more
 * button. A row tap reports the row with the bound list to the ItemOptionListener (the page plays
 * it), the more button to the ItemClickListener (the page shows its options). Covers load on bind
 * from the position set by resetPosition on, and not while the list is busy (scrolling); the page
 * loads the covers of the rows that come into view.
 */
public class AlbumListAdapter extends BaseListAdapter {

    public interface ItemClickListener {
        void onItemClick(int position, List<AlbumInfo> albumInfos);
    }

    public interface ItemOptionListener {
        void onItemOption(int position, List<AlbumInfo> albumInfos);
    }

    private final Context context;
    private List<AlbumInfo> albums = new ArrayList<>();
    private ItemClickListener clickListener;
    private ItemOptionListener optionListener;
    /**
     * Rows above this position keep the placeholder on bind; 0 lets every row fetch.
     */
    private int startPosition;

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    public List<AlbumInfo> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumInfo> list) {
        // Kept by reference. Null becomes an empty list, so getCount and getView need no null
        // check.
        albums = list != null ? list : new ArrayList<AlbumInfo>();
    }

    /** Covers load on bind from this position on. */
    public void resetPosition(int position) {
        // Negative values clamp to 0. For example, resetPosition(12) leaves rows 0 to 11 on the
        // placeholder until they are rebound after a later reset.
        startPosition = Math.max(0, position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public void setItemOptionListener(ItemOptionListener listener) {
        optionListener = listener;
    }

    public int getPlaceholderResId() {
        return R.drawable.sourcemanage_mymusic_album_an;
    }

    @Override
    public int getDefaultIcon() {
        return getPlaceholderResId();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < albums.size() ? albums.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_local_music_folder_detail, parent, false);
            holder = new Holder();
            holder.catalog = convertView.findViewById(R.id.tv_catalog);
            holder.icon = convertView.findViewById(R.id.vicon);
            holder.roundIcon = convertView.findViewById(R.id.vicon1);
            holder.title = convertView.findViewById(R.id.vtitle);
            holder.subtitle = convertView.findViewById(R.id.vsongs);
            holder.more = convertView.findViewById(R.id.vmore);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Captured at bind, so both taps report the list this row was drawn from, even if
        // setAlbums swaps it before the tap.
        final List<AlbumInfo> list = albums;
        AlbumInfo info = list.get(position);

        if (holder.catalog != null) {
            // This adapter does not use the layout's section letter, so it is hidden on every
            // bind.
            holder.catalog.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the round icon's space in the layout while only the square cover shows.
        holder.roundIcon.setVisibility(View.INVISIBLE);
        holder.icon.setVisibility(View.VISIBLE);
        // Reset before any fetch, so a reused row shows the placeholder at once.
        holder.icon.setImageResource(getPlaceholderResId());
        holder.title.setText(info.title);
        holder.title.setTextColor(config.ThemeColors.normalColor);
        holder.subtitle.setText(info.artist);
        holder.more.setImageResource(R.drawable.select_lpms_item_more);
        holder.more.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(position, list);
            }
        });
        convertView.setOnClickListener(v -> {
            if (optionListener != null) {
                optionListener.onItemOption(position, list);
            }
        });

        String url = TextUtils.isEmpty(info.albumArtURI) ? "" : info.albumArtURI.replaceAll("http://##:" + MediaServerConfig.serverAddress, "");
        // A fetch needs all three conditions: not scrolling, a row at or after startPosition, and
        // a url. For example, with startPosition 5, row 3 keeps the placeholder even when the list
        // is idle.
        if (!isScrolling() && position >= startPosition && !TextUtils.isEmpty(url)) {
            // The same pixel size is used for width and height, so the cover is requested square
            // at width_80. The album icon serves as both placeholder and error image, and the
            // source image is cached on disk.
            int size = context.getResources().getDimensionPixelSize(R.dimen.width_80);
            ImageLoadConfig imageConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setAsBitmap(true)
                    .setPlaceHolderResId(getPlaceholderResId())
                    .setErrorResId(getPlaceholderResId())
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .setSize(new ImageLoadConfig.OverrideSize(size, size))
                    .build();
            GlideMgtUtil.loadStringRes(context, holder.icon, url, imageConfig, null);
        }
        return convertView;
    }

    private static class Holder {
        View catalog;
        ImageView icon;
        ImageView roundIcon;
        TextView title;
        TextView subtitle;
        ImageView more;
    }
}
