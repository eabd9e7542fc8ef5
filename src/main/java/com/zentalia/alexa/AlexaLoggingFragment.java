/*
 * Shows a spinning logging-in page while the chosen speaker is signed into Amazon, then replaces
 * itself with either a login-failed page or the next setup page. setProfileInfo and setLoginInfo
 * must be called before the fragment resumes. onResume then picks either the LWA path or
 * startLogin, which calls chooseLoginMethod. That method either sends the login code straight to
 * the speaker, or exchanges the code for tokens and pushes those to the speaker, with retries.
 * Network results are posted to a main-looper Handler, which onPause clears and nulls, so results
 * arriving after a pause change no page.
 */
package com.zentalia.alexa;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AmazonLoginInfo;
import com.galsaza.model.rightfrag_obervable.MessageDataItem;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.utils.http.HttpResult;
import com.zentalia.wiimu.common.support.http.callback.ResultCallback;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.lwa.AuthCodeBean;
import com.galsaza.view.pagesmsccontent.lwa.LWAServiceManager;
import com.galsaza.view.pagesmsccontent.lwa.login.LwaStateListener;

import config.FeatureFlags;
import config.ThemeColors;

public class AlexaLoggingFragment extends BaseAlexaFragment {
    private ImageView loggingImage;
    private TextView loggingText, deviceNameText;
    /**
     * Supplies the url sent to the speaker with the code, and is passed to the token exchange;
     * every login step returns early while it is null.
     */
    private AlexaProfileInfo profileInfo;
    /**
     * Created lazily when a login starts; showLoginFailed and showLoginSuccess post nothing while
     * it is null, which is the case before a login starts and after onPause.
     */
    private Handler handler = null;
    /**
     * Holds the auth code on entry; fetchTokenByCode writes the access and refresh tokens into
     * this same object before setAccessToken reads them from it.
     */
    private AmazonLoginInfo loginInfo = null;
    /**
     * Handed as is, with the device uuid, to the LWA service by loginWithLwa.
     */
    AuthCodeBean authCode;

    /**
     * Entry for the non-LWA path. It does nothing until both infos are set and the activity has a
     * device, so resuming without them leaves the page with no spinner and no request. The handler
     * must exist before chooseLoginMethod so the async results have somewhere to post.
     */
    private void startLogin() {
        if (loginInfo == null || profileInfo == null)
            return;
        // The cast relies on onResume having already checked that the activity is an
        // AlexaActivity.
        AlexaActivity activity = (AlexaActivity)getActivity();
        DeviceItem deviceItem = activity.getDeviceItem();
        if(deviceItem == null) return;
        deviceNameText.setText(deviceItem.getSpeakerName());
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());
        startLoadingAnimation();
        chooseLoginMethod(deviceItem);
    }

    private void chooseLoginMethod(DeviceItem deviceItem) {
        if (deviceItem == null)
            return;
        if (profileInfo == null)
            return;
        if (loginInfo == null)
            return;
        // newer Alexa firmware takes the auth code directly, older firmware needs the token exchanged here
        boolean hasAlexaVer = false;
        // alexa_ver counts only when it is non-blank and, read as an integer, at least 20180604.
        // For example, "20180604" selects speaker-code login when the flag is on, while "20171201"
        // or a null devStatus falls back to the token exchange.
        if (deviceItem.devStatus != null)
            hasAlexaVer = StringUtils2.isBlank(deviceItem.devStatus.alexa_ver) == false
                    && Integer.parseInt(deviceItem.devStatus.alexa_ver) >= 20180604;

        if (FeatureFlags.alexaSpeakerCodeLogin && hasAlexaVer) {
            setCodeForSpeaker(deviceItem);
        } else {
            fetchTokenByCode(deviceItem);
        }
    }


    /**
     * Marks the device as not logged in, notifies MessageObservable observers with its UUID, and
     * shows the failure page. Posting through the handler moves this work from the network
     * callback onto the main thread.
     */
    private void showLoginFailed() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AlexaActivity activity = (AlexaActivity) getActivity();
                    DeviceItem deviceItem = activity.getDeviceItem();
                    if (deviceItem != null) {
                        deviceItem.bAlexaLogin = false;
                        MessageDataItem data = new MessageDataItem();
                        data.strDevUUID = deviceItem.devInfoExt.getDeviceUUID();
                        MessageObservable.getInstance().postMessage(data);
                    }
                    AlexaLoginFailedFragment fragment = new AlexaLoginFailedFragment();
                    showFragment(fragment, true);
                }
            });
        }
    }

    /**
     * Mirrors showLoginFailed with bAlexaLogin set to true, then continues setup inside the
     * rl_alexa_container frame.
     */
    private void showLoginSuccess() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AlexaActivity activity = (AlexaActivity) getActivity();
                    DeviceItem deviceItem = activity.getDeviceItem();
                    if (deviceItem != null) {
                        deviceItem.bAlexaLogin = true;
                        MessageDataItem data = new MessageDataItem();
                        data.strDevUUID = deviceItem.devInfoExt.getDeviceUUID();
                        MessageObservable.getInstance().postMessage(data);
                    }
                    DataInfo dataInfo = new DataInfo();
                    dataInfo.deviceItem = deviceItem;
                    dataInfo.frameId = R.id.rl_alexa_container;
                    // The far-field options page is shown only when both flags are on; otherwise
                    // the language page follows, marked as reached from the Ezlink flow.
                    if (FeatureFlags.farFieldSupported && FeatureFlags.alexaFarOptionsEnabled) {
                        AlexaOptions_Far fragment = new AlexaOptions_Far();
                        fragment.setDataInfo(dataInfo);
                        showFragment(fragment, false);
                    } else {
                        AppLogger.appLog.e("AMAZON-ALEXA", "loginAccount:AlexaLanguageChooseFragment");
                        AlexaLanguageChooseFragment fragment = new AlexaLanguageChooseFragment();
                        fragment.setDataInfo(dataInfo);
                        fragment.setFromEzlink(true);
                        showFragment(fragment, false);
                    }
                }
            });
        }
    }

    /**
     * Pushes the exchanged token pair to the speaker, which is the last step of the older-firmware
     * path.
     */
    private void setAccessToken(DeviceItem deviceItem) {
        if (deviceItem == null)
            return;
        if (profileInfo == null)
            return;
        if (loginInfo == null)
            return;
        AmazonLoginApi.setAmazonAccessToken(deviceItem, loginInfo.access_token, loginInfo.refresh_token, new ResultCallback() {

            // Lives in this callback instance, and onFailure passes the same instance back, so the
            // count carries over. Failures with retryCount 0, 1 and 2 each retry, and the fourth
            // failed attempt shows the failure page.
            private int retryCount = 0;

            @Override
            public void onSuccess(Object result) {
                AppLogger.appLog.e("AMAZON-ALEXA", "setTokenCallback success");
                retryCount = 0;
                showLoginSuccess();
            }

            @Override
            public void onFailure(Exception error) {
                AppLogger.appLog.e("AMAZON-ALEXA", "setAmazonAccessToken failure   " + error.getLocalizedMessage());
                if (retryCount < 3) {
                    retryCount++;
                    AmazonLoginApi.setAmazonAccessToken(deviceItem, loginInfo.access_token, loginInfo.refresh_token, this);
                } else {
                    showLoginFailed();
                }
            }
        });
    }


    /**
     * LWA path chosen by onResume: it shows the device name and spinner, then hands the device
     * uuid and authCode to the application-wide LWA service.
     */
    private void loginWithLwa(){
        AlexaActivity alexaActivity =(AlexaActivity) getActivity();
        DeviceItem deviceItem = alexaActivity.getDeviceItem();
        if(deviceItem == null)return;
        deviceNameText.setText(deviceItem.getSpeakerName());
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());
        startLoadingAnimation();
        LWAServiceManager.getInstance(WAApplication.instance.getApplicationContext()).handleAuthCode(deviceItem.uuid, authCode, new LwaStateListener() {
        });
    }
    /**
     * Sends the login code and profile url to the speaker itself. Success needs an HttpResult
     * whose message is exactly "OK", and any other message shows the failure page. A null result
     * returns without showing either page, and a transport failure shows the failure page at once
     * with no retry.
     */
    private void setCodeForSpeaker(DeviceItem deviceItem) {
        if (deviceItem == null)
            return;
        if (profileInfo == null)
            return;
        if (loginInfo == null)
            return;
        AmazonLoginApi.setSpeakerCode(deviceItem, loginInfo.code, profileInfo.url, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
				super.onSuccess(result);
                if (result == null)
                    return;
				HttpResult httpResult = (HttpResult) result;
				String resultString = httpResult.message;
                AppLogger.appLog.e("AMAZON-ALEXA","setCodeForSpeaker onSuccess:"+resultString);
				if (StringUtils2.isBlank(resultString) == false && resultString.equals("OK") == true)
                    showLoginSuccess();
                else
                    showLoginFailed();
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                AppLogger.appLog.e("AMAZON-ALEXA", "setCodeForSpeaker failure   " + error.getLocalizedMessage());
                showLoginFailed();
            }
        });
    }

    /**
     * Spins the logo a full turn about its centre every 3000 ms, repeating up to Integer.MAX_VALUE
     * times, so it keeps turning until stopLoadingAnimation clears it.
     */
    private void startLoadingAnimation() {
        if (loggingImage != null) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setRepeatMode(-1);
                        rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
                        rotateAnimation.setDuration(3000);
                        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                        loggingImage.startAnimation(rotateAnimation);
                    }
                });
            }
        }
    }

    /**
     * Called from onPause; clearAnimation ends the spin started by startLoadingAnimation.
     */
    private void stopLoadingAnimation() {
        if (loggingImage != null) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loggingImage.clearAnimation();
                    }
                });
            }
        }
    }

    /**
     * Tints the Alexa drawable with the accent colour and keeps the layout's image when the skin
     * lookup yields null; both texts take the section colour. It needs the views found in
     * onCreateView.
     */
    public void initUtils() {
        applyPageTheme(rootView);
        Drawable drawable = SkinUtils.tintWithColor(SkinUtils.getDrawableByName("sourcemanage_amazon_alexa_003"), ThemeColors.accentColor);
        if (drawable != null)
            loggingImage.setImageDrawable(drawable);
        loggingText.setTextColor(ThemeColors.sectionColor);
        deviceNameText.setTextColor(ThemeColors.sectionColor);
    }

    /**
     * Older-firmware path: exchanges loginInfo.code for tokens using profileInfo. It retries like
     * setAccessToken, with four attempts at most, before toasting the last error code and showing
     * the failure page.
     */
    private void fetchTokenByCode(DeviceItem deviceItem) {
        if (deviceItem == null) return;
        if (profileInfo == null) return;
        if (loginInfo == null) return;
        AmazonLoginApi.getTokenByCode(profileInfo, loginInfo.code, new AmazonLoginApi.AmazonLoginCallback() {
            private int retryCount = 0;

            @Override
            public void onFailed(int code, Exception error) {
                AppLogger.appLog.e("AMAZON-ALEXA", "getAmazonTokenByCode onFailed " + code + " " + error.getLocalizedMessage());
                if (retryCount < 3) {
                    retryCount++;
                    AmazonLoginApi.getTokenByCode(profileInfo, loginInfo.code, this);
                } else {
                    WAApplication.instance.showToast(getActivity(), true, "Code = " + code);
                    showLoginFailed();
                }
            }

            @Override
            public void onSuccess(AmazonLoginInfo info) {
                AppLogger.appLog.e("AMAZON-ALEXA", "getAmazonTokenByCode onSuccess");
                // Only a response whose requestType is access_token moves on. Its tokens overwrite
                // those in loginInfo, so setAccessToken sends the new pair.
                if (info.requestType.equals("access_token")) {
                    retryCount = 0;
                    loginInfo.access_token = info.access_token;
                    loginInfo.refresh_token = info.refresh_token;
                    setAccessToken(deviceItem);
                }
            }
        });
    }

    /**
     * Must be set before onResume, or startLogin returns without starting a login.
     */
    public void setProfileInfo(AlexaProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
    }

    public void setLoginInfo(AmazonLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view creations, so the views are found, labelled and themed only
        // the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_alexa_logging, null);
            loggingImage = rootView.findViewById(R.id.img_logging);
            deviceNameText = rootView.findViewById(R.id.tv_device_name);
            loggingText = rootView.findViewById(R.id.tv_logging);
            loggingText.setText(SkinUtils.getStringByKey("alexa_Logging_into_Amazon"));

            LPFontUtils.a().f(loggingText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
            LPFontUtils.a().f(deviceNameText, LPFontUtils.LP_Enum_Text_Type.Text_Title);

            initUtils();
        }
        return rootView;
    }

    /**
     * Stopping the spin and dropping the handler means a result that arrives after the pause finds
     * a null handler and changes no page. The next onResume starts the login again from the
     * beginning.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopLoadingAnimation();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs an AlexaActivity that has a device; otherwise the page stays idle with no login
        // started.
        if(getActivity() == null || !(getActivity() instanceof AlexaActivity))return;
        AlexaActivity alexaActivity =(AlexaActivity) getActivity();
        DeviceItem deviceItem = alexaActivity.getDeviceItem();
        if(deviceItem == null) return;
        // A null devStatus takes the normal login path, as in chooseLoginMethod. A value of
        // 1 selects LWA.
        if(deviceItem.devStatus != null && deviceItem.devStatus.lwa_support == 1){
            loginWithLwa();
        }else{
            startLogin();
        }
    }

}
