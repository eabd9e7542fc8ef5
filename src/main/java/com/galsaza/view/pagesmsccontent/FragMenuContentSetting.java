/*
 * Fragment for the settings screen. The first onCreateView inflates its layout and places a
 * FragContentSettingDetail in the vfrag_setting container through FragmentUtils.replaceFragment.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.menu_settings.FragContentSettingDetail;

import java.util.Observer;

public class FragMenuContentSetting extends RUDY_BaseFragment implements Observer {
    View rootView;
    Fragment settingFragment = null;

    @Override
    public void bindSlots() {

    }

    @Override
    public void initUtils() {

    }

    @Override
    public void initView() {
        // The detail fragment is created once and reused on any later initView call.
        if(settingFragment == null) {
            settingFragment = new FragContentSettingDetail();
        }
        FragmentUtils.replaceFragment(getActivity(),
                R.id.vfrag_setting, settingFragment, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is cached, so when the view is re-created the same tree is returned and the
        // child fragment is not replaced again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_menu_content_settings, null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
