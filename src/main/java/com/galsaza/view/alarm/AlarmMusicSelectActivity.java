package com.galsaza.view.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lib.app.AppContext;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.LoadingBaseActivity;
import com.zentalia.linkplayradioui.page.FragZentaliaRadioIndex;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;
import com.zentalia.lpmsamazonmusicui.page.FragAMLogin;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioIndex;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioLogin;
import com.zentalia.lpmsdeezerui.page.FragDeezerIndex;
import com.zentalia.lpmspandoraui.page.FragmentPandoraIndex;
import com.zentalia.lpmspandoraui.page.FragmentPandoraLogin;
import com.zentalia.lpmsradioparadiseui.page.FragRadioParadiseIndex;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudIndex;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudLogin;
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineIndex;
import com.zentalia.lpmssoundmachineui.page.FragSoundMachineLogin;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.zentalia.lpmstidalui.page.FragTidalLogin;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;
import com.remote.sdk.RemoteHelper;
import com.vifa.home.R;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.tidal.TidalLoginHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerLogin;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerMainContent;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons;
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
import com.galsaza.view.pagesmsccontent.radiotune.FragTabRadioTuneMain;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyBase;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyLogin;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMainContent;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalInit;
import com.galsaza.view.pagesmsccontent.vtuner.FragTabVTunerMain;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewMain;

import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

import config.FeatureFlags;

/**
 * Lets the user browse one music source's pages while choosing alarm music. The launching Intent
 * names the source in its "MusicSourceType" extra. handleSourceType runs from onCreate just after
 * the layout is set, and puts that source's first page into the vfrag container; the "hasLogin"
 * extra decides between a logged-in page and a login page. While the screen is active, a static
 * flag here and one in AppContext mark that music selection is in progress, and onDestroy clears
 * both. An Intent without the extra finishes the activity at once. saveAlarmItem stores a chosen
 * item and closes the screen. The back key closes it when a single base fragment is left, and
 * activity results are sent to RemoteHelper as JSON.
 */
public class AlarmMusicSelectActivity extends LoadingBaseActivity {
    /**
     * Created along with the activity on the main thread, so it posts work to the main looper. It
     * is used to bring the remote-connect success callback onto that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set to true once a source type arrives and reset in onDestroy. AppContext.inMusicSelect is
     * kept equal to it in both places.
     */
    public static boolean inMusicSelect;
    /**
     * Assigned in handleSourceType, so getLoadingTarget returns null until that has run.
     */
    private View rootView;

    @Override
    protected View getLoadingTarget() {
        return rootView;
    }

    /**
     * Empties the back stack. It is synchronized so that two callers on this activity cannot
     * interleave. The first loop pops synchronously until the stack is empty. If one of those pops
     * throws, the loop stops and the second loop falls back to popBackStack for the remaining
     * entries.
     */
    public synchronized void clearFragmentBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager == null) {
            return;
        }
        while (manager.getBackStackEntryCount() > 0) {
            try {
                manager.popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        while (manager.getBackStackEntryCount() > 0) {
            try {
                manager.popBackStack();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, request code 7 with result code -1 gives { "requestCode":7, "resultCode":-1
        // }. The data Intent is not included.
        String json = String.format("{ \"requestCode\":%d, \"resultCode\":%d }", requestCode, resultCode);
        // The remote side is told before super passes the result on to fragments.
        RemoteHelper.getInstance().sendCommand(json);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before handleSourceType, which looks up vfrag and puts fragments
        // into it.
        setContentView(R.layout.frag_alarm_activity);
        ViewUtils.setTransparentStatusBar(this);
        // setupViews and setupListeners run after the first page has been placed, and both have
        // empty bodies.
        handleSourceType();
        setupViews();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // Clears both flags set in handleSourceType, and also runs when the activity finishes
        // because the extra was missing.
        AlarmMusicSelectActivity.inMusicSelect = false;
        AppContext.inMusicSelect = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Back key only: this case applies when the back stack has entries but the manager
            // holds exactly one fragment and that fragment is a BaseFragment. The activity then
            // finishes instead of popping, and returns false without calling super. Every other
            // case gets the default key handling.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                List<Fragment> fragments = fragmentManager.getFragments();
                if (fragments.size() == 1) {
                    Fragment frg = fragments.get(0);
                    if (frg instanceof BaseFragment) {
                        finish();
                        return false;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleSourceType() {
        // Set first so that the loading view in the Ximalaya branch has a target.
        rootView = findViewById(R.id.vfrag);
        final Intent intent = getIntent();
        // Without this extra, none of the branches run and the activity finishes.
        if (intent.hasExtra("MusicSourceType")) {
            // With the feature flag on, the slide menu is refreshed and, if the main pager
            // activity instance exists, all its fragments are popped before a page is shown here.
            if (FeatureFlags.resetMenuForAlarm) {
                RUDY_BaseFragment.bRefreshMenu = true;
                MenuSlideManager.getInstance().refreshMenuItems();
                MusicContentPagersActivity pagerActivity2 = MusicContentPagersActivity.instance;
                if (pagerActivity2 != null) {
                    pagerActivity2.popAllFragments();
                }
            }
            AlarmMusicSelectActivity.inMusicSelect = true;
            AppContext.inMusicSelect = true;

            // The extra must hold a String, because a null value would throw on the equals calls
            // below. A source name that matches no branch adds no page and leaves vfrag empty.
            String musicSourceType = intent.getStringExtra("MusicSourceType");
            boolean hasLogin = intent.getBooleanExtra("hasLogin", false);
            if (musicSourceType.equals("iHeartRadio")) {
                // The same item info goes to whichever iHeart page is chosen.
                IHeartItemInfo info = new IHeartItemInfo(this, R.id.vfrag, 2);
                if (hasLogin) {
                    IHeartRadioBase iHeartRadioBase = new NFragPrivateMainContent();
                    iHeartRadioBase.setItemInfo(info);
                    FragmentUtils.replaceFragment(this, R.id.vfrag, iHeartRadioBase, false);
                } else {
                    IHeartRadioBase iHeartRadioBase = new NFragTabIndexPage();
                    iHeartRadioBase.setItemInfo(info);
                    FragmentUtils.replaceFragment(this, R.id.vfrag, iHeartRadioBase, false);
                }
            } else if (musicSourceType.equals("Rhapsody")) {
                // Static Rhapsody (not AldiLife) mode, set before either Rhapsody page is created.
                FragRhapsodyBase.setRhapsodyMode(true);
                if (hasLogin) {
                    FragmentUtils.replaceFragment(this, R.id.vfrag, new FragRhapsodyMainContent(), false);
                } else {
                    FragmentUtils.replaceFragment(this, R.id.vfrag, new FragRhapsodyLogin(), false);
                }
            } else if (musicSourceType.equals("vTuner")) {
                FragTabVTunerMain vTunerBase = new FragTabVTunerMain();
                FragmentUtils.replaceFragment(this, R.id.vfrag, vTunerBase, false);
            } else if (musicSourceType.equals("Qobuz")) {
                if (hasLogin) {
                    // For Qobuz, every page goes through the animated replace. A logged-out user
                    // gets the web login page when QobuzManager.instance.isV14Supported() is true,
                    // and the other login page otherwise.
                    FragQobuzMainContent vTunerBase = new FragQobuzMainContent();
                    FragmentUtils.replaceFragmentAnimated(this, R.id.vfrag, vTunerBase, false, false);
                } else {
                    if (QobuzManager.instance.isV14Supported()) {
                        FragQobuzLoginWeb vTunerBase = new FragQobuzLoginWeb();
                        FragmentUtils.replaceFragmentAnimated(this, R.id.vfrag, vTunerBase, false, false);
                    } else {
                        FragQobuzLogin vTunerBase = new FragQobuzLogin();
                        FragmentUtils.replaceFragmentAnimated(this, R.id.vfrag, vTunerBase, false, false);
                    }
                }
            } else if (musicSourceType.equals("TuneIn")) {
                FragTabRadioTuneMain tuneInBase = new FragTabRadioTuneMain();
                FragmentUtils.replaceFragment(this, R.id.vfrag, tuneInBase, false);
            } else if (musicSourceType.equals("newTuneIn")) {
                // This source's page places itself into vfrag through its own static helper.
                FragTuneInIndex.showInActivity(this, R.id.vfrag);
            } else if (musicSourceType.equals("Qingtingfm")) {
                FragQingTingFMMain qingtingfmBase = new FragQingTingFMMain();
                FragmentUtils.replaceFragment(this, R.id.vfrag, qingtingfmBase, false);
            } else if (musicSourceType.equals("Douban")) {
                if (hasLogin) {
                    // The channel page gets a source item built from Intent extras, and any
                    // missing extra leaves its field null.
                    SourceItemDouban douban = new SourceItemDouban();
                    douban.MarkSearch = intent.getStringExtra("MarkSearch");
                    douban.Name = intent.getStringExtra("Name");
                    douban.Icon = intent.getStringExtra("Icon");
                    douban.Login_username = intent.getStringExtra("Login_username");
                    douban.Login_password = intent.getStringExtra("Login_password");
                    FragTabDoubanAppChls doubanBase = new FragTabDoubanAppChls();
                    doubanBase.setSourceItem(douban);
                    FragmentUtils.replaceFragment(this, R.id.vfrag, doubanBase, false);
                } else {
                    FragTabDoubanLogin doubanBase = new FragTabDoubanLogin();
                    FragmentUtils.replaceFragment(this, R.id.vfrag, doubanBase, false);
                }
            } else if (musicSourceType.equals("Tidal")) {
                // Devices that pass isTidal2Device for the backup device get the imported
                // library's pages. Others get FragTidalInit, and its static fromAlarm flag is set
                // before that page is created.
                if (TidalLoginHelper.isTidal2Device(WAApplication.instance.backupDevice, true)) {
                    if (hasLogin) {
                        // Pages from the imported library modules are added through
                        // FragmentHelper, while the other pages go through
                        // FragmentUtils.replaceFragment.
                        FragmentHelper.addFragmentToActivity(this, new FragTidalIndex(), R.id.vfrag, true, false);
                    } else {
                        FragmentHelper.addFragmentToActivity(this, new FragTidalLogin(), R.id.vfrag, true, false);
                    }
                } else {
                    FragTidalInit.fromAlarm = true;
                    FragmentUtils.replaceFragment(this, R.id.vfrag, new FragTidalInit(), false);
                }
            } else if (musicSourceType.equals("Prime")) {
                if (hasLogin) {
                    FragmentHelper.addFragmentToActivity(this, new FragAMIndex(), R.id.vfrag, true, false);
                } else {
                    FragmentHelper.addFragmentToActivity(this, new FragAMLogin(), R.id.vfrag, true, false);
                }

            } else if ("Zentalia Radio".equals(musicSourceType)) {
                FragmentHelper.addFragmentToActivity(this, new FragZentaliaRadioIndex(), R.id.vfrag, true, false);
            } else if (musicSourceType.equals("SoundMachine")) {
                if (hasLogin) {
                    FragmentHelper.addFragmentToActivity(this, new FragSoundMachineIndex(), R.id.vfrag, true, false);
                } else {
                    FragmentHelper.addFragmentToActivity(this, new FragSoundMachineLogin(), R.id.vfrag, true, false);
                }
            } else if (musicSourceType.equals("CalmRadio")) {
                if (hasLogin) {
                    FragmentHelper.addFragmentToActivity(this, new FragCalmRadioIndex(), R.id.vfrag, true, false);
                } else {
                    FragmentHelper.addFragmentToActivity(this, new FragCalmRadioLogin(), R.id.vfrag, true, false);
                }
            } else if (musicSourceType.equals("SoundCloud")) {
                if (hasLogin) {
                    FragmentHelper.addFragmentToActivity(this, new FragSoundCloudIndex(), R.id.vfrag, true, false);
                } else {
                    FragmentHelper.addFragmentToActivity(this, new FragSoundCloudLogin(), R.id.vfrag, true, false);
                }
            } else if (musicSourceType.equals("RadioParadise")) {
                FragmentHelper.addFragmentToActivity(this, new FragRadioParadiseIndex(), R.id.vfrag, true, false);
            } else if (musicSourceType.equals("Pandora")) {
                if (hasLogin) {
                    FragmentHelper.addFragmentToActivity(this, new FragPandoraIndex(), R.id.vfrag, true, false);
                } else {
                    FragmentHelper.addFragmentToActivity(this, new FragPandoraLogin(), R.id.vfrag, true, false);
                }
            } else if (musicSourceType.equals("Pandora2")) {
                if (hasLogin) {
                    FragmentHelper.addFragmentToActivity(this, new FragmentPandoraIndex(), R.id.vfrag, true, false);
                } else {
                    FragmentHelper.addFragmentToActivity(this, new FragmentPandoraLogin(), R.id.vfrag, true, false);
                }
            } else if (musicSourceType.equals("Ximalaya")) {
                // With the remote flag on, a loading view is shown while the connection is made
                // asynchronously. It is dismissed on error, on success, or when connect itself
                // throws.
                if (FeatureFlags.useRemoteXimalaya) {
                    try {
                        showLoadingView();
                        RemoteHelper.getInstance().connect(AlarmMusicSelectActivity.this, new NoOpCallback() {
                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                dismissLoadingView();
                            }

                            @Override
                            public void onSuccess(Object o) {
                                // Success is posted to the handler so that the back-stack and view
                                // changes run on the main thread. The back stack is cleared before
                                // the activity is attached to RemoteHelper.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearFragmentBackStack();
                                        dismissLoadingView();
                                        RemoteHelper.getInstance().attach(AlarmMusicSelectActivity.this);
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        // Catches exceptions thrown by the connect call itself, as opposed to
                        // errors reported through its callback.
                        e.printStackTrace();
                        dismissLoadingView();
                    }
                } else {
                    FragmentUtils.replaceFragment(this, R.id.vfrag, new FragTabXmlyNewMain(), false);
                }
            } else if (musicSourceType.equals("UPnPServer")) {
                // The page for this source comes from ContainerIcons.createFragment.
                FragmentUtils.replaceFragment(this, R.id.vfrag, ContainerIcons.createFragment(), false);
            } else if (musicSourceType.equals("Deezer")) {
                if (hasLogin) {
                    FragmentUtils.replaceFragment(this, R.id.vfrag, new FragDeezerMainContent(), false);
                } else {
                    FragmentUtils.replaceFragment(this, R.id.vfrag, new FragDeezerLogin(), false);
                }
            } else if (musicSourceType.equals("Deezer2")) {
                if (hasLogin) {
                    FragmentHelper.addFragmentToActivity(this, new FragDeezerIndex(), R.id.vfrag, true, false);
                } else {
                    // The full class name is needed because the "Deezer" branch uses a different
                    // imported FragDeezerLogin.
                    FragmentHelper.addFragmentToActivity(this, new com.zentalia.lpmsdeezerui.page.FragDeezerLogin(), R.id.vfrag, true, false);
                }
            } else if (musicSourceType.equals("QQFM")) {
                FragQQFMMain qqfmBase = new FragQQFMMain();
                FragmentUtils.replaceFragment(this, R.id.vfrag, qqfmBase, false);
            }
        } else {
            finish();
        }
    }

    /**
     * Hands the item to AlbumInfoManager and then finishes, which leads to onDestroy clearing both
     * selection flags.
     */
    public void saveAlarmItem(AlarmContextItem item) {
        AlbumInfoManager.getInstance().saveAlarmItem(item);
        finish();
    }

    public void setupViews() {
    }

    public void setupListeners() {
    }

    public void xmly_home_vip(View seletedItem) {
    }

    /**
     * Finishes whatever view was clicked, while xmly_home_vip above ignores its click.
     */
    public void xmly_home_click(View seletedItem) {
        finish();
    }
}
