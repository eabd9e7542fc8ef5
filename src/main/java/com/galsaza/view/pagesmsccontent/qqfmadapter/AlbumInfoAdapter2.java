package com.galsaza.view.pagesmsccontent.qqfmadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The shows of a QQ FM album (AlbumInfoAdapter's rows). While the list is being pulled to load
 * more (setRefreshing(true)) its rows take no taps, so a show is not started from a list that is
 * about to change under the finger.
 */
public class AlbumInfoAdapter2 extends AlbumInfoAdapter {
    private boolean refreshing = false;

    public AlbumInfoAdapter2(Context context) {
        super(context);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = super.getView(position, convertView, viewGroup);
        view.setEnabled(!refreshing);
        if (refreshing) view.setOnClickListener(null);
        return view;
    }
}
