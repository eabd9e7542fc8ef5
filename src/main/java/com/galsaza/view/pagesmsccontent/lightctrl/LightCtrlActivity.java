/*
 * Hosts a light-control fragment in its frame and registers itself with the app's ActivityStack,
 * so the fragment's back button can close the activity by class.
 */
package com.galsaza.view.pagesmsccontent.lightctrl;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.vifa.home.R;
import com.galsaza.app.ActivityStack;
import com.galsaza.view.pagesmsccontent.lightctrl.youzhuan.FragLightYouZhuan;

public class LightCtrlActivity extends FragmentActivity {

    FragLightControllerBase currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_light_ctrl);
        // Pushing this activity lets ActivityStack.finishActivityOfClass(LightCtrlActivity.class),
        // which the light fragment's back button calls, find and finish this instance.
        ActivityStack.getInstance().push(this);


        // These hooks run in this order after the layout is set.
        initViews();
        initData();
        initListeners();
    }

    /** The light page of the current speaker. */
    public void initViews() {
        currentFragment = new FragLightYouZhuan();
        // replace removes any fragment already in the frame, including one restored after
        // recreation, so only the new controller fragment remains.
        getSupportFragmentManager().beginTransaction().replace(R.id.vlightctrl_frame, currentFragment).commit();
    }

    public void initData() {
    }

    public void initListeners() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


}
