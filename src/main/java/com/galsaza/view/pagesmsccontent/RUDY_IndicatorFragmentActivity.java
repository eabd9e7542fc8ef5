/*
 * Hosts fragment tabs in a ViewPager: a subclass fills the tab list in buildTabs, and onCreate
 * runs initContentView, which sets the layout and calls setupViewPager to bind a TabPagerAdapter
 * that builds each page through TabInfo.createFragment. Page events come back through the
 * OnPageChangeListener methods, which update currentTab, the title indicator, the mini bar
 * background and several MenuSlideManager and static flags. With featureFlag176 on, the layout
 * also carries a title indicator, a mini header and a bottom player fragment whose primary click
 * opens the play control screen. onDestroy empties the tab list and unbinds the adapter before the
 * superclass runs.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.RootFragment;
import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.vifa.home.R;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Fragment Tabbars Container Activity <br>
 * 1. use Viewpager as tabbar-paged container. <br>
 * 2. need implements buildTabs() return list of TabInfo to build tabs. <br>
 * 3. each TabInfo automatically create framgent by specifically fragment class
 * <br>
 * in TabInfo. and a pagerAdapter automaticcaly init/instantiateItem its
 * contents on Viewpage. <br>
 *
 */
public abstract class RUDY_IndicatorFragmentActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Read by the bottom player's primary click: while false, taps there do not open
     * AllPlayControlActivity.
     */
    public static boolean allowPlayControl = true;

    /**
     * <p>
     * custom properties which be supplied to buildTabs() to build the tabs
     * list.
     * <p/>
     * id: tabid which builded by the dev for each tab. name: tab name.
     * <p/>
     * fragmentclass: the class which is judged with the id.
     *
     */
    public static class TabInfo implements Parcelable {

        // tab id
        private int id;
        /**
         * tab title
         */
        private String name = "";
        // tab icon
        private int icon;
        /**
         * Neither this nor hasTips is parceled, so a TabInfo rebuilt from a Parcel keeps the
         * defaults.
         */
        private String name_key = "";

        // current fragment
        public Fragment fragment;

        // notify fragment view change
        public boolean notifyChange = false;

        // current fragment class
        public Class fragmentClass = null;

        public boolean hasTips = false;

        /**
         * Builds the fragment lazily through the public no-argument constructor of fragmentClass
         * and caches it. FragMenuContentLT, FragMenuContentAudioproLT and FragMenuContentSearch
         * instances are wrapped in a new RootFragment, registered with MusicSourceDispatcher as
         * root or secondary, and the dispatcher's copy is returned while the field still holds the
         * unwrapped instance. A reflection failure, including a null fragmentClass, is printed and
         * whatever the field holds, possibly null, is returned. Once the field is set, later calls
         * return it as is.
         */
        public Fragment createFragment() {
            if (fragment == null) {
                try {
                    fragment = (Fragment) fragmentClass.getConstructor().newInstance();
                    if (fragment instanceof FragMenuContentLT
                            || fragment instanceof FragMenuContentAudioproLT) {
                        RootFragment root = new RootFragment();
                        root.setFragment(fragment);
                        MusicSourceDispatcher.getInstance().setRootFragment(root);
                        return MusicSourceDispatcher.getInstance().getRootFragment();
                    } else if (fragment instanceof FragMenuContentSearch) {
                        RootFragment root = new RootFragment();
                        root.setFragment(fragment);
                        MusicSourceDispatcher.getInstance().setSecondaryFragment(root);
                        return MusicSourceDispatcher.getInstance().getSecondaryFragment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return fragment;
        }

        public TabInfo(int id, String name, Class fragmentCls) {
            this(id, name, 0, fragmentCls);
        }

        public TabInfo(int id, String name, boolean hasTips, Class fragmentCls) {
            this(id, name, 0, fragmentCls);
            this.hasTips = hasTips;
        }

        public TabInfo(int id, String name, int icon, boolean hasTips, Class fragmentCls) {
            this(id, name, icon, fragmentCls);
            this.hasTips = hasTips;
        }

        public TabInfo(int id, String name, int icon, Class fragmentCls) {
            this.name = name;
            this.id = id;
            this.icon = icon;
            this.fragmentClass = fragmentCls;
        }

        public String getName_key() {
            return name_key;
        }

        public void setName_key(String name_key) {
            this.name_key = name_key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }


        public int getID() {
            return id;
        }

        public void setID(int id) {
            this.id = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only id, name, icon and notifyChange are written, in this order, which the Parcel
         * constructor must read back identically; fragmentClass is lost, so createFragment on a
         * restored TabInfo returns null.
         */
        @Override
        public void writeToParcel(Parcel dst, int arg1) {
            dst.writeInt(id);
            dst.writeString(name);
            dst.writeInt(icon);
            dst.writeInt(notifyChange ? 1 : 0);
        }

        public TabInfo(Parcel src) {
            id = src.readInt();
            name = src.readString();
            icon = src.readInt();
            notifyChange = src.readInt() == 1 ? true : false;
        }

        public static final Creator<TabInfo> CREATOR = new Creator<TabInfo>() {
            @Override
            public TabInfo[] newArray(int size) {
                return new TabInfo[size];
            }

            @Override
            public TabInfo createFromParcel(Parcel src) {
                return new TabInfo(src);
            }
        };

    }

    /**
     * <p>
     * custom Adapter which be used to supply tabbar pages data, and createing
     * its contents
     * </p>
     * <p>
     * with the same fragment instances as before.
     * <p>
     *
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        // tab items
        ArrayList<TabInfo> tabs = null;
        // the container activity
        Context context = null;

        /**
         * Keeps the caller's list by reference, so later changes to it show through getCount and
         * getItem.
         */
        public TabPagerAdapter(Context activity, FragmentManager fm, ArrayList<TabInfo> tabss) {
            super(fm);

            this.tabs = tabss;
            this.context = activity;
        }


        /*
         * Get the fragment at the given position
         */
        @Override
        public Fragment getItem(int position) {
            // A null list, a null entry or a position at or past the size yields null instead of
            // throwing.
            Fragment f = null;
            if (tabs != null && position < tabs.size()) {
                TabInfo tab = tabs.get(position);
                if (tab == null)
                    return null;

                f = tab.createFragment();
            }

            return f;
        }

        @Override
        public int getCount() {
            int res = 0;
            if (tabs != null && tabs.size() > 0)
                res = tabs.size();

            return res;
        }

        /*
         * Width of the first page in the ViewPager
         */
        @Override
        public float getPageWidth(int position) {
            // With featureFlag176 off, the first page takes 80% of the pager width, so part of the
            // second page shows beside it; other pages keep the default width.
            if (position == 0 && !FeatureFlags.featureFlag176) {
                return (float) 0.8;
            }
            return super.getPageWidth(position);
        }

        /*
         * keep the instantiated fragment in its tab
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may reattach a fragment the FragmentManager already holds
            // instead of calling getItem, so storing the attached object keeps tab.fragment, and
            // thus getCurrentFragment, pointing at the live page.
            Object obj = super.instantiateItem(container, position);
            tabs.get(position).fragment = (Fragment) obj;
            return obj;
        }

        /*
         * always recreate pages on notifyDataSetChanged
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed on each
            // notifyDataSetChanged and rebuild it.
            return POSITION_NONE;
        }
    }

    /** current selected tab */
    protected int currentTab = 0;
    /**
     * -1 until setupViewPager runs; afterwards it holds the tab that was current when the pager
     * last came to rest.
     */
    protected int lastSelectedTab = -1;
    /** tabs info for building a ViewPager and FragmentPagerAdapter */
    protected ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    protected TabPagerAdapter pagerAdapter = null;
    protected ViewPager viewPager = null;
    protected RUDY_TitleIndicator titleIndicator = null;
    protected LinearLayout miniHeader = null;

    private FragMenuContentCTBottom bottomContent = null;

    private RelativeLayout headerLayout = null;
    /** header title */
    private TextView titleText = null;
    /** header imageview */
    private ImageView iconView = null;

    private Handler handler = new Handler();

    /**
     * requestWindowFeature has to precede setContentView, which Android otherwise rejects with an
     * exception, and setupViewPager needs the layout set so findViewById can find the pager.
     */
    private void initContentView() {

        // global full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // global content view, include headerbar, modified if it's necessary
        setContentView(getLayoutResId());

        // get page content
        setupViewPager();
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.width_1));
        viewPager.setPageMarginDrawable(R.color.black);
    }

    /**
     * initialize current page content.
     * <p/>
     * modified if necessary some as: headerbar style, viewpager behavior and so
     * on.
     *
     * <p/>
     */
    private final void setupViewPager() {
        // The list is refilled in place rather than replaced, so an adapter built earlier on this
        // same list object sees the new tabs.
        if (tabs == null) {
            tabs = new ArrayList<TabInfo>();
        } else tabs.clear();

        // buildTabs picks the starting tab and an int extra named tab in the launching Intent
        // overrides it, e.g. tab=2 opens the third page; the value is not range checked here.
        currentTab = buildTabs(tabs);
        Intent intent = getIntent();
        if (intent != null) {
            currentTab = intent.getIntExtra("tab", currentTab);
        }
        AppLogger.log("DxFragmentActivity", "mTabs.size() == " + tabs.size()
                + ", cur: " + currentTab);

        if (pagerAdapter == null)
            pagerAdapter = new TabPagerAdapter(this,
                    getSupportFragmentManager(), tabs);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // A limit equal to the tab count keeps every page's fragment alive while swiping, so no
        // tab is torn down and rebuilt.
        viewPager.setOffscreenPageLimit(tabs.size());

        onPagerReady();
        // The indicator receives the tab list and starting tab before the pager is moved, and the
        // jump is made without smooth scrolling.
        if (FeatureFlags.featureFlag176) {
            // NavigationBar init
            bottomContent = (FragMenuContentCTBottom) this.getSupportFragmentManager().findFragmentById(R.id.ct_btm_content);
            titleIndicator = (RUDY_TitleIndicator) findViewById(R.id.pagerindicator);

            titleIndicator.init(currentTab, tabs, viewPager);

            miniHeader = (LinearLayout) this.findViewById(R.id.vminiheader);

            setMiniBarVisible(true);
            viewPager.setCurrentItem(currentTab, false);
            applyTabBackground();
        } else {
            viewPager.setCurrentItem(currentTab);
        }
        lastSelectedTab = currentTab;

        if (FeatureFlags.featureFlag176) {
            // Primary clicks open AllPlayControlActivity sliding in from the bottom unless
            // allowPlayControl is false; secondary clicks do nothing.
            bottomContent.setClickListener(new PlayerActionListener() {
                @Override
                public void onPrimaryClick(View v) {
                    if (FeatureFlags.featureFlag176) {
                        if (!allowPlayControl)
                            return;
                    }
                    startActivity(new Intent(RUDY_IndicatorFragmentActivity.this, AllPlayControlActivity.class));
                    overridePendingTransition(R.anim.dlg_bottom_in, 0);
                }

                @Override
                public void onClick(View v) {
                    super.onClick(v);
                }

                @Override
                public void onSecondaryClick(View v) {
                }
            });
        }

        if (FeatureFlags.featureFlag278) {
            updateMiniBarBackground();
        }
    }

    /**
     * A skin drawable under global_bottom_tab_bg wins; if that key exists but yields null, the
     * background is left as it was. Otherwise a three-colour linear gradient of the ThemeColors
     * surface colours is built once, cached in tabBgColors and tabBgDrawable, and reused.
     */
    private void applyTabBackground() {
        if (SkinUtils.hasSkinKey("global_bottom_tab_bg")) {
            Drawable d = SkinUtils.getSkinDrawable("global_bottom_tab_bg");
            if (d != null) {
                titleIndicator.setBackground(d);
            }
        } else {
            if (tabBgColors == null) {
                tabBgColors = new int[]{ThemeColors.surfaceColor, ThemeColors.surfaceAltColor, ThemeColors.surfaceDeepColor};
            }
            if (tabBgDrawable == null) {
                tabBgDrawable = new GradientDrawable();
            }
            tabBgDrawable.setShape(GradientDrawable.RECTANGLE);
            tabBgDrawable.setColors(tabBgColors);
            tabBgDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            titleIndicator.setBackground(tabBgDrawable);
        }
    }

    int[] tabBgColors = null;
    GradientDrawable tabBgDrawable = null;

    /**
     * Tab index 1 gets the bg_muzo_device_list_minibar skin drawable and every other tab
     * bg_normal_minibar; nothing changes while miniHeader is null, as it is when featureFlag176 is
     * off.
     */
    private void updateMiniBarBackground() {
        Drawable bg = SkinUtils.getSkinDrawable("bg_muzo_device_list_minibar");
        if (currentTab == 1) {
            bg = SkinUtils.getSkinDrawable("bg_muzo_device_list_minibar");
        } else {
            bg = SkinUtils.getSkinDrawable("bg_normal_minibar");
        }
        if (miniHeader != null)
            miniHeader.setBackground(bg);
    }

    private void onPagerReady() {

    }

    /**
     * getItem goes through createFragment, which returns the cached fragment once a page exists,
     * so this yields the live page rather than a new one; usable only between onCreate and
     * onDestroy, which nulls both fields.
     */
    public Fragment getCurrentFragment() {
        return pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    public RUDY_TitleIndicator getTitleIndicator() {
        return titleIndicator;
    }

    /**
     * Building the tabs list, in which each fragment-class represents a tab
     *
     * @param tabs the list to fill with the tabs
     * @return the current selected item among the tabs.
     */
    protected abstract int buildTabs(List<TabInfo> tabs);

    /**
     * Subclasses may override; the layout needs a view with id pager, and with featureFlag176 on
     * also pagerindicator, vminiheader and the ct_btm_content fragment that setupViewPager looks
     * up.
     */
    protected int getLayoutResId() {
        if (FeatureFlags.featureFlag176) {
            if(FeatureFlags.featureFlag278) {
                return R.layout.titled_fragment_tab_activity_muzo2_new;
            } else {
                return R.layout.titled_fragment_tab_activity_muzo2;
            }
        } else {
            return R.layout.titled_fragment_tab_activity;
        }
    }

    private void onMiniBarHidden() {
    }

    /**
     * The loop does not stop at the first match, so when ids repeat the last matching tab is
     * shown; an unknown id leaves the page unchanged.
     */
    public void selectTabById(int id) {
        for (int i = 0, len = tabs.size(); i < len; i++) {
            TabInfo t = tabs.get(i);
            if (t.getID() == id) {
                viewPager.setCurrentItem(i);
            }
        }

    }

    /**
     * Sets the visibility of the MiniHeader
     *
     * @param bb True visible, else not.
     */
    public void setMiniBarVisible(boolean bb) {
        if (miniHeader == null)
            return;
        onMiniBarHidden();
        if (bb) {
            miniHeader.setVisibility(View.VISIBLE);
        } else {
            // When hiding with no current device, a Runnable that sets
            // RUDY_BaseFragment.bRefreshMenu and then refreshes the menu items is handed to
            // KeyboardUtils2.postToMainThread.
            if (WAApplication.instance.currentDevice == null) {
                KeyboardUtils2.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        RUDY_BaseFragment.bRefreshMenu = true;
                        MenuSlideManager.getInstance().refreshMenuItems();
                    }
                });
            }
            miniHeader.setVisibility(View.GONE);
        }

    }

    public void refreshAlbumInfo() {
        AlbumInfoManager.getInstance().clearCache();
    }

    /**
     * Ends the activity outright instead of the default back handling, so fragment back stack
     * entries are not popped first.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initContentView();
        StatusBarUtils.applyStatusBarStyle(this);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {

        // The adapter holds this same list, so clearing it before notifyDataSetChanged leaves the
        // adapter reporting zero pages.
        if (tabs != null) {
            tabs.clear();
            tabs = null;
        }

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }

        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }


        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int msg) {
        // 0 is ViewPager.SCROLL_STATE_IDLE: once a swipe or jump settles, lastSelectedTab catches
        // up with the tab onPageSelected stored.
        if (msg == 0) {
            lastSelectedTab = currentTab;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // With featureFlag142 on, any page movement hides the soft keyboard; failures are only
        // printed.
        if (FeatureFlags.featureFlag142) {
            try {
                KeyboardUtils2.hideKeyboard(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (FeatureFlags.featureFlag176) {
            // Turns page index plus pixel offset into one scroll position that counts the page
            // margin: with a 1000 px pager, a 2 px margin, page 1 and a 300 px offset, the
            // indicator gets 1002 * 1 + 300 = 1302.
            titleIndicator.onScrolled(
                    (viewPager.getWidth() + viewPager.getPageMargin()) * arg0 + arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        if (FeatureFlags.featureFlag176) {
            titleIndicator.onSwitched(arg0);
        }
        // currentTab must be updated before updateMiniBarBackground and the checks below, which
        // all read it.
        currentTab = arg0;
        if (FeatureFlags.featureFlag278) {
            updateMiniBarBackground();
        }

        if (!FeatureFlags.featureFlag176) {
            if (currentTab == 0) {
                MenuSlideManager.getInstance().notifyCtEmptyChanged(true);
            } else {
                MenuSlideManager.getInstance().notifyCtEmptyChanged(false);
            }
        }

        // With featureFlag197 and featureFlag220 both on, the static changeLayoutId flags of
        // FragTabBackBase and FragTabPTRBase are true only while tab index 2 is current.
        if (FeatureFlags.featureFlag197) {
            if (FeatureFlags.featureFlag220) {
                FragTabBackBase.changeLayoutId = currentTab == 2 ? true : false;
                FragTabPTRBase.changeLayoutId = currentTab == 2 ? true : false;
            }
        }

        // Requires the concrete activity to be MusicContentPagersActivity, since this cast runs
        // whenever a tab other than index 1 is selected.
        if (currentTab != 1) {
            ((MusicContentPagersActivity) this).refreshCenterMenu();
        }
        WAApplication.pendingCount = currentTab;
        MenuSlideManager.getInstance().getMenuBarState().setSelectedIndex(arg0);

        if (FeatureFlags.featureFlag279)  {
            MenuSlideManager.getInstance().notifyPresetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A fixed key and value go into the bundle before the superclass saves its state, so the
        // saved Bundle always has at least this entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    public void updateTitleText() {
        if (titleText != null) {
            titleText.setText(SkinUtils.getSkinString("jbl_Setup_A_Product_to_start_your_music_journey_"));
            titleText.setTextColor(ThemeColors.sectionColor);
            titleText.setTypeface(FontApplier.getInstance().getTypeface("opensans_regular"));
        }
        // The indicator re-reads its tab names after the header text is restyled.
        if (titleIndicator != null) {
            titleIndicator.updateTabName();
        }
    }
}
