package com.zentalia.lpmsrecyclerview.viewholder;

import android.view.View;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Row holder of the TuneIn and radio pages. Holders written against bindData (TuneIn) are bound
 * through bind, which every adapter and ViewHolderCreator of lpmsrecyclerview calls; holders that
 * override bind itself (radio) are bound directly.
 */
public abstract class BaseViewHolder extends com.zentalia.lpmsrecyclerview.holder.BaseViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(LPPlayMusicList list, int position) {
        bindData(list, position);
    }

    /** Binds the entry at childPosition of group; holders that override bind do not use it. */
    public void bindData(LPPlayMusicList group, int childPosition) {
        throw new UnsupportedOperationException(getClass().getName() + " overrides neither bind nor bindData");
    }
}
