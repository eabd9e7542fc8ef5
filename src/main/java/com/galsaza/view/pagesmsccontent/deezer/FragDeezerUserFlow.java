/*
 * Shows the tracks of one Deezer entry in a pull-to-refresh list and lets the user play a track,
 * pick one as alarm music or open an options dialog for it. The caller sets the entry and title
 * before the view is built. onResume then fetches the entry's URL only while the adapter is empty.
 * It applies the value returned directly first and the callback's result after, and a failed fetch
 * is retried up to three times. applyTrackEntry swaps in the fetched entry, whose title and url
 * later describe the play source, and the scroll position is saved in onPause and restored in
 * onResume.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRListView;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.adapter.deezer.TrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.helper.AlarmMusicHelper;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.skin.SkinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragDeezerUserFlow extends FragDeezerBase {

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 返回按钮
     */
    private Button backButton;

    /**
     * 更多按钮
     */
    private Button moreButton;

    /**
     * 当前 Entry
     */
    private DeezerEntry entry = null;


    private View headerView;


    /**
     * 列表Adapter
     */
    private TrackAdapter adapter = null;

    /**
     * 标题
     */
    String title = "";

    /**
     * 没有数据
     */
    String emptyText = "";

    /**
     * 监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (getParentFragment() != null)
                    FragmentHelper.popBackStack(getParentFragment());
                else
                    FragmentUtils.popTop(getActivity());
            }
        }
    };

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        // Tapping a row builds a play source named after the current entry rather than the tapped
        // track, and the tapped row is passed on only as its index.
        adapter.setOnItemClickListener(new AdapterListeners.ItemClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int i, List<DeezerEntry> curList) {
                if (curList.get(i) == null) {
                    return;
                }
                // A track whose streams field is null is treated as unplayable, so only a toast is
                // shown and nothing is queued.
                if (curList.get(i).streams == null) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getLocalizedString(WAApplication.instance, 0,"deezer_This_track_is_not_available_"));
                    return;
                }
                SourceItemBase source = new SourceItemBase();
                source.Name = entry.title;
                source.Source = "Deezer";
                source.SearchUrl = entry.url;
                List<AlbumInfo> albums = new ArrayList<>();
                for (int cnt = 0; cnt < 10; cnt++) {
                    AlbumInfo album = new AlbumInfo();
                    albums.add(album);
                }
                if (null != DeezerUserInfoStore.getInstance().getCurrentUserInfo()) {
                    source.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;
                    // isLogin is 1 only when a current user exists and its msg equals
                    // "Auto_Define". No user, a null msg or any other text gives 0.
                    if(null != DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg
                            && DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg.equals("Auto_Define"))
                    {
                        source.isLogin = 1;
                    }
                    else {
                        source.isLogin = 0;
                    }
                }
                else {
                    source.isLogin = 0;
                }


                source.sourceVersion = "1.0";

                if(bAlarmMode)
                {
                    // LastPlayIndex is one-based: tapping the third row (i = 2) stores "3".
                    source.LastPlayIndex = "" + (i + 1);
                    AlarmMusicHelper.selectAlarmMusic((AlarmMusicSelectActivity)getActivity(), source, Arrays.asList(new AlbumInfo()));
                }
                else {
                    // Outside alarm mode, the source and tapped index go to the play queue and the
                    // page loading view is shown.
                    PlayQueueHelper.playQueueWindow(source, albums, i);
                    showPageLoading(true);
                }

            }
        });
        // A long press converts only the pressed entry to a one-item album list with index 0, so
        // the options dialog acts on that track alone.
        adapter.setOnItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int i, List<DeezerEntry> curList) {
                if (curList == null)
                    return;
                if (curList.get(i) == null)
                    return;
                final DeezerEntry item = curList.get(i);
                AlbumInfo albumInfo = DeezerAlbumInfo.convert(item);
                List<AlbumInfo> albumInfos = Arrays.asList(albumInfo);
                setAlbumInfos(albumInfos, 0);
                setWiiMFavorite(true);
                setOptionVisible(true, 6, 7);
                updateOptionVisibility(item.actions);
                loadFavoriteStatus(curList, i);
                // A track without streams keeps option 5 visible but disabled. A playable track
                // lets updateSongListOption set the song-list options.
                if (item.streams == null) {
                    setOptionVisible(true, 5);
                    setOptionEnabled(5, false);
                } else {
                    updateSongListOption();
                }
                showDlg(cview);
            }
        });
    }

    /**
     * Null is ignored, and an entry with the same url as the current one keeps the existing
     * object, so a repeated call does not replace state.
     */
    public void setEntry(DeezerEntry entry) {
        if (entry == null) {
            return;
        }
        if (this.entry != null && this.entry.url.equals(entry.url)) {
            return;
        }
        this.entry = entry;
    }

    @Override
    public void initUtils() {
        StatusBarUtils.applyStatusBarMode(cview, true);
    }

    /**
     * bindSlots dereferences the buttons and adapter assigned here, so it must run after this. The
     * title is copied into the header only here, so setTitle has to be called before the view is
     * built.
     */
    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setText(title);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);
        ptrListView = (PTRListView) cview.findViewById(R.id.vlist);
        ptrListView.getRefreshableView().setDivider(null);
        adapter = new TrackAdapter(this);
        ptrListView.setAdapter(adapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rhapsody_listview;
    }

    int scrollPosition = 0;
    int scrollOffset = 0;

    @Override
    public void onPause() {
        super.onPause();
        // Stores the first visible row and its pixel offset from the list top. With no child rows,
        // the offset falls back to 0.
        scrollPosition = ptrListView.getRefreshableView().getFirstVisiblePosition();
        View v = ptrListView.getRefreshableView().getChildAt(0);
        scrollOffset = v == null ? 0 : v.getTop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (entry == null) {
            return;
        }
        // Fetches only when the adapter holds no tracks, so a page that already has rows keeps
        // them and makes no request.
        if (adapter.getDataList() == null || adapter.getDataList().size() == 0) {
            String url = entry.url;
            // The callback is created once and reused, keeping the url it was first built with and
            // its retry count across resumes.
            if (trackCallback == null) {
                trackCallback = new TrackEntryCallback(url);
            }
            showLoadingView();
            // The value returned directly is applied with isLocalCache true, so a null or empty
            // result leaves the loading view up for the callback to clear.
            DeezerEntry e = DeezerApi.getEntry(url, trackCallback);
            applyTrackEntry(e, true);
        }

        // Restores the row and offset saved in onPause. Both start at 0 on first display.
        ptrListView.getRefreshableView().setSelectionFromTop(scrollPosition, scrollOffset);
    }

    TrackEntryCallback trackCallback = null;

    /**
     * Receives the result for one entry url. On success it resets the retry count, ends the
     * pull-to-refresh through the handler and applies the entry as a network result.
     */
    class TrackEntryCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        String url;
        private int retryCount = 0;

        TrackEntryCallback(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess(DeezerEntry entry) {
            // A null success is ignored and leaves any loading view as it is.
            if (entry == null)
                return;
            retryCount = 0;
            finishRefresh();
            applyTrackEntry(entry, false);
        }

        @Override
        public void onFailure(Throwable error) {
            // 最多重试3次
            if (++retryCount <= 3) {
                // The pre-increment lets the failures that bring the count to 1, 2 and 3 refetch.
                // The fourth ends the refresh, hides loading and shows the failure view.
                DeezerApi.getEntry(url, this);
            } else {
                ptrListView.onRefreshComplete();
                dismissLoadingView();
                AppLogger.e("MUZO-UI", "Deezer FragDeezerUserFlow获取trackEntry失败超过3次");
                showLoadFailed(null);
            }
        }
    }

    /**
     * 结束刷新
     */
    private void finishRefresh() {
        // Posted through handler, so the refresh view is updated on that handler's thread
        // whichever thread calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ptrListView.onRefreshComplete();
            }
        });
    }

    /**
     * An entry with no content entries clears the list and shows emptyText only for a network
     * result. A direct result with no tracks changes nothing.
     */
    private void applyTrackEntry(DeezerEntry entry, boolean isLocalCache) {
        if (entry == null
                || entry.content == null
                || entry.content.entries == null
                || entry.content.entries.size() == 0) {
            if (!isLocalCache) {
                adapter.setTrackList(null);
                setEmptyState(cview, true, emptyText);
                dismissLoadingView();
            }
            return;
        }
        // Replacing the field means later taps use the fetched entry's title and url for the play
        // source.
        this.entry = entry;
        adapter.setTrackList(entry.content.entries);
        setEmptyState(cview, false, null);
        dismissLoadingView();
    }

    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }


    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject menuObject = (MessageMenuObject) data;
            // A fragment-hide message redraws the rows through handler.
            if (menuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Reports the outcome of a favorite-remove request. Success shows the returned description as
     * a toast, and failure refetches the same url up to three times before showing the failure
     * view.
     */
    class RemoveFavoriteCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        private int retryCount = 0;
        private DeezerEntry entry = null;
        private String url;

        public RemoveFavoriteCallback(DeezerEntry e, String url) {
            this.entry = e;
            this.url = url;
        }

        @Override
        public void onSuccess(DeezerEntry e) {
            if (e == null)
                return;
            retryCount = 0;
            WAApplication.instance.showToast(getActivity(), true, e.description);
        }

        @Override
        public void onFailure(Throwable error) {
            // 最多重试3次
            if (++retryCount <= 3) {
                // A blank url or a missing entry stops the retries silently.
                if (StringUtils2.isBlank(url) || entry == null)
                    return;
                DeezerApi.getEntry(url, this);
            } else {
                AppLogger.e("MUZO-UI", "Deezer FragDeezerUserFlow RemoveFromFavorite失败超过3次");
                showLoadFailed(null);
            }
        }
    }

    /**
     * Looks up the selected track in the options dialog, requests the url of its first action
     * whose id contains "favorite.remove", then closes the dialog. The early returns for no
     * dialog, a non-Deezer item or no actions leave the dialog open.
     */
    @Override
    protected void removeFavorite() {
        if (!hasMoreDialog())
            return;
        AlbumInfo info = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        if (info == null || !(info instanceof DeezerAlbumInfo))
            return;
        DeezerAlbumInfo albumInfo = (DeezerAlbumInfo) info;
        DeezerEntry entry = albumInfo.deezerEntry;
        if (null == entry || entry.actions == null || entry.actions.size() == 0)
            return;
        // Only the first matching action is requested, because break stops the loop there.
        for (int i=0; i<albumInfo.deezerEntry.actions.size(); i++) {
            DeezerEntry removeFavoriteEntry = albumInfo.deezerEntry.actions.get(i);
            if (removeFavoriteEntry.id.contains("favorite.remove")) {
                String url = removeFavoriteEntry.url;
                DeezerApi.getEntry(url, new RemoveFavoriteCallback(albumInfo.deezerEntry, url));
                break;
            }
        }
        if (dlgSongOptions != null && dlgSongOptions.isShowing())
            dlgSongOptions.dismiss();
    }
}
