/*
 * Lets the user set a light's brightness and switch between two pager pages (recommended modes and
 * custom color) for the device taken from WAApplication.instance.backupDevice. Commands go out
 * through the device's TCP client, found by uuid in DeviceServiceManager: a default-lighting
 * command on each resume and on back, and a brightness command when the user releases the slider.
 * LightStatusMessage events arrive only between onResume and onPause; they move the slider, and
 * some of them are passed to the color page. The root view is inflated once and reused, and
 * onCreateView runs initView, bindSlots and initUtils in that order because the listeners and
 * theming use the views that initView finds.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.device.tcp.client.DeviceCommandSender;
import com.vifa.home.R;
import com.galsaza.adapter.PageChangeListener;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.custom_view.viewpager.CustomViewPager;
import com.galsaza.view.custom_view.viewpager.PagerSlidingTabStrip;
import com.galsaza.view.custom_view.viewpager.ViewPagerScroller;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalCommands;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.LightStatusMessage;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.skin.SkinUtils;

import config.FeatureFlags;
import config.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragIOT4NormalLightingAdjust extends FragTabBackBase {

    // UI Elements
    View headerView;
    TextView titleView;
    TextView brightnessLabel;
    Button backButton;
    SeekBar brightnessSeekBar;
    PagerSlidingTabStrip tabStrip;
    CustomViewPager viewPager;
    FragIOT4NormalRecommended recommendedFragment;
    FragIOT4NormalColor colorFragment;
    RadioGroup radioGroup;
    RadioButton radioButton1;
    RadioButton radioButton2;

    // Tab titles for the lighting adjustment pager
    private final String[] tabTitles = {
        "frag_Recommand", // Recommended mode tab
        "frag_Color"      // Color customization tab
    };

    // Device item for communication
    DeviceItem deviceItem = null;

    // Current selected page
    private int currentPage = 0;

    // Whether brightness adjustment is enabled
    boolean brightnessEnabled = true;

    // Timestamps for throttling brightness updates
    private long lastSendTime = 0L;
    /**
     * Used only inside applyBrightness to compare against lastSendTime. It holds the time of the
     * latest release, whether or not that release was sent.
     */
    private long currentTime = 0L;

    // Theme drawables
    Drawable dot2Drawable = null;
    /**
     * updateIndicators loads these on first use and keeps them for later calls; dot1 marks the
     * selected page and dot2 marks the others.
     */
    Drawable dot1Drawable = null;

    // ==================== Lifecycle ====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the root keeps the same view tree, but the views and listeners are still looked
        // up and set again by the three calls below.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_iot4normal_lighting_adjust, null);
        }
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause, so status events reach the slider
        // only while the page is resumed. Sending the default command here resets the light each
        // time the page comes back.
        EventBus.getDefault().register(this);
        applyDefaultLighting();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    // ==================== Initialization ====================

    @Override
    public void initView() {
        // A device that is already assigned is kept; otherwise the app-wide backup device is used.
        // That device may still be null, which turns every send below into a no-op.
        if (deviceItem == null)
            deviceItem = WAApplication.instance.backupDevice;

        headerView = cview.findViewById(R.id.vheader);
        titleView = cview.findViewById(R.id.vtitle);
        backButton = cview.findViewById(R.id.vback);
        brightnessSeekBar = cview.findViewById(R.id.vseek_brightness);
        brightnessLabel = cview.findViewById(R.id.tv_brightness);
        radioGroup = cview.findViewById(R.id.radiogroup);
        radioButton1 = cview.findViewById(R.id.radio_btn_1);
        radioButton2 = cview.findViewById(R.id.radio_btn_2);

        String titleKey = "iot_Adjustment";
        String titleText = SkinUtils.formatTitle(SkinUtils.getString(titleKey));
        titleView.setText(titleText);

        String brightnessText = "iot_Brightness";
        brightnessLabel.setText(SkinUtils.getString(brightnessText));

        tabStrip = cview.findViewById(R.id.tabs);
        viewPager = cview.findViewById(R.id.pager);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(new LightingPagerAdapter(getChildFragmentManager()));
        tabStrip.setViewPager(viewPager);
        new ViewPagerScroller(viewPager.getContext()).attachTo(viewPager);
        viewPager.setCurrentItem(0);

        // The dot group is hidden and pager scrolling is turned off, but updateIndicators still
        // keeps the dots in step.
        radioGroup.setVisibility(View.GONE);
        viewPager.setCanScroll(false);
        updateIndicators(1);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back sends the same default command as onResume, then pops this fragment off the
                // top of the activity's stack.
                applyDefaultLighting();
                FragmentUtils.popTop(getActivity());
            }
        });

        tabStrip.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                super.onPageScrollStateChanged(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                super.onPageScrolled(arg0, arg1, arg2);
            }

            @Override
            public void onPageSelected(int arg0) {
                super.onPageSelected(arg0);
                // currentPage only feeds the indicator update; onEventMessage reads viewPager
                // directly to learn which page is showing.
                currentPage = arg0;
                updateIndicators(currentPage);
            }
        });

        // Progress runs from 0 to 100 and is sent unchanged, and status updates set it back from
        // getPercentage. Only the release sends a command, so one drag produces one command, not
        // one per step.
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                applyBrightness(progress);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    // ==================== Theme ====================

    private void applyThemeColors() {
        if (headerView != null)
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        if (titleView != null)
            titleView.setTextColor(ThemeColors.navigationColor);

        // The root background comes from one of three sources. With featureFlag176 on, it is a
        // flat content color when featureFlag063 is also on, otherwise the launch image, with the
        // status bar color as fallback if that drawable is null. With featureFlag176 off, it is
        // the status bar color directly.
        boolean hasSkin = FeatureFlags.featureFlag176;
        if (hasSkin) {
            Drawable d = null;
            if (FeatureFlags.featureFlag063)
                d = new ColorDrawable(ThemeColors.contentBackgroundColor);
            else
                d = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);

            if (d != null)
                cview.setBackgroundDrawable(d);
            else
                cview.setBackgroundDrawable(new ColorDrawable(ThemeColors.statusBarColor));
        } else
            cview.setBackgroundColor(ThemeColors.statusBarColor);

        if (brightnessLabel != null)
            brightnessLabel.setTextColor(ThemeColors.emphasisTextColor);

        // The back icon is wrapped and tinted with a two-color state list, navigation color and
        // secondary text color, and then set as the button background.
        Drawable icon = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        icon = SkinUtils.wrapDrawable(icon);

        int selectColor = ThemeColors.navigationColor;
        int unSelectColor = ThemeColors.secondaryTextColor;
        icon = SkinUtils.tintDrawable(icon, SkinUtils.createColorStateList(selectColor, unSelectColor));
        if (icon != null && backButton != null)
            backButton.setBackground(icon);

        setupSeekBarStyle();
    }

    /**
     * Both dots are first reset to the unselected drawable, then page 0 or page 1 is marked
     * selected. Any other page leaves both dots unselected, and a step is skipped if its drawable
     * failed to load.
     */
    private void updateIndicators(int page) {
        if (dot2Drawable == null)
            dot2Drawable = SkinUtils.getDrawable("light_adjustment_dot002");
        if (dot1Drawable == null)
            dot1Drawable = SkinUtils.getDrawable("light_adjustment_dot001");

        if (dot2Drawable != null) {
            radioButton1.setBackground(dot2Drawable);
            radioButton2.setBackground(dot2Drawable);
        }

        if (dot1Drawable != null) {
            if (page == 0)
                radioButton1.setBackground(dot1Drawable);
            else if (1 == page)
                radioButton2.setBackground(dot1Drawable);
        }
    }

    private void updateTheme() {
        applyThemeColors();
    }

    private void setupSeekBarStyle() {
        if (brightnessSeekBar == null)
            return;

        Drawable progressBg = new ColorDrawable(WAApplication.appResources.getColor(R.color.gray));
        Drawable secondaryProgress = new ColorDrawable(WAApplication.appResources.getColor(R.color.gray));
        // The progress layer is a ScaleDrawable anchored left, with full horizontal scale and no
        // vertical scale, so the SeekBar's level clips it sideways. At progress 40 of 100 the
        // level is 4000 of 10000, and the colored bar covers the left 40% of the track.
        Drawable progress = new ScaleDrawable(new ColorDrawable(ThemeColors.sliderColor), Gravity.LEFT, 1.0f, -1.0f);

        Drawable[] progresses = new Drawable[3];
        progresses[0] = progressBg;
        progresses[1] = secondaryProgress;
        progresses[2] = progress;

        LayerDrawable progressLayer = new LayerDrawable(progresses);
        // These ids mark which layer is the track and which is the progress, using the standard
        // android.R.id values that SeekBar looks up.
        progressLayer.setId(0, android.R.id.background);
        progressLayer.setId(1, android.R.id.secondaryProgress);
        progressLayer.setId(2, android.R.id.progress);

        // The old drawable's bounds are copied onto the replacement so it draws at the same size
        // before the next layout pass.
        Rect bounds = brightnessSeekBar.getProgressDrawable().getBounds();
        brightnessSeekBar.setProgressDrawable(progressLayer);
        brightnessSeekBar.getProgressDrawable().setBounds(bounds);

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        // The thumb is a plain oval in the accent color, width_12 on each side.
        int size = (int) WAApplication.appResources.getDimension(R.dimen.width_12);
        gd.setSize(size, size);
        gd.setColor(ThemeColors.accentColor);
        brightnessSeekBar.setThumb(gd);
    }

    // ==================== Data ====================

    private void applyDefaultLighting() {
        // A missing device, provider or TCP client ends the call quietly: nothing is sent and
        // nothing is reported.
        if (deviceItem == null)
            return;

        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getProvider(deviceItem.uuid);
        if (provider == null)
            return;

        DeviceCommandSender client = provider.getTcpClient();
        if (client != null)
            client.send(IOT4NormalCommands.buildDefaultCommand());
    }

    private void applyBrightness(int progress) {
        // A release less than 200 ms after the previous one is dropped, not queued, so the light
        // may keep the earlier value. For example, a release at 1000 ms sends, one at 1150 ms is
        // skipped, and one at 1250 ms sends again. lastSendTime is updated before the device
        // checks, so a release with no device still starts a new window.
        currentTime = System.currentTimeMillis();
        if (currentTime - lastSendTime < 200L)
            return;

        lastSendTime = currentTime;
        if (deviceItem == null)
            return;

        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getProvider(deviceItem.uuid);
        if (provider == null)
            return;

        DeviceCommandSender client = provider.getTcpClient();
        if (client != null)
            client.send(IOT4NormalCommands.brightnessCommand(progress));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(LightStatusMessage state) {
        // Type 2 carries a brightness percentage, which is shown only while the light is on. Type
        // 1 carries the power state, and power off zeroes the slider. Type 3 is dropped. Any other
        // type goes to the color page, and only while that page is the one showing.
        if (state.getType() == 2) {
            if (brightnessEnabled)
                brightnessSeekBar.setProgress(state.getPercentage());
            else
                brightnessSeekBar.setProgress(0);
        } else if (state.getType() == 1) {
            brightnessEnabled = state.isPowerOn();
            if (!brightnessEnabled)
                brightnessSeekBar.setProgress(0);
        } else if (state.getType() == 3) {
            // ignored here
        } else if (1 == viewPager.getCurrentItem()) {
            if (colorFragment != null) {
                colorFragment.setStatusModel(state);
                // Calling setUserVisibleHint(true) after setStatusModel gives the color page its
                // visible-hint callback with the new status already stored.
                colorFragment.setUserVisibleHint(true);
            }
        }
    }

    // ==================== Inner Classes ====================

    public class LightingPagerAdapter extends FragmentPagerAdapter {

        public LightingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Fragments are created on first request and cached in fields, so repeated calls return
         * the same instance. Position 0 is recommendedFragment, 1 is colorFragment, and anything
         * else is null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Recommended lighting modes
                    if (recommendedFragment == null)
                        recommendedFragment = new FragIOT4NormalRecommended();
                    return recommendedFragment;
                case 1:
                    // Custom color picker
                    if (colorFragment == null)
                        colorFragment = new FragIOT4NormalColor();
                    return colorFragment;
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab text is the raw key from tabTitles; it is not passed through
            // SkinUtils.getString like the other labels here. A position outside 0 to 1 throws.
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            // The count comes from tabTitles, so adding a page needs both a new title and a new
            // case in getItem.
            return tabTitles.length;
        }
    }
}
