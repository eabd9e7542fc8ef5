package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * One row of the Home Music Share list (HomeMusicShareAdapter): it carries its payload, says
 * which row layout it uses (getItemType) and binds itself to that row.
 */
public abstract class HomeMusicShareItem<T> implements MultiItemEntity {
    private final T data;

    protected HomeMusicShareItem(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public abstract void convert(BaseViewHolder helper, T item);
}
