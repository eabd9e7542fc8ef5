/*
 * Shows the app's settings list and opens a page for whichever row is tapped. buildItems assembles
 * SettingActItem rows according to FeatureFlags, initViews hands them to a SettingsAdapter, and
 * bindListeners routes the adapter's row clicks to onItemSelected, which picks an action by the
 * row's mCompareTxt key. Most actions add a fragment into R.id.vcontent through FragmentUtils,
 * while product support starts a browser intent instead. onCreate must run initViews before
 * bindListeners, because the listeners go on backButton and on the adapter that initViews creates;
 * colours are applied last.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.ProjectConfigLoader;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesdevcenter.local.iperf.IperfFragment;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class LocalSettingActivity extends FragmentActivity {
    ListView listView;
    SettingsAdapter adapter;
    RelativeLayout containerLayout;
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton;
    View headerView;

    /**
     * Rows appear in the order they are added here. The version and privacy policy rows are
     * always present, and the other rows are added only when their feature flag is on. Each mCompareTxt is the key that
     * onItemSelected matches with equals, so these strings must stay identical to the ones in
     * those branches.
     */
    private List<SettingActItem> buildItems() {
        List<SettingActItem> list = new ArrayList<>();

        SettingActItem item0 = new SettingActItem();
        item0.mTitle = SkinUtils.getString("setting_Ver");
        // The version row's description is whatever WAApplication.getUserLanguage returns, and
        // tapping the row opens LogoFragment.
        item0.mDiscription = WAApplication.instance.getUserLanguage();
        item0.mCompareTxt = "compare ver";
        list.add(item0);

        if (FeatureFlags.feedbackEnabled) {
            SettingActItem item1 = new SettingActItem();
            // Only the title differs between the two feedback variants. Both use the same key and
            // open the same debug-log flow.
            if (FeatureFlags.submitRequestTitle) {
                item1.mTitle = SkinUtils.getString("setting_Submit_a_request");
            } else {
                item1.mTitle = SkinUtils.getString("setting_Send_us_feedback");
            }
            item1.mDiscription = "";
            item1.mCompareTxt = "compare feedback";
            list.add(item1);
        }

        if (FeatureFlags.faqEnabled) {
            SettingActItem item1 = new SettingActItem();
            item1.mTitle = SkinUtils.getString("setting_FAQ");
            item1.mDiscription = "";
            item1.mCompareTxt = "compare faq";
            // FAQ is the only row here that sets moreVisible, so SettingsAdapter shows the arrow
            // icon on that row alone.
            item1.moreVisible = true;
            list.add(item1);
        }

        SettingActItem privacy = new SettingActItem();
        privacy.mTitle = SkinUtils.getString("setting_Privacy_Policy");
        privacy.mDiscription = "";
        privacy.mCompareTxt = "COMPARE_PRIVACY";
        list.add(privacy);

        // With every flag on, the order is version, feedback, FAQ, privacy, Iperf. With all of
        // them off, only version and privacy remain.
        if (FeatureFlags.iperfEnabled) {
            SettingActItem item5 = new SettingActItem();
            item5.mTitle = SkinUtils.getString("Iperf");
            item5.mDiscription = "";
            item5.mCompareTxt = "COMPARE_IPERF";
            list.add(item5);
        }

        return list;
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.vtitle);
        backButton = (Button) findViewById(R.id.vback);
        moreButton = (Button) findViewById(R.id.vmore);
        headerView = findViewById(R.id.vheader);
        listView = (ListView) findViewById(R.id.vlist);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
        // INVISIBLE hides the header's more button but keeps its layout space.
        moreButton.setVisibility(View.INVISIBLE);
        String title = SkinUtils.getString("content_Settings");
        // A beta build appends the marker with no space, so a title of "Settings" becomes
        // "Settings(BETA)".
        titleView.setText(title + (FeatureFlags.betaBuild ? "(BETA)" : ""));

        // The items must be set before the adapter is attached, because setItems only swaps the
        // list reference and notifies nothing.
        adapter = new SettingsAdapter (this.getApplicationContext());
        adapter.setItems(buildItems());
        listView.setAdapter(adapter);
    }

    public void openProductSupport() {
        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        // Hands the fixed address to whatever app handles ACTION_VIEW rather than showing it
        // inside this screen.
        browserIntent.setData(Uri.parse("http://productsupport.example/productsupport.html"));
        startActivity(browserIntent);
    }

    /**
     * Web pages are shown in an FAQFragment placed in R.id.vcontent, the same container every
     * other page from this screen uses.
     */
    private void showWebPage(String title, String url) {
        FAQFragment f = new FAQFragment();
        f.setTitle(title);
        f.setUrl(url);
        FragmentUtils.addFragment(this, R.id.vcontent, f, true);
    }

    private void showEula() {
    }

    private void showDebugLog() {
        // In the H5 variant the page opens only when there is an internet connection; otherwise a
        // toast explains why nothing opened. The native SendDebugLogFragment opens with no
        // connectivity check.
        if (FeatureFlags.feedbackViaH5) {
            if (WifiUtils.isInternetConnected()) {
                FragSendDebugLogH5 f= new FragSendDebugLogH5 ();
                FragmentUtils.addFragment(this, R.id.vcontent, f, true);
            } else {
                WAApplication.instance.showToast(this, true, SkinUtils.getString("content_The_device_isn_t_connected_to_the_internet"));
            }

        } else {
            SendDebugLogFragment f= new SendDebugLogFragment ();
            FragmentUtils.addFragment(this, R.id.vcontent, f, true);
        }
    }

    private void showIperf() {
        IperfFragment mIperf = new IperfFragment();
        FragmentUtils.addFragment(this, R.id.vcontent, mIperf, true);
    }

    private void showLogo() {
        LogoFragment f = new LogoFragment();
        FragmentUtils.addFragment(this, R.id.vcontent, f, true);
    }

    private void showOpenSourceLicenses() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the activity directly rather than popping any fragment
                // shown over the list.
                LocalSettingActivity.this.finish();
            }
        });

        adapter.setItemClickListener(new SettingsAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, SettingActItem item) {
                // Delegates so that all row routing lives in onItemSelected.
                onItemSelected(position, item);
            }
        });
    }

    private void onItemSelected (int postion, SettingActItem item)
    {
        // A null item is ignored. Otherwise mCompareTxt must be non-null, since equals is called
        // on it.
        if (item == null) return;

        if (item.mCompareTxt.equals("compare about")) {
            return;
        } else if (item.mCompareTxt.equals("compare ver")) {
            showLogo();
        } else if (item.mCompareTxt.equals("compare feedback")) {
            showDebugLog();
        } else if (item.mCompareTxt.equals("compare eula")) {
            showEula();
        } else if (item.mCompareTxt.equals("compare faq")) {
            // The FAQ title is upper-cased, so "faq" becomes "FAQ", except in the about-note
            // branch, which uses the row title unchanged.
            String title = SkinUtils.getString("setting_FAQ").toUpperCase();
            String url = "";

            // With faqEnabled, the URL comes from project config and the key is chosen by the
            // current device's project model. This means WAApplication.instance.currentDevice and
            // its devStatus must be set. The two model checks are tried in order, and any other
            // model falls back to the third key.
            if (FeatureFlags.faqEnabled) {
                if (DeviceProperty.AxDevices.isModel75105Ax(WAApplication.instance.currentDevice.devStatus.project)) {
                    url = ProjectConfigLoader.Companion.getInstance().getValue("homewerks_mirror_faq_url");
                } else if (DeviceProperty.AxDevices.isModel7148Ax(WAApplication.instance.currentDevice.devStatus.project)) {
                    url = ProjectConfigLoader.Companion.getInstance().getValue("homewerks_baby_fan_faq_url");
                } else {
                    url = ProjectConfigLoader.Companion.getInstance().getValue("homewerks_fan_faq_url");
                }
            } else if (FeatureFlags.faqFromAboutNoteUrl) {
                title = item.mTitle;
                // The about_note_url config value is a format string whose placeholder receives
                // the language prefix from UserPhoneInfo.
                url = String.format(ProjectConfigLoader.Companion.getInstance().getValue("about_note_url"), UserPhoneInfo.getUYeseeCustomLanPrefix());
            } else {
                // When neither flag is set, a fixed FAQ address is used.
                url = "https://faq.example:5679/";
            }
            // A missing or empty config value leaves url empty, and then the tap does nothing.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            showWebPage(title, url);
        } else if (item.mCompareTxt.equals("compare network module")) {
            return;
        } else if (item.mCompareTxt.equals("compare eula")) {
            showEula();
        }else if (item.mCompareTxt.equals("product support")) {
            openProductSupport();
        } else if (item.mCompareTxt.equals("COMPARE_OPEN_SOURCE_LICENSES")) {
            showOpenSourceLicenses();
        } else if (item.mCompareTxt.equals("COMPARE_PRIVACY")) {
            // Privacy and terms pages reuse the row title as the page title and take their URL
            // from a skin string, so each skin can point to its own page.
            showWebPage(item.mTitle, SkinUtils.getString("sansi_privacy_url"));
        } else if (item.mCompareTxt.equals("COMPARE_TERMS_OF_USE")) {
            showWebPage(item.mTitle, SkinUtils.getString("sansi_terms_url"));
        }else if (item.mCompareTxt.equals("COMPARE_IPERF")) {
            showIperf();
        }

    }

    public void initTheme() {
        refreshColors();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every view by id.
        setContentView(R.layout.act_local_settings);
        initViews();
        bindListeners();
        initTheme();
    }

    /**
     * Header, title and container are null-checked, but backButton is not, so the layout must
     * contain R.id.vback.
     */
    private void applyColors() {
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.navigationColor);
        }
        if (containerLayout != null) {
            containerLayout.setBackgroundColor(ThemeColors.statusBarColor);
        }
        android.graphics.drawable.Drawable arrowDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        arrowDrawable = SkinUtils.wrapDrawable(arrowDrawable);
        // The back arrow is tinted with a two-colour state list built from bottomBarColor and
        // shadowColor. If either the drawable or the state list comes back null, the button keeps
        // the look its layout gives it.
        android.content.res.ColorStateList backColorStates = SkinUtils.createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor);
        if (backColorStates != null && arrowDrawable != null) {
            arrowDrawable = SkinUtils.tintDrawable(arrowDrawable, backColorStates);
            backButton.setTextColor(backColorStates);
            backButton.setBackground(arrowDrawable);
        }
    }

    private void refreshColors() {
        applyColors();
    }
}
