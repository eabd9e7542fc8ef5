/*
 * Shows the Amazon login-failed page for the device held by AlexaActivity, with two themed
 * buttons. The back button pops the back stack to the entry tagged ZENTALIA_ALEXA_VIEW. The other
 * button, labelled with the alexa_Skip string, calls finishAlexaFlow on the UI thread. The device
 * name is filled in on every resume.
 */
package com.zentalia.alexa;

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
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

import config.FeatureFlags;
import config.ThemeColors;

public class AlexaLoginFailedFragment extends BaseAlexaFragment {

    private Button backButton, retryButton;
    private TextView failedText, deviceNameText;
    private ImageView failedImage;

    private void openAlexaView(){
        // Pops the back stack to the entry tagged "ZENTALIA_ALEXA_VIEW".
        popFragmentTo("ZENTALIA_ALEXA_VIEW");
    }

    private void onBackClicked(View v) {
        openAlexaView();
    }

    private void onRetryClicked(View v) {
        retryLogin();
    }

    /**
     * Click listeners already run on the main thread, so runOnUiThread calls finishAlexaFlow at
     * once rather than queueing it.
     */
    private void retryLogin() {
        getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finishAlexaFlow();
			}
		});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused when the view is recreated, so listeners, texts and backgrounds are
        // set up only once.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_alexa_login_failed, null);
            backButton = (Button) rootView.findViewById(R.id.btn_back);
            retryButton = (Button) rootView.findViewById(R.id.btn_retry);
            failedText = (TextView) rootView.findViewById(R.id.tv_failed);
            deviceNameText = (TextView) rootView.findViewById(R.id.tv_device_name);
            failedImage = (ImageView) rootView.findViewById(R.id.img_failed);
            failedText.setText(SkinUtils.getStringByKey("alexa_Amazon_login_timeout"));
            backButton.setText(SkinUtils.getStringByKey("alexa_Back"));
            // The button stored as retryButton shows the Skip text, and its handler ends the flow
            // instead of starting a new login attempt.
            retryButton.setText(SkinUtils.getStringByKey("alexa_Skip"));

            backButton.setOnClickListener(v -> onBackClicked(v));
            retryButton.setOnClickListener(v -> onRetryClicked(v));
            failedText.setTextColor(ThemeColors.sectionColor);
            deviceNameText.setTextColor(ThemeColors.sectionColor);
            LPFontUtils.a().f(failedText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
            LPFontUtils.a().f(deviceNameText, LPFontUtils.LP_Enum_Text_Type.Text_Title);
            LPFontUtils.a().f(backButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
            LPFontUtils.a().f(retryButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);

            // The back button takes this tinted state drawable, built from the progress and border
            // colours, only when the tint yields a drawable and the alexaButtonBackground flag is
            // on; otherwise the layout background stays.
            Drawable btnBg1 = SkinUtils.copyDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1));
            ColorStateList tintBtnListCache = SkinUtils.createStateColor(ThemeColors.progressColor, ThemeColors.borderColor);
            btnBg1 = SkinUtils.tintWithStateColor(btnBg1, tintBtnListCache);
            if(btnBg1 != null && FeatureFlags.alexaButtonBackground ) {
                backButton.setBackground(btnBg1);
            }
            backButton.setTextColor(ThemeColors.titleColor);
            retryButton.setTextColor(ThemeColors.sectionColor);
            // Same rule for the other button, using the alexa_button2 skin drawable looked up by
            // name with the same two state colours.
            Drawable btnBg2 = SkinUtils.getStateDrawableByName("alexa_button2", ThemeColors.progressColor, ThemeColors.borderColor);
            if(btnBg2 != null  && FeatureFlags.alexaButtonBackground ) {
                retryButton.setBackground(btnBg2);
            }

            applyPageTheme(rootView);
        }
        return rootView;
    }

    /**
     * The device name is set here rather than in onCreateView so it is refreshed on every resume.
     * It keeps the layout text when the activity is not an AlexaActivity or has no device.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() == null || !(getActivity() instanceof AlexaActivity))return;
        AlexaActivity activity = (AlexaActivity)getActivity();
        DeviceItem temp = activity.getDeviceItem();
        if(temp == null) return;
        deviceNameText.setText(temp.getSpeakerName());
    }
}
