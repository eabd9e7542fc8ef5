/*
 * Base fragment that keeps the application context from onAttach, returns no view from
 * onCreateView and offers empty initUtils, initView and bindSlots hooks for subclasses to fill.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class RUDY_BaseFragment extends FragTabPTRBase {
    protected Context mContext;
    protected View mMainView;
    protected Button btn1;
    protected Button btn2;
    /**
     * Static and shared by every instance; RUDY_IndicatorFragmentActivity sets it true before
     * asking MenuSlideManager to refresh menu items.
     */
    public static boolean bRefreshMenu = true;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity.getApplicationContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void initUtils() {
    }

    public void initView() {
    }

    public void bindSlots() {
    }
}
