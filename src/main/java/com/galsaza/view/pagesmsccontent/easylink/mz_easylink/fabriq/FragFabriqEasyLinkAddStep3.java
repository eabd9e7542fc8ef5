/*
 * Shows the step that asks the user to press the speaker's Pair button, with a hint image that
 * depends on the inherited SelectMode value. onCreateView runs initView to find views and set
 * skinned texts, then bindSlots, then updateTheme for images and colors. Pair images are decoded
 * from skin resources once and stored in an application-wide bitmap cache under their resource
 * key. Continue moves the activity to the device config step and prev pops the back stack.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.BitmapUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import com.skin.SkinResources;
import com.skin.SkinUtils;
import config.ThemeColors;

public class FragFabriqEasyLinkAddStep3 extends FragEasyLinkBackBase {
    View bottomView;
    private View rootView = null;

    private ImageView topImage = null;
    private ImageView pairImage = null;

    private Resources resources = null;

    private TextView titleText = null;

    private Button continueButton = null;
    private Button prevButton = null;

    TextView initiateText, instructionText;

    /**
     * Unlike the other steps, this one does not check rootView first; it null-checks bottomView
     * and relies on initView having run.
     */
    private void updateTheme(){
        if(bottomView != null)
            bottomView.setBackgroundColor(ThemeColors.toolbarColor);

        Drawable setupImage = SkinUtils.loadSkinDrawable(WAApplication.instance, 0, "deviceaddflow_setup_fabriq_004");
        if(setupImage != null){
            topImage.setBackgroundDrawable(setupImage);
        } else {
            topImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Bitmap pairBitmap = null;
        String pairBitmapKey = null;
        // SelectMode 1 and 2 select different pair images; any other value leaves pairBitmap null,
        // so the image view only gets a transparent background.
        if(SelectMode == 1){
            pairBitmapKey = "deviceaddflow_wpstips_001_fabriq";
            // The cache is checked first; on a miss the bitmap is decoded from the skin resource
            // and cached under the same key, so later views skip the decode.
            pairBitmap = WAApplication.instance.getCachedBitmap(pairBitmapKey);
            if(pairBitmap == null){
                pairBitmap = BitmapUtils.decodeSkinBitmap(WAApplication.instance.getResources(), SkinResources.getResourceId(pairBitmapKey));
                WAApplication.instance.cacheBitmap(pairBitmapKey, pairBitmap);
            }
        }else if(SelectMode == 2){
            pairBitmapKey = "deviceaddflow_wpstips_001_fabriq_1";
            pairBitmap = WAApplication.instance.getCachedBitmap(pairBitmapKey);
            if(pairBitmap == null){
                pairBitmap = BitmapUtils.decodeSkinBitmap(WAApplication.instance.getResources(), SkinResources.getResourceId(pairBitmapKey));
                WAApplication.instance.cacheBitmap(pairBitmapKey, pairBitmap);
            }
        }

        // Fills the image content when a bitmap exists; otherwise only the background is set to
        // transparent.
        if(pairBitmap != null){
            pairImage.setImageBitmap(pairBitmap);
        } else {
            pairImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable mainButtonBackground = SkinUtils.mutateDrawable(resources.getDrawable(R.drawable.alexa_button8));
        ColorStateList mainButtonTintState = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        // The tint is applied only when SkinUtils could build a ColorStateList from the two theme
        // colors; otherwise the plain drawable is used.
        if(mainButtonTintState != null)
            mainButtonBackground = SkinUtils.tintDrawable(mainButtonBackground, mainButtonTintState);
        if(mainButtonBackground != null){
            if(continueButton != null)
                continueButton.setBackgroundDrawable(mainButtonBackground);
        }


        Drawable prevButtonImage = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        if(prevButtonImage != null){
            // Bounds must be set because setCompoundDrawables uses them as they are; without them
            // the back icon has no size.
            prevButtonImage.setBounds(0, 0, prevButtonImage.getMinimumWidth(), prevButtonImage.getMinimumHeight());
            prevButton.setCompoundDrawables(prevButtonImage, null, null, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused if the fragment's view is recreated, and views and listeners
        // are bound again afterwards.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_link_add_step3, null);
        }

        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    public void bindSlots() {
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FragFabriqEasyLinkAddStep3.this.getActivity() != null)
                    FragFabriqEasyLinkAddStep3.this.getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Casts the host to LinkDeviceAddActivity, so this fragment only works inside that
        // activity.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_STEP_DEVICE_CONFIG, true);
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    /**
     * Must run before bindSlots and updateTheme, which both use the views looked up here.
     */
    public void initView() {
        resources = WAApplication.instance.getResources();

        bottomView = rootView.findViewById(R.id.easy_link_fabriq_step_btm);
        topImage = (ImageView)rootView.findViewById(R.id.vimg1);
        pairImage = (ImageView)rootView.findViewById(R.id.vimg2);
        continueButton = (Button)rootView.findViewById(R.id.vbtn1);
        prevButton = (Button)rootView.findViewById(R.id.veasy_link_prev);
        titleText = (TextView)rootView.findViewById(R.id.vtxt_title);
        initiateText = (TextView)rootView.findViewById(R.id.vtxt1);
        instructionText = (TextView)rootView.findViewById(R.id.vtxt2);

        // Texts come from SkinUtils.getSkinString, using the English phrase as the lookup key.
        initiateText.setText(SkinUtils.getSkinString("INITIATE CONNECTION"));
        instructionText.setText(SkinUtils.getSkinString("Press and hold the Pair button on your speaker to connect it to the Wifi network."));
        titleText.setText(SkinUtils.getSkinTitle(SkinUtils.getSkinString("adddevice_setup")));
        continueButton.setText(SkinUtils.getSkinString("adddevice_Continue").toUpperCase());
    }

    /**
     * Same action as the prev button, skipped when no activity is attached.
     */
    @Override
    public void onClickPrev() {
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().popBackStack();
    }
}
