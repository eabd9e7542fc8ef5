/*
 * Setup page that tells the user to hold the device's PAIR button, shows the pairing pictures from
 * FragDirectLinkBase.wpsImages, and sends the user to the system Wi-Fi settings. onCreateView
 * inflates the layout once, and then initView finds the views and starts the step images.
 * bindSlots wires the continue button, and initUtils themes the footer, back button and labels.
 * bindSlots4StepPrevNext then hooks up the base class's step navigation.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.fabriq;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.FrameAnimator;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

import java.util.List;

public class FragFabriqDirectSetup extends FragDirectLinkBase {
    private Resources resources;
    private View rootView = null;
    private ImageView wpsImage = null;
    private Button continueButton = null;
    private Button prevButton = null;
    private FrameAnimator stepAnimator = null;
    private View.OnAttachStateChangeListener stepAttachListener = null;

    TextView label1;
    TextView label2;
    View footerView;

    /**
     * 显示步骤图片
     */
    private void showStepImages() {
        // A null or empty list leaves the image as the layout set it. A single picture is shown
        // still, and two or more are cycled by a FrameAnimator.
        if (FragDirectLinkBase.wpsImages != null && wpsImages.size() > 0) {
            if (wpsImage == null) {
                return;
            }
            if (FragDirectLinkBase.wpsImages.size() == 1) {
                wpsImage.setImageResource(FragDirectLinkBase.wpsImages.get(0).intValue());
            } else {

                // The previous listener and animator are dropped first, so calling this again,
                // such as from a second onCreateView on the kept rootView, does not leave two
                // animators driving the same view.
                if (stepAttachListener != null) {
                    wpsImage.removeOnAttachStateChangeListener(stepAttachListener);
                }
                if (stepAnimator != null) {
                    stepAnimator.stop();
                }
                final FrameAnimator imgAnim = new FrameAnimator();
                stepAnimator = imgAnim;
                imgAnim.setFrames(wpsImage, FragDirectLinkBase.wpsImages);
                imgAnim.start(true, 600);
                // Stopping on detach ends the frame cycling once the view leaves the window; the
                // animator captured here is the one started just above.
                stepAttachListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        AppLog.e("MUZO-UI", "onViewAttachedToWindow");
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        AppLog.e("MUZO-UI", "onViewDetachedFromWindow");
                        imgAnim.stop();
                    }
                };
                wpsImage.addOnAttachStateChangeListener(stepAttachListener);
            }
        }
    }

    @Override
    protected boolean isTranslateHeaderMenuEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_direct_setup, null);
        }
        resources = WAApplication.instance.getResources();
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    public void initView() {
        footerView = rootView.findViewById(R.id.easy_link_step_btm);
        label1 = (TextView) rootView.findViewById(R.id.txt_lable1);
        label2 = (TextView) rootView.findViewById(R.id.txt_lable2);
        wpsImage = (ImageView) rootView.findViewById(R.id.vimg_wps);
        continueButton = (Button) rootView.findViewById(R.id.btn_continue);
        prevButton = (Button) rootView.findViewById(R.id.veasy_link_prev);

        continueButton.setText(SkinUtils.getString("CONTINUE"));
        setHeaderTitle(rootView, SkinUtils.getString("SETUP"));

        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, false);
        showStepImages();
    }

    public void initUtils() {
        updateTheme();
    }

    private void updateTheme() {
        footerView.setBackgroundColor(ThemeColors.toolbarColor);

        // setCompoundDrawables draws with the drawable's own bounds, so without the setBounds call
        // below the back icon would have an empty size and not show.
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        if (null != drawable) {
            // 此为必须写的，必须。再次必须。
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            prevButton.setCompoundDrawables(drawable, null, null, null);
        }

        if (label1 != null) {
            String ft = SkinUtils.getString("Press and hold the PAIR button on your device as show below to enter into setup mode.");
            // The match ignores case, so Linkplay, LINKPLAY or linkplay in the translated text are
            // all replaced with brandName.
            ft = ft.replaceAll("(?i)Linkplay", brandName);
            label1.setText(ft);
        }
        if (label2 != null) {
            // Only label1 carries text on this page.
            label2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();

        // Removes this page from the fragment stack after the base class has handled the back
        // step.
        FragmentUtils.popTop(getActivity());
    }

    public void bindSlots() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this page before the system Wi-Fi settings open as a separate activity, so
                // this page is no longer on top when the user comes back.
                FragFabriqDirectSetup.this.onClickPrev();
                Intent mIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(mIntent);
            }
        });
    }
}
