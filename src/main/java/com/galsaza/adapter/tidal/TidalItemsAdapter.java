/*
 * Holds one list of Tidal items and binds each into an item_tidal_track row with title, artist and
 * a GlideMgtUtil cover. Subclasses override rowClick and moreClick to supply the listeners for a
 * row and its more button, which getView asks for on every bind. setItems does not call
 * notifyDataSetChanged, so the list redraws only when the caller asks it to.
 */
package com.galsaza.adapter.tidal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.model.tidal.TiDalTracksBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the Tidal track, album, artist and playlist adapters: one list of Tidal items, rows of
 * cover, title, artist and a more button (hidden in alarm mode). Subclasses say what a tap and the
 * more button report.
 */
public abstract class TidalItemsAdapter extends BaseAdapter {

    protected final Context context;
    protected List<TiDalTracksBaseItem> items = new ArrayList<>();
    protected boolean alarmMode = false;

    protected TidalItemsAdapter(Context context) {
        this.context = context;
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    public List<TiDalTracksBaseItem> getItems() {
        return items;
    }

    public void setItems(List<TiDalTracksBaseItem> list) {
        // A null list becomes a new empty one, so getCount and getView need no null check.
        items = list == null ? new ArrayList<TiDalTracksBaseItem>() : list;
    }

    public List<TiDalTracksBaseItem> getData() {
        return items;
    }

    public void setData(List<TiDalTracksBaseItem> list) {
        setItems(list);
    }

    /** A row was tapped; by default the list view's own item click handles it. */
    protected View.OnClickListener rowClick(int position) {
        return null;
    }

    /** The more button of a row, or null for none. */
    protected View.OnClickListener moreClick(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tidal_track, parent, false);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.tidal_track_cover);
        TextView title = (TextView) convertView.findViewById(R.id.tidal_track_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.tidal_track_subtitle);
        View more = convertView.findViewById(R.id.tidal_track_more);

        TiDalTracksBaseItem item = items.get(position);
        title.setText(item.title == null ? "" : item.title);
        subtitle.setText(item.artist == null ? "" : item.artist);
        // The config starts from the shared default and uses one Tidal drawable for both
        // placeholder and error, so a missing or failing cover still shows that drawable.
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setPlaceHolderResId(R.drawable.sourcemanage_tidalhome_017)
                .setErrorResId(R.drawable.sourcemanage_tidalhome_017)
                .build();
        GlideMgtUtil.loadStringRes(parent.getContext(), cover, item.albumArtURI, config, null);

        View.OnClickListener row = rowClick(position);
        convertView.setOnClickListener(row);
        // A recycled view may still be clickable from an earlier bind, so clickability is reset to
        // match. A clickable row would take the tap away from the list view's own item click.
        convertView.setClickable(row != null);
        // In alarm mode, and for items flagged bCreateNewPlaylist, moreClick is not called and the
        // button is hidden. Otherwise the button shows only when the subclass returns a listener.
        View.OnClickListener moreListener = alarmMode || item.bCreateNewPlaylist ? null : moreClick(position);
        more.setVisibility(moreListener == null ? View.GONE : View.VISIBLE);
        more.setOnClickListener(moreListener);
        return convertView;
    }
}
