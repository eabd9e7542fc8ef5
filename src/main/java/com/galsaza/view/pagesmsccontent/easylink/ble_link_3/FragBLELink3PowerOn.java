/*
 * Shows the setup step that asks the user to power on the device, then hands off to the indicator
 * step. onCreateView runs the setup in a fixed order. initView finds the icon, label and next
 * button and sets their texts. bindSlots wires the button, initUtils applies skin fonts, the base
 * theme and this page's theme, and onPageReady applies the text-type fonts last. The icon depends
 * on the shared productInfo from the base class, and going back either closes the whole activity
 * or returns to the device search step.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

public class FragBLELink3PowerOn extends FragBLELink3Base {

    TextView labelView;
    ImageView iconView;
    Button nextButton;

    /**
     * Picks a skin drawable by product project. Each name is checked with hasDrawable and the
     * result is null-checked, so a missing resource leaves the layout's own image. If productInfo
     * is set but its project matches none of the three checks, no icon is replaced. Only a null
     * productInfo falls back to the generic power-on icon.
     */
    private void applyPowerOnIcon() {
        if (FragBLELink3Base.productInfo != null) {
            if (DeviceProperty.isCopenhagenProject(FragBLELink3Base.productInfo.project)) {
                if (SkinUtils.hasDrawable("setup_icon_device_poweron_chg")) {
                    Drawable dw = SkinUtils.getDrawable("setup_icon_device_poweron_chg");
                    if (dw != null) iconView.setImageDrawable(dw);
                }
            } else if (DeviceProperty.isHSKProject(FragBLELink3Base.productInfo.project)) {
                if (SkinUtils.hasDrawable("setup_icon_device_poweron_hsk")) {
                    Drawable dw = SkinUtils.getDrawable("setup_icon_device_poweron_hsk");
                    if (dw != null) iconView.setImageDrawable(dw);
                }
            } else if (DeviceProperty.isOSLOProject(FragBLELink3Base.productInfo.project)) {
                if (SkinUtils.hasDrawable("setup_icon_device_poweron_osl")) {
                    Drawable dw = SkinUtils.getDrawable("setup_icon_device_poweron_osl");
                    if (dw != null) iconView.setImageDrawable(dw);
                }
            }
        } else {
            if (SkinUtils.hasDrawable("setup_icon_device_poweron")) {
                Drawable dw = SkinUtils.getDrawable("setup_icon_device_poweron");
                if (dw != null) iconView.setImageDrawable(dw);
            }
        }
    }

    /**
     * Needs initView to have run, since the icon and button fields are used here; labelView is the
     * only view guarded against null.
     */
    private void applyTheme() {
        if (this.labelView != null) {
            this.labelView.setTextColor(ThemeColors.cardBackgroundColor);
        }
        applyPowerOnIcon();
        // The state list is built from the progress and border colours and tints the wrapped
        // button background; if it comes back null the untinted wrapped drawable is kept.
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor,
                ThemeColors.borderColor);
        Drawable bgTemp = SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (csl != null) {
            bgTemp = SkinUtils.tintDrawable(bgTemp, csl);
        }
        if (bgTemp != null && nextButton != null) {
            // Bounds are set to the drawable's minimum width and height before it may become the
            // button background.
            bgTemp.setBounds(0, 0, bgTemp.getMinimumWidth(), bgTemp.getMinimumHeight());
            // The background is swapped only behind the feature flag, but the title text colour is
            // applied either way.
            if (FeatureFlags.useSkinButtonBackground) {
                nextButton.setBackground(bgTemp);
            }
            nextButton.setTextColor(ThemeColors.titleColor);
        }
    }

    private void applySkinFonts() {
        //[Skin]字体
        if(FeatureFlags.useSkinFonts) {
            // Skin fonts are applied only when the flag is on; onPageReady later applies the
            // text-type fonts to these same two views regardless of the flag.
            FontApplier.getInstance().applyTypeface(this.labelView, FontConfig.getInstance().getBodyFont());
            FontApplier.getInstance().applyTypeface(this.nextButton, FontConfig.getInstance().getButtonFont());
        }
    }

    @Override
    public void onPageReady() {
        LPFontUtils.getInstance().applyFont(labelView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        LPFontUtils.getInstance().applyFont(nextButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
    }

    @Override
    public void bindSlots() {
        // Runs after initView in onCreateView, so nextButton is already bound when the listener is
        // set.
        super.bindSlots();
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pushes a fresh indicator page through the hosting activity, which is cast to
                // LinkDeviceAddActivity.
                FragBLELink3Indicator frag = new FragBLELink3Indicator();
                ((LinkDeviceAddActivity) getActivity()).showFragment(frag, true);
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        applySkinFonts();
        this.applyBaseTheme(this.rootView);
        applyTheme();
    }

    @Override
    public void initView() {
        super.initView();
        this.iconView = (ImageView) this.rootView.findViewById(R.id.iv_icon);
        this.labelView = (TextView) this.rootView.findViewById(R.id.tv_label);
        this.nextButton = (Button) this.rootView.findViewById(R.id.btn_next);
        this.nextButton.setText(SkinUtils.getString("adddevice_Next"));
        // With the flag set the label keeps the layout's own text; otherwise the skin string
        // replaces it.
        if (!FeatureFlags.keepLayoutPowerOnLabel) {
            String str = SkinUtils.getString("newadddevice_Please_turn_on_your_device");
            this.labelView.setText(str);
        }
        // Set header title and hide " > "
        this.setHeaderTitle(rootView, SkinUtils.getString("newadddevice_Device_setup"));
        // Hides the forward arrow while showing the header title and the back control, so this
        // step moves on only through the next button.
        this.showNextViewInVisible(rootView, false);         //设置>号不可见
        this.showHeaderTitleView(rootView, true);
        this.showPrevViewInVisible(rootView, true);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // When the device manager says setup should end on exit, the activity is closed; otherwise
        // the flow jumps back to the device search step.
        if (DeviceManager.getInstance().shouldFinishSetupOnExit()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the tag is already in place when the base class's onCreate
        // runs.
        tag = "FragBLELink3PowerOn";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, then set up in an order where each step uses the views found
        // by initView.
        this.rootView = inflater.inflate(R.layout.frag_blelink3_poweron, null);
        this.initView();
        this.bindSlots();
        this.initUtils();
        this.bindSlots4StepPrevNext(this.rootView);
        onPageReady();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the inherited permission check on each resume while the inherited
        // permissionGranted flag is set.
        if (permissionGranted) {
            checkPermissions();
        }
    }
}
