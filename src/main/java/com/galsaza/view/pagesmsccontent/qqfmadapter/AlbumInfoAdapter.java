/*
 * Binds a list of AlbumInfo entries to rows that show only each album's title in the section
 * color, reusing recycled rows through a holder kept as the view's tag. Taps are passed to an
 * OnAlbumClickListener with the row's position and the whole list, so a listener has to be set
 * before any row is tapped.
 */
package com.galsaza.view.pagesmsccontent.qqfmadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.model.AlbumInfo;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class AlbumInfoAdapter extends BaseListAdapter {

    Context context;
    /**
     * Starts empty so getCount is 0 before setAlbums runs; setAlbums then keeps the caller's list
     * reference, so caller and adapter share one list.
     */
    private List<AlbumInfo> albums = new ArrayList<>();
    OnAlbumClickListener listener;

    public AlbumInfoAdapter(Context context) {
        this.context = context;
    }

    public List<AlbumInfo> getAlbums() {
        return albums;
    }


    public void setAlbums(List<AlbumInfo> albums) {
        this.albums = albums;
    }

    public void setListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int i) {
        return albums.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids follow positions, for example the row at position 2 has id 2.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        InfoViewHolder holder = null;
        View itemView = null;

        // A new row is inflated only when no recycled view is offered; otherwise the holder stored
        // as its tag is reused, which avoids repeating the findViewById lookups.
        if (convertView == null) {
            holder = new InfoViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            itemView = mInflater.inflate(R.layout.item_qqfm_categorylist, null);
            holder.title = itemView.findViewById(R.id.vtitle);
            holder.itemView = itemView;
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (InfoViewHolder) itemView.getTag();
        }

        AlbumInfo info = albums.get(position);
        if (info != null) {
            holder.title.setText(info.getTitle());
            holder.title.setTextColor(ThemeColors.sectionColor);
        }

        // A fresh listener is set on every bind and replaces the one a recycled row carried, so a
        // row rebound from position 0 to position 7 reports 7 when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAlbumClick(position, albums);
            }
        });

        return itemView;
    }

    static class InfoViewHolder {
        View itemView = null;
        TextView title = null;
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(int pos, List<AlbumInfo> albums);
    }
}
