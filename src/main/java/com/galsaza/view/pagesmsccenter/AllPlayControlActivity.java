/*
 * Hosts the play-control screen. onCreate inflates a container layout, sets up the status bar and
 * shows a FragMenuContentCT in playcontrol_container after calling its initBeforeShow. Key presses
 * go first to the inherited handleKeyDown, and only unhandled keys fall through to the default
 * handling.
 */
package com.galsaza.view.pagesmsccenter;

import android.os.Bundle;
import android.view.KeyEvent;

import com.vifa.home.R;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.DeviceLoserFragmentActivity;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;

public class AllPlayControlActivity extends DeviceLoserFragmentActivity {

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() so the transition applies to this close. An enter
        // animation of 0 means the screen below appears without animation while this one slides
        // out.
        overridePendingTransition(0, R.anim.dlg_bottom_out);// 自定义动画
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_allplaycontrol_container);
        StatusBarUtils.initStatusBar(this);
        FragMenuContentCT cpmf = new FragMenuContentCT();
        cpmf.initBeforeShow();
        FragmentUtils.showFragment(this, R.id.playcontrol_container, cpmf, false, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!handleKeyDown(keyCode, FeatureFlags.featureFloat213, event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

}
