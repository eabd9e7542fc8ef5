/*
 * Shows the signed-out entry page with a sign-up button and a log-in button, each opening its next
 * page in the same container. onCreateView builds the view once by running initView, bindSlots,
 * initUtils and initPageView, then sends a one-time first-launch request. An optional
 * LoginCallback, which must be set before the view is built, changes the behaviour. With a
 * callback, back pops the page and reports an error to the callback, and pages opened by
 * replacement go onto the back stack. Without one, the base back handling applies and replacements
 * add no back stack entry. The callback is passed on to the sign-up and log-in pages.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.callback.LoginCallback;
import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iheartradio2.IHeartRadioApi;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.IHeartRadioResult;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;

public class NFragTabIndexPage extends IHeartRadioBase {

    private Button backButton;
    private TextView titleView;
    private Button moreButton;
    private Button signUpButton;
    private Button logInButton = null;
    /**
     * Captured in onCreate and used only by requestOnFirstRun.
     */
    private Context appContext;

    private LoginCallback callback;

    /**
     * Must be called before onCreateView, because bindSlots reads the callback once when it binds
     * the buttons.
     */
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    protected boolean shouldKeepState() {
        return false;
    }

    @Override
    public void bindSlots() {
        if (callback != null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getParentFragment() != null) {
                        FragmentHelper.popBackStack(getParentFragment());
                    } else {
                        FragmentUtils.popTop(getActivity());
                    }
                    // Popping happens first, then the callback receives an exception with an empty
                    // message to mark the flow as abandoned.
                    callback.onError(new Exception(""));
                }
            });
        } else {
            bindSlotsForBackView(backButton);
        }

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                // The location config is fetched before sign-up opens. Success and failure open
                // the same page, and the returned item is not used here, so the request only
                // delays navigation.
                IHeartRadioRequestAction.getLocationConfig(new IHeartRadioApi.UserInfoCallback() {
                    @Override
                    public void onSuccess3(NIHeartRadioGetUserInfoItem item) {

                        dismissLoadingView();
                        NFragTabSignUp frag = new NFragTabSignUp();
                        frag.setItemInfo(itemInfo);
                        frag.setListener(callback);
                        if (getParentFragment() != null) {
                            FragmentHelper.addFragment(getParentFragment(), frag, true);
                        } else {
                            // The entry goes onto the back stack only when a callback is set.
                            FragmentUtils.replaceFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(), frag, callback == null ? false : true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // The failure is logged, then handled exactly like success.
                        AppLogger.e("APP-UI", "getLocationConfig Signup onFailure: " + error.getMessage());

                        dismissLoadingView();
                        NFragTabSignUp frag = new NFragTabSignUp();
                        frag.setItemInfo(itemInfo);
                        frag.setListener(callback);
                        if (getParentFragment() != null) {
                            FragmentHelper.addFragment(getParentFragment(), frag, true);
                        } else {
                            FragmentUtils.replaceFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(), frag, callback == null ? false : true);
                        }
                    }
                });
            }
        });
        // Log in opens its page at once, with no request first.
        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NFragTabLoginRequestPage frag = new NFragTabLoginRequestPage();
                frag.setItemInfo(itemInfo);
                frag.setSuccessListener(callback);
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                } else {
                    FragmentUtils.replaceFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(), frag, callback == null ? false : true);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        // cview is the view held by the base class and built in onCreateView.
        StatusBarUtils.adjustForStatusBar(cview, true);
    }

    @Override
    @TargetApi(16)
    public void initView() {
        View header = cview.findViewById(R.id.vheader);
        // Clears the header's background so that the page behind it shows through.
        header.setBackground(null);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setText("");
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        signUpButton = (Button) cview.findViewById(R.id.btn_sign_in);
        logInButton = (Button) cview.findViewById(R.id.btn_log_in);

        signUpButton.setText(SkinUtils.getContextString(WAApplication.instance, 0, "iheartradio_Sign_Up"));
        logInButton.setText(SkinUtils.getContextString(WAApplication.instance, 0, "iheartradio_Have_an_account__Log_in"));
    }

    protected void loadData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context so that the preferences lookup does not depend on this
        // activity.
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An exception while building the view is printed, and whatever cview holds at that point
        // is still returned.
        try {
            if (cview == null) {
                cview = inflater.inflate(R.layout.frag_niheartradio_index_page, null);
                initView();
                bindSlots();
                initUtils();
                initPageView(cview);
                requestOnFirstRun();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cview;
    }

    // sends the first-launch request only once, tracked by a counter in shared preferences
    private void requestOnFirstRun() {
        // The counter lives in the private preferences file "index" under the key "index", and
        // defaults to 0.
        SharedPreferences preferences = appContext.getSharedPreferences("index", Context.MODE_PRIVATE);
        int index = preferences.getInt("index", 0);
        // Any non-zero value means the request was already sent.
        if (index != 0) return;
        SharedPreferences.Editor e = preferences.edit();
        // The counter is written and committed synchronously before the request. For example, 0
        // becomes 1 and the request is sent, and later runs read 1 and return. A failed request is
        // therefore never retried.
        e.putInt("index", ++index);
        e.commit();
        IHeartRadioRequestAction.sendFirstLaunchRequest(new IHeartRadioRequestAction.ResultCallback() {
            @Override
            public void onSuccess(IHeartRadioResult result) {
            }

            // Both results are ignored.
            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
