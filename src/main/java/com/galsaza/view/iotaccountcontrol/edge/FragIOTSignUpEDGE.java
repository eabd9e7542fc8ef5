/*
 * Runs the sign-up entry screen: it collects a username and e-mail, checks them, and looks up the
 * username through IotAccountManager before choosing the next page of the account activity. The
 * reply is parsed into ConfirmUserInfo; on code "0" an "UNCONFIRMED" user gets a resent
 * confirmation code and the verification page, a "CONFIRMED" user gets a toast, and any other
 * non-blank code leads to the input-password page. The click handler stores the username and
 * e-mail in fields, and the callback reads them and hands them to the activity as secondary title
 * and page name.
 */
package com.galsaza.view.iotaccountcontrol.edge;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.dlg.LoadingDialog3;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;
import com.galsaza.view.iotaccountcontrol.model.callback.ConfirmUserInfo;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.skin.SkinUtils;
import config.ThemeColors;

public class FragIOTSignUpEDGE extends FragIOTAccountLoginBase {
    private final String TAG = " FragIOTSignUpEDGE ";

    private View rootView = null;

    ImageView logoImage;
    private EditText emailInput;
    private EditText usernameInput;
    private Button signUpButton;
    private TextView warningText;
    RelativeLayout usernameLayout;
    private LoadingDialog3 loadingDialog;
    private Handler handler = new Handler();
    private Gson gson = new Gson();

    /**
     * Set by the sign-up click and read later by lookUpCallback and resendVerification, so they
     * hold the last submitted values.
     */
    private String username;
    private String email;

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (getActivity() == null) {
            return;
        }
        hideKeyboard(emailInput);
        hideKeyboard(usernameInput);
        AccountLoginActivity iotAccountLoginActivity = (AccountLoginActivity) getActivity();
        // Back pops the top fragment when the activity has a back stack and finishes the activity
        // only when it does not.
        if (FragmentUtils.hasBackStack(iotAccountLoginActivity)) {
            FragmentUtils.popTop(iotAccountLoginActivity);
        } else {
            iotAccountLoginActivity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 绑定控件与数据
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the layout only once; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_account_sign_up, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    private void lookUpMember() {
        IotAccountManager.Companion.getInstance().
                iotLookUpMemberWithUsername(username, lookUpCallback);
    }

    private void resendVerification() {
        IotAccountManager.Companion.getInstance().
                iotResendConfirmationCode(username, null);
    }

    /**
     * 初始化UI
     */
    public void initView() {
        usernameLayout = (RelativeLayout) rootView.findViewById(R.id.username_layout);
        logoImage = (ImageView) rootView.findViewById(R.id.image_logo);
        emailInput = (EditText) rootView.findViewById(R.id.edit_email);
        usernameInput = (EditText) rootView.findViewById(R.id.edit_username);
        signUpButton = (Button) rootView.findViewById(R.id.btn_sign_up);
        warningText = (TextView) rootView.findViewById(R.id.txt_warning);
        loadingDialog = new LoadingDialog3(getActivity(), R.style.CustomDialog);
        /*
         * 设置相关
         */
        setHeaderTitle(rootView, SkinUtils.getString("SIGN UP").toUpperCase());
        showNextViewInVisible(rootView, false);
        /*
         * 图片APP Logo
         */
        logoImage.setVisibility(View.INVISIBLE);
        // Forced visible in code, whatever the layout declares.
        usernameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定slots
     */
    public void bindSlots() {

        /*
         * 注册
         */
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(emailInput);
                hideKeyboard(usernameInput);

                // The e-mail is trimmed but the username is not; the username is checked first, so
                // with both blank only the username toast appears.
                email = emailInput.getText().toString().trim();
                username = usernameInput.getText().toString();
                if (StringUtils2.isBlank(username)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Please enter username"));
                    return;
                }
                // The e-mail must be non-blank and pass StringUtils2.isEmail before any request is
                // sent.
                if (StringUtils2.isBlank(email) || !StringUtils2.isEmail(email)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Please enter E-mail"));
                    return;
                }

                loadingDialog.show();
                lookUpMember();

            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    /**
     * Fixed colors with no disabled state, unlike the sign-in screen, since this button is never
     * disabled.
     */
    private void updateButtonBackground() {
        int btnColor = ThemeColors.progressColor;
        int borderColor = ThemeColors.borderColor;

        Drawable drawable = SkinUtils.getDrawable("shape_iot_login_bg");
        Drawable des = SkinUtils.mergeDrawable(drawable, SkinUtils.createShapeDrawable(btnColor, borderColor));
        if (signUpButton != null && des != null) {
            signUpButton.setBackground(des);
        }
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);

        signUpButton.setTextColor(ThemeColors.titleColor);
        updateButtonBackground();
    }


    HttpClient.ResultCallback lookUpCallback = new HttpClient.ResultCallback() {
        @Override
        public void onSuccess(Object result) {

            // Dismissed before any check, so every success path closes the dialog, including a
            // null result or a detached fragment.
            loadingDialog.dismiss();
            if (result == null || getActivity() == null) {
                return;
            }
            HttpResult httpResult = (HttpResult) result;
            AppLog.info("IOT_SERVICE", TAG + "iotLookUpMemberWithUsername success: " + httpResult.message);

            // 反序列化
            ConfirmUserInfo data = gson.fromJson(httpResult.message, ConfirmUserInfo.class);
            // Both titles are set only after a non-blank code, so a reply without a code changes
            // nothing on screen.
            if (StringUtils2.isBlank(data.getCode())) {
                return;
            }
            ((AccountLoginActivity) getActivity()).setSecondaryTitle(username);
            ((AccountLoginActivity) getActivity()).setPageName(email);
            if (data.getCode().equals("0")) {
                // 是否确认
                if (data.getResult().getUserStatus().toUpperCase().equals("UNCONFIRMED")) {
                    resendVerification();
                    ((AccountLoginActivity) getActivity()).showPage("VERIFICATION", true);

                } else if (data.getResult().getUserStatus().toUpperCase().equals("CONFIRMED")) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("User already exists. Please sign in."));
                }
            } else {
                // 提示创建密码
                ((AccountLoginActivity) getActivity()).showPage("INPUT PASSWORD", true);
            }
        }

        @Override
        public void onError(Exception error) {
            // A failed lookup only logs and closes the dialog; the user stays on this page.
            AppLog.info("IOT_SERVICE", TAG + "iotLookUpMemberWithUsername failed: " + error.getLocalizedMessage());
            loadingDialog.dismiss();
        }
    };

}
