package com.zentalia.lpmsrecyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Row of a music-service list. The list adapters hand each row its play list and position through
 * bind; a holder overrides bind, or bindData when it shows one child (childPosition) of a group.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(LPPlayMusicList list, int position) {
        bindData(list, position);
    }

    /** Called by bind unless the holder overrides bind. */
    public void bindData(LPPlayMusicList group, int childPosition) {
    }
}
