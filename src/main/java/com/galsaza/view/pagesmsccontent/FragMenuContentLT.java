/*
 * Builds and drives the side menu that lists the current device's music sources and inputs, and
 * turns a tap into a page, an external app, an account check or an input switch. Menu data arrives
 * as Observer messages from MenuSlideManager, and optionally from AlbumInfoManager and
 * PlayMoreManager. update() reposts those messages to the main-looper handler, and
 * handleMenuMessage fills the adapter chain that initView builds: AdapterCallbacks inside
 * PresetBrowseAdapter inside BannerHeaderAdapter inside WrapperAdapter. A tap goes through
 * handleMenuClick, which can open a fragment directly, or run an asynchronous account lookup whose
 * callback posts openSourcePage with a login flag. Anything that opens no page falls through to
 * selectPlmSource, which sends a mode switch to the device. Almost every path reads
 * WAApplication.instance.currentDevice when it runs, and opening pages shares one reset sequence
 * over selectedIndex, restoreMenuRunnable, the fragment back stacks and setContentVisible.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ToastUtils;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.RootFragment;
import com.zentalia.linkplayradioui.page.FragZentaliaRadioIndex;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;
import com.zentalia.lpmsamazonmusicui.page.FragAMLogin;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioIndex;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioLogin;
import com.zentalia.lpmsdeezerui.page.FragDeezerIndex;
import com.zentalia.lpmsdeezerui.page.FragDeezerLogin;
import com.zentalia.lpmspandoraui.page.FragmentPandoraIndex;
import com.zentalia.lpmspandoraui.page.FragmentPandoraLogin;
import com.zentalia.lpmsradioparadiseui.page.FragRadioParadiseIndex;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudIndex;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudLogin;
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineIndex;
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineLogin;
import com.zentalia.lpmsspotifyui.page.FragSpotifyHome;
import com.zentalia.lpmsspotifyui.page.SpotifyLoginActivity;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.deezer.DeezerLoginManager;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.u.DoubanCredentialStore;
import com.galsaza.action.u.DoubanPlaylistLoader;
import com.galsaza.action.iheartradio2.IHeartRadioApi;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.calmradio.CalmRadioManager;
import com.galsaza.action.deezer.account.DeezerAccountManager;
import com.galsaza.action.pandora2.PandoraHelper;
import com.galsaza.action.pandora3.PandoraManager;
import com.galsaza.action.account.primemusic.PrimeMusicHelper;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.soundcloud.SoundCloudAction;
import com.galsaza.action.soundmachine.SoundMachineManager;
import com.galsaza.action.spotify.SpotifyManager;
import com.galsaza.action.tidal.TidalLoginHelper;
import com.galsaza.action.tunein.TuneInManager;
import com.galsaza.action.rhapsody.RhapsodyAccountManager;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.action.rhapsody.ServiceUrls;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.AdapterCallbacks;
import com.galsaza.adapter.PresetAdapter2;
import com.galsaza.adapter.PresetBrowseAdapter;
import com.galsaza.adapter.rhapsody.RhapsodyAdapterHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.local_music.LocalMusicUtils;
import com.galsaza.model.menubar.MenuBarCapability;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.accesspin.ErrorMessages;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.playviewmore.MessageMoreObject;
import com.galsaza.model.playviewmore.PlayMoreManager;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.activity.banner.BannerHeaderAdapter;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesdevcenter.AddMoreServicesActivity;
import com.galsaza.view.pagesdevcenter.DeviceContentActivity;
import com.galsaza.view.pagesdevcenter.DeviceMuzo2PresetContentActivity;
import com.galsaza.view.pagesdevcenter.local.LocalSettingActivity;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosSkillWebView;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerMainContent;
import com.galsaza.view.pagesmsccontent.dueros.DuerosAccount;
import com.galsaza.view.pagesmsccontent.favorites.FragTabFavorite;
import com.galsaza.view.pagesmsccontent.help.HelpMainActivity;
import com.galsaza.view.pagesmsccontent.menu_favorite.FragRecentlyPlayed;
import com.galsaza.view.pagesmsccontent.menu_favorite.lpmusic.page.FragFavoriteMix;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicHistory;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.USBClient;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.CurrentDeviceUtils;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.NasHomeFragment;
import com.galsaza.view.pagesmsccontent.mymusic.mymusic.ui.MyMusicHomeFragment;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNewNormalLocalPhoneMusicMainSearch;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMainSearch;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragPrivateMainContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraIndex;
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraLogin;
import com.galsaza.view.pagesmsccontent.qingtingfm.FragQingTingFMMain;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLogin;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLoginWeb;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzMainContent;
import com.galsaza.view.pagesmsccontent.qqfm.view.FragQQFMMain;
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanAppChls;
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanLogin;
import com.galsaza.view.pagesmsccontent.radionet.FragMain;
import com.galsaza.view.pagesmsccontent.radiotune.FragTabRadioTuneMain;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyBase;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyLogin;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMainContent;
import com.galsaza.view.pagesmsccontent.soundtrack.page.FragSoundtrackIndex;
import com.galsaza.view.pagesmsccontent.thingstotry.FragThingsToTry;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalInit;
import com.galsaza.view.pagesmsccontent.vtuner.FragTabVTunerMain;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewMain;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.tvs.DeviceLinkManager;
import com.styleables.link.XimalayaAccountHelper;
import com.lib.app.AppContext;
import com.common.provider.callback.ProviderCallback;
import com.lib.spotify.session.SpotifySession;
import com.device.tcp.client.DeviceCommandSender;
import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/**
 * 左侧菜单面板。
 *
 * <p>列出当前设备支持的音乐服务与输入源，点击后打开对应来源页面或切换设备输入源。
 */
public class FragMenuContentLT extends RUDY_BaseFragment implements Observer {
    /**
     * Optional header view; initView makes it visible only when the layout contains it and
     * FeatureFlags.showTopTitle is on, and nothing hides it again.
     */
    private View topTitleView;
    public static boolean sMenuVisible = true;
    /**
     * Innermost adapter holding the MenuSlideItem list and the highlighted row; initView replaces
     * it with a new, empty instance on every onCreateView, so its items must be refilled by
     * setupMenuAdapter or refreshMenuList.
     */
    AdapterCallbacks menuAdapter;
    /**
     * Inflated once and kept for the fragment's life, so onCreateView can hand back the same view
     * tree after the view is destroyed and recreated.
     */
    View rootView;
    RelativeLayout contentLayout;

    LPRecyclerView menuList;
    /**
     * Outermost adapter set on menuList; every change to menuAdapter's items or selection is
     * followed by notifyDataSetChanged on this wrapper, because it is what the RecyclerView
     * observes.
     */
    WrapperAdapter recyclerAdapter;
    LinearLayout headerBox;
    TextView internetStatusText;
    TextView browseText;
    TextView searchText;
    TextView recentlyPlayedText;
    TextView likedSongsText;
    TextView playlistsText;
    TextView stationsText;
    TextView albumsText;
    TextView artistsText;
    Button settingsButton;
    ImageView lightAlarmIcon;
    TextView titleText;
    /**
     * Looked up only with the muzo2 layout and otherwise left null; setContentVisible swaps its
     * visibility with menuList's, and refreshMenuList reads it without a null check.
     */
    private FrameLayout sourceFrame = null;
    /**
     * Last item list passed to setupMenuAdapter; onActivityCreated and refreshMenuList rebuild the
     * adapter from it, and an empty or null list makes them ask MenuSlideManager for a fresh one
     * instead.
     */
    List<MenuSlideItem> menuItems;
    /**
     * Created lazily on the first openDoubanSource call and reused for later browses.
     */
    private DoubanPlaylistLoader deviceSourceLoader = null;
    /**
     * Every UI change that follows a callback or an Observer message is posted through this
     * main-looper handler, so view and fragment work stays on the main thread.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Built in onCreate and posted with zero delay after each page opens; it acts only while the
     * host is a MusicContentPagersActivity, and then selects the default tab and hides the centre
     * menu.
     */
    Runnable restoreMenuRunnable = null;
    /**
     * Becomes true on the first handleMenuClick and stays true; until then,
     * setContentVisible(false) leaves the status bar colour alone.
     */
    private boolean hasClickedItem = false;

    /**
     * Index of the highlighted menu row, with -1 meaning none; setupMenuAdapter and
     * refreshMenuList reapply it only when it is not -1.
     */
    int selectedIndex = -1;
    PresetBrowseAdapter sourceAdapter;
    BannerHeaderAdapter pageManager;
    /**
     * Saved in onAttach so getFragmentActivity can return the host even where getActivity is not
     * used.
     */
    Activity attachedActivity;
    /**
     * Set to true when handleMenuClick is entered from an adapter tap, and to false when it is
     * entered from a TYPE_SOURCE_LOGIN message.
     */
    private boolean fromMenuClick = false;
    Resources resources = null;

    /**
     * Registered in onCreate and unregistered in onDestroy, so USB device events reach this menu
     * only between those two calls and are delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeEvent(USBClient.DeviceEvent e) {
        // 延迟 400ms 后滚动到列表末尾并打开 USB 入口
        CommonUtils.runDelayed(() -> scrollToUsbPortal(e), 400L);
    }

    /**
     * Scrolls to the last adapter position, which includes the wrapper's own rows; with an empty
     * adapter the target is -1. The portal page for the event's device is then opened from this
     * fragment.
     */
    private void scrollToUsbPortal(USBClient.DeviceEvent e) {
        menuList.scrollToPosition(recyclerAdapter.getItemCount() - 1);
        NasHomeFragment.goPortal(this, e.getDeviceItem());
    }

    /**
     * Registers this fragment with the managers and with EventBus; onDestroy removes it under the
     * same feature flags, so those flags must keep the same values for the fragment's whole life.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dispatcher is handed the parent only when the parent is a RootFragment; under any
        // other parent nothing is set.
        if (getParentFragment() instanceof RootFragment) {
            MusicSourceDispatcher.getInstance().setRootFragment((RootFragment) getParentFragment());
        }

        MenuSlideManager.getInstance().addObserver(this);
        if (FeatureFlags.observeAlbumInfo) {
            AlbumInfoManager.getInstance().addObserver(this);
        }
        if (FeatureFlags.observePlayViewMore) {
            PlayMoreManager.getInstance().addObserver(this);
        }

        EventBus.getDefault().register(this);

        // Built once here rather than per click so that every page-opening path posts the same
        // instance; posting it more than once before it runs queues it more than once.
        restoreMenuRunnable = new Runnable() {
            @Override
            public void run() {
                if (getFragmentActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getFragmentActivity()).selectDefaultTab(true);
                    ((MusicContentPagersActivity) getFragmentActivity()).showCenterMenu(false);
                }
            }
        };
    }

    /**
     * Lazily recreates the main-looper handler if the field was cleared, so callbacks that outlive
     * a reset still have a handler to post to.
     */
    public Handler getUiHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    /**
     * Reuses rootView across view recreations. A View can have only one parent, so a kept view
     * still attached to an old container is first removed, or the container's addView would throw
     * IllegalStateException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = rootView;
        if (view == null) {
            if (FeatureFlags.useMuzo2Layout) {
                rootView = inflater.inflate(R.layout.frag_menu_content_left_muzo2, null);
            } else {
                rootView = inflater.inflate(R.layout.frag_menu_content_left, null);
            }
        } else if (view.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // These three steps run on every onCreateView, including when rootView is reused, so the
        // adapters, view lookups, listeners and theme are all rebuilt each time.
        initView();
        bindSlots();
        initUtils();

        // With the muzo2 layout the list is refilled here from menuItems; without it,
        // onActivityCreated does the same job.
        if (FeatureFlags.useMuzo2Layout) {
            refreshMenuList();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle extras) {
        super.onViewCreated(view, extras);
    }

    /**
     * Looks up the views and wires the adapter chain: menuAdapter supplies rows to sourceAdapter,
     * which is wrapped by pageManager and then by recyclerAdapter, the adapter actually set on the
     * RecyclerView.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        headerBox = (LinearLayout) rootView.findViewById(R.id.vmenu_headerbox);
        menuList = (LPRecyclerView) rootView.findViewById(R.id.vlist);
        menuAdapter = new AdapterCallbacks();
        sourceAdapter = new PresetBrowseAdapter(getFragmentActivity(), menuAdapter);
        // A new banner adapter is created for every view; onDestroyView unregisters the previous
        // one from EventBus.
        pageManager = BannerHeaderAdapter.create(getContext(), sourceAdapter);
        recyclerAdapter = new WrapperAdapter(pageManager);
        menuList.setLayoutManager(new LinearLayoutManager(AppContext.context));
        menuList.setAdapter(recyclerAdapter);
        // Pull-to-refresh and load-more are turned off because the menu list is replaced as a
        // whole through Observer messages.
        menuList.setPullRefreshEnabled(false);
        menuList.setLoadMoreEnabled(false);
        settingsButton = (Button) rootView.findViewById(R.id.vset_local);
        internetStatusText = (TextView) rootView.findViewById(R.id.vmenu_internet);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.vcontent);
        if (FeatureFlags.useMuzo2Layout) {
            // Muzo2-only views; in the other layout sourceFrame and titleText stay null, and every
            // later use of them is guarded either by a null check or by the muzo2 flag.
            sourceFrame = (FrameLayout) rootView.findViewById(R.id.vsource_frame);
            titleText = (TextView) rootView.findViewById(R.id.vtitle);
            if (titleText != null) {
                titleText.setText(SkinUtils.getString("NewDeviceList_Browse"));
                titleText.setTextColor(ThemeColors.panelBackgroundColor);
            }
        }
        settingsButton.setText(SkinUtils.getString("content_Settings"));
        internetStatusText.setText(SkinUtils.getString("content_The_device_isn_t_connected_to_the_internet"));
        topTitleView = rootView.findViewById(R.id.top_title);
        if (topTitleView != null && FeatureFlags.showTopTitle) {
            topTitleView.setVisibility(View.VISIBLE);
        }
        // With a current device the offline header is hidden at once; TYPE_INTERNET_CHANGED
        // messages hide it later as well, and nothing in this class shows it again.
        if (WAApplication.instance.currentDevice != null) {
            headerBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindSlots() {
        // The light alarm listener is attached only when lightAlarmIcon holds a view by the time
        // bindSlots runs.
        settingsButton.setOnClickListener(v -> onSettingsClick(v));
        if (lightAlarmIcon != null) {
            lightAlarmIcon.setOnClickListener(v -> onLightAlarmClick(v));
        }
    }

    /**
     * 点击菜单项。
     *
     * <p>根据 MenuSlideItem.type 分流到不同来源的处理方法；
     * 既未打开页面也未提前返回的类型交给 {@link #selectPlmSource} 切换输入源。
     */
    private void handleMenuClick(int index, final MenuSlideItem menuItem) {
        // Runs before the null check, so even a null item hides the centre menu, marks a click
        // and, on muzo2, turns off menu refreshing.
        FragMenuContentCT.setMenuVisible(false);
        hasClickedItem = true;
        if (FeatureFlags.useMuzo2Layout) {
            // While this flag is false, handleMenuMessage drops TYPE_SUPPORT_MENU messages on the
            // muzo2 layout, so the list is not rebuilt under a page that has just opened.
            RUDY_BaseFragment.bRefreshMenu = false;
        }
        if ((menuItem == null)) {
            return;
        }
        // Two kinds of result page: tabPage goes into the activity's R.id.vfrag container, while
        // frag is added on top of the parent fragment. Which one is set decides the branch taken
        // after the key comparison.
        FragTabBackBase tabPage = null;
        Fragment frag = null;
        // Keys are matched with case-sensitive equals, so each spelling must be exactly as
        // written, and a null type would throw here.
        String itemKey = menuItem.type;
        AppLogger.appLog.debug("FragMenuContentLT onclick:" + itemKey);

        // Branches ending in return have already opened their own page or started their own
        // asynchronous flow, so they skip the shared opening sequence and the selectPlmSource
        // fallback.
        if (itemKey.equals("Amazon")) {
            // Alexa 来源
            AutoTrackReporter.getInstance().reportBrowseSource("Alexa");
            startAlexaAuthorization(menuItem, index);
            return;
        } else if (itemKey.equals("tencent tvs")) {
            openTencentTvs(index);
            return;
        } else if (itemKey.equals("baiduvoice")) {
            openAlexaSource(index);
            return;
        } else if (itemKey.equals("duerosskillsstore")) {
            openDuerosSkills(index);
            return;
        } else if (itemKey.equals("things_to_try")) {
            openThingsToTry(index);
            return;
        } else if (itemKey.equals("favorite")) {
            // 收藏夹
            frag = new FragTabFavorite();
        } else if (itemKey.equals("music")) {
            // 向设备查询 USB/TF 卡状态
            DeviceItem currentDevice = WAApplication.instance.currentDevice;
            // Without a current device this key does nothing at all, since there is no device to
            // query and no page to show.
            if (currentDevice == null) {
                return;
            }
            // The command string is sent only when a service and a TCP client exist for the
            // device's uuid; the page below opens whether or not the command was sent.
            DlnaServiceProvider service = DeviceServiceManager.getInstance().getService(currentDevice.uuid);
            if (service != null) {
                DeviceCommandSender tcpClient = service.getTcpClient();
                if (tcpClient != null) {
                    tcpClient.send("MCU+USB+GET&MCU+MMC+GET&");
                }
            }
            frag = MyMusicHomeFragment.getFragment();

        } else if (itemKey.equals("recentPlay")) {
            // 播放历史
            final FragTabMusicHistory fraTab = new FragTabMusicHistory();
            frag = fraTab;
            fraTab.setTitle(SkinUtils.getString("mymusic_Recently_Played"));
            fraTab.setShowAll(true);
        } else if (itemKey.equals("HymShop")) {
            // 打开 HymShop 网页
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(SkinUtils.getString("hym_shop_url")));
            startActivity(intent);
        } else if (itemKey.equals("HymMusic")) {
            // 打开 HymMusic 网页
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(SkinUtils.getString("hym_music_url")));
            startActivity(intent);
        } else if (itemKey.equals("search")) {
            // Both search pages end up in tabPage and are placed into R.id.vfrag. Only the setter
            // on each differs: one marks the page as opened from the content pager, the other as
            // shown inside an activity.
            if (FeatureFlags.useNewLocalMusicSearch) {
                FragNewNormalLocalPhoneMusicMainSearch frag2 = new FragNewNormalLocalPhoneMusicMainSearch();
                frag2.setFromContentPager(true);
                tabPage = frag2;
            } else {
                FragNormalLocalPhoneMusicMainSearch frag2 = new FragNormalLocalPhoneMusicMainSearch();
                frag2.setInActivity(true);
                tabPage = frag2;
            }
        } else if (itemKey.equals("douban")) {
            // Every isServiceSupported check passes when there is no current device, so the
            // out-of-date toast can only appear while a device is selected.
            if (!isServiceSupported(11)) {
                showOutOfDateToast();
                return;
            }
            // The selection is marked before the asynchronous browse starts, so the row stays
            // highlighted even if the browse ends on the login page.
            setSelectedMenuIndex(index);
            openDoubanSource();
        } else if (itemKey.equals("pandora")) {
            AutoTrackReporter.getInstance().reportBrowseSource("Pandora");
            if (!isServiceSupported(21)) {
                showOutOfDateToast();
                return;
            }
            checkPandora(index, menuItem);
        } else if (itemKey.equals("pandora2")) {
            AutoTrackReporter.getInstance().reportBrowseSource("Pandora2");
            checkPandora2(index, menuItem);
        } else if (itemKey.equals("TuneIn")) {
            AutoTrackReporter.getInstance().reportBrowseSource("TuneIn");
            if (!isServiceSupported(16)) {
                showOutOfDateToast();
                return;
            }
            tabPage = new FragTabRadioTuneMain();

        } else if (itemKey.equals("newTuneIn")) {
            AutoTrackReporter.getInstance().reportBrowseSource("TuneIn");
            // Leads to checkLocationAndTuneIn once location permission is held, or straight after
            // the permission dialog closes.
            requestLocationPermission(index);
        } else if (itemKey.equals("Internet Radio")) {
            AutoTrackReporter.getInstance().reportBrowseSource("BBCRadio");
            postInternetRadio(index);
        } else if (itemKey.equals("Ximalaya")) {
            if (!FeatureFlags.useXimalayaAccountLogin) {
                if (!isServiceSupported(15)) {
                    showOutOfDateToast();
                    return;
                }
                tabPage = new FragTabXmlyNewMain();
            } else {
                // Any exception from openXimalaya is printed and dropped, so control still reaches
                // the fallback with tabPage and frag both null.
                try {
                    openXimalaya(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (itemKey.equals("spotify")) {
            AutoTrackReporter.getInstance().reportBrowseSource("Spotify");
            if (!isServiceSupported(22)) {
                showOutOfDateToast();
                return;
            }
            openSpotifyInstructions(index);
            return;
        } else if (itemKey.equals("RoonReady")) {
            AutoTrackReporter.getInstance().reportBrowseSource("Roon");
            launchRoon(index);
            return;
        } else if (itemKey.equals("Soundtrack")) {
            AutoTrackReporter.getInstance().reportBrowseSource("Soundtrack");
            openSoundtrack(index);
            return;
        } else if (itemKey.equals("Zentalia Spotify")) {
            openZentaliaSpotify(index);
        } else if (itemKey.equals("SoundMachine")) {
            AutoTrackReporter.getInstance().reportBrowseSource("SoundMachine");
            checkSoundMachine(index, menuItem);
        } else if (itemKey.equals("Calm Radio")) {
            AutoTrackReporter.getInstance().reportBrowseSource("CalmRadio");
            checkCalmRadioLogin(index, menuItem);
        } else if (itemKey.equals("Sound Cloud")) {
            AutoTrackReporter.getInstance().reportBrowseSource("SoundCloud");
            checkSoundCloud(index);
        } else if (itemKey.equals("RadioParadise")) {
            AutoTrackReporter.getInstance().reportBrowseSource("RadioParadise");
            postRadioParadise(index);
        } else if (itemKey.equals("light_ctrl")) {
            return;
        } else if (itemKey.equals("IHeartRadio")) {
            AutoTrackReporter.getInstance().reportBrowseSource("iHeartRadio");
            if (!isServiceSupported(17)) {
                showOutOfDateToast();
                return;
            }
            checkIHeartLogin(index, menuItem);
            return;
        } else if (itemKey.equals("Qingtingfm")) {
            if (!isServiceSupported(14)) {
                showOutOfDateToast();
                return;
            }
            tabPage = new FragQingTingFMMain();
        } else if (itemKey.equals("tfcard") || itemKey.equals("downloaded")) {
            // 无独立页面
        } else if (itemKey.equals("QQPlayer")) {//打开 QQ 音乐
            if (!isServiceSupported(3)) {
                showOutOfDateToast();
                return;
            }
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, which is the case the toast covers.
            PackageManager pm = WAApplication.instance.getApplicationContext().getPackageManager();
            Intent intent = new Intent();
            intent = pm.getLaunchIntentForPackage("com.tencent.qqmusic");
            if (intent == null) {
                WAApplication.instance.showToast(this.getActivity(), true, SkinUtils.getString("content_Find_no_QQMusic__would_like_to_download_"));
                return;
            } else
                startActivity(intent);
        } else if ("NetEase".equals(itemKey))  //打开 NetEase，未安装则跳转应用商店
        {
            // The same installed-or-not test as above, except that a missing app leads to a store
            // page instead of a toast.
            Intent intent2 = new Intent();
            intent2 = WAApplication.instance.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.netease.cloudmusic");
            if (intent2 == null) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.netease.cloudmusic")));
            } else
                startActivity(intent2);
        } else if (itemKey.equals("TiDal")) {
            AutoTrackReporter.getInstance().reportBrowseSource("Tidal");
            if (!isServiceSupported(18)) {
                showOutOfDateToast();
                LogUtils.debug("LPMSTidalUI", "device not support tidal...");
                return;
            }

            // Two flows: a device that TidalLoginHelper does not treat as the newer kind gets the
            // init page through the shared opening sequence, and a newer one goes through an
            // asynchronous user-info check in openTidal.
            if (!TidalLoginHelper.isTidal2Device(WAApplication.instance.currentDevice, true)) {
                tabPage = new FragTidalInit();
                // The static flag is set on the class rather than on this instance, so it affects
                // every FragTidalInit created afterwards.
                FragTidalInit.fromMenu = true;
            } else {
                LogUtils.debug("LPMSTidalUI", "click new TIDAL...");
                openTidal(index, menuItem);
            }

        } else if (itemKey.equals("radiode")) {
            tabPage = new FragMain();
        } else if (itemKey.equals("add_musice_service")) {
            // 跳转添加服务页面
            getActivity().startActivity(new Intent(getActivity(), AddMoreServicesActivity.class));
            return;
        } else if (itemKey.equals("about_us")) {
            getActivity().startActivity(new Intent(getActivity(), LocalSettingActivity.class));
            return;
        } else if (itemKey.equals("vTuner")) {
            AutoTrackReporter.getInstance().reportBrowseSource("vTuner");
            frag = new FragTabVTunerMain();
        } else if (itemKey.equals("Rhapsody")) {
            AutoTrackReporter.getInstance().reportBrowseSource("Napster");
            if (!isServiceSupported(23)) {
                showOutOfDateToast();
                return;
            }

            // The two menu keys that call checkRhapsodyUser differ only in these static settings
            // and in the service id string, so each branch must set all three statics before the
            // call.
            ServiceUrls.extraQuery = "";
            RhapsodyAdapterHelper.setCatalogEnabled(true);
            RhapsodyAdapterHelper.setNapsterMode(true);
            checkRhapsodyUser(index, "Rhapsody", menuItem);
            return;
        } else if (itemKey.equals("QQFM")) {
            if (!isServiceSupported(24)) {
                showOutOfDateToast();
                return;
            }
            setSelectedMenuIndex(index);
            openQqFm();
        } else if (itemKey.equals("Aldi Life Muisk")) {
            isServiceSupported(31);
            ServiceUrls.extraQuery = "&catalog=DE_ALDI_BOLT";
            RhapsodyAdapterHelper.setCatalogEnabled(false);
            RhapsodyAdapterHelper.setNapsterMode(false);
            checkRhapsodyUser(index, "AldiLife", menuItem);
            return;
        } else if (itemKey.equals("deezer")) {
            AutoTrackReporter.getInstance().reportBrowseSource("Deezer");
            if (!isServiceSupported(28)) {
                showOutOfDateToast();
                return;
            }
            checkDeezerUserInfo(index, menuItem);
            return;
        } else if (itemKey.equals("deezer2")) {
            AutoTrackReporter.getInstance().reportBrowseSource("Deezer");
            checkDeezer2Login(index, menuItem);
            return;
        } else if (itemKey.equals("Qobuz")) {
            AutoTrackReporter.getInstance().reportBrowseSource("Qobuz");
            if (!isServiceSupported(27)) {
                showOutOfDateToast();
                return;
            }

            checkQobuz(index, menuItem);
            return;
        } else if (itemKey.equals("help")) {
            startActivity(new Intent(getFragmentActivity(), HelpMainActivity.class));
        } else if (itemKey.equals("Settings")) {
            startActivity(new Intent(getActivity(), LocalSettingActivity.class));
            return;
        } else if (itemKey.equals("IOTAccount")) {
            Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
            intent.putExtra("IOT_FROM_LOCAL_SETTING", true);
            intent.putExtra("IOT_CURRENT_DEVICE", WAApplication.instance.currentDevice);
            if (FeatureFlags.openIotSettingDirectly) {
                intent.putExtra("FRAGMENT_TAG", "IOT SETTING");
            } else {
                // A blank saved account means null, empty or whitespace-only, which all lead to
                // the sign-in tag.
                if (StringUtils2.isBlank(IOTLocalPreference.Companion.getSavedAccount())) {
                    intent.putExtra("FRAGMENT_TAG", "SIGN IN");
                } else {
                    intent.putExtra("FRAGMENT_TAG", "SWITCH ACCOUNT");
                }
            }
            startActivity(intent);
        } else if (itemKey.equals("SourceControl")) {
            // 源区控制占位项，无特定跳转逻辑
        } else if (itemKey.equals("Prime")) {
            AutoTrackReporter.getInstance().reportBrowseSource("AmazonMusic");
            checkAmazonPrime(index, menuItem);
        } else if (itemKey.equals("preset")) {
            AutoTrackReporter.getInstance().reportBrowseSource("Preset");
            openPresetContent();
        } else if (itemKey.equals("recently")) {
            AutoTrackReporter.getInstance().reportBrowseSource("RecentlyPlayed");
            // openRecentOrFavorites is reached only from this branch, so it always takes its
            // recently-played path.
            openRecentOrFavorites("Recently played");
        } else if (itemKey.equals("homeshareMusic")) {
            AutoTrackReporter.getInstance().reportBrowseSource("UPnPServer");
            frag = ContainerIcons.getHomeShareFragment(true);
        } else if (itemKey.equals("usbMediaLibrary")) {
            AutoTrackReporter.getInstance().reportBrowseSource("USB");
            frag = NasHomeFragment.createFragment(CurrentDeviceUtils.getCurrentDevice());
        } else if (itemKey.equals("OpenStream")) {
            AutoTrackReporter.getInstance().reportBrowseSource("OpenStream");
            frag = new FragOpenNetWorkStream();
        }

        // With no page chosen, the key is treated as a device input mode. Example: an item of type
        // "plm_optical" matches no branch above, reaches this point and makes selectPlmSource
        // switch the device to optical. Without a current device nothing happens.
        if (tabPage == null && frag == null) {
            if (WAApplication.instance.currentDevice == null) {
                return;
            }
            AppLogger.appLog.error("MUZO-UI", "click mode: " + itemKey);
            selectPlmSource(itemKey);
        } else {
            setSelectedMenuIndex(index);
            getUiHandler().postDelayed(restoreMenuRunnable, 0L);
            FragmentUtils.clearState();
            FragmentUtils.popAll(getActivity());
            FragmentUtils.openMenu(getActivity());
            dismissContentPagers();
            if (frag != null) {
                FragmentHelper.addFragment(getParentFragment(), frag, true);
                setContentVisible(false);
            } else {
                // When the host has no R.id.vfrag container the tab page is not placed, yet
                // setContentVisible(true) still hides the menu list on the muzo2 layout.
                if (getFragmentActivity() != null && getFragmentActivity().findViewById(R.id.vfrag) != null) {
                    FragmentUtils.replaceFragmentAnimated(getFragmentActivity(), R.id.vfrag, tabPage, false, false);
                }
                setContentVisible(true);
            }
            if (!itemKey.equals("IHeartRadio") && !itemKey.equals("Rhapsody") && !itemKey.equals("Amazon")) {
                itemKey.equals("SourceControl");
            }
        }
    }

    /**
     * The access-pin check applies only when the flag is on and a device is selected. A device
     * that has not passed the check gets the error toast, while a null device goes straight on to
     * login.
     */
    private void startAlexaAuthorization(MenuSlideItem itemKey, int index) {
        // 需要 access pin 校验且设备未通过时，提示并返回
        DeviceItem item = WAApplication.instance.currentDevice;
        if (FeatureFlags.requireAccessPin) {
            if (item != null) {
                if (!item.checkAccessPin) {
                    ToastUtils.showShort(ErrorMessages.accessPinMessage);
                    return;
                }
            }

        }
        showLoadingView();
        AlexaAccountHelper.login(WAApplication.instance.currentDevice, new AlexaLoginCallback(this, index));
    }

    /**
     * Posting to the main-looper handler runs openSourcePage on the main thread, whatever thread
     * the account callback arrives on.
     */
    private void postSourcePage(int index, String source, boolean login) {
        getUiHandler().post(() -> openSourcePage(index, source, login));
    }

    /**
     * Shows a loading view, then lets the device's user-info refresh decide the page: success
     * opens the source's index page and failure opens its login page. onError only hides the
     * loading view, so no page opens.
     */
    private void checkCalmRadioLogin(int index, MenuSlideItem menuItem) {
        showLoadingView();
        CalmRadioManager.INSTANCE.refreshUserInfo(WAApplication.instance.currentDevice, false, new ProviderCallback() {
            @Override
            public void onSuccess(String rawJson) {
                dismissLoadingView();
                // getSourceName turns the item's numeric Key into the string that openSourcePage
                // compares against, so each source's name must match one of the branches there.
                postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), false);
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingView();
                postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), true);
            }

            @Override
            public void onError(Exception err) {
                dismissLoadingView();
            }
        });
    }

    private void postSpotifyHome(int index) {
        getUiHandler().post(() -> openSpotifyHome(index));
    }

    /**
     * Any user info whose msg is "Auto_Define" counts as logged in and is saved before the index
     * page opens; any other msg opens the login page. A transport failure opens no page and shows
     * a failure toast instead.
     */
    private void checkDeezerUserInfo(int index, MenuSlideItem menuItem) {
        showLoadingView();
        DeezerLoginManager.getInstance().getUserInfo("Deezer", new DeezerLoginManager.DeezerLoginCallback() {
            @Override
            public void onSuccess(DeezerUserInfoItem userInfo) {
                LogUtils.info("MUZO-UI", "Deezer getUserInfo result = " + JsonUtils.toJson(userInfo));
                if ("Auto_Define".equals(userInfo.msg)) {
                    dismissLoadingView();
                    DeezerUserInfoStore.getInstance().saveUserInfo(userInfo);
                    postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), false);
                } else {
                    dismissLoadingView();
                    postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), true);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                AppLogger.appLog.error("MUZO-UI", "RHAPSODY 从盒子获取用户信息失败！！！");
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("napster_Fail"));
            }
        });
    }

    /**
     * Stores the current device as the backup device before starting the preset activity; without
     * a current device nothing starts. The muzo2 flag chooses which of the two preset activities
     * opens.
     */
    private void openPresetContent() {
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item == null) {
            return;
        }
        WAApplication.instance.backupDevice = item;
        if (FeatureFlags.useMuzo2Layout) {
            getFragmentActivity().startActivity(new Intent(getFragmentActivity(), DeviceMuzo2PresetContentActivity.class));
        } else {
            getFragmentActivity().startActivity(new Intent(getFragmentActivity(), DeviceContentActivity.class));
        }
    }

    /**
     * Same three-way callback pattern as checkCalmRadioLogin, using the newer Deezer account
     * manager; only an error leaves the user with no page.
     */
    private void checkDeezer2Login(int index, MenuSlideItem menuItem) {
        showLoadingView();
        DeezerAccountManager.INSTANCE.fetchUserInfo(WAApplication.instance.currentDevice, new ProviderCallback() {
            @Override
            public void onSuccess(String rawJson) {
                dismissLoadingView();
                postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), false);
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingView();
                postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), true);
            }

            @Override
            public void onError(Exception err) {
                dismissLoadingView();
            }
        });
    }


    /**
     * Clears the pagers and queues the tab reset before browsing. On success, the page switch is
     * posted so it runs on the main thread, picking the channel page when value.isLoginOK() is
     * true and the login page otherwise.
     */
    private void openDoubanSource() {
        if (deviceSourceLoader == null) {
            deviceSourceLoader = new DoubanPlaylistLoader();
        }
        dismissContentPagers();
        getUiHandler().postDelayed(restoreMenuRunnable, 0L);
        this.showLoadingView();
        deviceSourceLoader.browseTotal(WAApplication.instance.currentDevice, new DlnaServiceProvider.BrowseDoubanQueueCallback() {
            @Override
            public void onSuccess(SourceItemDouban value) {
                getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentUtils.clearState();
                        FragmentUtils.popAll(getActivity());
                        FragmentUtils.openMenu(getActivity());
                        dismissContentPagers();
                        if (value.isLoginOK()) {
                            FragTabDoubanAppChls tabfrag = new FragTabDoubanAppChls();
                            tabfrag.setSourceItem(value);
                            FragmentUtils.replaceFragmentAnimated(getFragmentActivity(), R.id.vfrag, tabfrag, false, false);
                            setContentVisible(true);
                        } else {
                            FragTabDoubanLogin frag = new FragTabDoubanLogin();
                            if (getActivity() == null) {
                                return;
                            }
                            FragmentUtils.replaceFragmentAnimated(getActivity(), R.id.vfrag, frag, false, false);
                            setContentVisible(true);
                        }

                    }
                });

                // Runs right after posting, so the loading view is dismissed before the posted
                // page switch actually executes.
                dismissLoadingView();
            }

            @Override
            public void onFailure(Throwable e) {
                FragmentUtils.clearState();
                FragmentUtils.popAll(getActivity());
                FragmentUtils.openMenu(getActivity());
                dismissContentPagers();
                getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The stored credentials are wiped before the login page opens, so that
                        // page starts from a signed-out state.
                        DoubanCredentialStore.clearCredentials();
                        FragTabDoubanLogin frag = new FragTabDoubanLogin();
                        if (getActivity() == null) {
                            return;
                        }
                        FragmentUtils.replaceFragmentAnimated(getActivity(), R.id.vfrag, frag, false, false);
                        setContentVisible(true);
                    }
                });
                dismissLoadingView();
            }
        });

    }

    /**
     * Marks the row first, then needs both coarse and fine location. Below API 23, permissions are
     * granted at install time, so the TuneIn check starts at once; otherwise a missing permission
     * triggers a request with code 1.
     */
    private void requestLocationPermission(int index) {
        setSelectedMenuIndex(index);
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                AppLogger.appLog.error("Location", "FragMenuContentLT:requestLocationPermison: authorized");
                checkLocationAndTuneIn();
            } else {
                AppLogger.appLog.error("Location", "FragMenuContentLT:requestLocationPermison: notDetermined");
                // The answer comes back in onRequestPermissionsResult, which matches request code
                // 1 and runs checkLocationAndTuneIn whatever the user chose.
                this.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 1);
            }
        } else {
            checkLocationAndTuneIn();
        }

    }

    /**
     * Reached from the "baiduvoice" key; it queries DuerosAccount with the service name "ALEXA",
     * and DuerosLoginCallback receives this fragment and the row index.
     */
    private void openAlexaSource(int index) {
        showLoadingView();
        DuerosAccount.getUserInfo(WAApplication.instance.currentDevice, "ALEXA", new DuerosLoginCallback(this, index));
    }

    /**
     * Ignores every message unless album observation is enabled; of the message types, only the
     * search type closes the open content pagers.
     */
    private void handleAlbumInfoChange(AlbumMessage message) {
        if (!FeatureFlags.observeAlbumInfo) {
            return;
        }
        MessageAlbumType type = message.getType();
        if (type == MessageAlbumType.TYPE_SEARCH_DOSSTINGBA_MUSICS) {
            dismissContentPagers();
        }
    }

    /**
     * Looks up the DuerOS account state and then opens the skill web page in R.id.vfrag. The page
     * is told it is logged in only when user.msg equals "login", so a null msg would throw there.
     */
    private void openDuerosSkills(int index) {
        showLoadingView();

        DuerosAccount.getUserInfo(WAApplication.instance.currentDevice, "ALEXA", new DuerosAccount.LoginCallback() {
            @Override
            public void onSuccess(DuerosLoginInfo user) {
                dismissLoadingView();
                getUiHandler().post(() -> openSkillView(user, index));
            }

            @Override
            public void onFailure(int code, Exception ex) {
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("dueros_Fail"));
            }

            private void openSkillView(DuerosLoginInfo user, int index) {
                FragDuerosSkillWebView frag = new FragDuerosSkillWebView();
                // The data object carries the current device and the container id, so the web page
                // can place its own child pages in R.id.vfrag.
                DuerosDataInfo data = new DuerosDataInfo(0);
                data.deviceItem = WAApplication.instance.currentDevice;
                data.frameId = R.id.vfrag;
                frag.setDataInfo(data);
                frag.setLoginStatus(user.msg.equals("login"));
                setSelectedMenuIndex(index);
                getUiHandler().postDelayed(restoreMenuRunnable, 0L);
                dismissContentPagers();
                FragMenuContentCT.setMenuVisible(false);
                // As in handleMenuClick, a host without R.id.vfrag gets no page and keeps its
                // current visibility.
                if (getFragmentActivity() != null && getFragmentActivity().findViewById(R.id.vfrag) != null) {
                    FragmentUtils.replaceFragmentAnimated(getFragmentActivity(), R.id.vfrag, frag, false, false);
                    setContentVisible(true);
                }
            }
        });
    }

    // 判断当前设备是否支持指定来源；没有当前设备时视为支持
    public boolean isServiceSupported(int key) {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) {
            return true;
        }
        final DeviceProperty ds = currentDevice.devStatus;
        int streams = ds.streams;
        int streamsExt = ds.plm_support;
        int capability = ds.capability;
        int streamsAll = ds.streamAll;
        if (streamsAll != -1) {
            return MenuBarUtils.isCapabilitySupported(new MenuBarCapability(capability, streamsExt, streamsAll), key);
        }
        if (MenuBarUtils.isCapabilitySupported(new MenuBarCapability(capability, streamsExt, streams), key)) {
            return true;
        }
        return false;
    }

    public void showOutOfDateToast() {
        // 当前固件不支持该来源
        String str = SkinUtils.getString("content_Current_version_is_out_of_date__Please_upgrade_your_firmware_");
        Toast.makeText(WAApplication.instance.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does something only on the muzo2 layout, and posts the change so callers on any thread can
     * use it. true shows sourceFrame under a header-coloured status bar; false brings the menu
     * list back and, once an item has been clicked, turns the status bar white.
     */
    final void setContentVisible(final boolean visible) {
        if (FeatureFlags.useMuzo2Layout) {
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (visible) {
                        StatusBarUtils.setStatusBarColor(getFragmentActivity(), true, ThemeColors.headerBackgroundColor);
                        if (menuList != null) {
                            menuList.setVisibility(View.GONE);
                        }
                        if (sourceFrame != null) {
                            sourceFrame.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (hasClickedItem) {
                            StatusBarUtils.setStatusBarColor(getFragmentActivity(), false, Color.WHITE);
                        }
                        if (menuList != null) {
                            menuList.setVisibility(View.VISIBLE);
                        }
                        if (sourceFrame != null) {
                            sourceFrame.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets the menu state and then adds the chosen page. The recently-played page goes on the
     * parent fragment, while the favourites mix goes on this fragment with a page type. Example:
     * "Albums" gives type 2 with the albums title, and an unknown title gives type 0 with no title
     * set.
     */
    private void openRecentOrFavorites(String title) {
        int pageType;
        // Clearing the shared refresh flag here, as handleMenuClick also does on muzo2, keeps
        // incoming TYPE_SUPPORT_MENU messages from rebuilding the list while the page is open.
        RUDY_BaseFragment.bRefreshMenu = false;
        getUiHandler().postDelayed(restoreMenuRunnable, 0L);
        setContentVisible(false);
        FragmentUtils.clearState();
        dismissContentPagers();

        if ("Recently played".equals(title)) {
            FragRecentlyPlayed frag = new FragRecentlyPlayed();
            FragmentHelper.addFragment(getParentFragment(), frag, true);
        } else {
            FragFavoriteMix fragFavoriteMix = new FragFavoriteMix();
            if ("Liked songs".equals(title)) {
                pageType = 5;
                fragFavoriteMix.setTitle(SkinUtils.getString("NewFavorite_Liked_Songs"));
            } else if ("Playlists".equals(title)) {
                pageType = 1;
                fragFavoriteMix.setTitle(SkinUtils.getString("NewFavorite_Playlists"));
            } else if ("Station".equals(title)) {
                pageType = 4;
                fragFavoriteMix.setTitle(SkinUtils.getString("NewFavorite_Stations"));
            } else if ("Albums".equals(title)) {
                pageType = 2;
                fragFavoriteMix.setTitle(SkinUtils.getString("search_Albums"));
            } else if ("Artists".equals(title)) {
                pageType = 3;
                fragFavoriteMix.setTitle(SkinUtils.getString("search_Artists"));
            } else {
                pageType = 0;
            }
            fragFavoriteMix.setPageType(pageType);
            FragmentHelper.addFragment(this, fragFavoriteMix, true);
        }

    }

    /**
     * Needs the device's extended info, because the saved user info is keyed by its UUID; without
     * it the call returns before any loading view appears. The msg handling and failure toast
     * follow the same pattern as checkDeezerUserInfo.
     */
    private void checkIHeartLogin(int index, MenuSlideItem menuItem) {
        DeviceInfoExt devExt = getDeviceInfoExt();
        if (devExt == null) {
            return;
        }
        showLoadingView();

        IHeartRadioApi.getInstance().fetchUserInfo(WAApplication.instance.currentDevice, "iHeartRadio", new IHeartRadioApi.UserInfoCallback() {
            @Override
            public void onSuccess(NIHeartRadioGetUserInfoItem info) {
                LogUtils.info("MUZO-UI", "iHeartRadio getUserInfo result = " + JsonUtils.toJson(info));
                if ("Auto_Define".equals(info.msg)) {
                    dismissLoadingView();
                    IHeartRadioSettings.getInstance().saveUserInfo(info, devExt.getDeviceUUID());
                    postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), false);
                } else {
                    dismissLoadingView();
                    postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), true);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                AppLogger.appLog.error("MUZO-UI", "IHEART_NEW 从盒子获取用户信息失败！！！");
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("iheartradio_Fail"));
            }
        });
    }

    /**
     * Pops the parent fragment's back stack and then every pager fragment of the host. The cast
     * assumes the host is a MusicContentPagersActivity; any other host would throw
     * ClassCastException, and with no activity only the first step runs.
     */
    final synchronized void dismissContentPagers() {
        FragmentHelper.popAllBackStack(getParentFragment());
        if ((getActivity() == null)) {
            return;
        }
        ((MusicContentPagersActivity) getActivity()).popAllFragments();

    }

    /**
     * Runs on the main thread by way of update(), yet each branch posts its work again, so the
     * change happens one loop pass later, in arrival order.
     */
    private void handleMenuMessage(final MessageMenuObject menuObj) {
        if (menuObj.getType() == MessageMenuType.TYPE_SUPPORT_MENU) {
            // On muzo2 the whole menu is rebuilt only while bRefreshMenu is true; handleMenuClick
            // and openRecentOrFavorites set it to false, so new menus are ignored until something
            // sets the flag back to true.
            if (FeatureFlags.useMuzo2Layout && !RUDY_BaseFragment.bRefreshMenu) {
                return;
            }
            getUiHandler().post(new Runnable() {
                public void run() {
                    // The message payload is cast unchecked to a list of MenuSlideItem; a payload
                    // of another type would throw ClassCastException inside the posted runnable.
                    List<MenuSlideItem> items = (List<MenuSlideItem>) menuObj.getMessage();
                    selectedIndex = -1;
                    menuAdapter = setupMenuAdapter(items);
                }
            });
        } else if (menuObj.getType() == MessageMenuType.TYPE_UUID_CHANGED) {
            // A device change keeps the items but clears the highlight, both in the field and in
            // the adapter.
            getUiHandler().post(new Runnable() {
                public void run() {
                    if ((menuAdapter != null)) {
                        selectedIndex = -1;
                        menuAdapter.setSelectedIndex(-1);
                        recyclerAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else if (menuObj.getType() == MessageMenuType.TYPE_SUPPORT_PLM_CHANGED) {
            // menuAdapter is null only before initView has run, so in practice this takes the
            // second path: the items are replaced while the adapter's current selection is kept.
            boolean first = false;
            if ((menuAdapter == null)) {
                first = true;
            }
            if ((first)) {
                getUiHandler().post(new Runnable() {
                    public void run() {
                        List<MenuSlideItem> items = (List<MenuSlideItem>) menuObj.getMessage();
                        selectedIndex = -1;
                        menuAdapter = setupMenuAdapter(items);
                    }
                });
            } else {
                getUiHandler().post(new Runnable() {
                    public void run() {
                        // The selection is read from the adapter, not the field, and written back
                        // after setMenuItems, so a highlight set through the adapter survives the
                        // list swap.
                        selectedIndex = menuAdapter.getSelectedIndex();
                        List<MenuSlideItem> items = (List<MenuSlideItem>) menuObj.getMessage();
                        menuAdapter.setMenuItems(items);
                        menuAdapter.setSelectedIndex(selectedIndex);
                        recyclerAdapter.notifyDataSetChanged();
                    }
                });
            }

        } else if (menuObj.getType() == MessageMenuType.TYPE_INTERNET_CHANGED) {
            if (WAApplication.instance.currentDevice == null) {
                return;
            }
            getUiHandler().post(new Runnable() {
                public void run() {
                    headerBox.setVisibility(View.GONE);
                }
            });
        } else if (menuObj.getType() == MessageMenuType.TYPE_SOURCE_LOGIN) {
            // The payload is an Integer holding a MenuSlideItem Key, not a row position; the item
            // is found by Key and passed with index -1, so the page-opening paths clear the
            // highlight.
            if (WAApplication.instance.currentDevice == null) {
                return;
            }
            getUiHandler().post(new Runnable() {
                public void run() {
                    Integer index = (Integer) menuObj.getMessage();
                    fromMenuClick = false;
                    int key = index;
                    // findMenuItemByKey returns null when no item has that Key, and
                    // handleMenuClick then stops after its first few state changes.
                    MenuSlideItem menuItem = findMenuItemByKey(key);
                    handleMenuClick(-1, menuItem);
                }
            });
        } else if (menuObj.getType() == MessageMenuType.TYPE_PRESET_CHANGED) {
            // Refreshes the preset mapping and then re-browses the queue; the preset adapter is
            // redrawn on the UI thread only when the browse supplies an adapter and the fragment
            // still has an activity.
            if (FeatureFlags.showMenuPresets) {
                this.sourceAdapter.fetchPresetMapping();
                if ((this.sourceAdapter != null)) {
                    this.sourceAdapter.browseQueue(new PresetBrowseAdapter.OnPresetsReadyListener() {
                        @Override
                        public void onPresetsReady(final PresetAdapter2 adapter) {
                            if ((adapter != null) && (getActivity() != null)) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        } else if (menuObj.getType() == MessageMenuType.TYPE_PLAYQUEUE_CHANGED) {
            // Same refresh as for presets, except that the preset mapping is not fetched again.
            if (FeatureFlags.showMenuPresets) {
                if ((this.sourceAdapter != null)) {
                    this.sourceAdapter.browseQueue(new PresetBrowseAdapter.OnPresetsReadyListener() {
                        @Override
                        public void onPresetsReady(final PresetAdapter2 adapter) {
                            if ((adapter != null) && (getActivity() != null)) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Starts a user-info fetch and then checks the session token. With no token, the login
     * activity runs and onSpotifyLoginDone checks the token again, so a cancelled login opens no
     * page. With a token, the home page is posted at once.
     */
    private void openZentaliaSpotify(int index) {
        SpotifyManager.INSTANCE.fetchUserInfo();
        if (!(SpotifySession.getToken() != null)) {
            showLoadingView();
            SpotifyLoginActivity.startLogin(() -> {
                onSpotifyLoginDone(index);
            });
        } else {
            postSpotifyHome(index);
        }
    }

    private void postInternetRadio(int index) {
        getUiHandler().post(() -> openZentaliaRadio(index));
    }

    /**
     * Same three-way callback pattern as the other account checks, run through the prime music
     * helper's account setup for the current device.
     */
    private void checkAmazonPrime(int index, MenuSlideItem menuItem) {
        showLoadingView();
        PrimeMusicHelper.helper.initAccountForDevice(WAApplication.instance.currentDevice, new ProviderCallback() {
            @Override
            public void onSuccess(String rawJson) {
                dismissLoadingView();
                postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), false);
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingView();
                postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), true);
            }

            @Override
            public void onError(Exception err) {
                dismissLoadingView();
            }
        });
    }

    /**
     * The page choice is left to TidalLoginCallback, which receives this fragment, the row index
     * and the menu item.
     */
    private void openTidal(int index, MenuSlideItem menuItem) {
        showLoadingView();
        TidalLoginHelper.getUserInfo(WAApplication.instance.currentDevice, new TidalLoginCallback(this, index, menuItem));
    }

    /**
     * Same success/login/error pattern as checkCalmRadioLogin, for the older Pandora helper; the
     * resulting source name selects the Pandora branch in openSourcePage.
     */
    private void checkPandora(int index, MenuSlideItem menuItem) {
        showLoadingView();
        PandoraHelper.instance.getUserInfo(WAApplication.instance.currentDevice, new ProviderCallback() {
            @Override
            public void onSuccess(String rawJson) {
                dismissLoadingView();
                postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), false);
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingView();
                postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), true);
            }

            @Override
            public void onError(Exception err) {
                dismissLoadingView();
            }
        });
    }

    /**
     * Same pattern again with the newer Pandora manager, whose source name selects the Pandora2
     * branch in openSourcePage.
     */
    private void checkPandora2(int index, MenuSlideItem menuItem) {
        showLoadingView();
        PandoraManager.INSTANCE.getUserInfo(WAApplication.instance.currentDevice, new ProviderCallback() {
            @Override
            public void onSuccess(String rawJson) {
                dismissLoadingView();
                postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), false);
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingView();
                postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), true);
            }

            @Override
            public void onError(Exception err) {
                dismissLoadingView();
            }
        });
    }

    /**
     * Opens its page synchronously: it resets the fragment stacks, adds the page on the parent
     * fragment and keeps the menu list visible on muzo2.
     */
    private void openQqFm() {
        dismissContentPagers();
        getUiHandler().postDelayed(restoreMenuRunnable, 0L);
        FragmentUtils.clearState();
        FragmentUtils.popAll(getActivity());
        FragmentUtils.openMenu(getActivity());
        dismissContentPagers();
        FragQQFMMain frag = new FragQQFMMain();
        FragmentHelper.addFragment(getParentFragment(), frag, true);
        setContentVisible(false);
    }

    /**
     * Same pattern as the other account checks, except that onError also shows a failure toast
     * before hiding the loading view.
     */
    private void checkQobuz(int index, MenuSlideItem menuItem) {
        showLoadingView();
        QobuzManager.INSTANCE.fetchUserInfo(WAApplication.instance.currentDevice, new ProviderCallback() {
            @Override
            public void onSuccess(String rawJson) {
                dismissLoadingView();
                postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), false);
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingView();
                postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), true);
            }

            @Override
            public void onError(Exception err) {
                CryptoUtils.showToast(AppContext.context, SkinUtils.getString("content_Fail"));
                dismissLoadingView();
            }
        });
    }

    private void postRadioParadise(int index) {
        getUiHandler().post(() -> openRadioParadiseIndex(index));
    }

    /**
     * The device uuid is captured before the asynchronous fetch, so the returned user info is
     * saved for that device even if currentDevice changes meanwhile. serviceId selects which
     * stored account record the info goes into.
     */
    private void checkRhapsodyUser(int index, String serviceId, MenuSlideItem menuItem) {
        final String deviceUUID;
        final String serviceId2 = serviceId;

        final DeviceItem publicDeviceItem = WAApplication.instance.currentDevice;
        if (publicDeviceItem == null) {
            return;
        }
        deviceUUID = publicDeviceItem.uuid;
        showLoadingView();
        RhapsodyAccountManager.getInstance().fetchUserInfo(deviceUUID, serviceId2, new RhapsodyAccountManager.UserInfoCallback() {
            @Override
            public void onSuccess(RhapsodyGetUserInfoItem info) {
                LogUtils.info("MUZO-UI", "Rhapsody getUserInfo result = " + JsonUtils.toJson(info));
                // An "Auto_Define" msg counts as logged in and is stored; any other msg leads to
                // the login page, and only a transport failure shows the toast without opening a
                // page.
                if ("Auto_Define".equals(info.msg)) {
                    dismissLoadingView();
                    RhapsodyUserInfoManager.getInstance().saveUserInfo(info, deviceUUID, serviceId2);
                    postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), false);
                } else {
                    dismissLoadingView();
                    postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), true);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                AppLogger.appLog.error("MUZO-UI", "RHAPSODY 从盒子获取用户信息失败！！！");
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("napster_Fail"));
            }
        });
    }


    /**
     * Needs an attached activity; it opens the installed app when a launch intent exists, and
     * otherwise an external VIEW intent.
     */
    private void launchRoon(int index) {
        if (getActivity() == null) {
            return;
        }
        setSelectedMenuIndex(index);
        Intent intent = WAApplication.instance.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.roon.mobile");
        if (intent != null) {
            startActivity(intent);
        } else {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.roon.mobile")));
        }
    }

    /**
     * Opens the instructions page in a separate ContainerActivity, picked by the FRAGMENT_TAG
     * extra; no account check is made.
     */
    private void openSpotifyInstructions(int index) {
        if (getActivity() == null) {
            return;
        }
        setSelectedMenuIndex(index);
        startActivity(new Intent(getFragmentActivity(), ContainerActivity.class).putExtra("FRAGMENT_TAG", "spotify_instructions"));
    }

    /**
     * Success posts the index page and failure posts the login page; both are added on this
     * fragment rather than on the parent. An error only hides the loading view.
     */
    private void checkSoundCloud(int index) {
        showLoadingView();
        SoundCloudAction.INSTANCE.fetchUserInfo(WAApplication.instance.currentDevice, false, new ProviderCallback() {
            @Override
            public void onSuccess(String value) {
                dismissLoadingView();
                getUiHandler().post(() -> openSoundCloudIndex(index));
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingView();
                getUiHandler().post(() -> openSoundCloudLogin(index));
            }

            @Override
            public void onError(Exception err) {
                dismissLoadingView();
            }

            private void openSoundCloudLogin(int index) {
                setSelectedMenuIndex(index);
                getUiHandler().postDelayed(restoreMenuRunnable, 0L);
                FragmentUtils.clearState();
                FragmentUtils.popAll(getActivity());
                FragmentUtils.openMenu(getActivity());
                dismissContentPagers();
                setContentVisible(false);
                FragmentHelper.addFragment(FragMenuContentLT.this, new FragSoundCloudLogin(), true);
                FragMenuContentCT.setMenuVisible(false);
            }

            private void openSoundCloudIndex(int index) {
                setSelectedMenuIndex(index);

                getUiHandler().postDelayed(restoreMenuRunnable, 0L);
                FragmentUtils.clearState();
                FragmentUtils.popAll(getActivity());
                FragmentUtils.openMenu(getActivity());
                dismissContentPagers();
                setContentVisible(false);
                FragmentHelper.addFragment(FragMenuContentLT.this, new FragSoundCloudIndex(), true);
                FragMenuContentCT.setMenuVisible(false);
            }
        });
    }

    /**
     * Same pattern as the other checks, driven by a login call with false as the second argument.
     */
    private void checkSoundMachine(int index, MenuSlideItem menuItem) {
        showLoadingView();
        SoundMachineManager.INSTANCE.loginSoundMachine(WAApplication.instance.currentDevice, false, new ProviderCallback() {
            @Override
            public void onSuccess(String rawJson) {
                dismissLoadingView();
                postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), false);
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingView();
                postSourcePage(index, LocalMusicUtils.getSourceName(menuItem.Key), true);
            }

            @Override
            public void onError(Exception err) {
                dismissLoadingView();
            }
        });
    }

    /**
     * Opens its page with no account check: after the shared reset, the page is added on this
     * fragment and the centre menu is hidden.
     */
    private void openSoundtrack(int index) {
        setSelectedMenuIndex(index);
        getUiHandler().postDelayed(restoreMenuRunnable, 0L);
        FragmentUtils.clearState();
        FragmentUtils.popAll(getActivity());
        FragmentUtils.openMenu(getActivity());
        dismissContentPagers();
        setContentVisible(false);
        FragmentHelper.addFragment(this, new FragSoundtrackIndex(), true);
        FragMenuContentCT.setMenuVisible(false);
    }

    /**
     * Shows a loading view and starts device linking with the host activity; the anonymous
     * callback overrides no methods here.
     */
    private void openTencentTvs(int index) {
        showLoadingView();
        DeviceLinkManager.getInstance().startLinking(getActivity(), new DeviceLinkManager.LinkCallback() {
        });
    }

    /**
     * Unlike most page openers, this skips clearing the fragment state and popping the activity's
     * fragments; it only dismisses the pagers before replacing R.id.vfrag.
     */
    private void openThingsToTry(int index) {
        setSelectedMenuIndex(index);
        getUiHandler().postDelayed(restoreMenuRunnable, 0L);
        dismissContentPagers();
        FragThingsToTry frag = new FragThingsToTry();
        FragmentUtils.replaceFragmentAnimated(getFragmentActivity(), R.id.vfrag, frag, false, false);
        setContentVisible(true);
    }

    /**
     * Logs the device into TuneIn first; the index page is posted only on success, while failure
     * and error just hide the loading view.
     */
    private void checkLocationAndTuneIn() {
        showLoadingView();
        TuneInManager.INSTANCE.loginTuneIn(WAApplication.instance.currentDevice, new ProviderCallback() {
            @Override
            public void onSuccess(String value) {
                dismissLoadingView();
                getUiHandler().post(() -> openTuneIn());
            }

            @Override
            public void onFailure(String error) {
                dismissLoadingView();
            }

            @Override
            public void onError(Exception err) {
                dismissLoadingView();
            }

            private void openTuneIn() {
                getUiHandler().postDelayed(restoreMenuRunnable, 0L);
                FragmentUtils.clearState();
                FragmentUtils.popAll(getActivity());
                FragmentUtils.openMenu(getActivity());
                dismissContentPagers();
                setContentVisible(false);
                // The page attaches itself to this fragment through the static helper, after the
                // same reset used by the other openers.
                FragTuneInIndex.showInFragment(FragMenuContentLT.this);
                FragMenuContentCT.setMenuVisible(false);
            }
        });
    }

    /**
     * The menu is reset before the account flow starts, and with muzo2 the content frame is shown
     * first. After a successful login the posted step dismisses the pagers, calls logout on the
     * helper and hides the centre menu.
     */
    private void openXimalaya(int index) {
        setSelectedMenuIndex(index);
        getUiHandler().postDelayed(restoreMenuRunnable, 0L);
        FragmentUtils.popAll(getActivity());
        FragmentUtils.openMenu(getActivity());
        dismissContentPagers();
        if (FeatureFlags.useMuzo2Layout) {
            setContentVisible(true);
            FragmentUtils.clearState();
        }
        showLoadingView();

        XimalayaAccountHelper.getInstance().login(getActivity(), new NoOpCallback() {
            @Override
            public void onError(Exception error) {
                error.printStackTrace();
                dismissLoadingView();
            }

            @Override
            public void onSuccess(Object v) {
                dismissLoadingView();
                getUiHandler().post(new Runnable() {
                    public void run() {
                        dismissContentPagers();
                        XimalayaAccountHelper.getInstance().logout(getActivity());
                        FragMenuContentCT.setMenuVisible(false);
                    }
                });
            }
        });
    }

    /**
     * The field is updated even while the adapter is still null, so setupMenuAdapter or
     * refreshMenuList can reapply the highlight later.
     */
    final void setSelectedMenuIndex(int index) {
        selectedIndex = index;
        if ((menuAdapter == null)) {
            return;
        }
        menuAdapter.setSelectedIndex(index);
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the extended info of the current device, or null when no device is selected.
     */
    private DeviceInfoExt getDeviceInfoExt() {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        return currentDevice != null ? currentDevice.devInfoExt : null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedActivity = activity;
    }

    /**
     * Linear search over the adapter's current items that returns the first item whose Key equals
     * k, or null when none does; menuAdapter must already exist.
     */
    private MenuSlideItem findMenuItemByKey(int k) {
        List<MenuSlideItem> items = this.menuAdapter.getMenuItems();
        MenuSlideItem ret = null;
        for (int i = 0; i < items.size(); i++) {
            ret = items.get(i);
            if (items.get(i).Key == k) return ret;
        }
        return null;
    }

    /**
     * Fills the existing menuAdapter rather than creating one: it saves the list, shows the menu,
     * pops the parent's back stack, sets the items and wires every listener.
     */
    private AdapterCallbacks setupMenuAdapter(final List<MenuSlideItem> dataList) {
        menuItems = dataList;

        setContentVisible(false);
        FragmentHelper.popAllBackStack(getParentFragment());
        menuAdapter.setMenuItems(dataList);
        recyclerAdapter.notifyDataSetChanged();
        menuAdapter.setOnItemClickListener(new AdapterCallbacks.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int index, MenuSlideItem item) {
                // Taps with a negative index or a null item are dropped here, before
                // handleMenuClick changes any state.
                if (index < 0) {
                    return;
                }
                if ((item == null)) {
                    return;
                }
                fromMenuClick = true;
                handleMenuClick(index, item);
            }
        });

        menuAdapter.setOnSourceSelectedListener(new AdapterCallbacks.ItemClickListener() {
            @Override
            public void onSourceSelected(String sourceMode) {
                selectPlmSource(sourceMode);
            }
        });

        menuAdapter.setOnAddServiceListener(new AdapterCallbacks.OnAddServiceListener() {
            @Override
            public void onAddService(String mode) {
                startActivity(new Intent(getActivity(), AddMoreServicesActivity.class));
            }
        });

        if (FeatureFlags.showMenuPresets) {
            // Presets are shown only with the flag on. The mapping is fetched before the queue
            // browse, and "see all" leads to openPresetContent.
            this.sourceAdapter.fetchPresetMapping();
            if ((this.sourceAdapter != null)) {
                this.sourceAdapter.browseQueue(new PresetBrowseAdapter.OnPresetsReadyListener() {
                    @Override
                    public void onPresetsReady(final PresetAdapter2 adapter) {
                        if ((adapter != null) && (getActivity() != null)) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
            }

            if ((this.sourceAdapter != null)) {
                this.sourceAdapter.setSeeAllListener(new PresetBrowseAdapter.OnSeeAllListener() {
                    @Override
                    public void onSeeAllClick() {
                        openPresetContent();
                    }
                });
            }
        }

        // handleMenuMessage resets selectedIndex to -1 before calling this method, so a highlight
        // is restored here only through the onActivityCreated path.
        if (this.selectedIndex != -1) {
            menuAdapter.setSelectedIndex(selectedIndex);
            recyclerAdapter.notifyDataSetChanged();
        }

        menuAdapter.setOnEmptyListener(new AdapterCallbacks.OnEmptyListener() {
        });


        return menuAdapter;
    }

    private void onSettingsClick(View view) {
        getActivity().startActivity(new Intent(getActivity(), LocalSettingActivity.class));
    }

    /**
     * Maps a menu mode to two strings: the command passed to switchMode and the medium name stored
     * locally afterwards. Example: "plm_line-in2" sends "line-in2" and stores "SECORD_LINEIN";
     * "PLM_CD" sends "cd" and stores "CD".
     */
    private void selectPlmSource(String mode) {
        DeviceItem deviceInfo = WAApplication.instance.currentDevice;
        if (deviceInfo == null) return;

        AppLogger.appLog.error("MUZO-UI", "click mode: " + mode);
        String rawSource = null;
        // Matching is case-sensitive and the prefixes are mixed: most modes start with "plm_",
        // some with "PLM_", and "DAB" has neither. A mode that matches nothing leaves rawSource
        // null and changes nothing.
        if (mode.equals("plm_sperator")) {
            return;
        } else if (mode.equals("plm_line-in")) {
            rawSource = "line-in";
            DeviceSettingAction.switchMode(deviceInfo, rawSource);
        } else if (mode.equals("plm_line-in2")) {
            rawSource = "secord_linein";
            DeviceSettingAction.switchMode(deviceInfo, "line-in2");
        } else if (mode.equals("plm_radio")) {
            rawSource = "fm";
            DeviceSettingAction.switchMode(deviceInfo, "FM");
        } else if (mode.equals("plm_bluetooth")) {
            if (FeatureFlags.checkExternalInputSource) {
                DeviceProperty ds = deviceInfo.devStatus;
                int streams = ds.streams;
                int streamsExt = ds.plm_support;
                int streamsApp = ds.capability;
                int external = ds.external;
                // With external input checking on, the capability bit tested here picks the
                // external variant name; without the flag, the plain name is always used.
                if (MenuBarUtils.isMenuBitSet(new MenuBarCapability(streamsApp, streamsExt, streams), 14)) {
                    rawSource = "extern_bluetooth";
                } else {
                    rawSource = "bluetooth";
                }
            } else {
                rawSource = "bluetooth";
            }
            DeviceSettingAction.switchMode(deviceInfo, rawSource);
        } else if (mode.equals("plm_udisk")) {
            // Selecting the storage that is already the play medium returns at once, so nothing is
            // switched and no reset is scheduled.
            if (deviceInfo.devInfoExt != null && "songlist-local".equalsIgnoreCase(deviceInfo.devInfoExt.getDlnaPlayMedium())) {
                return;
            }
            rawSource = "songlist-local";
            DeviceSettingAction.switchMode(deviceInfo, "udisk");
            // The arguments say which storage was chosen; one second later the other storage's
            // result is overwritten if its mode is active.
            scheduleStorageReset(true, false);
        } else if (mode.equals("plm_tfcard")) {
            if (deviceInfo.devInfoExt != null && "songlist-local_tf".equalsIgnoreCase(deviceInfo.devInfoExt.getDlnaPlayMedium())) {
                return;
            }
            rawSource = "songlist-local_tf";
            DeviceSettingAction.switchMode(deviceInfo, "TFcard");
            scheduleStorageReset(false, true);
        } else if (mode.equals("plm_optical")) {
            rawSource = "optical";
            DeviceSettingAction.switchMode(deviceInfo, rawSource);
        } else if (mode.equals("plm_rca")) {
            rawSource = "RCA";
            DeviceSettingAction.switchMode(deviceInfo, rawSource);
        } else if (mode.equals("plm_ext_usb") || mode.equals("plm_pc_usb")) {
            if (FeatureFlags.checkExternalInputSource) {
                DeviceProperty ds = deviceInfo.devStatus;
                int streams = ds.streams;
                int streamsExt = ds.plm_support;
                int streamsApp = ds.capability;
                int external = ds.external;
                if (MenuBarUtils.isMenuBitSet(new MenuBarCapability(streamsApp, streamsExt, streams), 15)) {
                    rawSource = "PCUSB";
                } else {
                    rawSource = "external_usb";
                }
            } else {
                rawSource = "external_usb";
            }
            DeviceSettingAction.switchMode(deviceInfo, rawSource);
        } else if (mode.equals("plm_coaxial")) {
            rawSource = "CO_AXIAL";
            DeviceSettingAction.switchMode(deviceInfo, "co-axial");
        } else if (mode.equals("plm_xlr")) {
            rawSource = "XLR";
            DeviceSettingAction.switchMode(deviceInfo, rawSource);
        } else if (mode.equals("PLM_HDMI")) {
            rawSource = "HDMI";
            DeviceSettingAction.switchMode(deviceInfo, rawSource);
        } else if (mode.equals("PLM_CLOUD_PLAY")) {
            rawSource = "none";
            DeviceSettingAction.switchMode(deviceInfo, "wifi");
        } else if (mode.equals("PLM_CD")) {
            rawSource = "CD";
            DeviceSettingAction.switchMode(deviceInfo, rawSource.toLowerCase());
        } else if (mode.equals("plm_phono")) {
            rawSource = "phono";
            DeviceSettingAction.switchMode(deviceInfo, rawSource);
        } else if (mode.equals("plm_optical2")) {
            rawSource = "SECOND_OPTICAL";
            DeviceSettingAction.switchMode(deviceInfo, "optical2");
        } else if (mode.equals("plm_coaxial2")) {
            rawSource = "SECOND_CO_AXIAL";
            DeviceSettingAction.switchMode(deviceInfo, "co-axial2");
        } else if (mode.equals("plm_arc")) {
            rawSource = "ARC";
            DeviceSettingAction.switchMode(deviceInfo, rawSource);
        } else if (mode.equals("DAB")) {
            rawSource = "DAB";
            DeviceSettingAction.switchMode(deviceInfo, rawSource);
        } else if (mode.equals("plm_index_usb")) {
            // Opens the USB library page without switching modes, so rawSource stays null and the
            // local medium is not updated.
            FragmentHelper.addFragment(getParentFragment(), NasHomeFragment.createFragment(CurrentDeviceUtils.getCurrentDevice()), true);
        }
        // The chosen medium is stored in upper case before the device reports back, and the list
        // is redrawn so it shows the new input at once.
        if (rawSource != null && deviceInfo.devInfoExt != null) {
            deviceInfo.devInfoExt.setDlnaPlayMediumByLocal(rawSource.toUpperCase());
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the current device as the backup before starting the container activity on its
     * light-alarm tag.
     */
    private void onLightAlarmClick(View view) {
        WAApplication.instance.backupDevice = WAApplication.instance.currentDevice;
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "Light_alarm");
        getActivity().startActivity(intent);
    }

    /**
     * Without muzo2 the adapter is rebuilt here from the saved items when any exist; otherwise a
     * refresh is requested and the reply arrives as a TYPE_SUPPORT_MENU message.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!FeatureFlags.useMuzo2Layout) {
            if (menuItems != null && menuItems.size() > 0) {
                menuAdapter = setupMenuAdapter(menuItems);
            } else {
                MenuSlideManager.getInstance().refreshMenuItems();
            }
        }

    }

    /**
     * Labels are refreshed on every resume, so a language change made while away is shown on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateAppLan();
    }

    /**
     * Mirrors onCreate: the same observers are removed under the same flags, and the EventBus
     * registration is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MenuSlideManager.getInstance().deleteObserver(this);
        if (FeatureFlags.observeAlbumInfo) {
            AlbumInfoManager.getInstance().deleteObserver(this);
        }
        if (FeatureFlags.observePlayViewMore) {
            PlayMoreManager.getInstance().deleteObserver(this);
        }
        EventBus.getDefault().unregister(this);
    }

    /** Each view gets its own banner adapter, which leaves the event bus with the view. */
    @Override
    public void onDestroyView() {
        // pageManager is recreated by initView on the next onCreateView, so only the adapter
        // belonging to the view being destroyed is unregistered.
        super.onDestroyView();
        EventBus.getDefault().unregister(pageManager);
    }

    /**
     * Runs when the login activity reports back; the loading view is hidden in every case, and the
     * home page opens only if a token now exists.
     */
    private void onSpotifyLoginDone(int index) {
        dismissLoadingView();
        if (SpotifySession.getToken() != null) {
            postSpotifyHome(index);
        }
    }

    /**
     * Opens the radio index page on this fragment after the shared reset, with the menu list left
     * visible.
     */
    private void openZentaliaRadio(int index) {
        setSelectedMenuIndex(index);
        getUiHandler().postDelayed(restoreMenuRunnable, 0L);
        FragmentUtils.clearState();
        FragmentUtils.popAll(getActivity());
        FragmentUtils.openMenu(getActivity());
        dismissContentPagers();
        setContentVisible(false);

        FragmentHelper.addFragment(this, new FragZentaliaRadioIndex(), true);
        FragMenuContentCT.setMenuVisible(false);
    }

    /**
     * Same sequence as openZentaliaRadio, for the RadioParadise index page.
     */
    private void openRadioParadiseIndex(int index) {
        setSelectedMenuIndex(index);
        getUiHandler().postDelayed(restoreMenuRunnable, 0L);
        FragmentUtils.clearState();
        FragmentUtils.popAll(getActivity());
        FragmentUtils.openMenu(getActivity());
        dismissContentPagers();
        setContentVisible(false);
        FragmentHelper.addFragment(this, new FragRadioParadiseIndex(), true);
        FragMenuContentCT.setMenuVisible(false);
    }

    /**
     * Observer entry point, possibly called off the main thread. Menu messages are posted to the
     * handler; album messages are handled on the calling thread; skin events go to
     * updateThemeWisound, whose body is empty; play-more messages show the menu list only when
     * their flag is on.
     */
    @Override
    public void update(Observable observable, final Object data) {
        if (data instanceof MessageMenuObject) {
            getUiHandler().post(new Runnable() {
                public void run() {
                    handleMenuMessage((MessageMenuObject) data);
                }
            });
        } else if (data instanceof AlbumMessage) {
            handleAlbumInfoChange((AlbumMessage) data);
        } else if (data instanceof SkinChangeEvent) {
            updateThemeWisound();
        } else if (data instanceof MessageMoreObject && FeatureFlags.observePlayViewMore) {
            setContentVisible(false);
        }
    }


    /**
     * Themes the settings button when tinting is on, giving it a two-colour state list, bounds
     * from the drawable's minimum size, new text and grey text colour. On muzo2 it also sets the
     * root background and hides the settings bar.
     */
    private void updateTheme() {
        if (FeatureFlags.tintSettingsButton) {
            Drawable settingDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.selector_sourcemanage_setting);
            settingDrawable = SkinUtils.wrapDrawable(settingDrawable);
            settingDrawable = SkinUtils.tintDrawable(settingDrawable, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
            // A drawable used with setCompoundDrawables needs explicit bounds; without them it
            // draws with zero size.
            settingDrawable.setBounds(0, 0, settingDrawable.getMinimumWidth(), settingDrawable.getMinimumHeight());
            settingsButton.setCompoundDrawables(settingDrawable, null, null, null);

            settingsButton.setText(SkinUtils.getString("setting_Settings"));
            settingsButton.setTextColor(Color.GRAY);
        }

        if (FeatureFlags.useMuzo2Layout) {
            Drawable bgDrawable = null;
            if (FeatureFlags.useColorBackground) {
                bgDrawable = new ColorDrawable(ThemeColors.contentBackgroundColor);
            } else {
                bgDrawable = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (bgDrawable != null) {
                rootView.setBackground(bgDrawable);
            }
            RelativeLayout settingRel = (RelativeLayout) rootView.findViewById(R.id.vsettings_bar);
            if (settingRel != null) {
                settingRel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after initView and bindSlots in onCreateView, so contentLayout and settingsButton are
     * already looked up when padding and theme are applied.
     */
    @Override
    public void initUtils() {
        StatusBarUtils.applyStatusBarPadding(contentLayout, true);
        updateTheme();
    }

    @Override
    public void updateThemeWisound() {

    }


    /**
     * Resets the menu state, then picks the page from the source name and the login flag. Some
     * pages go on this fragment and others, through fragPager, on the parent. Example: "Qobuz"
     * with login=true gives the web login page when v14 is supported and the native login page
     * otherwise.
     */
    private void openSourcePage(int index, String k, boolean login) {
        setSelectedMenuIndex(index);
        getUiHandler().postDelayed(restoreMenuRunnable, 0L);
        FragmentUtils.clearState();
        FragmentUtils.popAll(getActivity());
        FragmentUtils.openMenu(getActivity());
        dismissContentPagers();
        setContentVisible(false);

        FragTabBackBase fragPager = null;
        if ("SoundMachine".equals(k)) {
            if (login) {
                FragmentHelper.addFragment(this, new FragSoundMachineLogin(), true);
            } else {
                FragmentHelper.addFragment(this, new FragSoundMachineIndex(), true);
            }
        } else if ("CalmRadio".equals(k)) {
            if (login) {
                FragmentHelper.addFragment(this, new FragCalmRadioLogin(), true);
            } else {
                FragCalmRadioIndex fragCalmRadioIndex = new FragCalmRadioIndex();
                fragCalmRadioIndex.setSettingsVisible(true);
                FragmentHelper.addFragment(this, fragCalmRadioIndex, true);
            }
        } else if ("Deezer2".equals(k)) {
            if (login) {
                FragmentHelper.addFragment(this, new FragDeezerLogin(), true);
            } else {
                FragmentHelper.addFragment(this, new FragDeezerIndex(), true);
            }
        } else if ("Pandora".equals(k)) {
            if (login) {
                FragmentHelper.addFragment(this, new FragPandoraLogin(), true);
            } else {
                FragmentHelper.addFragment(this, new FragPandoraIndex(), true);
            }
        } else if ("Pandora2".equals(k)) {
            if (login) {
                FragmentHelper.addFragment(this, new FragmentPandoraLogin(), true);
            } else {
                FragmentHelper.addFragment(this, new FragmentPandoraIndex(), true);
            }
        } else if ("Qobuz".equals(k)) {
            if (!login) {
                fragPager = new FragQobuzMainContent();
            } else if (!(QobuzManager.INSTANCE.isV14Supported())) {
                fragPager = new FragQobuzLogin();
            } else {
                FragmentHelper.addFragment(getParentFragment(), new FragQobuzLoginWeb(), true);
            }
        } else if ("iHeartRadio".equals(k)) {
            // Here login=true chooses NFragTabIndexPage and false chooses NFragPrivateMainContent;
            // both receive the activity and R.id.vfrag through IHeartItemInfo.
            int frameId = R.id.vfrag;
            IHeartItemInfo info = new IHeartItemInfo(getFragmentActivity(), frameId, 0);
            if (login) {
                IHeartRadioBase frag = new NFragTabIndexPage();
                frag.setItemInfo(info);
                fragPager = frag;
            } else {
                IHeartRadioBase frag = new NFragPrivateMainContent();
                frag.setItemInfo(info);
                fragPager = frag;
            }
        } else if (("AldiLife".equals(k)) || ("Rhapsody".equals(k))) {
            if (login) {
                fragPager = new FragRhapsodyLogin();
            } else {
                fragPager = new FragRhapsodyMainContent();
            }
        } else if ("Deezer".equals(k)) {
            if (login) {
                fragPager = new com.galsaza.view.pagesmsccontent.deezer.FragDeezerLogin();
            } else {
                fragPager = new FragDeezerMainContent();
            }
        } else if ("Prime".equals(k)) {
            if (login) {
                FragmentHelper.addFragment(this, new FragAMLogin(), true);
            } else {
                FragmentHelper.addFragment(this, new FragAMIndex(), true);
            }
        }

        // A source name that matches no branch opens nothing; only the reset steps and the
        // centre-menu hide take effect.
        if (fragPager != null) {
            FragmentHelper.addFragment(getParentFragment(), fragPager, true);
        }
        FragMenuContentCT.setMenuVisible(false);
    }

    /**
     * Final step of both Spotify paths: after the shared reset, the home page is added on this
     * fragment with a null argument.
     */
    private void openSpotifyHome(int index) {
        setSelectedMenuIndex(index);
        getUiHandler().postDelayed(restoreMenuRunnable, 0L);
        FragmentUtils.clearState();
        FragmentUtils.popAll(getActivity());
        FragmentUtils.openMenu(getActivity());
        dismissContentPagers();
        setContentVisible(false);

        FragmentHelper.addFragment(this, new FragSpotifyHome(null), true);
        FragMenuContentCT.setMenuVisible(false);
    }

    /**
     * With no saved items it only asks MenuSlideManager for a refresh. Otherwise it shows the
     * list, pops the parent's back stack, resets the layout manager and adapter and wires the
     * listeners, without the index and null checks that setupMenuAdapter applies.
     */
    public void refreshMenuList() {
        if (this.menuItems == null || this.menuItems.size() == 0) {
            MenuSlideManager.getInstance().refreshMenuItems();
            return;
        }

        sourceFrame.setVisibility(View.GONE);
        FragmentHelper.popAllBackStack(getParentFragment());
        menuList.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContext.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(AppContext.context, 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuList.setLayoutManager(layoutManager);
        menuAdapter.setMenuItems(this.menuItems);
        menuList.setAdapter(recyclerAdapter);

        menuAdapter.setOnItemClickListener(new AdapterCallbacks.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int index, MenuSlideItem item) {
                fromMenuClick = true;
                handleMenuClick(index, item);
            }
        });

        menuAdapter.setOnSourceSelectedListener(new AdapterCallbacks.ItemClickListener() {
            @Override
            public void onSourceSelected(String sourceMode) {
                selectPlmSource(sourceMode);
            }
        });

        if (this.selectedIndex != -1) {
            menuAdapter.setSelectedIndex(selectedIndex);
            recyclerAdapter.notifyDataSetChanged();
        }

        menuAdapter.setOnEmptyListener(new AdapterCallbacks.OnEmptyListener() {
        });
    }

    /**
     * Does nothing unless the language-refresh flag is on; each label is updated only when its
     * view exists, and the banner adapter is always refreshed.
     */
    public void updateAppLan() {
        if (!FeatureFlags.refreshAppLanguage) {
            return;
        }
        if (browseText != null) {
            browseText.setText(SkinUtils.getString("newtuneIn_Browse"));
            browseText.setTextColor(ThemeColors.panelBackgroundColor);
        }

        if (searchText != null) {
            searchText.setText(SkinUtils.getString("search_Search"));
        }

        if (recentlyPlayedText != null) {
            recentlyPlayedText.setText(SkinUtils.getString("NewFavorite_Recently_played"));
        }

        if (likedSongsText != null) {
            likedSongsText.setText(SkinUtils.getString("NewFavorite_Liked_Songs"));
        }

        if (playlistsText != null) {
            playlistsText.setText(SkinUtils.getString("NewFavorite_Playlists"));
        }

        if (stationsText != null) {
            stationsText.setText(SkinUtils.getString("NewFavorite_Stations"));
        }

        if (albumsText != null) {
            albumsText.setText(SkinUtils.getString("search_Albums"));
        }

        if (artistsText != null) {
            artistsText.setText(SkinUtils.getString("search_Artists"));
        }

        pageManager.refresh();
    }

    /**
     * Casts the activity saved in onAttach; it returns null before attachment and throws
     * ClassCastException if the host is not a FragmentActivity.
     */
    public FragmentActivity getFragmentActivity() {
        return (FragmentActivity) attachedActivity;
    }

    @Override
    public void onRequestPermissionsResult(int request, String[] permissions, int[] grants) {
        super.onRequestPermissionsResult(request, permissions, grants);
        // Only request code 1, sent by requestLocationPermission, is handled, and the TuneIn check
        // runs even when the grants array shows a denial.
        if (request == 1) {
            checkLocationAndTuneIn();
        }
    }

    /**
     * After one second, sets tfResult on the current device to a result string for the storage
     * that was not selected, when that storage's mode is active, and then asks MenuSlideManager to
     * refresh the local-music bars. Example: usbSelected=true with tfMode on writes the MMC
     * string. When both modes are active, the later assignment wins.
     */
    private void scheduleStorageReset(final boolean usbSelected, final boolean tfSelected) {
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceItem device = WAApplication.instance.currentDevice;
                if (device != null) {
                    if (device.usbMode && !usbSelected) {
                        device.tfResult = "AXX+USB+FFF";
                    }
                    if (device.tfMode && !tfSelected) {
                        device.tfResult = "AXX+MMC+FFF";
                    }
                }
                MenuSlideManager.getInstance().notifyLocalMusicBars();
            }
        }, 1000L);
    }


}
