/*
 * Drives the WPS step of the device-add flow. It inflates one layout and fills the shared header,
 * hint and Next controls with skin strings and theme colors, then makes one mode panel inside a
 * content frame visible. onCreateView calls initView, which looks up views and ends with
 * updateTheme and showCurrentMode, and then initUtils, which styles the views initView found, so
 * that order must hold. The looping WPS animation is kept in a field so onClickNext can stop it
 * before moving to device configuration. onClickPrev picks the earlier step from a feature flag
 * and whether any devices already exist.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.anim.AnimationHelper;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.FeatureFlags;
import config.ThemeColors;

public class FragEasyLinkNewWPS extends FragEasyLinkBackBase {
    private View rootView = null;
    private ImageView topImageView = null;
    private ImageView bottomImageView = null;
    private ImageView tipImageView;
    TextView hintView;
    Button nextButton;
    TextView nextTipView;
    private FrameLayout contentBox;
    /**
     * Default WPS animation started by showModeA or showModeH; onClickNext stops it and clears
     * this field.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Mode identifiers only need to be distinct, because showCurrentMode compares the result of
     * getCurrentMode against each of them with ==.
     */
    private int modeA = 0x41;
    private int modeB = 0x42;
    private int modeC = 0x43;
    private int modeD = 0x44;
    private int modeE = 0x45;
    private int modeF = 0x46;
    private int modeG = 0x47;
    private int modeH = 0x48;

    /**
     * Shows the mode B panel with the WPS hint and applies the skinned background, falling back to
     * opaque white when the skin has no such drawable.
     */
    private void showModeB() {
        View content = contentBox.findViewById(R.id.vcontent_layout_modeB);
        content.setVisibility(View.VISIBLE);

        TextView txt = (TextView) contentBox.findViewById(R.id.txt_press_wps);
        if (txt != null) {
            txt.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }
        // From here on this local drawable shadows the contentBox field, so the name no longer
        // refers to the frame for the rest of the method.
        Drawable contentBox = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_easylink_bg");
        if (contentBox == null)
            rootView.setBackgroundColor(0xffffffff);
        else
            rootView.setBackgroundDrawable(contentBox);
    }

    /**
     * Mode C panel with its hint; the background drawable is applied without a null check, so a
     * missing skin drawable leaves the root with no background.
     */
    private void showModeC() {
        View content = contentBox.findViewById(R.id.vcontent_layout_modeC);
        content.setVisibility(View.VISIBLE);

        TextView hintC = (TextView) contentBox.findViewById(R.id.vezlink_wps_hintc);
        if (hintC != null) {
            hintC.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }
        Drawable contentBox = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_easylink_wps_contentbg");
        rootView.setBackgroundDrawable(contentBox);
    }

    /**
     * Mode D stacks two WPS tip images, a bottom and a front layer, and sets each one only when
     * both the view and its drawable exist.
     */
    private void showModeD() {
        View content = contentBox.findViewById(R.id.vcontent_layout_modeD);
        content.setVisibility(View.VISIBLE);

        // img_bottom
        ImageView img_bottom = (ImageView) rootView.findViewById(R.id.vezlink_wps_boxd);
        Drawable img_bottom_bg = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_wpstips_002");
        if (img_bottom != null && img_bottom_bg != null) {
            img_bottom.setBackground(img_bottom_bg);
        }
        // img_front
        ImageView img_front = (ImageView) rootView.findViewById(R.id.vezlink_wps_boxd_front);
        Drawable img_front_bg = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_wpstips_001");
        if (img_front != null && img_front_bg != null) {
            img_front.setBackground(img_front_bg);
        }

        Drawable contentBox = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_easylink_bg");
        if (contentBox == null)
            rootView.setBackgroundColor(0xffffffff);
        else
            rootView.setBackgroundDrawable(contentBox);
    }

    /**
     * Mode E sets a tip image, the hint and the label of a Next button inside the panel, then
     * applies the WPS content background.
     */
    private void showModeE() {
        View content = contentBox.findViewById(R.id.vcontent_layout_modeE);
        content.setVisibility(View.VISIBLE);
        ImageView e = (ImageView) rootView.findViewById(R.id.vezlink_wps_boxe);
        Drawable dw = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_wpstips_001");
        if (e != null && dw != null) {
            e.setBackground(dw);
        }

        TextView hintE = (TextView) contentBox.findViewById(R.id.vezlink_wps_hinte);
        if (hintE != null) {
            hintE.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }
        Button btnNext = (Button) contentBox.findViewById(R.id.vezlink_wps_nexte);
        if (btnNext != null) {
            btnNext.setText(SkinUtils.getString("adddevice_Next"));
        }

        Drawable contentBox = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_easylink_wps_contentbg");
        rootView.setBackgroundDrawable(contentBox);
    }

    /**
     * Mode F uses its own English prompt, a logo, a line divider, a Montserrat Light typeface from
     * the app assets and a frame animation started at once; that animation is not kept in
     * animationDrawable, so onClickNext does not stop it.
     */
    private void showModeF() {
        View content = contentBox.findViewById(R.id.vcontent_layout_modeF);
        content.setVisibility(View.VISIBLE);

        TextView hintE = (TextView) contentBox.findViewById(R.id.vezlink_wps_hintf);
        if (hintE != null) {
            hintE.setText(SkinUtils.getString("Press the CONNECT button\n on the back of speaker to\n connect your network"));
        }

        Drawable logo_f = SkinUtils.getDrawable(WAApplication.instance, 0, "global_logo");

        ImageView logof = (ImageView) content.findViewById(R.id.vezlink_wps_logof);
        logof.setImageDrawable(logo_f);

        ImageView boxf = (ImageView) content.findViewById(R.id.vezlink_wps_boxf);
        // The skin drawable is cast straight to AnimationDrawable; a null result only skips the
        // animation.
        AnimationDrawable box_f_ad = (AnimationDrawable) SkinUtils.getDrawable(WAApplication.instance, 0, "anim_device_switch");
        if (box_f_ad != null) {
            boxf.setBackgroundDrawable(box_f_ad);
            box_f_ad.start();
        }

        Drawable line_f = SkinUtils.getDrawable(WAApplication.instance, 0, "global_line");
        ImageView linef = (ImageView) content.findViewById(R.id.vezlink_wps_linef);
        linef.setImageDrawable(line_f);

        // Typeface.createFromAsset reads the font file on every call, and it needs the fragment to
        // be attached because it goes through getActivity().
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.otf");
        TextView txtf = (TextView) content.findViewById(R.id.vezlink_wps_hintf);
        txtf.setTypeface(font);

    }

    /**
     * Mode G sets the background first, then shows the panel and starts the switch animation only
     * when the skin drawable is really an AnimationDrawable.
     */
    private void showModeG() {
        Drawable background = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_easylink_bg");
        if (background == null)
            rootView.setBackgroundColor(0xffffffff);
        else
            rootView.setBackgroundDrawable(background);

        View content = contentBox.findViewById(R.id.vcontent_layout_modeG);
        content.setVisibility(View.VISIBLE);

        TextView hintG = (TextView) contentBox.findViewById(R.id.vezlink_wps_hintg);
        if (hintG != null) {
            hintG.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }

        ImageView boxg = (ImageView) content.findViewById(R.id.vezlink_wps_boxg);
        Drawable draw_g = SkinUtils.getDrawable(WAApplication.instance, 0, "wifi_load_switch");
        if (draw_g != null && draw_g instanceof AnimationDrawable) {
            AnimationDrawable box_g_ad = (AnimationDrawable) draw_g;
            boxg.setBackgroundDrawable(box_g_ad);
            box_g_ad.start();
        }
    }

    /**
     * Mode H plays the shared WPS animation in a loop rather than once, and stores it in
     * animationDrawable so onClickNext can stop it.
     */
    private void showModeH() {
        View content = contentBox.findViewById(R.id.vcontent_layout_modeH);
        content.setVisibility(View.VISIBLE);

        ImageView boxh = (ImageView) contentBox.findViewById(R.id.vezlink_wps_boxh);

        animationDrawable = AnimationHelper.getWpsAnimation();
        if (animationDrawable != null && boxh != null) {
            boxh.setBackground(animationDrawable);
            animationDrawable.setOneShot(false);
            animationDrawable.start();
        }

        TextView hinth = (TextView) contentBox.findViewById(R.id.vezlink_wps_hinth);
        if (hinth != null) {
            hinth.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }
        Drawable contentBox2 = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_easylink_wps_contentbg");
        rootView.setBackgroundDrawable(contentBox2);
    }

    /**
     * Styles views that initView must already have found. The Next button gets btn_background,
     * wrapped and tinted with a state list built from progressColor and borderColor, plus
     * titleColor text. If the state list can't be built, the wrapped drawable is used untinted.
     */
    public void initUtils() {
        applyTheme(rootView);

        Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable tinted = SkinUtils.wrapDrawable(d);
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if (csl != null)
            tinted = SkinUtils.tintDrawable(tinted, csl);

        if (d != null && nextButton != null) {
            nextButton.setBackground(tinted);
            nextButton.setTextColor(ThemeColors.titleColor);
        }

        TextView headTitle = (TextView) rootView.findViewById(R.id.vezlink_wps_hinttitle);
        if (headTitle != null) {
            headTitle.setText(SkinUtils.getString("Wi-Fi Connection"));
            headTitle.setTextColor(ThemeColors.cardBackgroundColor);
        }

        if (hintView != null) {
            hintView.setTextColor(ThemeColors.highlightColor);
        }


    }

    /**
     * Looks up the shared hint, tip and Next views and fills them with skin strings, then finds
     * the content frame and the decorative images before calling updateTheme and showCurrentMode,
     * which both depend on those lookups.
     */
    public void initView() {
        tipImageView = (ImageView) rootView.findViewById(R.id.tip1);
        hintView = (TextView) rootView.findViewById(R.id.vezlink_wps_hinta);
        nextTipView = (TextView) rootView.findViewById(R.id.nexttip);
        nextButton = (Button) rootView.findViewById(R.id.next);
        setNextTitle(rootView, SkinUtils.getString("adddevice_Next"));
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Press_to_Enter_Setup_Mode"));
        if (hintView != null) {
            hintView.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }
        if (nextButton != null) {
            nextButton.setText(SkinUtils.getString("adddevice_Next"));
        }
        if (nextTipView != null) {
            nextTipView.setText(SkinUtils.getString("Click \"Next\" when you hear voice prompt"));
        }

        contentBox = (FrameLayout) rootView.findViewById(R.id.vcontent_box);
        topImageView = (ImageView) rootView.findViewById(R.id.vezlink_wps_topb);
        bottomImageView = (ImageView) rootView.findViewById(R.id.vezlink_wps_btmb);

        // Must run after topImageView and bottomImageView are assigned just above; otherwise it
        // skips both images.
        updateTheme();
        showCurrentMode();

    }

    /**
     * Returns modeA on every call, so showCurrentMode always reaches showModeA.
     */
    private int getCurrentMode() {
        return modeA;
    }

    /**
     * Calls the show method of the matching mode; a value matching none leaves every mode panel as
     * the layout declares it.
     */
    private void showCurrentMode() {
        int mode = getCurrentMode();
        if (mode == modeA) {
            showModeA();
        } else if (mode == modeB) {
            showModeB();
        } else if (mode == modeC) {
            showModeC();
        } else if (mode == modeD) {
            showModeD();
        } else if (mode == modeE) {
            showModeE();
        } else if (mode == modeF) {
            showModeF();
        } else if (mode == modeG) {
            showModeG();
        } else if (mode == modeH) {
            showModeH();
        }
    }

    /**
     * Mode A panel. It returns before touching anything when the hint view is missing, wires the
     * Next button, then plays either a custom guide animation or the default WPS animation.
     */
    private void showModeA() {
        if (hintView == null) return;
        View content = contentBox.findViewById(R.id.vcontent_layout_modeA);
        content.setVisibility(View.VISIBLE);
        final ImageView imageView = (ImageView) contentBox.findViewById(R.id.vezlink_wps_boxa);

        showNextViewInVisible(rootView, false);
        // Replaces the Next title that initView set from the skin string with an empty one.
        setNextTitle(rootView,"");
        rootView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });
        // For custom-guide devices the hint and the animation come from AnimationHelper, and the
        // host must be a LinkDeviceAddActivity for the cast. A non-empty text replaces the hint. A
        // non-null animation loops and ends the method, skipping the default, and because it stays
        // local onClickNext does not stop it.
        if (FeatureFlags.customLinkGuide &&
                ((LinkDeviceAddActivity) (getActivity())).isCustomGuideDevice()) {
            String resource = AnimationHelper.getWpsHintText();
            if (!TextUtils.isEmpty(resource)) {
                hintView.setText(resource);
            }
            AnimationDrawable customAnimation = AnimationHelper.getCustomWpsAnimation();
            if (customAnimation != null) {
                imageView.setImageDrawable(customAnimation);
                customAnimation.setOneShot(false);
                customAnimation.start();
                return;
            }
        }
        // Default path, also reached when the custom animation is null; the static
        // hideDefaultAnimation flag suppresses it entirely.
        if (!LinkDeviceAddActivity.hideDefaultAnimation) {
            animationDrawable = AnimationHelper.getWpsAnimation();
            if (animationDrawable != null) {
                imageView.setImageDrawable(animationDrawable);
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            }
        }
    }


    public void bindSlots() {

    }

    /**
     * Runs the base handling first, then stops and drops the stored animation and requests garbage
     * collection before moving to the device configuration step. For example, after showModeA
     * stored the default animation, one tap stops it and nulls the field, so a second tap only
     * advances.
     */
    @Override
    public void onClickNext() {
        super.onClickNext();
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
            System.gc();
        }
        ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_STEP_DEVICE_CONFIG);
    }

    /**
     * Without wpsWithoutPassword it goes back to password entry. With the flag set, it closes the
     * activity when DeviceManager already has devices and otherwise returns to device search; both
     * backward goToStep calls pass false.
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (!FeatureFlags.wpsWithoutPassword) {
            ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_INPUT_PWD, false);
        } else if (DeviceManager.getInstance().hasDevices()) {
            ActivityStack.getInstance().finishActivity(getActivity());
        } else {
            ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH, false);
        }
    }

    /**
     * Reuses rootView if it was already inflated, so a recreated view returns the same hierarchy
     * and runs initView, initUtils and the step bindings on it again. Inflating with a null parent
     * means the container's layout parameters are not applied to the root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_wpsgif_new, null);
        }
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        showHeaderTitleView(rootView, true);
        return rootView;
    }

    /**
     * Applies the skinned top and bottom decoration images. It returns when rootView is null and
     * skips any image whose view or drawable is missing.
     */
    public void updateTheme() {
        if (null == rootView) return;

        Drawable dTop = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_vezlink_wps_topb");
        if (dTop != null && topImageView != null) {
            topImageView.setBackgroundDrawable(dTop);
        }

        Drawable dBtm = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_vezlink_wps_btmb");
        if (dBtm != null && bottomImageView != null) {
            bottomImageView.setBackgroundDrawable(dBtm);
        }
    }

}
