package com.galsaza.adapter.localmusic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;
import com.vifa.home.R;

import java.util.List;

/**
 * The phone's music by songs, artists, albums or folders (setMode 0–3, rows as LocalAlbumAdapter
 * draws them), in letter sections: the first row of each sort letter shows the letter above it,
 * and getPositionForSection finds that row for the side bar. A tap on a row and a long press (or
 * its more button) report the row with the bound list.
 */
public class AlbumAdapter extends LocalAlbumAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, List<AlbumInfo> items);
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position, List<AlbumInfo> items);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, List<AlbumInfo> items);
    }

    private OnItemLongClickListener longClickListener;
    private boolean loadMoreEnabled = true;

    public AlbumAdapter(Context context) {
        super(context);
    }

    public List<AlbumInfo> getData() {
        return getAlbums();
    }

    public void setData(List<AlbumInfo> list) {
        setAlbums(list);
    }

    public List<AlbumInfo> getAlbumList() {
        return getAlbums();
    }

    public void setAlbumList(List<AlbumInfo> list) {
        setAlbums(list);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setClickListener(listener == null ? null : (position, mode, albums) -> listener.onItemClick(position, albums));
    }

    public void setOnItemClickListener(final OnItemClickListener2 listener) {
        setClickListener(listener == null ? null : (position, mode, albums) -> listener.onItemClick(position, albums));
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        longClickListener = listener;
        setMoreListener(listener == null ? null : (position, albums) -> listener.onItemLongClick(position, albums));
    }

    /** Whether the list asks for its next page at the bottom; the sorted lists come whole. */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public int getPlaceholderResId() {
        return getDefaultIcon();
    }

    /** The first row whose sort letter is section, or -1. */
    public int getPositionForSection(int section) {
        List<AlbumInfo> list = getAlbums();
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            String letters = list.get(i).getSortLatters();
            if (!TextUtils.isEmpty(letters) && Character.toUpperCase(letters.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final List<AlbumInfo> list = getAlbums();
        if (view == null || list == null || position >= list.size()) {
            return view;
        }
        TextView catalog = view.findViewById(R.id.tv_catalog);
        if (catalog != null) {
            String letters = list.get(position).getSortLatters();
            boolean first = !TextUtils.isEmpty(letters) && getPositionForSection(Character.toUpperCase(letters.charAt(0))) == position;
            catalog.setVisibility(first ? View.VISIBLE : View.GONE);
            catalog.setText(first ? letters.substring(0, 1).toUpperCase() : "");
        }
        view.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(position, list);
                return true;
            }
            return false;
        });
        return view;
    }
}
