/*
 * Exchanges the authorization code for tokens and enables the skill, showing a progress screen
 * meanwhile. setSkillInfo copies the first skillAuth entry's client id, secret and redirect URI
 * into profileInfo. The flow starts from initView, so setLoginInfo, setSkillInfo and setDataInfo
 * must all be called before the view is created. The chain runs requestAmazonToken, then
 * fetchAuthCode against the account service, then enableSkill, which on success reports discovery
 * and opens the success page. Most failures show a toast and close the whole activity, as do both
 * the prev and next controls.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AmazonLoginInfo;
import com.galsaza.utils.CircularProgressBar.developer.SimpleProgressBar;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;
import com.galsaza.view.iotaccountcontrol.model.callback.NormalCallBack;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;

import config.ThemeColors;

public class FragIOTAmazonToken extends FragIOTAccountLoginBase {
    private View rootView = null;
    private AmazonLoginInfo loginInfo = null;
    Handler handler = new Handler();
    SimpleProgressBar progressBar;
    private TextView label1;
    LPIoTSkillInfo skillInfo = null;
    DataInfo dataInfo = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Posts to handler so the toast and finish run on that handler's looper even when called from
     * a network callback. The text is the localized failure string, a space, then the message,
     * which may be empty. If the fragment is detached by then, nothing happens.
     */
    private void showErrorAndFinish(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("homenetwerks_iot_Fail") + " " + message);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Requests tokens with profileInfo and the stored code; a null item or null skill info ends
     * the flow at once.
     */
    private void requestAmazonToken(DeviceItem item) {
        if (item == null || skillInfo == null) {
            showErrorAndFinish("");
            return;
        }
        AmazonLoginApi.getTokenByCode(profileInfo, loginInfo.code, new AmazonLoginApi.AmazonLoginCallback() {

            // Counts failures for this one callback object. Each failure resends the same request
            // with this same callback, so after the first attempt up to three retries follow, four
            // calls in total, before the error code is shown.
            private int failureCount;

            @Override
            public void onFailed(int code, Exception error) {
                AppLogger.appLog.info("IOT_SERVICE","FragIOTAmazonToken getAmazonTokenByCode onFailed " + code + " " + error.getLocalizedMessage());
                if (failureCount < 3) {
                    failureCount++;
                    AmazonLoginApi.getTokenByCode(profileInfo, loginInfo.code, this);
                } else {
                    showErrorAndFinish("" + code);
                }
            }

            @Override
            public void onSuccess(AmazonLoginInfo response) {
                AppLogger.appLog.info("IOT_SERVICE","FragIOTAmazonToken getAmazonTokenByCode onSuccess");
                String type = response.requestType;
                // Only a response whose requestType is access_token counts, and its tokens are
                // stored into loginInfo before the next step; any other type ends the flow.
                if (type.equals("access_token")) {
                    failureCount = 0;
                    loginInfo.access_token = response.access_token;
                    loginInfo.refresh_token = response.refresh_token;
                    fetchAuthCode();
                } else {
                    showErrorAndFinish("");
                }
            }
        });
    }

    private void fetchAuthCode() {
        IotAccountManager.accountService.getInstance().requestAuthCode(IOTLocalPreference.Companion.getAccount(), new HttpClient.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The result is cast to HttpResult and its message parsed as JSON into
                // NormalCallBack. A code of "0" means result.content holds the account service's
                // auth code.
                HttpResult response = (HttpResult) o;
                AppLogger.appLog.info("IOT_SERVICE","FragIOTAmazonToken getAuthCode received");
                NormalCallBack normalCallBack = new Gson().fromJson(response.message, NormalCallBack.class);
                // A blank code returns without a toast or finish, leaving the progress screen up.
                if (StringUtils2.isBlank(normalCallBack.getCode())) {
                    return;
                }

                if (normalCallBack.getCode().equals("0")) {
                    String authCode = normalCallBack.getResult().getContent();
                    enableSkill(authCode);
                }else {
                    showErrorAndFinish("");
                }
            }

            @Override
            public void onError(Exception e) {
                AppLogger.appLog.error("IOT_SERVICE","FragIOTAmazonToken getAuthCode, failed:" + e.getMessage());
                showErrorAndFinish("");
            }
        });
    }

    /**
     * Creates profileInfo if needed, then fills it from the first skillAuth entry. With no skill
     * info or no auth entries, it stays empty but non-null.
     */
    private void buildProfileInfo() {
        if (profileInfo == null) {
            profileInfo = new AlexaProfileInfo();
        }

        if (skillInfo == null) {
            return;
        }

        if (skillInfo.skillAuth == null || skillInfo.skillAuth.size() <= 0) {
            return;
        }

        profileInfo.client_id = skillInfo.skillAuth.get(0).clientId;
        profileInfo.client_secert = skillInfo.skillAuth.get(0).clientSecret;
        profileInfo.url = skillInfo.skillAuth.get(0).linkRedirectUri;
    }

    /**
     * Entry point from initView; the null check means a missing device or skill info ends with the
     * error toast.
     */
    private void startTokenFlow(DeviceItem item) {
        if (item == null || skillInfo == null) {
            showErrorAndFinish("");
            return;
        }

        requestAmazonToken(item);
    }


    private void updateTheme() {
        applyHeaderStyle(rootView);
    }


    private void enableSkill(String authCode) {
        // This is the field's own object, so assigning url here also replaces the redirect URI
        // that buildProfileInfo stored.
        AlexaProfileInfo profileInfo = this.profileInfo;
        profileInfo.url = "https://cloud-us.service.example/user/code";
        // Enables the skill with the access token, the account auth code, the skill id and the
        // stage; errorCode 0 means success.
        IotAccountManager.accountService.getInstance().enableSkills(loginInfo.access_token, authCode, skillInfo.skillId, skillInfo.stage, profileInfo, new ResultCallback() {
            @Override
            public void onResult(int errorCode, String message) {
                AppLogger.appLog.info("IOT_SERVICE","FragIOTAmazonToken enableSkills, result:" + errorCode);
                if (errorCode == 0) {
                    // Discovery reporting is not awaited: its result is only logged and its errors
                    // are ignored, so the success page opens regardless.
                    IotAccountManager.accountService.getInstance().reportDiscovery(IOTLocalPreference.Companion.getAccount(), new HttpClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            HttpResult res = (HttpResult) o;
                            AppLogger.appLog.info("IOT_SERVICE","FragIOTAmazonToken iotDiscoverReoprtEvent, result: " + res.message);
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });

                    FragLinkAlexaSkillSuccess fragment = new FragLinkAlexaSkillSuccess();
                    fragment.setSkillInfo(skillInfo);
                    fragment.setDataInfo(dataInfo);
                    if (getActivity() != null) {
                        ((AccountLoginActivity) getActivity()).showFragmentOnUi(fragment, true);
                    }
                } else {
                    showErrorAndFinish("");
                }
            }
        });
    }

    AlexaProfileInfo profileInfo;

    public FragIOTAmazonToken() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates once; because initView starts the token flow, returning the cached view does
        // not resend requests.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_amazon_token, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    public void bindSlots() {
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        progressBar = rootView.findViewById(R.id.anim_load);
        label1 = rootView.findViewById(R.id.tv_label1);
        label1.setText(SkinUtils.getString("Logging into Amazon"));

        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, true);

        setHeaderTitle(rootView, SkinUtils.getString("Link alexa skill"));
        setNextTitle(rootView, SkinUtils.getString("Cancel"));
        ColorStateList list = SkinUtils.getColorStateList(ThemeColors.iconColor, ThemeColors.dividerColor);
        setNextTextColor(rootView, list);
        setNextBackground(rootView, null);

        // The network chain starts here, so the setters must have run before the view is created;
        // without a device item the screen just waits.
        if (dataInfo != null && dataInfo.deviceItem != null) {
            startTokenFlow(dataInfo.deviceItem);
        }

    }

    @Override
    public void onClickNext() {
        // The cancel (next) control closes the activity; requests already in flight are not
        // cancelled here.
        super.onClickNext();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setLoginInfo(AmazonLoginInfo info) {
        loginInfo = info;
    }

    /**
     * Profile info is rebuilt from each new skill info, so this must run before the flow starts
     * for the client credentials to be present.
     */
    public void setSkillInfo(LPIoTSkillInfo info) {
        skillInfo = info;
        buildProfileInfo();
    }

    public void setDataInfo(DataInfo info) {
        dataInfo = info;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Clears pending messages on mainHandler only; the handler used by showErrorAndFinish is
        // untouched.
        super.onPause();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }
}
