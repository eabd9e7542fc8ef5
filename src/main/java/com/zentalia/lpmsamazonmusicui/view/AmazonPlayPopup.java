/*
 * Shows a bottom-anchored popup of actions for the first track of a play list: toggling its
 * favorite state, playing it or adding it to the queue, opening its artist or album page, opening
 * a radio for it, and share. Callers use the static show(), and the constructor builds and
 * displays the popup itself. For items of type 5 the popup asks the music manager for the track's
 * artist and album in the background, and stores them so the artist and album buttons can open
 * those pages later. A click dismisses the popup through a posted message. The one exception is
 * the error-report path, which returns first.
 */
package com.zentalia.lpmsamazonmusicui.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.media.amazon.AmazonMusicManager;
import com.media.amazon.callback.ArtistAlbumCallback;
import com.shared.amazonui.CompletionCounter;
import com.shared.amazonui.FavoriteResultCallback;
import com.shared.amazonui.ImageSizes;
import com.shared.amazonui.PairingTypes;
import com.shared.amazonui.ResponseCache;
import com.shared.amazonui.ResultCallback;
import com.zentalia.wiimu.common.ViewIds;
import com.shared.amazonui.report.ErrorReportHelper;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.LoadingPopupWindow;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmsamazonmusicui.page.FragAMDetail;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.utils.glide.ImageLoadConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AmazonPlayPopup extends LoadingPopupWindow implements View.OnClickListener {
    /**
     * Handler on the main looper. dismissDelayed posts through it, so dismiss runs after the
     * current click handling has returned.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private View rootView;

    /**
     * Set once in the constructor. It is true only when a launcher exists and reports the named
     * service. It gates the two action buttons in bindData and the toast in onClick.
     */
    private boolean primeUser;

    /**
     * Last value read from the launcher by refreshFavoriteState. It stays false when there is no
     * launcher. onClick uses it to choose between removing and adding the favorite.
     */
    private boolean favorite;
    private ImageLoadConfig imageConfig;

    private ImageView coverImage;
    private TextView trackTitle;
    private TextView artistName;
    private View controlsView;
    private TextView favoriteButton;
    private TextView hiddenItemButton;
    private View hiddenRow;
    private TextView artistButton;
    private TextView albumButton;
    private View actionRow;
    private TextView radioButton;
    private TextView firstActionButton;
    private TextView secondActionButton;
    private TextView shareButton;

    /**
     * Source list as passed to show(). It is reused for fast play and radio, and buildPlayList
     * copies its header and index.
     */
    private LPPlayMusicList playList;
    private FragmentActivity activity;
    private Fragment fragment;
    /**
     * First element of playList. The constructor stops before building any UI when it is null, so
     * every later method can dereference it.
     */
    private AmazonPlayItem trackItem;
    private AmazonPlayHeader header;
    /**
     * Both items are filled by the lookup callbacks in bindData. Each stays null until its lookup
     * answers, or for good when the lookup finds nothing.
     */
    private AmazonPlayItem artistItem;
    private AmazonPlayItem albumItem;

    /**
     * If the fragment is null or not attached, or the list has no first element, this returns
     * before inflating anything: the popup is never shown and the view fields stay null. The first
     * element is cast without a check, so a list holding another type throws ClassCastException
     * here.
     */
    private AmazonPlayPopup(LPPlayMusicList playList, Fragment fragment) {
        super(AppContext.context);
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        this.playList = playList;
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        if (playList != null) {
            if (playList.getList() != null && !playList.getList().isEmpty()) {
                this.trackItem = (AmazonPlayItem) playList.getList().get(0);
            }
            if (playList.getHeader() instanceof AmazonPlayHeader) {
                this.header = (AmazonPlayHeader) playList.getHeader();
            }
        }
        if (trackItem == null) {
            return;
        }

        // Inflated with no parent, so the root's layout params are ignored. The popup's own
        // MATCH_PARENT width and height set below decide its size.
        rootView = LayoutInflater.from(AppContext.context).inflate(PairingTypes.popupLayout, null);
        // In landscape an extra bottom padding is applied to the content.
        if (KeyboardUtils2.isLandscape(fragment.getActivity())) {
            rootView.setPadding(0, 0, 0, AppContext.resources.getDimensionPixelSize(CompletionCounter.bottomPadding));
        }
        setContentView(rootView);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(ResultCallback.popupAnimation);
        primeUser = AppContext.launcher != null && AppContext.launcher.hasService("Prime");

        // findViews must come before bindClickListeners and bindData, which dereference the view
        // fields. buildImageConfig must come before bindData, which passes imageConfig to the
        // image loader.
        findViews();
        bindClickListeners();
        buildImageConfig();
        bindData();
        // Anchored at the bottom of the fragment's root view. With MATCH_PARENT size and clipping
        // off, the popup covers the window.
        showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Asks the launcher on the main thread whether the single-track list from buildPlayList is a
     * favorite. When it is, the button's left drawable and text switch to the favorited state.
     */
    private void refreshFavoriteState() {
        if (AppContext.launcher != null) {
            KeyboardUtils2.runOnMain(new Runnable() {
                @Override
                public void run() {
                    favorite = AppContext.launcher.isFavorite(buildPlayList());
                    if (favorite) {
                        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(AppContext.resources.getDrawable(ResponseCache.favoriteIcon), null, null, null);
                        favoriteButton.setText(AppContext.getString(FavoriteResultCallback.favoritedText));
                    }
                }
            });
        }
    }

    /**
     * Wrapped in runOnMain so the lookup callbacks in bindData can call it whatever thread they
     * run on.
     */
    private void hideView(final View view) {
        KeyboardUtils2.runOnMain(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The popup displays itself from its constructor, so the new instance does not need to be
     * kept.
     */
    public static void show(Fragment fragment, LPPlayMusicList list) {
        new AmazonPlayPopup(list, fragment);
    }

    /**
     * Posts dismiss instead of calling it. The popup therefore closes after onClick returns, and
     * the artist and album paths rely on this when they defer their fragment changes.
     */
    private void dismissDelayed() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * The share button is registered too, but onClick has no branch for it, so a tap on it only
     * dismisses the popup.
     */
    private void bindClickListeners() {
        favoriteButton.setOnClickListener(this);
        artistButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        radioButton.setOnClickListener(this);
        firstActionButton.setOnClickListener(this);
        secondActionButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    // Copy of the current list holding only the selected track, used for the favorite calls.
    private LPPlayMusicList buildPlayList() {
        // Returns null when there is no source list. The account comes from the music manager, not
        // from the source list.
        if (playList == null) {
            return null;
        }
        LPPlayMusicList monitor = new LPPlayMusicList();
        monitor.setAccount(AmazonMusicManager.getInstance().createAccount());
        // Round trip through JSON gives a separate header copy, so setting the head type (4 for
        // station items, 5 otherwise) leaves the source header untouched. If the copy comes back
        // null, the result has no header.
        AmazonPlayHeader playHeader = JsonUtils.fromJson(JsonUtils.toJson(playList.getHeader()), AmazonPlayHeader.class);
        if (playHeader != null) {
            playHeader.setHeadType(trackItem.isStation() ? 4 : 5);
            monitor.setHeader(playHeader);
        }
        List objectList = new ArrayList<>();
        objectList.add(trackItem);
        monitor.setList(objectList);
        // The index is copied unchanged from the source list.
        monitor.setIndex(playList.getIndex());

        return monitor;
    }

    private void bindData() {
        // The cover goes through Glide with the square config from buildImageConfig. When the
        // artist name is empty, the artist view keeps its layout default text.
        GlideLoader.load(AppContext.context, coverImage, trackItem.getTrackImage(), imageConfig, null);
        trackTitle.setText(trackItem.getTrackName());
        if (!TextUtils.isEmpty(trackItem.getTrackArtist())) {
            artistName.setText(trackItem.getTrackArtist());
        }

        // The first action shows only when history is not allowed, and the second only when search
        // is allowed. Each also requires primeUser, and each reveals the shared action row.
        if (!AmazonMusicManager.getInstance().isAllowHistory() && primeUser) {
            actionRow.setVisibility(View.VISIBLE);
            firstActionButton.setVisibility(View.VISIBLE);
        }
        if (AmazonMusicManager.getInstance().isAllowSearch() && primeUser) {
            actionRow.setVisibility(View.VISIBLE);
            secondActionButton.setVisibility(View.VISIBLE);
        }

        // Playback controls are visible only while the launcher reports that it is playing.
        controlsView.setVisibility(AppContext.launcher != null && AppContext.launcher.isPlaying() ? View.VISIBLE : View.GONE);
        refreshFavoriteState();

        // Any item type other than 5 hides the artist, album, hidden-item and action controls and
        // shows radio. This overrides the action-row visibility set above.
        if (trackItem.getItemType() != 5) {
            hiddenItemButton.setVisibility(View.GONE);
            hiddenRow.setVisibility(View.GONE);
            artistButton.setVisibility(View.GONE);
            albumButton.setVisibility(View.GONE);
            actionRow.setVisibility(View.GONE);
            firstActionButton.setVisibility(View.GONE);
            secondActionButton.setVisibility(View.GONE);
            radioButton.setVisibility(View.VISIBLE);
        } else {
            // Loading overlay stays until a callback dismisses it.
            showLoadingView();
            AmazonMusicManager.getInstance().findTrackByArtist(trackItem.getTrackId(), new ArtistAlbumCallback() {
                @Override
                public boolean matchesArtist(AmazonPlayItem playItem) {
                    // A null artist dismisses the overlay, hides both the artist and album
                    // buttons, and returns false. Otherwise the artist is kept for the artist
                    // button.
                    if (playItem == null) {
                        dismissLoadingView();
                        AmazonPlayPopup.this.hideView(artistButton);
                        AmazonPlayPopup.this.hideView(albumButton);
                        return false;
                    }
                    artistItem = playItem;
                    return true;
                }

                @Override
                public void onAlbumFound(AmazonPlayItem playItem) {
                    // Album result arrives here. A null album hides only the album button, and the
                    // artist button keeps working.
                    dismissLoadingView();
                    albumItem = playItem;
                    if (albumItem == null) {
                        AmazonPlayPopup.this.hideView(albumButton);
                    }
                }
            });
        }
    }

    private void buildImageConfig() {
        // Starts from the loader's default config, turns cross-fade off and center-crop on, and
        // requests a square of coverSize on each side. The source image is cached on disk.
        ImageLoadConfig.Builder builder = ImageLoadConfig.builder(GlideLoader.defaultConfig)
                .setCrossFade(false)
                .setCenterCrop(true);
        int size = ImageSizes.coverSize;
        imageConfig = builder.setSize(size, size)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build();
    }

    /**
     * Every view is looked up in rootView, so this must run after the constructor has inflated it.
     * The casts assume the layout declares those ids as ImageView or TextView.
     */
    private void findViews() {
        coverImage = (ImageView) rootView.findViewById(ViewIds.coverImage);
        trackTitle = (TextView) rootView.findViewById(ViewIds.trackTitle);
        artistName = (TextView) rootView.findViewById(ViewIds.artistName);
        controlsView = rootView.findViewById(ViewIds.controlsView);
        favoriteButton = (TextView) rootView.findViewById(ViewIds.favoriteButton);
        hiddenItemButton = (TextView) rootView.findViewById(ViewIds.hiddenItemButton);
        hiddenRow = rootView.findViewById(ViewIds.hiddenRow);
        artistButton = (TextView) rootView.findViewById(ViewIds.artistButton);
        albumButton = (TextView) rootView.findViewById(ViewIds.albumButton);
        actionRow = rootView.findViewById(ViewIds.actionRow);
        radioButton = (TextView) rootView.findViewById(ViewIds.radioButton);
        firstActionButton = (TextView) rootView.findViewById(ViewIds.firstActionButton);
        secondActionButton = (TextView) rootView.findViewById(ViewIds.secondActionButton);
        shareButton = (TextView) rootView.findViewById(ViewIds.shareButton);

        artistButton.setText(AppContext.getString(FavoriteResultCallback.artistText));
        albumButton.setText(AppContext.getString(FavoriteResultCallback.albumText));
        radioButton.setText(AppContext.getString(FavoriteResultCallback.radioText));
        firstActionButton.setText(AppContext.getString(FavoriteResultCallback.firstActionText));
        secondActionButton.setText(AppContext.getString(FavoriteResultCallback.secondActionText));
        shareButton.setText(AppContext.getString(FavoriteResultCallback.shareText));
    }

    /**
     * Result handler of prepareFastPlay for the first action. When the header carries fast-play
     * items, the list is cut to the first one before playing. Otherwise the list plays as
     * returned, and a null list is still handed to launcher.play.
     */
    private void playFastPlayItem(LPPlayMusicList list) {
        dismissLoadingView();
        if (AppContext.launcher != null) {
            if (list != null && list.getHeader() instanceof AmazonPlayHeader) {
                AmazonPlayHeader playHeader = (AmazonPlayHeader) list.getHeader();
                if (playHeader.getFastPlayItems() != null && !playHeader.getFastPlayItems().isEmpty()) {
                    list.setList(Collections.singletonList(playHeader.getFastPlayItems().get(0)));
                }
            }
            AppContext.launcher.play(activity, list);
        }
    }

    /**
     * Same as playFastPlayItem, except the prepared list is added to the launcher's queue instead
     * of being played.
     */
    private void addFastPlayItem(LPPlayMusicList list) {
        dismissLoadingView();
        if (AppContext.launcher != null) {
            if (list != null && list.getHeader() instanceof AmazonPlayHeader) {
                AmazonPlayHeader playHeader = (AmazonPlayHeader) list.getHeader();
                if (playHeader.getFastPlayItems() != null && !playHeader.getFastPlayItems().isEmpty()) {
                    list.setList(Collections.singletonList(playHeader.getFastPlayItems().get(0)));
                }
            }
            AppContext.launcher.addToQueue(activity, list);
        }
    }

    /**
     * LoadingPopupWindow draws its loading overlay over this view.
     */
    @Override
    protected View getLoadingTarget() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Ids are compared in an if-chain, not a switch.
        int i = view.getId();
        if (i == ViewIds.favoriteButton) {
            if (AppContext.launcher != null) {
                // buildPlayList rebuilds the single-track list on each tap, so add and remove
                // receive equal content.
                if (favorite) {
                    AppContext.launcher.removeFavorite(buildPlayList());
                } else {
                    AppContext.launcher.addFavorite(buildPlayList());
                }
            }
        } else if (i == ViewIds.firstActionButton) {
            // For a prime user whose item carries error report data, the report opens and the
            // method returns before dismissDelayed, so the popup stays open.
            if (!primeUser) {
                CryptoUtils.showToast(AppContext.context, "Unable to complete this operation");
            } else if (trackItem.getErrorReportData() != null) {
                ErrorReportHelper.showErrorReport(activity, trackItem.getErrorReportData());
                return;
            }
            showLoadingView();
            // prepareFastPlay answers asynchronously. playFastPlayItem then dismisses the loading
            // overlay and plays the result.
            AmazonMusicManager.getInstance().prepareFastPlay(playList, trackItem, null, list -> playFastPlayItem(list));
        } else if (i == ViewIds.secondActionButton) {
            if (!primeUser) {
                CryptoUtils.showToast(AppContext.context, "Unable to complete this operation");
            } else if (trackItem.getErrorReportData() != null) {
                ErrorReportHelper.showErrorReport(activity, trackItem.getErrorReportData());
                return;
            }
            showLoadingView();
            // Same flow as the first action, with the prepared list added to the queue through
            // addFastPlayItem.
            AmazonMusicManager.getInstance().prepareFastPlay(playList, trackItem, null, list -> addFastPlayItem(list));
        } else if (i == ViewIds.artistButton) {
            // artistItem is null until the lookup succeeds, so an early tap or a failed lookup
            // shows a no-data toast. The artist page is added 300 ms later, after the posted
            // dismiss has run.
            if (artistItem == null) {
                CryptoUtils.showToast(AppContext.context, AppContext.getString(FavoriteResultCallback.noDataText));
            } else {
                KeyboardUtils2.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragAMIndex index = new FragAMIndex();
                        index.setPlayItem(artistItem);
                        FragmentHelper.addFragment(fragment, index, true);
                    }
                }, 300L);
            }
        } else if (i == ViewIds.albumButton) {
            // Same as the artist branch, using albumItem and opening the album detail page.
            if (albumItem == null) {
                CryptoUtils.showToast(AppContext.context, AppContext.getString(FavoriteResultCallback.noDataText));
            } else {
                KeyboardUtils2.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragAMDetail detail = new FragAMDetail();
                        detail.setPlayItem(albumItem);
                        FragmentHelper.addFragment(fragment, detail, true);
                    }
                }, 300L);
            }
        } else if (i == ViewIds.radioButton) {
            // The whole source list, not the single-track copy, is passed when opening the radio.
            if (AppContext.launcher != null) {
                AppContext.launcher.openRadio(fragment, playList);
            }
        }
        // Every branch reaches this except the error-report returns, including taps on share and
        // taps that only showed a toast.
        dismissDelayed();
    }
}
