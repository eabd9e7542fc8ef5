package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vifa.home.R;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;

/**
 * Playlist cells of the user's Qobuz playlists. In edit mode each cell shows a delete mark: a
 * first tap on it asks the page to mark that playlist (onDelStatus), a tap on the marked one asks
 * to delete it (onDelete), and a tap anywhere else on a cell while one is marked asks the page to
 * clear the mark (onItemRefresh). Outside edit mode taps are the grid's own item clicks.
 */
public class QobuzPlaylistAdapter extends QobuzItemsAdapter {

    public interface OnDelStatusListener {
        void onDelStatus(int position);
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    public interface OnItemRefreshListener {
        void onItemRefresh(int position);
    }

    private boolean editMode = false;
    private OnDelStatusListener delStatusListener;
    private OnDeleteListener deleteListener;
    private OnItemRefreshListener refreshListener;

    public QobuzPlaylistAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setOnDelStatusListener(OnDelStatusListener listener) {
        delStatusListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnItemRefreshListener(OnItemRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    protected boolean isGrid() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View more = view.findViewById(R.id.item_qobuz_more);
        if (!editMode) {
            // Outside edit mode the grid's own item click opens the playlist.
            view.setOnClickListener(null);
            view.setClickable(false);
            if (more != null) {
                more.setVisibility(View.GONE);
            }
            return view;
        }
        final QobuzBaseItem item = items.get(position);
        if (more != null) {
            more.setVisibility(View.VISIBLE);
            more.setSelected(item instanceof QobuzPlaylistItem && ((QobuzPlaylistItem) item).bClickedDel);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean marked = item instanceof QobuzPlaylistItem && ((QobuzPlaylistItem) item).bClickedDel;
                    if (marked) {
                        if (deleteListener != null) {
                            deleteListener.onDelete(position);
                        }
                    } else if (delStatusListener != null) {
                        delStatusListener.onDelStatus(position);
                    }
                }
            });
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null && hasMarked()) {
                    refreshListener.onItemRefresh(position);
                }
            }
        });
        return view;
    }

    private boolean hasMarked() {
        for (QobuzBaseItem o : items) {
            if (o instanceof QobuzPlaylistItem && ((QobuzPlaylistItem) o).bClickedDel) {
                return true;
            }
        }
        return false;
    }
}
