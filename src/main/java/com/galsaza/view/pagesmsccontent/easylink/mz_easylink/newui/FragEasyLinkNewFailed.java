/*
 * Shows the failure screen after Wi-Fi setup times out, with troubleshooting tips, a Next button,
 * a Try Again button that starts hidden, and a Cancel link. onCreateView looks up the views in
 * initView, attaches click handlers in bindSlots and then applies theme colors and tinted
 * drawables through initUtils. Next sets the static LinkDeviceAddActivity.fromFailedPage flag and
 * sends the host to the direct-connection device selection step, Try Again returns to the WPS
 * step, and Cancel runs the base class's back navigation.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.ThemeColors;

public class FragEasyLinkNewFailed extends FragEasyLinkBackBase {

    private View rootView = null;

    private TextView failedText = null;
    private TextView nextButton = null;
    private TextView retryButton = null;
    private TextView cancel = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and reused; initView, the listeners and the theme are
        // applied again on each call.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_link_failed_new, null);

        // initView must come first: bindSlots and updateTheme use the buttons it looks up, and
        // nextButton and retryButton are dereferenced without null checks.
        initView();
        bindSlots();
        initUtils();

        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    private void updateTheme() {
        applyTheme(rootView);
        // tip1 gets its text in initView; only its color is set here.
        TextView title = rootView.findViewById(R.id.tip1);
        if(title != null){
            title.setTextColor(ThemeColors.cardBackgroundColor);
        }


        // The tiptvv views get both text and hint color here; the tiptv views below get color
        // only, so their text comes from the layout.
        TextView tip1 = rootView.findViewById(R.id.tiptvv1);
        TextView tip2 = rootView.findViewById(R.id.tiptvv2);
        TextView tip3 = rootView.findViewById(R.id.tiptvv3);
        TextView tip4 = rootView.findViewById(R.id.tiptvv4);
        TextView tip5 = rootView.findViewById(R.id.tiptvv5);

        if(tip1 != null){
            tip1.setTextColor(ThemeColors.hintTextColor);
            tip1.setText(SkinUtils.getString("adddevice_1_Please_make_sure_the_correct_password_is_entered"));
        }
        if(tip2 != null){
            tip2.setText(SkinUtils.getString("adddevice_2_Please_make_sure_the_device_is_powered_up_completely"));
            tip2.setTextColor(ThemeColors.hintTextColor);
        }
        if(tip3 != null){
            tip3.setText(SkinUtils.getString("adddevice_3_Please_make_sure_the_device_is_close_to_router"));
            tip3.setTextColor(ThemeColors.hintTextColor);
        }
        if(tip4 != null){
            tip4.setText(SkinUtils.getString("adddevice_4_Please_use_the_alternate_way_to_setup_Wi_Fi"));
            tip4.setTextColor(ThemeColors.hintTextColor);
        }

        if(tip5 != null){
            tip5.setTextColor(ThemeColors.hintTextColor);
            tip5.setText(SkinUtils.getString("adddevice_If_failed_again_please_try_direct_connection_mode_"));
        }


        TextView tipview1 = rootView.findViewById(R.id.tiptv1);
        TextView tipview2 = rootView.findViewById(R.id.tiptv2);
        TextView tipview3 = rootView.findViewById(R.id.tiptv3);
        TextView tipview4 = rootView.findViewById(R.id.tiptv4);
        TextView tipview5 = rootView.findViewById(R.id.tiptv5);
        if(tipview1 != null){
            tipview1.setTextColor(ThemeColors.hintTextColor);
        }
        if(tipview2 != null){
            tipview2.setTextColor(ThemeColors.hintTextColor);
        }
        if(tipview3 != null){
            tipview3.setTextColor(ThemeColors.hintTextColor);
        }
        if(tipview4 != null){
            tipview4.setTextColor(ThemeColors.hintTextColor);
        }
        if(tipview5 != null){
            tipview5.setTextColor(ThemeColors.hintTextColor);
        }


        if(failedText !=null){
            failedText.setTextColor(ThemeColors.cardBackgroundColor);
        }

        // Next's background is btn_background, wrapped so it can take a color state list of
        // progressColor and borderColor; the tint is applied only when that list is not null.
        Drawable normal = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable next_bt = SkinUtils.wrapDrawable(normal);
        ColorStateList color = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if(color != null){
            next_bt = SkinUtils.applyTintList(next_bt, color);
        }

        // Checks the original drawable, not the wrapped one, before setting Next's background and
        // text color.
        if(normal != null){
            if(nextButton != null){
                nextButton.setBackground(next_bt);
                nextButton.setTextColor(ThemeColors.cardBackgroundColor);
            }
        }

        if(cancel != null){
            cancel.setTextColor(ThemeColors.buttonColor);
        }


        // The failure icon is tinted with the button color; if either the drawable or the view is
        // missing, the layout's image stays.
        ImageView imageFailed = rootView.findViewById(R.id.img_failed);
        Drawable failed = WAApplication.instance.getResources().getDrawable(R.drawable.deviceaddflow_addfail_001_an_2);
        failed = SkinUtils.tintDrawable(WAApplication.instance, failed, ThemeColors.buttonColor);
        if(failed != null && imageFailed != null){
            imageFailed.setImageDrawable(failed);
        }


        // Retry builds its own background from a separate getDrawable call instead of reusing
        // next_bt, so the two buttons do not share one Drawable instance; unlike Next, its text
        // uses titleColor.
        Drawable retrybg = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        retrybg = SkinUtils.wrapDrawable(retrybg);
        ColorStateList retryColor = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable retryNext =  SkinUtils.applyTintList(retrybg, retryColor);
        if(retryButton != null && retryNext != null){
            retryButton.setBackground(retryNext);
            retryButton.setTextColor(ThemeColors.titleColor);
        }

    }

    /**
     * Labels and header are set here; retryButton starts GONE, so Try Again stays hidden unless
     * something shows it later.
     */
    public void initView() {
        TextView tipone = (TextView) rootView.findViewById(R.id.tip1);
        cancel = (TextView) rootView.findViewById(R.id.cancel_all);
        failedText = (TextView) rootView.findViewById(R.id.txt_dev_add_failed);
        nextButton = (TextView) rootView.findViewById(R.id.vtxt_connect);
        retryButton = (TextView) rootView.findViewById(R.id.vtxt_retry);
        setPrevTitle(rootView, SkinUtils.getString("adddevice_Retry"));
        setNextTitle(rootView, SkinUtils.getString("adddevice_Next"));
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Wi_Fi_Setup_Timeout").toUpperCase());
        retryButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);

        if (failedText != null) {
            failedText.setText(SkinUtils.getString("adddevice_UH_OH_"));
        }
        retryButton.setText(SkinUtils.getString("adddevice_Try_Again"));
        nextButton.setText(SkinUtils.getString("adddevice_Next"));
        if (cancel != null) {
            cancel.setText(SkinUtils.getString("adddevice_Cancel_setup"));
        }
        tipone.setText(SkinUtils.getString("adddevice_Tap_Next_to_try_an_alternate_way_of_connecting_"));

        // The base class's prev and next step views are removed from layout; this screen's own
        // buttons take their place and only the header stays.
        showPrevViewGone(rootView, false);
        showNextViewGone(rootView, false);
        showHeaderTitleView(rootView, true);
    }

    public void bindSlots() {

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before goToStep, so the direct-select step sees true when it reads it; the
                // flag is static on LinkDeviceAddActivity and is not reset here.
                LinkDeviceAddActivity.fromFailedPage = true;
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            // Returns the host to the WPS step; like Next, the cast requires the host to be
            // LinkDeviceAddActivity.
            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_STEP_WPS);
            }
        });

        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel uses the base class's back handling rather than jumping to a step.
                    handleBackNavigation();
                }
            });
        }
    }

    /**
     * Only applies the theme; it runs after initView has set the texts and bindSlots has attached
     * the listeners.
     */
    public void initUtils() {
        updateTheme();
    }

    /**
     * Both overrides only call the base class; the base step views are gone, and this screen's
     * buttons act through the listeners from bindSlots.
     */
    @Override
    public void onClickNext() {
        super.onClickNext();
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();

    }

}
