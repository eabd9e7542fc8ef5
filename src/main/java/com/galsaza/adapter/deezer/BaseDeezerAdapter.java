package com.galsaza.adapter.deezer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.model.deezer.DeezerEntry;

import java.util.List;

/**
 * Base of the Deezer entry adapters (albums, artists, playlists, mixes, genres, users, search
 * results): one list of DeezerEntry under the several names the pages use, an optional cap on
 * the rows shown, and one row layout of cover, title, subtitle and more button. A tap goes to
 * the page's click listener when it set one (else to the AdapterView's own item click), the more
 * button and a long press to the long-click listener.
 */
public abstract class BaseDeezerAdapter extends AdapterListeners {

    /** The click listener under the name the search result page uses. */
    public interface ItemListener<T> extends ItemClickListener<T> {
    }

    protected final Fragment fragment;
    protected List<DeezerEntry> entries;
    private int maxCount = -1;
    private boolean selectable = false;
    private int selectedPosition = -1;

    protected BaseDeezerAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The row layout: it holds deezer_entry_cover, _title, _subtitle, _more and _check. */
    protected abstract int getLayoutId();

    /** The second line of the row. */
    protected abstract String subtitleOf(DeezerEntry entry);

    public void setEntries(List<DeezerEntry> list) {
        entries = list;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public List<DeezerEntry> getEntries() {
        return entries;
    }

    public void setData(List<DeezerEntry> list) {
        setEntries(list);
    }

    public List<DeezerEntry> getData() {
        return entries;
    }

    public void setItems(List<DeezerEntry> list) {
        setEntries(list);
    }

    public List<DeezerEntry> getItems() {
        return entries;
    }

    public List<DeezerEntry> getDataList() {
        return entries;
    }

    public void setItemListener(ItemListener listener) {
        setOnItemClickListener(listener);
    }

    /** At most this many rows are shown; a negative count shows them all. */
    public void setMaxCount(int count) {
        maxCount = count;
        notifyDataSetChanged();
    }

    public void setMaxItemCount(int count) {
        setMaxCount(count);
    }

    public void setDisplayLimit(int count) {
        setMaxCount(count);
    }

    /** In picking mode a tap marks its row as the chosen one. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = entries == null ? 0 : entries.size();
        return maxCount >= 0 ? Math.min(size, maxCount) : size;
    }

    @Override
    public Object getItem(int position) {
        return entries == null ? null : entries.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        ImageView cover = (ImageView) convertView.findViewById(R.id.deezer_entry_cover);
        TextView title = (TextView) convertView.findViewById(R.id.deezer_entry_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.deezer_entry_subtitle);
        View more = convertView.findViewById(R.id.deezer_entry_more);
        View check = convertView.findViewById(R.id.deezer_entry_check);

        DeezerEntry entry = entries.get(position);
        title.setText(entry.title == null ? "" : entry.title);
        String sub = subtitleOf(entry);
        subtitle.setText(sub == null ? "" : sub);
        subtitle.setVisibility(sub == null || sub.isEmpty() ? View.GONE : View.VISIBLE);

        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setPlaceHolderResId(R.drawable.defaultrahpsodyartwork_deezer_002)
                .setErrorResId(R.drawable.defaultrahpsodyartwork_deezer_002)
                .build();
        GlideMgtUtil.loadStringRes(parent.getContext(), cover, DeezerEntry.getImageUrl(entry.images), config, null);

        if (check != null) {
            check.setVisibility(selectable && position == selectedPosition ? View.VISIBLE : View.GONE);
        }
        if (itemClickListener != null || selectable) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectable) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, entries);
                    }
                }
            });
        }
        if (itemLongClickListener != null) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(position, entries);
                    return true;
                }
            });
        }
        if (more != null) {
            more.setVisibility(itemLongClickListener == null ? View.GONE : View.VISIBLE);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(position, entries);
                    }
                }
            });
        }
        return convertView;
    }

    /** The entry's artist, or its description. */
    static String artistOrDescription(DeezerEntry entry) {
        if (entry.artist != null && entry.artist.title != null && !entry.artist.title.isEmpty()) {
            return entry.artist.title;
        }
        return entry.description == null ? "" : entry.description;
    }
}
