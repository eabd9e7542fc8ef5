/*
 * Shows the failure screen of a direct device-setup flow. It tells the user which Wi-Fi network
 * the phone is on and which one the speaker joined, links to the system Wi-Fi settings, and offers
 * help, retry and cancel actions. onCreateView inflates the layout once, then runs initView (finds
 * the views and builds the description), bindSlots (wires the buttons) and initUtils (fonts and
 * theme), in that order. It shares state through LinkDeviceAddActivity's static selectedApItem and
 * isRetrying, and through WAApplication.instance.backupDevice. On each resume after the first, it
 * moves the activity to the research step once the phone reports the target network.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

public class FragDirectConnectFailed_Android_O extends FragDirectLinkBase {
    private View rootView = null;

    private ImageView failedImage;
    private TextView descText;
    private TextView retryView;
    private TextView cancelView, subtitleText;
    private TextView helpView;

    /**
     * False until the first onResume after creation, which only sets it. Later resumes run the
     * network check. The help button resets it so that the next resume only re-arms the check.
     */
    boolean hasResumed = false;

    /**
     * Reads the current Wi-Fi SSID each time the view is built, so the text shows the network at
     * view-creation time. With no selected item, the target name is an empty string.
     */
    private void buildDescription() {
        ApScanItem item = LinkDeviceAddActivity.selectedApItem;
        String targetSSID = "";
        if (item == null) {
            targetSSID = "";
        } else {
            targetSSID = SsidUtils.formatSsid(item.SSID);
        }
        String currNetwork = WAApplication.normalizeSsid(WifiUtils.getConnectionInfo().getSSID());
        // A normalized SSID equal to this literal is shown as a fixed placeholder word instead.
        if (currNetwork.equals("0x")) {
            currNetwork = "unkown";
        }

        String a = SkinUtils.getString("adddevice_1__Your_device_is_connected_to_wireless_network_XXXX_and_your_speaker_is_connected_to_YYYY__Please_g");
        String b = SkinUtils.getString("adddevice_Wi_Fi_Settings");
        // The Wi-Fi settings label b is passed through the format specifiers in a, and the
        // placeholders are then filled in. If a has no specifier, b is not in the text, f3 is -1
        // and no settings link is made.
        String txt1 = String.format(a, b).replace("XXXX", currNetwork).replace("YYYY", targetSSID);
        // Example: for "...connected to HomeNet ... connected to Spk_1 ...", f1 finds HomeNet, f2
        // is the first Spk_1 after it, and f4 is the last Spk_1. If the target occurs once, f2
        // equals f4 and the same range gets two spans. If f1 is -1, indexOf treats the negative
        // start as 0.
        int f1 = txt1.indexOf(currNetwork);
        int f2 = txt1.indexOf(targetSSID, f1);
        int f4 = txt1.lastIndexOf(targetSSID);
        int f3 = txt1.indexOf(b);
        String c = SkinUtils.getString("adddevice_2__Failed_to_setup_your_speaker__Please_retry_if_you_entered_the_password_incorrectly__Check_help_fo");
        // All span offsets come from txt1, so appending c after the blank line leaves them valid.
        String txtF = txt1 + "\r\n" + "\r\n" + c;
        // Highlight the network names; the Wi-Fi settings text opens the system settings
        SpannableString spannableString = new SpannableString(txtF);
        // The > 0 tests skip a match at index 0 as well as a missing one (-1).
        if (f1 > 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View v) {

                }
            }, f1, f1 + currNetwork.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (f2 > 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View v) {

                }
            }, f2, f2 + targetSSID.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (f4 > 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View v) {

                }
            }, f4, f4 + targetSSID.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Only this span is underlined and does anything on tap. It opens the system Wi-Fi
        // settings, which pauses this fragment so that onResume checks the network again on
        // return.
        if (f3 > 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View v) {
                    FragDirectConnectFailed_Android_O.this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            }, f3, f3 + b.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        descText.setText(spannableString);
        // A zero (transparent) highlight keeps a tapped span from being painted with a selection
        // background.
        descText.setHighlightColor(0);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        descText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void loadFailedIcon() {
        // The failure icon is tinted with the highlight color and set only when both the drawable
        // and the ImageView exist.
        Drawable dra1 = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addfail_001_an_2");
        Drawable failedIcon = SkinUtils.tintDrawable(WAApplication.instance, dra1, ThemeColors.highlightColor);
        if (failedIcon != null && (failedImage != null)) {
            failedImage.setImageDrawable(failedIcon);
        }
    }

    private void applyFonts() {
        // Body texts get the text typeface and the two buttons get the button typeface, only when
        // the custom-font flag is on.
        if (FeatureFlags.useCustomFont) {
            FontApplier.getInstance().applyFont(descText, FontConfig.getInstance().getTextTypeface());
            FontApplier.getInstance().applyFont(subtitleText, FontConfig.getInstance().getTextTypeface());
            FontApplier.getInstance().applyFont(helpView, FontConfig.getInstance().getTextTypeface());
            FontApplier.getInstance().applyFont(retryView, FontConfig.getInstance().getButtonTypeface());
            FontApplier.getInstance().applyFont(cancelView, FontConfig.getInstance().getButtonTypeface());
        }
    }

    private void updateTheme() {
        // descText and subtitleText are used without null checks, so the layout must provide vtxt1
        // and vtxt2.
        descText.setTextColor(ThemeColors.cardBackgroundColor);
        subtitleText.setTextColor(ThemeColors.cardBackgroundColor);
        if (helpView != null) {
            helpView.setTextColor(ThemeColors.accentColor);
        }
        if (retryView != null) {
            retryView.setTextColor(ThemeColors.titleColor);
        }
        // Retry and cancel each get their own drawable, wrapped and given a state-based tint from
        // progressColor and borderColor, so tinting one does not touch the other.
        Drawable buttonDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable buttonInner = SkinUtils.wrapDrawable(buttonDrawable);
        Drawable buttonTinted = SkinUtils.applyTintList(buttonInner, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        if (retryView != null) {
            retryView.setBackground(buttonTinted);
        }

        if (cancelView != null) {
            cancelView.setTextColor(ThemeColors.highlightColor);
        }
        buttonDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background2);
        buttonInner = SkinUtils.wrapDrawable(buttonDrawable);
        buttonTinted = SkinUtils.applyTintList(buttonInner, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        if (cancelView != null) {
            cancelView.setBackground(buttonTinted);
        }
        loadFailedIcon();
        // Runs last so the base-class theme pass over the whole root sees the views already styled
        // here.
        applyTheme(rootView);
    }

    @Override
    public void onClickNext() {

    }

    @Override
    public void onClickPrev() {

    }

    public void bindSlots() {
        if (helpView != null) {
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resetting the flag makes the next resume of this fragment only re-arm the
                    // check instead of leaving the step.
                    hasResumed = false;
                    AppLogger.log.e("DIRECT-LINK", " FragDirectConnectFailed_Android_O Click help button & ip: " + WAApplication.instance.backupDevice.IP);
                    FragDirectHelp_Android_O fragHelp = new FragDirectHelp_Android_O();
                    ((LinkDeviceAddActivity) getActivity()).showFragment(fragHelp, true);
                }
            });
        }
        if (retryView != null) {
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLogger.log.e("DIRECT-LINK", " FragDirectConnectFailed_Android_O Click retry button.");
                    // The static retry flag is set before the activity check, so it is set even if
                    // the fragment is detached.
                    LinkDeviceAddActivity.isRetrying = true;
                    if (getActivity() == null) {
                        return;
                    }
                    ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
                }
            });
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLogger.log.e("DIRECT-LINK", " FragDirectConnectFailed_Android_O Click cancel button.");
                    if (getActivity() == null) {
                        return;
                    }
                    // Cancel defers to the base-class back handling.
                    handleBackNavigation();
                }
            });
        }
    }

    public void initUtils() {
        applyFonts();
        updateTheme();
    }

    public void initView() {
        failedImage = (ImageView) rootView.findViewById(R.id.img_failed);
        descText = (TextView) rootView.findViewById(R.id.vtxt1);
        subtitleText = (TextView) rootView.findViewById(R.id.vtxt2);
        helpView = (TextView) rootView.findViewById(R.id.vtxt_help);
        retryView = (TextView) rootView.findViewById(R.id.tv_retry);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        if (helpView != null) {
            helpView.setText(SkinUtils.getString("adddevice_Help"));
            helpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            helpView.getPaint().setAntiAlias(true);
            helpView.setVisibility(View.INVISIBLE);
        }
        if (retryView != null) {
            retryView.setText(SkinUtils.getString("adddevice_Retry"));
        }
        if (cancelView != null) {
            cancelView.setText(SkinUtils.getString("adddevice_Cancel_setup"));
        }
        buildDescription();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused when the view is recreated. Every call still
        // re-runs the setup below, which rebuilds the description from the current network.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_direct_connect_failed_android_o, null);
        }
        bindSlots4StepPrevNext(rootView);
        showHeaderTitleView(rootView, true);
        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_connection_failed").toUpperCase());
        // initView must come first because bindSlots and initUtils use the view fields it assigns.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.log.e("DIRECT-LINK", " FragDirectConnectFailed_Android_O onDestroyView");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            return;
        }
        // The first resume after creation only arms the check, so the screen is not left
        // immediately when it first appears.
        if (!hasResumed) {
            hasResumed = true;
            return;
        }
        // Both the backup device and the selected access point are required. Without either, the
        // resume does nothing.
        if (WAApplication.instance.backupDevice == null) {
            return;
        }
        ApScanItem item = LinkDeviceAddActivity.selectedApItem;
        if (item == null) {
            return;
        }
        String targetSSID = SsidUtils.formatSsid(item.SSID);
        String currNetwork = WAApplication.normalizeSsid(WifiUtils.getConnectionInfo().getSSID());
        AppLogger.log.e("DIRECT-LINK", " FragDirectConnectFailed_Android_O targetSSID:" + targetSSID + ",currNetwork:" + currNetwork);
        // The formatted selected SSID is compared with the phone's current normalized SSID. An
        // exact match means the phone has joined the speaker's network, so the flow moves to the
        // research step. Any other network is only logged.
        if (targetSSID.equals(currNetwork)) {
            ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_RESEARCH);
        } else {
            AppLogger.log.e("DIRECT-LINK", " FragDirectConnectFailed_Android_O onResume connected to " + currNetwork);
        }
    }
}
