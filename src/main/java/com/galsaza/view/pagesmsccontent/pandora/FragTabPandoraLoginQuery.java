/*
 * Shows a prompt asking the user to sign in to Pandora, with a login button in the title bar.
 * initView finds the views and turns the title bar's right-hand button into that login button.
 * bindSlots makes the button replace this screen with FragTabPandoraLogin and passes the back
 * button to the shared back handling. initUtils then applies the status-bar style and theme
 * colours, so it must run after initView has assigned labelView and scroller.
 */
package com.galsaza.view.pagesmsccontent.pandora;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRScrollView;
import com.vifa.home.R;
import com.galsaza.action.pandora.PandoraLoginRequest;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.skin.SkinUtils;
import config.ThemeColors;

import java.util.Observable;

public class FragTabPandoraLoginQuery extends FragTabPandoraBase {
    PTRScrollView scroller;
    Button loginButton;
    TextView labelView = null;
    Button backButton;
    TextView titleView;
    PandoraLoginRequest loginManager;
    private Resources resources = null;

    private void updateTheme() {
        labelView.setTextColor(ThemeColors.sectionColor);
        scroller.setBackgroundColor(ThemeColors.contentBackgroundColor);
    }

    @Override
    public void bindSlots() {
        bindSlotsForBackView(backButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragTabPandoraLogin f = new FragTabPandoraLogin();
                // getActivity is checked so that a click arriving after the fragment is detached
                // does nothing.
                if(getActivity()==null) return;
                FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, f, false);
            }});
    }

    @Override
    public void initUtils() {
        ViewUtils.setStatusBarStyle(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        scroller = (PTRScrollView)cview.findViewById(R.id.vscroller);
        labelView = (TextView)cview.findViewById(R.id.vpandora_label);

        titleView = (TextView)cview.findViewById(R.id.vtitle);
        backButton = (Button)cview.findViewById(R.id.vback);
        // The title bar's right-hand vmore button serves as the login button here, with white
        // text, padding and no background.
        loginButton = (Button)cview.findViewById(R.id.vmore);
        loginButton.setText(SkinUtils.getString("pandora_Login"));
        loginButton.setTextColor(getResources().getColor(R.color.white));
        loginButton.setPadding(10,10,10,10);
        loginButton.setVisibility(View.VISIBLE);

        initPageView(cview);
        loginButton.setBackgroundDrawable(null);
        labelView.setText(SkinUtils.getString("pandora_Please_login_to_access_Pandora"));
        titleView.setText(SkinUtils.getString("Pandora"));
        scroller.setMode(com.pulltorefresh.library.view.PullToRefreshBase.Mode.BOTH);
        scroller.setJustScrolling(true);
        scroller.getRefreshableView().setFillViewport(true);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginManager = new PandoraLoginRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused across onCreateView calls and detached from any earlier
        // parent before it is returned again.
        if(cview==null)
            cview = inflater.inflate(R.layout.frag_pandora_login_query, null);
        else {
            if(cview.getParent()!=null) {
                ((ViewGroup)cview.getParent()).removeView(cview);
            }
        }
        // initView runs first because bindSlots and initUtils use the fields it assigns.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    public void updateThemeWisound() {

    }
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if(data instanceof SkinChangeEvent) {
            updateThemeWisound();
        }
    }
}
