/*
 * Shows one new-release album: a header with cover, blurred backdrop, artist, disc and track
 * counts and duration, then a track list and a grid of similar albums. After the enter animation
 * it shows a loading indicator, which dismisses itself after 5 s, and requests album info and
 * tracks in parallel. Both callbacks write the shared fields trackItems, releaseItem and
 * albumInfo, and the indicator is also closed once both loaded flags are true. Header buttons play
 * from the first track, start at a random track in shuffle mode, or preset the album. Opening the
 * track or album options dialog first checks favorite status remotely; isTrackMode then picks
 * which option list is built and which handler receives the selection.
 */
package com.galsaza.view.pagesmsccontent.qobuz.newrelease;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.action.qobuz.QobuzUrls;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.adapter.qobuz.AlbumGridAdapter;
import com.galsaza.adapter.qobuz.TrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailAlbumInfoItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.observable.QobuzObervableInstaller;
import com.galsaza.service.PlayQueueHelper;
import com.zentalia.wiimu.common.utils.DateUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.dlg.SongOptionsDialog2;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzDescription;
import com.galsaza.view.pagesmsccontent.qobuz.TabQobuzMgtActivity;
import com.galsaza.view.pagesmsccontent.qobuz.albums.FragSimilarAlbumsDetail;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;

import config.FeatureFlags;
import config.ThemeColors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Random;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragNewReleaseDetail extends FragQobuzBase {
    /**
     * Bound to the looper of the thread that constructs the fragment; the network callbacks below
     * post to it so that view work runs there. A message whose "play mode" extra equals "mode
     * shuffle" highlights the shuffle button, and any other value restores its default background.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String mode = msg.getData().getString("play mode");
            if (mode.equals("mode shuffle")) {
                playModeButton.setBackgroundResource(R.drawable.sourcemanage_qobuz_012_highlighted);
            } else {
                playModeButton.setBackgroundResource(R.drawable.sourcemanage_qobuz_012_default);
            }
        }
    };
    /**
     * album header
     */
    private RelativeLayout contentLayout;
    private TextView titleView;
    private Button backButton;
    private Button moreButton;

    private RelativeLayout emptyLayout;
    private TextView emptyText;

    private ExpendListView tracksList;
    private ExpendGridView albumGrid;
    private TrackAdapter tracksAdapter;
    private AlbumGridAdapter similarAdapter;

    /**
     * header
     */
    private ImageView headBgView;
    private ImageView iconView;
    private Button playButton;
    private Button playModeButton;
    private Button presetButton;
    private TextView artistText;
    private TextView discText;
    private TextView tracksCountText;
    private TextView durationText;

    /**
     * grid of similar albums
     */
    private View gridLayout;
    private TextView similarAlbumsTitle;
    private TextView similarMoreButton;

    /**
     * data
     */
    private List<QobuzBaseItem> trackItems;
    private List<QobuzBaseItem> similarItems;
    /**
     * selected newrelease album item.
     */
    private QobuzNewReleasesItem releaseItem;
    /**
     * selected newrelease album info item.
     */
    private NewReleaseDetailAlbumInfoItem albumInfo;

    /**
     * default : true(track options);
     */
    private boolean isTrackMode;

    private boolean loadFlag;

    /**
     * Index into trackItems of the row whose option button was tapped; the favorite and per-track
     * playlist actions read it.
     */
    private int selectedIndex;

    /**
     * Passed as the page size with start offset 0 in requestTracks; only this one page is
     * requested.
     */
    private final int pageSize = 500;

    public FragNewReleaseDetail() {
        super();
        trackItems = new ArrayList<QobuzBaseItem>();
        tracksList = null;

        similarItems = new ArrayList<QobuzBaseItem>();
        albumGrid = null;
        gridLayout = null;

        titleView = null;
        backButton = null;
        moreButton = null;
        emptyLayout = null;
        emptyText = null;

        /*** header */
        headBgView = null;
        iconView = null;;
        playButton = null;;
        playModeButton = null;;
        presetButton = null;;
        artistText = null;;
        discText = null;;
        tracksCountText = null;;
        durationText = null;

        similarAlbumsTitle = null;
        similarMoreButton = null;

        similarAdapter = null;

        releaseItem = null;

        albumInfo = new NewReleaseDetailAlbumInfoItem();;

        loadFlag = false;

        selectedIndex = 0;

        isTrackMode = true;
    }

    /**
     * Runs the album dialog choice at idx in moptionList; the option types match those built by
     * buildAlbumOptions: 3 toggles favorite, 4 adds to a playlist, 6 opens the artist page and 7
     * opens the description.
     */
    private void handleAlbumOption(int idx) {
        int op_type = moptionList.get(idx).option_Type;
        if (op_type == 3) {
            if (inFavorites) {
                removeFromFavorites();
            } else {
                addToFavorites();
            }
        } else if (op_type == 4) {
            // Hands the whole track list to the playlist screen, unlike the track-mode variant,
            // which passes only the selected track.
            Intent intent = new Intent(getActivity(), TabQobuzMgtActivity.class);
            intent.putExtra("TabQobuzMgtActivity_data_item", releaseItem);
            intent.putExtra("TabQobuzMgtActivity_tracks", (Serializable) trackItems);
            startActivity(intent);
        } else if (op_type == 6) {
            FragQobuzDetail frag = new FragQobuzDetail();
            frag.setTabMode(true);
            frag.setReleaseItem(releaseItem);
            if (getParentFragment() != null)
                FragmentHelper.addFragment(getParentFragment(), frag, true);
            else
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
        } else if (op_type == 7) {
            FragQobuzDescription frags = new FragQobuzDescription();
            frags.onAlbumDetailChanged(albumInfo);
            frags.setAlbum(releaseItem);
            if (getParentFragment() != null)
                FragmentHelper.addFragment(getParentFragment(), frags, true);
            else
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frags, true);
        }
    }

    /**
     * Builds a playback source for the album and either stores it as the alarm source or starts
     * playing at idx. Returns early when there are no tracks, and shows a toast and returns when
     * the track at idx is not displayable.
     */
    private void playTrack(int idx, boolean saveQueue) {
        if (trackItems == null || trackItems.size() <= 0)
            return;
        String title = ((AlbumInfo) releaseItem).title;
        SourceItemBase sourceItem = new SourceItemBase();

        // idx must be inside trackItems; the callers pass an adapter row, 0, or a random value
        // below the size.
        QobuzBaseItem item = trackItems.get(idx);
        if (item instanceof NewReleaseDetailTracks) {
            NewReleaseDetailTracks trackItem = (NewReleaseDetailTracks) item;

            sourceItem.PicUrl = releaseItem.image_large;

            // Only used as the alarm name below, e.g. album "Blue" and track "Intro" give
            // "Blue-Intro".
            title = title + "-" + trackItem.title;

            if (!trackItem.displayable) {

                String msg = String.format(SkinUtils.getString("qobuz_Playing_____n_The_rights_holders_have_not_made_the_streaming_of_this_track_possible_n_The_righ"), trackItem.title);
                WAApplication.instance.showToast(getActivity(), true, msg);
                return;
            }
        }
        {
            sourceItem.Source = "Qobuz";
            sourceItem.Quality = "" + PlaybackSettingsManager.getInstance().getQuality();
            sourceItem.requestQuality = QobuzManager.getInstance().getQualityCode();
            sourceItem.Name = ((AlbumInfo) releaseItem).title;
            sourceItem.SearchUrl = QobuzUrls.getAlbumUrl(((AlbumInfo) releaseItem).id);
            if (PlaybackSettingsManager.getInstance().getUserInfo() != null) {
                sourceItem.userID = PlaybackSettingsManager.getInstance().getUserInfo().username;
                // isLogin is 1 only when user info exists and its msg equals "Auto_Define"; a
                // missing user or any other msg gives 0.
                if (PlaybackSettingsManager.getInstance().getUserInfo().msg != null && PlaybackSettingsManager.getInstance().getUserInfo().msg.equals("Auto_Define")) {
                    sourceItem.isLogin = 1;
                } else
                    sourceItem.isLogin = 0;
            } else
                sourceItem.isLogin = 0;
            sourceItem.sourceVersion = "1.0";
            // Stored 1-based: idx 0 becomes "1" and idx 4 becomes "5".
            sourceItem.LastPlayIndex = String.valueOf(idx + 1);
        }
        // Only track-row taps pass saveQueue true, so in alarm mode they set the alarm source
        // instead of playing; the header play and shuffle buttons always take the play branch.
        if (bAlarmMode && saveQueue) {
            sourceItem.Name = title;
            setAlarmSource(sourceItem);
        } else {

            // Only the length of this list follows trackItems, one blank entry per track; idx
            // selects the start position in it.
            List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
            for (int i = 0; i < trackItems.size(); i++) {
                albumList.add(new AlbumInfo());
            }
            EventTracker.getInstance().track("Recently played", "favorite",
                    AccountSourceHelper.DeezerEntryConverter.convert(releaseItem.covert2PlayItem(), sourceItem.SearchUrl));
            PlayQueueHelper.playQueueWindow(sourceItem, albumList, idx);

            withWaiting3sShowing();
        }
    }

    /**
     * Converts every NewReleaseDetailTracks entry into an AlbumInfo carrying the album cover,
     * title, id and artist, then sends the list as a preset through doPresetAlbums. Entries of any
     * other type are skipped, and an empty track list returns without presetting.
     */
    private void presetTracks() {
        if (trackItems == null || trackItems.size() <= 0)
            return;
        List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
        for (int i = 0; i < trackItems.size(); i++) {
            if (trackItems.get(i) instanceof NewReleaseDetailTracks) {
                NewReleaseDetailTracks trackItem = (NewReleaseDetailTracks) trackItems.get(i);
                // albumInfo may be null after the info callback, so each field falls back to ""
                // rather than passing null.
                AlbumInfo item = trackItem.convertAlbums(
                        trackItems.get(i),
                        albumInfo == null ? "" : albumInfo.image_large,
                        ((AlbumInfo) releaseItem).title == null ? "" : ((AlbumInfo) releaseItem).title,
                        albumInfo == null ? "" : albumInfo.qobuz_id,
                        albumInfo == null ? "" : albumInfo.artist_name,
                        albumInfo == null ? "" : albumInfo.artist_id
                );
                albumList.add(item);
            }
        }

        PresetModeItem item = new PresetModeItem();
        item.activity = getActivity();
        item.parent = cview;
        item.search_id = 0;
        item.Url = "";
        item.search_page = 0;
        item.page_count = 0;
        item.albumlist = albumList;
        item.sourceType = "Qobuz";
        item.Metadata = null;
        item.isRadio = false;
        item.title = releaseItem.title;
        item.strImgUrl = releaseItem.image_large;
        item.queueName = item.title;
        // The album URL is passed through adjustUrlScheme for the current device before it is
        // stored as the preset's search URL.
        item.searchUrl = QobuzManager.getInstance().adjustUrlScheme(WAApplication.instance.currentDevice, QobuzUrls.getAlbumUrl(releaseItem.id));
        doPresetAlbums(item);
    }

    /**
     * Runs the track dialog choice at idx; the types match buildOptionList: 3 toggles favorite, 4
     * adds the selected track to a playlist, 5 plays next and 6 opens the artist page.
     */
    private void handleTrackOption(int idx) {
        SongOptionItem item = moptionList.get(idx);
        int op_type = item.option_Type;

        if (op_type == 3) {
            if (inFavorites) {
                removeFromFavorites();
            } else {
                addToFavorites();
            }
        } else if (op_type == 4) {
            Intent intent = new Intent(getActivity(), TabQobuzMgtActivity.class);
            intent.putExtra("TabQobuzMgtActivity_data_item", releaseItem);
            // Wraps only the selected row in a one-element list, so the playlist screen receives a
            // single track.
            intent.putExtra("TabQobuzMgtActivity_tracks", (Serializable) Arrays.asList(new QobuzBaseItem[]{trackItems.get(selectedIndex)}));
            startActivity(intent);
        } else if (op_type == 5) {
            // The shared current-queue source is reset and refilled with this album's URL and
            // quality before handlePlayNext reads it.
            currentQueueSource.clear(currentQueueSource);
            currentQueueSource.Name = "CurrentQueue";
            currentQueueSource.Source = "Qobuz";
            currentQueueSource.SearchUrl = QobuzUrls.getAlbumUrl(((AlbumInfo) releaseItem).id);
            currentQueueSource.isRadio = false;
            currentQueueSource.Quality = "" + PlaybackSettingsManager.getInstance().getQuality();
            handlePlayNext(item);
        } else if (op_type == 6) {
            FragQobuzDetail frag = new FragQobuzDetail();
            frag.setTabMode(true);
            frag.setReleaseItem(releaseItem);
            if (getParentFragment() != null)
                FragmentHelper.addFragment(getParentFragment(), frag, true);
            else
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
        }
    }

    /**
     * Looks up whether the selected track ("track") or the album ("album") is a favorite, stores
     * the answer in inFavorites and shows the options dialog. The loading indicator is closed on
     * every path, and the dialog opens only while bShowDlg is still true.
     */
    private void checkFavorite(String favType) {
        String id = "";

        // A selectedIndex beyond the list leaves id empty, which takes the no-request path below.
        if (isTrackMode) {
            if (trackItems != null && trackItems.size() > selectedIndex) {
                AlbumInfo item = (NewReleaseDetailTracks) trackItems.get(selectedIndex);
                id = item != null ? item.id : "";
            }
        } else {
            id = albumInfo != null ? albumInfo.id : "";
        }

        // With no id there is nothing to query, so the dialog opens straight away with the "add"
        // wording.
        if (TextUtils.isEmpty(id)) {
            if (FeatureFlags.musicSourceSpecialDialog)
                dismissMusicSourceSpecialDialog();
            else
                dismissLoadingView();
            if (!bShowDlg)
                return;
            inFavorites = false;
            showDlg(cview);
            return;
        }

        // The result arrives through a callback and is posted to uiHandler before touching views
        // or inFavorites.
        QobuzApi.checkFavoriteStatus(favType, id, new QobuzApi.BooleanCallback() {
            @Override
            public void onResult(final boolean result) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FeatureFlags.musicSourceSpecialDialog)
                            dismissMusicSourceSpecialDialog();
                        else
                            dismissLoadingView();
                        if (!bShowDlg)
                            return;

                        inFavorites = result;
                        showDlg(cview);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FeatureFlags.musicSourceSpecialDialog)
                            dismissMusicSourceSpecialDialog();
                        else
                            dismissLoadingView();
                        if (!bShowDlg)
                            return;
                        // A failed lookup is treated as "not a favorite", so the dialog still
                        // opens and offers add.
                        inFavorites = false;
                        showDlg(cview);
                    }
                });
            }
        });
    }

    /**
     * Skipped while releaseItem is null; binding is posted with KeyboardUtils2.postToMain, so the
     * album info callback can call this.
     */
    private void refreshHeader() {
        if (releaseItem == null)
            return;

        KeyboardUtils2.postToMain(() -> bindHeaderViews());
    }

    /**
     * Fills the header from releaseItem. The cover gets a 15 radius corner, and the same image is
     * loaded blurred as the backdrop at menu width by the width_150 dimension; both use a
     * placeholder and an error image.
     */
    private void bindHeaderViews() {
        discText.setText(releaseItem.media_count + " " + SkinUtils.getString("qobuz_Disc"));
        artistText.setText(releaseItem.artist_name);
        tracksCountText.setText(releaseItem.tracks_count + " " + SkinUtils.getString("qobuz_Tracks"));
        durationText.setText(DateUtils.formatDuration(((AlbumInfo) releaseItem).duration));
        ImageLoadConfig configCover = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false).setAsBitmap(true).setPlaceHolderResId(R.drawable.global_images).setErrorResId(R.drawable.global_images).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setRadius(15).build();
        GlideMgtUtil.loadStringRes(AppContext.context, iconView, releaseItem.image_large, configCover, null);
        ImageLoadConfig.OverrideSize sizeBg = new ImageLoadConfig.OverrideSize(WAApplication.instance.menuWidth, (int) AppContext.resources.getDimension(R.dimen.width_150));
        ImageLoadConfig configBg = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false).setAsBitmap(true).setPlaceHolderResId(R.drawable.global_images).setErrorResId(R.drawable.global_images).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setBlur(true).setSize(sizeBg).build();
        GlideMgtUtil.loadStringRes(AppContext.context, headBgView, releaseItem.image_large, configBg, null);
    }

    /**
     * Single dispatcher for all button clicks bound in bindSlots; the views are compared by
     * identity.
     */
    private void onViewClick(View v) {
        if (v == moreButton) {
            // Ignores a second tap within 1000 ms so that two favorite checks and dialogs are not
            // started.
            if (KeyboardUtils2.isFastClick(1000))
                return;

            // The album options stay unavailable until at least one track has loaded.
            if (trackItems == null || trackItems.size() <= 0)
                return;

            loadAlbum();
        } else if (v == backButton) {
            if (FeatureFlags.musicSourceSpecialDialog)
                dismissMusicSourceSpecialDialog();
            if (getParentFragment() != null)
                FragmentHelper.popBackStack(getParentFragment());
            else
                FragmentUtils.popTop(getActivity());
        } else if (v == playButton) {
            // Play mode is set to non-shuffle before starting from the first track.
            toggleDlnaPlayMode(false);
            playTrack(0, false);
        } else if (v == playModeButton) {

            // A random start index in 0..count-1: with 12 tracks nextInt(12) yields 0 to 11, and
            // playback starts there in shuffle mode.
            int count = (trackItems == null) ? 0 : trackItems.size();
            if (count <= 0)
                return;

            Random rand = new Random();
            int pos = rand.nextInt(count);
            toggleDlnaPlayMode(true);
            playTrack(pos, false);
        } else if (v == presetButton) {
            presetTracks();
        } else if (v == similarMoreButton) {
            // Passes the similar-albums header text and the current similarItems to the full list
            // page.
            FragSimilarAlbumsDetail frags = new FragSimilarAlbumsDetail();
            frags.setAlbum(releaseItem, similarAlbumsTitle.getText().toString());
            frags.setItems(similarItems);
            if (getParentFragment() != null)
                FragmentHelper.addFragment(getParentFragment(), frags, true);
            else
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frags, true);
        }
    }

    private void showSimilarItems(final List<QobuzBaseItem> items) {
        if (uiHandler == null)
            return;

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (items == null || items.size() == 0) {
                    gridLayout.setVisibility(View.GONE);
                    return;
                }
                similarItems = items;

                gridLayout.setVisibility(View.VISIBLE);
                similarAdapter.setLayoutType(4);
                similarAdapter.setItems(similarItems);
                similarAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Pushes the current trackItems into the adapter on uiHandler; returns early if the adapter
     * has not been created by initView yet.
     */
    private void refreshTracks() {
        if (uiHandler == null)
            return;

        if (tracksAdapter == null)
            return;

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                tracksAdapter.setItems(trackItems);
                tracksAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The flag is cleared before the null check, so with no releaseItem it stays false and the
     * loading indicator closes only through its 5 s timeout.
     */
    private void requestTracks() {
        tracksLoaded = false;
        if (releaseItem == null)
            return;
        QobuzApi.getAlbumTracks(releaseItem, 0, pageSize, tracksCallback);
    }

    /**
     * Same flag rule as requestTracks: cleared first, then the request is skipped when releaseItem
     * is null.
     */
    private void requestAlbumInfo() {
        albumInfoLoaded = false;
        if (releaseItem == null)
            return;
        QobuzApi.getAlbumInfo(((AlbumInfo) releaseItem).id, albumInfoCallback);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClick(v);
        }
    };

    /**
     * Tracks response: replaces trackItems only with a non-empty list, so an empty answer keeps
     * what the info callback already stored. Errors still set the flag so the indicator can close.
     */
    QobuzApi.QobuzListCallback tracksCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onSuccess(List<QobuzBaseItem> items) {
            if (items != null && items.size() > 0) {
                trackItems = items;
                refreshTracks();
            }
            tracksLoaded = true;
            // The indicator closes only after both requests finish: if album info returned first,
            // albumInfoLoaded is already true and this call closes it; otherwise the info callback
            // does.
            if (albumInfoLoaded && tracksLoaded) {
                if (FeatureFlags.musicSourceSpecialDialog)
                    dismissMusicSourceSpecialDialog();
                else
                    dismissLoadingView();
            }
        }

        @Override
        public void onError(Throwable t, int errorCode) {
            tracksLoaded = true;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (albumInfoLoaded && tracksLoaded) {
                        if (FeatureFlags.musicSourceSpecialDialog)
                            dismissMusicSourceSpecialDialog();
                        else
                            dismissLoadingView();
                    }

                }
            });
        }
    };
    /**
     * Album info response: takes the first item as a NewReleaseDetailItem, stores its album info
     * and its track list, and copies counts, duration, genre, bit depth, sampling rate, label and
     * hires flag onto releaseItem for the header.
     */
    QobuzApi.QobuzListCallback albumInfoCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onSuccess(List<QobuzBaseItem> items) {
            if (items != null && items.size() > 0 && items.get(0) != null) {
                NewReleaseDetailItem item = (NewReleaseDetailItem) items.get(0);
                albumInfo = item.mAlbumInfoItem;
                // Assigned even when mTracksList is null or empty, so the track list shown is
                // whichever of the two callbacks finishes last.
                trackItems = item.mTracksList;
                if (albumInfo != null) {
                    releaseItem.media_count = albumInfo.media_count;
                    releaseItem.tracks_count = albumInfo.tracks_count;
                    ((AlbumInfo) releaseItem).duration = ((AlbumInfo) albumInfo).duration;
                    releaseItem.genre_name = albumInfo.genre_name;
                    releaseItem.maximum_bit_depth = albumInfo.maximum_bit_depth;
                    releaseItem.maximum_sampling_rate = albumInfo.maximum_sampling_rate;
                    releaseItem.label_name = albumInfo.label_name;
                    releaseItem.hires = albumInfo.hires;

                    refreshHeader();
                }
                refreshTracks();
            }

            // Set on every success, including an empty response, so the pair check below can
            // complete.
            albumInfoLoaded = true;
            if (albumInfoLoaded && tracksLoaded) {
                if (FeatureFlags.musicSourceSpecialDialog)
                    dismissMusicSourceSpecialDialog();
                else
                    dismissLoadingView();
            }
        }


        @Override
        public void onError(Throwable t, int errorCode) {
            albumInfoLoaded = true;

            if (albumInfoLoaded && tracksLoaded) {
                if (FeatureFlags.musicSourceSpecialDialog)
                    dismissMusicSourceSpecialDialog();
                else
                    dismissLoadingView();
            }
        }
    };
    /**
     * Completion flags for the two parallel requests; each request clears its own flag and each
     * callback sets it, and the loading indicator closes once both are true.
     */
    boolean tracksLoaded = false;
    boolean albumInfoLoaded = false;

    /**
     * Album dialog options in display order: favorite toggle (3), add to playlists (4), see artist
     * (6) and description (7). The favorite entry's icon and title follow inFavorites, so
     * checkFavorite must set that flag first.
     */
    private void buildAlbumOptions() {
        SongOptionItem item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 3;
        if (inFavorites) {
            item.icon_ID = R.drawable.icon_option0;
            item.strTitle = SkinUtils.getString("qobuz_Delete_from_Favorites");
        } else {
            item.icon_ID = R.drawable.icon_option1;
            item.strTitle = SkinUtils.getString("qobuz_Add_to_Favorites");
        }
        moptionList.add(item);

        item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 4;
        item.icon_ID = R.drawable.icon_option2;
        item.strTitle = SkinUtils.getString("qobuz_Add_to_Playlists");
        moptionList.add(item);

        item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 6;
        item.icon_ID = R.drawable.icon_option4_an;
        item.strTitle = SkinUtils.getString("qobuz_See_Artist");
        moptionList.add(item);

        item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 7;
        item.icon_ID = R.drawable.intercome_intercomhome_006;
        item.strTitle = SkinUtils.getString("qobuz_Description");
        moptionList.add(item);
    }

    /**
     * Shows the empty layout with the localized "no results" text, or hides it.
     */
    private void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyLayout.setVisibility(View.VISIBLE);
            String text = SkinUtils.getString("qobuz_No_Results");
            emptyText.setText(text);
        } else
            emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Adds either the selected track ("track_ids") or the album ("album_ids") to favorites. On
     * success it notifies observers with Type_Add_Albums and shows a toast with the title, and on
     * error a failure toast; both are posted to uiHandler.
     */
    private void addToFavorites() {
        String id;
        final String albumTitle;
        String idType;

        if (isTrackMode) {
            AlbumInfo trackItem = (NewReleaseDetailTracks) trackItems.get(selectedIndex);
            id = trackItem.id;
            albumTitle = trackItem.title;
            idType = "track_ids";
        } else {
            // In album mode a null albumInfo sends an empty id and an empty title.
            id = albumInfo == null ? "" : albumInfo.id;
            albumTitle = albumInfo == null ? "" : albumInfo.title;
            idType = "album_ids";
        }

        QobuzApi.addFavorite(idType, id, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                if (uiHandler == null)
                    return;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageItem msItem = new MessageItem(MessageType.Type_Add_Albums);
                        QobuzObervableInstaller.me().notifyQobuzStatus(msItem);
                        // The localized tip is lower-cased and appended: title "Blue" gives "Blue
                        // " plus the lower-cased tip.
                        String tip = SkinUtils.getString("qobuz_added_to_favorites").toLowerCase();
                        String msgTips = albumTitle + " " + tip;
                        WAApplication.instance.showToast(getActivity(), true, msgTips);
                    }
                });
            }

            @Override
            public void onError(Throwable errorMsg, int errorCode) {
                if (uiHandler == null)
                    return;

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String tip = SkinUtils.getString("qobuz_Added_failed").toLowerCase();
                        String msgTips = albumTitle + " " + tip;
                        WAApplication.instance.showToast(getActivity(), true, msgTips);
                    }
                });
            }
        });
    }

    /**
     * Removes the selected track or the album from favorites with the same id-type rule as
     * addToFavorites; success notifies observers with Type_Delete_Albums, and no toast is shown.
     */
    private void removeFromFavorites() {
        String uniqueId;
        String idType;
        if (isTrackMode) {
            NewReleaseDetailTracks trackItem = (NewReleaseDetailTracks) trackItems.get(selectedIndex);
            uniqueId = trackItem.id;
            idType = "track_ids";
        } else {
            uniqueId = albumInfo == null ? "" : albumInfo.id;
            idType = "album_ids";
        }

        QobuzApi.removeFavorite(idType, uniqueId, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                MessageItem msItem = new MessageItem(MessageType.Type_Delete_Albums);
                QobuzObervableInstaller.me().notifyQobuzStatus(msItem);
            }

            @Override
            public void onError(Throwable errorMsg, int errorCode) {

            }
        });
    }

    /**
     * Opens the album options: switches to album mode, marks the dialog as wanted, shows a loading
     * indicator, and lets checkFavorite open the dialog once the favorite status is known.
     */
    private void loadAlbum() {
        isTrackMode = false;
        ;
        {
            bShowDlg = true;

            if (FeatureFlags.musicSourceSpecialDialog) {
                loadingDialogItem.cxt = getActivity();
                loadingDialogItem.message = SkinUtils.getString("");
                loadingDialogItem.visible = true;
                loadingDialogItem.bNavigationBackClick = true;
                loadingDialogItem.bAutoDefineDialog = true;
                showMusicSourceSpecialLoadingDialog(loadingDialogItem);
            } else {
                showLoadingView();
            }

            checkFavorite("album");
        }
    }

    /**
     * Must be called before the fragment's view is created, since initView and refreshHeader read
     * releaseItem.
     */
    public void setReleaseItem(QobuzNewReleasesItem item) {
        releaseItem = item;
    }

    /**
     * Shows the loading indicator and schedules its dismissal after delayTime milliseconds, or
     * dismisses it at once when bShow is false; the text argument is not used.
     */
    protected void showLoading(String text, final boolean bShow, long delayTime) {
        if (bShow) {

            if (FeatureFlags.musicSourceSpecialDialog) {
                loadingDialogItem.cxt = getActivity();
                loadingDialogItem.message = SkinUtils.getString("");
                loadingDialogItem.visible = true;
                loadingDialogItem.bNavigationBackClick = true;
                loadingDialogItem.bAutoDefineDialog = true;
                showMusicSourceSpecialLoadingDialog(loadingDialogItem);
            } else {
                showLoadingView();
            }

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.musicSourceSpecialDialog)
                        dismissMusicSourceSpecialDialog();
                    else
                        dismissLoadingView();
                }
            }, delayTime);
        } else {
            if (FeatureFlags.musicSourceSpecialDialog)
                dismissMusicSourceSpecialDialog();
            else
                dismissLoadingView();
        }
    }

    /**
     * Loading starts only after the enter animation: the indicator is shown with a 5000 ms
     * auto-dismiss, and both requests go out 100 ms later on uiHandler.
     */
    @Override
    protected void onAnimationFinished() {
        super.onAnimationFinished();

        showLoading(SkinUtils.getString("qobuz_Loading____"), true, 5000);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestAlbumInfo();
                requestTracks();
            }
        }, 100);
    }

    /**
     * Track dialog options: favorite toggle (3), add to playlists (4), optional play next (5) and
     * see artist (6). Like the album list, the favorite entry depends on inFavorites being set
     * beforehand.
     */
    @Override
    public void buildOptionList() {
        SongOptionItem item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 3;
        if (inFavorites) {
            item.icon_ID = R.drawable.icon_option0;
            item.strTitle = SkinUtils.getString("qobuz_Delete_from_Favorites");
        } else {
            item.icon_ID = R.drawable.icon_option1;
            item.strTitle = SkinUtils.getString("qobuz_Add_to_Favorites");
        }
        moptionList.add(item);

        item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 4;
        item.icon_ID = R.drawable.icon_option2;
        item.strTitle = SkinUtils.getString("qobuz_Add_to_Playlists");
        moptionList.add(item);

        // Play next is left out entirely in alarm mode or when isVersion15Supported is false.
        if (!bAlarmMode && QobuzManager.getInstance().isVersion15Supported()) {
            item = new SongOptionItem();
            item.bVisible = true;
            item.bEnable = true;
            item.option_Type = 5;
            item.icon_ID = R.drawable.icon_option3;
            item.strTitle = SkinUtils.getString("qobuz_Play_next");
            DeviceItem itemCurrent = WAApplication.instance.currentDevice;
            boolean isSupport;
            // It stays visible but is disabled unless the current device's DLNA play medium
            // contains "SONGLIST-NETWORK" or "SONGLIST-LOCAL"; no current device also disables it.
            if (itemCurrent != null && (itemCurrent.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") || itemCurrent.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {
                isSupport = true;
            } else {
                isSupport = false;
            }
            item.bEnable = isSupport ? true : false;
            moptionList.add(item);
        }

        item = new SongOptionItem();
        item.bVisible = true;
        item.bEnable = true;
        item.option_Type = 6;
        item.icon_ID = R.drawable.icon_option4_an;
        item.strTitle = SkinUtils.getString("qobuz_See_Artist");
        moptionList.add(item);
    }

    /**
     * Wires click handling; it reads the buttons and adapters created in initView, so it needs
     * them to exist first.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        similarMoreButton.setOnClickListener(clickListener);

        playButton.setOnClickListener(clickListener);
        playModeButton.setOnClickListener(clickListener);
        presetButton.setOnClickListener(clickListener);

        // A row tap plays that track with saveQueue true, which stores it as the alarm source when
        // in alarm mode.
        tracksAdapter.setOnTrackClickListener(new TrackAdapter.OnTrackClickListener() {
            @Override
            public void onTrackClick(int idx) {
                playTrack(idx, true);
            }
        });

        tracksAdapter.setOnTrackOptionClickListener(new TrackAdapter.OnTrackOptionClickListener() {
            @Override
            public void onTrackOptionClick(int idx) {

                // Same 1000 ms double-tap guard as the more button; selectedIndex is stored before
                // the options flow reads it.
                if (KeyboardUtils2.isFastClick(1000))
                    return;

                selectedIndex = idx;
                showDefaultTrackOptions();
            }
        });

        // A similar-album tap opens a new instance of this page for that album.
        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
                FragNewReleaseDetail frags = new FragNewReleaseDetail();
                QobuzNewReleasesItem item = (QobuzNewReleasesItem) similarItems.get(idx);
                // The item's type is set to 2 before it is handed to the new page.
                item.itemType = 2;
                frags.setReleaseItem(item);
                if (getParentFragment() != null)
                    FragmentHelper.addFragment(getParentFragment(), frags, true);
                else
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frags, true);
            }
        });
    }

    /**
     * Rebuilds moptionList from scratch for the current mode; when hasMoreDialog() is false the
     * list is left as it is.
     */
    @Override
    public void initOptionList() {
        if (!hasMoreDialog())
            return;

        if (moptionList != null) {
            moptionList.clear();
        }

        if (isTrackMode)
            buildOptionList();
        else
            buildAlbumOptions();
    }

    /**
     * Applies status bar spacing and theme colors to the similar-albums header; the preset button
     * is made invisible, still taking up its space, when the hidePresetButton flag is set.
     */
    @Override
    public void initUtils() {
        ViewUtils.adjustForStatusBar(cview, true);

        if (FeatureFlags.hidePresetButton)
            presetButton.setVisibility(View.INVISIBLE);

        /*** init title color*/
        similarAlbumsTitle.setTextColor(ThemeColors.sectionColor);
        similarMoreButton.setTextColor(ThemeColors.sectionColor);
    }

    /**
     * Looks up all views in cview, sets up the two-column similar grid with width_20 spacing and
     * padding, applies the localized texts, tints the more button, and creates both adapters
     * before the first header bind.
     */
    @Override
    public void initView() {
        headBgView = (ImageView) cview.findViewById(R.id.vhead_bg);
        iconView = (ImageView) cview.findViewById(R.id.vicon);
        playButton = (Button) cview.findViewById(R.id.vplay);
        playModeButton = (Button) cview.findViewById(R.id.vplaymode);
        presetButton = (Button) cview.findViewById(R.id.vpreset);
        artistText = (TextView) cview.findViewById(R.id.vtxt1);
        discText = (TextView) cview.findViewById(R.id.vtxt2);
        tracksCountText = (TextView) cview.findViewById(R.id.vtxt3);
        durationText = (TextView) cview.findViewById(R.id.vtxt4);

        contentLayout = (RelativeLayout) cview.findViewById(R.id.vlayout2);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);

        emptyLayout = (RelativeLayout) cview.findViewById(R.id.emtpy_layout);
        emptyText = (TextView) cview.findViewById(R.id.emtpy_textview);
        tracksList = (ExpendListView) cview.findViewById(R.id.vlist);
        similarAlbumsTitle = (TextView) cview.findViewById(R.id.vgroup1);
        similarMoreButton = (TextView) cview.findViewById(R.id.vgroupmore);
        gridLayout = cview.findViewById(R.id.vgridlayout);
        albumGrid = (ExpendGridView) cview.findViewById(R.id.vgrid);
        albumGrid.setNumColumns(2);

        albumGrid.setHorizontalSpacing((int) (AppContext.resources.getDimension(R.dimen.width_20)));
        albumGrid.setVerticalSpacing((int) (AppContext.resources.getDimension(R.dimen.width_20)));
        albumGrid.setPadding((int) (AppContext.resources.getDimension(R.dimen.width_20)), 0, (int) (AppContext.resources.getDimension(R.dimen.width_20)), 0);

        // Neither the list nor the grid takes focus.
        tracksList.setFocusable(false);
        albumGrid.setFocusable(false);

        /**
         * language
         */
        similarAlbumsTitle.setText(SkinUtils.getString("qobuz_Similar_Albums"));
        similarMoreButton.setText(SkinUtils.getString("qobuz_More"));

        /***init title view*/
        if (releaseItem != null)
            titleView.setText(((AlbumInfo) releaseItem).title == null ? "" : ((AlbumInfo) releaseItem).title);
        // Long album titles are cut with an ellipsis at the end.
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        initPageView(cview);

        /***init more option*/
        moreButton.setVisibility(View.VISIBLE);
        Drawable drawable = AppContext.resources.getDrawable(R.drawable.lpms_icon_header_more);
        drawable = SkinUtils.wrapDrawable(drawable);
        ColorStateList colorNor = SkinUtils.createColorStateList(ThemeColors.iconColor, ThemeColors.dividerColor);

        // The tint is applied only when both the wrapped drawable and the color state list were
        // created.
        if (colorNor != null && drawable != null) {
            moreButton.setTextColor(colorNor);
            Drawable drawableNor = SkinUtils.tintDrawable(drawable, colorNor);
            moreButton.setBackground(drawableNor);
        }

        /***init adapter */
        tracksAdapter = new TrackAdapter(getActivity());
        tracksList.setAdapter(tracksAdapter);

        similarAdapter = new AlbumGridAdapter(getActivity(), this);
        albumGrid.setAdapter(similarAdapter);
        setEmptyVisible(false);

        // Binds the header with the list data already in releaseItem; the album info callback
        // binds it again with the fuller details.
        refreshHeader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_newrelease_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the options dialog's header data, rebuilds the option list and shows the dialog at the
     * bottom of v. Closing the dialog or choosing an option clears bShowDlg, and the choice goes
     * to the handler for the current mode.
     */
    @Override
    protected void showDlg(View v) {
        List<AlbumInfo> list = new ArrayList<AlbumInfo>();
        // In track mode every track is converted with the release's cover, title, id and artist,
        // and selectedIndex marks the tapped one; each entry is cast to NewReleaseDetailTracks.
        if (isTrackMode) {
            for (int i = 0; i < trackItems.size(); i++) {
                NewReleaseDetailTracks trackItem = (NewReleaseDetailTracks) trackItems.get(i);
                AlbumInfo item = trackItem.convertAlbums(
                        trackItem,
                        releaseItem.image_large,
                        releaseItem.title == null ? "" : releaseItem.title,
                        releaseItem.id,
                        releaseItem.artist_name,
                        releaseItem.artist_id
                );
                if (item != null)
                    list.add(item);
            }
            setAlbumInfos(list, selectedIndex);
        } else {
            // In album mode the dialog header is one entry built from the release's title, artist
            // and cover.
            AlbumInfo item = new AlbumInfo();
            item.title = releaseItem.title;
            item.artist = releaseItem.artist_name;
            item.albumArtURI = releaseItem.image_large;
            list.add(item);
            setAlbumInfos(list, 0);
        }

        setWiiMFavorite(isTrackMode);

        // Runs after checkFavorite has set inFavorites, so the favorite entry shows the matching
        // add or delete wording.
        initOptionList();
        dlgSongOptions.setOptions(moptionList);
        dlgSongOptions.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        dlgSongOptions.setDismissListener(new SongOptionsDialog2.DismissListener() {
            @Override
            public void onDismiss() {
                bShowDlg = false;
                dlgSongOptions.dismiss();
            }
        });
        dlgSongOptions.setOptionListener(new SongOptionsDialog2.SongOptionListener() {
            @Override
            public void onOptionSelected(int index, List<SongOptionItem> items) {
                bShowDlg = false;
                if (isTrackMode)
                    handleTrackOption(index);
                else
                    handleAlbumOption(index);

                dlgSongOptions.dismiss();
            }
        });
    }

    /**
     * Observer hook: besides the base handling, the track list is refreshed when a fragment-hide
     * menu message arrives.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            MessageMenuObject obj = (MessageMenuObject) data;
            if (obj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                refreshTracks();
            }
        }
    }

    /**
     * Opens the track options for selectedIndex: switches to track mode, marks the dialog as
     * wanted, shows a loading indicator, then checks the track's favorite status; checkFavorite
     * opens the dialog afterwards.
     */
    @Override
    protected void showDefaultTrackOptions() {
        isTrackMode = true;
        {
            bShowDlg = true;

            if (FeatureFlags.musicSourceSpecialDialog) {
                loadingDialogItem.cxt = getActivity();
                loadingDialogItem.message = SkinUtils.getString("");
                loadingDialogItem.visible = true;
                loadingDialogItem.bNavigationBackClick = true;
                loadingDialogItem.bAutoDefineDialog = true;
                showMusicSourceSpecialLoadingDialog(loadingDialogItem);
            } else {
                showLoadingView();
            }

            checkFavorite("track");
        }
    }
}
