/*
 * Flattens either sectioned what's-new data or a plain item list into one list of rows and binds
 * each row to a picture and a name. The notifyDataSetChanged override rebuilds the rows index
 * before the list view is told to redraw, and both data setters go through it. getCount, getItem
 * and getView then resolve each position through that index. When both sources are set the
 * sections win and the plain list is not shown.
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
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TidalWhatsNewMainItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture-and-name rows of the Tidal lists (what's new, genres, moods/playlists). Given sections
 * (setData), it shows every section's features in order and reports a tap as the position within
 * its section and the section's type; given a plain list (setItems), it shows that list and taps
 * are the list view's own item clicks.
 */
public class TidalWhatsNewAdapter extends BaseAdapter {

    /** A feature was tapped: its position within its section and the section's type. */
    public interface ItemClickListener {
        void onItemClick(int position, String type);
    }

    private final Context context;
    /**
     * Sections take precedence: while data is non-null, items adds no rows.
     */
    private List<TidalWhatsNewMainItem> data;
    private List<TiDalMainBaseItem> items;
    private ItemClickListener listener;

    /** The rows: [section index, position in section] (position -1 for a plain list row). */
    private final List<int[]> rows = new ArrayList<>();

    public TidalWhatsNewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TidalWhatsNewMainItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<TidalWhatsNewMainItem> getData() {
        return data;
    }

    public void setItems(List<TiDalMainBaseItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        rows.clear();
        if (data != null) {
            for (int s = 0; s < data.size(); s++) {
                TidalWhatsNewMainItem section = data.get(s);
                // Null sections and sections without features add no rows but keep their index, so
                // later sections still map to their own place in data.
                if (section == null || section.mFeatureList == null) {
                    continue;
                }
                int count = section.mFeatureList.size();
                // A negative mShowNum shows every feature and 0 hides the section. A section of 8
                // features with mShowNum 4 adds rows [s,0] to [s,3].
                if (section.mShowNum >= 0) {
                    count = Math.min(count, section.mShowNum);
                }
                for (int i = 0; i < count; i++) {
                    rows.add(new int[]{s, i});
                }
            }
        } else if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                rows.add(new int[]{-1, i});
            }
        }
        // Called last so the list view counts the rebuilt rows.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        int[] row = rows.get(position);
        // A negative section index marks a plain-list row.
        return row[0] < 0 ? items.get(row[1]) : data.get(row[0]).mFeatureList.get(row[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tidal_main, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.tidal_item_image);
        TextView name = (TextView) convertView.findViewById(R.id.tidal_item_name);

        final int[] row = rows.get(position);
        TiDalMainBaseItem item = (TiDalMainBaseItem) getItem(position);
        name.setText(item == null || item.name == null ? "" : item.name);
        // The same drawable stands in while the image loads and after a failed load.
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setPlaceHolderResId(R.drawable.sourcemanage_tidalhome_017)
                .setErrorResId(R.drawable.sourcemanage_tidalhome_017)
                .build();
        GlideMgtUtil.loadStringRes(context, image, item == null ? "" : item.imgUrl, config, null);

        // Only section rows get this listener. It reports the position within the section, not the
        // list position, together with that section's mTrackType.
        if (row[0] >= 0) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // With two sections showing 4 and 6 rows, list position 5 is row [1,1], so
                        // the listener gets position 1 and section 1's type.
                        listener.onItemClick(row[1], data.get(row[0]).mTrackType);
                    }
                }
            });
        }
        return convertView;
    }
}
