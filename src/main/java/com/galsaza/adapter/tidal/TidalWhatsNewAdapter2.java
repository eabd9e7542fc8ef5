/*
 * Turns a list of sections into a flat list of header rows and item rows, and routes each tap to
 * one of two listeners by the section's type. buildRows writes the rows index, one header and then
 * up to mShowNum items for each non-empty section. getCount, getItem, getItemViewType and getView
 * all read that index. Sections whose mTrackType is "TRACKS", in any letter case, send their taps
 * to SectionActionListener, and all other sections send them to SectionItemListener. The two view
 * types keep header and row layouts from being recycled into each other.
 */
package com.galsaza.adapter.tidal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.model.tidal.TidalWhatsNewMainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of a Tidal artist page in My Music (top tracks, albums, EPs and singles,
 * compilations): each section has a header with its type and a "more" link, then up to mShowNum
 * rows of mCurrList. A track row plays (onPlayClick) and its more button asks for its options
 * (onItemMenuClick with the section's tracks); an album row opens it (onItemClick). The header's
 * more opens the whole list: onListMoreClick for tracks, onMoreClick for the others.
 */
public class TidalWhatsNewAdapter2 extends BaseAdapter {

    /**
     * Hears the taps of non-track sections: an item tap opens that item, and the header's more
     * opens the whole section.
     */
    public interface SectionItemListener {
        void onItemClick(int position, String type);

        void onMoreClick(int position, TidalWhatsNewMainItem item);
    }

    /**
     * Hears the taps of track sections. onItemMenuClick gets the section's full mCurrList, not
     * only the rows shown.
     */
    public interface SectionActionListener {
        void onItemMenuClick(int position, List<TiDalTracksBaseItem> tracks);

        void onListMoreClick(int position, TidalWhatsNewMainItem item);

        void onPlayClick(int position, String type);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    private final Context context;
    /**
     * Starts empty and stays non-null, because setData swaps null for an empty list.
     */
    private List<TidalWhatsNewMainItem> data = new ArrayList<>();
    private SectionItemListener itemListener;
    private SectionActionListener actionListener;
    /** The rows: [section index, position in section] (position -1 for a header). */
    private final List<int[]> rows = new ArrayList<>();

    public TidalWhatsNewAdapter2(Context context) {
        this.context = context;
    }

    public void setData(List<TidalWhatsNewMainItem> data) {
        this.data = data == null ? new ArrayList<TidalWhatsNewMainItem>() : data;
        buildRows();
    }

    public List<TidalWhatsNewMainItem> getData() {
        return data;
    }

    public void setSectionItemListener(SectionItemListener listener) {
        itemListener = listener;
    }

    public void setSectionActionListener(SectionActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The rows are rebuilt before the superclass tells the list view, so the list view never
        // reads a stale count.
        buildRows();
        super.notifyDataSetChanged();
    }

    private void buildRows() {
        rows.clear();
        for (int s = 0; s < data.size(); s++) {
            TidalWhatsNewMainItem section = data.get(s);
            // An empty section gets no header either; skipped sections keep their index in data.
            if (section == null || section.mCurrList == null || section.mCurrList.isEmpty()) {
                continue;
            }
            rows.add(new int[]{s, -1});
            int count = section.mCurrList.size();
            // A negative mShowNum shows the whole list. 10 tracks with mShowNum 5 give header
            // [s,-1] and rows [s,0] to [s,4], six rows in all.
            if (section.mShowNum >= 0) {
                count = Math.min(count, section.mShowNum);
            }
            for (int i = 0; i < count; i++) {
                rows.add(new int[]{s, i});
            }
        }
    }

    private static boolean isTracks(TidalWhatsNewMainItem section) {
        // The constant comes first, so a null mTrackType counts as not tracks instead of throwing.
        return "TRACKS".equalsIgnoreCase(section.mTrackType);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        int[] row = rows.get(position);
        TidalWhatsNewMainItem section = data.get(row[0]);
        // A header returns its section and an item row returns its track, so callers must check
        // which they got.
        return row[1] < 0 ? section : section.mCurrList.get(row[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two types that getItemViewType returns, so the list view keeps a separate
        // recycle pool for each.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[1] < 0 ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int[] row = rows.get(position);
        final TidalWhatsNewMainItem section = data.get(row[0]);
        if (row[1] < 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_qobuz_list_title_row, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.item_qobuz_reveal_header_title)).setText(section.mTrackType);
            TextView more = (TextView) convertView.findViewById(R.id.item_qobuz_reveal_see_all);
            // The label comes from the skin's strings, looked up by key.
            more.setText(SkinUtils.getString("tidal_More"));
            // row[0] is the section's index in data, and that index is what both more callbacks
            // receive.
            more.setOnClickListener(v -> {
                if (isTracks(section)) {
                    if (actionListener != null) {
                        actionListener.onListMoreClick(row[0], section);
                    }
                } else if (itemListener != null) {
                    itemListener.onMoreClick(row[0], section);
                }
            });
            return convertView;
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tidal_track, parent, false);
        }
        TiDalTracksBaseItem item = section.mCurrList.get(row[1]);
        ((TextView) convertView.findViewById(R.id.tidal_track_title)).setText(item.title == null ? "" : item.title);
        ((TextView) convertView.findViewById(R.id.tidal_track_subtitle)).setText(item.artist == null ? "" : item.artist);
        View more = convertView.findViewById(R.id.tidal_track_more);
        // Only track sections show the options button.
        more.setVisibility(isTracks(section) ? View.VISIBLE : View.GONE);
        more.setOnClickListener(v -> {
            if (actionListener != null) {
                // The position is within the section, and the list passed is the section's full
                // mCurrList.
                actionListener.onItemMenuClick(row[1], section.mCurrList);
            }
        });
        convertView.setOnClickListener(v -> {
            if (isTracks(section)) {
                if (actionListener != null) {
                    // Track rows report play with the position in the section and the section's
                    // type.
                    actionListener.onPlayClick(row[1], section.mTrackType);
                }
            } else if (itemListener != null) {
                itemListener.onItemClick(row[1], section.mTrackType);
            }
        });
        return convertView;
    }
}
