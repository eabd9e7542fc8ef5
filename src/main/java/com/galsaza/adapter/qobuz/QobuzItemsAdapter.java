/*
 * Holds one shared list of QobuzBaseItem and binds each entry to a list row or a grid cell, chosen
 * by isGrid, with cover, title, subtitle and a Hi-Res mark. Titles and subtitles come from the
 * static titleOf and subtitleOf, which other adapters also call. Taps go to the onRowClick and
 * onMoreClick hooks, which do nothing here; subclasses override them to pass positions to their
 * own listeners. setItems and setData are the same entry point, as are getItems and getData.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.playlist.PlaylistDetailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the Qobuz list and grid adapters: one list of Qobuz items (under the names the pages
 * use), rows of cover, title, subtitle (artist, owner or performer), Hi-Res mark and more button.
 * Subclasses choose list rows or grid cells and say what a tap and the more button report.
 */
public abstract class QobuzItemsAdapter extends BaseAdapter {

    protected final Context context;
    protected final Fragment fragment;
    protected List<QobuzBaseItem> items = new ArrayList<>();

    protected QobuzItemsAdapter(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /** Grid cells (covers in columns) rather than list rows. */
    protected boolean isGrid() {
        return false;
    }

    /** A row was tapped. */
    protected void onRowClick(int position) {
    }

    /** The row's more button was tapped; subclasses without one return false. */
    protected boolean onMoreClick(int position) {
        return false;
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<? extends QobuzBaseItem> list) {
        // The given list is stored as it is, not copied, so later changes to it show after
        // notifyDataSetChanged. Null becomes an empty list.
        items = list == null ? new ArrayList<QobuzBaseItem>() : (List<QobuzBaseItem>) list;
    }

    public List<QobuzBaseItem> getItems() {
        return items;
    }

    public void setData(List<? extends QobuzBaseItem> list) {
        setItems(list);
    }

    public List<QobuzBaseItem> getData() {
        return items;
    }

    @Override
    public int getCount() {
        // Still treats a null list as empty, because subclasses can assign the protected field
        // directly.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with the parent's context. A recycled view keeps the layout of its first
            // inflation, so isGrid must give the same answer for the whole life of an adapter.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    isGrid() ? R.layout.item_qobuz_gallery : R.layout.item_qobuz_normal, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_qobuz_icon);
        TextView pos = (TextView) convertView.findViewById(R.id.item_qobuz_pos);
        TextView title = (TextView) convertView.findViewById(R.id.item_qobuz_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.item_qobuz_subtitle);
        View hiRes = convertView.findViewById(R.id.item_qobuz_hi_res);
        View more = convertView.findViewById(R.id.item_qobuz_more);

        QobuzBaseItem item = items.get(position);
        bindRow(item, title, subtitle);
        if (pos != null) {
            // The position label is hidden on every bind of these rows.
            pos.setVisibility(View.GONE);
        }
        if (hiRes != null) {
            hiRes.setVisibility(item != null && item.hires ? View.VISIBLE : View.GONE);
        }
        if (icon != null) {
            // The same drawable serves as both placeholder and error image. A null item loads an
            // empty string.
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setPlaceHolderResId(R.drawable.global_images)
                    .setErrorResId(R.drawable.global_images)
                    .build();
            GlideMgtUtil.loadStringRes(parent.getContext(), icon, item == null ? "" : item.getImageUrl(), config, null);
        }
        // a list that takes its own item clicks gets the taps (a row's listener would keep them)
        if (!(parent instanceof AdapterView) || ((AdapterView<?>) parent).getOnItemClickListener() == null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClick(position);
                }
            });
        }
        // The more listener is attached again on each bind, so a recycled view reports its current
        // position.
        if (more != null) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreClick(position);
                }
            });
        }
        return convertView;
    }

    /** Title and second line of one item. */
    protected void bindRow(QobuzBaseItem item, TextView title, TextView subtitle) {
        title.setText(titleOf(item));
        String sub = subtitleOf(item);
        subtitle.setText(sub);
        // An empty subtitle is hidden, so rows without an artist or owner show only the title.
        subtitle.setVisibility(sub.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public static String titleOf(QobuzBaseItem item) {
        if (item == null) {
            return "";
        }
        // Every item that is not a SimilarArtistItem must be an AlbumInfo. For example, an album
        // with title "" and name "Blue" gives "Blue", while a SimilarArtistItem always uses its
        // name.
        String t = item instanceof SimilarArtistItem || ((AlbumInfo) item).title == null
                || ((AlbumInfo) item).title.isEmpty() ? item.name : ((AlbumInfo) item).title;
        return t == null ? "" : t;
    }

    public static String subtitleOf(QobuzBaseItem item) {
        String s = null;
        // The first matching type wins, so the order of these checks decides which field is used.
        // Any other non-null item must be an AlbumInfo and gives its artist. A null item or a null
        // field gives an empty string.
        if (item instanceof QobuzNewReleasesItem) {
            s = ((QobuzNewReleasesItem) item).artist_name;
        } else if (item instanceof PlaylistDetailItem) {
            s = ((PlaylistDetailItem) item).album_artist_name;
        } else if (item instanceof QobuzPlaylistItem) {
            s = ((QobuzPlaylistItem) item).owner_name;
        } else if (item != null) {
            s = ((AlbumInfo) item).artist;
        }
        return s == null ? "" : s;
    }
}
