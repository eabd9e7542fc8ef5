/*
 * Shows a paged list of mix entries. Tapping a row plays it, or chooses it as the alarm source in
 * alarm mode, and a long press opens an options dialog that can remove a favorite. onResume
 * fetches the first page from the entry URL when the adapter is empty. Pulling up from the end of
 * the list fetches pagination.next through the shared MixesCallback. applyEntries replaces the
 * rows or appends to them depending on isAdded. nextPageUrl holds the URL last requested, so
 * retries send that same URL. FavoriteCallback removes matching rows once the removal request
 * succeeds.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.adapter.deezer.EntryListAdapter;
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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragDeezerUserMixes extends FragDeezerBase {

    private TextView titleView;
    private android.widget.Button backButton;
    private android.widget.Button moreButton;

    /**
     * Each non-null page passed to applyEntries replaces this field, so pagination continues from
     * the last page loaded.
     */
    private DeezerEntry entry = null;
    private EntryListAdapter adapter = null;

    String title = "";
    /**
     * Shown in the empty state when a replacing load returns no children. It is set through
     * setEmptyText2.
     */
    String emptyText = "";

    private View.OnClickListener backClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(v == backButton){
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                }else{
                    FragmentUtils.popTop(getActivity());
                }
            }
        }
    };

    View headerView;

    /**
     * Set to the entry URL on the first load and to pagination.next on each pull-up. MixesCallback
     * uses it when it retries.
     */
    String nextPageUrl = "";
    MixesCallback mixesCallback = null;

    /**
     * Callbacks call this; onRefreshComplete itself runs later through handler.
     */
    private void completeRefresh(){
        handler.post(new Runnable(){
            @Override
            public void run() {
                ptrListView.onRefreshComplete();
            }
        });
    }

    /**
     * If the entry is null and isReLoading is true, the loading view stays up so a pending
     * callback can still arrive. If isAdded is true, an empty page shows a no-more toast and keeps
     * the rows; otherwise its children are appended. If isAdded is false, the rows are replaced,
     * or cleared with the empty state shown.
     */
    private void applyEntries(DeezerEntry entry, boolean isAdded, boolean isReLoading){
        if(entry == null){
            if(!isReLoading){
                dismissLoadingView();
            }
            return;
        }
        this.entry = entry;
        boolean hasItems = false;
        if(entry.content != null && entry.content.entries != null
                && entry.content.entries.size() > 0)
        {
            hasItems = true;
        }
        if(isAdded){
            if(!hasItems){
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "deezer_No_more"));
            }else{
                List<DeezerEntry>  items=adapter.getItems();
                // Appending needs the adapter's existing list. When the adapter has none, the page
                // is not shown, even though the entry has already moved forward.
                if(items!=null){
                    items.addAll(entry.content.entries);
                    adapter.setItems(items);
                }
            }
        }else{
            if(!hasItems){
                adapter.setItems(null);
                setEmptyState(cview, true, emptyText);
            }else{
                adapter.setItems(entry.content.entries);
                setEmptyState(cview, false, null);
            }
        }
        // Every path with a non-null entry ends by dismissing the loading view.
        dismissLoadingView();
    }

    @Override
    protected void removeFavorite() {
        // Works only while the options dialog exists and uses its selected album. Only the first
        // action whose id contains "favorite.remove" is requested. The dialog closes whenever the
        // album has actions, whether or not such an action was found.
        if(!hasMoreDialog()){
            return;
        }
        AlbumInfo album = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        if (album != null && album instanceof DeezerAlbumInfo){
            DeezerAlbumInfo deezerAlbum = (DeezerAlbumInfo) album;
            DeezerEntry deezerEntry = deezerAlbum.deezerEntry;
            if(deezerEntry == null){
                return;
            }
            if(deezerEntry.actions == null || deezerEntry.actions.size() == 0){
                return;
            }
            for(int i = 0; i < deezerAlbum.deezerEntry.actions.size(); i++){
                DeezerEntry entry = deezerAlbum.deezerEntry.actions.get(i);
                if (entry.id.contains("favorite.remove")) {
                    String url = entry.url;
                    DeezerApi.getEntry(url, new FavoriteCallback(url, deezerAlbum.deezerEntry));
                    break;
                }
            }
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }
        }
    }

    public void setEmptyText2(String text){
        this.emptyText = text;
    }

    @Override
    public void bindSlots() {
        // Only pull-up does anything, which fits the PULL_FROM_END mode set in onActivityCreated.
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads the next page when pulling from the end, if there is one
                if (entry != null && entry.content != null
                        && entry.content.pagination != null
                        && !StringUtils2.isBlank(entry.content.pagination.next)) {
                    if (mixesCallback == null) {
                        mixesCallback = new MixesCallback();
                    }
                    nextPageUrl = entry.content.pagination.next;
                    DeezerApi.fetchEntry(nextPageUrl, true, mixesCallback);

                } else {
                    // With no next page the refresh indicator still has to be ended, or it keeps
                    // spinning.
                    completeRefresh();
                }
            }
        });

        backButton.setOnClickListener(backClickListener);
        moreButton.setOnClickListener(backClickListener);

        adapter.setOnItemClickListener(new AdapterListeners.ItemClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int position, List<DeezerEntry> l) {
                DeezerEntry track = l.get(position);
                if (track == null)
                    return;
                // Builds a queue source from the tapped row. isLogin is 1 only when the current
                // user info's msg equals "Auto_Define", and 0 when there is no user info.
                SourceItemBase sourceItem = new SourceItemBase();
                sourceItem.Name = track.title;
                sourceItem.Source = "Deezer";
                sourceItem.SearchUrl = track.url;
                if(DeezerUserInfoStore.getInstance().getCurrentUserInfo()!=null){
                    sourceItem.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;
                    if(DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg!=null&&DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg.equals("Auto_Define"))
                        sourceItem.isLogin=1;
                    else sourceItem.isLogin=0;
                }else {
                    sourceItem.isLogin=0;
                }

                sourceItem.sourceVersion = "1.0";
                // One empty AlbumInfo goes with the source item.
                List<AlbumInfo> albums = Arrays.asList(new AlbumInfo[]{new AlbumInfo()});
                if(bAlarmMode){
                    // In alarm mode the index is stored 1-based, so position 0 becomes "1". The
                    // play path passes index 0 instead.
                    sourceItem.LastPlayIndex = (position + 1)+"";
                    AlarmMusicHelper.selectAlarmSource(
                            (AlarmMusicSelectActivity)getActivity(), sourceItem, albums);
                }else{
                    PlayQueueHelper.playQueueWindow(sourceItem, albums, 0);

                    showPageLoading(true);
                }
            }
        });

        adapter.setOnItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int position, List<DeezerEntry> l) {
                final DeezerEntry entry = l.get(position);
                if(entry == null){
                    return;
                }
                // The long-pressed entry is wrapped as the dialog's only album. Its actions decide
                // which options show, options 2 to 7 are hidden, and the favorite state is loaded
                // before the dialog opens.
                AlbumInfo albumInfo = DeezerAlbumInfo.convert(entry);
                if (albumInfo != null&&albumInfo.mMusicList!=null&&albumInfo.mMusicList.getHeader()!=null) {
                    albumInfo.mMusicList.getHeader().setHeadType(4);
                }
                List<AlbumInfo> albumInfos = Collections.singletonList(albumInfo);
                setAlbumInfos(albumInfos, 0);
                updateOptionVisibility(entry.actions);
                setWiiMFavorite(false);
                setOptionVisible(false, 2, 3, 4, 5, 6, 7);
                loadFavoriteStatus(l, position);
                showDlg(cview);
            }
        });
    }

    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.fitStatusBar(cview, true);
    }

    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        titleView = cview.findViewById(R.id.vtitle); titleView.setText(title);
        backButton = cview.findViewById(R.id.vback);
        moreButton = cview.findViewById(R.id.vmore); moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);
        ptrListView = (PTRListView) cview.findViewById(R.id.vlist);
        ListView mListView = ptrListView.getRefreshableView();
        mListView.setDivider(null);
        adapter = new EntryListAdapter(this);
        ptrListView.setAdapter(adapter);

    }

    public void setEntry(DeezerEntry entry){

        this.entry=entry;
    }

    // Retries the request up to three times before giving up
    class MixesCallback implements DeezerApi.DeezerEntryCallback<DeezerEntry> {

        /**
         * Reset by a success and also after giving up. Failures one to three fetch nextPageUrl
         * again with the same isAdded flag; the fourth ends the refresh and loading views, logs an
         * error and shows the failure view.
         */
        private int failureCount = 0;

        @Override
        public void onError(Throwable arg0, boolean isAdded) {

            ++failureCount;
            if (failureCount <= 3)
                DeezerApi.fetchEntry(nextPageUrl, isAdded, this);
            else {
                ptrListView.onRefreshComplete();
                dismissLoadingView();
                failureCount = 0;
                AppLogger.AppLog.e("MUZO-UI", "FragDeezerMyMixes中获取mixesEntry失败超过3次");
                showLoadFailed(null);
            }
        }

        @Override
        public void onEntry(DeezerEntry arg0, boolean isAdded) {

            if (arg0 == null)
                return;
            failureCount = 0;
            // The refresh indicator is ended before the rows change, so appended rows show up
            // after the pull-up completes.
            completeRefresh();
            applyEntries(arg0, isAdded, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The list can be pulled only from its end, which drives paging.
        ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ptrListView.setJustScrolling(false);

    }

    @Override
    public void onResume() {

        super.onResume();
        if (entry == null) {
            return;
        }
        // A fetch happens only when the adapter is empty, so coming back to a filled page keeps
        // its rows and its pagination.
        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
            if (mixesCallback == null) {
                mixesCallback = new MixesCallback();
            }
            showLoadingView();
            // The first page starts again from the entry URL with isAdded false, so its result
            // replaces the rows. Whatever fetchEntry returns at once is applied with isReLoading
            // true.
            nextPageUrl = entry.url;
            DeezerEntry entry = DeezerApi.fetchEntry(nextPageUrl, false, mixesCallback);
            applyEntries(entry, false, true);
        }
    }

    public void setTitle(String _title){
        // A null title is ignored and the previous value, first "", is kept.
        if(_title != null){
            title = _title;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rhapsody_listview;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if(data instanceof MessageMenuObject){
            MessageMenuObject messageMenuObject=(MessageMenuObject)data;
            // When a fragment is hidden, the rows are redrawn through handler.
            if(messageMenuObject.getType()==MessageMenuType.TYPE_FRAGMENT_HIDE){
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Holds the removal URL for retries and the entry whose rows are removed after a successful
     * request.
     */
    class FavoriteCallback implements DeezerApi.DeezerCallback<DeezerEntry> {

        private String url;
        private int failureCount = 0;
        private DeezerEntry entry;

        public FavoriteCallback(String url, DeezerEntry entry) {
            this.url = url;
            this.entry = entry;
        }

        @Override
        public void onSuccess(DeezerEntry arg0) {

            if (arg0 == null)
                return;
            failureCount = 0;
            WAApplication.instance.showToast(getActivity(), true, arg0.description);
            if(adapter != null && entry != null){
                List<DeezerEntry> items = adapter.getItems();
                if(items != null && items.size() > 0){
                    // The loop runs backwards so that a removal does not shift indices still to be
                    // checked. Every row with a matching id goes, so ids [a, b, a] with entry a
                    // become [b].
                    for(int i = items.size() - 1; i >= 0; i--){
                        if(items.get(i).id.equals(entry.id)){
                            items.remove(i);
                        }
                    }
                    adapter.setItems(items);
                }
            }
        }

        @Override
        public void onFailure(Throwable arg0) {

            ++failureCount;
            if (failureCount <= 3) {
                // A blank URL still counts as a failure but is not retried.
                if(!StringUtils2.isBlank(url)){
                    DeezerApi.getEntry(url, this);
                }
            } else {
                // The fourth failure logs an error and shows the failure view. The count is not
                // reset afterwards.
                AppLogger.AppLog.e("MUZO-UI", "FragDeezerUserMixes中favoriteOption失败超过3次");
                showLoadFailed(null);
            }
        }

    }
}
