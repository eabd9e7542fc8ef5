/*
 * Builds the TuneIn setting row inside the index page. The constructor only inflates the layout
 * and finds the account text and the button, so initData must run before the row shows anything.
 * initData reads the user id from TuneInManager, fills both views and binds a listener that
 * matches the state it just read. Log out clears the session and renders again, and log in pushes
 * the web page on top of the index fragment.
 */
package com.zentalia.lpmstuneinui.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.media.tunein.TuneInManager;
import com.media.tunein.session.SessionUtils;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmstuneinui.LayoutIds;
import com.zentalia.lpmstuneinui.StringIds;
import com.zentalia.lpmstuneinui.TuneInIds;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;
import com.zentalia.lpmstuneinui.page.FragTuneInWeb;

/**
 * The TuneIn setting page: the signed-in account, with log out, or a log in button that opens the
 * sign-in page (which refreshes this view when done).
 */
public class SettingView extends LinearLayout {
    private final FragTuneInIndex fragment;
    private final TextView accountText;
    private final TextView loginButton;

    public SettingView(FragTuneInIndex fragment) {
        // A fragment that is not attached yet has no activity, so the app-wide context is used to
        // inflate instead.
        super(fragment.getActivity() != null ? fragment.getActivity() : AppContext.context);
        this.fragment = fragment;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(LayoutIds.settingView, this, true);
        accountText = findViewById(TuneInIds.settingAccountText);
        loginButton = findViewById(TuneInIds.settingLoginButton);
    }

    public void initData() {
        final String userId = TuneInManager.getInstance().getUserId();
        // An empty or null user id counts as logged out, and the row then shows the not-logged-in
        // text.
        final boolean loggedIn = !TextUtils.isEmpty(userId);
        accountText.setText(loggedIn ? userId : AppContext.getString(com.vifa.home.R.string.lpms_tunein_not_logged_in));
        loginButton.setText(AppContext.getString(loggedIn ? StringIds.logout : StringIds.loginTitle));
        // The listener keeps the loggedIn value read above, so every call to initData replaces it
        // and the button never acts on an old state.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loggedIn) {
                    SessionUtils.clear();
                    // Reads the user id again after the session is cleared, so the text and the
                    // button label follow the new state.
                    initData();
                } else {
                    FragTuneInWeb web = new FragTuneInWeb();
                    web.setIndexFragment(fragment);
                    FragmentHelper.addFragment(fragment, web, true);
                }
            }
        });
    }
}
