/*
 * Binds container rows (title, optional subtitle, arrow and image) and turns a tap into navigation
 * to the container's tracks. The fragment, server and flag given at construction are shared by
 * every tap. On a tap the keyboard is hidden and history may be written. The tracks are then
 * fetched through IndexClient according to the item type. The list goes to
 * NasMusicTrackFragment.go together with the item.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.KeyboardUtils;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasPlayItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.IndexRepository;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.SearchHistoryItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.NasMusicTrackFragment;

import java.util.Collections;
import java.util.List;

/**
 * The constructor is protected and passes layout 0, so the rows come from a subclass. Each row
 * needs the rootContainer, title, subTitle, nextArrow and icon views. A tap opens the tracks from
 * fragment, on server, and saves a search history entry when recordHistory is on.
 */
public class IndexContainerAdapter extends BaseQuickAdapter<ContainerItem, BaseViewHolder> {
    private Fragment fragment;
    private NasServer server;
    private boolean recordHistory;

    protected IndexContainerAdapter(Fragment fragment, NasServer server, boolean recordHistory) {
        super(0);
        this.fragment = fragment;
        this.server = server;
        this.recordHistory = recordHistory;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContainerItem item) {
        // Both steps run on every bind, so a recycled row's listener is replaced by one that holds
        // the current item.
        bindContent(helper, item);
        bindClickListener(helper, item);
    }

    private void bindClickListener(BaseViewHolder helper, ContainerItem item) {

        helper.getView(R.id.rootContainer).setOnClickListener(view -> onItemClick(item, view));
    }

    private void onItemClick(ContainerItem item, View view) {

        // Runs before navigation so the soft keyboard does not stay open over the next screen.
        KeyboardUtils.hideSoftInput(view);

        recordSearchHistory(item);

        NasMusicTrackFragment.go(fragment, server, item, loadChildItems(item));
    }

    private void recordSearchHistory(ContainerItem item) {
        // All three must hold: recordHistory on, a server and an item. Otherwise nothing is saved,
        // and the tap still navigates.
        if (recordHistory && server != null && item != null) {
            IndexRepository.getInstance().saveSearchHistory(server, SearchHistoryItem.fromContainer(server, item));
        }
    }

    // 按容器类型加载曲目，其他类型返回空列表
    private List<NasPlayItem> loadChildItems(ContainerItem item) {
        // Album and artist are looked up by title, playlist by id. For example, a type 3 row
        // titled "Live" calls tracksByArtist with "Live". Any other type navigates with an empty
        // list.
        switch (item.getItemType()) {
            case 2:
                return IndexClient.tracksByAlbum(server, item.getTitle());
            case 3:
                return IndexClient.tracksByArtist(server, item.getTitle());
            case 1:
                return IndexClient.tracksByPlaylist(server, item.getId());
            default:
                return Collections.emptyList();
        }
    }

    private void bindContent(BaseViewHolder helper, ContainerItem item) {
        helper.setText(R.id.title, item.getTitle());
        // The view is gone when CommonUtils.isEmptyObject reports the subtitle empty. The text is
        // still set on the next line, so the view is filled even while hidden.
        helper.setGone(R.id.subTitle, CommonUtils.isEmptyObject(item.getSubTitle()));
        helper.setText(R.id.subTitle, item.getSubTitle());
        helper.setImageResource(R.id.nextArrow, R.drawable.lpms_icon_next_arrow);

        ImageView ivIcon = helper.getView(R.id.icon);

        // The placeholder is chosen per item by ContainerIcons and shows while the avatar URL
        // loads.
        GlideLoader.loadImage(getContext(), ivIcon, item.getAvatarUrl(), ContainerIcons.getPlaceholderResId(item), null);
    }

}
