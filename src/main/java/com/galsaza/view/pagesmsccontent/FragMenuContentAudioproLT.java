/*
 * Shows a source menu as a grid of content entries plus a list of play-mode inputs, and turns each
 * tap into a service page, another activity or a play-mode switch on the current device. Menu data
 * arrives from MenuSlideManager through update, is deduplicated by type, split by slide group into
 * the two adapters and cached in menuItems for view rebuilds. Account-based entries first ask a
 * helper for the device's login state, then post a runnable that resets navigation, adds the login
 * or main page and swaps grid and sourceFrame. Observers added in onCreate are dropped in
 * onDestroy under the same flags.
 */
package com.galsaza.view.pagesmsccontent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.LoadingBaseFragment;
import com.zentalia.baseui.RootFragment;
import com.zentalia.linkplayradioui.page.FragZentaliaRadioIndex;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;
import com.zentalia.lpmsamazonmusicui.page.FragAMLogin;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.zentalia.lpmstidalui.page.FragTidalLogin;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.voice.alexa.AlexaLinkCallback;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.account.primemusic.PrimeMusicHelper;
import com.galsaza.action.deezer.DeezerLoginManager;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.iheartradio2.IHeartRadioApi;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.action.pandora.PandoraLoginRequest;
import com.galsaza.action.pandora2.PandoraHelper;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.rhapsody.RhapsodyAccountManager;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.action.rhapsody.ServiceUrls;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.action.tidal.TidalLoginHelper;
import com.galsaza.action.tunein.TuneInManager;
import com.galsaza.action.u.DoubanCredentialStore;
import com.galsaza.action.u.DoubanPlaylistLoader;
import com.galsaza.adapter.MenuGridAdapter;
import com.galsaza.adapter.MenuListAdapter;
import com.galsaza.adapter.rhapsody.RhapsodyAdapterHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.menubar.MenuBarCapability;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.playviewmore.MessageMoreObject;
import com.galsaza.model.playviewmore.PlayMoreManager;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.view.pagesdevcenter.AddMoreServicesActivity;
import com.galsaza.view.pagesdevcenter.DeviceContentActivity;
import com.galsaza.view.pagesdevcenter.DeviceMuzo2PresetContentActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonLogout;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonVoice;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerBase;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerLogin;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerMainContent;
import com.galsaza.view.pagesmsccontent.favorites.FragTabFavorite;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicHistory;
import com.galsaza.view.pagesmsccontent.mymusic.mymusic.ui.MyMusicHomeFragment;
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
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanAppChls;
import com.galsaza.view.pagesmsccontent.radiodouban.FragTabDoubanLogin;
import com.galsaza.view.pagesmsccontent.radiotune.FragTabRadioTuneMain;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyBase;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyLogin;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMainContent;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalInit;
import com.galsaza.view.pagesmsccontent.vtuner.FragTabVTunerMain;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewMain;
import com.lib.app.AppContext;
import com.common.provider.callback.ProviderCallback;
import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/**
 * Implements Observer so that one update method receives menu, album, skin and play-view messages
 * from the managers it registers with in onCreate.
 */
public class FragMenuContentAudioproLT extends RUDY_BaseFragment implements Observer {

    /**
     * Container shown in place of the grid while a page occupies it; looked up only when
     * FeatureFlags.useMuzo2Ui is on, so it stays null otherwise and setFrameShown skips it.
     */
    private FrameLayout sourceFrame = null;

    /**
     * Created in onCreate; openDouban uses it without a null check, so it depends on onCreate
     * having run first.
     */
    private DoubanPlaylistLoader doubanLoader = null;

    /**
     * Bound to the looper of the thread that constructs the fragment; each login callback posts
     * its page change here so fragment and view work runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Built in onCreate and posted next to most page switches to put the host activity back on its
     * default tab; it stays null until onCreate.
     */
    Runnable restoreMenuRunnable = null;

    PandoraLoginRequest pandoraRequest;

    /**
     * Inflated once and reused when the view is recreated, so the widget fields set in initView
     * keep pointing at the same views.
     */
    View rootView;
    ListView listView;
    GridView gridView;
    TextView internetStatusText;
    TextView selectTipText;
    Button addServiceButton;
    MenuGridAdapter gridAdapter;
    MenuListAdapter listAdapter;
    Activity hostActivity;

    /**
     * Whenever filterDuplicateTypes last ran on non-empty input, this holds its deduplicated
     * result; rebuildMenu and buildMenuLists build the adapters from it.
     */
    List<MenuSlideItem> menuItems;
    /**
     * Grid position to highlight, -1 meaning none; it is stored even when no adapter exists so the
     * next rebuild can apply it.
     */
    int selectedIndex = -1;
    Resources resources = null;


    /**
     * Keeps the first item of each type in original order and drops null items, using a quadratic
     * scan of the kept list. For item types [a, b, a, null, null] the result has types [a, b,
     * null]: the second a matches the first, and two items whose type is null count as equal under
     * TextUtils.equals.
     */
    private List<MenuSlideItem> filterDuplicateTypes(List<MenuSlideItem> dataList) {
        if (dataList != null && dataList.size() > 0) {
            List<MenuSlideItem> _dataList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); ++i) {
                MenuSlideItem item = dataList.get(i);
                if (item != null) {
                    boolean duplicated = false;
                    for (int j = 0; j < _dataList.size(); ++j) {
                        MenuSlideItem _item = _dataList.get(j);
                        if (_item != null) {
                            if (TextUtils.equals(item.type, _item.type)) {
                                duplicated = true;
                                break;
                            }
                        }
                    }

                    if (!duplicated) {
                        _dataList.add(item);
                    }
                }
            }
            // Side effect: the filtered list also replaces menuItems, which is how the call in
            // onMenuMessage feeds buildMenuLists.
            menuItems = _dataList;
            return _dataList;
        }
        // Null or empty input is returned as is, and menuItems is left unchanged.
        return dataList;
    }


    /**
     * Returns the extended info of WAApplication's current device, or null when no device is
     * selected.
     */
    private DeviceInfoExt getCurrentDeviceInfoExt(){
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if(deviceItem != null){
            return  deviceItem.devInfoExt;
        }
        return null;
    }

    /**
     * Records the index before the adapter check so a later rebuildMenu or buildMenuLists can
     * reapply it; when an adapter exists the highlight is redrawn at once.
     */
    final void setSelectedPosition(final int position) {
        selectedIndex = position;

        if (gridAdapter == null) {
            return;
        }

        gridAdapter.setSelectedIndex(position);
        gridAdapter.notifyDataSetChanged();
    }


    /**
     * Clears the parent fragment's back stack, then asks the host to pop its own fragments. The
     * host must be a MusicContentPagersActivity or the cast throws ClassCastException; with no
     * activity attached only the first step runs. Synchronized on this fragment so two callers
     * cannot interleave the two steps.
     */
    final synchronized void popFragments() {
        FragmentHelper.popAllBackStack(getParentFragment());

        if (getActivity() == null) {
            return;
        }

        ((MusicContentPagersActivity) getActivity()).popAllFragments();
    }


    /**
     * Switches between the menu grid and sourceFrame: true hides the grid and shows the frame,
     * false does the reverse. The change is posted to handler, so it lands after the current
     * message finishes, and each view is skipped when null.
     */
    final void setFrameShown(final boolean shown) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if(shown) {
                    if(gridView != null)
                        gridView.setVisibility(View.GONE);
                    if(sourceFrame != null)
                        sourceFrame.setVisibility(View.VISIBLE);
                } else {
                    if(gridView != null)
                        gridView.setVisibility(View.VISIBLE);
                    if(sourceFrame != null)
                        sourceFrame.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Asks PrimeMusicHelper for the current device's account state under a loading view. onSuccess
     * opens the index page, onLoginRequired the login page, and onError only removes the loading
     * view, leaving the menu as it was.
     */
    private void openAmazonMusic(final int position) {
        showLoadingView();

        PrimeMusicHelper.INSTANCE.initAccountForDevice(WAApplication.instance.currentDevice, new ProviderCallback() {
            @Override
            public void onSuccess(String s) {
                dismissLoadingView();
                if (handler == null) {
                    return;
                }

                // Posted so the fragment change runs on the handler's thread whichever thread
                // delivers the callback.
                handler.post(() -> openIndexPage(position));
            }

            @Override
            public void onLoginRequired(String s) {
                dismissLoadingView();
                if (handler == null) {
                    return;
                }

                handler.post(() -> openLoginPage(position));
            }

            @Override
            public void onError(Exception e) {
                dismissLoadingView();
            }

            // The selection and the tab restore are queued first; the FragmentUtils calls and
            // popFragments run before the new page is added to this fragment, so it goes onto a
            // back stack popFragments has just emptied.
            private void openLoginPage(final int position) {
                setSelectedPosition(position);
                handler.postDelayed(restoreMenuRunnable, 0);

                FragmentUtils.clearState();
                FragmentUtils.popAll(getActivity());
                FragmentUtils.openMenu(getActivity());
                popFragments();

                FragmentHelper.addFragment(FragMenuContentAudioproLT.this, new FragAMLogin(), true);
                setFrameShown(false);
            }

            private void openIndexPage(final int position) {
                setSelectedPosition(position);
                handler.postDelayed(restoreMenuRunnable, 0);

                FragmentUtils.clearState();
                FragmentUtils.popAll(getActivity());
                FragmentUtils.openMenu(getActivity());
                popFragments();

                FragmentHelper.addFragment(FragMenuContentAudioproLT.this, new FragAMIndex(), true);
                setFrameShown(false);
            }
        });
    }

    /**
     * Location access is checked on API 23 and later, where permissions are granted at runtime;
     * both coarse and fine must be granted to go straight to openTuneIn. Otherwise a request is
     * made and onRequestPermissionsResult continues the flow. Earlier versions grant them at
     * install, so openTuneIn runs directly.
     */
    private void openNewTuneIn(final int position) {
        setSelectedPosition(position);

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                AppLog.error("Location", "FragMenuAudioproLT:requestLocationPermison: authorized");
                openTuneIn();
            } else {
                AppLog.error("Location", "FragMenuAudioproLT:requestLocationPermison: notDetermined");

                // Request code 1 is the value onRequestPermissionsResult matches to resume this
                // flow.
                requestPermissions(
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                        }, 1);
            }
        } else {
            openTuneIn();
        }
    }

    /**
     * Same shape as openAmazonMusic with TidalLoginHelper: success opens FragTidalIndex, a
     * required login opens FragTidalLogin, and an error is logged and only clears the loading
     * view.
     */
    private void openTidal(final int position) {
        showLoadingView();

        TidalLoginHelper.getUserInfo(WAApplication.instance.currentDevice, new ProviderCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                AppLog.error("MUZO-UI", "get user info error = " + e.getMessage());
                dismissLoadingView();
            }

            @Override
            public void onSuccess(String s) {
                dismissLoadingView();
                if (handler == null) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setSelectedPosition(position);
                        handler.postDelayed(restoreMenuRunnable, 0);

                        FragmentUtils.clearState();
                        FragmentUtils.popAll(getActivity());
                        FragmentUtils.openMenu(getActivity());
                        popFragments();

                        FragmentHelper.addFragment(FragMenuContentAudioproLT.this, new FragTidalIndex(), true);
                        setFrameShown(false);
                    }
                });
            }

            @Override
            public void onLoginRequired(String s) {
                dismissLoadingView();
                if (handler == null) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setSelectedPosition(position);
                        handler.postDelayed(restoreMenuRunnable, 0);

                        FragmentUtils.clearState();
                        FragmentUtils.popAll(getActivity());
                        FragmentUtils.openMenu(getActivity());
                        popFragments();

                        FragmentHelper.addFragment(FragMenuContentAudioproLT.this, new FragTidalLogin(), true);
                        setFrameShown(false);
                    }
                });
            }
        });
    }

    /**
     * Needs no account lookup, yet still posts its work to handler, so navigation happens after
     * the current click handling finishes.
     */
    private void openInternetRadio(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setSelectedPosition(position);
                handler.postDelayed(restoreMenuRunnable, 0);

                FragmentUtils.clearState();
                FragmentUtils.popAll(getActivity());
                FragmentUtils.openMenu(getActivity());
                popFragments();

                FragZentaliaRadioIndex frag = new FragZentaliaRadioIndex();
                FragmentHelper.addFragment(FragMenuContentAudioproLT.this, frag, true);
                setFrameShown(false);
            }
        });
    }

    /**
     * Uses PandoraHelper with the same three outcomes: the index page on success, the login page
     * when login is required, and on error only the loading view is removed.
     */
    private void openPandora(final int position) {
        showLoadingView();

        PandoraHelper.INSTANCE.getUserInfo(WAApplication.instance.currentDevice, new ProviderCallback() {
            @Override
            public void onSuccess(String s) {
                dismissLoadingView();
                if (handler == null) {
                    return;
                }

                handler.post(() -> openIndexPage(position));
            }

            @Override
            public void onLoginRequired(String s) {
                dismissLoadingView();
                if (handler == null) {
                    return;
                }

                handler.post(() -> openLoginPage(position));
            }

            @Override
            public void onError(Exception e) {
                dismissLoadingView();
            }

            private void openLoginPage(final int position) {
                setSelectedPosition(position);
                handler.postDelayed(restoreMenuRunnable, 0);

                FragmentUtils.clearState();
                FragmentUtils.popAll(getActivity());
                FragmentUtils.openMenu(getActivity());
                popFragments();

                FragmentHelper.addFragment(FragMenuContentAudioproLT.this, new FragPandoraLogin(), true);
                setFrameShown(false);
            }

            private void openIndexPage(final int position) {
                setSelectedPosition(position);
                handler.postDelayed(restoreMenuRunnable, 0);

                FragmentUtils.clearState();
                FragmentUtils.popAll(getActivity());
                FragmentUtils.openMenu(getActivity());
                popFragments();

                FragmentHelper.addFragment(FragMenuContentAudioproLT.this, new FragPandoraIndex(), true);
                setFrameShown(false);
            }
        });
    }

    /**
     * Follows the same pattern, but both pages are added to the parent fragment rather than to
     * this one, and an error shows a failure toast before the loading view goes away.
     */
    private void openQobuz(final int position) {
        showLoadingView();

        QobuzManager.INSTANCE.fetchUserInfo(WAApplication.instance.currentDevice, new ProviderCallback() {
            @Override
            public void onSuccess(String s) {
                dismissLoadingView();
                if (handler == null) {
                    return;
                }

                handler.post(() -> showQobuzContent(position));
            }

            @Override
            public void onLoginRequired(String s) {
                dismissLoadingView();
                if (handler == null) {
                    return;
                }

                handler.post(() -> showQobuzLogin(position));
            }

            @Override
            public void onError(Exception e) {
                CryptoUtils.showToast(AppContext.appContext, SkinUtils.getString("content_Fail"));
                dismissLoadingView();
            }

            private void showQobuzContent(final int position) {
                final FragQobuzMainContent qobuzMainContent = new FragQobuzMainContent();
                setSelectedPosition(position);
                handler.postDelayed(restoreMenuRunnable, 0);

                FragmentUtils.clearState();
                FragmentUtils.popAll(getActivity());
                FragmentUtils.openMenu(getActivity());
                popFragments();
                FragmentHelper.addFragment(FragMenuContentAudioproLT.this.getParentFragment(), qobuzMainContent, true);
                setFrameShown(false);
            }

            private void showQobuzLogin(int position) {
                setSelectedPosition(position);
                handler.postDelayed(restoreMenuRunnable, 0);

                FragmentUtils.clearState();
                FragmentUtils.popAll(getActivity());
                FragmentUtils.openMenu(getActivity());
                popFragments();

                // The login page is only added when the host activity has an R.id.vfrag view;
                // isV14Supported picks the web-based login page over the plain one.
                // setFrameShown(true) then shows sourceFrame instead of the grid.
                if (getHostActivity() != null && getHostActivity().findViewById(R.id.vfrag) != null) {
                    if (QobuzManager.INSTANCE.isV14Supported()) {
                        FragQobuzLoginWeb fragQobuzLoginWeb = new FragQobuzLoginWeb();
                        FragmentHelper.addFragment(FragMenuContentAudioproLT.this.getParentFragment(), fragQobuzLoginWeb, true);
                    } else {
                        FragQobuzLogin fragQobuzLogin = new FragQobuzLogin();
                        FragmentHelper.addFragment(FragMenuContentAudioproLT.this.getParentFragment(), fragQobuzLogin, true);
                    }
                }

                setFrameShown(true);
            }
        });
    }

    /**
     * Fetches account state from the device for the given service id, which onMenuItemClick passes
     * from two branches after setting different ServiceUrls and adapter options. The reply's msg
     * decides the page; on failure a toast is shown instead.
     */
    private void openRhapsody(final int position,final String serviceId) {
        showLoadingView();
        RhapsodyAccountManager.getInstance().fetchUserInfo(WAApplication.instance.currentDevice.uuid, serviceId, new RhapsodyAccountManager.UserInfoCallback() {
            @Override
            public void onSuccess(final RhapsodyGetUserInfoItem item) {
                AppLog.error("MUZO-UI", "RHAPSODY 从盒子获取用户信息成功！！！");
                dismissLoadingView();
                if (handler == null) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FragRhapsodyBase frag = null;
                        // Each known msg value picks a page: "Auto_Define" saves the user info
                        // under the device UUID and service id and opens the main content, while
                        // "action timeout" and "not login" both open the login page.
                        if (item.msg.equals("Auto_Define")) {
                            /***盒子已经有rhapsodyUN*****/
                            AppLog.error("MUZO-UI", "RHAPSODY 盒子已经有RHAPSODY用户登录！！！      msg: " + item.toString());
                            RhapsodyUserInfoManager.getInstance().saveUserInfo(item, WAApplication.instance.currentDevice.uuid,serviceId);

                            frag = new FragRhapsodyMainContent();
                        } else if (item.msg.equals("action timeout")) {
                            AppLog.error("MUZO-UI", "RHAPSODY 用户登录超时！！！");
                            frag = new FragRhapsodyLogin();
                        } else if (item.msg.equals("not login")) {
                            /****盒子中没有rhapsodyUN****/
                            AppLog.error("MUZO-UI", "RHAPSODY 盒子没有RHAPSODY用户登录！！！");
                            frag = new FragRhapsodyLogin();
                        }
                        // Any other msg leaves frag null, so nothing opens and the selection is
                        // not updated.
                        if (frag == null) {
                            return;
                        }

                        setSelectedPosition(position);
                        handler.postDelayed(restoreMenuRunnable, 0);

                        // Only popFragments runs here, without the FragmentUtils calls that the
                        // other account flows make before adding a page.
                        popFragments();


                        FragmentHelper.addFragment(FragMenuContentAudioproLT.this.getParentFragment(), frag, true);
                        setFrameShown(false);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                AppLog.error("MUZO-UI", "RHAPSODY 从盒子获取用户信息失败！！！");
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true,
                        SkinUtils.getString("napster_Fail"));
            }
        });
    }

    /**
     * Opens ContainerActivity with a FRAGMENT_TAG extra naming the page to show; returns quietly
     * when no activity is attached.
     */
    private void openSpotifyInstructions() {
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getHostActivity(), ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "spotify_instructions");
        startActivity(intent);
    }

    /**
     * Logs in through TuneInManager; only onSuccess opens a page. onError and onLoginRequired just
     * remove the loading view, so the menu stays as it was.
     */
    private void openTuneIn() {
        showLoadingView();

        TuneInManager.INSTANCE.loginTuneIn(WAApplication.instance.currentDevice, new ProviderCallback() {
            @Override
            public void onError(Exception e) {
                dismissLoadingView();
            }

            @Override
            public void onSuccess(String s) {
                dismissLoadingView();
                if (handler == null) {
                    return;
                }

                handler.post(() -> openTuneInIndex());
            }

            @Override
            public void onLoginRequired(String s) {
                dismissLoadingView();
            }

            private void openTuneInIndex() {
                handler.postDelayed(restoreMenuRunnable, 0);

                FragmentUtils.clearState();
                FragmentUtils.popAll(getActivity());
                FragmentUtils.openMenu(getActivity());
                popFragments();

                setFrameShown(false);
                // The grid is restored before FragTuneInIndex places itself in the parent
                // fragment; this path leaves the selection to openNewTuneIn, which set it before
                // the permission check.
                FragTuneInIndex.showInFragment(getParentFragment());
            }
        });
    }

    /**
     * Pops the back stacks and restores the tab before the browse starts, then shows the channel
     * page or the login page in R.id.vfrag according to the result. The caller sets the selection
     * first.
     */
    private void openDouban() {
        popFragments();
        handler.postDelayed(restoreMenuRunnable, 0);

        showLoadingView();

        doubanLoader.browseTotal(WAApplication.instance.currentDevice, new DlnaServiceProvider.BrowseDoubanQueueCallback() {
            @Override
            public void onSuccess(final SourceItemDouban sourceItem) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A logged-in result hands the browsed item to the channel page so it
                        // starts with that data.
                        if (sourceItem.isLoginOK()) {
                            FragTabDoubanAppChls fragment = new FragTabDoubanAppChls();
                            fragment.setSourceItem(sourceItem);
                            FragmentUtils.replaceFragment(getHostActivity(), R.id.vfrag, fragment, false);
                            setFrameShown(true);
                        } else {
                            FragTabDoubanLogin fragment = new FragTabDoubanLogin();
                            if (getActivity() == null) {
                                return;
                            }

                            FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, fragment, false);
                            setFrameShown(true);
                        }
                    }
                });

                // Runs right after the post, so the loading view can disappear before the page
                // swap happens.
                dismissLoadingView();
            }

            @Override
            public void onFailure(Throwable error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed browse clears the stored credentials first, so the login page
                        // starts without them.
                        DoubanCredentialStore.clearCredentials();

                        FragTabDoubanLogin fragment = new FragTabDoubanLogin();
                        if (getActivity() == null) {
                            return;
                        }

                        FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, fragment, false);
                        setFrameShown(true);
                    }
                });

                dismissLoadingView();
            }
        });
    }

    /**
     * Reads the account state by a fixed service name rather than by device, then picks a page
     * from msg as openRhapsody does, saving the user info when msg is "Auto_Define".
     */
    private void openDeezer(final int position) {
        showLoadingView();
        DeezerLoginManager.getInstance().fetchUserInfo("Deezer", new DeezerLoginManager.DeezerLoginCallback() {
            @Override
            public void onSuccess(final DeezerUserInfoItem item) {
                AppLog.error("MUZO-UI", "RHAPSODY 从盒子获取用户信息成功！！！");
                dismissLoadingView();
                if (handler == null) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FragDeezerBase frag = null;
                        if (item.msg.equals("Auto_Define")) {
                            /***盒子已经有DeezerUN*****/
                            AppLog.error("MUZO-UI", "Deezer 盒子已经有Deezer用户登录！！！      msg: " + item.toString());
                            DeezerUserInfoStore.getInstance().saveUserInfo(item);

                            frag = new FragDeezerMainContent();
                        } else if (item.msg.equals("action timeout")) {
                            // Unlike openRhapsody, a timeout here leaves frag null, so nothing
                            // opens.
                            AppLog.error("MUZO-UI", "Deezer 用户登录超时！！！");
                        } else if (item.msg.equals("not login")) {
                            /****盒子中没有DeezerUN****/
                            AppLog.error("MUZO-UI", "Deezer 盒子没有Deezer用户登录！！！");
                            frag = new FragDeezerLogin();
                        }
                        if (frag == null) {
                            return;
                        }

                        setSelectedPosition(position);
                        handler.postDelayed(restoreMenuRunnable, 0);

                        popFragments();


                        FragmentHelper.addFragment(FragMenuContentAudioproLT.this.getParentFragment(), frag, true);
                        setFrameShown(false);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                AppLog.error("MUZO-UI", "RHAPSODY 从盒子获取用户信息失败！！！");
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true,
                        SkinUtils.getString("napster_Fail"));
            }
        });
    }

    /**
     * Does nothing without a current device. checkLogin has four outcomes: an error toast, a
     * linked account leading to openAlexaPage, profile info opening FragAlexaSplash, and a
     * ready-info result opening FragAmazonAlexaReadyInfo. Each page goes into R.id.vfrag with
     * sourceFrame shown.
     */
    private void openAlexa(final MenuSlideItem item,final int position) {
        final DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) {
            return;
        }

        showLoadingView();
        AlexaAccountHelper.checkLogin(currentDevice, new AlexaLinkCallback() {
            @Override
            public void onError(Exception e) {
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true,
                        SkinUtils.getString("alexa_Fail"));
            }

            @Override
            public void onLoggedIn() {
                dismissLoadingView();
                final DataInfo info = new DataInfo();
                info.deviceItem =  WAApplication.instance.currentDevice;
                info.frameId = R.id.vfrag;
                // restoreMenuRunnable is posted before the page runnable, so the tab restore runs
                // first because the handler keeps posting order.
                handler.post(restoreMenuRunnable);

                // openAlexaPage checks the device captured when openAlexa began, while info
                // carries the device that is current when this callback runs.
                handler.post(() -> openAlexaPage(currentDevice, info, position));
            }

            @Override
            public void onProfileInfo(AlexaProfileInfo profileInfo) {
                dismissLoadingView();
                // A null profile ends the flow with only the loading view removed.
                if (profileInfo == null) {
                    return;
                }

                final FragAlexaSplash frag = new FragAlexaSplash();
                DataInfo info = new DataInfo();
                info.deviceItem = WAApplication.instance.currentDevice;
                info.frameId = R.id.vfrag;
                frag.setDataInfo(info);
                frag.setProfileInfo(profileInfo);

                handler.post(restoreMenuRunnable);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setSelectedPosition(position);
                        popFragments();
                        if (getHostActivity() == null || getHostActivity().findViewById(R.id.vfrag) == null) {
                            return;
                        }

                        FragmentUtils.replaceFragment(getHostActivity(), R.id.vfrag, frag, false);
                        setFrameShown(true);
                    }
                });
            }

            @Override
            public void onReadyInfo() {
                dismissLoadingView();
                final FragAmazonAlexaReadyInfo frag = new FragAmazonAlexaReadyInfo();
                DataInfo info = new DataInfo();
                info.deviceItem =  WAApplication.instance.currentDevice;
                info.frameId = R.id.vfrag;
                frag.setDataInfo(info);

                handler.post(restoreMenuRunnable);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setSelectedPosition(position);
                        popFragments();
                        if (getHostActivity() == null || getHostActivity().findViewById(R.id.vfrag) == null) {
                            return;
                        }

                        FragmentUtils.replaceFragment(getHostActivity(), R.id.vfrag, frag, false);
                        setFrameShown(true);
                    }
                });
            }
        });
    }

    /**
     * Chooses the logout page for devices whose project starts with the prefix below and the voice
     * page for all others, then records the selection and pops the back stacks. It stops before
     * replacing when the host activity or its R.id.vfrag view is missing, leaving the menu as it
     * is.
     */
    private void openAlexaPage(DeviceItem deviceItem, DataInfo info, int position) {
        LoadingBaseFragment frag;
        // custom C5 setting, need to show log out in C5
        if (deviceItem.project.startsWith("AudioPro_C5_Alexa")) {
            FragAmazonLogout frag2 = new FragAmazonLogout();
            frag2.setDataInfo(info);
            frag = frag2;
        } else {
            FragAmazonVoice frag2 = new FragAmazonVoice();
            frag2.setDataInfo(info);
            frag = frag2;
        }

        setSelectedPosition(position);
        popFragments();

        if (getHostActivity() == null || getHostActivity().findViewById(R.id.vfrag) == null) {
            return;
        }

        FragmentUtils.replaceFragment(getHostActivity(), R.id.vfrag, frag, false);
        setFrameShown(true);
    }

    /**
     * Stores the current device as backupDevice before launching the preset screen; useMuzo2Ui
     * picks which activity opens. It needs an attached host activity.
     */
    private void openMusicPresets() {
        WAApplication.instance.backupDevice = WAApplication.instance.currentDevice;
        if (FeatureFlags.useMuzo2Ui) {
            getHostActivity().startActivity(new Intent(getHostActivity(), DeviceMuzo2PresetContentActivity.class));
        } else {
            getHostActivity().startActivity(new Intent(getHostActivity(), DeviceContentActivity.class));
        }
    }
    /**
     * Returns at once when the current device has no extended info, since its UUID is needed to
     * save the user info. The reply's msg picks the private main content page or the index page;
     * an unmatched msg opens nothing.
     */
    private void openIHeartRadio(final int position){
        final DeviceInfoExt deviceInfoExt = getCurrentDeviceInfoExt();
        if(null == deviceInfoExt){
            return;
        }
        showLoadingView();
        IHeartRadioApi.getInstance().fetchUserInfo(WAApplication.instance.currentDevice, "iHeartRadio", new IHeartRadioApi.UserInfoCallback() {
            @Override
            public void onSuccess(final NIHeartRadioGetUserInfoItem item) {
                AppLog.error("MUZO-UI", "IHEART_NEW 从盒子获取用户信息成功！！！");
                dismissLoadingView();
                if (handler == null) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Built inside the posted runnable, so it takes the host activity as it is
                        // when the page opens.
                        IHeartItemInfo info = new IHeartItemInfo(getHostActivity(), R.id.vfrag, 0);

                        IHeartRadioBase frag = null;
                        if (item.msg.equals("Auto_Define")) {
                            /***盒子已经有IHeartRadio用户登录*****/
                            AppLog.error("MUZO-UI", "IHEART_NEW 盒子已经有iHeartRadio用户登录！！！      msg: " + item.msg
                                    + "  customRadio: " + item.customRadio + ", name: " + item.name
                                    + ", profileId: " + item.profileId
                            );
                            // The user info is keyed by the device UUID read from the extended
                            // info captured before the request.
                            String udn = deviceInfoExt.getDeviceUUID();
                            IHeartRadioSettings.getInstance().saveUserInfo(item, udn);

                            frag = new NFragPrivateMainContent();
                            frag.setItemInfo(info);
                        } else if (item.msg.equals("not login")) {
                            /****盒子中没有IHeartRadio用户登录****/
                            AppLog.error("MUZO-UI", "IHEART_NEW 盒子没有iHeartRadio用户登录！！！");
                            frag = new NFragTabIndexPage();
                            frag.setItemInfo(info);
                        } else if (item.msg.equals("action timeout")) {
                            AppLog.error("MUZO-UI", "IHEART_NEW 用户登录超时！！！");
                            frag = new NFragTabIndexPage();
                            frag.setItemInfo(info);
                        }
                        if (frag == null) {
                            return;
                        }

                        setSelectedPosition(position);
                        handler.postDelayed(restoreMenuRunnable, 0);

                        FragmentUtils.clearState();
                        FragmentUtils.popAll(getActivity());
                        FragmentUtils.openMenu(getActivity());
                        popFragments();


                        FragmentHelper.addFragment(FragMenuContentAudioproLT.this.getParentFragment(), frag, true);
                        setFrameShown(false);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                AppLog.error("MUZO-UI", "IHEART_NEW 从盒子获取用户信息失败！！！");
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true,
                        SkinUtils.getString("iheartradio_Fail"));
            }
        });
    }
    /**
     * Answers whether the current device reports the capability numbered by start. With no current
     * device it answers true, so the gates in onMenuItemClick let the tap through.
     */
    public boolean isServiceSupported(int start) {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return true;
        }

        DeviceProperty devStatus = deviceItem.devStatus;
        // streamAll takes precedence over streams when the device reports it
        int streams = devStatus.streams;
        // For streams 5 and streamAll -1 the value 5 is used; for streamAll 7 the value 7 replaces
        // it.
        if (devStatus.streamAll != -1) {
            streams = devStatus.streamAll;
        }
        MenuBarCapability capability = new MenuBarCapability(devStatus.capability,
                devStatus.plm_support, streams);
        if (MenuBarUtils.hasCapability(capability, start)) {
            return true;
        }

        return false;
    }

    /**
     * Rebuilds both adapters from the cached menuItems. With nothing cached it asks
     * MenuSlideManager to refresh and returns; the new items come back through update as a
     * TYPE_SUPPORT_MENU message.
     */
    public void rebuildMenu() {
        if(this.menuItems == null || this.menuItems.size()==0){
            MenuSlideManager.getInstance().refreshMenuItems();
            return;
        }
        // Uses sourceFrame without a null check, so this needs the useMuzo2Ui layout where
        // initView looks it up; onCreateView only calls it under that flag.
        gridView.setVisibility(View.VISIBLE);
        sourceFrame.setVisibility(View.GONE);

        // The grid here shows all cached items, not just the content group that buildMenuLists
        // keeps.
        MenuGridAdapter gridAdapter = new MenuGridAdapter(getHostActivity());
        gridAdapter.setData(this.menuItems);

        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Grid positions index menuItems directly because the adapter was given that same
                // list.
                MenuSlideItem item = menuItems.get(position);
                onMenuItemClick(position, null,item);
            }
        });
        this.gridAdapter = gridAdapter;

        final  MenuListAdapter listAdapter = new MenuListAdapter(getHostActivity());
        // The list keeps only play-mode items, and the tip text above it is hidden when there are
        // none.
        final  List<MenuSlideItem> plmList = filterPlmSwitchGroup(filterDuplicateTypes(menuItems));
        if (plmList.size() == 0) {
            selectTipText.setVisibility(View.GONE);
        } else {
            selectTipText.setVisibility(View.VISIBLE);
        }

        listAdapter.setData(plmList);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuSlideItem item = plmList.get(position);
                onMenuItemClick(position, listView, item);
            }
        });
        this.listAdapter = listAdapter;

        // Reapplies a selection recorded before the adapters were rebuilt.
        if (selectedIndex != -1) {
            gridAdapter.setSelectedIndex(selectedIndex);
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps items in the play-mode switch group, in order; null or empty input is returned as is.
     * Items are dereferenced without a null check, so callers pass the output of
     * filterDuplicateTypes, which holds no null items.
     */
    private List<MenuSlideItem> filterPlmSwitchGroup(List<MenuSlideItem> dataList) {
        if (dataList != null && dataList.size() > 0) {
            List<MenuSlideItem> _dataList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); ++i) {
                MenuSlideItem item = dataList.get(i);
                if ((item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP)) {
                    _dataList.add(item);
                }
            }

            return _dataList;
        }
        return dataList;
    }

    /**
     * Uses the application context, so the toast can show even when this fragment has no activity.
     */
    public void showOutOfDateToast() {
        Toast.makeText(
                WAApplication.instance.getApplicationContext(),
                SkinUtils.getString(
                        "content_Current_version_is_out_of_date__Please_upgrade_your_firmware_"),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches a tap by item type. Types with their own flow return after starting it; page
     * types set frag, which is added to the parent fragment with the grid shown, or frag1, which
     * replaces R.id.vfrag with sourceFrame shown; play-mode types send a mode switch to the device
     * and record the new medium locally.
     */
    private void onMenuItemClick(final int position, ListView listView, final MenuSlideItem item) {
        if (FeatureFlags.useMuzo2Ui) {
            // Under useMuzo2Ui a tap clears bRefreshMenu, and onMenuMessage then ignores menu
            // refreshes until it is set again.
            bRefreshMenu = false;
        }

        String menuType = item.type;
        AppLog.debug("FragMenuContentLT onclick:" + menuType);
        Fragment frag = null;
        FragTabBackBase frag1 = null;
        String playMedium = null;
        if (menuType.equals("Amazon")) {
            openAlexa(item, position);
            return;
        } else if (menuType.equals("favorite")) {
            frag = new FragTabFavorite();
        } else if (menuType.equals("music")) {
            frag = MyMusicHomeFragment.getFragment();
        } else if (menuType.equals("recentPlay")) {
            final FragTabMusicHistory fragment = new FragTabMusicHistory();
            fragment.setTitle(SkinUtils.getString("mymusic_Recently_Played"));
            fragment.setShowAll(true);
            frag = fragment;
        } else if (menuType.equals("search")) {
            final FragNormalLocalPhoneMusicMainSearch fragment = new FragNormalLocalPhoneMusicMainSearch();
            fragment.setInActivity(true);
            frag = fragment;
        } else if (menuType.equals("douban")) {
            // Service entries check the device capability first and show the out-of-date toast,
            // opening nothing, when it is missing.
            if (!isServiceSupported(11)) {
               showOutOfDateToast();
                return;
            }

            setSelectedPosition(position);
            openDouban();
            return;
        } else if (menuType.equals("pandora")) {
            if (!isServiceSupported(21)) {
               showOutOfDateToast();
                return;
            }

            openPandora(position);
            return;
        } else if (menuType.equals("TuneIn")) {
            if (!isServiceSupported(16)) {
               showOutOfDateToast();
                return;
            }

            // This type gets no flow of its own: frag1 is set and the shared code below replaces
            // R.id.vfrag with it.
            frag1 = new FragTabRadioTuneMain();
        } else if (menuType.equals("newTuneIn")) {
            openNewTuneIn(position);
            return;
        } else if (menuType.equals("Internet Radio")) {
            openInternetRadio(position);
            return;
        } else if (menuType.equals("Ximalaya")) {
            if (!isServiceSupported(15)) {
               showOutOfDateToast();
                return;
            }

            // The SDK string is parsed into an int; on versions below 14 the tap is ignored
            // without a message.
            int reSdk = Integer.parseInt("" + android.os.Build.VERSION.SDK);
            if (reSdk < 14) {
                return;
            }
            FragTabXmlyNewMain fragxm = new FragTabXmlyNewMain();
            frag1 = fragxm;
        }else if (menuType.equals("spotify")) {
            if (!isServiceSupported(22)) {
               showOutOfDateToast();
                return;
            }
            if (getActivity() == null) {
                return;
            }
            setSelectedPosition(position);

            openSpotifyInstructions();
            return;
        }else if(menuType.equals("Google_Home")){
            if (getActivity() == null) {
                return;
            }
            setSelectedPosition(position);

            openGoogleHome();
            return;
        }else if(menuType.equals("light_ctrl"))
        {
            // This type is consumed with no action and no selection change.
            return;
        }  else if (menuType.equals("IHeartRadio")) {
            if (!isServiceSupported(17)) {
                showOutOfDateToast();
                return;
            }
            openIHeartRadio(position);
            return;
        }else if (menuType.equals("Qingtingfm")) {
            if (!isServiceSupported(14)) {
               showOutOfDateToast();
                return;
            }

            frag1 = new FragQingTingFMMain();
        }else if (menuType.equals("tfcard") || menuType.equals("downloaded")) {
        }else if (menuType.equals("QQPlayer")) {
            if (!isServiceSupported(3)) {
               showOutOfDateToast();
                return;
            }

            // A null launch intent means the package is not installed or has no launchable
            // activity, which is reported with a toast.
            PackageManager pm =  WAApplication.instance.getApplicationContext().getPackageManager();
            Intent intent = new Intent();
            intent = pm.getLaunchIntentForPackage("com.tencent.qqmusic");
            if(intent == null)
            {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("content_Find_no_QQMusic__would_like_to_download_"));
                return;
            }
            startActivity(intent);
            return;
        } else if(menuType.equals("TiDal")) {
            if (!isServiceSupported(18)) {
                LogUtils.info("LPMSTidalUI", "device not support tidal...");
                showOutOfDateToast();
                return;
            }

            // Devices that qualify for the newer flow go through openTidal; others get
            // FragTidalInit as frag1, with the static fromMenu flag set before the page is shown.
            if (TidalLoginHelper.isTidal2Device(WAApplication.instance.currentDevice, true)) {
                LogUtils.info("LPMSTidalUI", "click new TIDAL...");
                openTidal(position);
                return;
            }

             frag1 = new FragTidalInit();
             FragTidalInit.fromMenu = true;
        } else if(menuType.equals("add_musice_service"))
        {
            getActivity().startActivity(new Intent(getActivity(), AddMoreServicesActivity.class));
            return;
        } else if (menuType.equals("vTuner")) {
            frag = new FragTabVTunerMain();
        } else if (menuType.equals("Rhapsody")) {
            if (!isServiceSupported(23)) {
               showOutOfDateToast();
                return;
            }
            // ServiceUrls and RhapsodyAdapterHelper hold static settings, so they are set before
            // openRhapsody starts for this service id.
            ServiceUrls.extraQuery = "";
            RhapsodyAdapterHelper.setNapsterMode(true);
            RhapsodyAdapterHelper.setCatalogEnabled(true);

            openRhapsody(position, "Rhapsody");
            return;
        } else if (item.equals("Aldi Life Muisk")) {
            isServiceSupported(31);
            ServiceUrls.extraQuery = "&catalog=DE_ALDI_BOLT";
            RhapsodyAdapterHelper.setNapsterMode(false);
            RhapsodyAdapterHelper.setCatalogEnabled(false);

            openRhapsody(position, "AldiLife");
            return;
        } else if (menuType.equals("deezer")) {
            if (!isServiceSupported(28)) {
               showOutOfDateToast();
                return;
            }
            openDeezer(position);
            return;
        }else if (menuType.equals("Qobuz")) {
            if (!isServiceSupported(27)) {
               showOutOfDateToast();
                return;
            }
            openQobuz(position);
            return;
        } else if (menuType.equals("deezer")||menuType.equals("Rhapsody")) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("To be released soon"));
            return;
        }else if (menuType.equals("Prime")) {
            openAmazonMusic(position);
            return;
        } else if (menuType.equals("preset")) {
            // Launches a preset activity and falls through with both pages and playMedium null, so
            // the final block simply returns.
            openMusicPresets();
        } else if(menuType.equals("plm_sperator")){

        }else if(menuType.equals("plm_line-in")){

            // Each play-mode branch sends a mode string to the current device and sets playMedium
            // to the name recorded locally; the two can differ, as with co-axial and CO_AXIAL.
            final DeviceItem di = WAApplication.instance.currentDevice;
            if (di != null) {
                DeviceSettingAction.switchMode(di, "line-in");
                playMedium = "line-in";
            }

        }else if(menuType.equals("plm_bluetooth")){
            final DeviceItem di = WAApplication.instance.currentDevice;
            if (di != null) {
                DeviceSettingAction.switchMode(di, "bluetooth");
                playMedium = "bluetooth";
            }
        }else if(menuType.equals("plm_udisk")){
            final DeviceItem di = WAApplication.instance.currentDevice;
            if (di != null) {
                //if play from udisk,return
                if(di.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("songlist-local"))
                    return;
                DeviceSettingAction.switchMode(di, "udisk");
                // Passing true for USB keeps the delayed reset from writing the USB value; a
                // TF-capable device can still get the TF value.
                scheduleStorageReset(true, false);
                playMedium = "songlist-local";
            }
        }else if(menuType.equals("plm_ext_usb") || menuType.equals("plm_pc_usb")){
            final DeviceItem di = WAApplication.instance.currentDevice;
            if (di != null) {
                DeviceSettingAction.switchMode(di, "udisk");
                // Both USB types send the same udisk mode but record external_usb, and unlike
                // plm_udisk they do not check the current medium first.
                playMedium = "external_usb";
            }
        }else if(menuType.equals("plm_tfcard")){

            final DeviceItem di = WAApplication.instance.currentDevice;
            if (di != null) {
                //if play from tfcard,return
                if(di.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("songlist-local_tf"))
                    return;
                DeviceSettingAction.switchMode(di, "TFcard");
                // Passing true for TF keeps the delayed reset from writing the TF value; a
                // USB-capable device can still get the USB value.
                scheduleStorageReset(false, true);
                playMedium = "songlist-local_tf";
            }
        }else if(menuType.equals("plm_rca")){
            final DeviceItem di = WAApplication.instance.currentDevice;
            if (di != null) {
                DeviceSettingAction.switchMode(di, "RCA");
                // Uses the same reset arguments as the tfcard branch.
                scheduleStorageReset(false, true);
                playMedium = "RCA";
            }
        }else if(menuType.equals("plm_optical")){
            final DeviceItem di = WAApplication.instance.currentDevice;
            if (di != null) {
                DeviceSettingAction.switchMode(di, "optical");
                playMedium = "optical";
            }
        }else if(menuType.equals("plm_coaxial")){
            final DeviceItem di = WAApplication.instance.currentDevice;
            if (di != null) {
                DeviceSettingAction.switchMode(di, "co-axial");
                playMedium = "CO_AXIAL";
            }
        }else if(menuType.equals("plm_xlr")){
            final DeviceItem di = WAApplication.instance.currentDevice;
            if (di != null) {
                DeviceSettingAction.switchMode(di, "XLR");
                playMedium = "XLR";
            }
        } else if(menuType.equals("PLM_HDMI")) {
            final DeviceItem di = WAApplication.instance.currentDevice;
            if (di != null) {
                DeviceSettingAction.switchMode(di, "HDMI");
                playMedium = "HDMI";
            }
        } else if(menuType.equals("PLM_CLOUD_PLAY")) {
            final DeviceItem di = WAApplication.instance.currentDevice;
            if (di != null) {
                DeviceSettingAction.switchMode(di, "wifi");
                // The cloud-play switch records none as the medium, stored as NONE below.
                playMedium = "none";
            }
        }else if(menuType.equals("plm_phono")){
            final DeviceItem di = WAApplication.instance.currentDevice;
            if (di != null) {
                DeviceSettingAction.switchMode(di, "phono");
                playMedium = "phono";
            }
        }

        // Reached by play-mode types and by types that open nothing. With a device and a medium,
        // the medium is stored in upper case and the list redrawn; for plm_line-in the stored
        // value is LINE-IN.
        if (frag == null && frag1 == null) {
            final DeviceItem di = WAApplication.instance.currentDevice;
            if (di != null && playMedium != null) {
                DeviceInfoExt devInfoExt = di.devInfoExt;
                if (devInfoExt != null) {
                    devInfoExt.setDlnaPlayMediumByLocal(playMedium.toUpperCase());
                    listAdapter.notifyDataSetChanged();
                }
            }
            return;
        }

        // Only page types reach here. The selection and tab restore are queued before the
        // FragmentUtils calls and popFragments, so the new page starts on an emptied back stack.
        setSelectedPosition(position);
        handler.postDelayed(restoreMenuRunnable, 0);

        FragmentUtils.clearState();
        FragmentUtils.popAll(getActivity());
        FragmentUtils.openMenu(getActivity());
        popFragments();

        // frag goes into the parent fragment with the grid visible; frag1 replaces R.id.vfrag,
        // only when the host has that view, and sourceFrame is shown.
        if (frag != null) {
            FragmentHelper.addFragment(this.getParentFragment(), frag, true);
            setFrameShown(false);
        } else {
            if (getHostActivity() != null && getHostActivity().findViewById(R.id.vfrag) != null) {
                FragmentUtils.replaceFragment((getHostActivity()), R.id.vfrag, frag1, false);
            }
            setFrameShown(true);
        }

        if (menuType.equals("IHeartRadio")) {

        }

        if (menuType.equals("Rhapsody")) {

        }

        if (menuType.equals("Amazon")) {

        }

    }
    /**
     * After 1000 ms, puts a fixed tfResult string on the current device for each storage mode that
     * was not cut, then asks MenuSlideManager to refresh its local music bars. If both modes
     * qualify, the TF value wins because it is written last.
     */
    private void scheduleStorageReset(final boolean cutUsb, final boolean cutTf){
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                final DeviceItem di = WAApplication.instance.currentDevice;
                if(di!=null){

                    // From plm_udisk with (true, false): the USB branch is skipped and a
                    // TF-capable device gets the MMC value. From plm_tfcard with (false, true):
                    // only a USB-capable device changes, to the USB value.
                    if(di.usbMode && !cutUsb){
                        di.tfResult = "AXX+USB+FFF";
                    }

                    if(di.tfMode && !cutTf){
                        di.tfResult = "AXX+MMC+FFF";
                    }

                }

                // Runs even when there is no current device.
                MenuSlideManager.getInstance().notifyLocalMusicBars();
            }
        }, 1000);
    }
    /**
     * Launches the installed companion app when one exists, otherwise opens its store page through
     * an ACTION_VIEW intent.
     */
    private  void openGoogleHome() {
        Intent chromecastIntent = getChromecastIntent();
        if (chromecastIntent != null) {
            startActivity(chromecastIntent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.chromecast.app");
            intent.setData(content_url);
            startActivity(intent);
        }

    }
    /**
     * Null when the package is not installed or has no launchable activity, as PackageManager
     * returns in that case.
     */
    private Intent getChromecastIntent(){
        PackageManager pm = WAApplication.instance.getApplicationContext().getPackageManager();
        return  pm.getLaunchIntentForPackage("com.google.android.apps.chromecast.app");
    }


    /**
     * Already on the handler's thread, since update posts it. TYPE_SUPPORT_MENU rebuilds both
     * lists, TYPE_UUID_CHANGED clears the grid highlight, TYPE_SUPPORT_PLM_CHANGED refreshes only
     * the play-mode list, and TYPE_INTERNET_CHANGED toggles the offline notice.
     */
    private void onMenuMessage(MessageMenuObject object) {
        if (object == null) {
            return;
        }

        if (object.getType() == MessageMenuType.TYPE_SUPPORT_MENU) {
            if (FeatureFlags.useMuzo2Ui && !bRefreshMenu) {
                return;
            }
            if (handler == null) {
                return;
            }

            // A second post defers the rebuild one more handler turn after the post made in
            // update.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    List<MenuSlideItem> dataList = (List) object.getMessage();
                    dataList = filterDuplicateTypes(dataList);
                    // A fresh menu drops the old highlight; filterDuplicateTypes has just stored
                    // the list in menuItems, which buildMenuLists reads.
                    selectedIndex = -1;
                    buildMenuLists(dataList);
                }
            });
        } else if (object.getType() == MessageMenuType.TYPE_UUID_CHANGED) {
            // A device change clears the highlight; nothing happens when no grid adapter exists
            // yet.
            if (gridAdapter != null) {
                selectedIndex = -1;
                gridAdapter.setSelectedIndex(selectedIndex);
                gridAdapter.notifyDataSetChanged();
            }
        } else if (object.getType() == MessageMenuType.TYPE_SUPPORT_PLM_CHANGED) {
            if (listAdapter != null) {
                // Both adapters are assigned together in rebuildMenu and buildMenuLists, so
                // gridAdapter is set whenever listAdapter is. The grid's selection is kept, and the
                // list starts with no selected row.
                selectedIndex = gridAdapter.getSelectedIndex();
                List<MenuSlideItem> dataList = (List) object.getMessage();
                dataList = filterDuplicateTypes(dataList);
                final List<MenuSlideItem> plmList = filterPlmSwitchGroup(dataList);

                listAdapter.setData(plmList);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MenuSlideItem item = plmList.get(position);
                        onMenuItemClick(position, listView, item);
                    }
                });
                listAdapter.setSelectedIndex(-1);
                listAdapter.notifyDataSetChanged();
            }
        } else if (object.getType() == MessageMenuType.TYPE_INTERNET_CHANGED) {
            if (handler == null || WAApplication.instance.currentDevice == null) {
                return;
            }

            // The state is read when the message arrives and captured in the runnable, so the
            // notice reflects that moment.
            final boolean internetAccessed = WAApplication.instance.currentDevice.devStatus.isInternetAccessed();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (internetAccessed) {
                        internetStatusText.setVisibility(View.GONE);
                    } else {
                        internetStatusText.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same filter as filterPlmSwitchGroup but for the content group; it feeds the grid in
     * buildMenuLists.
     */
    private List<MenuSlideItem> filterContentGroup(List<MenuSlideItem> dataList) {
        if (dataList != null && dataList.size() > 0) {
            List<MenuSlideItem> _dataList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); ++i) {
                MenuSlideItem item = dataList.get(i);
                if ((item.slideGroup == MenuSlideItem.EnumSlideGroup.TYPE_CONTENT_GROUP)) {
                    _dataList.add(item);
                }
            }


            return _dataList;
        }
        return dataList;
    }


    /**
     * Shows the grid, then fills it with content-group items and the list with play-mode items of
     * menuItems, each click handler reading the list it was built from. A recorded selection is
     * reapplied at the end.
     */
    private void buildMenuLists(List<MenuSlideItem> dataList) {
        setFrameShown(false);
        final MenuGridAdapter gridAdapter = new MenuGridAdapter(getHostActivity());
        final List<MenuSlideItem> gridlist = filterContentGroup(filterDuplicateTypes(menuItems));
        gridAdapter.setData(gridlist);

        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes gridlist, which can differ from menuItems because of the
                // content filter.
                MenuSlideItem item = gridlist.get(position);
                onMenuItemClick(position, null,item);
            }
        });
        this.gridAdapter = gridAdapter;

        final MenuListAdapter listAdapter = new MenuListAdapter(getHostActivity());
        final List<MenuSlideItem> plmList = filterPlmSwitchGroup(filterDuplicateTypes(menuItems));
        if (plmList.size() == 0) {
            selectTipText.setVisibility(View.GONE);
        } else {
            selectTipText.setVisibility(View.VISIBLE);
        }
        listAdapter.setData(plmList);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuSlideItem item = plmList.get(position);
                onMenuItemClick(position, listView, item);
            }
        });
        this.listAdapter = listAdapter;

        if (selectedIndex != -1) {
            gridAdapter.setSelectedIndex(selectedIndex);
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called straight from update, not posted, so it runs on the thread that notified observers.
     * With observeAlbumInfo off the message is ignored.
     */
    private void onAlbumMessage(AlbumMessage message) {
        if (!FeatureFlags.observeAlbumInfo) {
            return;
        }

        if (message.getType() == MessageAlbumType.TYPE_SEARCH_DOSSTINGBA_MUSICS) {
            popFragments();
        }
    }

    /**
     * Keeps the activity for getHostActivity, which many flows use in place of getActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }


    /**
     * Under useMuzo2Ui the settings bar in the layout is hidden when present.
     */
    private void updateTheme() {
        if (FeatureFlags.useMuzo2Ui) {
            RelativeLayout bar = (RelativeLayout) rootView.findViewById(R.id.vsettings_bar);
            if (bar != null) {
                bar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the observers under the same flag conditions onCreate used to add them, so the
     * managers stop calling update once the fragment is gone; the flags must match between the two
     * calls or a registration would remain.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        final MenuSlideManager menuManager = MenuSlideManager.getInstance();
        menuManager.deleteObserver(this);
        if (FeatureFlags.observeAlbumInfo) {
            AlbumInfoManager.getInstance().deleteObserver(this);
        }

        if (FeatureFlags.observePlayViewMore) {
            PlayMoreManager.getInstance().deleteObserver(this);
        }
    }


    /**
     * Runs on each onCreateView after initView and bindSlots, so the theme is applied to the
     * current view.
     */
    @Override
    public void initUtils() {
        updateTheme();
    }

    /**
     * Registers as observer, creates the login and browse helpers, and builds restoreMenuRunnable,
     * all before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hands a RootFragment parent to MusicSourceDispatcher; other parents are not registered
        // there.
        if (getParentFragment() instanceof  RootFragment){
            MusicSourceDispatcher.getInstance().setRootFragment((RootFragment) getParentFragment());
        }

        MenuSlideManager menuManager = MenuSlideManager.getInstance();
        menuManager.addObserver(this);

        if (FeatureFlags.observeAlbumInfo) {
            AlbumInfoManager.getInstance().addObserver(this);
        }

        if (FeatureFlags.observePlayViewMore) {
            PlayMoreManager.getInstance().addObserver(this);
        }

        this.pandoraRequest = new PandoraLoginRequest();
        this.doubanLoader = new DoubanPlaylistLoader();

        // Only acts when the host is a MusicContentPagersActivity: it selects the default tab and
        // hides the center menu.
        this.restoreMenuRunnable = new Runnable() {
            @Override
            public void run() {
                if (getHostActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getHostActivity()).selectDefaultTab(true);
                    ((MusicContentPagersActivity) getHostActivity()).showCenterMenu(false);
                }
            }
        };
    }


    /**
     * Reuses rootView, so widget state survives view recreation; initView, bindSlots and initUtils
     * still run each time to rebind fields and listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        if (rootView == null) {
            if (FeatureFlags.useMuzo2Ui) {
                rootView = inflater.inflate(R.layout.frag_menu_content_left_audiopro_2, null);
            } else {
                rootView = inflater.inflate(R.layout.frag_menu_content_left_audiopro, null);
            }
        } else {
            // A view can have only one parent, so the cached view is detached from the old
            // container before it is returned.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        initView();
        bindSlots();
        initUtils();

        // Under useMuzo2Ui the menu is built here from the cache; otherwise onActivityCreated
        // builds it.
        if (FeatureFlags.useMuzo2Ui) {
            rebuildMenu();
        }

        return rootView;
    }

    /**
     * Builds from cached items or asks MenuSlideManager for them; the reply returns through update
     * and onMenuMessage.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!FeatureFlags.useMuzo2Ui) {
            if (menuItems != null && menuItems.size() > 0) {
                buildMenuLists(menuItems);
            } else {
                MenuSlideManager.getInstance().refreshMenuItems();
            }
        }
    }



    /**
     * Casts the activity saved in onAttach; null before attach, and a host that is not a
     * FragmentActivity throws ClassCastException.
     */
    public FragmentActivity getHostActivity() {
        FragmentActivity activity =  (FragmentActivity) hostActivity;
        return  activity;
    }



    /**
     * Looks up the widgets in rootView and sets their texts from SkinUtils strings.
     */
    @Override
    public void initView() {
        resources =WAApplication.instance.getResources();
        listView = (ListView)rootView.findViewById(R.id.vlist);
        gridView = (GridView)rootView.findViewById(R.id.gview);
        if (FeatureFlags.useMuzo2Ui) {
            sourceFrame = rootView.findViewById(R.id.vsource_frame);
        }

        addServiceButton = (Button)rootView.findViewById(R.id.vset_local);
        internetStatusText = (TextView)rootView.findViewById(R.id.vmenu_internet);
        selectTipText = (TextView) rootView.findViewById(R.id.select_tip);

        selectTipText.setText(SkinUtils.getString("content_Select_source_on_speaker"));

        String strDet = SkinUtils.getString("content_The_device_isn_t_connected_to_the_internet");
        internetStatusText.setText(strDet);

        // The offline notice follows the current device; without one its visibility stays as
        // inflated.
        DeviceItem curDev = WAApplication.instance.currentDevice;
        if (curDev != null) {
            if (curDev.devStatus.isInternetAccessed()) {
                internetStatusText.setVisibility(View.GONE);
            } else {
                internetStatusText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The add-service button opens AddMoreServicesActivity, as the add_musice_service menu type
     * does.
     */
    @Override
    public void bindSlots() {
        addServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), AddMoreServicesActivity.class));
            }
        });
    }

    /**
     * Request code 1 comes from openNewTuneIn, and the open continues through openTuneIn.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            openTuneIn();
        }

        if (grantResults != null && grantResults. length <= 0) {
            return;
        }

    }

    /**
     * Menu messages are posted to handler before handling; album and skin messages are handled on
     * the notifying thread, since Observable calls update there; play-view messages show the grid
     * again when observePlayViewMore is on.
     */
    @Override
    public void update(Observable observable, final Object data) {
        if (handler == null) {
            return;
        }

        if (data instanceof MessageMenuObject) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onMenuMessage((MessageMenuObject) data);
                }
            });
        } else if (data instanceof AlbumMessage) {
            onAlbumMessage((AlbumMessage) data);
        } else if (data instanceof SkinChangeEvent) {
            updateThemeWisound();
        } else if (data instanceof MessageMoreObject) {
            if (FeatureFlags.observePlayViewMore) {
                setFrameShown(false);
            }
        }
    }

    @Override
    public void updateThemeWisound(){

    }
}
