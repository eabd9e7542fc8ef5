/*
 * Binds album entries to rows showing a cover image, a name and a description, reusing recycled
 * rows through a holder kept as the view's tag. The list is typed with QQFMBaseItem, but getView
 * casts each element to AlbumListResult.AlbumListBean, so setAlbums needs a list of those beans.
 * Covers are loaded by Glide into each row's icon.
 */
package com.galsaza.view.pagesmsccontent.qqfmadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vifa.home.R;
import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.view.pagesmsccontent.qqfm.model.AlbumListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseListAdapter {

    Context context;
    /**
     * setAlbums replaces this with the caller's list reference; a null list makes getCount return
     * 0.
     */
    List<? extends QQFMBaseItem> albums = new ArrayList<>();

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    public void setAlbums(List<? extends QQFMBaseItem> albums) {
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int i) {
        return albums.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AlbumViewHolder holder = null;
        View itemView = null;

        // A new row and holder are built only when no recycled view is offered; a recycled view
        // brings its holder back through its tag.
        if (view == null) {
            holder = new AlbumViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            itemView = mInflater.inflate(R.layout.item_qqfm_albumlist, null);
            holder.icon = itemView.findViewById(R.id.vicon);
            holder.title = itemView.findViewById(R.id.vtitle);
            holder.description = itemView.findViewById(R.id.vdescription);
            itemView.setTag(holder);
        } else {
            itemView = view;
            holder = (AlbumViewHolder) itemView.getTag();
        }

        // The cast is needed because the list is declared with the base item type. A null entry
        // skips binding, so a recycled row keeps the texts and cover it last showed.
        AlbumListResult.AlbumListBean album = (AlbumListResult.AlbumListBean) albums.get(i);
        if (album != null) {
            holder.title.setText(album.getAlbum_name());
            holder.description.setText(album.getAlbum_desc());
            holder.title.setTextColor(ThemeColors.sectionColor);
            holder.description.setTextColor(ThemeColors.secondaryTextColor);
            // Glide is tied to the row's context and loads into holder.icon; a new request for the
            // same ImageView replaces the earlier one, so a recycled row gets its new cover.
            Glide.with(itemView.getContext())
                    .load(album.getAlbum_cover())
                    .into(holder.icon);
        }
        return itemView;
    }

    static class AlbumViewHolder {
        ImageView icon = null;
        TextView title = null;
        TextView description = null;
    }
}
