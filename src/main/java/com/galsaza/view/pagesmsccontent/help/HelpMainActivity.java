package com.galsaza.view.pagesmsccontent.help;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

public class HelpMainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_help_main);

        if (savedInstanceState == null) {
            FragHelpMain frag = new FragHelpMain();
            // The first call to onCreate adds a new FragHelpMain into the v_help_frame container of
            // act_help_main.
            FragmentUtils.addFragment(this, R.id.v_help_frame, frag, false);
        }
    }
}
