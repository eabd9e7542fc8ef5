/*
 * Shows the signed-in user's favorite Qobuz tracks in a list that is narrowed by the checked
 * genres and by a typed filter text. onResume either re-filters tracks it already holds or calls
 * loadTracks, which shows up to 100 cached favorites at once and then requests the list, with
 * tracksCallback storing the reply in tracks. Loading, typing, a genre-filter message, a
 * fragment-hide message and a removal each queue applyTextFilter on a single background thread; it
 * runs filterByGenre and then the text match, and posts the result to the adapter through handler.
 * Tapping a row plays it, and the "more" button opens an options dialog whose choice
 * handleSongOption carries out.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.vifa.home.R;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.adapter.qobuz.QobuzFavoriteTracksAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.view.dlg.SongOptionsDialog2;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.TabQobuzMgtActivity;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;

import config.FeatureFlags;
import config.ThemeColors;

import com.skin.SkinUtils;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragFavoriteTracks extends FragQobuzBase {
    /**
     * Bound to the looper of the thread that constructs the fragment; callbacks and the filter
     * thread post their view changes through it.
     */
    private Handler handler = new Handler();
    private Resources resources;
    private ImageView icon;
    private RelativeLayout container = null;
    private RelativeLayout infoLayout = null;
    private TextView emptyHint = null;
    private EditText filterEdit = null;
    private ImageView filterDeleteButton = null;
    /**
     * Full favorites list. Loads replace or refill it, the filter thread reads it, and a removal
     * edits it.
     */
    private List<QobuzBaseItem> tracks = new ArrayList<>();
    /**
     * Genre-narrowed subset built by filterByGenre; with no genre list it is the same object as
     * tracks.
     */
    private List<QobuzBaseItem> filteredTracks = new ArrayList<>();
    private QobuzFavoriteTracksAdapter adapter = null;
    /**
     * Created lazily by filterInBackground. With a single thread, filter passes run one at a time
     * in the order they were queued.
     */
    private ExecutorService executor;
    /**
     * Written by the TextWatcher on the main thread and read by the filter thread when a pass
     * runs, not when it was queued.
     */
    private String filterText;
    /**
     * Copied from the row whose "more" button was pressed; option type 5 puts it into the
     * play-next queue source.
     */
    private String searchUrl = "";
    private int lastPosition = 0;
    /**
     * Row chosen through the "more" button; every option handler and the favorite add/remove calls
     * read it.
     */
    private QobuzBaseItem selectedItem;

    /**
     * After onDestroy has shut the executor down, new requests are dropped here, because execute
     * on a shut-down executor would throw RejectedExecutionException.
     */
    private void filterInBackground() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        } else if (executor.isShutdown()) {
            return;
        }
        executor.execute(() -> applyTextFilter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            // A pass that is already queued may still finish, and it reaches the views only
            // through the handler post.
            executor.shutdown();
        }
    }

    @Override
    public void bindSlots() {
        // Pull mode is DISABLED in initView; if a refresh ever fires, this listener only ends the
        // refresh state and loads nothing.
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                ptrListView.onRefreshComplete();
            }
        });

        adapter.setOnItemClickListener(new QobuzFavoriteTracksAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Closes the keyboard opened by the filter field before playback starts.
                KeyboardUtils2.hideSoftInput(getActivity());
                QobuzBaseItem item = adapter.getTrackItem(index);
                // Only SearchTracksItem rows can be played; taps on any other item type do
                // nothing.
                if (item instanceof SearchTracksItem) {
                    FragFavoriteTracks.this.playTrack((SearchTracksItem) item);
                }
            }
        });

        this.adapter.setOnMoreClickListener(new QobuzFavoriteTracksAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(int position) {
                // 忽略快速重复点击
                if (KeyboardUtils2.isFastDoubleClick(1000L)){
                    return;
                }

                // selectedIndex is the position in the adapter's shown (filtered) rows, and
                // showDlg passes it to setAlbumInfos beside the AlbumInfo list it builds from
                // those same rows.
                FragFavoriteTracks.this.selectedIndex = position;
                FragFavoriteTracks.this.selectedItem = FragFavoriteTracks.this.adapter.getTrackItem(position);
                if (FragFavoriteTracks.this.selectedItem != null) {
                    FragFavoriteTracks.this.searchUrl = FragFavoriteTracks.this.selectedItem.searchUrl;
                    FragFavoriteTracks.this.showTrackOptions(FragFavoriteTracks.this.selectedItem.id);
                }
            }

        });

        // Clearing the text fires the TextWatcher, which hides this button and queues a new filter
        // pass.
        filterDeleteButton.setOnClickListener(this::clearFilter);

        filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Filtering already runs on every edit, so the search key only closes the keyboard
                // and consumes the action; other actions are passed on.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){

                    KeyboardUtils2.hideSoftInput(getActivity());

                    return true;
                }
                return false;
            }
        });

        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit queues its own pass. Typing "ab" quickly queues two passes, and both
                // may see "ab" because they read filterText when they run.
                filterText = s.toString();
                filterDeleteButton.setVisibility(TextUtils.isEmpty(filterText) ? View.GONE : View.VISIBLE);
                filterInBackground();

            }
        });
    }



    @Override
    public void initUtils() {
        super.initUtils();
        StatusBarUtils.ViewUtils.adjustStatusBar(cview,false);
        // the page of the host (FragQobuzFavorites) behind the rows, whose text is dark
        cview.setBackgroundColor(ThemeColors.contentBackgroundColor);
        // If the tinted drawable cannot be found, the icon keeps its layout background.
        Drawable bgDrawable = SkinUtils.getTintedDrawable(
                "sourcemanage_qobue_020",
                ThemeColors.secondaryTextColor
        );
        if (bgDrawable != null) {
            icon.setBackground(bgDrawable);
        }

    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        icon = cview.findViewById(R.id.vicon);
        container = cview.findViewById(R.id.container);
        infoLayout = cview.findViewById(R.id.vinfolayout);
        emptyHint = cview.findViewById(R.id.vemptyHint);
        ptrListView = (PTRListView) cview.findViewById(R.id.vlist);
        // No pull-to-refresh on this list; data comes from onResume and loadTracks only.
        ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrListView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.sectionColor));
        ptrListView.getRefreshableView().setScrollingCacheEnabled(false);

        filterEdit = cview.findViewById(R.id.qobuz_favorite_filter_et);
        // The hint is a fixed literal, not a skin string.
        filterEdit.setHint("Filter my tracks");
        filterDeleteButton = cview.findViewById(R.id.qobuz_favorite_filter_del);
        // This tab offers no sorting, so the shared layout's sort control is hidden.
        cview.findViewById(R.id.qobuz_favorite_sort).setVisibility(View.GONE);

        // bindSlots dereferences adapter, filterEdit and filterDeleteButton, so it needs initView
        // to have run first.
        adapter = new QobuzFavoriteTracksAdapter(getActivity(), this);
        ptrListView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.resources = WAApplication.instance.getResources();
        super.onCreate(savedInstanceState);
        this.listScrollEnabled = false;


    }


    @Override
    public void onResume() {
        super.onResume();
        // When tracks are already held, resuming only re-filters them so that genre changes apply;
        // an empty list triggers a full load.
        if (tracks != null && tracks.size() > 0) {
            filterInBackground();
        } else {
            loadTracks();
        }

    }

    /**
     * Both outcomes post the spinner dismissal to the handler and then queue a filter pass. On
     * failure tracks stays as it was, so the cached rows or the empty hint remain.
     */
    QobuzApi.QobuzListCallback tracksCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onFailure(Throwable error, int statusCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ptrListView.onRefreshComplete();
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                }
            });
            filterInBackground();
        }

        @Override
        public void onSuccess(List<QobuzBaseItem> tlist) {
            // The spinner dismissal and the filter pass are skipped if handler has been cleared.
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ptrListView.onRefreshComplete();
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                }
            });
            // A null reply leaves tracks unchanged; the filter pass still runs.
            if (tlist != null) {
                // A non-empty list is replaced by a new copy, so a filter pass still reading the old
                // list is undisturbed; an empty or missing list is replaced by the callback's list itself.
                if (tracks != null && tracks.size() > 0) {
                    tracks = new ArrayList<>(tlist);
                } else {
                    tracks = tlist;
                }
            }

            filterInBackground();
        }
    };

    /**
     * Hides the empty hint and then tries the cache of up to 100 favorites. A non-empty cache is
     * shown at once without a spinner; otherwise the loading dialog or view is shown. In both
     * cases the network request follows, and tracksCallback dismisses the spinner and stores the
     * result.
     */
    private void loadTracks() {
        setEmptyHintVisible(false);
        List<QobuzBaseItem> tlist = QobuzApi.getCachedFavorites("tracks", 100);
        if (tlist != null && !tlist.isEmpty()) {
            // A non-empty list is refilled in place, keeping the same object; an empty or null one
            // is replaced by the cached list object.
            if (tracks != null && tracks.size() > 0) {
                tracks.clear();
                tracks.addAll(tlist);
            } else {
                tracks = tlist;
            }

            filterInBackground();
        } else {
            if (FeatureFlags.useSpecialLoadingDialog) {
                this.loadingDialogItem.cxt = this.getActivity();
                this.loadingDialogItem.message = SkinUtils.getString("");
                this.loadingDialogItem.visible = true;
                this.loadingDialogItem.bNavigationBackClick = true;
                this.loadingDialogItem.bAutoDefineDialog = true;
                this.showMusicSourceSpecialLoadingDialog(this.loadingDialogItem);
            } else {
                showLoadingView();
            }
        }

        QobuzApi.getFavorites("tracks", 100, tracksCallback);
    }

    /**
     * Posts to the handler, so it can be called from the filter thread; the change lands after any
     * runnable already queued.
     */
    private void setEmptyHintVisible(final boolean visible) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    infoLayout.setVisibility(View.VISIBLE);
                    String hintText = SkinUtils.getString("qobuz_No_tracks_added_to_favorites");
                    emptyHint.setText(hintText);
                } else {
                    infoLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void playTrack(SearchTracksItem selectedItem) {
        // The source name is three skin strings joined by spaces, the last two lowercased.
        String sourceid = "";
        sourceid = SkinUtils.getString("qobuz_Qobuz") + " "
                + SkinUtils.getString("qobuz_Favorites").toLowerCase() + " "
                + SkinUtils.getString("qobuz_Tracks").toLowerCase();


        SourceItemBase currentQueueSource = new SourceItemBase();
        currentQueueSource.PicUrl = selectedItem.album_image_large;
        String name = null;

        String sName = sourceid + "-" + selectedItem.title;
        name = sName;
        // For a track that is not displayable, a toast with the title formatted into the rights
        // message is shown, and nothing is queued or played.
        if (!selectedItem.displayable) {
            String content = String.format(SkinUtils.getString("qobuz_Playing_____n_The_rights_holders_have"
                    + "_not_made_the_streaming_of_this_track_possible_n_The_righ"), selectedItem.title);
            WAApplication.instance.showToast(getActivity(), true, content);
            return;
        }
        currentQueueSource.Source = "Qobuz";
        currentQueueSource.Name = sourceid;
        currentQueueSource.Quality = "" + PlaybackSettingsManager.getInstance().getQuality();
        currentQueueSource.requestQuality = QobuzManager.instance.getQualityCode();
        currentQueueSource.SearchUrl = selectedItem.searchUrl;
        // isLogin is 1 only when login info exists and its msg equals "Auto_Define"; no login info
        // or any other msg gives 0.
        if (PlaybackSettingsManager.getInstance().getLoginInfo() != null) {
            currentQueueSource.userID = PlaybackSettingsManager.getInstance().getLoginInfo().username;
            if (PlaybackSettingsManager.getInstance().getLoginInfo().msg != null &&
                    PlaybackSettingsManager.getInstance().getLoginInfo().msg.equals("Auto_Define")) {
                currentQueueSource.isLogin = 1;
            } else {
                currentQueueSource.isLogin = 0;
            }
        }else {
            currentQueueSource.isLogin = 0;
        }
        currentQueueSource.sourceVersion = "1.0";
        // One-based here: realPosition 0 gives "1", while playQueueWindow below gets the
        // zero-based realPosition.
        currentQueueSource.LastPlayIndex = String.valueOf((selectedItem.realPosition + 1));

        // In alarm mode the name gets a "-" plus title suffix, and the source goes to the alarm
        // setting instead of playback.
        if (bAlarmMode) {
            currentQueueSource.Name = name;
            setAlarmSource(currentQueueSource);
            return;
        }

        // Holds one blank AlbumInfo per entry of tracks, the full unfiltered list, not the rows
        // currently shown.
        List<AlbumInfo> albumList = new ArrayList<>();
        for (int i = 0; i < this.tracks.size(); i++) {
            albumList.add(new AlbumInfo());
        }
        EventTracker.getInstance().logEvent("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter
                .toEntryName(currentQueueSource.Name));
        PlayQueueHelper.playQueueWindow(currentQueueSource, albumList, selectedItem.realPosition);
        this.withWaiting3sShowing();
    }

    /**
     * Converts each shown SearchTracksItem row to an AlbumInfo and drops other types and null
     * conversions. It passes that list with selectedIndex, builds the inherited option list, shows
     * the dialog, and routes its cancel and choice to closeSongOptions and onSongOptionSelected.
     */
    @Override
    protected void showDlg(View v) {
        List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
        List<QobuzBaseItem> datas = this.adapter.getTracks();

        if (datas != null) {
            Iterator iter = datas.iterator();

            while (iter.hasNext()) {
                QobuzBaseItem item = (QobuzBaseItem) iter.next();
                if (item instanceof SearchTracksItem) {
                    SearchTracksItem track = (SearchTracksItem) item;
                    AlbumInfo albumInfo = track.convertAlbums(track);
                    if (albumInfo != null) {
                        albumList.add(albumInfo);
                    }
                }
            }
        }

        this.setAlbumInfos(albumList, this.selectedIndex);
        this.setWiiMFavorite(true);
        super.initOptionList();
        dlgSongOptions.setOptionList(moptionList);
        dlgSongOptions.showAtLocation(v, 81, 0, 0);
        // 取消
        dlgSongOptions.setOnCancelListener(this::closeSongOptions);
        // 选择
        dlgSongOptions.setOptionListener(new SongOptionsDialog2.SongOptionListener() {
            @Override
            public void onOptionClick(int position, List<SongOptionItem> optionList) {
                onSongOptionSelected(position, optionList);
            }
        });

    }

    /**
     * Acts on option_Type: 3 toggles the favorite according to the inherited inFavorites, 4 opens
     * TabQobuzMgtActivity, 5 plays next, 10 adds to the queue, 6 opens the artist page and 7 the
     * album page. Any other type does nothing.
     */
    private void handleSongOption(SongOptionItem option) {
        if (option.option_Type == 3) {
            if (inFavorites) {
                removeFromFavorites();
            } else {
                addToFavorites();
            }
        } else if (option.option_Type == 4) {
            // The intent is built before the type check; if selectedItem is not a track it is
            // simply dropped.
            Intent intent = new Intent(getActivity(), TabQobuzMgtActivity.class);
            if (!(selectedItem instanceof SearchTracksItem)) {
                return;
            }
            SearchTracksItem item = (SearchTracksItem)selectedItem;
            // The activity receives a release made from the single track, with the track's own id
            // and title, plus a one-element track list.
            QobuzNewReleasesItem release = new QobuzNewReleasesItem();
            release.artist_name = item.album_artist_name;
            release.title = item.title;
            release.id = item.id;
            // This local named tracks hides the field of the same name for the rest of this
            // branch.
            NewReleaseDetailTracks tracks = new NewReleaseDetailTracks();
            tracks.id = item.id;
            tracks.title = item.title;
            intent.putExtra("TabQobuzMgtActivity_data_item", (Serializable) release);
            intent.putExtra("TabQobuzMgtActivity_tracks", (Serializable) Arrays.asList(tracks));
            startActivity(intent);
        } else if (option.option_Type == 5) {
            // The inherited queue source is cleared and rebuilt as "CurrentQueue", using the
            // searchUrl saved by the "more" click and the current quality settings, before
            // handlePlayNext reads it.
            this.currentQueueSource.clear(this.currentQueueSource);
            this.currentQueueSource.Name = "CurrentQueue";
            this.currentQueueSource.Source = "Qobuz";
            this.currentQueueSource.SearchUrl = this.searchUrl;
            this.currentQueueSource.isRadio = false;
            this.currentQueueSource.Quality = "" + PlaybackSettingsManager.getInstance().getQuality();
            this.currentQueueSource.requestQuality = QobuzManager.instance.getQualityCode();


            this.handlePlayNext(option);
        } else if (option.option_Type == 10) {
            this.optionAddToQueue();
        } else if (option.option_Type == 6) {
            if (!(selectedItem instanceof SearchTracksItem)) {
                return;
            }
            SearchTracksItem track = (SearchTracksItem)selectedItem;
            // The artist page gets a release that carries only the album artist's name and id, and
            // setArtistMode switches the detail fragment into artist mode.
            QobuzNewReleasesItem releaseItem = new QobuzNewReleasesItem();
            releaseItem.artist_name = track.album_artist_name;
            releaseItem.artist_id = track.album_artist_id;
            FragQobuzDetail frag = new FragQobuzDetail();
            frag.setArtistMode(true);
            frag.setReleaseItem(releaseItem);
            // With a root fragment the detail page is added on top of it; otherwise it replaces
            // the content of R.id.vfrag.
            Fragment parentFragment = FragmentHelper.getRootFragment(this);
            if (parentFragment != null) {
                FragmentHelper.addFragment(parentFragment, frag, true);
            } else {
                FragTabBackBase.replaceFrag(this.getActivity(), R.id.vfrag, frag, true);
            }
        } else if (option.option_Type == 7) {
            if (!(selectedItem instanceof SearchTracksItem)) {
                return;
            }
            SearchTracksItem track = (SearchTracksItem)selectedItem;
            // The album page gets a release item built from the track by coverReleaseItem.
            QobuzNewReleasesItem releaseItem = track.coverReleaseItem(track);
            FragQobuzDetail frag = new FragQobuzDetail();
            frag.setReleaseItem(releaseItem);
            Fragment parentFragment = FragmentHelper.getRootFragment(this);
            if (parentFragment != null) {
                FragmentHelper.addFragment(parentFragment, frag, true);
            } else {
                FragTabBackBase.replaceFrag(this.getActivity(), R.id.vfrag, frag, true);
            }
        }
    }

    /**
     * A genre-filter change message and a fragment-hide menu message both re-run the filter; any
     * other message is handled by the base class only.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable,data);
        if (data instanceof MessageItem) {
            MessageType type = ((MessageItem) data).getType();
            if (type == MessageType.Type_Favorites_Filter_Genres) {
                filterInBackground();
            }
        } else if (data instanceof MessageMenuObject) {
            MessageMenuType type = ((MessageMenuObject) data).getType();
            if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                filterInBackground();
            }
        }
    }

    /**
     * Reads tracks once into a local, so a replacement during the pass does not mix two lists.
     * Checked entries of FragQobuzFavorites.genreList decide membership: a track with
     * album_genre_path [112, 80] and checked genre id "80" matches at j=1 and is added once,
     * because the labeled break leaves both loops.
     */
    private void filterByGenre() {
        List<QobuzBaseItem> tracks = this.tracks;
        if (tracks != null && tracks.size() > 0) {
            if(filteredTracks == null){
                filteredTracks = new ArrayList<>();
            }
            List<QobuzBaseItem> gen = FragQobuzFavorites.genreList;
            // When the genre list is non-empty but nothing is checked, no track matches and
            // filteredTracks ends up empty; tracks with no genre path are always left out in this
            // branch.
            if (gen != null && gen.size() > 0) {
                List<QobuzBaseItem> items = new ArrayList<>();
                for (int i = 0,size = tracks.size(); i < size; i++) {
                    QobuzBaseItem item = tracks.get(i);
                    if (item instanceof SearchTracksItem) {
                        SearchTracksItem tr = (SearchTracksItem) item;

                        if (tr.album_genre_path == null || tr.album_genre_path.size() ==0) {
                            continue;
                        }

                        genrePath:
                        for (int j = 0; j < tr.album_genre_path.size(); j++) {


                            int genreId = tr.album_genre_path.get(j);
                            for (int k = 0,genreCount = gen.size(); k < genreCount; k++) {
                                QobuzBaseItem genre = gen.get(k);
                                if (genre instanceof GenresItem) {
                                    GenresItem genItem = (GenresItem) genre;
                                    if (genItem.bChecked) {
                                        if (genreId == Integer.parseInt(genItem.id)) {
                                            items.add(item);
                                            break genrePath;
                                        }

                                    }
                                }
                            }

                        }

                    }
                }

                filteredTracks = items;
            } else {
                // With no genre list, every track passes, and the same list object is reused.
                filteredTracks = tracks;
            }


        } else {
            // With no tracks, the empty hint is shown and filteredTracks is emptied.
            setEmptyHintVisible(true);
            filteredTracks = new ArrayList<>();

        }

    }

    private void clearFilter(View view) {
        filterEdit.setText("");
    }

    /**
     * Runs on the executor thread. With empty filterText every genre-passed item is kept;
     * otherwise only SearchTracksItem rows whose title or album artist name contains the text,
     * compared in upper case with Locale.ROOT, so "love" matches the title "All You Need Is Love".
     */
    private void applyTextFilter() {
        filterByGenre();
        final List<QobuzBaseItem> result = new ArrayList<>();

        if (filteredTracks != null && !filteredTracks.isEmpty()) {

            if (TextUtils.isEmpty(filterText)) {
                result.addAll(filteredTracks);
            } else {
                for (QobuzBaseItem item : filteredTracks) {
                    if (item instanceof SearchTracksItem) {
                        SearchTracksItem track = (SearchTracksItem) item;
                        if ((!TextUtils.isEmpty(track.title) && track.title.toUpperCase(Locale.ROOT).contains(filterText.toUpperCase(Locale.ROOT)))
                                || (!TextUtils.isEmpty(track.album_artist_name) && track.album_artist_name.toUpperCase(Locale.ROOT).contains(filterText.toUpperCase(Locale.ROOT)))
                        ) {
                            result.add(track);
                        }
                    }
                }

            }

        }
        // If handler has been cleared, the result is not delivered to the views.
        if (handler == null) {
            return;
        }
        // The finished result is applied on the handler thread; the empty hint follows whether any
        // row survived, and the adapter is then given the new list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result.size() == 0) {
                    setEmptyHintVisible(true);
                } else {
                    setEmptyHintVisible(false);
                }
                if (adapter == null) {
                    return;
                }
                adapter.setTracks(result);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Only SearchTracksItem selections are sent. trackId and title are captured before the
     * request, so the toast names the track that was sent even if the selection changes. The shown
     * list is not changed by an add.
     */
    private void addToFavorites() {
        if (!(selectedItem instanceof SearchTracksItem)) {
            return;
        }
        String trackId = selectedItem.id;
        String title = selectedItem.title;
        QobuzApi.addFavorite("track_ids", trackId, new QobuzApi.QobuzListCallback() {
            @Override
            public void onFailure(Throwable error, int statusCode) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure toast uses the captured title followed by the lowercased
                        // "added failed" string.
                        String errorTip = title + " " + SkinUtils.getString("qobuz_Added_failed").toLowerCase();

                        WAApplication.instance.showToast(getActivity(), true, errorTip);
                    }
                });
            }

            @Override
            public void onSuccess(List<QobuzBaseItem> tlist) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String errorTip = title + " " + SkinUtils.getString("qobuz_added_to_favorites").toLowerCase();

                        WAApplication.instance.showToast(getActivity(), true, errorTip);
                    }
                });
            }
        });
    }

    /**
     * Only track selections with a non-empty id are sent, and a failed delete is ignored. On
     * success the item is removed from tracks by identity and the list is re-filtered.
     */
    private void removeFromFavorites() {
        if (!(selectedItem instanceof SearchTracksItem)) {
            return;
        }
        String trackId = selectedItem.id;
        QobuzBaseItem removedItem = selectedItem;
        if (TextUtils.isEmpty(trackId)) {
            return;
        }

        QobuzApi.deleteFavorite("track_ids", trackId, new QobuzApi.QobuzListCallback() {
            @Override
            public void onFailure(Throwable error, int statusCode) {

            }

            @Override
            public void onSuccess(List<QobuzBaseItem> tlist) {
                // A null or empty searchUrl becomes "", so the equals test below is safe; items
                // whose own searchUrl is null then never match.
                String searchUrl = removedItem.searchUrl;
                if (TextUtils.isEmpty(searchUrl)) {
                    searchUrl = "";
                }
                // Entries that share the removed item's searchUrl and come after it (found is set
                // only after the check) have realPosition lowered by one and never below 0. For
                // example, positions 0, 1, 2 with 1 removed become 0, 1.
                boolean found = false;
                if (tracks != null && tracks.size() != 0) {
                    for (QobuzBaseItem item : tracks) {
                        if (item == null) {
                            continue;
                        }

                        if (searchUrl.equals(item.searchUrl)) {
                            if (found && item.realPosition > 0) {
                                item.realPosition -= 1;
                            }
                        }

                        if (trackId.equals(item.id)) {
                            found = true;
                        }

                    }
                    tracks.remove(removedItem);
                    filterInBackground();
                }
            }


        });
    }

    /**
     * Clears the dialog flag before dismissing the options dialog.
     */
    private void closeSongOptions(){
        bShowDlg = false;
        dlgSongOptions.dismiss();
    }

    /**
     * The index is bounds-checked against the option list, and the dialog is dismissed and its
     * flag cleared whether or not an option ran.
     */
    private void onSongOptionSelected(int index, List list){
        bShowDlg = false;
        if(list != null && list.size() > index){
            // 更多操作功能区域
            SongOptionItem item = (SongOptionItem)list.get(index);
            handleSongOption(item);
        }
        dlgSongOptions.dismiss();
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base class; initView looks up its views by id.
        return R.layout.frag_qobuz_favorite_tracks;
    }
}
