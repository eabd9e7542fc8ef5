package com.zentalia.lpmsrecyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Row of a music-service list. The adapters call bind with the section (or, in "Intact" mode,
 * the one list whose entries are the rows) and the row's position.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(LPPlayMusicList list, int position);
}
