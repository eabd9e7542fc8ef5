/*
 * Shows the WPS step of the add-device flow: instruction text, a skinned background and, in some
 * layouts, an animated illustration. onCreateView reuses one inflated root. initView sets the
 * titles, finds the content box and the top and bottom images, and shows the layout that getMode
 * selects, which is always mode A. initUtils then applies the themed top and bottom images. The
 * looping animation is kept in a shared field, so that Next can stop it before switching to the
 * device-config step. Prev returns to the password step.
 */
package com.galsaza.view.pagesmsccontent.easylink.new_easylink;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.anim.AnimationHelper;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragEasyNewLinkWPS extends FragEasyNewLinkBackBase {
	private FrameLayout contentBox;
    private View rootView = null;
    /**
     * titleView, subtitleView and iconView are declared here but never assigned in this class.
     */
    private TextView titleView = null, subtitleView = null;
    private ImageView iconView = null, topImage = null, bottomImage = null;
    private Resources resources = null;

    /**
     * Each value selects one vcontent_layout_mode container in showMode.
     */
    private int modeA = 0x41;
    private int modeB = 0x42;
    private int modeC = 0x43;
    private int modeD = 0x44;
    private int modeE = 0x45;
    private int modeF = 0x46;
    private int modeG = 0x47;
    // The layout mode is fixed to mode A
    private int getMode(){
        return modeA;
    }

    /**
     * Checks the mode against each constant in order; a value matching none leaves every mode
     * container as the layout defines it.
     */
    private void showMode(){
        int mode = getMode();
        if(mode == modeA){
            showModeA();
        }else if(mode == modeB){
            showModeB();
        }else if(mode == modeC){
            showModeC();
        }else if(mode == modeD){
            showModeD();
        }else if(mode == modeE){
            showModeE();
        }else if(mode == modeF){
            showModeF();
        }else if(mode == modeG){
            showModeG();
        }
    }

    private void showModeA(){
        // Uses the skin's icon_easylink_bg drawable when the skin has it, otherwise a plain white
        // background.
        Drawable dw = SkinUtils.getDrawable(WAApplication.instance,0,"icon_easylink_bg");
        if (dw == null){
            rootView.setBackgroundColor(Color.WHITE);
        }else{
            rootView.setBackgroundDrawable(dw);
        }
        View view5 = contentBox.findViewById(R.id.vcontent_layout_modeA);
        view5.setVisibility(View.VISIBLE);
        TextView tvTips = (TextView) rootView.findViewById(R.id.vezlink_wps_hinta);
        if(tvTips != null){
            tvTips.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }
        ImageView boxa = (ImageView) view5.findViewById(R.id.vezlink_wps_boxa);
        // The animation is stored in the field so onClickNext can stop it; setOneShot(false) makes
        // it loop until then.
        animation = AnimationHelper.createWpsAnimation();
        if(animation != null && boxa != null){
            boxa.setBackground(animation);
            animation.setOneShot(false);
            animation.start();
        }
    }

    private void showModeB(){
        View view3 = contentBox.findViewById(R.id.vcontent_layout_modeB);
        view3.setVisibility(View.VISIBLE);
        TextView tipb = (TextView) contentBox.findViewById(R.id.txt_press_wps);
        if(tipb != null){
            tipb.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }

        Drawable dw = SkinUtils.getDrawable(WAApplication.instance,0,"icon_easylink_bg");
        if (dw == null){
            rootView.setBackgroundColor(Color.WHITE);
        }else{
            rootView.setBackgroundDrawable(dw);
        }
    }

    private void showModeC(){
        View view4 = contentBox.findViewById(R.id.vcontent_layout_modeC);
        view4.setVisibility(View.VISIBLE);
        TextView tvTips = (TextView) contentBox.findViewById(R.id.vezlink_wps_hintc);
        if(tvTips != null){
            tvTips.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }
        // Modes C and E use icon_easylink_wps_contentbg as the background and have no white
        // fallback.
        Drawable dw = SkinUtils.getDrawable(WAApplication.instance,0,"icon_easylink_wps_contentbg");
        rootView.setBackgroundDrawable(dw);
    }

    private void showModeD(){
        View view5 = contentBox.findViewById(R.id.vcontent_layout_modeD);
        view5.setVisibility(View.VISIBLE);

        ImageView boxd = (ImageView)rootView.findViewById(R.id.vezlink_wps_boxd);
        // Mode D stacks two skin images: wpstips_002 behind and wpstips_001 in front, each set
        // only when both the view and the drawable exist.
        Drawable dwd = SkinUtils.getDrawable(WAApplication.instance,0, "deviceaddflow_wpstips_002");
        if(boxd != null && dwd != null){
            boxd.setBackground(dwd);
        }
        ImageView boxdFront = (ImageView)rootView.findViewById(R.id.vezlink_wps_boxd_front);
        dwd = SkinUtils.getDrawable(WAApplication.instance,0, "deviceaddflow_wpstips_001");
        if(boxdFront != null && dwd != null){
            boxdFront.setBackground(dwd);
        }
        Drawable dw = SkinUtils.getDrawable(WAApplication.instance,0,"icon_easylink_bg");
        if (dw == null){
            rootView.setBackgroundColor(Color.WHITE);
        }else{
            rootView.setBackgroundDrawable(dw);
        }
    }

    private void showModeE(){
        View view6 = contentBox.findViewById(R.id.vcontent_layout_modeE);
        view6.setVisibility(View.VISIBLE);
        TextView tvTips = (TextView) contentBox.findViewById(R.id.vezlink_wps_hinte);
        if(tvTips != null){
            tvTips.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }
        Button btNext = (Button) contentBox.findViewById(R.id.vezlink_wps_nexte);
        if(btNext != null){
            btNext.setText(SkinUtils.getString("adddevice_Next"));
        }
        Drawable dw = SkinUtils.getDrawable(WAApplication.instance,0,"icon_easylink_wps_contentbg");
        rootView.setBackgroundDrawable(dw);
    }

    private void showModeF(){
        View view7 = contentBox.findViewById(R.id.vcontent_layout_modeF);
        view7.setVisibility(View.VISIBLE);

        Drawable dwf = SkinUtils.getDrawable(WAApplication.instance,0,"global_logo");
        ImageView logofv = (ImageView) view7.findViewById(R.id.vezlink_wps_logof);
        logofv.setImageDrawable(dwf);

        ImageView boxfv = (ImageView) view7.findViewById(R.id.vezlink_wps_boxf);
        // Mode F animates whatever AnimationDrawable the layout already gives this image as its
        // background, so that background must be an AnimationDrawable.
        AnimationDrawable aniDw = (AnimationDrawable)boxfv.getBackground();
        animation = aniDw;
        animation.setOneShot(false);
        animation.start();

        Drawable dwfLine = SkinUtils.getDrawable(WAApplication.instance,0,"global_line");
        ImageView linefv = (ImageView) view7.findViewById(R.id.vezlink_wps_linef);
        linefv.setImageDrawable(dwfLine);

        TextView tvfTips = (TextView)view7.findViewById(R.id.vezlink_wps_hintf);
        tvfTips.setText(SkinUtils.getString("Press the CONNECT button\n on the back of speaker to\n connect your network"));
    }

    private void showModeG(){
        Drawable dw = SkinUtils.getDrawable(WAApplication.instance,0,"icon_easylink_bg");
        if (dw == null){
            rootView.setBackgroundColor(Color.WHITE);
        }else{
            rootView.setBackgroundDrawable(dw);
        }
        View view5 = contentBox.findViewById(R.id.vcontent_layout_modeG);
        view5.setVisibility(View.VISIBLE);
        TextView tvTips = (TextView) rootView.findViewById(R.id.vezlink_wps_hintg);
        tvTips.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));

        ImageView boxg = (ImageView) view5.findViewById(R.id.vezlink_wps_boxg);
        // Animates only when the host has not disabled switch animations and the skin's
        // anim_device_switch resolves to an AnimationDrawable; the drawable is fetched a second
        // time for use.
        if(!LinkDeviceAddActivity.disableSwitchAnimation && SkinUtils.getDrawable(WAApplication.instance,0,"anim_device_switch") instanceof AnimationDrawable){
            AnimationDrawable ani = (AnimationDrawable)SkinUtils.getDrawable(WAApplication.instance,0,"anim_device_switch");
            animation = ani;
            if(ani != null) {
                boxg.setBackgroundDrawable(ani);
                animation.start();
            }
        }
    }

    public FragEasyNewLinkWPS() {

    }

    /**
     * Shared between the showMode branches that start an animation and onClickNext; it stays null
     * when no animation was started.
     */
    AnimationDrawable animation;

    public void initUtils() {
        updateTheme();
    }

    /**
     * contentBox, topImage and bottomImage must be found before showMode here and before
     * updateTheme in initUtils, which both read them.
     */
    public void initView() {
        resources = WAApplication.instance.getResources();

        setPrevTitle(rootView, SkinUtils.formatTitle(SkinUtils.getString("adddevice_BACK")));
        setNextTitle(rootView, SkinUtils.getString("adddevice_NEXT"));
        // The header shows content_Searching even on this WPS instruction step.
        setHeaderTitle(rootView, SkinUtils.getString("content_Searching"));

        contentBox = (FrameLayout) rootView.findViewById(R.id.vcontent_box);
        topImage = (ImageView) rootView.findViewById(R.id.vezlink_wps_topb);
        bottomImage = (ImageView) rootView.findViewById(R.id.vezlink_wps_btmb);
        showMode();
    }

    public void bindSlots() {

    }

    /**
     * Does nothing before inflation; each image is themed only when both its drawable and its view
     * exist, otherwise it keeps the layout's look.
     */
    public void updateTheme() {
        if (null == rootView) {
            return;
        }

        Drawable dw = SkinUtils.getDrawable(WAApplication.instance,0,"icon_vezlink_wps_topb");
        if(dw != null && topImage != null){
            topImage.setBackgroundDrawable(dw);
        }
        Drawable dwb = SkinUtils.getDrawable(WAApplication.instance,0,"icon_vezlink_wps_btmb");
        if(dwb != null && bottomImage != null){
            bottomImage.setBackgroundDrawable(dwb);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept for reuse and is detached from any earlier parent before being
        // returned again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_new_link_wps, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // initView runs before initUtils, so updateTheme finds topImage and bottomImage already
        // assigned.
        initView();
        bindSlots();
        initUtils();

        bindSlots4StepPrevNext(rootView);

        showHeaderTitleView(rootView, true);

        return rootView;
    }

	/**
	 * Back goes to the password step through the host activity's backToStep, with false as the
	 * second argument.
	 */
	@Override
	public void onClickPrev() {
		super.onClickPrev();
		((LinkDeviceAddActivity) getActivity()).backToStep(LinkDeviceAddActivity.STEPLINK.LINK_NEW_STEP_PWD , false);
	}

	@Override
	public void onClickNext() {
		super.onClickNext();

        // Stops the looping animation and clears the field before leaving this step, then asks the
        // runtime to collect garbage.
        if(animation != null){
            animation.stop();
            animation = null;
            System.gc();
        }
		((LinkDeviceAddActivity) getActivity()).switchToStep(LinkDeviceAddActivity.STEPLINK.LINK_NEW_STEP_DEVICE_CONFIG);
	}
}
