package com.galsaza.adapter;

import android.widget.BaseAdapter;

import com.skin.SkinResources;
import com.vifa.home.R;

/** Base of the cover lists: the artwork shown while a cover loads or when it fails. */
public abstract class WaBaseAdapter extends BaseAdapter {

    /** The skin's default artwork ("global_images"), else the album placeholder. */
    public int getDefaultCoverResId() {
        int id = SkinResources.getDrawableId("global_images");
        return id != 0 ? id : R.drawable.sourcemanage_mymusic_album_an;
    }
}
