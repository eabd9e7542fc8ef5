/*
 * Runs a tabbed browsing screen: six radio tabs each swap a lazily created child fragment into the
 * container, a slide-out menu opens account pages or starts logout, and header controls go back,
 * open a genres activity or open search. initView must run first, because bindSlots, initUtils and
 * the other helpers use the view fields it assigns. initView finds the views, builds the menu and
 * attaches the first tab; bindSlots wires the listeners; initUtils applies theme colours and
 * highlights tab 1; onResume refreshes the genre badge. Logout runs from a confirm dialog through
 * onLogout, which shows a loading indicator, calls QobuzApi.getUserInfo and, on success, clears
 * the stored user info and its back stack before showing a login fragment.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.adapter.qobuz.MenuAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.QobuzSlideMenuItem;
import com.galsaza.utils.statusbar.ViewUtils;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.qobuz.options.FragQobuzSettings;
import com.galsaza.view.pagesmsccontent.qobuz.options.favorites.FragQobuzFavorites;
import com.galsaza.view.pagesmsccontent.qobuz.options.playlist.FragOptionsPlaylist;
import com.galsaza.view.pagesmsccontent.qobuz.options.purchases.FragQobuzPurchases;
import com.galsaza.view.pagesmsccontent.qobuz.options.search.FragQobuzSearchMain;
import com.galsaza.view.pagesmsccontent.qobuz.search.FragQobuzSearch;

import config.FeatureFlags;
import config.ThemeColors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class FragQobuzMainContent extends FragQobuzBase {
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private RadioGroup tabRadioGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;
    private RadioButton radioFour = null;
    private RadioButton radioFive = null;
    private RadioButton radioSix = null;
    private FrameLayout contentContainer = null;
    private LinearLayout slideMenuLayout = null;
    private RelativeLayout slideMenuContainer;
    private ImageView moreIcon = null;
    private ImageView searchIcon = null;
    private RelativeLayout searchContainer = null;
    private TextView genreCountView = null;
    private PTRListView menuListView = null;
    private List<QobuzSlideMenuItem> menuItems = new ArrayList<>();
    private MenuAdapter menuAdapter = null;

    private FragQobuzNewRelease newReleaseFrag = null;
    private FragQobuzPlaylist playlistFrag = null;
    private FragStreamingCharts streamingChartsFrag = null;
    private FragDownloadCharts downloadChartsFrag = null;
    private FragSelectedByQobuz selectedByQobuzFrag = null;
    private FragSelectedByTheMedia selectedByMediaFrag = null;

    /**
     * Static, so every instance shares it. It holds the number (1 to 6) of the last tab chosen in
     * selectRadioTab, and highlightTab uses it to pick the button to mark.
     */
    public static int currentTab = 1;
    /**
     * Runs on the thread that creates the fragment. msg.what carries a menu list position, and the
     * item at that position becomes the adapter's selected name. onLogout also uses this handler
     * for its 20-second timeout and to run post-logout navigation.
     */
    private Handler menuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.what;
            QobuzSlideMenuItem item = menuItems.get(position);
            String name = item.name;
            menuAdapter.setSelectedName(name);
            menuAdapter.notifyDataSetChanged();
        }
    };

    private Resources resources4 = null;

    /**
     * Removes web login state before the web login page is shown again. API 21 and later use the
     * asynchronous removeAllCookies; older devices go through CookieSyncManager and sync
     * explicitly. Exceptions are only printed, so a cleanup failure never stops the logout
     * navigation that follows.
     */
    private void clearWebCache() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                android.webkit.CookieManager.getInstance().removeAllCookies(null);
            } else {
                android.webkit.CookieSyncManager.createInstance(AppContext.context);
                android.webkit.CookieManager.getInstance().removeAllCookie();
                android.webkit.CookieSyncManager.getInstance().sync();
            }
            // A short-lived WebView is needed only to call clearCache(true), which also removes
            // disk cache files; it is destroyed right away.
            WebView webView = new WebView(AppContext.context);
            webView.clearCache(true);
            webView.destroy();
            // The parent of the cache dir is the app's data directory, so this targets the
            // app_webview folder beside it. With the current time as the threshold, almost every
            // file in it qualifies for deletion.
            File webviewFolder = new File(AppContext.context.getCacheDir().getParent() + "/app_webview");
            deleteFilesOlderThan(webviewFolder, System.currentTimeMillis());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes, depth first, every file and directory under folderToDelete whose lastModified is
     * before the threshold, and returns how many deletes succeeded. A null or non-directory
     * argument returns 0. Example: one file plus a subfolder holding two files, all older than the
     * threshold, gives 2 from the recursion, then 1 for the subfolder and 1 for the file, so 4.
     */
    private int deleteFilesOlderThan(File folderToDelete, long thresholdMilliseconds) {
        int deletedCount = 0;
        try {
            if (folderToDelete == null || !folderToDelete.isDirectory()) {
                return deletedCount;
            }
            // If listFiles returns null, requireNonNull throws; the catch below then returns the
            // count reached so far instead of failing.
            for (File file : Objects.requireNonNull(folderToDelete.listFiles())) {
                if (file.isDirectory()) {
                    // The recursion runs before the directory's own delete, because File.delete
                    // fails on a directory that still has entries.
                    deletedCount += deleteFilesOlderThan(file, thresholdMilliseconds);
                }
                if (file.lastModified() < thresholdMilliseconds) {
                    if (file.delete()) {
                        deletedCount++;
                    }
                }
            }
            return deletedCount;
        } catch (Exception e) {
            e.printStackTrace();
            return deletedCount;
        }
    }

    /**
     * Like every navigation here: when nested in a parent fragment, the new page is added to that
     * parent's stack; otherwise it replaces the activity's R.id.vfrag container.
     */
    private void openSearch() {
        FragQobuzSearch frag = new FragQobuzSearch();
        if (getParentFragment() != null) {
            FragmentHelper.addFragment(getParentFragment(), frag, true);
        } else {
            FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
        }
    }

    /**
     * Shows a badge only when some, but not all, playlist items are selected. Example: 10 items
     * and selected ids "3,7,9" split into 3 entries; since 3 is less than 10, the badge reads "3".
     * If all 10 or more ids are selected, or none, or there are no items, the badge is emptied and
     * hidden.
     */
    private void updateGenreCount() {
        List<QobuzBaseItem> items = PlaybackSettingsManager.getInstance().getPlaylistItems();
        if (items == null || items.size() <= 0) {
            genreCountView.setText("");
            genreCountView.setVisibility(View.INVISIBLE);
            return;
        }
        String selectedIds = PlaybackSettingsManager.getInstance().getSelectedIds();
        if (StringUtils2.isBlank(selectedIds)) {
            genreCountView.setText("");
            genreCountView.setVisibility(View.INVISIBLE);
            return;
        }
        String[] array = selectedIds.split(",");
        if (array == null || array.length <= 0) {
            genreCountView.setText("");
            genreCountView.setVisibility(View.INVISIBLE);
        } else if (array.length < items.size()) {
            genreCountView.setText(array.length + "");
            genreCountView.setVisibility(View.VISIBLE);
        } else {
            genreCountView.setText("");
            genreCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chooses a page by comparing the clicked item's name with the same skin strings initView used
     * to build the list, so a label key changed in one place must change in the other. The divider
     * item matches no branch, so clicking it does nothing here.
     */
    private void openMenuItem(int position) {
        QobuzSlideMenuItem item = menuItems.get(position);
        if (item.name.equals(SkinUtils.getString("qobuz_Search"))) {
            FragQobuzSearchMain frag = new FragQobuzSearchMain();
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), frag, true);
            } else {
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
            }
        } else if (item.name.equals(SkinUtils.getString("qobuz_Playlists"))) {
            FragOptionsPlaylist frag = new FragOptionsPlaylist();
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), frag, true);
            } else {
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
            }
        } else if (item.name.equals(SkinUtils.getString("qobuz_Favorites"))) {
            FragQobuzFavorites frag = new FragQobuzFavorites();
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), frag, true);
            } else {
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
            }
        } else if (item.name.equals(SkinUtils.getString("qobuz_Purchases"))) {
            FragQobuzPurchases frag = new FragQobuzPurchases();
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), frag, true);
            } else {
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
            }
        } else if ("Settings".equals(item.name)) {
            FragQobuzSettings frag = new FragQobuzSettings();
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), frag, true);
            } else {
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
            }
        } else if (item.name.equalsIgnoreCase(SkinUtils.getString("qobuz_logout"))) {
            showLogoutDialog2();
        }
    }

    /**
     * The loading indicator has two flavours chosen by FeatureFlags.useMusicSourceSpecialDialog,
     * and every dismissal below follows the same flag, so the matching one is closed.
     */
    private void onLogout() {
        SkinUtils.getString("qobuz_Please_wait");
        if (FeatureFlags.useMusicSourceSpecialDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            CusDialogProgItem dialogItem = loadingDialogItem;
            dialogItem.visible = true;
            dialogItem.bNavigationBackClick = true;
            dialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(dialogItem);
        }else {
            showLoadingView();
        }
        // Returning here also skips the user-info request, so logout goes no further without a
        // handler.
        if (menuHandler == null) {
            return;
        }
        // Dismiss the loading indicator if no response arrives in time
        menuHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useMusicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                }else {
                    dismissLoadingView();
                }
            }
        },20000L);
        QobuzApi.getUserInfo("Qobuz",new QobuzApi.UserInfoCallback() {
            @Override
            public void onSuccess(QobuzGetUserInfoItem item) {
                // Stored user info is cleared first, so later screens see no logged-in user even
                // before navigation runs.
                PlaybackSettingsManager.getInstance().setUserInfo(null);
                if (FeatureFlags.useMusicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                }else {
                    dismissLoadingView();
                }
                if(menuHandler == null){
                    return;
                }
                // Navigation is posted to the handler so the fragment transactions run on its
                // thread after this callback returns.
                menuHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With isV14Supported, login goes through the web login page, so cookies
                        // and web caches are cleared first and the previous session is not reused.
                        if (QobuzManager.instance.isV14Supported()) {
                            clearWebCache();
                            if (getParentFragment() != null) {
                                FragQobuzLoginWeb frag = new FragQobuzLoginWeb();
                                // Both branches clear the existing stack before showing the login
                                // page, so back navigation cannot return to screens from the
                                // logged-out session.
                                FragmentHelper.popAllAndReplace(getParentFragment(), frag, true);
                            } else {
                                if (getActivity() instanceof MusicContentPagersActivity) {
                                    ((MusicContentPagersActivity) getActivity()).popAllFragments();
                                }
                                FragQobuzLoginWeb frag = new FragQobuzLoginWeb();
                                FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, frag, false);
                            }
                        } else {
                            // Go to QobuzLogin fragment
                            if (getParentFragment() != null) {
                                FragQobuzLogin frag = new FragQobuzLogin();
                                FragmentHelper.popAllAndReplace(getParentFragment(), frag, true);
                            } else {
                                if (getActivity() instanceof MusicContentPagersActivity) {
                                    ((MusicContentPagersActivity) getActivity()).popAllFragments();
                                }
                                FragQobuzLogin frag = new FragQobuzLogin();
                                FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, frag, false);
                            }
                        }
                    }
                });

            }

            @Override
            public void onFailure(Throwable tr) {
                if (FeatureFlags.useMusicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                }else {
                    dismissLoadingView();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_main_content;
    }

    /**
     * Hides the slide menu first so a tab change never leaves it covering the content. Each tab's
     * fragment is created once and reused on later selections, so a tab keeps its instance while
     * this fragment lives. An id matching no button still calls highlightTab with the previous
     * currentTab.
     */
    private void selectRadioTab(int tabId) {
        slideMenuLayout.setVisibility(View.GONE);
        if (radioOne.getId() == tabId) {
            currentTab = 1;
            if (newReleaseFrag == null) {
                newReleaseFrag = new FragQobuzNewRelease();
            }
            FragmentHelper.addChildFragment(this, newReleaseFrag, R.id.container, true);
        } else if (radioTwo.getId() == tabId) {
            currentTab = 2;
            if (playlistFrag == null) {
                playlistFrag = new FragQobuzPlaylist();
            }
            FragmentHelper.addChildFragment(this, playlistFrag, R.id.container, true);
        } else if (radioThree.getId() == tabId) {
            currentTab = 3;
            if (streamingChartsFrag == null) {
                streamingChartsFrag = new FragStreamingCharts();
            }
            FragmentHelper.addChildFragment(this, streamingChartsFrag, R.id.container, true);
        } else if (radioFour.getId() == tabId) {
            currentTab = 4;
            if (downloadChartsFrag == null) {
                downloadChartsFrag = new FragDownloadCharts();
            }
            FragmentHelper.addChildFragment(this, downloadChartsFrag, R.id.container, true);
        } else if (radioFive.getId() == tabId) {
            currentTab = 5;
            if (selectedByQobuzFrag == null) {
                selectedByQobuzFrag = new FragSelectedByQobuz();
            }
            FragmentHelper.addChildFragment(this, selectedByQobuzFrag, R.id.container, true);
        } else if (radioSix.getId() == tabId) {
            currentTab = 6;
            if (selectedByMediaFrag == null) {
                selectedByMediaFrag = new FragSelectedByTheMedia();
            }
            FragmentHelper.addChildFragment(this, selectedByMediaFrag, R.id.container, true);
        }
        highlightTab(currentTab);
    }

    @Override
    public void bindSlots() {
        // One shared listener serves all five clickable views; it tells them apart by identity in
        // clickListener.
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        slideMenuLayout.setOnClickListener(clickListener);
        slideMenuContainer.setOnClickListener(clickListener);
        searchContainer.setOnClickListener(clickListener);
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectRadioTab(checkedId);
            }
        });
    }

    /**
     * Tints the drawable with a state list built from the icon colour and the divider colour; if
     * either the drawable or the colour list is null, the view keeps its current background.
     */
    private void applyTintBackground(View view, int id) {
        Drawable drawable = SkinUtils.toTintableDrawable(WAApplication.instance.getResources().getDrawable(id));
        ColorStateList csl = SkinUtils.createColorStateList(config.ThemeColors.iconColor, config.ThemeColors.dividerColor);
        if (csl != null && drawable != null) {
            Drawable d = SkinUtils.applyTint(drawable, csl);
            view.setBackground(d);
        }
    }

    @Override
    public void initView() {
        resources4 = WAApplication.instance.getResources();
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        genreCountView = (TextView) cview.findViewById(R.id.vgenre_count);
        tabRadioGroup = (RadioGroup) cview.findViewById(R.id.vradio_group);
        radioOne = (RadioButton) cview.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) cview.findViewById(R.id.radio_two);
        radioThree = (RadioButton) cview.findViewById(R.id.radio_three);
        radioFour = (RadioButton) cview.findViewById(R.id.radio_four);
        radioFive = (RadioButton) cview.findViewById(R.id.radio_five);
        radioSix = (RadioButton) cview.findViewById(R.id.radio_six);
        contentContainer = (FrameLayout) cview.findViewById(R.id.container);
        slideMenuLayout = (LinearLayout) cview.findViewById(R.id.layout_slide_menu);
        slideMenuContainer = (RelativeLayout) cview.findViewById(R.id.rl_slidemenu_container);
        moreIcon = (ImageView) cview.findViewById(R.id.viv_slidemenu);
        searchIcon = (ImageView) cview.findViewById(R.id.iv_search);
        searchContainer = (RelativeLayout) cview.findViewById(R.id.rl_search);
        menuListView = (PTRListView) cview.findViewById(R.id.vcombox_list);
        // These settings configure the pull-to-refresh list that shows the slide menu.
        menuListView.setMode(PullToRefreshBase.Mode.BOTH);
        menuListView.setJustScrolling(true);
        radioOne.setText(SkinUtils.getString("qobuz_New_Releases"));
        radioTwo.setText(SkinUtils.getString("qobuz_Qobuz_Playlist"));
        radioThree.setText(SkinUtils.getString("qobuz_Streaming_charts"));
        radioFour.setText(SkinUtils.getString("qobuz_Download_charts"));
        radioFive.setText(SkinUtils.getString("qobuz_Selected_by_Qobuz"));
        radioSix.setText(SkinUtils.getString("qobuz_Selected_by_the_Media"));

        titleView.setText(SkinUtils.getString("qobuz_Qobuz"));
        initPageView(cview);
        moreButton.setVisibility(View.VISIBLE);
        // Tints the more button inline with the same steps that applyTintBackground uses.
        Drawable drawable = SkinUtils.toTintableDrawable(
                WAApplication.instance.getResources().getDrawable(R.drawable.selector_icon_qobuz_more));
        ColorStateList csl = SkinUtils.createColorStateList(config.ThemeColors.iconColor, config.ThemeColors.dividerColor);
        if (csl != null && drawable != null) {
            Drawable d = SkinUtils.applyTint(drawable, csl);
            moreButton.setBackground(d);
        }
        // Menu order is Playlists, Favorites, Purchases, a divider, Settings and Logout;
        // openMenuItem reads names from this list, and menuHandler reads positions from it.
        QobuzSlideMenuItem item0 = new QobuzSlideMenuItem();
        item0.name = SkinUtils.getString("qobuz_Playlists");
        item0.id_default = R.drawable.qobuz_mune_playlist_normal;
        item0.id_selected = R.drawable.qobuz_mune_playlist_selected;
        menuItems.add(item0);
        QobuzSlideMenuItem item1 = new QobuzSlideMenuItem();
        item1.name = SkinUtils.getString("qobuz_Favorites");
        item1.id_default = R.drawable.qobuz_mune_favorite_normal;
        item1.id_selected = R.drawable.qobuz_mune_favorite_selected;
        menuItems.add(item1);
        QobuzSlideMenuItem item2 = new QobuzSlideMenuItem();
        item2.name = SkinUtils.getString("qobuz_Purchases");
        item2.id_default = R.drawable.qobuz_mune_purchases_normal;
        item2.id_selected = R.drawable.qobuz_mune_purchases_selected;
        menuItems.add(item2);

        QobuzSlideMenuItem itemDivider = new QobuzSlideMenuItem();
        // This name marks the divider entry; it sets no icon ids.
        itemDivider.name = "menuDividingLine";
        menuItems.add(itemDivider);

        QobuzSlideMenuItem item4 = new QobuzSlideMenuItem();
        item4.name = "Settings";
        item4.id_default = R.drawable.qobuz_mune_settings_normal;
        item4.id_selected = R.drawable.qobuz_mune_settings_selected;
        menuItems.add(item4);
        QobuzSlideMenuItem item3 = new QobuzSlideMenuItem();

        String logout = SkinUtils.getString("qobuz_logout");
        // An empty label is kept as is, since substring(0, 1) would throw on it; otherwise the
        // first letter is upper-cased in the default locale, for example "logout" becomes
        // "Logout".
        item3.name = (TextUtils.isEmpty(logout)) ? logout :
                logout.substring(0, 1).toUpperCase(Locale.getDefault()) + logout.substring(1);
        item3.id_default = R.drawable.qobuz_mune_logout_normal;
        item3.id_selected = R.drawable.qobuz_mune_logout_selected;
        menuItems.add(item3);
        View headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_qobuz_slidemenu_header, null);
        TextView emailLabel = (TextView) headerView.findViewById(R.id.vlable_email);
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        // Each level is checked for null before the username is read, so a missing device, device
        // info or UUID leaves the email label at its layout text.
        if (deviceItem != null) {
            DeviceInfoExt deviceIp = deviceItem.devInfoExt;
            if(deviceIp!=null) {
                if(deviceIp.getDeviceUUID()!=null) {
                    emailLabel.setText(PlaybackSettingsManager.getInstance().getUserInfo(deviceIp.getDeviceUUID()).username);
                }
            }
        }
        // The header is added before setAdapter, which older ListView versions require.
        menuListView.getRefreshableView().addHeaderView(headerView);
        menuAdapter = new MenuAdapter(mContext);
        menuAdapter.setItems(menuItems);
        menuListView.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The selection highlight is queued through the handler, and openMenuItem starts
                // navigation straight away in the same click.
                menuHandler.sendEmptyMessage(position);
                openMenuItem(position);
            }
        });
        // Open first tab
        if (newReleaseFrag == null) {
            newReleaseFrag = new FragQobuzNewRelease();
        }
        FragmentHelper.addChildFragment(this, newReleaseFrag, R.id.container, true);

        applyTintBackground(moreIcon, R.drawable.ic_qobuz_more);
        applyTintBackground(searchIcon, R.drawable.ic_qobuz_search);
    }

    /**
     * Built lazily, once, by highlightTab or initUtils and then reused; since one Drawable
     * instance is shared, only one tab button shows it at a time.
     */
    Drawable tabDrawable = null;

    /**
     * Clears all six backgrounds and then sets the tinted drawable on the button whose number (1
     * to 6) matches. Any other number leaves every tab unmarked.
     */
    private void highlightTab(int tabId) {
        if (tabDrawable == null) {
            tabDrawable = SkinUtils.tintDrawable(WAApplication.instance.getResources()
                            .getDrawable(R.drawable.select_tabs_radiobtn_color),
                    config.ThemeColors.accentColor);
        }
        radioOne.setBackground(null);
        radioTwo.setBackground(null);
        radioThree.setBackground(null);
        radioFour.setBackground(null);
        radioFive.setBackground(null);
        radioSix.setBackground(null);
        if (tabDrawable != null) {
            if (1 == tabId) {
                radioOne.setBackground(tabDrawable);
            } else if (2 == tabId) {
                radioTwo.setBackground(tabDrawable);
            } else if (3 == tabId) {
                radioThree.setBackground(tabDrawable);
            } else if (4 == tabId) {
                radioFour.setBackground(tabDrawable);
            } else if (5 == tabId) {
                radioFive.setBackground(tabDrawable);
            } else if (6 == tabId) {
                radioSix.setBackground(tabDrawable);
            }
        }
    }

    /**
     * Compares the clicked view by reference with the fields set in initView.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (backButton == v) {
                goBack();
            } else if (moreButton == v) {
                // Open genres
                Intent intent = new Intent(getActivity(), QobuzGenresActivity.class);
                // Passes a genre type value, read under this key by QobuzGenresActivity.
                intent.putExtra("QobuzGenresActivity genre type", 3);
                startActivity(intent);
            } else if (slideMenuLayout == v) {
                slideMenuLayout.setVisibility(View.GONE);
            } else if (v == slideMenuContainer) {
                if (slideMenuLayout.getVisibility() == View.VISIBLE) {
                    slideMenuLayout.setVisibility(View.GONE);
                } else {
                    slideMenuLayout.setVisibility(View.VISIBLE);
                }
            } else if (searchContainer == v) {
                openSearch();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Confirm sets FragQobuzBase.skipLoginUpdate before starting logout, then dismisses the
     * dialog. Cancel only dismisses it.
     */
    private void showLogoutDialog2() {
        UserInfoStore.showConfirmDialog(getActivity(), SkinUtils.getString("qobuz_Logout"),
                SkinUtils.getString("qobuz_Would_you_like_to_log_out_"),
                SkinUtils.getString("qobuz_Cancel"), SkinUtils.getString("qobuz_Logout"), new UserInfoStore.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        FragQobuzBase.skipLoginUpdate = true;
                        FragQobuzMainContent.this.onLogout();
                        UserInfoStore.dismissDialog();
                    }

                    @Override
                    public void onCancel() {
                        UserInfoStore.dismissDialog();
                    }
                });
    }

    /**
     * Each radio button gets its own ColorStateList built from the same secondary text and slider
     * colours, so every tab shares one text colour scheme.
     */
    @Override
    public void initUtils() {
        ViewUtils.adaptUi(cview, true);
        // Apply accent text
        genreCountView.setTextColor(config.ThemeColors.accentColor);
        if (tabDrawable == null) {
            tabDrawable = SkinUtils.tintDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color),
                    config.ThemeColors.accentColor);
        }
        final ColorStateList textColorStateList1 = SkinUtils.createTextColorStateList(config.ThemeColors.secondaryTextColor, ThemeColors.sliderColor);
        radioOne.setTextColor(textColorStateList1);
        final ColorStateList textColorStateList2 = SkinUtils.createTextColorStateList(config.ThemeColors.secondaryTextColor, ThemeColors.sliderColor);
        radioTwo.setTextColor(textColorStateList2);
        final ColorStateList textColorStateList3 = SkinUtils.createTextColorStateList(config.ThemeColors.secondaryTextColor, ThemeColors.sliderColor);
        radioThree.setTextColor(textColorStateList3);
        final ColorStateList textColorStateList4 = SkinUtils.createTextColorStateList(config.ThemeColors.secondaryTextColor, ThemeColors.sliderColor);
        radioFour.setTextColor(textColorStateList4);
        final ColorStateList textColorStateList5 = SkinUtils.createTextColorStateList(config.ThemeColors.secondaryTextColor, ThemeColors.sliderColor);
        radioFive.setTextColor(textColorStateList5);
        final ColorStateList textColorStateList6 = SkinUtils.createTextColorStateList(config.ThemeColors.secondaryTextColor, ThemeColors.sliderColor);
        radioSix.setTextColor(textColorStateList6);
        // Tab 1 is highlighted because initView always attaches the first tab's fragment, whatever
        // value the static currentTab holds.
        highlightTab(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateGenreCount();
    }
}
