/*
 * Starts the password reset for an IoT account. The user enters a user name and taps next; the
 * name is then sent to IotAccountManager.requestForgetPassword while a loading dialog is shown.
 * The HTTP result message is parsed as JSON into NormalCallBack. Code "0" opens
 * FragIOTVerificationEDGE, marked as coming from forget password; any other non-blank code shows
 * the server's message as a toast; a failed request shows the exception message. Going back hides
 * the keyboard and pops this page.
 */
package com.galsaza.view.iotaccountcontrol.edge;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.dlg.LoadingDialog3;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;
import com.galsaza.view.iotaccountcontrol.model.callback.NormalCallBack;

import config.ThemeColors;

public class FragIOTForgetPasswordEDGE extends FragIOTAccountLoginBase {
    private final String logTag = " FragIOTForgetPasswordEDGE ";
    private View rootView = null;
    ImageView logoView;
    private EditText nameEdit;
    private Button nextButton;
    private Gson gson = new Gson();
    private Handler handler = new Handler();
    private LoadingDialog3 loadingDialog;
    private Resources resources;
    /**
     * Set from the edit field on each next tap, before the request is sent, and read by
     * requestPasswordReset.
     */
    private String accountName = "";

    /**
     * Tints the next button background with the theme colors.
     */
    private void applyNextButtonBackground()
    {
        int normalColor=ThemeColors.progressColor;
        int pressedColor=ThemeColors.borderColor;
        Drawable content = SkinUtils.tintDrawable(SkinUtils.getDrawable("shape_iot_login_bg"), SkinUtils.createColorStateList(normalColor, pressedColor));
        if(nextButton!=null&&content!=null)
        {
            nextButton.setBackground(content);
        }
    }

    /**
     * Applies the global theme.
     */
    private void updateTheme() {
        applyHeaderStyle(rootView);
        // The header, text color and tinted background all come from ThemeColors, so this must run
        // after initView has found nextButton.
        nextButton.setTextColor(ThemeColors.titleColor);
        applyNextButtonBackground();
    }

    /**
     * Requests a password reset for the entered user name.
     */
    private void requestPasswordReset() {
        IotAccountManager.Companion.getInstance().requestForgetPassword(accountName, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The dialog closes before any parsing, so a null result or a blank code leaves
                // the page silent but not blocked.
                loadingDialog.dismiss();
                if (result == null) {
                    return;
                }
                HttpResult httpResult = (HttpResult)result;
                AppLog.info("IOT_SERVICE", " FragIOTForgetPasswordEDGE iotForgetPasswordAccount: " + httpResult.message);
                // The server's message body is JSON that Gson maps onto NormalCallBack, whose code
                // and message decide the outcome below.
                NormalCallBack callback = gson.fromJson(httpResult.message, NormalCallBack.class);
                if (StringUtils2.isBlank(callback.getCode())) {
                    return;
                }
                // Only the exact string "0" counts as success; any other non-blank code is treated
                // as an error.
                if (callback.getCode().equals("0")) {
                    // The handler is bound to the looper of the thread that built the fragment, so
                    // the page switch runs there and not on the callback's thread.
                    handler.post(()-> showVerificationPage());
                }
                else {
                    loadingDialog.dismiss();
                    // On an error code the server's message is shown as a toast, and the user
                    // stays on this page.
                    WAApplication.instance.showToast(getActivity(), true, callback.getMessage());
                }
            }

            private void showVerificationPage() {
                FragIOTVerificationEDGE f = new FragIOTVerificationEDGE();
                // Marks the verification page as entered from the reset flow rather than from
                // sign-up.
                f.setFromForgetPassword(true);
                ((AccountLoginActivity)getActivity()).showFragmentOnUi(f, true);
            }

            @Override
            public void onFailure(Exception e) {
                loadingDialog.dismiss();
                // With a null exception the dialog is closed but no message is shown.
                if (e == null) {
                    return;
                }
                AppLog.error("IOT_SERVICE", " FragIOTForgetPasswordEDGE Getting result of sign-up is failed:" + e.getLocalizedMessage());
                WAApplication.instance.showToast(getActivity(), true, e.getMessage());
            }
        });
    }

    /**
     * Handles a click on the next button.
     */
    private void onNextClicked(View view) {
        hideKeyboard(nameEdit);
        // The dialog opens before the request, so every callback path can dismiss it.
        loadingDialog.show();
        accountName = nameEdit.getText().toString();
        ((AccountLoginActivity)getActivity()).setSecondaryTitle(accountName);
        requestPasswordReset();
    }

    public void bindSlots() {
        nextButton.setOnClickListener(view -> onNextClicked(view));
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        logoView = (ImageView) rootView.findViewById(R.id.image_logo);
        nameEdit = (EditText) rootView.findViewById(R.id.edit_name);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        // The dialog is created once together with the view and is reused on every next tap.
        loadingDialog = new LoadingDialog3(getActivity(), R.style.CustomDialog);

        showNextViewInVisible(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getString("Set Password").toUpperCase());
        nameEdit.setHint(SkinUtils.getString("User name"));
        // INVISIBLE hides the logo but keeps its space in the layout.
        logoView.setVisibility(View.INVISIBLE);
    }



    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // The keyboard is hidden before the back stack is popped, so it doesn't stay on screen
        // over the previous page.
        hideKeyboard(nameEdit);
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resources = WAApplication.instance.getResources();
        // The view is inflated and bound only once per fragment instance; later calls return the
        // same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_account_forgot_password, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

}
