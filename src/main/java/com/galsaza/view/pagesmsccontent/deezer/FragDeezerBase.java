/*
 * Base fragment for Deezer pages that builds its page view once and then reuses it, sets up
 * pull-to-refresh, and runs the per-item options dialog. The actions carried by a DeezerEntry
 * decide which options are shown. Each clicked option goes to a handler that either opens another
 * Deezer page, calls DeezerApi, or inserts the track into the current device's play queue.
 * Favorite state is reloaded in the background after the dialog opens. The fields selectedIndex
 * and favoriteCheck let a late reply be dropped when the user has since picked another item.
 * Failed API calls are retried three times and then lead to a login check on the device, and
 * login-status messages arriving through update() close or refresh the dialog.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PTRScrollView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerLoginManager;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.tidal.obervable.TidalLoginStatus;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceCallback;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragDeezerBase extends FragTabBackBase {
    /**
     * Simple name of the runtime class, so a subclass gets its own name here.
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * Pull views that onActivityCreated configures when a subclass assigns them during view setup.
     */
    protected PTRListView listView;
    protected PTRGridView gridView;
    protected PTRScrollView scrollView;
    /** The pull views of pages that set their own pull modes (the base leaves these alone). */
    protected PTRListView ptrListView;
    protected PTRGridView ptrGridView;
    protected PTRScrollView ptrScrollView;
    /**
     * Posts work to this Handler's thread; used for delayed dismissals and for callback code that
     * touches views.
     */
    protected Handler handler = new Handler();
    protected Resources resources = WAApplication.instance.getResources();

    /**
     * When true, showEntryOptions sets header type 4 on the converted album and keeps option 8
     * eligible to be shown.
     */
    protected boolean inPlaylistMode;

    protected void showEntryOptions(List<DeezerEntry> entryList, int position) {
        // Returns quietly on a null list or a null item, so callers can pass whatever the adapter
        // holds.
        if (entryList == null || entryList.get(position) == null) {
            return;
        }
        DeezerEntry entry = entryList.get(position);
        // The dialog works on AlbumInfo, so the entry is converted first; the option handlers
        // later cast it back to DeezerAlbumInfo to reach deezerEntry.
        AlbumInfo info = DeezerAlbumInfo.convert(entry);
        if (inPlaylistMode && info != null && info.mMusicList != null && info.mMusicList.getHeader() != null) {
            info.mMusicList.getHeader().setHeadType(4);
        }
        // The dialog gets a one-element list at index 0, which is the item the option handlers
        // read back through albumInfoList and selectedIndex.
        setAlbumInfos(Collections.singletonList(info), 0);
        updateOptionVisibility(entry.actions);
        // This has to follow updateOptionVisibility, because that call always hides option 8 and
        // would undo this.
        if (inPlaylistMode) {
            setOptionVisible(true, 8);
        }
        showDlg(cview);
    }

    /**
     * Shows options 0 to 3 only when the entry has a matching action, and hides options 0–4 and 8
     * when the entry has no actions at all. Matching is a case-insensitive substring test on
     * action.id, and each action sets at most one flag because the branches are exclusive. For
     * example, actions with ids "track.Favorite.Insert" and "playlist.insert" show options 0 and 2
     * and hide 1, 3 and 4.
     */
    protected void updateOptionVisibility(List<DeezerEntry> actions) {
        if (actions == null || actions.size() == 0) {
            setOptionVisible(false, 0, 1, 2, 3, 4, 8);
            return;
        }

        boolean showAddToFavorite = false;
        boolean showRemoveFavorite = false;
        boolean showAddToPlaylist = false;
        boolean showRemovePlaylist = false;
        boolean showDownload = false;

        for (int i = 0; i < actions.size(); i++) {
            DeezerEntry action = actions.get(i);
            if (action.id.toLowerCase().contains("favorite.insert")) {
                showAddToFavorite = true;
            } else if (action.id.toLowerCase().contains("favorite.remove")) {
                showRemoveFavorite = true;
            } else if (action.id.toLowerCase().contains("playlist.insert")) {
                showAddToPlaylist = true;
            } else if (action.id.toLowerCase().contains("playlist.remove")) {
                showRemovePlaylist = true;
            } else if (action.id.toLowerCase().contains(("playlist.delete"))) {
                showDownload = true;
            }
        }

        setOptionVisible(showAddToFavorite, 0);
        setOptionVisible(showRemoveFavorite, 1);
        setOptionVisible(showAddToPlaylist, 2);
        setOptionVisible(showRemovePlaylist, 3);
        setOptionVisible(showDownload, 4);
        // Option 8 always starts hidden here; only playlist mode in showEntryOptions turns it back
        // on.
        setOptionVisible(false, 8);
    }

    /**
     * Changes only the enabled flag of an existing option entry; it does nothing when there is no
     * options dialog or no entry for that id.
     */
    protected void setOptionEnabled(int id, boolean enable) {
        if (!hasMoreDialog()) {
            return;
        }
        if (moptionList.get(id) != null) {
            moptionList.get(id).bEnable = enable;
        }
    }

    /**
     * Applies one visibility value to every id passed in, and skips ids that have no option entry.
     */
    protected void setOptionVisible(boolean visible, int... ids) {
        if (!hasMoreDialog()) {
            return;
        }
        if (ids == null) {
            return;
        }
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            if (moptionList.get(id) != null) {
                // Option 8 stays hidden, whatever the caller asks, when featureFlag011 is set or
                // featureFlag088 is clear.
                if (id == 8) {
                    if (FeatureFlags.featureFlag011 || !FeatureFlags.featureFlag088) {
                        visible = false;
                    }
                }
                moptionList.get(id).bVisible = visible;
            }
        }
    }

    /**
     * Inflates the layout and runs initView, bindSlots and initUtils only the first time. Later
     * calls return the same cached view, so state kept in views survives going back to this page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (cview == null) {
            View _cview = inflater.inflate(getLayoutId(), null);
            // A LinearLayout root loses its own background and is wrapped in a full-size
            // FrameLayout that carries the page background drawable; every other kind of root is
            // used as it is.
            if (_cview instanceof LinearLayout) {
                _cview.setBackground(null);
                FrameLayout frameLayout = new FrameLayout(AppContext.context);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frameLayout.setBackgroundResource(R.drawable.shape_lpms_page_bg);
                frameLayout.addView(_cview);
                this.cview = frameLayout;
            } else {
                cview = _cview;
            }
            initView();
            bindSlots();
            initUtils();
        } else {
            // A View may have only one parent, so the cached view is detached from its old
            // container before the framework attaches it again.
            ViewParent parent = cview.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this.cview);
            }
        }
        return cview;
    }

    /**
     * Only the enter animation frag_left_in gets a listener, so onEnterAnimationEnd runs just for
     * that transition; when nextAnim is 0 the superclass decides.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        if (enter && anim != null && nextAnim == R.anim.frag_left_in) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onEnterAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        return anim;
    }

    /**
     * Hook for subclasses, called when the frag_left_in enter animation finishes; empty here.
     */
    protected void onEnterAnimationEnd() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Each pull view that is present gets Mode.BOTH for pulling from both ends, and its end
        // loading layout (getLoadingLayoutProxy(false, true)) gets the theme's secondary text
        // color at size 14.
        super.onActivityCreated(savedInstanceState);
        if (listView != null) {
            listView.setJustScrolling(true);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.getLoadingLayoutProxy(false, true).setLoadingTextColor(ColorStateList.valueOf(ThemeColors.secondaryTextColor));
            listView.getLoadingLayoutProxy(false, true).setLoadingTextSize(14);
        }

        if (gridView != null) {
            gridView.setJustScrolling(true);
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
            gridView.getLoadingLayoutProxy(false, true).setLoadingTextColor(ColorStateList.valueOf(ThemeColors.secondaryTextColor));
            gridView.getLoadingLayoutProxy(false, true).setLoadingTextSize(14);
        }

        if (scrollView != null) {
            scrollView.setJustScrolling(true);
            scrollView.setMode(PullToRefreshBase.Mode.BOTH);
            scrollView.getLoadingLayoutProxy(false, true).setLoadingTextColor(ColorStateList.valueOf(ThemeColors.secondaryTextColor));
            scrollView.getLoadingLayoutProxy(false, true).setLoadingTextSize(14);
        }
    }

    @Override
    protected int getSongOptionType() {
        return 2;
    }

    @Override
    public void initPageView(View v) {
        super.initPageView(v);
    }

    @Override
    protected void songOptionClicked(int option) {
        // The superclass sees the click first. Ids 0–7 then go to the handlers below; no branch
        // handles any other id.
        super.songOptionClicked(option);
        if (option == 0) {
            addFavorite();
        } else if (option == 1) {
            removeFavorite();
        } else if (option == 2) {
            addToPlaylist();
        } else if (option == 3) {
            optionRemovePlaylist();
        } else if (option == 4) {
            optionDownload();
        } else if (option == 5) {
            appendToQueue();
        } else if (option == 6) {
            openArtist();
        } else if (option == 7) {
            optionAlbum();
        }
    }

    /**
     * Left empty on purpose, so the preset option does nothing on Deezer pages.
     */
    @Override
    public void optionPreset() {
    }

    /**
     * Opens the album page for the selected track when its entry has an album. The dialog is
     * dismissed only when there is somewhere to go. A nested page pushes the new fragment through
     * its parent fragment, and a top-level page replaces the activity's vfrag container.
     */
    protected void optionAlbum() {
        if (!hasMoreDialog()) {
            return;
        }
        AlbumInfo info = this.dlgSongOptions.albumInfoList.get(this.dlgSongOptions.selectedIndex);
        if (info == null || !(info instanceof DeezerAlbumInfo)) {
            return;
        }
        DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) info;
        if (deezerAlbumInfo.deezerEntry != null && deezerAlbumInfo.deezerEntry.album != null) {
            if (this.dlgSongOptions != null && this.dlgSongOptions.isShowing()) {
                this.dlgSongOptions.dismiss();
            }
            FragDeezerAlbumDetail f = new FragDeezerAlbumDetail();
            f.setEntry(deezerAlbumInfo.deezerEntry.album);
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), f, true);
            } else {
                replaceFrag(getActivity(), R.id.vfrag, f, true);
            }
        }
    }

    /**
     * Opens the add-to-playlist page using the first action whose id contains "playlist.insert",
     * since that action holds the request url the picker needs.
     */
    protected void addToPlaylist() {
        if (!hasMoreDialog()) {
            return;
        }
        AlbumInfo info = this.dlgSongOptions.albumInfoList.get(this.dlgSongOptions.selectedIndex);
        if (info == null || !(info instanceof DeezerAlbumInfo)) {
            return;
        }
        DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) info;
        if (deezerAlbumInfo.deezerEntry == null || deezerAlbumInfo.deezerEntry.actions == null || deezerAlbumInfo.deezerEntry.actions.size() == 0) {
            return;
        }
        for (int i = 0; i < deezerAlbumInfo.deezerEntry.actions.size(); i++) {
            DeezerEntry entry = deezerAlbumInfo.deezerEntry.actions.get(i);
            if (entry.id.contains("playlist.insert")) {
                FragDeezerAddToPlaylist f = new FragDeezerAddToPlaylist();
                f.setPlaylistEntry(entry);
                AppLog.e("MUZO-UI", "Deezer add to playlist:" + entry.url);
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), f, true);
                } else {
                    replaceFrag(getActivity(), R.id.vfrag, f, true);
                }
                break;
            }
        }

        // Reached whether or not a matching action was found, so the dialog closes even when
        // nothing opens; the early returns above leave it open.
        if (this.dlgSongOptions != null && this.dlgSongOptions.isShowing()) {
            this.dlgSongOptions.dismiss();
        }
    }

    /**
     * Opens the artist page for the selected track. The dialog is closed before navigating, using
     * the same parent-or-activity choice as optionAlbum.
     */
    protected void openArtist() {
        if (!hasMoreDialog()) {
            return;
        }
        AlbumInfo info = this.dlgSongOptions.albumInfoList.get(this.dlgSongOptions.selectedIndex);
        if (info == null || !(info instanceof DeezerAlbumInfo)) {
            return;
        }
        DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) info;
        if (deezerAlbumInfo.deezerEntry == null || deezerAlbumInfo.deezerEntry.artist == null) {
            return;
        }

        if (this.dlgSongOptions != null && this.dlgSongOptions.isShowing()) {
            this.dlgSongOptions.dismiss();
        }

        FragDeezerArtistDetail f = new FragDeezerArtistDetail();
        f.setArtistEntry(deezerAlbumInfo.deezerEntry.artist);
        if (getParentFragment() != null) {
            FragmentHelper.addFragment(getParentFragment(), f, true);
        } else {
            replaceFrag(getActivity(), R.id.vfrag, f, true);
        }
    }

    /**
     * Queues the selected track to play next on the current device, in four gated steps. The
     * device must accept a song list, the item must be a DeezerAlbumInfo with streams, and it must
     * not be the track now playing. Every early exit shows a toast and closes the dialog.
     */
    protected void appendToQueue() {
        if (!hasMoreDialog()) {
            return;
        }
        DeviceItem did = WAApplication.instance.currentDevice;
        // The device must report SONGLIST-NETWORK or SONGLIST-LOCAL in its DLNA play medium;
        // updateSongListOption uses the same test to enable option 5.
        if (did == null || (!did.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") && !did.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "deezer_Unable_to_complete_this_operation"));
            if (this.dlgSongOptions != null && this.dlgSongOptions.isShowing()) {
                this.dlgSongOptions.dismiss();
            }
            return;
        }

        AlbumInfo info = this.dlgSongOptions.albumInfoList.get(this.dlgSongOptions.selectedIndex);
        if (info == null || !(info instanceof DeezerAlbumInfo)) {
            if (this.dlgSongOptions != null && this.dlgSongOptions.isShowing()) {
                this.dlgSongOptions.dismiss();
            }
            return;
        }

        AlbumInfo currentAlbumInfo = WAApplication.instance.currentDevice.devInfoExt.getAlbumInfo();

        DeezerAlbumInfo inf = (DeezerAlbumInfo) info;
        if (inf.deezerEntry == null || inf.deezerEntry.streams == null) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
            if (this.dlgSongOptions != null && this.dlgSongOptions.isShowing()) {
                this.dlgSongOptions.dismiss();
            }
            return;
        }

        // Title, album and artist must all be equal for the track to count as already playing; a
        // single difference lets the append go ahead.
        if ((currentAlbumInfo.title.equals(inf.title) && currentAlbumInfo.album.equals(inf.album) && currentAlbumInfo.artist.equals(inf.artist))) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "deezer_The_music_is_playing"));
            if (this.dlgSongOptions != null && this.dlgSongOptions.isShowing()) {
                this.dlgSongOptions.dismiss();
            }
            return;
        }

        AlbumInfo albumInfo = info;
        showLoadingView();
        // The device queue is read first so the code can tell whether the track is already
        // somewhere in it. The loading view stays up until one of the nested callbacks dismisses
        // it.
        PlayQueueHelper.browseCurrentQueue(new DlnaServiceProvider.BrowseQueueCallback() {
            @Override
            public void onSuccess(SourceCurrentQueueItem tracks) {
                if (currentQueueList != null) {
                    currentQueueList.clear();
                }
                // Copies the device's tracks into the shared currentQueueList, which the duplicate
                // search below walks.
                for (int i = 0; i < tracks.tracksList.size(); i++) {
                    AlbumInfo track = tracks.tracksList.get(i);
                    currentQueueList.add(track);
                }
                if (currentQueueList != null && currentQueueList.size() > 0) {
                    int index = 0;
                    // index_i is the 1-based queue position of the first match, and index becomes
                    // 1 once a match is found. A match needs equal title and album plus an equal
                    // artist or an equal creator. For example, if the third track matches, the
                    // loop stops with index_i = 3 and index = 1.
                    int index_i = 1;
                    for (AlbumInfo track : currentQueueList) {
                        if (track.title.equals(albumInfo.title) && track.album.equals(albumInfo.album) && (track.artist.equals(albumInfo.artist) || track.creator.equals(albumInfo.creator))) {
                            index = 1;
                            break;
                        }
                        index_i = index_i + 1;
                    }
                    // Describes the target as the device's current queue, with no source and no
                    // search url.
                    SourceItemBase item = new SourceItemBase();
                    item.Name = "CurrentQueue";
                    item.Source = "";
                    item.SearchUrl = "";
                    item.isRadio = false;

                    // No match was found, so the track is inserted straight away and the toast
                    // reports it as next to play.
                    if (index == 0) {
                        PlayQueueHelper.playAlbumInQueue(item, albumInfo, 1, new ServiceCallback() {
                            @Override
                            public void onSuccess(Map result) {
                                dismissLoadingView();
                                String str = SkinUtils.getString(WAApplication.instance, 0, "deezer_Next_To_Play");
                                WAApplication.instance.showToast(getActivity(), true, str + " " + inf.deezerEntry.title);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                dismissLoadingView();
                                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "deezer_Append_song_failed"));
                            }
                        });
                        return;
                    }
                    // A match was found, so that single position (playIndex to playIndex) is
                    // browsed first, and the track is inserted only after the browse succeeds.
                    int playIndex = index_i;
                    PlayQueueHelper.browseQueueRange(playIndex, playIndex, new ServiceCallback() {
                        @Override
                        public void onSuccess(Map result) {
                            PlayQueueHelper.playAlbumInQueue(item, albumInfo, 1, new ServiceCallback() {
                                @Override
                                public void onSuccess(Map result) {
                                    dismissLoadingView();
                                    String str = SkinUtils.getString(WAApplication.instance, 0, "deezer_Next_To_Play");
                                    WAApplication.instance.showToast(getActivity(), true, str + " " + inf.deezerEntry.title);
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    dismissLoadingView();
                                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "deezer_Append_song_failed"));
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // Failure paths are posted through handler before they touch the
                            // loading view and show the toast.
                            handler.post(() -> {
                                dismissLoadingView();
                                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "deezer_Append_song_failed"));
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error) {
                handler.post(() -> {
                    dismissLoadingView();
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "deezer_Append_song_failed"));
                });
            }
        });

        // Runs right after the request is started, so the dialog closes at once without waiting
        // for the queue result.
        if (this.dlgSongOptions != null && this.dlgSongOptions.isShowing()) {
            this.dlgSongOptions.dismiss();
        }
    }

    /**
     * Sends the request behind the first action whose id contains "favorite.insert". The reply's
     * description is shown as a toast by FavoriteActionCallback, which also retries failures.
     */
    protected void addFavorite() {
        if (!hasMoreDialog()) {
            return;
        }
        AlbumInfo info = this.dlgSongOptions.albumInfoList.get(this.dlgSongOptions.selectedIndex);
        if (info == null || !(info instanceof DeezerAlbumInfo)) {
            return;
        }
        DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) info;
        if (deezerAlbumInfo.deezerEntry == null || deezerAlbumInfo.deezerEntry.actions == null || deezerAlbumInfo.deezerEntry.actions.size() == 0) {
            return;
        }

        for (int i = 0; i < deezerAlbumInfo.deezerEntry.actions.size(); i++) {
            DeezerEntry entry = deezerAlbumInfo.deezerEntry.actions.get(i);
            if (entry.id.contains("favorite.insert")) {
                String url = entry.url;
                DeezerApi.getEntry(url, new FavoriteActionCallback(url));
                break;
            }
        }

        if (this.dlgSongOptions != null && this.dlgSongOptions.isShowing()) {
            this.dlgSongOptions.dismiss();
        }
    }

    /**
     * Same flow as addFavorite, but it uses the first action whose id contains "favorite.remove".
     */
    protected void removeFavorite() {
        if (!hasMoreDialog()) {
            return;
        }
        AlbumInfo info = this.dlgSongOptions.albumInfoList.get(this.dlgSongOptions.selectedIndex);
        if (info == null || !(info instanceof DeezerAlbumInfo)) {
            return;
        }
        DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) info;
        if (deezerAlbumInfo.deezerEntry == null || deezerAlbumInfo.deezerEntry.actions == null || deezerAlbumInfo.deezerEntry.actions.size() == 0) {
            return;
        }

        for (int i = 0; i < deezerAlbumInfo.deezerEntry.actions.size(); i++) {
            DeezerEntry entry = deezerAlbumInfo.deezerEntry.actions.get(i);
            if (entry.id.contains("favorite.remove")) {
                String url = entry.url;
                DeezerApi.getEntry(url, new FavoriteActionCallback(url));
                break;
            }
        }

        if (this.dlgSongOptions != null && this.dlgSongOptions.isShowing()) {
            this.dlgSongOptions.dismiss();
        }
    }

    /**
     * Empty here; a subclass that shows option 3 supplies the behaviour.
     */
    protected void optionRemovePlaylist() {
    }

    /**
     * Empty here; a subclass that shows option 4 supplies the behaviour.
     */
    protected void optionDownload() {
    }

    protected void loadImage(ImageView imageView, String url) {
        // Skipped while the fragment is not attached to an activity, because Glide needs the
        // activity as its context.
        if (getActivity() != null) {
            // Starts from the default config, then decodes as a bitmap, caches at every disk
            // level, and uses the same placeholder drawable while loading and on error.
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setAsBitmap(true)
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                    .setPlaceHolderResId(placeholderResId())
                    .setErrorResId(placeholderResId())
                    .build();
            GlideMgtUtil.loadStringRes(getActivity(), imageView, url, config, null);
        }
    }

    /**
     * Subclasses may override this to change the artwork shown while loading and on load errors.
     */
    protected int placeholderResId() {
        return R.drawable.defaultrahpsodyartwork_deezer_002;
    }

    /**
     * Reacts only to MessageItem values of type Type_Deezer_Login_Status. The handling is posted
     * to handler because the observable may notify from another thread.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageItem) {
            MessageItem item = (MessageItem) data;
            if (item.getType() == MessageType.Type_Deezer_Login_Status) {
                TidalLoginStatus status = item.getMessage();
                handler.post(() -> {
                    // A logout closes any open options dialog, since its actions belong to the
                    // session that has ended.
                    if (!status.isLoggedIn) {
                        // Log out.
                        dismissOptionsDialog();
                    } else {
                        onLoginMessage(status.message);
                    }
                });
            }
        }
    }

    /**
     * Default reaction to a successful login is to close the options dialog; subclasses can
     * override this to reload their content.
     */
    protected void onLoginMessage(String message) {
        if (this.dlgSongOptions != null && this.dlgSongOptions.isShowing()) {
            this.dlgSongOptions.dismiss();
        }
    }

    /**
     * A Deezer request failed for good (its retries used up): the loading view goes away and a
     * toast says the page could not be loaded. The error may be null.
     */
    protected void showLoadFailed(Throwable error) {
        handler.post(() -> {
            dismissLoadingView();
            // The toast is shown only when the fragment is still attached, because the posted code
            // may run after it has left its activity.
            if (getActivity() != null && isAdded()) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("deezer_Failed_to_load"));
            }
        });
    }

    protected void dismissOptionsDialog() {
        if (this.dlgSongOptions != null && this.dlgSongOptions.isShowing()) {
            this.dlgSongOptions.dismiss();
        }
    }

    /**
     * Handles replies to a favorite add or remove. Each failure re-sends the same url with this
     * same callback, so retryCount builds up across attempts.
     */
    class FavoriteActionCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        private String url;
        private int retryCount = 0;

        public FavoriteActionCallback(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess(DeezerEntry mDeezerItem) {
            // A null reply is ignored without a toast and without a retry.
            if (mDeezerItem == null) {
                return;
            }
            retryCount = 0;
            WAApplication.instance.showToast(getActivity(), true, mDeezerItem.description);
        }

        @Override
        public void onFailure(Throwable error) {
            // Failures 1 to 3 each trigger a new request, so a url gets at most four attempts. The
            // fourth failure logs and checks the device login. A blank url ends the chain with no
            // login check.
            retryCount = retryCount + 1;
            if (retryCount <= 3) {
                if (!StringUtils2.isBlank(this.url)) {
                    DeezerApi.getEntry(this.url, this);
                }
            } else {
                AppLog.e("MUZO-UI", "Deezer FragDeezerBase中favoriteOption失败超过3次");
                checkDeezerLogin(null);
            }
        }

    }

    /**
     * Asks the device which Deezer user is logged in. Only the reply message "Auto_Define" saves
     * the user info and calls cb. "action timeout", "not login" and request failures are only
     * logged, so cb never runs for them.
     */
    protected void checkDeezerLogin(LoginCallback cb) {
        DeezerLoginManager.getInstance().checkLogin("Deezer", new DeezerLoginManager.DeezerLoginCallback() {
            @Override
            public void onSuccess(DeezerUserInfoItem info) {
                AppLog.e("MUZO-UI", "Deezer 从盒子获取用户信息成功！！！");
                if (info.msg.equals("Auto_Define")) {
                    AppLog.e("MUZO-UI", "Deezer 盒子已经有Deezer用户登录！！！      msg: " + info.toString());
                    DeezerUserInfoStore.getInstance().saveUserInfo(info);
                    if (cb != null) {
                        cb.onSuccess();
                    }
                } else if (info.msg.equals("action timeout")) {
                    AppLog.e("MUZO-UI", "Deezer 用户登录超时！！！");
                } else if (info.msg.equals("not login")) {
                    AppLog.e("MUZO-UI", "Deezer 盒子没有Deezer用户登录！！！");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                AppLog.e("MUZO-UI", "Deezer 从盒子获取用户信息失败！！！");
            }
        });
    }

    /**
     * Handles the favorite-state reload started by loadFavoriteStatus. The reply is applied only
     * if it is still wanted, and then the options dialog is rebuilt with the fresh favorite
     * actions.
     */
    class FavoriteCheckCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        private String url;
        private int index;
        private List<DeezerEntry> entries;
        private boolean cancelled;
        private int retryCount = 0;

        public FavoriteCheckCallback(String url, int index, List<DeezerEntry> entries) {
            this.url = url;
            this.index = index;
            this.entries = entries;
        }

        @Override
        public void onSuccess(DeezerEntry mDeezerItem) {
            if (mDeezerItem == null) {
                return;
            }
            retryCount = 0;
            // Stale replies are dropped in three cases: a dialog exists but is no longer showing,
            // another item is now selected, or a newer check has cancelled this one.
            if (dlgSongOptions != null && !dlgSongOptions.isShowing()) {
                return;
            }
            if (selectedIndex != index) {
                return;
            }
            if (cancelled) {
                return;
            }
            // Updates the caller's list in place, so the item keeps its refreshed favorite actions
            // if it is opened again.
            DeezerEntry mNewDeezerEntry = mergeFavoriteActions(entries.get(index), mDeezerItem);
            entries.set(index, mNewDeezerEntry);
            showEntryOptions(entries, index);
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void onFailure(Throwable error) {
            // Same retry rule as FavoriteActionCallback: up to three resends of the url, then a
            // login check on the device.
            retryCount = retryCount + 1;
            if (retryCount <= 3) {
                if (!StringUtils2.isBlank(this.url)) {
                    DeezerApi.getEntry(this.url, this);
                }
            } else {
                AppLog.e("MUZO-UI", "Deezer FragDeezerBase中获取Favorite状态失败超过3次");
                checkDeezerLogin(null);
            }
        }

    }

    // Replaces the favorite actions of the original entry with those of the freshly loaded one.
    private static DeezerEntry mergeFavoriteActions(DeezerEntry origin, DeezerEntry newEntry) {
        // Nothing changes unless both entries have at least one action. This keeps an entry's
        // favorite options when the reply carries none.
        if (origin.actions != null && origin.actions.size() != 0 && newEntry.actions != null && newEntry.actions.size() != 0) {
            // The loop runs backwards so that each removal shifts only indices already visited.
            // For example, origin [favorite.insert, playlist.insert] merged with new
            // [favorite.remove] ends as [playlist.insert, favorite.remove].
            for (int i = origin.actions.size() - 1; i >= 0; i--) {
                DeezerEntry action = origin.actions.get(i);
                if (action.id.toLowerCase().contains("favorite.insert") || action.id.toLowerCase().contains("favorite.remove")) {
                    origin.actions.remove(i);
                }
            }

            for (int i=0; i < newEntry.actions.size(); i++) {
                DeezerEntry action = newEntry.actions.get(i);
                if (action.id.toLowerCase().contains("favorite.insert") || action.id.toLowerCase().contains("favorite.remove")) {
                    origin.actions.add(action);
                }
            }
        }
        return origin;
    }

    /**
     * Starts a background reload of one entry's favorite state, with at most one check alive at a
     * time. Entries with a blank url are skipped.
     */
    protected void loadFavoriteStatus(List<DeezerEntry> entryList, int position) {
        if (entryList == null || entryList.get(position) == null) {
            return;
        }
        if (StringUtils2.isBlank(entryList.get(position).url)) {
            return;
        }
        // selectedIndex is set before the request so FavoriteCheckCallback can compare it with its
        // own index when the reply arrives.
        this.selectedIndex = position;
        // Marks the previous check as cancelled, so its reply is ignored even if it comes back
        // after the new one.
        if (this.favoriteCheck != null) {
            this.favoriteCheck.setCancelled(true);
        }

        this.favoriteCheck = new FavoriteCheckCallback(entryList.get(position).url, position, entryList);
        DeezerApi.getEntry(entryList.get(position).url, this.favoriteCheck);
    }

    protected void showPageLoading(boolean fromPull) {
        if (this.getActivity() == null){
            return;
        }
        // Shows the center menu when hosted by MusicContentPagersActivity, whether or not the load
        // came from a pull.
        if(this.getActivity() instanceof MusicContentPagersActivity){
            ((MusicContentPagersActivity) getActivity()).showCenterMenu(true);
        }
        // A pull-triggered load shows the loading view and dismisses it after 3000 ms, whether or
        // not the load has finished by then.
        if (fromPull) {
            showLoadingView();
            handler.postDelayed(() -> {
                dismissLoadingView();
            }, 3000);
        }
    }

    /**
     * Shows or hides the page's empty layout. The view v must contain emtpy_layout, because that
     * lookup is used without a null check. A blank msg leaves the current text unchanged.
     */
    protected void setEmptyState(View v, boolean isEmpty, String msg) {
        RelativeLayout emptyLayout = v.findViewById(R.id.emtpy_layout);
        emptyLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        TextView emptyTextView = v.findViewById(R.id.emtpy_textview);
        if (emptyTextView != null) {
            if (!StringUtils2.isBlank(msg)) {
                emptyTextView.setTextColor(ThemeColors.secondaryTextColor);
                emptyTextView.setText(msg);
            }
        }
    }

    protected void updateSongListOption() {
        // option play with songlist
        setOptionVisible(true, 5);
        // Option 5 is always visible but is enabled only when the current device's play medium
        // includes SONGLIST-NETWORK or SONGLIST-LOCAL.
        DeviceItem did = WAApplication.instance.currentDevice;
        if (did == null || (!did.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") && !did.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {
            setOptionEnabled(5, false);
        } else {
            setOptionEnabled(5, true);
        }
    }

    /**
     * The most recent favorite-state check; loadFavoriteStatus cancels it before starting a new
     * one.
     */
    private FavoriteCheckCallback favoriteCheck;
    /**
     * Position of the item whose favorite state was last requested; -1 until loadFavoriteStatus
     * first runs.
     */
    protected int selectedIndex = -1;

    /**
     * Lets callers of checkDeezerLogin react when the device reports a logged-in Deezer user.
     */
    interface LoginCallback {
        void onSuccess();
    }
}
