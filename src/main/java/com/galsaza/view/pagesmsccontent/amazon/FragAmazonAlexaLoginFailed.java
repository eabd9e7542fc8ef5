/*
 * Runs the Alexa login step for a device and, when it fails, shows this page with a status text
 * and Back and Retry/Skip buttons. Once the activity exists, it either passes an LWA auth code to
 * LWAServiceManager (when the device reports lwa_support 1) or calls startLogin. startLogin takes
 * one of two routes, chosen by a feature flag and the device's alexa_ver build number: it sends
 * the login code straight to the device, or it exchanges the code for tokens and then pushes the
 * tokens to the device. In the token route each stage retries up to three times through its
 * callback class before showLoginFailed re-enables the buttons. Success goes through
 * openNextScreen. dataInfo, loginInfo and profileInfo must be set through the setters first; if
 * any is null, startLogin goes straight to the failed state.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AmazonLoginInfo;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;
import com.galsaza.view.pagesmsccontent.lwa.AuthCodeBean;
import com.galsaza.view.pagesmsccontent.lwa.LWAServiceManager;
import com.galsaza.view.pagesmsccontent.lwa.login.LwaStateListener;
import config.FeatureFlags;
import config.ThemeColors;

public class FragAmazonAlexaLoginFailed extends FragAmazonBase {
    /**
     * Created when the fragment is constructed, so it is bound to the looper of that thread;
     * openNextScreen posts the fragment switch through it.
     */
    private Handler mHandler = new Handler();
    private Button prevButton = null;
    private Button nextButton = null;
    private TextView statusText = null;
    /**
     * Both messages stay empty until initView loads them from the skin strings, so status updates
     * before initView would show blank text.
     */
    private String timeoutMessage = "";
    private String loggingInMessage = "";
    private ImageView idleImage = null;
    private ImageView spinnerImage = null;
    private TextView deviceNameText = null;
    private Drawable idleDrawable = null;
    private Drawable spinnerDrawable = null;
    private AmazonLoginInfo loginInfo = null;
    DataInfo dataInfo = null;
    AlexaProfileInfo profileInfo = null;
    private boolean fromEzlink = false;

    /**
     * Each callback is a single instance shared across attempts, so its retryCount carries over
     * between automatic retries until the Retry button resets it.
     */
    AccessTokenCallback accessTokenCallback = new AccessTokenCallback();
    AuthCodeCallback authCodeCallback = new AuthCodeCallback();

    AuthCodeBean authCodeBean;

    /**
     * Receives the result of getAmazonTokenByCode. On success it fills loginInfo with tokens and
     * moves on to submitTokens.
     */
    class AuthCodeCallback implements AmazonLoginApi.AmazonLoginCallback {
        private int retryCount = 0;

        @Override
        public void onFailure(int i, Exception e) {
            AppLogger.e("AMAZON-ALEXA", "getAmazonTokenByCode onFailed " + i + " " + e.getLocalizedMessage());
            // retryCount starts at 0, so failures one to three each re-enter startLogin(false)
            // without restarting the spinner. The fourth failure shows the code toast and the
            // failed state, which makes four token requests at most.
            if (this.retryCount < 3) {
                this.retryCount++;
                startLogin(false);
                return;
            }
            WAApplication.instance.showToast(getActivity(), true, "Code = " + i);
            showLoginFailed();
        }

        @Override
        public void onSuccess(AmazonLoginInfo info) {
            AppLogger.e("AMAZON-ALEXA", "getAmazonTokenByCode onSuccess");
            // Only a response whose requestType is "access_token" moves the flow on; this callback
            // ignores other request types.
            if (info.requestType.equals("access_token")) {
                retryCount = 0;
                // Stores the tokens in the shared loginInfo object, because submitTokens reads
                // them from there rather than from this response.
                loginInfo.access_token = info.access_token;
                loginInfo.refresh_token = info.refresh_token;
                submitTokens();
            }
        }

        public void resetRetryCount() {
            retryCount = 0;
        }
    }//endof AuthCodeCallback

    /**
     * Receives the result of setAmazonAccessToken. It retries by calling submitTokens again, and
     * on success leaves this page through openNextScreen.
     */
    class AccessTokenCallback extends NoOpCallback {
        private int retryCount = 0;

        @Override
        public void onFailure(Exception e) {
            AppLogger.e("AMAZON-ALEXA", "setAmazonAccessToken failure   " + e.getLocalizedMessage());
            if (this.retryCount < 3) {
                this.retryCount++;
                submitTokens();
                return;
            }
            // The failure carries no numeric code, so the toast shows the fixed value -1000, the
            // same one submitLoginCode uses.
            WAApplication.instance.showToast(getActivity(), true, "Code = -1000");
            showLoginFailed();
        }

        @Override
        public void onSuccess(Object bean) {
            //Alexa login success.
            AppLogger.e("AMAZON-ALEXA", "setTokenCallback success");
            this.retryCount = 0;
            System.gc();
            openNextScreen();
        }

        public void resetRetryCount() {
            retryCount = 0;
        }
    }//endof AccessTokenCallback

    private void openNextScreen() {
        // Posting through mHandler moves the fragment change off the network callback thread and
        // onto the handler's looper.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The easy-link setup flow always continues to language choice, and the host
                // activity is cast to LinkDeviceAddActivity to replace the current fragment.
                if (isFromEzlink()) {
                    FragAmazonLanguageChoose fragment = new FragAmazonLanguageChoose();
                    fragment.setDataInfo(dataInfo);
                    fragment.setFromEzlink(isFromEzlink());
                    ((LinkDeviceAddActivity) getActivity()).replaceFragment(fragment, false);
                } else {

                    // With this flag set, the normal flow also goes to language choice, added into
                    // the dataInfo.frameId container, and the mode switch below is skipped.
                    if(FeatureFlags.alexaLanguageChooseAfterLogin) {
                        FragAmazonLanguageChoose fm = new FragAmazonLanguageChoose();
                        fm.setDataInfo(dataInfo);
                        fm.setFromEzlink(isFromEzlink());
                        FragmentUtils.addFragment(getActivity(), dataInfo.frameId, fm, false);

                        return;
                    }


                    // pick the result page by the device's Alexa mode
                    int exeMode = AlexaAppHelper.getAlexaMode(dataInfo.deviceItem);
                    Log.d("MYAlexaMode","mode="+exeMode);
                    // Modes 3 and 4 open the far-field success page, modes 1 and 2 the standard
                    // success page, and mode 0 FragAmazonAlexa. Any other value adds no fragment,
                    // so this page stays shown.
                    switch (exeMode) {
                        case 4:
                        case 3:
                            FragAmazonAlexaLoginSuccess_FarField frag = new FragAmazonAlexaLoginSuccess_FarField();
                            frag.setDataInfo(dataInfo);
                            frag.setFromEzlink(isFromEzlink());
                            FragmentUtils.addFragment(getActivity(), dataInfo.frameId, frag, false);
                            break;
                        case 2:
                        case 1:
                            FragAmazonAlexaLoginSuccess frag1 = new FragAmazonAlexaLoginSuccess();
                            frag1.setDataInfo(dataInfo);
                            frag1.setFromEzlink(isFromEzlink());
                            FragmentUtils.addFragment(getActivity(), dataInfo.frameId, frag1, false);
                            break;
                        case 0:
                            FragAmazonAlexa frag2 = new FragAmazonAlexa();
                            frag2.setDataInfo(dataInfo);
                            frag2.setFromEzlink(isFromEzlink());
                            FragmentUtils.addFragment(getActivity(), dataInfo.frameId, frag2, false);
                            break;
                    }

                }
            }
        });
    }//endof openNextScreen


    private void submitTokens() {
        // Returns without any UI change when the fragment is detached, because the failure display
        // also needs the activity.
        if (getActivity() == null)
            return;

        // Uses the same null guard as startLogin, so a retry from the callback cannot dereference
        // missing state.
        if (dataInfo == null || dataInfo.deviceItem == null || loginInfo == null || profileInfo == null) {
            showLoginFailed();
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AmazonLoginApi.setAmazonAccessToken(dataInfo.deviceItem, loginInfo.access_token, loginInfo.refresh_token, accessTokenCallback);
            }
        });
    }//endof submitTokens

    /**
     * Puts the page into its busy state, then hands the device uuid and authCodeBean to
     * LWAServiceManager. The listener is an empty anonymous LwaStateListener, so this fragment
     * does not react to its callbacks.
     */
    private void requestLwaLogin() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SkinViewHelper.setText(statusText, loggingInMessage, 0);
                updateButtons(false, false);
                startSpinner();
            }
        });

        LWAServiceManager.getInstance(WAApplication.instance.getApplicationContext()).handleAuthCode(dataInfo.deviceItem.uuid, authCodeBean, new LwaStateListener() {
        });
    }

    /**
     * Used when the device accepts the login code itself. startTime is captured so both outcomes
     * report their elapsed milliseconds to AutoTrackReporter.
     */
    private void submitLoginCode() {
        final long startTime = System.currentTimeMillis();
        AmazonLoginApi.setAmazonLoginCode(dataInfo.deviceItem, loginInfo.code, profileInfo.url, new NoOpCallback() {
            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
                AppLogger.e("AMAZON-ALEXA", "setAmazonAccessToken failure   " + exception.getLocalizedMessage());
                WAApplication.instance.showToast(getActivity(), true, "Code = -1000");
                // A transport failure is reported with result "-1" and the fixed code string
                // "500", then shows the failed state.
                AutoTrackReporter.getInstance().reportUserLoginWithoutDevice("ALEXA", "-1", System.currentTimeMillis() - startTime, "500");
                showLoginFailed();
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // A null result ends the callback with no report and no change of screen.
                if (o == null) return;
                HttpResult result = (HttpResult) o;
                String message = result.message;
                AppLogger.e("AMAZON-ALEXA", "setAmazonAccessToken onSuccess:" + message);
                // Success requires a message exactly equal to "OK"; the comparison is
                // case-sensitive, so "ok" counts as a failure and is reported with result.code.
                if (StringUtils2.isBlank(message) || !message.equals("OK")) {
                    AutoTrackReporter.getInstance().reportUserLoginWithoutDevice("ALEXA", "-1", System.currentTimeMillis() - startTime, String.valueOf(result.code));
                    showLoginFailed();//login fail
                } else {
                    AutoTrackReporter.getInstance().reportUserLoginWithoutDevice("ALEXA", "0", System.currentTimeMillis() - startTime, "");
                    openNextScreen();
                }
            }
        });
    }




    /**
     * Shows the timeout text, makes both buttons visible and enabled, and stops the spinner. It
     * returns silently if the fragment is detached.
     */
    private void showLoginFailed() {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SkinViewHelper.setText(statusText, timeoutMessage, 0);
                updateButtons(true, true);
                stopSpinner();
            }
        });
    }//endof showLoginFailed

    /**
     * Reached from the Skip button when the device takes the code itself. In easy-link setup it
     * finishes the activity if the local network is down, and otherwise opens the network-switch
     * page. Elsewhere it refreshes the music tabs or finishes the activity.
     */
    private void exitLoginFlow() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFromEzlink()) {
                    // In easy-link mode, a host that is not a LinkDeviceAddActivity gets no action
                    // at all.
                    if (getActivity() instanceof LinkDeviceAddActivity) {
                        if (WAApplication.instance.isLocalNetworkDown)
                            getActivity().finish();
                        else {
                            FragDirectSwitchNetwork_Android_O fm = new FragDirectSwitchNetwork_Android_O();
                            ((LinkDeviceAddActivity) getActivity()).replaceFragment(fm, false);
                        }
                    }
                } else {
                    if (getActivity() instanceof MusicContentPagersActivity) {
                        ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
    }//endof exitLoginFlow

    private void startSpinner() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                spinnerImage.setVisibility(View.VISIBLE);
                idleImage.setVisibility(View.GONE);
                // Rotates one full turn around the image centre (pivot 0.5 of its own size),
                // taking 3000 ms per turn.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatMode(Animation.INFINITE);
                // A repeat count of Integer.MAX_VALUE keeps the spinner turning until stopSpinner
                // calls clearAnimation.
                rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
                rotateAnimation.setDuration(3000);
                rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

                spinnerImage.startAnimation(rotateAnimation);
            }
        });
    }//endof startSpinner

    /**
     * Swaps back to the idle image and clears the rotation so the hidden spinner no longer
     * animates.
     */
    private void stopSpinner() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                idleImage.setVisibility(View.VISIBLE);
                spinnerImage.setVisibility(View.GONE);
                spinnerImage.clearAnimation();
            }
        });
    }//endof stopSpinner

    private void applyNormalTheme() {
        updateNormalTheme();
    }//endof applyNormalTheme

    private View mRootView = null;
    private Resources mResources = null;

    /**
     * doShow controls visibility; INVISIBLE keeps the buttons' layout space. havePeripherialLoop
     * controls whether they can be clicked. The next button reads Skip only when
     * alexaSendCodeToDevice is set and alexa_ver is at least 20180604; for example "20180710"
     * gives Skip and "20180101" gives Retry.
     */
    private void updateButtons(boolean doShow, boolean havePeripherialLoop) {
        prevButton.setVisibility(doShow == true ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(doShow == true ? View.VISIBLE : View.INVISIBLE);
        boolean alexaApkUpgrade = false;
        if(dataInfo != null && dataInfo.deviceItem != null && dataInfo.deviceItem.devStatus != null && !StringUtils2.isBlank(dataInfo.deviceItem.devStatus.alexa_ver)) {
            // alexa_ver must be a decimal integer string; Integer.parseInt throws
            // NumberFormatException on anything else.
            int build = Integer.parseInt(dataInfo.deviceItem.devStatus.alexa_ver);
            alexaApkUpgrade = build >= 20180604;
        }
        // This label test repeats the build check in startLogin and the next button handler, and
        // the three must agree so that Skip really skips and Retry really retries.
        if(FeatureFlags.alexaSendCodeToDevice && alexaApkUpgrade )
            SkinViewHelper.setButtonText(nextButton, SkinUtils.getString("alexa_Skip"), 0);
        else
            SkinViewHelper.setButtonText(nextButton, SkinUtils.getString("adddevice_Retry"), 0);

        prevButton.setEnabled(havePeripherialLoop);
        nextButton.setEnabled(havePeripherialLoop);
    }//endof updateButtons

    /**
     * Both button backgrounds are wrapped and tinted with a state list built from progressColor
     * and borderColor, and are applied only when alexaButtonBackground is set.
     */
    private void updateNormalTheme() {
        if (statusText != null)
            statusText.setTextColor(ThemeColors.secondaryTextColor);

        Drawable bg = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1));
        bg = SkinUtils.tintDrawableStates(bg, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        if (prevButton != null &&  FeatureFlags.alexaButtonBackground)
            prevButton.setBackground(bg);

        Drawable bg2 = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button2));
        bg2 = SkinUtils.tintDrawableStates(bg2, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        if (FeatureFlags.alexaButtonBackground)
            nextButton.setBackground(bg2);

        nextButton.setTextColor(ThemeColors.progressColor);
    }//endof updateNormalTheme

    private void updateTheme() {
        applyNormalTheme();
    }//endof updateTheme

    /**
     * bSpinner is true for a user or first start, which shows the busy state. Automatic retries
     * pass false, so the spinner already running is not restarted.
     */
    private void startLogin(boolean bSpinner) {
        if (getActivity() == null)
            return;

        if (dataInfo == null || dataInfo.deviceItem == null || loginInfo == null || profileInfo == null) {
            showLoginFailed();
            return;
        }

        if (bSpinner) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SkinViewHelper.setText(statusText, loggingInMessage, 0);
                    updateButtons(false, false);
                    startSpinner();
                }
            });
        }

        boolean alexaApkUpgrade = false;
        if(dataInfo != null && dataInfo.deviceItem != null && dataInfo.deviceItem.devStatus != null && !StringUtils2.isBlank(dataInfo.deviceItem.devStatus.alexa_ver)){
            int build = Integer.parseInt(dataInfo.deviceItem.devStatus.alexa_ver);
            alexaApkUpgrade = build >= 20180604;
        }
        // Newer device builds with the flag on receive the code directly; all others exchange the
        // code for tokens in the app first.
        if(FeatureFlags.alexaSendCodeToDevice && alexaApkUpgrade){
            submitLoginCode();
        }else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The exchange is started on the UI thread, and its result goes to the shared
                    // authCodeCallback with its retry counter.
                    AmazonLoginApi.getAmazonTokenByCode(profileInfo, loginInfo.code, authCodeCallback);
                }
            });
        }

    }

    public void setLoginInfo(AmazonLoginInfo loginInfo){
        this.loginInfo = loginInfo;
    }

    public void setProfileInfo(AlexaProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
    }

    private ImageView settingImage;

    @Override
    public void bindSlots() {
        // Back opens the Alexa ready-info page in the same frameId container, carrying over
        // dataInfo and the easy-link mode.
        prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (getActivity() == null)
                    return;

                FragAmazonAlexaReadyInfo fm = new FragAmazonAlexaReadyInfo();
                fm.setDataInfo(dataInfo);
                fm.setFromEzlink(isFromEzlink());
                FragmentUtils.addFragment(getActivity(), dataInfo.frameId, fm, false);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Resetting both counters gives each new attempt its full three retries. Under the
                // Skip conditions the handler leaves the flow instead of logging in again.
                DeviceItem deviceItem = dataInfo.deviceItem;
                authCodeCallback.resetRetryCount();
                accessTokenCallback.resetRetryCount();
                boolean alexaApkUpgrade = false;
                if (deviceItem != null && deviceItem.devStatus != null && !StringUtils2.isBlank(deviceItem.devStatus.alexa_ver)) {
                    int build = Integer.parseInt(deviceItem.devStatus.alexa_ver);
                    alexaApkUpgrade = build >= 20180604;
                    if(FeatureFlags.alexaSendCodeToDevice && alexaApkUpgrade) {
                        exitLoginFlow();
                        return;
                    }
                }

                startLogin(true);
            }
        });
    }

    @Override
    public void initUtils() {
        StatusBarUtils.adjustStatusBar(mRootView, true);
        updateTheme();
    }

    /**
     * Must run after mRootView is inflated, because every view lookup reads from it.
     */
    @Override
    public void initView() {
        mResources = WAApplication.instance.getResources();
        prevButton = (Button) mRootView.findViewById(R.id.vbtn_prev);
        nextButton = (Button) mRootView.findViewById(R.id.vbtn_next);
        statusText = (TextView) mRootView.findViewById(R.id.vtxt1);
        idleImage = (ImageView) mRootView.findViewById(R.id.vimg1);
        spinnerImage = (ImageView) mRootView.findViewById(R.id.vimg2);
        deviceNameText = (TextView) mRootView.findViewById(R.id.device_name);
        settingImage = (ImageView)mRootView.findViewById(R.id.alexa_setting);

        SkinViewHelper.setButtonText(prevButton, SkinUtils.getString("alexa_Back"), 0);
        SkinViewHelper.setButtonText(nextButton, SkinUtils.getString("adddevice_Retry"), 0);

        // Both images are loaded by skin name and the spinner is tinted with accentColor. Each
        // drawable is set only if it was found, so the layout's own image stays otherwise.
        idleDrawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "sourcemanage_amazon_alexa_012");
        spinnerDrawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "sourcemanage_amazon_alexa_003");
        spinnerDrawable = SkinUtils.tintDrawable(spinnerDrawable, ThemeColors.accentColor);

        if (spinnerDrawable != null)
            spinnerImage.setImageDrawable(spinnerDrawable);

        if (idleDrawable != null)
            idleImage.setImageDrawable(idleDrawable);

        timeoutMessage = SkinUtils.getString("alexa_Amazon_login_timeout");
        loggingInMessage = SkinUtils.getString("alexa_Logging_into_Amazon");

        // The device name falls back to ssidName when Name is blank.
        if(dataInfo != null && dataInfo.deviceItem != null){
            String name = dataInfo.deviceItem.Name;
            if(StringUtils2.isBlank(name)) name = dataInfo.deviceItem.ssidName;
            if(deviceNameText!=null) SkinViewHelper.setText(deviceNameText, name, 0);
        }
        if(settingImage!=null) {
            settingImage.setVisibility(View.GONE);
        }
        LinearLayout llDevinfo = (LinearLayout)mRootView.findViewById(R.id.ll_devname);
        if(llDevinfo!=null){
            // The cast assumes the device-name row sits inside a RelativeLayout; the rule centres
            // it within that parent.
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)llDevinfo.getLayoutParams();
            rp.addRule(RelativeLayout.CENTER_IN_PARENT);
            llDevinfo.setLayoutParams(rp);
        }
        initPageView(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused if the view is created again. initView, bindSlots
        // and initUtils still run each time, in that order, because the listeners and theme need
        // the views found by initView.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.frag_amazon_alexa_login_failed, null);
        }
        initView();
        bindSlots();
        initUtils();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Login starts here rather than in onCreateView because every route uses getActivity().
        // Devices with lwa_support 1 take the LWA route and skip startLogin.
        super.onActivityCreated(savedInstanceState);
        //for LWA
        if(dataInfo != null && dataInfo.deviceItem != null && dataInfo.deviceItem.devStatus != null && dataInfo.deviceItem.devStatus.lwa_support == 1){
            requestLwaLogin();
            return;
        }
        startLogin(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Call before the fragment is shown; startLogin, the button handlers and openNextScreen all
     * read dataInfo.
     */
    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    public void setFromEzlink(boolean fromEzlink) {
        this.fromEzlink = fromEzlink;
    }

}
