/*
 * Renders bookmark rows, with an edit mode that shows the delete and move icons on every row. Each
 * bind looks up the bookmark's device UUID in NasServerRepository twice: once to pick the
 * placeholder image and once to set the row alpha. A bookmark whose server is not found is
 * therefore dimmed to 0.4 and gets the bookmark placeholder. toggleEditMode flips the flag and
 * rebinds all rows, and getModeLabel gives the matching button text.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.bookmark;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.bookmark.model.BookmarkBean;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasServerRepository;

import config.strings.LocalizedStrings;

public class BookmarkListAdapter extends BaseQuickAdapter<BookmarkBean, BaseViewHolder> {

    /**
     * Read by convert, getModeLabel and isEditMode. It starts false, so a new adapter hides the
     * delete and move icons until the first toggle.
     */
    private boolean editMode = false;

    public BookmarkListAdapter() {
        super(R.layout.item_bookmark);
    }

    private boolean isServerAvailable(BookmarkBean bookmarkBean) {
        // 根据设备UUID查询是否有设备，有返回true，null返回false
        return NasServerRepository.getInstance().getByUuid(bookmarkBean.getDeviceUUID()) != null;
    }


    @Override
    protected void convert(BaseViewHolder helper, BookmarkBean item) {
        helper.setGone(R.id.deleteIcon, !editMode);
        helper.setGone(R.id.moveIcon, !editMode);

        helper.setText(R.id.bookmarkName, item.getContainerTitle());
        helper.setText(R.id.parentName, item.getDeviceTitle());


        Glide.with(WAApplication.instance.getApplicationContext())
                .load(item.getContainerAvatarUrl())
                .placeholder(getPlaceholderResId(item))
                .into((ImageView) helper.getView(R.id.icon));

        // 如果设备不存在，整个item透明度变灰
        helper.getView(R.id.rootContainer).setAlpha(isServerAvailable(item) ? 1.0f : 0.4f);
    }


    private int getPlaceholderResId(BookmarkBean item) {
        return isServerAvailable(item) ? R.mipmap.lpms_artist_default : R.drawable.ic_bookmak_avatar_placeholder;
    }

    public String getModeLabel() {
        return editMode ? LocalizedStrings.done : LocalizedStrings.edit;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * A full refresh is needed because the flag changes every visible row at once. It returns the
     * new state, so the first call on a new adapter returns true.
     */
    @SuppressLint("NotifyDataSetChanged")
    public boolean toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
        return editMode;
    }
}
