/*
 * Shows a list of TiDalTracksBaseItem as grid cells from item_tidal_genres_grid: a title, a second
 * line and a cover loaded through GlideMgtUtil. The content type fixed at construction decides
 * whether the second line prefers the creator, and the limit caps how many cells getCount reports.
 * Data arrives through setItems or its aliases setData and setAlbums, each of which redraws the
 * grid. Any of three listener interfaces can be registered; each is wrapped into one private
 * callback, so only the last one set is called.
 */
package com.galsaza.adapter.tidal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.utils.glide.GlideMgtUtil;
import com.vifa.home.R;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * The grids of Tidal albums and playlists (and the album grids of other sources' detail pages):
 * a cell a TiDalTracksBaseItem with its cover, title and artist (a playlist shows its creator).
 * A detail page's preview passes a limit (4) and shows at most that many; -1 shows all. A tap on
 * a cell tells the click listener its position.
 */
public class GenresGridAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }

    public interface OnAlbumClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final String contentType;
    private final int limit;
    private List<TiDalTracksBaseItem> items = new ArrayList<>();
    private OnItemClick clickListener;
    private boolean refreshing;
    private boolean hasMore;

    private interface OnItemClick {
        void onItemClick(int position);
    }

    public GenresGridAdapter(Context context, String contentType, int limit) {
        this.context = context;
        // A null type is stored as empty, so toLowerCase in getView never sees null, and such a
        // grid shows the artist line.
        this.contentType = contentType == null ? "" : contentType;
        this.limit = limit;
    }

    public void setItems(List<TiDalTracksBaseItem> list) {
        // The list passed in is kept by reference, so getItems and getData return that same list;
        // null becomes a new empty list.
        items = list == null ? new ArrayList<TiDalTracksBaseItem>() : list;
        notifyDataSetChanged();
    }

    public void setData(List<TiDalTracksBaseItem> list) {
        setItems(list);
    }

    public void setAlbums(List<TiDalTracksBaseItem> list) {
        setItems(list);
    }

    public List<TiDalTracksBaseItem> getItems() {
        return items;
    }

    public List<TiDalTracksBaseItem> getData() {
        return items;
    }

    /** The page is reloading (pull to refresh); the grid keeps its cells meanwhile. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /** Whether the page can load more cells at the end of the grid. */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        clickListener = listener == null ? null : listener::onItemClick;
    }

    public void setOnItemClickListener(final OnItemClickListener2 listener) {
        clickListener = listener == null ? null : listener::onItemClick;
    }

    public void setOnItemClickListener(final OnAlbumClickListener listener) {
        clickListener = listener == null ? null : listener::onItemClick;
    }

    @Override
    public int getCount() {
        int size = items == null ? 0 : items.size();
        // Only a positive limit caps the count. With limit 4 and 10 items the grid shows 4; with 2
        // items it shows 2; a limit of 0 or -1 shows every item.
        return limit > 0 ? Math.min(limit, size) : size;
    }

    @Override
    public TiDalTracksBaseItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context != null ? context : parent.getContext())
                    .inflate(R.layout.item_tidal_genres_grid, parent, false);
        }
        ImageView cover = view.findViewById(R.id.tidal_grid_cover);
        TextView title = view.findViewById(R.id.tidal_grid_title);
        TextView subtitle = view.findViewById(R.id.tidal_grid_subtitle);
        TiDalTracksBaseItem item = getItem(position);

        title.setText(TextUtils.isEmpty(item.title) ? item.getName() : item.title);
        title.setTextColor(ThemeColors.sectionColor);
        boolean playlist = contentType.toLowerCase().contains("playlist");
        // When the type contains "playlist" in any case, a non-empty creator is shown, otherwise
        // the artist. The line is hidden when the chosen text is null or empty, for example a
        // playlist with no creator and no artist.
        String second = playlist && !TextUtils.isEmpty(item.creator) ? item.creator : item.artist;
        subtitle.setText(second == null ? "" : second);
        subtitle.setVisibility(TextUtils.isEmpty(second) ? View.GONE : View.VISIBLE);
        GlideMgtUtil.loadStringRes(view.getContext(), cover, item.albumArtURI, GlideMgtUtil.defConfig, null);

        // The handler is set on every bind, so a recycled view reports its current position rather
        // than the one it was first built for.
        view.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        });
        return view;
    }
}
