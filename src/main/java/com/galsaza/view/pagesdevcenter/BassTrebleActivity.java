package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vifa.home.R;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerEQ;

/**
 * Bass and treble of the current speaker (backupDevice), set through its MCU; the page is
 * FragSpeakerEQ.
 */
public class BassTrebleActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_devcenter_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_container, new FragSpeakerEQ())
                    .commitAllowingStateLoss();
        }
    }
}
