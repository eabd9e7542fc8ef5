/*
 * Shows the saved tracks of one named queue as a list under a header banner, with a play/pause
 * button and a preset button, and sends them to the currently selected playback device. Every
 * list, empty-state and play-status decision re-reads the stored tracks through the inherited
 * albumAction using queueName, so queueName and detailTitle must be set through the setters, or
 * restored from saved state, before the view is built. onCreateView runs initView, then bindSlots,
 * then initUtils. onResume reloads through refreshPlayQueue, and playQueue swaps the adapter's
 * list on the fragment's handler. That same handler also carries the loading timeout for the USB
 * disk browse.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.AlbumInfoAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.AlbumInfoUtils;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.ViewUtils3;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.cover.BitmapImageHelper;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.xml.AppSourceNames;

public class FragTabMusicFolderList extends FragTabLocBase {

    private ListView albumListView;
    private AlbumInfoAdapter albumAdapter;
    private Button backButton;
    private Button moreButton;
    private TextView titleView = null;
    private String detailTitle = "";
    private String queueName;
    private View favoriteHeadView = null;
    private ImageView headerBgView = null;
    private ImageView playButton = null;
    private ImageView presetButton = null;
    View headerView;
    Drawable headerBackground;

    TextView emptyTipView;
    RelativeLayout emptyLayout;
    ImageView emptyImageView;
    TextView emptyTextView;

    private Handler handler = new Handler();
    private Resources resources = null;

    /**
     * Returns true when the selected device's current playUri equals the playUri of any stored
     * track in this queue, using a linear scan that stops at the first match; with no selected
     * device it returns false.
     */
    private boolean isDevicePlayingQueue() {
        DeviceItem selectedDevice = WAApplication.instance.currentDevice;
        if (selectedDevice == null) {
            return false;
        }
        DeviceInfoExt deviceInfoExt = selectedDevice.devInfoExt;
        List<AlbumInfo> list = albumAction.queryAlbums(this.queueName);
        boolean isEqual = false;
        for (int i = 0; i < list.size(); i++) {
            if (deviceInfoExt.albumInfo.playUri.equals((list.get(i).playUri))) {
                isEqual = true;
                break;
            }
        }
        return isEqual;
    }

    private void playMyFavourites() {
        List<AlbumInfo> list = albumAction.queryAlbums(this.queueName);
        this.playQueue("MyFavouriteQueue", list);
    }

    /**
     * Shows the loading view and asks the provider for the USB disk queue; whichever comes first,
     * the callback or the fallback timer, dismisses the loading view.
     */
    private void loadUsbDiskQueue() {
        showLoadingView();
        // Fallback dismissal after 5 * 1000 = 5000 ms, so the loading view cannot stay up if the
        // browse never answers.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
            }
        }, 5 * 1000);
        if (WAApplication.instance.getOrCreateCurrentProvider() == null) {
            return;
        }
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }
        provider.makeDlnaBrowseUSBDiskQueue(new DlnaServiceProvider.BrowseQueueCallback() {
            @Override
            public void onSuccess(SourceCurrentQueueItem source) {
                // removeCallbacksAndMessages(null) clears every pending runnable on this shared
                // handler, including the 5-second timeout, before the result is posted through
                // playQueue.
                handler.removeCallbacksAndMessages(null);
                dismissLoadingView();
                List<AlbumInfo> arrayList = source.tracksList;
                // A null tracks list leaves the displayed list as it was.
                if (arrayList != null)
                    playQueue("USBDiskQueue", arrayList);
            }

            @Override
            public void onFailure(Throwable error) {
                handler.removeCallbacksAndMessages(null);
                dismissLoadingView();
            }
        });
    }

    /**
     * 播放列表更新 *
     */

    private void refreshPlayQueue() {
        // Without a provider nothing is reloaded, including the stored favourites.
        if (WAApplication.instance.getOrCreateCurrentProvider() == null) {
            return;
        }
        // The queue name chooses the reload path: the AppSourceNames.b name goes to onCustomQueue,
        // "USBDiskQueue" browses the device, and any other name re-reads the stored tracks.
        if (queueName.equals(AppSourceNames.b)) {
            onCustomQueue();

        } else if (queueName.equals("USBDiskQueue")) {
            loadUsbDiskQueue();
        } else
            playMyFavourites();
    }

    /**
     * Loads the header banner from the first stored track's cover, sized to the menu width by the
     * width_150 dimension.
     */
    private void loadHeaderBanner() {
        ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(
                WAApplication.instance.menuWidth,
                (int) WAApplication.appResources.getDimension(R.dimen.width_150));

        // global_banner serves as both placeholder and error image, and the source image is kept
        // in the disk cache.
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false).setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.global_banner)
                .setErrorResId(R.drawable.global_banner)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setSize(size).build();
        // 取列表第一首的封面设置banner
        AlbumInfo albumInfo = albumAction.queryAlbums(this.queueName).get(0);

        // get(0) relies on the caller: refreshEmptyState calls this only when the stored list is
        // non-empty. A failed load falls back to the global_banner resource.
        GlideMgtUtil.loadBitmap(getContext(), albumInfo.albumArtURI, config, new BitmapLoadingListener() {
            @Override
            public void onError() {
                BannerImageHelper.loadResource(headerBgView, getActivity(), R.drawable.global_banner);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                BitmapImageHelper.setBitmap(headerBgView, bitmap, ImageView.ScaleType.FIT_XY);
            }
        });
    }

    /**
     * Switches between the empty layout and the list. When tracks exist, it also syncs the play
     * icon and the banner.
     */
    private void refreshEmptyState() {
        List<AlbumInfo> list = albumAction.queryAlbums(this.queueName);
        if (list.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        if (list.size() > 0) {
            DeviceItem selectedDevice = WAApplication.instance.currentDevice;
            // With no selected device this returns before making the list visible or loading the
            // banner, so only the empty layout has been hidden.
            if (selectedDevice == null) {
                return;
            }
            DeviceInfoExt deviceInfoExt = selectedDevice.devInfoExt;
            albumListView.setVisibility(View.VISIBLE);
            // The device's status is shown only if it is playing one of these tracks; otherwise
            // the icon is forced to the stopped look.
            if (isDevicePlayingQueue()) {
                String status = deviceInfoExt.getDlnaPlayStatus();
                updatePlayIcon(status);
            } else {
                updatePlayIcon("STOPPED");
            }
            loadHeaderBanner();
        } else {
            // favoriteHeadView is non-null once initView has run, so the list is hidden only after
            // the header exists.
            if (favoriteHeadView != null) {
                albumListView.setVisibility(View.GONE);
            }
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a DLNA status string to the header button image: STOPPED and PAUSED_PLAYBACK both show
     * the pause drawable, PLAYING shows the play drawable, and any other status leaves the image
     * unchanged. It does nothing before the header is inflated.
     */
    private void updatePlayIcon(String status) {
        if (favoriteHeadView != null) {
            if (status.equals("STOPPED")) {
                playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
            } else if (status.equals("PLAYING")) {
                playButton.setImageResource(R.drawable.select_icon_mymusic_play);

            } else if (status.equals("PAUSED_PLAYBACK")) {
                playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
            }
        }
    }

    /**
     * Tints the empty-state image with the secondary text colour and makes the empty layout
     * transparent. When centerPlayButton is on, it also re-anchors the play button to the centre
     * of its parent.
     */
    private void updateTheme() {
        if (headerBackground != null) {
            Drawable cover = SkinUtils.tintDrawable(WAApplication.instance, headerBackground, ThemeColors.secondaryTextColor);
            if (cover != null) {
                emptyImageView.setImageDrawable(cover);
            }
        }
        cview.findViewById(R.id.emtpy_layout).setBackgroundColor(resources.getColor(R.color.transparent));
        if (FeatureFlags.centerPlayButton && null != playButton) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // addRule with 0 as the subject cancels the rule, so the bottom and left-of anchors
            // from the layout no longer fight the centring.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.LEFT_OF, 0);
            playButton.setLayoutParams(params);
        }
    }

    /**
     * If the device already plays one of these tracks, this cycles STOPPED to play, PLAYING to
     * pause and PAUSED_PLAYBACK to play. Otherwise it starts the whole stored queue from the first
     * track and shows the waiting indicator.
     */
    private void togglePlayback() {
        DeviceItem selectedDevice = WAApplication.instance.currentDevice;
        if (selectedDevice == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = selectedDevice.devInfoExt;

        if (isDevicePlayingQueue()) {
            String status = deviceInfoExt.getDlnaPlayStatus();
            if (status.equals("STOPPED")) {

                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaPlay();
                // The new status is assumed at once rather than waiting for the device to report
                // it, so the icon changes immediately.
                status = "PLAYING";
            } else if (status.equals("PLAYING")) {

                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaPause();
                status = "PAUSED_PLAYBACK";
            } else if (status.equals("PAUSED_PLAYBACK")) {

                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaPlay();
                status = "PLAYING";
            }

            // A status other than the three handled ones is written back unchanged. The local copy
            // is what later getDlnaPlayStatus calls on this device object return until the device
            // reports otherwise.
            deviceInfoExt.setDlnaPlayStatusByLocal(status);

            updatePlayIcon(status);
        } else {
            List<AlbumInfo> list = AlbumInfoUtils.toQueueList(albumAction.queryAlbums(this.queueName));
            org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase sourceItemBase = new SourceItemBase();
            sourceItemBase.Name = queueName;
            // An empty queue name falls back to "MyFavouriteQueue", while Source is always
            // "MyFavouriteQueue" whatever the name.
            if (TextUtils.isEmpty(sourceItemBase.Name))
                sourceItemBase.Name = "MyFavouriteQueue";
            sourceItemBase.Source = "MyFavouriteQueue";
            sourceItemBase.SearchUrl = "";
            sourceItemBase.isRadio = false;

            // Index 0 starts playback at the first track of the converted list.
            PlayQueueHelper.playAlbumsWindowed(sourceItemBase, list, 0);
            this.withWaiting3sShowing();
        }

    }

    /**
     * Requires at least one presetable track, as filtered by getAdapterAlbums; an empty result
     * shows a toast instead.
     */
    private void onPresetClicked() {
        List<AlbumInfo> albums = getAdapterAlbums();
        if (albums == null || albums.isEmpty()) {
            Toast.makeText(getActivity(), SkinUtils.getString("idea_home_toast_001"), Toast.LENGTH_LONG).show();
        } else {
            List<AlbumInfo> filteredAlbums = new ArrayList<>();
            boolean activitedCustom = false;
            for (AlbumInfo album : albums) {
                if (album.playUri.trim().length() > 0) {
                    if (album.getSourceType().equals(AppSourceNames.b)) {
                        if (FeatureFlags.allowLocalSourcePreset) {
                            filteredAlbums.add(album);
                        } else {
                            activitedCustom = true;
                            break;
                        }
                    } else {
                        filteredAlbums.add(album);
                    }
                }
            }
            if (activitedCustom) {
                Toast.makeText(getActivity(), SkinUtils.getString("idea_home_toast_001"), Toast.LENGTH_LONG).show();
            } else {
                /************** preset part begin *******************/

                PresetModeItem presetModeItem = new PresetModeItem();
                presetModeItem.activity = this.getActivity();
                presetModeItem.parent = this.cview;
                presetModeItem.search_id = 0;
                presetModeItem.searchUrl = "";
                presetModeItem.title = detailTitle;
                presetModeItem.search_page = 0;
                presetModeItem.page_count = 0;
                presetModeItem.strImgUrl = "";
                // Calls getAdapterAlbums again, so the preset receives a fresh filtered copy of
                // the list.
                presetModeItem.albumlist = this.getAdapterAlbums();
                presetModeItem.queueName = "WiimuCustomList" + "_" + detailTitle;
                presetModeItem.sourceType = "WiimuCustomList";
                presetModeItem.isRadio = false;
                super.doPresetAlbums(presetModeItem);
            /**************preset part end*******************/
            }
        }

    }

    /**
     * Returns the adapter's tracks that have a non-blank playUri. Tracks whose source type is
     * AppSourceNames.b are kept only when allowLocalSourcePreset is on. For example, for one
     * blank-URI track, one AppSourceNames.b track and one other track, this returns 1 track with
     * the flag off and 2 with it on.
     */
    private List<AlbumInfo> getAdapterAlbums() {
        AlbumInfoAdapter albumInfoAdapter = null;
        // addHeaderView makes the ListView wrap its adapter in a HeaderViewListAdapter, so the
        // AlbumInfoAdapter must be unwrapped first.
        if (albumListView.getAdapter() instanceof HeaderViewListAdapter) {
            albumInfoAdapter = (AlbumInfoAdapter) ((HeaderViewListAdapter) albumListView.getAdapter()).getWrappedAdapter();
        } else {
            albumInfoAdapter = (AlbumInfoAdapter) albumListView.getAdapter();
        }
        List<AlbumInfo> listAlbums = albumInfoAdapter.getAlbumList();

        List<AlbumInfo> newList = new ArrayList<>();
        for (int i = 0; i < listAlbums.size(); i++) {
            if (listAlbums.get(i).playUri.trim().length() > 0) {
                if (listAlbums.get(i).getSourceType().equals(AppSourceNames.b)) {
                    if (FeatureFlags.allowLocalSourcePreset) {
                        newList.add(listAlbums.get(i));
                    }
                } else {
                    newList.add(listAlbums.get(i));
                }
            }
        }
        return newList;
    }

    /**
     * Does nothing before initView has found the list. Otherwise it updates the empty state, then
     * installs a new adapter built from the stored tracks.
     */
    public void refreshAdapter() {
        if (albumListView == null) {
            return;
        }
        refreshEmptyState();

        albumAdapter = createAdapter();
        albumListView.setAdapter(albumAdapter);
    }

    /**
     * Replaces the adapter's list on the handler's thread, so it can be called from the DLNA
     * browse callback. A null list leaves the adapter untouched.
     */
    public void playQueue(final String name, final List<AlbumInfo> albums) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The tracks are copied into a new list. For the USB queue, each track object's
                // sourceType is overwritten with "USBDiskQueue" in place, which also changes the
                // caller's objects.
                if (albums != null) {
                    final List<AlbumInfo> list = new ArrayList<>();
                    AlbumInfo info = null;
                    for (int i = 0; i < albums.size(); i++) {
                        info = albums.get(i);
                        if (name.equals("USBDiskQueue"))
                            info.sourceType = name;
                        list.add(info);
                        System.out.println();
                    }

                    AlbumInfoAdapter adapter = null;
                    if (albumListView.getAdapter() instanceof HeaderViewListAdapter) {
                        adapter = (AlbumInfoAdapter) ((HeaderViewListAdapter) albumListView.getAdapter()).getWrappedAdapter();
                    } else
                        adapter = (AlbumInfoAdapter) albumListView.getAdapter();
                    adapter.setAlbumList(list);
                    // refreshItems is skipped only for the USB queue; every other queue gets it
                    // before the change notification.
                    if (!name.equals("USBDiskQueue")) {
                        adapter.refreshItems();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The title is shown in the header by initView and names presets, so it must be set before the
     * view is created to appear there.
     */
    public void setDetailTitle(String str) {
        detailTitle = str;
    }

    /**
     * Public form of the same match as isDevicePlayingQueue: the device's status is shown if it
     * plays one of these tracks, otherwise the stopped icon.
     */
    public void updatePlayStatus() {
        DeviceItem selectedDevice = WAApplication.instance.currentDevice;
        if (selectedDevice == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = selectedDevice.devInfoExt;

        boolean isEqual = false;
        // The stored tracks are queried again for every loop bound check and every comparison,
        // rather than once.
        for (int i = 0; i < albumAction.queryAlbums(this.queueName).size(); i++) {
            if (deviceInfoExt.albumInfo.playUri.equals((albumAction.queryAlbums(this.queueName).get(i).playUri))) {
                isEqual = true;
                break;
            }
        }

        if (isEqual) {
            String status = deviceInfoExt.getDlnaPlayStatus();

            updatePlayIcon(status);
        } else {
            updatePlayIcon("STOPPED");
        }
    }

    /**
     * Key for every albumAction.queryAlbums call here and for the reload path in refreshPlayQueue.
     * It is also saved in instance state.
     */
    public void setQueueName(String queue) {
        queueName = queue;

    }

    /**
     * Long clicks are turned off on the list. Back pops the parent fragment's back stack when this
     * fragment is nested, and otherwise pops the top fragment of the activity.
     */
    @Override
    public void bindSlots() {
        albumListView.setLongClickable(false);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        });

    }

    /**
     * Runs after initView, because presetButton is found there. The preset button stays INVISIBLE
     * (keeping its space) when the play button is centred, or GONE otherwise, and
     * allowLocalSourcePreset overrides both to VISIBLE.
     */
    @Override
    public void initUtils() {
        ViewUtils.applyStatusBar(cview, true);
        ViewUtils3.adjustLayout((ViewGroup) cview);
        if (FeatureFlags.centerPlayButton) {
            this.presetButton.setVisibility(View.INVISIBLE);
        } else {
            this.presetButton.setVisibility(View.GONE);
        }
        if (FeatureFlags.allowLocalSourcePreset) {
            this.presetButton.setVisibility(View.VISIBLE);
        }
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        headerView = cview.findViewById(R.id.vheader);
        albumListView = (ListView) cview.findViewById(R.id.vlist);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        emptyLayout = (RelativeLayout) cview.findViewById(R.id.emtpy_layout);
        emptyImageView = (ImageView) cview.findViewById(R.id.img_empty);
        emptyTextView = (TextView) cview.findViewById(R.id.emtpy_textview);
        emptyTipView = (TextView) cview.findViewById(R.id.emtpy_textview_tip2);
        // Skin drawable later tinted by updateTheme for the empty-state image.
        headerBackground = SkinUtils.getDrawable(WAApplication.instance, 0, "sourcemanage_myplaylists_001_an");

        emptyTextView.setText(SkinUtils.getString("mymusic_You_haven_t_added_any_songs_yet"));
        emptyTextView.setTextColor(ThemeColors.sectionColor);
        // 实现HTML文本
        String tips2 = HtmlUtils.getAddSongHint();
        // The hint is parsed as HTML with a resource image getter, and only when it is not blank.
        if (!StringUtils.isBlank(tips2)) {
            emptyTipView.setText(Html.fromHtml(
                    tips2,
                    HtmlUtils.createResourceImageGetter(getActivity()),
                    null
            ));
        }
        titleView.setText(detailTitle);
        initPageView(cview);
        // onCreateView reuses cview, so a header left from an earlier call is removed before a new
        // one is inflated, avoiding duplicate headers.
        if (favoriteHeadView != null) {
            albumListView.removeHeaderView(favoriteHeadView);
        }
        favoriteHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.item_favorite_head_layout,
                null);
        // The header is as wide as the menu and two fifths as tall. For example, a menuWidth of
        // 1080 gives 1080 * 2 / 5 = 432 px.
        favoriteHeadView.setLayoutParams(new AbsListView.LayoutParams(WAApplication.instance.menuWidth,
                WAApplication.instance.menuWidth * 2 / 5));

        headerBgView = (ImageView) favoriteHeadView.findViewById(R.id.vhead_favorite_bg);
        playButton = (ImageView) favoriteHeadView.findViewById(R.id.vplay);
        presetButton = (ImageView) favoriteHeadView.findViewById(R.id.vpreset);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        presetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPresetClicked();
            }
        });

        // The header is added before refreshAdapter sets the adapter, which is why later code has
        // to unwrap a HeaderViewListAdapter.
        albumListView.addHeaderView(favoriteHeadView);
        refreshAdapter();
    }

    /**
     * Restores the queue name and title under the same keys onSaveInstanceState writes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            queueName = savedInstanceState.getString("QueueName");
            detailTitle = savedInstanceState.getString("detailTitle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across calls. When reused, it is detached from its old parent,
        // because a View can have only one parent.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_music_folder_playing_details, null);
        } else {
            if (cview.getParent() != null) {
                ViewGroup parent = (ViewGroup) cview.getParent();
                parent.removeView(cview);
            }
        }

        // Order matters: bindSlots and initUtils use views that initView looks up.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reloads the queue on every resume, so the list reflects the device or the store after
        // returning to this page.
        super.onResume();
        refreshPlayQueue();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("QueueName", queueName);
        outState.putString("detailTitle", detailTitle);
    }


    /**
     * After the base deletion, the selected index is removed from the dialog's track list, the
     * local-music bars are notified, and the empty state and adapter are refreshed.
     */
    @Override
    public void optionDel() {
        super.optionDel();
        AlbumInfoAdapter adapter = null;
        if (albumListView.getAdapter() instanceof HeaderViewListAdapter) {
            adapter = (AlbumInfoAdapter) ((HeaderViewListAdapter) albumListView.getAdapter()).getWrappedAdapter();
        } else
            adapter = (AlbumInfoAdapter) albumListView.getAdapter();
        // remove(int) drops the entry at selectedIndex by position.
        dlgSongOptions.albumInfoList.remove(dlgSongOptions.selectedIndex);
        MenuSlideManager.getInstance().notifyLocalMusicBars();
        refreshEmptyState();
        adapter.notifyDataSetChanged();

    }

    /**
     * A fragment-hide message reloads the stored tracks into the current adapter on the handler; a
     * skin change calls updateThemeWisound.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject menuObject = (MessageMenuObject) data;
            if (menuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // albumAdapter is null until refreshAdapter has run, and then the reload
                        // is skipped.
                        if (albumAdapter != null) {
                            List<AlbumInfo> list = albumAction.queryAlbums(queueName);
                            albumAdapter.setAlbumList(list);
                            albumAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        } else if (data instanceof SkinChangeEvent) {
            updateThemeWisound();
        }

    }

    private void onCustomQueue() {

    }

    /**
     * Builds an adapter with the TYPE_THIRD layout over the stored tracks, with listeners for the
     * options dialog and for tapping a track.
     */
    public AlbumInfoAdapter createAdapter() {
        AlbumInfoAdapter adapter = new AlbumInfoAdapter(
                getActivity());
        adapter.setDisplayType(AlbumInfoAdapter.ViewDisplayType.TYPE_THIRD);
        adapter.setAlbumList(albumAction.queryAlbums(queueName));
        adapter.setItemOptionsListener(new AlbumInfoAdapter.ItemOptionsListener() {

            @Override
            public void onItemOptions(int position, List<AlbumInfo> albums) {
                setAlbumInfos(albums, position);
                setDelOption(true);
                setFavoriteOption();
                setSingerOption(true);

                if (albums.get(position).album == null || albums.get(position).album.trim().length() == 0) {
                    setAlbumOption(false);
                } else {
                    setAlbumOption(true);
                }

                showDlg(albumListView);
            }

        });
        adapter.setItemPlayListener(new AlbumInfoAdapter.ItemPlayListener() {
            @Override
            public void onItemPlay(int position, List<AlbumInfo> albums) {
                List<AlbumInfo> list = null;

                AlbumInfoAdapter adapter = null;
                if (albumListView.getAdapter() instanceof HeaderViewListAdapter) {
                    adapter = (AlbumInfoAdapter) ((HeaderViewListAdapter) albumListView.getAdapter()).getWrappedAdapter();
                } else {
                    adapter = (AlbumInfoAdapter) albumListView.getAdapter();
                }

                // Plays the adapter's current list rather than re-querying the store, so tracks
                // shown from the USB browse play as displayed.
                list = AlbumInfoUtils.toQueueList(adapter.getAlbumList());
                org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase sourceItemBase = new SourceItemBase();
                sourceItemBase.Name = queueName;
                if (TextUtils.isEmpty(sourceItemBase.Name))
                    sourceItemBase.Name = "MyFavouriteQueue";

                sourceItemBase.Source = "MyFavouriteQueue";
                sourceItemBase.SearchUrl = "";
                sourceItemBase.isRadio = false;

                // Playback starts at the tapped position. For example, tapping the third track
                // starts at index 2 of the converted list.
                PlayQueueHelper.playAlbumsWindowed(sourceItemBase, list, position);
                withWaiting3sShowing();
            }
        });
        return adapter;
    }

    @Override
    public void updateThemeWisound() {

    }
}
