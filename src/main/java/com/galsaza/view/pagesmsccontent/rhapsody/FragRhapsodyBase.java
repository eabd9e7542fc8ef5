/*
 * Base fragment for the streaming content pages: it keeps shared pull-to-refresh views, image
 * loading, lifecycle logging and the handlers behind the song options dialog. A static mode flag
 * picks one of two source names. That name is used in API calls, in play-queue source items and in
 * the upgrade link. Each option handler reads the selected item from dlgSongOptions and starts a
 * RhapsodyApi or PlayQueueHelper call, then dismisses the dialog at once. On success it reloads
 * cached library data and calls an empty hook that subclasses override. The update* helpers
 * compare an item's id with cached lists to pick which of a pair of options is visible before
 * showDlg runs. All delayed and posted work goes through one Handler, and onPause clears that
 * Handler, so any pending task is dropped when the page pauses.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PTRScrollView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.action.rhapsody.ServiceUrls;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.Station;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.tidal.obervable.TidalLoginStatus;
import com.galsaza.service.DlnaServiceProvider.BrowseQueueCallback;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.dlg.SongOptionsDialog2;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.cover.BitmapImageHelper;
import com.galsaza.view.pagesmsccontent.rhapsody.napster.callback.FavoriteListener;

import config.FeatureFlags;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragRhapsodyBase extends FragTabBackBase {
    /**
     * Static, so every page and every static helper sees the same mode; it starts true and changes
     * only through setRhapsodyMode, which also updates RhapsodyApi.SOURCE_NAME.
     */
    private static boolean rhapsodyMode = true;
    /**
     * Pull views that subclasses assign; applyScrollListener configures whichever of these three
     * are non-null each time the page resumes.
     */
    protected PTRGridView gridView;
    protected PTRListView listView;
    protected PTRScrollView scrollView;
    /** The pull views of pages that set their own pull modes (the base leaves these alone). */
    protected PTRListView ptrListView;
    protected PTRGridView ptrGridView;
    protected PTRScrollView ptrScrollView;

    /**
     * Filled from the application resources in onCreate only if a subclass has not already set it.
     */
    protected Resources resources;
    /**
     * Uses the runtime class, so each subclass instance gets its own simple name rather than this
     * base class's name.
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * Set true on every onResume; nothing in this class ever sets it back to false.
     */
    boolean resumed = false;

    /**
     * Vertical offset of the scroll view, saved in onPause and replayed in onActivityCreated; for
     * example, a page paused at 340 px smooth-scrolls back to 340 when its view is rebuilt.
     */
    int scrollPosition = 0;

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * fragment; callbacks below post through it to reach that thread. onPause removes everything
     * queued on it.
     */
    protected Handler handler = new Handler();

    /**
     * At most one upgrade dialog is tracked: showUpgradeDialog dismisses a showing one before
     * building a new one, and both close helpers null the field after dismissing it.
     */
    private ConfirmDialog3 upgradeDialog = null;

    public static boolean isRhapsodyMode() {
        return rhapsodyMode;
    }

    /**
     * Runs on every onResume. It switches each present pull view to pull at both ends with
     * setJustScrolling(true). The list view's loading text is restyled to the 40% white colour at
     * size 14. The scroll view is nudged to y = 20.
     */
    private void applyScrollListener() {
        if (gridView != null) {
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
            gridView.setJustScrolling(true);
        }
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setJustScrolling(true);
            listView.getLoadingLayoutProxy(false, true)
                    .setLoadingTextColor(WAApplication.instance.getResources().getColorStateList(R.color.percent_40_white));
            listView.getLoadingLayoutProxy(false, true)
                    .setLoadingTextSize(14);
        }
        if (scrollView != null) {
            scrollView.setMode(PullToRefreshBase.Mode.BOTH);
            scrollView.setJustScrolling(true);
            scrollView.getRefreshableView().smoothScrollTo(0, 20);
        }

    }

    /** Asks the Rhapsody lists to reload their content on their next showing. */
    public static void setNeedsRefresh(boolean refresh) {
        com.galsaza.adapter.rhapsody.RhapsodyAdapterHelper.setNeedsRefresh(refresh);
    }

    /**
     * Keeps the flag and the API's static source name in step; getSourceName derives the same two
     * strings from the flag, so both always agree after this call.
     */
    public static void setRhapsodyMode(boolean rhapsodyMode) {
        FragRhapsodyBase.rhapsodyMode = rhapsodyMode;
        RhapsodyApi.SOURCE_NAME = rhapsodyMode ? "Rhapsody" : "AldiLife";
    }

    /**
     * Builds the subscription prompt. The title and button labels come from skin strings, and the
     * message joins three skin strings with single spaces. Confirm dismisses and opens one of two
     * web addresses, chosen by the mode flag, through an ACTION_VIEW intent; cancel only
     * dismisses. Touching outside does not cancel.
     */
    private void showUpgradeDialog() {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
        upgradeDialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        upgradeDialog.show();
        // The message is three sentences long, so single-line mode is turned off to let it wrap;
        // the margins are then widened on both sides by the width_10 dimension.
        upgradeDialog.messageView.setSingleLine(false);

        LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams) upgradeDialog.messageView.getLayoutParams();
        layoutParams.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
        layoutParams.rightMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
        upgradeDialog.messageView.setLayoutParams(layoutParams);

        upgradeDialog.setTitle(SkinUtils.getSkinStringFor(WAApplication.instance, 0, "napster_Upgrade_today_for_unlimited_access_to_endless_music_"));
        String content = SkinUtils.getSkinString("napster_Unlimited_access_to_millions_of_songs") + " "
                + SkinUtils.getSkinString("napster_Download_any_song__album_or_playlist") + " "
                + SkinUtils.getSkinString("napster_Play_on_mobile__web_and_home_audio_devices");
        upgradeDialog.setMessage(content);
        upgradeDialog.setCancelText(SkinUtils.getSkinStringFor(WAApplication.instance, 0, "napster_Not_right_now"));
        upgradeDialog.setConfirmText(SkinUtils.getSkinStringFor(WAApplication.instance, 0, "napster_Upgrade"));
        upgradeDialog.setShowCancel(true);
        upgradeDialog.setCanceledOnTouchOutside(false);
        // The listener closes over the field rather than a local, so it dismisses whichever dialog
        // the field holds when the button is pressed.
        upgradeDialog.setListener(new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                upgradeDialog.dismiss();
                // Go to upgrade page
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                String goTo = FragRhapsodyBase.isRhapsodyMode() ? "http://account.rhapsody.com" : "https://www.aldilife.com/de/aktion";
                i.setData(Uri.parse(goTo));
                startActivity(i);
            }

            @Override
            public void onCancel() {
                upgradeDialog.dismiss();
            }
        });
    }

    /**
     * Static so it works from any FragmentActivity. If FragTabBackBase.layoutId has been set (not
     * -1) and changeLayoutId is true, it replaces the layoutId argument; for example, a call with
     * R.id.vfrag goes to the stored container instead. A null caller or fragment manager makes the
     * call do nothing.
     */
    public static void replaceFrag(final FragmentActivity caller, int layoutId, final Fragment frag,
                                   boolean backLock) {
        if (FragTabBackBase.layoutId != -1 && changeLayoutId)
            layoutId = FragTabBackBase.layoutId;

        if (caller == null)
            return;

        FragmentManager fragMgrPop = caller.getSupportFragmentManager();
        if (fragMgrPop == null)
            return;

        FragmentTransaction trans = fragMgrPop.beginTransaction();
        // With the flag on, the pop enter/exit animations are set too, so going back plays the
        // right-side animations; otherwise only the forward pair is given.
        if (FeatureFlags.usePopAnimations) {
            trans.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out
                    , R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
        } else {
            trans.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out);
        }

        if (trans == null)
            return;

        trans.replace(layoutId, frag);
        // Only when backLock is true is the transaction added to the back stack, so Back can
        // return to the page being replaced.
        if (backLock) {
            trans.addToBackStack(null);
        }

        // commitAllowingStateLoss does not throw if the activity has already saved its state; in
        // that case the change may be lost when the activity is restored.
        trans.commitAllowingStateLoss();
    }

    /**
     * Loads only while attached (getActivity() non-null), caching every size on disk, with the
     * default artwork as both placeholder and error image.
     */
    protected void loadImage(ImageView img, String url) {
        if (getActivity() != null) {
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                    .setPlaceHolderResId(R.drawable.defaultrahpsodyartwork_002)
                    .setErrorResId(R.drawable.defaultrahpsodyartwork_002)
                    .build();
            GlideMgtUtil.loadStringRes(getActivity(), img, url, config, null);
        }
    }

    /**
     * Refetches the album library for the selected device with no callback; updateAlbumOptions
     * later reads the result through RhapsodyApi.getCachedAlbums.
     */
    protected void reloadAlbumLibrary() {
        RhapsodyApi.getAllAlbumsInLibrary(selectedUUID, null, false);
    }

    protected void reloadTrackLibrary() {
        // Asks for up to 999 tracks starting at offset 0, again with no callback.
        RhapsodyApi.getTracksInLibrary(selectedUUID, 999, 0, null, false);
    }

    /**
     * Waits 2000 ms before asking for up to 999 favorite tracks. Because the request is posted on
     * handler, a pause within those two seconds cancels it.
     */
    protected void reloadFavoritesDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RhapsodyApi.getMemberFavoriteTracks(selectedUUID, 999, 0, null, false);
            }
        }, 2000);
    }

    protected void reloadStations() {
        RhapsodyApi.getAllStationsInLibrary(selectedUUID, null, true);
    }

    /**
     * Derives the name from the same flag that setRhapsodyMode writes into
     * RhapsodyApi.SOURCE_NAME, so both report the same source.
     */
    protected String getSourceName() {
        return isRhapsodyMode() ? "Rhapsody" : "AldiLife";
    }

    /**
     * Options 13 and 14 are shown as complements. With no cached albums, 13 is shown and 14
     * hidden. Otherwise the first cached album whose id equals album.id ends the scan: with cached
     * ids [a1, a2] and album a2, 13 is hidden and 14 shown.
     */
    protected void updateAlbumOptions(Album album) {
        List<Album> itemsLocal = RhapsodyApi.getCachedAlbums(selectedUUID);
        boolean addedToLibrary = false;
        if (itemsLocal == null || itemsLocal.size() == 0) {
            setSongOptinoVisibilityRhapsody(13, true);
            setSongOptinoVisibilityRhapsody(14, addedToLibrary);
            return;
        }

        for (int i = 0; i < itemsLocal.size(); i++) {
            if (itemsLocal.get(i).id.equals(album.id)) {
                addedToLibrary = true;
                break;
            }
        }
        setSongOptinoVisibilityRhapsody(13, !addedToLibrary);
        setSongOptinoVisibilityRhapsody(14, addedToLibrary);
    }

    /**
     * The library fetch finishes before the options are updated, so the visibility check runs
     * against fresh cached data. If the dialog exists but was closed meanwhile, the callback stops
     * so the dialog does not pop back up. A failure shows nothing.
     */
    protected void checkAlbumThenShowOptions(final Album album) {
        RhapsodyApi.getAllAlbumsInLibrary(selectedUUID, new RhapsodyCallback() {
            @Override
            public void onSuccess(List response) {
                if (dlgSongOptions != null && !dlgSongOptions.isShowing()) {
                    return;
                }
                updateAlbumOptions(album);
                showDlg(cview);
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        }, false);
    }

    /**
     * True only when the current device reports a track source containing this page's source name,
     * its albumInfo is a RhapsodyAlbumInfo, and that item's TrackId is not "0" and equals trackId.
     * For example, playing TrackId "t9" with trackId "t9" gives true; TrackId "0" always gives
     * false. No selected device also gives false.
     */
    protected boolean isTrackPlaying(String trackId) {
        //check is playing
        DeviceItem lastSelectedDeviceItem = WAApplication.instance.currentDevice;
        if (lastSelectedDeviceItem == null) {
            return false;
        }

        DeviceInfoExt devInfoExt = lastSelectedDeviceItem.devInfoExt;
        if (devInfoExt.getDlnaTrackSource().contains(getSourceName())) {
            AlbumInfo playItem = devInfoExt.albumInfo;
            if (playItem instanceof RhapsodyAlbumInfo) {
                RhapsodyAlbumInfo rhapsodyPlaying = (RhapsodyAlbumInfo) playItem;
                if (rhapsodyPlaying != null && !rhapsodyPlaying.TrackId.equals("0")) {
                    if (rhapsodyPlaying.TrackId.equals(trackId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Treats the account as unusable when isSuspended is set or the upper-cased state contains
     * "EXPIRED", so "expired_trial" matches. In that case it shows the upgrade dialog and returns
     * true so the caller stops.
     */
    protected boolean handleSuspendedAccount() {
        RhapsodyGetUserInfoItem userInfo = RhapsodyUserInfoManager.getInstance().getUserInfo(selectedUUID, getSourceName());
        if (userInfo.isSuspended || userInfo.state.toUpperCase().contains("EXPIRED")) {
            showUpgradeDialog();
            return true;
        }
        return false;
    }

    /**
     * Option 6 is always made visible but is enabled only when the device's play medium contains
     * one of the two song-list markers; with no device selected it is disabled.
     */
    protected void updatePlaylistOption() {
        setSongOptinoVisibilityRhapsody(6 , true);
        DeviceItem lastSelectedDeviceItem = WAApplication.instance.currentDevice;
        if (lastSelectedDeviceItem != null) {
            if (lastSelectedDeviceItem.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK")
                    || lastSelectedDeviceItem.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL")) {
                setSongOptionEnableRhapsody(6 , true);
            } else {
                setSongOptionEnableRhapsody(6 , false);
            }
        } else {
            setSongOptionEnableRhapsody(6 , false);
        }
    }

    /**
     * Same complement rule as updateAlbumOptions, for options 11 and 12: with an empty or null
     * station cache, 11 is shown and 12 hidden; otherwise an id match hides 11 and shows 12.
     */
    protected void updateStationOptions(Station station) {
        List<Station> stations = RhapsodyApi.getCachedStations(selectedUUID);
        if (stations == null || stations.size() == 0) {
            setSongOptinoVisibilityRhapsody(11, true);
            setSongOptinoVisibilityRhapsody(12, false);
            return;
        }

        boolean addedToLibrary = false;
        for (int i = 0; i < stations.size(); i++) {
            Station saved = stations.get(i);
            if (saved.id.equals(station.id)) {
                addedToLibrary = true;
                break;
            }
        }
        setSongOptinoVisibilityRhapsody(11, !addedToLibrary);
        setSongOptinoVisibilityRhapsody(12, addedToLibrary);
    }

    /**
     * Unlike the album version, it shows the dialog only when the fetched station list is
     * non-empty, so an empty library leaves the dialog unshown. The closed-dialog guard and silent
     * failure are the same.
     */
    protected void showStationOptions(final Station station) {
        RhapsodyApi.getAllStationsInLibrary(selectedUUID, new RhapsodyCallback() {
            @Override
            public void onSuccess(List response) {
                if (response != null && response.size() != 0) {
                    if (dlgSongOptions != null && !dlgSongOptions.isShowing()) {
                        return;
                    }
                    updateStationOptions(station);
                    showDlg(cview);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        }, true);
    }

    /**
     * Options 7 and 8 follow the listener's result: a favorite shows 8 and hides 7, otherwise the
     * reverse. An error is handled as "not a favorite". Both paths reopen the dialog unless it was
     * closed meanwhile.
     */
    protected void updatePlaylistMembership(Tracks tracks) {
        RhapsodyApi.loadPlaylistItems(selectedUUID, tracks.id, new FavoriteListener() {
            @Override
            public void onResult(boolean isFavorite) {
                if (isFavorite) {
                    setSongOptinoVisibilityRhapsody(7, false);
                    setSongOptinoVisibilityRhapsody(8, true);
                } else {
                    setSongOptinoVisibilityRhapsody(7, true);
                    setSongOptinoVisibilityRhapsody(8, false);
                }
                if (dlgSongOptions != null && !dlgSongOptions.isShowing()) {
                    return;
                }
                showDlg(cview);
            }

            @Override
            public void onError(Exception e) {
                setSongOptinoVisibilityRhapsody(7, true);
                setSongOptinoVisibilityRhapsody(8, false);
                if (dlgSongOptions != null && !dlgSongOptions.isShowing()) {
                    return;
                }
                showDlg(cview);
            }
        });
    }

    /**
     * Options 4 and 5 are complements: 5 shows only when the track id is already cached, and 4
     * shows otherwise.
     */
    protected void updateTrackCachedOptions(final Tracks tracks) {
        boolean trackCached = RhapsodyApi.isTrackCached(tracks.id);
        setSongOptinoVisibilityRhapsody(4, !trackCached);
        setSongOptinoVisibilityRhapsody(5, trackCached);
    }

    /**
     * Fetches the image as a Bitmap and applies it through BitmapImageHelper stretched with
     * FIT_XY. Nothing happens when the fragment is detached, and a load error is ignored.
     */
    protected void loadBitmapInto(final ImageView target, String url) {
        if (getActivity() != null) {
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL).setAsBitmap(true).setPlaceHolderResId(R.drawable.defaultrahpsodyartwork_002)
                    .setErrorResId(R.drawable.defaultrahpsodyartwork_002).build();
            GlideMgtUtil.loadBitmap(getActivity(), url, config, new BitmapLoadingListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    BitmapImageHelper.applyBitmap(target, bitmap, ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onError() {}
            });
        }
    }

    /**
     * Empty hook, called from onCreateAnimation once an entering slide animation ends; subclasses
     * override it to start work after the transition.
     */
    protected void onAnimationFinished() {

    }

    /**
     * Empty hook, called after an album is removed from the library successfully.
     */
    protected void onAlbumRemoved(Album album) {

    }

    /**
     * Empty hook, called after a station removal succeeds.
     */
    protected void onStationRemoved(Station station) {

    }

    protected void onTrackChanged(Tracks tracks) {

    }

    /**
     * Empty hook for track removals: optionRemoveFromFavoritesRhapsody passes optionType 0 and
     * optionRemoveFromMyMusicRhapsody passes 2.
     */
    protected void onTrackRemoved(Tracks tracks, int optionType) {

    }

    /**
     * Does nothing if the page layout has no empty-state container. A blank title keeps whatever
     * text the empty label already shows.
     */
    protected void setEmptyView(View v, boolean isEmpty, String title) {
        RelativeLayout emptyLayout = v.findViewById(R.id.emtpy_layout);
        if (emptyLayout == null) {
            return;
        }
        emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        TextView emtpy_textview = v.findViewById(R.id.emtpy_textview);
        if (emtpy_textview != null) {
            if (!StringUtils2.isBlank(title)) {
                emtpy_textview.setText(title);
            }
        }
    }

    /**
     * Casts the host activity, so the page must live in a MusicContentPagersActivity or a
     * ClassCastException is thrown. When preparingTrack is true, the loading view is shown and its
     * dismissal is posted 4000 ms later on handler, which onPause also clears.
     */
    protected void showPlaybackLoading(boolean preparingTrack) {
        ((MusicContentPagersActivity) getActivity()).showCenterMenu(true);
        if (preparingTrack) {
            showLoadingView();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                }
            }, 4000);
        }
    }

    /**
     * Run when the account is reported in use elsewhere. The song options dialog is only dismissed
     * and stays referenced for reuse; the upgrade dialog is also dropped so a fresh one is built
     * next time.
     */
    protected void closeDialogs() {
        if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
            dlgSongOptions.dismiss();
        }
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
    }

    /**
     * Same steps as closeDialogs, kept separate as the logout path chosen by update.
     */
    protected void closeDialogsOnLogout() {
        if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
            dlgSongOptions.dismiss();
        }
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
    }

    @Override
    protected int getSongOptionType() {
        return 1;
    }

    /**
     * With the flag on, the back button and title get new RelativeLayout params, which discard any
     * rules from the layout XML. The back button is pinned to the parent's left edge, vertically
     * centred, with a width_5 margin. The title sits right of the back button with a width_10
     * margin.
     */
    @Override
    public void initPageView(View view) {
        super.initPageView(view);

        if(FeatureFlags.alignBackLeft) {
            //move the back button and the title to the left
            View vBack = view.findViewById(R.id.rl_back);
            if(vBack != null) {
                RelativeLayout.LayoutParams llBack = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                llBack.addRule(RelativeLayout.CENTER_VERTICAL);
                llBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                llBack.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                vBack.setLayoutParams(llBack);
            }

            View vTitle = view.findViewById(R.id.vtitle);
            if(vTitle != null) {
                RelativeLayout.LayoutParams llTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                llTitle.addRule(RelativeLayout.CENTER_VERTICAL);
                llTitle.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                llTitle.addRule(RelativeLayout.RIGHT_OF,R.id.rl_back);
                vTitle.setLayoutParams(llTitle);
            }
        }

    }

    /**
     * The scroll restore is posted rather than run inline, so it runs after the current message
     * instead of before the fragment finishes creating its views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.log.error("MUZO-UI", "RHAPSODY " + getClass().getSimpleName() + "  onActivityCreated");

        if (scrollView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.getRefreshableView().smoothScrollTo(0, scrollPosition);
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Keeps a resources value a subclass set earlier; otherwise it falls back to the application's
     * resources.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (resources == null) {
            resources = WAApplication.instance.getResources();
        }
    }

    /**
     * A zero nextAnim means no animation, so the default behaviour is used. Only an entering
     * fragment_enter or frag_left_in animation gets a listener. That listener calls
     * onAnimationFinished when the slide ends, so pops and exits never trigger the hook.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        if (enter && anim != null && (nextAnim == R.anim.frag_left_in || nextAnim == R.anim.fragment_enter)) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AppLogger.log.error("MUZO-UI", "RHAPSODY " + FragRhapsodyBase.this.getClass().getSimpleName() + "  onFragAnimationEnd");
                    onAnimationFinished();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        return anim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Dismisses a still-showing options dialog so it does not stay on screen after the fragment
     * goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.log.error("MUZO-UI", "RHAPSODY " + getClass().getSimpleName() + "  onDestroy");
        if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
            dlgSongOptions.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.log.error("MUZO-UI", "RHAPSODY " + getClass().getSimpleName() + "  onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLogger.log.error("MUZO-UI", "RHAPSODY " + getClass().getSimpleName() + "  onDetach");
    }

    /**
     * Clears every pending task on handler, including delayed favorites reloads, the loading-view
     * dismissal, posted dialog closes and the scroll restore. It then records the scroll view's
     * current Y for the next onActivityCreated.
     */
    @Override
    public void onPause() {
        super.onPause();

        AppLogger.log.error("MUZO-UI", "RHAPSODY " + getClass().getSimpleName() + "  onPause");
        handler.removeCallbacksAndMessages(null);
        if (scrollView != null) {
            scrollPosition = scrollView.getRefreshableView().getScrollY();
        }
    }

    /**
     * Pull modes are reapplied on every resume, not just once, so they are set again after the
     * page returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLogger.log.error("MUZO-UI", "RHAPSODY " + getClass().getSimpleName() + "  onResume");
        applyScrollListener();
        resumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.log.error("MUZO-UI", "RHAPSODY " + getClass().getSimpleName() + "  onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.log.error("MUZO-UI", "RHAPSODY " + getClass().getSimpleName() + "  onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLogger.log.error("MUZO-UI", "RHAPSODY " + getClass().getSimpleName() + "  onViewCreated");
    }

    /**
     * Adds the selected item's album to the library. The dialog is dismissed right after the
     * request starts, without waiting for the result. On success the album library reloads; errors
     * are ignored. A non-Rhapsody item leaves the dialog open.
     */
    @Override
    public void optionAddAllToMyMusicRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }

        SongOptionsDialog2 dlg = dlgSongOptions;
        final AlbumInfo albumInfo = dlg.items.get(dlg.selectedIndex);
        if (albumInfo != null && albumInfo instanceof RhapsodyAlbumInfo) {
            final RhapsodyAlbumInfo rhapsodyInfo = (RhapsodyAlbumInfo) albumInfo;
            RhapsodyApi.addAlbumToLibrary(selectedUUID, rhapsodyInfo.RhapsodyAlbum.id, new NoOpCallback() {
                @Override
                public void onSuccess(Object response) {
                    reloadAlbumLibrary();
                }

                @Override
                public void onError(Exception le) {
                }
            });
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }
        }
    }

    /**
     * On success it shows a toast built from the track name, the "added to" string and the
     * lower-cased favorites string, then schedules the delayed favorites reload.
     */
    @Override
    public void optionAddToFavoritesRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }

        SongOptionsDialog2 dlg = dlgSongOptions;
        final AlbumInfo albumInfo = dlg.items.get(dlg.selectedIndex);
        if (albumInfo != null && albumInfo instanceof RhapsodyAlbumInfo) {
            final RhapsodyAlbumInfo rhapsodyInfo = (RhapsodyAlbumInfo) albumInfo;
            RhapsodyApi.addTrackToFavorites(selectedUUID, getActivity(), rhapsodyInfo.RhapsodyTracks.id, new NoOpCallback() {
                @Override
                public void onError(Exception le) {
                    super.onError(le);
                }

                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);
                    String msg = rhapsodyInfo.RhapsodyTracks.name + " " + SkinUtils.getSkinStringFor(WAApplication.instance, 0, "napster_added_to")
                            + " " + SkinUtils.getSkinStringFor(WAApplication.instance, 0, "napster_Favorites").toLowerCase();
                    WAApplication.instance.showToast(getActivity(), true, msg);
                    reloadFavoritesDelayed();
                }
            });
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }
        }
    }

    /**
     * Works on the selected item's track. On success it shows a toast from the track name plus the
     * added-to-library string and reloads the track library; an error is ignored.
     */
    @Override
    public void optionAddToMyMusicRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }

        SongOptionsDialog2 dlg = dlgSongOptions;
        final AlbumInfo albumInfo = dlg.items.get(dlg.selectedIndex);
        if (albumInfo != null && albumInfo instanceof RhapsodyAlbumInfo) {
            final RhapsodyAlbumInfo rhapsodyInfo = (RhapsodyAlbumInfo) albumInfo;
            RhapsodyApi.addAlbumToLibrary(selectedUUID, rhapsodyInfo.RhapsodyTracks.id, new NoOpCallback() {
                @Override
                public void onSuccess(Object response) {
                    String msg = rhapsodyInfo.RhapsodyTracks.name + " " + SkinUtils.getSkinString("napster_added_to_library");
                    WAApplication.instance.showToast(getActivity(), true , msg);
                    reloadTrackLibrary();
                }

                @Override
                public void onError(Exception le) {
                }
            });
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }
        }
    }

    /**
     * Saves the selected item's station. On success it reloads stations first, then shows a toast
     * from the station name plus a skin string.
     */
    @Override
    public void optionAddToMyStationsRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }

        SongOptionsDialog2 dlg = dlgSongOptions;
        final AlbumInfo albumInfo = dlg.items.get(dlg.selectedIndex);
        if (albumInfo != null && albumInfo instanceof RhapsodyAlbumInfo) {
            final RhapsodyAlbumInfo rhapsodyInfo = (RhapsodyAlbumInfo) albumInfo;

            RhapsodyApi.addStationToLibrary(selectedUUID, rhapsodyInfo.RhapsodyStation.id, new NoOpCallback() {
                @Override
                public void onSuccess(Object response) {
                    reloadStations();
                    String msg = rhapsodyInfo.RhapsodyStation.name + " " + SkinUtils.getSkinString("napster_Add_to_My_Stations");
                    WAApplication.instance.showToast(getActivity(), true , msg);
                }

                @Override
                public void onError(Exception le) {
                }
            });
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }
        }
    }

    /**
     * Opens the playlist picker with pick target 1 and the selected track. Inside a parent
     * fragment it is added there; otherwise it replaces R.id.vfrag in the activity. In both cases
     * it goes on the back stack.
     */
    @Override
    public void optionAddToPlaylistRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }

        SongOptionsDialog2 dlg = dlgSongOptions;
        final AlbumInfo albumInfo = dlg.items.get(dlg.selectedIndex);
        if (albumInfo != null && albumInfo instanceof RhapsodyAlbumInfo) {
            final RhapsodyAlbumInfo rhapsodyInfo = (RhapsodyAlbumInfo) albumInfo;
            FragRhapsodyMyPlaylists frag = new FragRhapsodyMyPlaylists();
            frag.setPickTarget(1, rhapsodyInfo.RhapsodyTracks, null);
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), frag, true);
            } else {
                replaceFrag(getActivity(), R.id.vfrag, frag, true);
            }

            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }
        }
    }

    /**
     * Inserting next only works while the device plays a song list. Otherwise a toast says the
     * operation cannot be completed. A non-Rhapsody item closes the dialog, and an item matching
     * the now-playing title, album and artist gets an already-playing toast.
     */
    @Override
    public void optionNextToPlayRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }

        DeviceItem lastSelectedDeviceItem = WAApplication.instance.currentDevice;
        if (lastSelectedDeviceItem != null
                && (lastSelectedDeviceItem.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK")
                || lastSelectedDeviceItem.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {

            SongOptionsDialog2 dlg = dlgSongOptions;
            final AlbumInfo albumInfo = dlg.items.get(dlg.selectedIndex);
            if (!(albumInfo instanceof RhapsodyAlbumInfo)) {
                if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                    dlgSongOptions.dismiss();
                }
                return;
            }

            // currentDevice is read again here; the outer check already ensured it is non-null.
            AlbumInfo playing = WAApplication.instance.currentDevice.devInfoExt.getAlbumInfo();
            final RhapsodyAlbumInfo rhapsodyItem = (RhapsodyAlbumInfo) albumInfo;
            if (playing.title.equals(rhapsodyItem.title) && playing.album.equals(rhapsodyItem.album) && playing.artist.equals(rhapsodyItem.artist)) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getSkinStringFor(WAApplication.instance, 0, "napster_The_music_is_playing"));
                if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                    dlgSongOptions.dismiss();
                }
                return;
            }

            // The loading view stays up until one of the queue callbacks dismisses it. The dialog
            // itself is dismissed below as soon as the browse request is sent.
            showLoadingView();
            PlayQueueHelper.browseCurrentQueue(new BrowseQueueCallback() {
                @Override
                public void onSuccess(SourceCurrentQueueItem response) {
                    int index;
                    // The shared queue list is emptied and refilled from the response in order, so
                    // the index search below matches positions in the device's current queue.
                    if (currentQueueList != null) {
                        currentQueueList.clear();
                    }

                    for (int i = 0; i < response.tracksList.size(); i++) {
                        AlbumInfo item = response.tracksList.get(i);
                        currentQueueList.add(item);
                    }
                    // An empty queue ends the flow with only the loading view dismissed and no
                    // toast.
                    if (currentQueueList == null || currentQueueList.size() <= 0) {
                        dismissLoadingView();
                        return;
                    }

                    // 1-based position of the track in the current queue
                    index = 1;
                    boolean contains = false;
                    // A match needs equal title and album plus an equal artist or an equal
                    // creator. For a queue [A, B, C] with target B, index goes 1 to 2 and stops
                    // there, so browseQueueRange(2, 2) follows. With no match contains stays false
                    // and index is not used.
                    for (AlbumInfo info : currentQueueList) {
                        if (info.title.equals(albumInfo.title) && info.album.equals(albumInfo.album)
                                && (info.artist.equals(albumInfo.artist) || info.creator.equals(albumInfo.creator))) {
                            contains = true;
                            break;
                        }
                        index++;
                    }

                    // A track not in the queue is inserted straight away through a "CurrentQueue"
                    // source item carrying this page's source name.
                    if (!contains) {
                        SourceItemBase defaultItem = new SourceItemBase();
                        defaultItem.Name = "CurrentQueue";
                        defaultItem.Source = getSourceName();
                        defaultItem.SearchUrl = "";
                        defaultItem.isRadio = false;
                        defaultItem.Quality = "2";
                        PlayQueueHelper.playAlbumInQueue(defaultItem, albumInfo, 1, new ServiceCallback() {
                            @Override
                            public void onSuccess(Map response) {
                                dismissLoadingView();
                                String msg = SkinUtils.getSkinStringFor(WAApplication.instance, 0, "napster_Next_To_Play") + " " + rhapsodyItem.RhapsodyTracks.name;
                                WAApplication.instance.showToast(getActivity(), true, msg);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                dismissLoadingView();
                                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getSkinStringFor(WAApplication.instance, 0, "napster_Added_failed"));
                            }
                        });
                        return;
                    }

                    // A track already in the queue is first fetched by its single-slot range,
                    // index to index; only on success is the same insert call made.
                    PlayQueueHelper.browseQueueRange(index, index, new ServiceCallback() {
                        @Override
                        public void onSuccess(Map response) {
                            SourceItemBase defaultItem = new SourceItemBase();
                            defaultItem.Name = "CurrentQueue";
                            defaultItem.Source = getSourceName();
                            defaultItem.SearchUrl = "";
                            defaultItem.isRadio = false;
                            defaultItem.Quality = "2";
                            PlayQueueHelper.playAlbumInQueue(defaultItem, albumInfo, 1, new ServiceCallback() {
                                @Override
                                public void onSuccess(Map response) {
                                    dismissLoadingView();
                                    String msg = SkinUtils.getSkinStringFor(WAApplication.instance, 0, "napster_Next_To_Play") + " " + rhapsodyItem.RhapsodyTracks.name;
                                    WAApplication.instance.showToast(getActivity(), true, msg);
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    dismissLoadingView();
                                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getSkinStringFor(WAApplication.instance, 0, "napster_Added_failed"));
                                }
                            });
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // Failure toasts are posted through handler so the loading view and
                            // toast are handled on the handler's thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingView();
                                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getSkinStringFor(WAApplication.instance, 0, "napster_Added_failed"));
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingView();
                            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getSkinStringFor(WAApplication.instance, 0, "napster_Added_failed"));
                        }
                    });
                }
            });
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }

        } else {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getSkinStringFor(WAApplication.instance, 0, "napster_Unable_to_complete_this_operation"));
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }
        }
    }

    /**
     * The suspension check comes first, so a suspended or expired account sees the upgrade dialog
     * and nothing is queued.
     */
    @Override
    public void optionPlayTrackRadioRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }

        if (handleSuspendedAccount()) {
            return;
        }

        SongOptionsDialog2 dlg = dlgSongOptions;
        final AlbumInfo albumInfo = dlg.items.get(dlg.selectedIndex);
        if (albumInfo != null && albumInfo instanceof RhapsodyAlbumInfo) {
            Tracks tracks = ((RhapsodyAlbumInfo) albumInfo).RhapsodyTracks;

            // The source item is named "<track name> Station", and its search URL is the
            // station-tracks template formatted with the track id. It carries the user name of the
            // account for the selected device.
            NapsterSourceItem defaultItem = new NapsterSourceItem();
            defaultItem.Name = tracks.name + " Station";
            defaultItem.Source = getSourceName();
            defaultItem.loginUserName = RhapsodyUserInfoManager.getInstance().getUserInfo(selectedUUID, getSourceName()).username;
            defaultItem.SearchUrl = String.format(ServiceUrls.getStationTracksUrl(), tracks.id);
            defaultItem.isRadio = false;
            RhapsodyGetUserInfoItem userInfo = RhapsodyUserInfoManager.getInstance().getUserInfoBySource(getSourceName());
            // isLogin is 1, with the user name as userID, only when the source's user info exists
            // and its msg equals "Auto_Define"; in every other case isLogin is 0.
            if (userInfo != null && userInfo.msg != null && userInfo.msg.equals("Auto_Define")) {
                defaultItem.isLogin = 1;
                defaultItem.userID = userInfo.username;
            } else {
                defaultItem.isLogin = 0;
            }

            // Starts the queue with one empty AlbumInfo at index 0. After the dialog closes, the
            // 4-second loading view is shown.
            PlayQueueHelper.playQueueWindow(defaultItem, Arrays.asList(new AlbumInfo()), 0);
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }

            showPlaybackLoading(true);
        }
    }

    /**
     * Removes the selected item's album by its id. On success the album library reloads and
     * onAlbumRemoved lets the subclass update its list. Errors are ignored.
     */
    @Override
    public void optionRemoveAllFromMyMusicRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }

        SongOptionsDialog2 dlg = dlgSongOptions;
        final AlbumInfo albumInfo = dlg.items.get(dlg.selectedIndex);
        if (albumInfo != null && albumInfo instanceof RhapsodyAlbumInfo) {
            final RhapsodyAlbumInfo rhapsodyInfo = (RhapsodyAlbumInfo) albumInfo;
            RhapsodyApi.unfavoriteAlbum(selectedUUID, rhapsodyInfo.RhapsodyAlbum.id, new NoOpCallback() {
                @Override
                public void onSuccess(Object response) {
                    reloadAlbumLibrary();
                    onAlbumRemoved(rhapsodyInfo.RhapsodyAlbum);
                }

                @Override
                public void onError(Exception le) {
                }
            });
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }
        }
    }

    /**
     * Makes its request with the selected track's id. On success it schedules the delayed
     * favorites reload and calls onTrackRemoved with type 0.
     */
    @Override
    public void optionRemoveFromFavoritesRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }
        SongOptionsDialog2 dlg = dlgSongOptions;
        final AlbumInfo albumInfo = dlg.items.get(dlg.selectedIndex);
        if (albumInfo != null && albumInfo instanceof RhapsodyAlbumInfo) {
            final RhapsodyAlbumInfo rhapsodyInfo = (RhapsodyAlbumInfo) albumInfo;
            RhapsodyApi.getArtistBio(selectedUUID, rhapsodyInfo.RhapsodyTracks.id, new NoOpCallback() {
                @Override
                public void onSuccess(Object response) {
                    reloadFavoritesDelayed();
                    onTrackRemoved(rhapsodyInfo.RhapsodyTracks, 0);
                }

                @Override
                public void onError(Exception le) {
                }
            });
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }
        }
    }

    /**
     * On success the track library reloads and onTrackRemoved gets type 2, which tells subclasses
     * this removal came from the library.
     */
    @Override
    public void optionRemoveFromMyMusicRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }

        SongOptionsDialog2 dlg = dlgSongOptions;
        final AlbumInfo albumInfo = dlg.items.get(dlg.selectedIndex);
        if (albumInfo != null && albumInfo instanceof RhapsodyAlbumInfo) {
            final RhapsodyAlbumInfo rhapsodyInfo = (RhapsodyAlbumInfo) albumInfo;
            RhapsodyApi.removeTrackFromLibrary(selectedUUID, rhapsodyInfo.RhapsodyTracks.id, new NoOpCallback() {
                @Override
                public void onSuccess(Object response) {
                    reloadTrackLibrary();
                    onTrackRemoved(rhapsodyInfo.RhapsodyTracks, 2);
                }

                @Override
                public void onError(Exception le) {
                }
            });
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }
        }
    }

    /**
     * Makes its request with the selected station's id. On success stations reload and
     * onStationRemoved is called; errors are ignored.
     */
    @Override
    public void optionRemoveFromMyStationsRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }

        SongOptionsDialog2 dlg = dlgSongOptions;
        final AlbumInfo albumInfo = dlg.items.get(dlg.selectedIndex);
        if (albumInfo != null && albumInfo instanceof RhapsodyAlbumInfo) {
            final RhapsodyAlbumInfo rhapsodyInfo = (RhapsodyAlbumInfo) albumInfo;

            RhapsodyApi.getTrackById(selectedUUID, rhapsodyInfo.RhapsodyStation.id, new NoOpCallback() {
                @Override
                public void onSuccess(Object response) {
                    reloadStations();
                    onStationRemoved(rhapsodyInfo.RhapsodyStation);
                }

                @Override
                public void onError(Exception le) {
                }
            });
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }
        }
    }

    /**
     * Opens the album detail page for the selected track's album, nested in the parent fragment
     * when there is one, otherwise replacing R.id.vfrag.
     */
    @Override
    public void optionViewAlbumRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }

        SongOptionsDialog2 dlg = dlgSongOptions;
        final AlbumInfo albumInfo = dlg.items.get(dlg.selectedIndex);
        if (albumInfo != null && albumInfo instanceof RhapsodyAlbumInfo) {
            final RhapsodyAlbumInfo rhapsodyInfo = (RhapsodyAlbumInfo) albumInfo;
            FragRhapsodyAlbumDetail frag = new FragRhapsodyAlbumDetail();
            frag.setAlbum(rhapsodyInfo.RhapsodyTracks.album);
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), frag, true);
            } else {
                replaceFrag(getActivity(), R.id.vfrag, frag, true);
            }

            if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                dlgSongOptions.dismiss();
            }
        }
    }

    /**
     * Resets the cancel label from skins each time before the base class shows the dialog; with no
     * dialog yet, it just delegates.
     */
    @Override
    protected void showDlg(View view) {
        if (dlgSongOptions != null) {
            dlgSongOptions.setCancelText(SkinUtils.getSkinString("napster_Cancel"));
        }
        super.showDlg(view);
    }

    /**
     * Reacts only to MessageItem notifications. A login-status message counts only for the current
     * mode: the Napster type when the flag is true, the AldiLife type when it is false. A
     * logged-out status posts closeDialogsOnLogout. The account-in-use message is handled in
     * either mode and posts closeDialogs.
     */
    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (arg instanceof MessageItem) {
            MessageItem newItem = (MessageItem) arg;
            if (rhapsodyMode && newItem.getType() == MessageType.Type_Napster_Login_Status) {
                TidalLoginStatus dt = newItem.getMessage();
                AppLogger.log.error("MUZO-UI", "RHAPSODY logout update：" + dt.isLoggedIn);
                if (!dt.isLoggedIn) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeDialogsOnLogout();
                        }
                    });
                }
            } else  if (!rhapsodyMode && newItem.getType() == MessageType.Type_AldiLife_Login_Status) {
                TidalLoginStatus dt = newItem.getMessage();
                AppLogger.log.error("MUZO-UI", "RHAPSODY Aldi logout update：" + dt.isLoggedIn);
                if (!dt.isLoggedIn) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeDialogsOnLogout();
                        }
                    });
                }
            } else if (newItem.getType() == MessageType.Type_Napster_Account_Is_In_Use_In_Another_Location) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeDialogs();
                    }
                });
            }
        }
    }
}
