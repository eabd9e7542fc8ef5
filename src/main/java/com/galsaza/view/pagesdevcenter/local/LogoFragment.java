/*
 * Shows an About page with the app version, contact details, an optional upgrade button and a
 * hidden tap sequence that turns on debug mode. onCreateView inflates frag_logo once and keeps it
 * in rootView, then runs initView, bindSlots and initUtils in that order. initView finds the views
 * the other two use, bindSlots attaches the listeners, and initUtils applies theme colours and
 * status-bar settings. Colours and background depend on FeatureFlags.launchImageTheme. Back closes
 * the host activity when it is a ContainerActivity and otherwise pops the top fragment.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.LocalSharedPreferenceUtil;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.theme.ThemedPageStyler;

import config.FeatureFlags;
import config.ThemeColors;

public class LogoFragment extends FragTabBackBase {
    private View rootView;
    private Button upgradeButton;
    private View headerView;
    private TextView titleText;
    private Button backButton;
    private Button moreButton;
    private TextView descriptionText;

    private TextView versionText;
    private TextView authorText;
    private TextView websiteText;
    private TextView versionNoteText;

    TextView companyNameText;
    TextView addressText;
    TextView cityText;
    TextView countryText;
    TextView phoneText;
    TextView faxText;
    TextView emailText;
    TextView companyWebsiteText;
    TextView dunsNumberText;
    private Resources resources = null;
    /**
     * tapCount and lastTapTime last for the fragment's lifetime and drive onVersionTap.
     */
    private int tapCount = 0;
    private long lastTapTime = 0L;

    private void onLogoClick(View view) {
        getActivity();
    }

    // Nine taps on the version text, each within a second of the last, unlock debug mode
    private void onVersionTap(View view) {
        long now = System.currentTimeMillis();
        // Traced from rest: lastTapTime starts at 0, so the first tap finds a gap over a second
        // and sets the count to 0. Taps 2 through 10, each within 1000 ms of the one before, raise
        // the count to 9, and then the toast appears.
        if (now - lastTapTime <= 1000L) {
            tapCount++;
            // Once the count reaches 9 it is not reset, so every further quick tap shows the toast
            // again.
            if (tapCount >= 9) {
                ToastUtils.showShort("Enter debug mode");

                // The toast shows in any case, but the debug-mode preference is written only when
                // debugModeUnlock is on.
                if (FeatureFlags.debugModeUnlock) {
                    LocalSharedPreferenceUtil.Companion.setDebugMode(true);
                }
            }
        } else {
            // A gap of more than a second restarts the sequence from zero.
            tapCount = 0;
        }
        // lastTapTime is updated on every tap, so the one-second limit is measured from the
        // previous tap, not from the first one.
        lastTapTime = now;
    }

    private void applyTheme() {
        // With launchImageTheme on, the root gets either a solid content colour or the launch
        // image, and the header, title and version text switch to that theme's colours. Otherwise
        // the status-bar colour and list colours are used.
        if (FeatureFlags.launchImageTheme) {
            Drawable rootBg = null;
            if (FeatureFlags.solidLaunchBackground) {
                rootBg = new ColorDrawable(ThemeColors.contentBackgroundColor);
            } else {
                rootBg = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (rootBg != null) {
                rootView.setBackground(rootBg);
            }
        } else {
            rootView.setBackgroundColor(ThemeColors.statusBarColor);
        }
        if (headerView != null) {
            if (FeatureFlags.launchImageTheme) {
                headerView.setBackgroundColor(ThemeColors.toolbarColor);
            } else {
                headerView.setBackgroundColor(ThemeColors.listItemColor);
            }
        }
        if (titleText != null) {
            if (FeatureFlags.launchImageTheme) {
                titleText.setTextColor(ThemeColors.panelBackgroundColor);
            } else {
                titleText.setTextColor(ThemeColors.navigationColor);
            }
        }
        if (FeatureFlags.launchImageTheme) {
            versionText.setTextColor(ThemeColors.sectionColor);
        } else {
            versionText.setTextColor(ThemeColors.emphasisTextColor);
        }

        android.graphics.drawable.Drawable backDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        backDrawable = SkinUtils.wrapDrawable(backDrawable);
        android.content.res.ColorStateList backTintList = SkinUtils.createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor);
        // The tint is applied to the back button only when both wrapDrawable and
        // createColorStateList return non-null values.
        if (backTintList != null && backDrawable != null) {
            backDrawable = SkinUtils.tintDrawable(backDrawable, backTintList);
            backButton.setTextColor(backTintList);
            backButton.setBackground(backDrawable);
        }
    }

    private void updateTheme() {
        applyTheme();
    }

    @Override
    public void bindSlots() {
        // Returning true consumes every touch on the page, so taps do not fall through to views
        // lying under the fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rootView.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button and the back key share onBackKeyDown.
                onBackKeyDown();
            }
        });

        // upgradeButton and versionText must already have been found by initView before this runs.
        upgradeButton.setOnClickListener(this::onLogoClick);

        new BaseAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView itemtxt = null;
                Context context = getActivity();

                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_logo_menu_setting, null);
                    itemtxt = (TextView) convertView.findViewById(R.id.vitem);
                    convertView.setTag(itemtxt);
                } else {
                    itemtxt = (TextView) convertView.getTag();
                }
                itemtxt.setText(SkinUtils.getString("setting_Disclaimer_and_privacy_information"));
                return convertView;
            }
        };

        versionText.setOnClickListener(this::onVersionTap);
    }

    @Override
    public void initUtils() {
        updateTheme();
        // After the colours are set, this applies a top inset to rootView and styles the status
        // bar with listItemColor.
        StatusBarUtils.ViewUtils.applyTopInset(rootView, true);
        StatusBarUtils.ViewUtils.applyStatusBar(getActivity(), true, ThemeColors.listItemColor);
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        companyNameText = rootView.findViewById(R.id.vtxt1);
        addressText = rootView.findViewById(R.id.vtxt2);
        cityText = rootView.findViewById(R.id.vtxt3);
        countryText = rootView.findViewById(R.id.vtxt4);
        phoneText = rootView.findViewById(R.id.vtxt5);
        faxText = rootView.findViewById(R.id.vtxt6);
        emailText = rootView.findViewById(R.id.vtxt7);
        companyWebsiteText = rootView.findViewById(R.id.vtxt8);
        dunsNumberText = rootView.findViewById(R.id.vtxt9);
        // Each contact field is filled only if the layout has its view, so a layout may leave out
        // any of them.
        if (companyNameText != null) {
            companyNameText.setText(SkinUtils.getString("ic audio GmbH"));
        }
        if (addressText != null) {
            addressText.setText(SkinUtils.getString("Boehringerstra\u03b2e 14a"));
        }
        if (cityText != null) {
            cityText.setText(SkinUtils.getString("D-68307 Mannheim"));
        }
        if (countryText != null) {
            countryText.setText(SkinUtils.getString("Germany"));
        }
        if (phoneText != null) {
            phoneText.setText(SkinUtils.getString("+49 (0)621 / 770 96-0"));
        }
        if (faxText != null) {
            faxText.setText(SkinUtils.getString("+49 (0)621 / 770 96-26"));
        }
        if (emailText != null) {
            emailText.setText(SkinUtils.getString("info@ic-audio.com"));
        }
        if (companyWebsiteText != null) {
            companyWebsiteText.setText(SkinUtils.getString("www.ic-audio.com"));
        }
        if (dunsNumberText != null) {
            dunsNumberText.setText(SkinUtils.getString("D-U-N-S\u00ae number 328874599"));
        }

        headerView = rootView.findViewById(R.id.vheader);
        titleText = rootView.findViewById(R.id.vtitle);
        backButton = rootView.findViewById(R.id.vback);
        descriptionText = rootView.findViewById(R.id.vdescrip);
        moreButton = rootView.findViewById(R.id.vmore);
        // moreButton, titleText, versionText, versionNoteText and upgradeButton are used without
        // null checks, so frag_logo must contain all of them.
        moreButton.setVisibility(View.INVISIBLE);
        if (descriptionText != null) {
            descriptionText.setVisibility(View.GONE);
        }

        authorText = rootView.findViewById(R.id.txt_author);

        websiteText = rootView.findViewById(R.id.txt_website);
        versionText = rootView.findViewById(R.id.app_version);
        versionNoteText = rootView.findViewById(R.id.app_version_note);
        upgradeButton = rootView.findViewById(R.id.btn_upgrade);
        upgradeButton.setText(SkinUtils.getString("devicelist_Upgrade"));

        // For example, if getUserLanguage returns "en" in a debug build, the version text reads
        // the setting_Ver string, a colon, then "en_Debug".
        String language = WAApplication.instance.getUserLanguage();

        if (FeatureFlags.debugBuild) {
            language += "_Debug";
        }
        versionText.setText(SkinUtils.getString("setting_Ver") + ":" + language);
        versionText.setGravity(Gravity.CENTER_HORIZONTAL);

        titleText.setText(SkinUtils.getString("setting_About"));

        ThemedPageStyler themedPageStyler = new ThemedPageStyler();
        // ThemedPageStyler styles the page before the visibility rules below are applied.
        themedPageStyler.initPageView(rootView);

        upgradeButton.setText(SkinUtils.getString("devicelist_Upgrade"));

        // INVISIBLE keeps the views' space in the layout. The upgrade button can be visible only
        // when the version note is, and it also needs showUpgradeButton.
        if (!FeatureFlags.showVersionNote) {
            versionNoteText.setVisibility(View.INVISIBLE);
            upgradeButton.setVisibility(View.INVISIBLE);
        } else {
            versionNoteText.setVisibility(View.VISIBLE);
            if (FeatureFlags.showUpgradeButton) {
                upgradeButton.setVisibility(View.VISIBLE);
            } else {
                upgradeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBackKeyDown() {
        FragmentActivity activity = getActivity();
        // In a ContainerActivity, back ends the activity. In any other host, FragmentUtils.popTop
        // removes the top fragment instead.
        if (activity instanceof ContainerActivity) {
            activity.finish();
        } else {
            FragmentUtils.popTop(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and then kept. On a later call it is first detached from
        // its previous parent, because Android refuses to add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_logo, null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // initView, bindSlots and initUtils run on every call, so texts, listeners and colours are
        // set again on a reused view.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }
}
