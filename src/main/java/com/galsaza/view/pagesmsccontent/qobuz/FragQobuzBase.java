/*
 * Base fragment for Qobuz pages that builds its content view once, reuses it, and drives a bottom
 * song-options dialog for the selected track. Opening the dialog checks the track's favorite state
 * with QobuzApi, then builds the album list and the option entries. A tapped option is routed by
 * its option_Type to favorites, playlists, artist or album pages, play last or play next. Play
 * next fills currentQueueSource and starts the callback chain beginning with CurrentQueueCallback,
 * which reaches back into this fragment. Network results and login updates are posted through one
 * Handler, and bShowDlg tells late favorite results whether the dialog is still wanted.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.lib.app.AppContext;
import com.common.callback.LoginCallback;
import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlarmSourceContext;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.view.dlg.SongOptionsDialog2;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.DataItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ProgressDialogHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;
import com.galsaza.view.pagesmsccontent.qobuz.history.QobuzPlaybackUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragQobuzBase extends FragTabBackBase {

    /**
     * Gates only listView in applyScrollListener; gridView always gets both pull modes.
     */
    public boolean listScrollEnabled = true;
    /**
     * Reused by dismissMusicSourceSpecialDialog, which recreates it if it has been set to null.
     */
    public CusDialogProgItem loadingDialogItem = new CusDialogProgItem();
    /**
     * Reset and filled by handleSongOption for play next; CurrentQueueCallback and
     * AlreadyQueuedCallback pass it to playAlbumInQueue.
     */
    public SourceItemBase currentQueueSource = new SourceItemBase();

    /** The speaker's queue as the play-next chain (CurrentQueueCallback) last read it. */
    List<AlbumInfo> currentQueueList() {
        return currentQueueList;
    }


    protected PTRGridView gridView;
    protected PTRListView listView;
    /** The list of pages that set their own pull modes (the base leaves it alone). */
    protected PTRListView ptrListView;

    /**
     * When null, showDlg builds its albums from playItemList instead; the favorite and navigation
     * options index into it with selectedIndex.
     */
    protected List<SearchTracksItem> trackList = null;
    protected List<QobuzPlayItem> playItemList = null;
    /**
     * Set from the favorite-status check; picks both the favorite option's title and whether
     * option 3 adds or removes.
     */
    protected boolean inFavorites = false;
    protected int selectedIndex = 0;
    /**
     * When null, a logged-in status update shows the account-changed dialog; when set, that update
     * is ignored.
     */
    protected LoginCallback loginHelper;
    private Resources resources;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        resources = WAApplication.instance.getResources();

        super.onCreate(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // A zero nextAnim means no animation resource, so the superclass handles it.
        if (nextAnim==0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }else {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            // Only entering animations get the listener, and only if loading produced one, so
            // onAnimationFinished runs just once after the page slides in.
            if (enter && null!=animation) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onAnimationFinished();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            return animation;
        }
    }


    /**
     * Empty hook for subclasses; runs when an enter animation ends.
     */
    protected void onAnimationFinished(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // cview is kept between calls, so inflation and the three init steps run only the first
        // time.
        if (cview == null) {
            View view = inflater.inflate(getLayoutId(), null);
            // A LinearLayout root loses its own background and is wrapped in a full-size
            // FrameLayout carrying the page background.
            if (view instanceof LinearLayout){
                view.setBackground(null);
                FrameLayout layout = new FrameLayout(AppContext.context);
                layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                layout.setBackgroundResource(R.drawable.shape_lpms_page_bg);
                layout.addView(view);
                cview = layout;
            }else {
                cview = view;
            }

            initView();
            bindSlots();
            initUtils();
        } else {
            // A reused view must leave its old parent before it is returned, since Android rejects
            // adding a view that still has a parent.
            if (cview.getParent() instanceof ViewGroup) {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }

        return cview;
    }



    // 下方语句是使listview滑动后可以继续滑动  ，滑动就截获
    private void applyScrollListener() {
        if (gridView != null) {
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
            gridView.setJustScrolling(true);

        }

        if (listView != null && listScrollEnabled) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setJustScrolling(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplied on every resume, so pull modes are set again each time the page comes back.
        applyScrollListener();
    }

    /**
     * Bound to the thread that creates the fragment; the network callbacks post their UI work
     * here.
     */
    private Handler handler = new Handler();

    @Override
    public void initPageView(View view) {
        super.initPageView(view);
    }

    @Override
    public void initOptionList() {
        // Without a more-dialog the existing option list is left untouched.
        if (!hasMoreDialog()) {
            return;
        }
        // Cleared before rebuilding so reopening the dialog does not duplicate entries.
        if (moptionList != null) {
            moptionList.clear();
        }
        buildOptionList();
    }

    /**
     * Adds options in this order: favorite toggle (type 3), playlists (4), view artist (6), view
     * album (7), then play next (5) and play last (10). handleSongOption dispatches on these
     * option_Type codes.
     */
    protected void buildOptionList() {
        // Delete from Favorites OR Add to Favorites
        SongOptionItem item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 3;
        if (inFavorites) {
            item.icon_ID = R.drawable.icon_option0;
            item.strTitle = SkinUtils.getText("qobuz_Delete_from_Favorites");
        } else {
            item.icon_ID = R.drawable.icon_option1;
            item.strTitle = SkinUtils.getText("qobuz_Add_to_Favorites");
        }
        moptionList.add(item);

        // Add to Playlists
        item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 4;
        item.icon_ID = R.drawable.icon_option2;
        item.strTitle = SkinUtils.getText("qobuz_Add_to_Playlists");
        moptionList.add(item);

        // add view artist
        item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 6;
        item.icon_ID = R.drawable.icon_option4_an;
        item.strTitle = AppContext.getString(R.string.lpms_view_artist);
        moptionList.add(item);

        item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 7;
        item.icon_ID = R.drawable.icon_option5_an;
        item.strTitle = AppContext.getString(R.string.lpms_view_album);
        moptionList.add(item);

        // Play next and play last appear only outside alarm mode, with the Qobuz source available
        // and the matching QobuzManager version check passing.
        if(!bAlarmMode && QobuzManager.instance.isVersion15Supported() &&
                MusicSourceDispatcher.getInstance().isSourceAvailable("Qobuz")) {

            item = new SongOptionItem();
            item.bVisible = true;
            item.bEnable = true;
            item.option_Type = 5;
            item.icon_ID = R.drawable.icon_option3;
            item.strTitle = AppContext.getString(R.string.lpms_play_next);
            moptionList.add(item);
        }

        if(!bAlarmMode && QobuzManager.instance.isVersion16Supported() &&
                MusicSourceDispatcher.getInstance().isSourceAvailable("Qobuz")) {
            item = new SongOptionItem();
            item.bVisible = true;
            item.bEnable = true;
            item.option_Type = 10;
            item.icon_ID = R.drawable.icon_option9;
            item.strTitle = AppContext.getString(R.string.lpms_play_last);
            moptionList.add(item);
        }
    }

    /**
     * Passes an empty id, so the options open without a favorite check unless trackList has an
     * entry at selectedIndex.
     */
    protected void showDefaultTrackOptions() {
        bShowDlg = true;
        loadTrackAndShowOptions("track", "");
    }

    protected void showTrackOptions(String id) {
        bShowDlg = true;
        loadTrackAndShowOptions("track", id);
    }

    private void loadTrackAndShowOptions(String type, String id) {
        SearchTracksItem track;
        // An id from trackList at selectedIndex overrides the passed id; with three tracks and
        // selectedIndex 3 the passed id is kept.
        if (trackList != null && trackList.size() > selectedIndex) {
            track = trackList.get(selectedIndex);
            if (track != null) {
                id = track.id;
            }
        }
        // No id means no network call; the dialog opens at once as not-favorite, if it is still
        // wanted.
        if (TextUtils.isEmpty(id)) {
            if (bShowDlg) {
                inFavorites = false;
                showDlg(cview);
            }
            return;
        }

        // The loading view is dismissed in both callback branches before anything else.
        showLoadingView();
        QobuzApi.checkFavoriteStatus(type, id, new QobuzApi.BooleanCallback() {

            private void showOptionsFavorite(boolean in) {
                inFavorites = in;
                showDlg(cview);
            }

            private void showOptionsNotFavorite() {
                inFavorites = false;
                showDlg(cview);
            }

            @Override
            public void onResult(boolean in) {
                dismissLoadingView();

                // bShowDlg is cleared when the dialog is cancelled or an option is chosen, so a
                // late result does not reopen it.
                if (!bShowDlg)
                    return;

                handler.post(() -> showOptionsFavorite(in));

            }

            @Override
            public void onError(Exception e) {
                dismissLoadingView();

                if (!bShowDlg)
                    return;

                // An error is treated as not in favorites, so the dialog still opens with the add
                // option.
                handler.post(() -> showOptionsNotFavorite());
            }
        });
    }

    @Override
    public void optionAddToQueue() {
        // Acts on the album at the dialog's own selected index, sending it to the dispatcher as a
        // one-item list.
        AlbumInfo album = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        MusicSourceDispatcher.getInstance().queueSourceList(getActivity(),
                QobuzPlaybackUtils.toPlayMusicList(Collections.singletonList(album)));
        dismissOptionsLater();
    }

    @Override
    protected void showDlg(View view) {
        // Albums come from playItemList when trackList is null, otherwise from trackList; null
        // items and failed conversions are left out.
        List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
        if (trackList == null) {
            for (int i = 0; i < playItemList.size(); i++) {
                QobuzPlayItem item = playItemList.get(i);
                if (item != null) {
                    AlbumInfo album = item.convertToAlbum();
                    if (album != null) {
                        albums.add(album);
                    }
                }
            }
        } else {
            for (int i = 0; i < trackList.size(); i++) {
                SearchTracksItem item = trackList.get(i);
                if (item != null) {
                    AlbumInfo album = item.convertAlbums(item);
                    if (album != null) {
                        albums.add(album);
                    }
                }
            }
        }
        setAlbumInfos(albums, selectedIndex);
        setWiiMFavorite(true);

        // Rebuilt on every opening so the favorite entry matches the inFavorites value just
        // fetched.
        initOptionList();
        dlgSongOptions.setOptions(moptionList);

        dlgSongOptions.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Cancelling clears bShowDlg through onOptionsDismissed.
        dlgSongOptions.setCancelCallback(this::onOptionsDismissed);
        dlgSongOptions.setOptionListener(new SongOptionsDialog2.SongOptionListener() {
            @Override
            public void onOptionClick(int position, List<SongOptionItem> optionList) {
                // position indexes moptionList; the option list from the dialog is not used.
                onOptionSelected(position, null);
            }
        });

        if (dismissListener != null)
            dlgSongOptions.setOnDismissListener(dismissListener);
    }

    /**
     * index is a position in moptionList. Types 5, 10 and 3 return early because their own paths
     * dismiss the dialog. Types 4, 6 and 7 fall through to dismissOptionsLater unless the selected
     * track is null, and any other type just dismisses.
     */
    protected void handleSongOption(List<SearchTracksItem> list, int index) {
        SongOptionItem optionItem = moptionList.get(index);

        // play next
        if (optionItem.option_Type == 5) {
            // Must be filled before handlePlayNext, because the queue callbacks pass this source
            // to playAlbumInQueue.
            currentQueueSource.clear(currentQueueSource);
            currentQueueSource.Name = "CurrentQueue";
            currentQueueSource.Source = "Qobuz";
            currentQueueSource.SearchUrl = getSearchUrl();
            currentQueueSource.isRadio = false;
            // The quality setting becomes text by concatenation, while requestQuality keeps the
            // manager's code.
            currentQueueSource.Quality = PlaybackSettingsManager.getInstance().getQuality() + "";
            currentQueueSource.requestQuality = QobuzManager.instance.getQualityCode();

            handlePlayNext(optionItem);
            return;
        } else if (optionItem.option_Type == 10) {
            // play last
            optionAddToQueue();
            return;
        } else if (optionItem.option_Type == 3) {
            if (inFavorites) {
                removeFromFavorites();
            } else {
                addToFavorites();
            }
            return;
        } else if (optionItem.option_Type == 4) {
            // The playlist screen gets a release item and a one-track list, both built from the
            // selected track's id and title.
            Intent intent = new Intent(getActivity(), TabQobuzMgtActivity.class);
            SearchTracksItem trackItem = list.get(selectedIndex);
            if (null == trackItem) {
                return;
            }
            QobuzNewReleasesItem qobuzNewReleasesItem = new QobuzNewReleasesItem();
            qobuzNewReleasesItem.artist_name = trackItem.album_artist_name;
            qobuzNewReleasesItem.title = trackItem.title;
            qobuzNewReleasesItem.id = trackItem.id;
            NewReleaseDetailTracks item = new NewReleaseDetailTracks();
            item.id = trackItem.id;
            item.title = trackItem.title;
            intent.putExtra("TabQobuzMgtActivity_data_item", qobuzNewReleasesItem);
            // Arrays.asList returns a serializable list, which the cast relies on for the Intent
            // extra.
            intent.putExtra("TabQobuzMgtActivity_tracks", (Serializable) Arrays.asList(item));
            startActivity(intent);
        } else if (optionItem.option_Type == 6) {
            SearchTracksItem trackItem = list.get(selectedIndex);
            if (null == trackItem) {
                return;
            }
            FragQobuzDetail frag = new FragQobuzDetail();
            frag.setArtistMode(true);
            QobuzNewReleasesItem qobuzNewReleasesItem = new QobuzNewReleasesItem();
            qobuzNewReleasesItem.artist_name = trackItem.album_artist_name;
            qobuzNewReleasesItem.artist_id = trackItem.album_artist_id;
            frag.setReleaseItem(qobuzNewReleasesItem);
            // Without a parent fragment the page replaces the activity's vfrag container;
            // otherwise it is added through the parent.
            if (null == getParentFragment()) {
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
            } else {
                FragmentHelper.addFragment(getParentFragment(), frag, true);
            }
        } else if (optionItem.option_Type == 7) {
            SearchTracksItem trackItem = list.get(selectedIndex);
            if (null == trackItem) {
                return;
            }
            QobuzNewReleasesItem qobuzNewReleasesItem = trackItem.coverReleaseItem(trackItem);
            qobuzNewReleasesItem.itemType = 2;
            FragQobuzDetail frag = new FragQobuzDetail();
            frag.setReleaseItem(qobuzNewReleasesItem);
            if (null == getParentFragment()) {
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
            } else {
                FragmentHelper.addFragment(getParentFragment(), frag, true);
            }
        }

        // Reached by the navigation options and any unmatched type.
        dismissOptionsLater();
    }

    private PopupWindow.OnDismissListener dismissListener;

    /**
     * Removes the selected track by id; both results only dismiss the dialog, with no toast.
     */
    private void removeFromFavorites() {
        SearchTracksItem item = trackList.get(selectedIndex);
        if (item == null) {
            return;
        }

        String id = item.id;
        QobuzApi.removeFavorite("track_ids", id, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> value) {
                dismissOptionsLater();
            }

            @Override
            public void onError(Throwable e, int code) {
                dismissOptionsLater();
            }
        });
    }

    /**
     * Adds the selected track by id; the title is captured here for the toast text.
     */
    private void addToFavorites() {
        SearchTracksItem item = trackList.get(selectedIndex);
        if (item == null) {
            return;
        }

        String id = item.id;
        String title = item.title;

        QobuzApi.addFavorite("track_ids", id, new QobuzApi.QobuzListCallback() {

            // The toast reads the track title followed by the added-to-favorites text.
            private void showAddSucceeded(String arg) {
                String msg = SkinUtils.getText("qobuz_added_to_favorites");
                msg = arg + " " + msg;
                WAApplication.instance.showToast(getActivity(), true, msg);
            }

            private void showAddFailed(String arg) {
                // The failure text is lowercased because it follows the title, as in title plus
                // failure text.
                String msg = SkinUtils.getText("qobuz_Added_failed").toLowerCase();
                msg = arg + " " + msg;
                WAApplication.instance.showToast(getActivity(), true, msg);
            }

            @Override
            public void onSuccess(List<QobuzBaseItem> value) {
                dismissOptionsLater();

                // Each result dismisses the dialog first, then posts the toast only if the handler
                // exists.
                if (handler == null) {
                    return;
                }

                handler.post(() -> showAddSucceeded(title));
            }

            @Override
            public void onError(Throwable e, int code) {
                dismissOptionsLater();

                if (handler == null) {
                    return;
                }

                handler.post(() -> showAddFailed(title));
            }
        });
    }

    /**
     * Posts the dismissal so the callbacks in this package can call it from any thread.
     */
    final void dismissOptionsLater() {
        handler.post(() -> dismissSongOptions());
    }

    private void dismissSongOptions() {
        dlgSongOptions.dismiss();
    }

    /**
     * Clearing bShowDlg stops a pending favorite check from reopening the dialog.
     */
    private void onOptionsDismissed() {
        bShowDlg = false;

        dlgSongOptions.dismiss();
    }

    /**
     * list is not used; options always act on trackList.
     */
    private void onOptionSelected(int index, List<AlbumInfo> list) {
        bShowDlg = false;
        handleSongOption(trackList, index);
    }

    /**
     * Reacts only to login-status messages. skipLoginUpdate swallows exactly one of them and
     * resets. A logged-in status shows the account-changed dialog only when loginHelper is null,
     * and a logged-out status shows the logout dialog. Both dialogs are posted to the handler.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageItem) {
            MessageItem item = (MessageItem) data;
            if (item.getType() == MessageType.Type_Login_Status) {
                DataItem dataItem = item.getMessage();

                // skip one login status update
                if ((skipLoginUpdate)) {
                    skipLoginUpdate = false;
                    return;
                }

                // notify the user that the account changed or logged out
                if (dataItem.bLogin) {
                    if (loginHelper == null) {
                        handler.post(FragQobuzBase.this::showAccountChangedDialog);
                    }
                } else {
                    handler.post(FragQobuzBase.this::showLogoutDialog);
                }
            }
        }
    }

    private void showLogoutDialog() {
        UserInfoStore.showConfirmDialog(getActivity(), "", SkinUtils.getText("qobuz_Qobuz_account_has_logout"), SkinUtils.getText("qobuz_I_got_it"), this::onLogoutConfirm);
    }

    private void showAccountChangedDialog() {
        UserInfoStore.showConfirmDialog(getActivity(), "", SkinUtils.getText("qobuz_Qobuz_account_has_been_changed"), SkinUtils.getText("qobuz_I_got_it"), this::onAccountChangedConfirm);
    }

    /**
     * Clears stored user info, then opens the web or native login page, as useWebLogin decides.
     * Inside a parent fragment that parent's stack is popped and replaced. Otherwise a
     * MusicContentPagersActivity first pops all fragments, and the login page replaces vfrag.
     */
    private void onLogoutConfirm(View view) {
        UserInfoStore.clear();
        if (QobuzManager.instance.useWebLogin()) {
            FragQobuzLoginWeb fragQobuzLoginWeb = new FragQobuzLoginWeb();
            if (null != getParentFragment()) {
                FragmentHelper.popAllAndReplace(getParentFragment(), fragQobuzLoginWeb, true);
            } else {
                if (getActivity() instanceof MusicContentPagersActivity) {
                    MusicContentPagersActivity activity = (MusicContentPagersActivity) getActivity();
                    activity.popAllFragments();
                }
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, fragQobuzLoginWeb, true);
            }
        } else {
            FragQobuzLogin fragQobuzLogin = new FragQobuzLogin();
            if (null != getParentFragment()) {
                FragmentHelper.popAllAndReplace(getParentFragment(), fragQobuzLogin, true);
            } else {
                if (getActivity() instanceof MusicContentPagersActivity) {
                    MusicContentPagersActivity activity = (MusicContentPagersActivity) getActivity();
                    activity.popAllFragments();
                }
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, fragQobuzLogin, true);
            }
        }
    }

    /**
     * Clears stored user info, flags and refreshes the side menu, then pops every fragment if the
     * host is a MusicContentPagersActivity.
     */
    private void onAccountChangedConfirm(View view) {
        UserInfoStore.clear();
        RUDY_BaseFragment.bRefreshMenu = true;
        MenuSlideManager.getInstance().refreshMenuItems();
        if (getActivity() instanceof MusicContentPagersActivity) {
            MusicContentPagersActivity activity = (MusicContentPagersActivity) getActivity();
            activity.popAllFragments();
        }
    }

    /**
     * Static, so one skip request is shared by every instance, and the first instance to receive a
     * status consumes it.
     */
    public static boolean skipLoginUpdate = false;

    /**
     * Checks in order. With no current track title the album simply plays, and a disabled item
     * just dismisses. The device must be playing a network or local song list, or an unable toast
     * appears. The album must differ from the current track, or an already-playing toast appears.
     * Only then is the queue browsed, with CurrentQueueCallback carrying on.
     */
    public void handlePlayNext(SongOptionItem item) {
        AlbumInfo album = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        if (!MusicSourceDispatcher.getInstance().hasCurrentTrackTitle()) {
            MusicSourceDispatcher.getInstance().playSourceList(getActivity(),
                    QobuzPlaybackUtils.toPlayMusicList(Collections.singletonList(album)));
            dismissOptionsLater();
            return;
        }

        if (!item.bEnable) {
            dismissOptionsLater();
            return;
        }

        DeviceItem device = WAApplication.instance.currentDevice;
        // A missing device or device info falls to the else branch and shows the unable toast.
        DeviceInfoExt ext = device != null ? device.devInfoExt : null;
        if (ext != null && (ext.getDlnaPlayMedium().contains("SONGLIST-NETWORK")
                            || ext.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {
            AlbumInfo current = ext.getAlbumInfo();

            // Compares title, album and artist only, while the queue match in CurrentQueueCallback
            // also accepts an equal creator.
            if (current.title.equals(album.title) &&
                    current.album.equals(album.album) &&
                    current.artist.equals(album.artist)) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getText("qobuz_The_music_is_playing"));
                dismissOptionsLater();
                return;
            }

        } else {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getText("qobuz_Unable_to_complete_this_operation"));
            dismissOptionsLater();
            return;
        }

        // The loading view stays up until one of the queue callbacks dismisses it.
        showLoadingView();
        PlayQueueHelper.browseCurrentQueue(new CurrentQueueCallback(this, album));
    }

    protected void setAlarmSource(SourceItemBase item) {
        // In alarm mode the backup device decides the URL scheme, otherwise the current device
        // does.
        DeviceItem device = bAlarmMode ? WAApplication.instance.backupDevice : WAApplication.instance.currentDevice;
        item.SearchUrl = QobuzManager.instance.adjustUrlScheme(device, item.SearchUrl);
        AlbumInfo alarmItem = new AlbumInfo();

        // The alarm context holds the source plus one new, empty AlbumInfo.
        List<AlbumInfo> list = Collections.singletonList(alarmItem);

        AlarmSourceContext context = new AlarmSourceContext(item, list);
        AlarmContextItem alarm = new AlarmContextItem("Qobuz", context);
        alarm.setName(item.Name);

        FragmentActivity fragmentActivity = getActivity();
        // The alarm item is saved only when the host is AlarmMusicSelectActivity; otherwise it is
        // built and dropped.
        if (fragmentActivity instanceof AlarmMusicSelectActivity) {
            AlarmMusicSelectActivity selectActivity = (AlarmMusicSelectActivity) fragmentActivity;
            selectActivity.saveAlarmItem(alarm);
        }
    }

    /**
     * Empty by default; subclasses return the URL stored in currentQueueSource for play next.
     */
    protected String getSearchUrl() {
        return "";
    }

    /**
     * After the superclass step it hands ProgressDialogHelper an item with an empty message and
     * visible false, reusing loadingDialogItem.
     */
    @Override
    public void dismissMusicSourceSpecialDialog() {
        super.dismissMusicSourceSpecialDialog();
        if (null == loadingDialogItem) {
            loadingDialogItem = new CusDialogProgItem();
        }
        loadingDialogItem.cxt = getActivity();
        loadingDialogItem.message = "";
        loadingDialogItem.visible = false;
        loadingDialogItem.bNavigationBackClick = true;
        loadingDialogItem.bAutoDefineDialog = true;
        showMusicSourceSpecialLoadingDialog(loadingDialogItem);
    }

    @Override
    public void showMusicSourceSpecialLoadingDialog(CusDialogProgItem item) {
        super.showMusicSourceSpecialLoadingDialog(item);
        ProgressDialogHelper.getInstance().showDialog(item);
    }

    /**
     * All three image placeholders use the same drawable.
     */
    @Override
    protected int getImgOnLoading() {
        return R.drawable.global_images;
    }

    @Override
    protected int getImgOnFail() {
        return R.drawable.global_images;
    }

    @Override
    protected int getImgForEmptyUri() {
        return R.drawable.global_images;
    }

    /**
     * Switches the loop mode within three pairs: 0 and 2, 1 and 5, 4 and 3. forward goes from the
     * first to the second (0 to 2, 1 to 5, 4 to 3), and backward does the reverse. Mode 0 forward
     * gives 2, but mode 2 forward, or any other mode, leaves things unchanged and sends nothing.
     */
    protected void toggleDlnaPlayMode(boolean forward) {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) {
            return;
        }
        final DeviceInfoExt ext = device.devInfoExt;
        if (ext == null) {
            return;
        }
        int curPlayMode = ext.getDlnaPlayMode();
        boolean bNeedSet = false;
        switch (curPlayMode) {
            case 0:
                if (forward) {
                    curPlayMode = 2;
                    bNeedSet = true;
                }
                break;
            case 2:
                if (!forward) {
                    curPlayMode = 0;
                    bNeedSet = true;
                }
                break;
            case 1:
                if (forward) {
                    curPlayMode = 5;
                    bNeedSet = true;
                }
                break;
            case 5:
                if (!forward) {
                    curPlayMode = 1;
                    bNeedSet = true;
                }
                break;
            case 4:
                if (forward) {
                    curPlayMode = 3;
                    bNeedSet = true;
                }
                break;
            case 3:
                if (!forward) {
                    curPlayMode = 4;
                    bNeedSet = true;
                }
                break;
            default:
                break;
        }
        // Nothing is sent when the mode did not change.
        if (!bNeedSet) {
            return;
        }

        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }
        // dlna控制设备切换播放模式
        provider.makeDlnaSetQueueLoopMode(curPlayMode);
        // The local copy is set to the requested mode right after the command is sent, without
        // waiting for the device.
        ext.setDlnaPlayModeByLocal(curPlayMode);
    }
}
