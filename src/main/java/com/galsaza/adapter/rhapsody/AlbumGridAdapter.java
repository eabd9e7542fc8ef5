package com.galsaza.adapter.rhapsody;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.model.rhapsody.Album;

import java.util.List;

/**
 * The album cells of the Napster (Rhapsody) grids: the album's cover (from its images or the
 * Napster image server), its name and its artist. Pages choose which texts show (setShowTitle /
 * setShowAlbumName for the name, setShowArtist / setShowArtistName / setShowSubtitle for the
 * artist) and can cap the cells (setMaxCount, the artist page shows two). Mode 2 (a post's
 * albums) and grid mode show name and artist together. Taps are the grid's own item clicks.
 */
public class AlbumGridAdapter extends BaseAdapter {

    private final Fragment fragment;
    private List<Album> albums;
    private int maxCount = -1;
    private boolean showTitle = true;
    private boolean showSubtitle = true;
    private boolean editMode = false;

    public AlbumGridAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setShowTitle(boolean show) {
        showTitle = show;
    }

    public void setShowAlbumName(boolean show) {
        setShowTitle(show);
    }

    public void setShowSubtitle(boolean show) {
        showSubtitle = show;
    }

    public void setShowArtist(boolean show) {
        setShowSubtitle(show);
    }

    public void setShowArtistName(boolean show) {
        setShowSubtitle(show);
    }

    /** Grid mode shows both lines under the cover. */
    public void setGridMode(boolean gridMode) {
        if (gridMode) {
            showTitle = true;
            showSubtitle = true;
        }
    }

    /** Mode 2 (albums of a post) shows both lines under the cover. */
    public void setMode(int mode) {
        setGridMode(mode == 2);
    }

    /** While editing, the cells are dimmed and not clickable. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        int size = albums == null ? 0 : albums.size();
        return maxCount >= 0 ? Math.min(size, maxCount) : size;
    }

    @Override
    public Object getItem(int position) {
        return albums == null ? null : albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return !editMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rhapsody_album_grid, parent, false);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.rhapsody_album_cover);
        TextView title = (TextView) convertView.findViewById(R.id.rhapsody_album_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.rhapsody_album_subtitle);

        Album album = albums.get(position);
        title.setText(album.name == null ? "" : album.name);
        title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        subtitle.setText(album.artist != null && album.artist.name != null ? album.artist.name : "");
        subtitle.setVisibility(showSubtitle ? View.VISIBLE : View.GONE);
        convertView.setAlpha(editMode ? 0.5f : 1f);

        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setPlaceHolderResId(R.drawable.defaultrahpsodyartwork_002)
                .setErrorResId(R.drawable.defaultrahpsodyartwork_002)
                .build();
        GlideMgtUtil.loadStringRes(parent.getContext(), cover, coverUrl(album), config, null);
        return convertView;
    }

    /** The album's own picture, else the Napster image server's cover for its id. */
    static String coverUrl(Album album) {
        if (album.images != null && !album.images.best().isEmpty()) {
            return album.images.best();
        }
        return album.id == null ? "" : String.format("https://api.napster.com/imageserver/v2/albums/%s/images/300x300.png", album.id);
    }
}
