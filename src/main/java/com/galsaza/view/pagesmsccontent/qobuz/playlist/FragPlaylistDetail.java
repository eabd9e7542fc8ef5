/*
 * Shows one playlist's detail page: a header with up to four cover images, the owner, the track
 * count, the duration and the visibility, above a list that loads more tracks when pulled up.
 * Tracks are fetched in pages of 100 once the entry animation ends, and they collect in the shared
 * items list that the adapter displays. The header's more button and each row's more button both
 * show a loading view, then ask the server whether the playlist is subscribed or the track is a
 * favorite, and then open an option sheet. The entries in that sheet depend on isTrackMode and on
 * whether the user owns the playlist. The play, shuffle and preset buttons pass the loaded rows to
 * the play queue or preset helpers, and most API results are posted to uiHandler before any view
 * is changed.
 */
package com.galsaza.view.pagesmsccontent.qobuz.playlist;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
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
import com.galsaza.adapter.qobuz.PlaylistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.observable.QobuzObervableInstaller;
import com.galsaza.model.qobuz.playlist.PlaylistDetailItem;
import com.galsaza.service.PlayQueueHelper;
import com.zentalia.wiimu.common.utils.DateUtils;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.dlg.InputDialog3;
import com.galsaza.view.dlg.OptionSheetDialog;
import com.galsaza.view.dlg.SongOptionsDialog2;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.SortModel;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.TabQobuzMgtActivity;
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

/**
 * Fields such as cview, listView, bShowDlg, inFavorites, moptionList, dlgSongOptions and
 * loadingDialogItem are not declared in this class, so they come from FragQobuzBase; the option
 * flow here reads and writes them.
 */
public class FragPlaylistDetail extends FragQobuzBase {

    /**
     * Created in initView. bindSlots registers click listeners on it without a null check, so
     * initView must run before bindSlots.
     */
    private PlaylistAdapter playlistAdapter;

    /**
     * Creates an empty item on first use and gives it a zero-length image_large array, so the
     * header loop and the image_large[0] lookups see an empty array rather than null.
     * containsPlaylist and isOwnedPlaylist test the field itself, so for them an unset playlist
     * still counts as absent.
     */
    public QobuzPlaylistItem getPlaylistItem() {
        if (playlistItem == null) {
            playlistItem = new QobuzPlaylistItem();
            playlistItem.image_large = new String[0];

        }
        return playlistItem;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * every Runnable posted by the API callbacks below runs there.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the message carries no "play mode" entry, state is null and the default
            // drawable is chosen.
            String state = msg.getData().getString("play mode");

            if ("mode shuffle".equals(state)) {
                playModeButton.setBackgroundResource(R.drawable.sourcemanage_qobuz_012_highlighted);
            } else {
                playModeButton.setBackgroundResource(R.drawable.sourcemanage_qobuz_012_default);
            }
        }
    };

    /**
     * Filled from the application in onCreate; showPrivacyDialog reads its divider and option
     * colors from it.
     */
    private Resources resources = null;
    private View gridLayout = null;
    TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;

    private ImageView blurImage1 = null;
    private ImageView blurImage2 = null;
    private ImageView blurImage3 = null;
    private ImageView blurImage4 = null;
    private ImageView coverIcon1 = null;
    private ImageView coverIcon2 = null;
    private ImageView coverIcon3 = null;
    private ImageView coverIcon4 = null;
    private Button playButton = null;
    private Button playModeButton = null;
    private Button presetButton = null;
    private TextView ownerTextView = null;
    private TextView tracksCountView = null;
    private TextView durationView = null;
    TextView visibilityView = null;

    /**
     * The rows shown in the list. The first non-empty page replaces this list with the returned
     * list object, and later pages are appended through filterList. selectedIndex, playTrack,
     * showDlg and the presets all index into it.
     */
    private List<QobuzBaseItem> items = new ArrayList<>();
    private QobuzPlaylistItem playlistItem = null;
    private boolean pendingFlag = false;
    /**
     * Index of the row whose more button was tapped last. The favorite check, the track option
     * sheet and the favorite add/remove calls all read the row at this index.
     */
    private int selectedIndex = 0;

    private boolean isDeleting = false;

    /**
     * Start offset of the next track page. It is 0 for the first load, and the pull-up listener
     * sets it to items.size(): with 100 rows loaded, the next request starts at 100.
     */
    private int pageOffset = 0;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClick(v);
        }
    };

    /**
     * Kept in a field so that its own confirm and cancel listeners can dismiss it.
     */
    InputDialog3 newPlaylistDialog = null;

    /**
     * When a fragment-hide menu message arrives, the list is redrawn on uiHandler. It returns
     * early if the adapter does not exist yet, which is the case before initView.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject message = (MessageMenuObject) data;
            if (message.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (uiHandler == null) {
                    return;
                }
                if (playlistAdapter == null) {
                    return;
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playlistAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so the resources are already set while the base class runs
        // its own onCreate.
        resources = WAApplication.instance.getResources();
        super.onCreate(savedInstanceState);
        listScrollEnabled = false;
    }

    /**
     * Chooses between the per-track option set (true, from a row's more button) and the
     * playlist-level set (false, from the header's more button). It is set before the async status
     * check, so showDlg, initOptionList and the option handler all see the same mode.
     */
    private boolean isTrackMode = true;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_playlist_detail;
    }

    @Override
    public void initView() {
        titleView = cview.findViewById(R.id.vtitle);
        backButton = cview.findViewById(R.id.vback);
        moreButton = cview.findViewById(R.id.vmore);
        emptyLayout = cview.findViewById(R.id.emtpy_layout);
        emptyTextView = cview.findViewById(R.id.emtpy_textview);
        gridLayout = cview.findViewById(R.id.vgridlayout);
        listView = (PTRListView) cview.findViewById(R.id.vlist);

        // PULL_FROM_END lets only a pull up at the bottom trigger onRefresh, and bindSlots uses
        // that pull to load the next page.
        listView.setMode(com.pulltorefresh.library.view.PullToRefreshBase.Mode.PULL_FROM_END);
        listView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.sectionColor));
        listView.getRefreshableView().setScrollingCacheEnabled(false);

        initPageView(cview);

        moreButton.setVisibility(View.VISIBLE);
        Drawable icnotifi = WAApplication.instance.getResources().getDrawable(R.drawable.lpms_icon_header_more);
        icnotifi = SkinUtils.wrapDrawable(icnotifi);
        ColorStateList btcsl = SkinUtils.createColorStateList(ThemeColors.panelBackgroundColor, ThemeColors.secondaryTextColor);
        // The more icon is tinted only when both the drawable and the color state list exist;
        // otherwise the button keeps its layout background.
        if (btcsl != null && icnotifi != null) {
            icnotifi = SkinUtils.tintDrawable(icnotifi, btcsl);
            moreButton.setTextColor(btcsl);
            moreButton.setBackground(icnotifi);
        }

        // A null playlist name shows as an empty title.
        titleView.setText(((SortModel) getPlaylistItem()).name == null ? "" : ((SortModel) getPlaylistItem()).name);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        playlistAdapter = new PlaylistAdapter(getActivity(), this);
        listView.setAdapter(playlistAdapter);

        // initHeaderView must run first because it assigns the header views that fillHeaderImages
        // and the preset check below write to.
        initHeaderView();
        fillHeaderImages();

        if(FeatureFlags.hidePresetButton) {
            presetButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts the first page load 100 ms after the entry animation finishes. pageOffset is still 0
     * at this point, so the first 100 tracks are requested.
     */
    @Override
    protected void onAnimationFinished() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadTracks();
            }
        }, 100);
    }

    /**
     * The header is inflated without a parent and added as a list header, so it scrolls together
     * with the track rows.
     */
    private void initHeaderView() {

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_header_album_tracks2, null);
        blurImage1 = (ImageView) header.findViewById(R.id.viconbg1);
        blurImage2 = (ImageView) header.findViewById(R.id.viconbg2);
        blurImage3 = (ImageView) header.findViewById(R.id.viconbg3);
        blurImage4 = (ImageView) header.findViewById(R.id.viconbg4);

        coverIcon1 = (ImageView) header.findViewById(R.id.vicon1);
        coverIcon2 = (ImageView) header.findViewById(R.id.vicon2);
        coverIcon3 = (ImageView) header.findViewById(R.id.vicon3);
        coverIcon4 = (ImageView) header.findViewById(R.id.vicon4);
        playButton = (Button) header.findViewById(R.id.vplay);
        playModeButton = (Button) header.findViewById(R.id.vplaymode);
        presetButton = (Button) header.findViewById(R.id.vpreset);
        ownerTextView = (TextView) header.findViewById(R.id.vtxt1);
        tracksCountView = (TextView) header.findViewById(R.id.vtxt2);
        durationView = (TextView) header.findViewById(R.id.vtxt3);
        visibilityView = (TextView) header.findViewById(R.id.vtxt4);

        listView.getRefreshableView().addHeaderView(header);
    }

    /**
     * Loads the user's playlists and sets inFavorites when this playlist's id is among them; an
     * error counts as not subscribed. Both callbacks test bShowDlg on the callback thread before
     * posting anything, so when the sheet is no longer wanted, nothing is posted, including the
     * dismissal of the loading view.
     */
    private void checkPlaylistSubscribed() {
        QobuzApi.getUserPlaylists(false, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items2) {
                if (!bShowDlg) {
                    return;
                }
                final List<QobuzBaseItem> responseItems = items2;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (containsPlaylist(responseItems)) {
                            inFavorites = true;
                        } else {
                            inFavorites = false;
                        }
                        if (FeatureFlags.useSpecialLoadingDialog) {
                            dismissMusicSourceSpecialDialog();
                        } else {
                            dismissLoadingView();
                        }
                        showDlg(cview);
                    }
                });
            }

            @Override
            public void onError(Throwable error, int code) {
                if (!bShowDlg) {
                    return;
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        inFavorites = false;
                        if (FeatureFlags.useSpecialLoadingDialog) {
                            dismissMusicSourceSpecialDialog();
                        } else {
                            dismissLoadingView();
                        }
                        showDlg(cview);
                    }
                });
            }
        });
    }

    /**
     * Uses the id of the row at selectedIndex. With no rows, an index out of range, a null row or
     * an empty id, it sets inFavorites to false and opens the sheet at once, without a server
     * call. Otherwise the server answer sets inFavorites, and an error counts as false. Here the
     * loading view is dismissed before bShowDlg is tested, so it closes even when the sheet is not
     * shown.
     */
    private void checkFavoriteStatus(String type) {

        String trackId = "";
        if (items != null && items.size() > selectedIndex) {
            AlbumInfo currentItem = items.get(selectedIndex);
            if (currentItem != null) {
                trackId = currentItem.id;
            }
        }

        if (TextUtils.isEmpty(trackId)) {
            if (FeatureFlags.useSpecialLoadingDialog) {

                dismissMusicSourceSpecialDialog();
            } else {
                dismissLoadingView();
            }
            if (!bShowDlg) {
                return;
            }
            inFavorites = false;
            showDlg(cview);
            return;
        }

        QobuzApi.checkFavoriteStatus(type, trackId, new QobuzApi.BooleanCallback() {
            @Override
            public void onResult(boolean isFavorite) {
                final boolean isFav = isFavorite;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FeatureFlags.useSpecialLoadingDialog) {
                            dismissMusicSourceSpecialDialog();
                        } else {
                            dismissLoadingView();
                        }
                        if (!bShowDlg) {
                            return;
                        }
                        inFavorites = isFav;
                        showDlg(cview);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FeatureFlags.useSpecialLoadingDialog) {
                            dismissMusicSourceSpecialDialog();
                        } else {
                            dismissLoadingView();
                        }
                        if (!bShowDlg) {
                            return;
                        }
                        inFavorites = false;
                        showDlg(cview);
                    }
                });
            }
        });
    }

    /**
     * Marks the sheet as wanted and switches to track mode before the async favorite check. The
     * dialog's dismiss and option listeners in showDlg clear bShowDlg again.
     */
    @Override
    protected void showDefaultTrackOptions() {
        isTrackMode = true;
        bShowDlg = true;
        if (FeatureFlags.useSpecialLoadingDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }

        checkFavoriteStatus("track");
    }

    /**
     * Does the same for the playlist-level sheet. The subscription check decides whether the sheet
     * offers Subscribe or Unsubscribe.
     */
    private void showMoreOptions() {
        isTrackMode = false;
        bShowDlg = true;
        if (FeatureFlags.useSpecialLoadingDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }

        checkPlaylistSubscribed();
    }

    /**
     * Each of the first four image_large entries fills one sharp cover and one blurred background,
     * in slot order, and any entries past four are ignored. A blank URL hides that slot's pair,
     * and slots past the array's length keep the visibility set in the layout. After the images,
     * the header text is filled from the playlist fields.
     */
    private void fillHeaderImages() {

        for (int i = 0; i < getPlaylistItem().image_large.length; i++) {
            String url = getPlaylistItem().image_large[i];
            if (i == 0) {

                if (StringUtils2.isBlank(url)) {
                    coverIcon1.setVisibility(View.GONE);
                    blurImage1.setVisibility(View.GONE);
                    continue;
                } else {
                    coverIcon1.setVisibility(View.VISIBLE);
                    blurImage1.setVisibility(View.VISIBLE);
                }

                // The sharp cover is loaded at its natural size with a placeholder and error
                // image.
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(R.drawable.global_images)
                        .setErrorResId(R.drawable.global_images)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .build();
                GlideMgtUtil.loadStringRes(getContext(), coverIcon1, url, config, null);

                // The blurred copy is resized to menuWidth by the width_150 dimension, and the
                // blur radius drops by slot: 10, 8, 6 and 4.
                int radiusX = WAApplication.instance.menuWidth;
                int radiusY = (int) getResources().getDimension(R.dimen.width_150);

                ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(radiusX, radiusY);
                config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(R.drawable.global_images)
                        .setErrorResId(R.drawable.global_images)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(overrideSize)
                        .setBlur(true)
                        .setRadius(10)
                        .build();
                GlideMgtUtil.loadStringRes(getContext(), blurImage1, url, config, null);
            } else if (i == 1) {
                if (StringUtils2.isBlank(url)) {
                    coverIcon2.setVisibility(View.GONE);
                    blurImage2.setVisibility(View.GONE);
                    continue;
                } else {
                    coverIcon2.setVisibility(View.VISIBLE);
                    blurImage2.setVisibility(View.VISIBLE);
                }

                ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(R.drawable.global_images)
                        .setErrorResId(R.drawable.global_images)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .build();
                GlideMgtUtil.loadStringRes(getContext(), coverIcon2, url, config, null);

                int radiusX = WAApplication.instance.menuWidth;
                int radiusY = (int) getResources().getDimension(R.dimen.width_150);

                ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(radiusX, radiusY);
                config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(R.drawable.global_images)
                        .setErrorResId(R.drawable.global_images)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(overrideSize)
                        .setBlur(true)
                        .setRadius(8)
                        .build();
                GlideMgtUtil.loadStringRes(getContext(), blurImage2, url, config, null);

            } else if (i == 2) {
                if (StringUtils2.isBlank(url)) {
                    coverIcon3.setVisibility(View.GONE);
                    blurImage3.setVisibility(View.GONE);
                    continue;
                } else {
                    coverIcon3.setVisibility(View.VISIBLE);
                    blurImage3.setVisibility(View.VISIBLE);
                }
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(R.drawable.global_images)
                        .setErrorResId(R.drawable.global_images)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .build();
                GlideMgtUtil.loadStringRes(getContext(), coverIcon3, url, config, null);

                int radiusX = WAApplication.instance.menuWidth;
                int radiusY = (int) getResources().getDimension(R.dimen.width_150);

                ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(radiusX, radiusY);
                config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(R.drawable.global_images)
                        .setErrorResId(R.drawable.global_images)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(overrideSize)
                        .setBlur(true)
                        .setRadius(6)
                        .build();
                GlideMgtUtil.loadStringRes(getContext(), blurImage3, url, config, null);

            } else if (i == 3) {
                if (StringUtils2.isBlank(url)) {
                    coverIcon4.setVisibility(View.GONE);
                    blurImage4.setVisibility(View.GONE);
                    continue;
                } else {
                    coverIcon4.setVisibility(View.VISIBLE);
                    blurImage4.setVisibility(View.VISIBLE);
                }

                ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(R.drawable.global_images)
                        .setErrorResId(R.drawable.global_images)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .build();
                GlideMgtUtil.loadStringRes(getContext(), coverIcon4, url, config, null);

                int radiusX = WAApplication.instance.menuWidth;
                int radiusY = (int) getResources().getDimension(R.dimen.width_150);

                ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(radiusX, radiusY);
                config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(R.drawable.global_images)
                        .setErrorResId(R.drawable.global_images)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(overrideSize)
                        .setBlur(true)
                        .setRadius(4)
                        .build();
                GlideMgtUtil.loadStringRes(getContext(), blurImage4, url, config, null);
            }
        }
        ownerTextView.setText("By " + getPlaylistItem().owner_name);
        long duration = getPlaylistItem().getDuration();
        int tracksCount = 0;
        // A tracks_count that is blank or not numeric shows as 0. For example, "abc" gives 0 and
        // "12" gives 12.
        if (!StringUtils2.isBlank(getPlaylistItem().tracks_count) && SsidUtils.isNumber(getPlaylistItem().tracks_count)) {
            tracksCount = Integer.parseInt(getPlaylistItem().tracks_count);
        }
        tracksCountView.setText(tracksCount + " " + SkinUtils.getString("qobuz_Tracks"));
        durationView.setText(DateUtils.formatDuration(duration));
        // A collaborative playlist is labeled Collaborative whatever is_public holds;
        // PlaylistNameUpdater uses the same order.
        if (getPlaylistItem().is_collaborative) {
            visibilityView.setText(SkinUtils.getString("qobuz_Collaborative"));
        } else {
            if (getPlaylistItem().is_public) {
                visibilityView.setText(SkinUtils.getString("qobuz_Public"));
            } else {
                visibilityView.setText(SkinUtils.getString("qobuz_Private"));
            }
        }
    }

    /**
     * Returns true when any QobuzPlaylistItem in the list has exactly the same id as this
     * playlist. A null or empty list, an unset playlist or an empty id gives false, and items of
     * other types are skipped.
     */
    private boolean containsPlaylist(List<QobuzBaseItem> list) {
        if (list == null || list.size() <= 0) {
            return false;
        }
        String playlistId = "";
        if (playlistItem != null) {
            playlistId = ((AlbumInfo) playlistItem).id;
        }
        if (TextUtils.isEmpty(playlistId)) {
            return false;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            QobuzBaseItem item = list.get(i);
            if ((item instanceof QobuzPlaylistItem) && playlistId.equals(((QobuzPlaylistItem) item).id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * It holds when the signed-in user's username or login equals the non-empty owner_name, or
     * the user's id equals the non-empty owner_id. No user info, an empty username or no playlist
     * set gives false.
     */
    private boolean isOwnedPlaylist() {
        if (PlaybackSettingsManager.getInstance().getUserInfo() == null) {
            return false;
        }
        if (TextUtils.isEmpty(PlaybackSettingsManager.getInstance().getUserInfo().username)) {
            return false;
        }
        if (playlistItem == null) return false;
        return (!TextUtils.isEmpty(getPlaylistItem().owner_name) && (PlaybackSettingsManager.getInstance().getUserInfo().username.equals(getPlaylistItem().owner_name)
                || PlaybackSettingsManager.getInstance().getUserInfo().login.equals(getPlaylistItem().owner_name)))
                || (!TextUtils.isEmpty(getPlaylistItem().owner_id) && ((AlbumInfo) PlaybackSettingsManager.getInstance().getUserInfo()).id.equals(getPlaylistItem().owner_id));
    }

    /**
     * Dispatches by identity against the five bound buttons. Taps on the more button within 1000
     * ms of the previous one are dropped. Back dismisses the special loading dialog and then pops
     * the parent fragment's back stack, or the activity's top fragment when there is no parent.
     */
    private void handleClick(View view) {
        if (view == moreButton) {
            if (KeyboardUtils2.isFastDoubleClick(1000L)) {
                return;
            }
            showMoreOptions();
        } else if (view == backButton) {
            if (FeatureFlags.useSpecialLoadingDialog) {
                dismissMusicSourceSpecialDialog();
            }

            if (getParentFragment() != null) {
                FragmentHelper.popBackStack(getParentFragment());
            } else {
                FragmentUtils.popTop(getActivity());
            }
        } else if (view == playButton) {
            toggleDlnaPlayMode(false);
            playTrack(0, false);
        } else if (view == playModeButton) {
            // Shuffle picks a random start in [0, size); with 5 rows it is 0 to 4. An empty list
            // returns before the DLNA play mode is switched, while the play button switches it
            // before playTrack checks for rows.
            int size = items == null ? 0 : items.size();
            if (size <= 0) return;
            Random rx = new Random();
            int startIndex = rx.nextInt(size);
            toggleDlnaPlayMode(true);
            playTrack(startIndex, false);
        } else if (view == presetButton) {
            presetAlbums();
        }
    }

    /**
     * Builds one queue source that describes the whole playlist through a URL for its first 500
     * tracks, and starts playback at position. position must be a valid index into items. A track
     * marked not displayable shows a toast and stops before anything is queued.
     */
    private void playTrack(int position, boolean fromList) {
        if (items == null || items.size() <= 0) {
            return;
        }
        SourceItemBase sourceItem = new SourceItemBase();
        QobuzBaseItem item = items.get(position);
        String name = ((SortModel) getPlaylistItem()).name;
        if (item instanceof PlaylistDetailItem) {
            PlaylistDetailItem track = (PlaylistDetailItem) item;
            sourceItem.PicUrl = track.album_image_large;
            // The "playlist-track" name is used only as the alarm source name; the queued source
            // keeps the playlist name.
            name = name + "-" + track.title;
            if (!track.displayable) {
                String msg = String.format(SkinUtils.getString("qobuz_Playing_____n_The_rights_holders_have_not_made_the_streaming_of_this_track_possible_n_The_righ"),
                        track.title);
                WAApplication.instance.showToast(getActivity(), true, msg);
                return;
            }
        }
        sourceItem.Source = "Qobuz";
        sourceItem.Name = ((SortModel) getPlaylistItem()).name;
        sourceItem.Quality = "" + PlaybackSettingsManager.getInstance().getQuality();
        sourceItem.requestQuality = QobuzManager.getRequestQuality();
        sourceItem.SearchUrl = QobuzUrls.getPlaylistUrl(0, 500, ((AlbumInfo) getPlaylistItem()).id, "tracks");
        if (PlaybackSettingsManager.getInstance().getUserInfo() != null) {
            sourceItem.userID = PlaybackSettingsManager.getInstance().getUserInfo().username;
            // isLogin is 1 only when the signed-in user's msg equals "Auto_Define"; it is 0 for
            // any other msg and when no user is signed in.
            if ("Auto_Define".equals(PlaybackSettingsManager.getInstance().getUserInfo().msg)) {
                sourceItem.isLogin = 1;
            } else {
                sourceItem.isLogin = 0;
            }
        } else {
            sourceItem.isLogin = 0;
        }
        sourceItem.sourceVersion = "1.0";
        // LastPlayIndex is 1-based: position 0 is sent as "1".
        sourceItem.LastPlayIndex = String.valueOf(position + 1);
        // In alarm mode a tapped track becomes the alarm source instead of being played
        if (bAlarmMode && fromList) {
            sourceItem.Name = name;
            setAlarmSource(sourceItem);
            return;
        }
        // One blank AlbumInfo per loaded row is passed; only the count and the start position come
        // from the rows, and the tracks themselves are described by the source's SearchUrl.
        List<AlbumInfo> albums = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            albums.add(new AlbumInfo());
        }
        // Reads the playlistItem field directly rather than through getPlaylistItem, so playback
        // assumes a playlist was set on the fragment.
        EventTracker.getInstance().addRecord("Recently played", "favorite",
                AccountSourceHelper.DeezerEntryConverter.convert(playlistItem.covert2PlayItem(), sourceItem.SearchUrl));
        PlayQueueHelper.playAlbumsWindowed(sourceItem, albums, position);
        withWaiting3sShowing();
    }

    /**
     * In track mode, every loaded row is converted for the sheet header and selectedIndex marks
     * the current one, so every row must be a PlaylistDetailItem. In playlist mode, a single entry
     * is built from the playlist's name, owner and first image, or an empty URL when there are no
     * images. Both listeners clear bShowDlg, so a status check that arrives late opens no second
     * sheet.
     */
    @Override
    protected void showDlg(View view) {
        List<AlbumInfo> as = new ArrayList<>();
        if (isTrackMode) {
            for (int i = 0; i < items.size(); i++) {
                PlaylistDetailItem item = (PlaylistDetailItem) items.get(i);
                AlbumInfo ai = item.convertAlbums(item);
                ai.title = ((PlaylistDetailItem) items.get(i)).title;
                ai.album = ((PlaylistDetailItem) items.get(i)).album_title;
                as.add(ai);
            }
            setAlbumInfos(as, selectedIndex);
        } else {
            AlbumInfo ai = new AlbumInfo();
            ai.title = ((SortModel) getPlaylistItem()).name;
            ai.artist = "By " + getPlaylistItem().owner_name;
            ai.albumArtURI = getPlaylistItem().image_large.length > 0 ? getPlaylistItem().image_large[0] : "";
            as.add(ai);
            setAlbumInfos(as, 0);
        }
        setWiiMFavorite(isTrackMode);
        initOptionList();
        dlgSongOptions.setOptions(moptionList);
        dlgSongOptions.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        dlgSongOptions.setOnDismissListener(new SongOptionsDialog2.SongOptionDismissListener() {
            @Override
            public void onDismiss() {
                bShowDlg = false;
                dlgSongOptions.dismiss();
            }
        });
        // position indexes moptionList, so the list must not be rebuilt between showing the sheet
        // and the user's choice.
        dlgSongOptions.setOnOptionListener(new SongOptionsDialog2.SongOptionListener() {
            @Override
            public void onOptionSelected(int position, List<SongOptionItem> options) {
                bShowDlg = false;
                if (isTrackMode) {
                    handlePlaylistOption(position);
                } else {
                    handleAlbumOption(position);
                }
                dlgSongOptions.dismiss();
            }
        });
    }

    /**
     * The option types mean different actions depending on ownership. For the user's own playlist,
     * 3 renames, 4 changes visibility and 5 deletes. Otherwise 3 subscribes, or unsubscribes
     * through the delete confirmation. The ownership test uses isOwnedPlaylist, so it stays in
     * step with addAlbumOptions.
     */
    private void handleAlbumOption(int position) {
        SongOptionItem option = moptionList.get(position);

        if (isOwnedPlaylist()) {
            if (option.option_Type == 3) {
                showNewPlaylistDialog();
            } else if (option.option_Type == 4) {
                showPrivacyDialog();
            } else if (option.option_Type == 5) {
                showDeleteDialog();
            }
        } else {
            if (option.option_Type == 3) {

                if (inFavorites) {
                    showDeleteDialog();
                } else {
                    subscribeToPlaylist();
                }
            }
        }
    }

    /**
     * Handles options by option_Type: 3 toggles the favorite according to inFavorites, 4 opens the
     * playlist manager with only the selected track, 5 queues the playlist source for play-next, 6
     * opens the artist detail and 7 the album detail. Every branch except 3 reads the row at
     * selectedIndex.
     */
    private void handlePlaylistOption(int position) {

        SongOptionItem option = moptionList.get(position);

        if (option.option_Type == 3) {
            if (inFavorites) {
                removeFromFavorites();
            } else {
                addToFavorites();
            }
        } else if (option.option_Type == 4) {

            Intent intent = new Intent(getActivity(), TabQobuzMgtActivity.class);
            PlaylistDetailItem item = (PlaylistDetailItem) items.get(selectedIndex);
            QobuzNewReleasesItem itemx = new QobuzNewReleasesItem();
            itemx.artist_name = item.album_artist_name;
            itemx.title = item.title;
            // The release item carries the playlist's id, while the single track entry carries the
            // selected track's id and title.
            itemx.id = ((AlbumInfo) getPlaylistItem()).id;
            NewReleaseDetailTracks tr = new NewReleaseDetailTracks();
            tr.id = item.id;
            tr.title = item.title;
            intent.putExtra("TabQobuzMgtActivity_data_item", itemx);
            intent.putExtra("TabQobuzMgtActivity_tracks", (Serializable) Arrays.asList(tr));
            startActivity(intent);
        } else if (option.option_Type == 5) {

            // Resets the inherited currentQueueSource and points it at this playlist's tracks URL,
            // then handlePlayNext uses it for the selected option.
            currentQueueSource.clear(currentQueueSource);
            currentQueueSource.Name = "CurrentQueue";
            currentQueueSource.Source = "Qobuz";
            currentQueueSource.SearchUrl = QobuzUrls.getPlaylistUrl(0, 500, ((AlbumInfo) getPlaylistItem()).id, "tracks");
            currentQueueSource.isRadio = false;
            currentQueueSource.Quality = PlaybackSettingsManager.getInstance().getQuality() + "";
            handlePlayNext(option);
        } else if (option.option_Type == 6) {

            PlaylistDetailItem selectedItem = (PlaylistDetailItem) items.get(selectedIndex);
            QobuzNewReleasesItem artistItem = new QobuzNewReleasesItem();
            artistItem.artist_name = selectedItem.album_artist_name;
            artistItem.artist_id = selectedItem.album_artist_id;

            FragQobuzDetail fragment = new FragQobuzDetail();
            fragment.setTabMode(true);
            fragment.setReleaseItem(artistItem);
            // Opens the detail page the same way the back button leaves this page: inside the
            // parent fragment when there is one, otherwise in the activity's vfrag container.
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), fragment, true);
            } else {
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, fragment, true);
            }
        } else if (option.option_Type == 7) {

            PlaylistDetailItem selectedItem = (PlaylistDetailItem) items.get(selectedIndex);
            QobuzNewReleasesItem albumItem = selectedItem.coverReleaseItem(selectedItem);
            // Marks the converted release as an album so that the detail page shows it as one.
            albumItem.itemType = 2;
            FragQobuzDetail fragment = new FragQobuzDetail();
            fragment.setReleaseItem(albumItem);
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), fragment, true);
            } else {
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, fragment, true);
            }
        }
    }

    /**
     * Adds the track options in a fixed order. Option 4 is left out for the user's own playlist,
     * and option 5 is left out in alarm mode or when QobuzManager.isVersion15Supported() is false.
     * Handlers dispatch on option_Type, not on position, so an omitted entry does not change what
     * the others do.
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

        if (!isOwnedPlaylist()) {
            item = new SongOptionItem();
            item.bVisible = true;
            item.bEnable = true;
            item.option_Type = 4;
            item.icon_ID = R.drawable.icon_option2;
            item.strTitle = SkinUtils.getString("qobuz_Add_to_Playlists");
            moptionList.add(item);
        }

        if (!bAlarmMode && QobuzManager.isVersion15Supported()) {
            item = new SongOptionItem();
            item.bVisible = true;
            item.bEnable = true;
            item.option_Type = 5;
            item.icon_ID = R.drawable.icon_option3;
            item.strTitle = SkinUtils.getString("qobuz_Play_next");
            DeviceItem currentDevice = WAApplication.instance.currentDevice;
            // Play next stays visible but disabled unless a current device exists and its DLNA
            // play medium contains SONGLIST-NETWORK or SONGLIST-LOCAL.
            if (currentDevice != null &&
                    (currentDevice.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") ||
                            currentDevice.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {
                item.bEnable = true;
            } else {
                item.bEnable = false;
            }
            moptionList.add(item);
        }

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
        item.icon_ID = R.drawable.icon_option5_an;
        item.strTitle = SkinUtils.getString("qobuz_See_Album");
        moptionList.add(item);
    }

    /**
     * When hasMoreDialog() is false, the list is not touched and showDlg still hands it to the
     * sheet as it was.
     */
    @Override
    public void initOptionList() {
        if (!hasMoreDialog()) return;
        if (null != moptionList)
            moptionList.clear();
        if (isTrackMode) {
            buildOptionList();
        } else {
            addAlbumOptions();
        }
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        playModeButton.setOnClickListener(clickListener);
        presetButton.setOnClickListener(clickListener);

        // A pull-up continues from the number of rows already held, and the new page is merged by
        // refreshList.
        listView.setOnRefreshListener(new com.pulltorefresh.library.view.PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (items != null) {
                    pageOffset = items.size();
                }
                loadTracks();
            }
        });
        // A row tap passes fromList=true, so in alarm mode the tapped track becomes the alarm
        // source instead of being played.
        playlistAdapter.setOnItemClickListener(new PlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                playTrack(position, true);
            }
        });

        // Row more taps within 1000 ms of the previous one are dropped. selectedIndex is set
        // before the status check, so the sheet and its handlers all use this row.
        playlistAdapter.setOnItemMoreClickListener(new PlaylistAdapter.OnItemMoreClickListener() {
            @Override
            public void onItemMoreClick(int position) {
                if (KeyboardUtils2.isFastDoubleClick(1000L)) {
                    return;
                }
                selectedIndex = position;
                showDefaultTrackOptions();
            }
        });
    }

    /**
     * Hides the empty view, shows the loading view and requests 100 tracks from pageOffset;
     * trackLoadCallback handles the result.
     */
    private void loadTracks() {
        showEmptyView(false);
        if (FeatureFlags.useSpecialLoadingDialog) {

            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }

        QobuzApi.getPlaylistTracks("tracks", ((AlbumInfo) getPlaylistItem()).id, pageOffset, 100, trackLoadCallback);
    }

    /**
     * On success, the loading view is dismissed on the callback thread and refreshList posts the
     * merge. On error, rows already loaded stay, the empty view appears only when none are held,
     * and the pull-to-refresh state is ended.
     */
    QobuzApi.QobuzListCallback trackLoadCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onSuccess(final List<QobuzBaseItem> items2) {
            if (FeatureFlags.useSpecialLoadingDialog) {
                dismissMusicSourceSpecialDialog();
            } else {
                dismissLoadingView();
            }
            refreshList(items2);
        }

        @Override
        public void onError(Throwable throwable, int status) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (items == null || items.size() == 0) {
                        showEmptyView(true);
                    } else {
                        showEmptyView(false);
                        playlistAdapter.setData(items);
                        playlistAdapter.notifyDataSetChanged();
                    }
                    listView.onRefreshComplete();
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                }
            });


        }
    };

    /**
     * In track mode, it uses the selected row's id with type "track_ids"; otherwise it uses the
     * playlist's id with "album_ids". The title is captured for the toasts, which append
     * lowercased localized text after it.
     */
    private void addToFavorites() {

        String itemId;
        String title;
        String type;

        if (isTrackMode) {
            QobuzBaseItem currentItem = items.get(selectedIndex);
            AlbumInfo trackItem = (PlaylistDetailItem) currentItem;
            itemId = trackItem.id;
            type = "track_ids";
            title = trackItem.title;
        } else {
            itemId = ((AlbumInfo) getPlaylistItem()).id;
            type = "album_ids";
            title = ((SortModel) getPlaylistItem()).name;
        }

        final String albumTitle = title;
        QobuzApi.addFavorite(type, itemId, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> books) {
                if (uiHandler == null) {
                    return;
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToast(getActivity(), true,
                                albumTitle + " " + (SkinUtils.getString("qobuz_added_to") + " "
                                        + SkinUtils.getString("qobuz_Favorites")).toLowerCase());
                    }
                });
            }

            @Override
            public void onError(Throwable error, int code) {
                if (uiHandler == null) {
                    return;
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToast(getActivity(), true,
                                albumTitle + " " + SkinUtils.getString("qobuz_Added_failed").toLowerCase());
                    }
                });
            }
        });
    }

    /**
     * Chooses the id and type the same way as addToFavorites; both results are ignored.
     */
    private void removeFromFavorites() {

        String itemId;
        String type;

        if (isTrackMode) {
            QobuzBaseItem currentItem = items.get(selectedIndex);
            PlaylistDetailItem trackItem = (PlaylistDetailItem) currentItem;
            itemId = trackItem.id;
            type = "track_ids";
        } else {
            itemId = ((AlbumInfo) getPlaylistItem()).id;
            type = "album_ids";
        }

        QobuzApi.removeFavorite(type, itemId, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> books) {
            }

            @Override
            public void onError(Throwable error, int code) {
            }
        });
    }

    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.applyStatusBarPadding(cview, true);
    }

    /**
     * For the user's own playlist, it adds rename (3), visibility (4) and delete (5); for any
     * other playlist, it adds a single entry (3) whose icon and title follow inFavorites.
     */
    private void addAlbumOptions() {

        if (isOwnedPlaylist()) {
            SongOptionItem item = new SongOptionItem();
            item.bVisible = true;
            item.bEnable = true;
            item.option_Type = 3;
            item.icon_ID = R.drawable.sourcemanage_qobue_031_selected;
            item.strTitle = SkinUtils.getString("qobuz_Edit_name_of_playlist");
            moptionList.add(item);
            item = new SongOptionItem();
            item.bVisible = true;
            item.bEnable = true;
            item.option_Type = 4;
            item.icon_ID = R.drawable.sourcemanage_qobue_032_selected;
            item.strTitle = SkinUtils.getString("qobuz_Edit_confidentiality");
            moptionList.add(item);

            item = new SongOptionItem();
            item.bVisible = true;
            item.bEnable = true;
            item.option_Type = 5;
            item.icon_ID = R.drawable.sourcemanage_qobue_033_selected;
            item.strTitle = SkinUtils.getString("qobuz_Delete");
            moptionList.add(item);
        } else {
            SongOptionItem item = new SongOptionItem();
            item.bVisible = true;
            item.bEnable = true;
            item.option_Type = 3;
            if (inFavorites) {
                item.icon_ID = R.drawable.intercome_intercomhome_007a;
                item.strTitle = SkinUtils.getString("qobuz_Unsubscribe");
            } else {
                item.icon_ID = R.drawable.intercome_intercomhome_008a;
                item.strTitle = SkinUtils.getString("qobuz_Subscribe");
            }
            moptionList.add(item);
        }
    }

    /**
     * The dialog starts empty. A blank name is dropped after the dialog closes, and a rename keeps
     * the playlist's current public and collaborative flags.
     */
    private void showNewPlaylistDialog() {
        newPlaylistDialog = new InputDialog3(getActivity(), R.style.CustomDialog);
        newPlaylistDialog.setTitle(SkinUtils.getString("qobuz_New_playlist"));
        newPlaylistDialog.setMessage(SkinUtils.getString("qobuz_Enter_a_name_for_this_playlist"));
        newPlaylistDialog.setInputText("");
        newPlaylistDialog.setNegativeButton(SkinUtils.getString("qobuz_Cancel"), ThemeColors.sliderColor);
        newPlaylistDialog.setPositiveButton(SkinUtils.getString("qobuz_Save"), ThemeColors.sliderColor);
        newPlaylistDialog.setNegativeButtonVisible(true);
        newPlaylistDialog.setInputDialogListener(new InputDialog3.InputDialogListener() {
            @Override
            public void onConfirm(String name) {
                newPlaylistDialog.dismiss();
                if (StringUtils2.isBlank(name)) return;
                updatePlaylistInfo(name, getPlaylistItem().is_public, getPlaylistItem().is_collaborative);
            }

            @Override
            public void onCancel() {
                newPlaylistDialog.dismiss();
            }
        });
        newPlaylistDialog.setInputTextListener(new InputDialog3.InputTextListener() {
            @Override
            public void onTextChanged(CharSequence s, Button btnConfirm) {
            }
        });
        newPlaylistDialog.show();
    }

    /**
     * The three choices map to (public, collaborative) as Private (false, false), Public (true,
     * false) and Collaborative (false, true). Each keeps the current name and goes through the
     * same rename call.
     */
    private void showPrivacyDialog() {
        OptionSheetDialog optionSheetDialog = new OptionSheetDialog(getActivity())
                .setDefaults()
                .setDimBackground(true)
                .setDividerColor(resources.getColor(R.color.color_44a1dc))
                .setShowCancel(true);
        optionSheetDialog.setTitle("");
        optionSheetDialog.setCancelText(SkinUtils.getString("qobuz_Cancel"));
        optionSheetDialog.addOption(SkinUtils.getString("qobuz_Private"), resources.getColor(R.color.color_44a1dc), new OptionSheetDialog.OptionClickListener() {
            @Override
            public void onOptionClick(int position) {
                updatePlaylistInfo(((SortModel) getPlaylistItem()).name, false, false);
            }
        });
        optionSheetDialog.addOption(SkinUtils.getString("qobuz_Public"), resources.getColor(R.color.color_44a1dc), new OptionSheetDialog.OptionClickListener() {
            @Override
            public void onOptionClick(int position) {
                updatePlaylistInfo(((SortModel) getPlaylistItem()).name, true, false);
            }
        });
        optionSheetDialog.addOption(SkinUtils.getString("qobuz_Collaborative"), resources.getColor(R.color.color_44a1dc), new OptionSheetDialog.OptionClickListener() {
            @Override
            public void onOptionClick(int position) {
                updatePlaylistInfo(((SortModel) getPlaylistItem()).name, false, true);
            }
        });
        optionSheetDialog.show();

    }

    ConfirmDialog3 deleteDialog = null;

    /**
     * A delete dialog that is still showing is closed first, so only one is open at a time. Its
     * title, buttons and listener are set after show(), and touching outside does not close it.
     */
    private void showDeleteDialog() {

        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }


        int colorTheme = ThemeColors.sliderColor;
        deleteDialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);

        deleteDialog.show();
        deleteDialog.setTitle(SkinUtils.getString("qobuz_Please_note"));
        deleteDialog.setMessage(SkinUtils.getString("qobuz_Are_you_sure_want_to_delete_this_playlist_"));

        deleteDialog.setNegativeButton(SkinUtils.getString("qobuz_Cancel"), colorTheme);
        deleteDialog.setPositiveButton(SkinUtils.getString("qobuz_Delete"), colorTheme);

        deleteDialog.setNegativeVisible(true);
        deleteDialog.setCanceledOnTouchOutside(false);

        deleteDialog.setConfirmListener(new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();

                // Ownership is tested again when the user confirms: the owner deletes the playlist
                // on the server, and anyone else unsubscribes from it.
                if (isOwnedPlaylist()) {
                    deletePlaylistRemote();
                } else {
                    unsubscribePlaylist();
                }
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * The message comes from SkinUtils.getString("") and is set only when the view is shown.
     */
    protected void showEmptyView(boolean show) {

        if (show) {
            emptyLayout.setVisibility(View.VISIBLE);
            String msg = SkinUtils.getString("");
            emptyTextView.setText(msg);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On success, it broadcasts Type_Delete_Playlist to the Qobuz observers and leaves the page
     * the same way the back button does. This happens on the callback thread, without going
     * through uiHandler. Errors are ignored and the page stays.
     */
    private void deletePlaylistRemote() {
        QobuzApi.deletePlaylist(((AlbumInfo) getPlaylistItem()).id, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> books) {
                if (isDeleting) return;
                MessageItem messageItem = new MessageItem(MessageType.Type_Delete_Playlist);
                QobuzObervableInstaller.me().notifyQobuzStatus(messageItem);
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }

                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }

            @Override
            public void onError(Throwable error, int code) {
            }
        });
    }

    /**
     * Sends the same Type_Delete_Playlist broadcast as deletePlaylistRemote, so observers treat
     * unsubscribing like a deletion, and then leaves the page.
     */
    private void unsubscribePlaylist() {
        QobuzApi.unsubscribePlaylist(((AlbumInfo) getPlaylistItem()).id, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> books) {
                if (isDeleting) return;
                MessageItem messageItem = new MessageItem(MessageType.Type_Delete_Playlist);
                QobuzObervableInstaller.me().notifyQobuzStatus(messageItem);
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }

                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }

            @Override
            public void onError(Throwable error, int code) {
            }
        });
    }

    /**
     * Only a toast follows success. inFavorites is not changed here, and the next time the
     * playlist options open, the server is asked again.
     */
    private void subscribeToPlaylist() {

        QobuzApi.subscribePlaylist(((AlbumInfo) getPlaylistItem()).id, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> books) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToast(getActivity(), true, ((SortModel) getPlaylistItem()).name + " " + SkinUtils.getString("qobuz_has_been_subscription"));
                    }
                });
            }

            @Override
            public void onError(Throwable e, int code) {
            }
        });
    }

    /**
     * One call sends the name and both flags. The callback receives them as (name, collaborative,
     * public), which is the order its constructor expects.
     */
    private void updatePlaylistInfo(final String name, final boolean isPublic, final boolean isCollaborative) {

        QobuzApi.renamePlaylist(((AlbumInfo) getPlaylistItem()).id, name, isPublic, isCollaborative, new PlaylistNameCallback(this, name, isCollaborative, isPublic));
    }

    /**
     * Appends only the PlaylistDetailItem rows whose id is not already in items; rows in items
     * with an empty id never match. For example, with held ids {a, b} and a new page {b, c}, only
     * c is appended. Duplicates within the new page itself are not compared with each other.
     */
    private void filterList(List<QobuzBaseItem> newItems) {
        List<QobuzBaseItem> filteredItems = new ArrayList<>();
        int newSize = newItems.size();
        for (int j = 0; j < newSize; j++) {
            QobuzBaseItem newItem = newItems.get(j);

            if (!(newItem instanceof PlaylistDetailItem)) continue;

            int size = items.size();
            boolean exists = false;
            for (int i = 0; i < size; i++) {
                QobuzBaseItem item = items.get(i);
                if (!(item instanceof PlaylistDetailItem)) continue;
                AlbumInfo item2 = (PlaylistDetailItem) item;
                if (TextUtils.isEmpty(item2.id)) continue;
                if (item2.id.equals(((PlaylistDetailItem) newItem).id)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                filteredItems.add(newItem);
            }
        }
        items.addAll(filteredItems);
    }

    /**
     * Runs on uiHandler. An empty first page (pageOffset 0) shows the empty view, while an empty
     * later page keeps the rows already held. When nothing is held yet, the returned list becomes
     * items; otherwise the new rows are merged through filterList.
     */
    private void refreshList(final List<QobuzBaseItem> newItems) {
        if (uiHandler == null) {
            return;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();

                if ((newItems == null || newItems.size() <= 0) && pageOffset == 0) {

                    showEmptyView(true);
                } else {
                    showEmptyView(false);
                    if (items != null && items.size() > 0) {
                        if (newItems != null) {
                            filterList(newItems);
                        }
                    } else {
                        items = newItems;
                    }
                }

                playlistAdapter.setData(items);
                playlistAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Converts each PlaylistDetailItem row into an AlbumInfo whose album is the playlist name, and
     * skips rows of other types. AlbumId is set only when the playlist id is numeric. The preset
     * carries the playlist's 500-track URL, adjusted for the current device, and its first cover
     * image, or an empty URL when there is none.
     */
    private void presetAlbums() {
        if (items == null || items.size() <= 0) {
            return;
        }
        List<AlbumInfo> albumListArrayList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            QobuzBaseItem item = items.get(i);
            AlbumInfo albumInfo = new AlbumInfo();

            if (item instanceof PlaylistDetailItem) {
                albumInfo = ((PlaylistDetailItem) items.get(i)).convertAlbums(items.get(i));
                albumInfo.album = ((SortModel) getPlaylistItem()).name;
                if (SsidUtils.isNumber(((AlbumInfo) getPlaylistItem()).id)) {
                    albumInfo.AlbumId = ((AlbumInfo) getPlaylistItem()).id;
                }
                albumListArrayList.add(albumInfo);
            }
        }

        PresetModeItem pmi = new PresetModeItem();
        pmi.activity = getActivity();
        pmi.parent = cview;
        pmi.search_id = 0L;
        pmi.Url = "";
        pmi.search_page = 0;
        pmi.page_count = 0;
        pmi.albumlist = albumListArrayList;
        pmi.sourceType = "Qobuz";
        pmi.Metadata = null;
        pmi.isRadio = false;
        pmi.title = ((SortModel) getPlaylistItem()).name;
        pmi.strImgUrl = getPlaylistItem().image_large.length > 0 ? getPlaylistItem().image_large[0] : "";
        pmi.queueName = ((SortModel) getPlaylistItem()).name;
        pmi.searchUrl = QobuzManager.adjustUrlScheme(WAApplication.instance.currentDevice,
                QobuzUrls.getPlaylistUrl(0, 500, ((AlbumInfo) getPlaylistItem()).id, "tracks"));

        doPresetAlbums(pmi);
    }

}
