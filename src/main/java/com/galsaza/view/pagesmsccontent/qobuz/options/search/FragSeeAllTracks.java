/*
 * Lists every track that matches a search query, loading more pages when the list is pulled past
 * its bottom, and lets a row be played or opened for options. Loading starts 100 ms after the
 * enter animation, and each request asks QobuzApi.searchTracks for up to 500 tracks from offset,
 * which a pull sets to the count already held. The callbacks post to the handler, append each page
 * to the inherited trackList and push it to the adapter, or show the empty panel. Playing a track
 * builds a SourceItemBase describing the whole search, then sets it as an alarm source, sends it
 * through MusicSourceDispatcher, or opens the play queue. A fragment-hide message from the
 * observer only re-notifies the adapter.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.search;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.account.MusicSourceAccount;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.action.qobuz.QobuzUrls;
import com.galsaza.adapter.qobuz.TrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.search.SearchTracksData;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragSeeAllTracks extends FragQobuzBase {
    /**
     * Created with the fragment, so its posts run on the looper of the constructing thread; all
     * view updates from callbacks go through it.
     */
    private Handler handler = new Handler();

    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyHintView = null;

    private TrackAdapter adapter = null;
    /**
     * Start index of the next search request: 0 at first, then the number of tracks already
     * loaded.
     */
    private int offset = 0;
    private String queryText = "";


    /**
     * Expects the first element of a successful result to be a SearchTracksData holding one page
     * of tracks; other elements are ignored.
     */
    QobuzApi.QobuzListCallback searchCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onSuccess(final List<QobuzBaseItem> list) {

            // Dismissed before the guards so the loading indicator clears even when the callback
            // returns early.
            if (FeatureFlags.useMusicSourceSpecialDialog)
                dismissMusicSourceSpecialDialog();
            else
                dismissLoadingView();
            if (handler == null)
                return;
            if (adapter == null)
                return;

            handler.post(() -> {
                listView.onRefreshComplete();
                if (list != null && list.size() > 0) {
                    final List<SearchTracksItem> tracks = ((SearchTracksData) list.get(0)).mTracksItemList;
                    // trackList is inherited; it is created on the first successful page and
                    // afterwards only appended to, so it holds every page loaded so far.
                    if (FragSeeAllTracks.this.trackList == null) {
                        FragSeeAllTracks.this.trackList = new ArrayList<>();
                    }
                    if (tracks != null && tracks.size() > 0)
                        FragSeeAllTracks.this.trackList.addAll(tracks);
                }

                // Example: a first page with no tracks shows the empty panel; an empty later page
                // after 40 tracks keeps those 40 listed.
                if (FragSeeAllTracks.this.trackList == null || FragSeeAllTracks.this.trackList.size() == 0) {
                    showEmptyState(true);
                    return;
                }

                showEmptyState(false);
                adapter.setItems(FragSeeAllTracks.this.trackList);
                adapter.notifyDataSetChanged();
            });
        }

        @Override
        public void onError(Throwable error, int errorCode) {
            handler.post(() -> {
                // A failed request keeps the tracks already shown and shows the empty panel only
                // when none have loaded.
                if (FragSeeAllTracks.this.trackList == null || FragSeeAllTracks.this.trackList.size() == 0) {
                    showEmptyState(true);
                } else {
                    showEmptyState(false);
                    adapter.setItems(FragSeeAllTracks.this.trackList);
                    adapter.notifyDataSetChanged();
                }

                listView.onRefreshComplete();
                if (FeatureFlags.useMusicSourceSpecialDialog)
                    dismissMusicSourceSpecialDialog();
                else
                    dismissLoadingView();
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_see_all_tracks;
    }

    public void setQuery(String query) {
        this.queryText = query;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listScrollEnabled = false;
    }

    @Override
    protected String getSearchUrl() {
        // Starts at offset 0 and covers every loaded track (at least the page size of 500), so the
        // URL handed to playback matches the whole-list play index.
        int limit = (trackList == null) ? 500 : Math.max(500, trackList.size());
        // Example: with 730 tracks loaded this asks for 730 from offset 0, and with 120 loaded it
        // still asks for 500.
        return QobuzUrls.searchCatalogUrl(limit, 0, queryText);
    }

    @Override
    public void initView() {
        emptyLayout = (RelativeLayout) cview.findViewById(R.id.vinfolayout);
        emptyHintView = (TextView) cview.findViewById(R.id.vemptyHint);

        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);

        listView = (PTRListView) cview.findViewById(R.id.vlist);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        listView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.sectionColor));
        listView.getRefreshableView().setScrollingCacheEnabled(false);
        initPageView(cview);

        moreButton.setVisibility(View.INVISIBLE);
        moreButton.setBackgroundResource(R.drawable.select_icon_more);

        titleView.setText(queryText == null ? "" : queryText);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        showEmptyState(false);

        // The adapter receives this fragment as well as the activity.
        adapter = new TrackAdapter(getActivity(), this);
        listView.setAdapter(adapter);
    }

    private void showEmptyState(boolean show) {
        if (show) {
            emptyLayout.setVisibility(View.VISIBLE);
            String model_tag = SkinUtils.getText("qobuz_No_Results");
            emptyHintView.setText(model_tag);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAnimationFinished() {
        handler.postDelayed(() -> loadTracks(), 100);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(v -> {
            if (FeatureFlags.useMusicSourceSpecialDialog)
                dismissMusicSourceSpecialDialog();
            if (getParentFragment() != null)
                FragmentHelper.popBackStack(getParentFragment());
            else
                FragmentUtils.popTop(getActivity());
        });

        // Pulling past the last row loads the next page instead of reloading from the start.
        listView.setOnRefreshListener(refreshView -> reloadTracks(refreshView));

        // Two separate row actions: the play control starts playback and the options control opens
        // the track menu.
        adapter.setOnTrackPlayListener(position -> playTrack(position));
        adapter.setOnTrackOptionsListener(position -> onTrackClick(position));
    }

    /**
     * offset advances only when tracks are held; with none it stays put, so a pull retries the
     * same start index.
     */
    private void reloadTracks(PullToRefreshBase refreshView) {
        // Continue loading after the tracks already shown
        if (FragSeeAllTracks.this.trackList != null && FragSeeAllTracks.this.trackList.size() > 0)
            offset = FragSeeAllTracks.this.trackList.size();

        loadTracks();
    }

    private void onTrackClick(int position) {
        // Ignore repeated taps within one second
        if (KeyboardUtils2.isFastDoubleClick(1000))
            return;

        // The chosen row is stored in the inherited selectedIndex before the default options are
        // shown.
        this.selectedIndex = position;
        showDefaultTrackOptions();
    }

    /**
     * Does nothing when no tracks are loaded; position must be a valid index into trackList, the
     * same list the adapter shows.
     */
    private void playTrack(int position) {
        if (this.trackList != null && this.trackList.size() > 0) {
            final SourceItemBase track = new SourceItemBase();
            LPPlayItem lpPlayItem = null;
            // A null entry skips the picture, title and play item, leaving lpPlayItem null so
            // playback falls through to the play queue path.
            SearchTracksItem item = this.trackList.get(position);
            String sourceName = queryText;
            if (item != null) {
                lpPlayItem = item.covert2PlayItem();
                track.PicUrl = item.album_image_large;
                sourceName = sourceName + "-" + item.title;
                // Tracks marked not displayable stop here with a toast naming the track, before
                // anything is played or set as an alarm source.
                if (!item.displayable) {
                    String text = SkinUtils.getText("qobuz_Playing_____n_The_rights_holders_have_not_made_the_streaming_of_this_track_possible_n_The_righ");
                    String error_message = String.format(text, item.title);
                    WAApplication.instance.showToast(getActivity(), true, error_message);
                    return;
                }
            }

            // These fields describe the whole search as one playback source, not just the tapped
            // track.
            track.Source = "Qobuz";
            track.Name = queryText;
            track.Quality = "" + PlaybackSettingsManager.getInstance().getQuality();
            track.requestQuality = QobuzManager.instance.getQualityCode();
            track.SearchUrl = getSearchUrl();
            // isLogin is 1 only when user info exists and its msg equals "Auto_Define"; it is 0
            // otherwise, including when there is no user info.
            if (PlaybackSettingsManager.getInstance().getUserInfo() != null) {
                track.userID = PlaybackSettingsManager.getInstance().getUserInfo().username;
                if (PlaybackSettingsManager.getInstance().getUserInfo().msg != null && PlaybackSettingsManager.getInstance().getUserInfo().msg.equals("Auto_Define"))
                    track.isLogin = 1;
                else
                    track.isLogin = 0;
            } else
                track.isLogin = 0;
            track.sourceVersion = "1.0";
            // The play index is 1-based: tapping row 0 stores "1".
            track.LastPlayIndex = String.valueOf(position + 1);

            // In alarm mode the name becomes query and title, such as "jazz-So What" for the query
            // "jazz", and nothing is played.
            if (bAlarmMode) {
                track.Name = sourceName;
                setAlarmSource(track);
                return;
            }

            // When the service supports version 1.2 and a play item exists, playback goes through
            // the dispatcher with a search list built from that item and its track ID.
            if (MusicSourceAccount.instance.isServiceVersionSupported("1.2") && lpPlayItem != null) {
                MusicSourceDispatcher.getInstance().playTrack(
                        getActivity(),
                        QobuzManager.instance.buildSearchList(lpPlayItem),
                        lpPlayItem.getTrackId()
                );
            } else {
                // One empty AlbumInfo per loaded track, so the list size matches trackList and
                // position points into it.
                List<AlbumInfo> albumInfoList = new ArrayList<>();
                for (int i = 0; i < this.trackList.size(); i++)
                    albumInfoList.add(new AlbumInfo());
                PlayQueueHelper.playQueueWindow(track, albumInfoList, position);
                withWaiting3sShowing();
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        // Only TYPE_FRAGMENT_HIDE menu messages trigger a redraw; the refresh is posted so it runs
        // on the handler's thread.
        if (data instanceof MessageMenuObject && ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            // Refresh the adapter when a fragment is hidden
            if (handler == null)
                return;
            handler.post(() -> refreshAdapter());
        }
    }

    private void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Shows one of two loading indicators chosen by the feature flag, then requests the next page.
     */
    private void loadTracks() {
        if (FeatureFlags.useMusicSourceSpecialDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getText("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }
        // Example: with 500 tracks loaded and a pull done, offset is 500 and this requests tracks
        // 500 to 999.
        QobuzApi.searchTracks(queryText, offset, 500, searchCallback);
    }
}
