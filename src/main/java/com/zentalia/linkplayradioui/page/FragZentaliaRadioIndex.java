/*
 * Fragment that shows radio play lists in a recycler view, in one of two modes. If setPlayList is
 * called before the base fragment builds the view and loads data, it shows only that list, titled
 * from its header; otherwise it fetches every list from AccountManager. Both paths end in
 * showPlayList, which posts to the main thread, fills the adapter and shows a tip when nothing is
 * left to show. As a media info observer, it redraws its rows when the queue, the track source or
 * the metadata changes.
 */
package com.zentalia.linkplayradioui.page;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lib.app.AppContext;
import com.lib.radio.AccountManager;
import com.zentalia.radio.callback.PlaylistCallback;
import com.zentalia.radio.res.LayoutIds;
import com.zentalia.radio.res.StringRes;
import com.zentalia.wiimu.common.ViewIds;
import com.zentalia.radio.factory.ViewHolderFactory;
import com.zentalia.radio.list.MusicListAdapter;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台功能列表
 */
public class FragZentaliaRadioIndex extends BaseFragment implements LPDeviceMediaInfoObservable {

    private LPRecyclerView recyclerView;
    private TextView titleView;
    private MusicListAdapter adapter;
    private WrapperAdapter wrapperAdapter;
    private View actionView;
    /**
     * Bound to the main looper so results and notifications from any thread can touch views
     * through handler.post.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * null means index mode (fetch all lists); non-null means single-list mode. initView, loadData
     * and the action button all read it.
     */
    private LPPlayMusicList playList;

    @Override
    protected int getLayoutId() {
        return LayoutIds.headerLayout;
    }


    @Override
    protected void loadData() {
        // Hides any earlier tip before loading, so an old empty-state message is not shown over
        // the spinner.
        showTip(false, "");
        showLoadingView();
        loadPlayList();
    }

    @Override
    protected void initListener() {
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In index mode, with the launcher enabled and set, the action view hands this
                // fragment to the launcher; in single-list mode, or without a launcher, it goes
                // back.
                if (playList == null && AppContext.launcherEnabled && AppContext.fragmentLauncher != null) {
                    AppContext.fragmentLauncher.launch(FragZentaliaRadioIndex.this);
                } else {
                    FragmentHelper.popBackStack(FragZentaliaRadioIndex.this);
                }
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = contentView.findViewById(ViewIds.recyclerView);
        titleView = contentView.findViewById(ViewIds.titleView);
        actionView = contentView.findViewById(ViewIds.actionView);
        TextView tipView = contentView.findViewById(ViewIds.tipView);
        setTipView(tipView);

        // The adapter mode string is chosen once here from playList, so calling setPlayList after
        // the view is built does not change it.
        adapter = new MusicListAdapter(new ViewHolderFactory(this), playList == null ? "Reveal" : "Intact");
        wrapperAdapter = new WrapperAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.context));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        // The title is set only in single-list mode; in index mode the title view keeps its layout
        // text.
        if (playList != null && playList.getHeader() != null) {
            titleView.setText(playList.getHeader().getHeadTitle());
        }
    }

    public void setPlayList(LPPlayMusicList playList) {
        this.playList = playList;
    }

    /**
     * In single-list mode the one list is wrapped in a new list, so both modes pass the same shape
     * to showPlayList.
     */
    private void loadPlayList() {
        if (playList != null) {
            List<LPPlayMusicList> musicLists = new ArrayList<>();
            musicLists.add(playList);
            showPlayList(musicLists);
        } else {
            AccountManager.getInstance().fetchPlayLists(new PlaylistCallback() {
                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    // On failure null is passed as the items, and the tip then depends on the
                    // adapter's item count after setItems(null).
                    showPlayList(null);
                }

                @Override
                public void onSuccess(List<LPPlayMusicList> musicLists) {
                    showPlayList(musicLists);
                }
            });
        }
    }

    private void showPlayList(List<LPPlayMusicList> musicLists) {
        // Logging runs on the caller's thread, which may be the fetch callback thread, before the
        // UI work is posted.
        LogUtils.log("FragZentaliaRadioIndex", "music list = " + JsonUtils.toJson(musicLists));
        handler.post(new Runnable() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void run() {
                // Called before setItems, so refreshComplete gets the item count from before the
                // new lists arrive.
                recyclerView.refreshComplete(adapter.getItemCount());
                dismissLoadingView();
                adapter.setItems(musicLists);
                wrapperAdapter.notifyDataSetChanged();
                // The tip shows only when the adapter has no items after the update, using the
                // text from StringRes.unusedText.
                showTip(adapter.getItemCount() == 0, AppContext.getString(StringRes.unusedText));
            }
        });
    }

    @Override
    public void updateMediaInfo(final LPNotification lpNotification) {
        // The source name checked here is the same text that ZentaliaRadioPlayList sets as each
        // header's media source, compared without regard to case. Notification types other than
        // these three are ignored, and every redraw is posted to the main thread through the
        // wrapper adapter.
        if (lpNotification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            // Queue changes only redraw rows while Zentalia Radio is the current source. Source
            // and metadata changes always redraw.
            if ("Zentalia Radio".equalsIgnoreCase(AppContext.currentSource)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        wrapperAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (lpNotification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED || lpNotification.getType() == LPNotificationType.META_DATA_CHANGED) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    wrapperAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
