package com.galsaza.adapter.rhapsody;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the Napster (Rhapsody) list and grid adapters: one list of items, an optional cap on
 * the rows, and rows of picture, title and subtitle (grid cells or list rows). Subclasses give the
 * texts and picture of an item; taps are the list's own item clicks unless a subclass reports
 * them through the more button.
 */
public abstract class RhapsodyRowsAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();
    protected int maxCount = -1;

    protected abstract String titleOf(T item);

    protected abstract String subtitleOf(T item);

    protected String imageOf(T item) {
        return "";
    }

    protected boolean isGrid() {
        return false;
    }

    /** The more button of a row, or null for none. */
    protected View.OnClickListener moreClick(int position) {
        return null;
    }

    public void setItems(List<T> list) {
        items = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = items == null ? 0 : items.size();
        return maxCount >= 0 ? Math.min(size, maxCount) : size;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    isGrid() ? R.layout.item_rhapsody_album_grid : R.layout.item_rhapsody_row, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.rhapsody_album_cover);
        TextView title = (TextView) convertView.findViewById(R.id.rhapsody_album_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.rhapsody_album_subtitle);
        View more = convertView.findViewById(R.id.rhapsody_track_more);

        T item = items.get(position);
        String t = titleOf(item);
        String s = subtitleOf(item);
        title.setText(t == null ? "" : t);
        subtitle.setText(s == null ? "" : s);
        subtitle.setVisibility(s == null || s.isEmpty() ? View.GONE : View.VISIBLE);
        if (image != null) {
            String url = imageOf(item);
            image.setVisibility(url == null ? View.GONE : View.VISIBLE);
            if (url != null) {
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setPlaceHolderResId(R.drawable.defaultrahpsodyartwork_002)
                        .setErrorResId(R.drawable.defaultrahpsodyartwork_002)
                        .build();
                GlideMgtUtil.loadStringRes(parent.getContext(), image, url, config, null);
            }
        }
        if (more != null) {
            View.OnClickListener l = moreClick(position);
            more.setVisibility(l == null ? View.GONE : View.VISIBLE);
            more.setOnClickListener(l);
        }
        return convertView;
    }

    /** The Napster image server's picture of an artist, album, playlist or station. */
    static String napsterImage(String kind, String id) {
        return id == null ? "" : String.format("https://api.napster.com/imageserver/v2/%s/%s/images/300x300.jpg", kind, id);
    }
}
