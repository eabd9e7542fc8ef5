/*
 * Presents a help menu with three entries: a user manual, an Alexa shortcut and FAQs. onCreateView
 * inflates the layout once, then initView looks up the views, bindSlots wires the clicks and
 * initUtils themes the screen and status bar. The manual and FAQ entries add fragments to
 * activity_container, while the Alexa entry launches the Alexa app or its install page through
 * AlexaAppHelper. Back defers to the base class and also finishes a ContainerActivity host.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.amazon.AlexaAppHelper;

import com.skin.SkinUtils;

import config.FeatureFlags;
import config.ThemeColors;

public class HelpCenterFragment extends FragTabBackBase {

    private final String tag = "HelpCenterFragment_TAG";

    // Layouts
    private View rootView;
    ImageView backImage;

    // top bar
    private TextView titleText;

    // textViews
    private TextView userManualText, alexaText, faqText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated once; later calls reuse the same view.
            rootView = inflater.inflate(R.layout.frag_help_center, null);
        }
        // initView must run before bindSlots and initUtils, which use the views it finds.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void initView() {
        titleText = rootView.findViewById(R.id.vtitle);
        // The title is looked up in the skin strings under the key "Help Section".
        titleText.setText(SkinUtils.getString("Help Section"));
        backImage = rootView.findViewById(R.id.vback);
        userManualText = rootView.findViewById(R.id.usermanual);
        alexaText = rootView.findViewById(R.id.go_to_alexa);
        faqText = rootView.findViewById(R.id.faq);
    }

    @Override
    public void initUtils() {
        updateTheme();
        StatusBarUtils.applyStatusBarPadding(rootView, true);
        StatusBarUtils.setStatusBarColor(getActivity(), true, ThemeColors.listItemColor);
    }

    @Override
    public void bindSlots() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through onBackKeyDown so the button follows the same rules as that
                // method.
                onBackKeyDown();
            }
        });

        userManualText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserManual();
            }
        });

        alexaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tryLaunchAlexaApp is called first with false and, only when that returns true,
                // again with true; a false result opens the install page instead.
                if(AlexaAppHelper.tryLaunchAlexaApp(getActivity(), false)) {
                    AlexaAppHelper.tryLaunchAlexaApp(getActivity(), true);
                } else {
                    AlexaAppHelper.openAlexaInstallPage(getActivity());
                }
            }
        });

        faqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFaqs();
            }
        });
    }

    /**
     * Adds a new BoatFAQsFragment to activity_container each time the entry is tapped.
     */
    private void openFaqs() {
        BoatFAQsFragment fragment = new BoatFAQsFragment();
        FragmentUtils.addFragment(getActivity(), R.id.activity_container, fragment, true);
    }

    /**
     * Navigate to user manual
     */
    private void openUserManual() {
        // The fragment gets its title, the PDF file name and onShownChanged(true) before it is
        // added to activity_container.
        FAQFragment faqFragment = new FAQFragment();
        faqFragment.setTitle("User Manual");
        faqFragment.setUrl("boat_user_manual.pdf");
        faqFragment.onShownChanged(true);
        FragmentUtils.addFragment(getActivity(), R.id.activity_container, faqFragment, true);
    }

    /**
     * No featureFlag176 check here: the background is a plain content color when featureFlag063 is
     * set and the launch image otherwise. The title color, the back icon tint and the header color
     * always follow.
     */
    private void updateTheme(){
        Drawable backDrawable = FeatureFlags.featureFlag063 ? new ColorDrawable(ThemeColors.contentBackgroundColor) :
                WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
        if (null != backDrawable)
            rootView.setBackground(backDrawable);

        if (null != titleText){
            titleText.setTextColor(ThemeColors.panelBackgroundColor);
        }

        Drawable backIcon = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back));
        ColorStateList backIconColors = SkinUtils.createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor);
        if (null != backIconColors && null != backIcon) {
            Drawable bg = SkinUtils.tintDrawable(backIcon, backIconColors);
            backImage.setImageDrawable(bg);
        }

        View headerView = rootView.findViewById(R.id.vheader);
        if (headerView != null)
            headerView.setBackgroundColor(ThemeColors.toolbarColor);
    }

    @Override
    public void onBackKeyDown() {
        super.onBackKeyDown();
        if(getActivity() instanceof ContainerActivity) {
            getActivity().finish();
        }
    }
}
