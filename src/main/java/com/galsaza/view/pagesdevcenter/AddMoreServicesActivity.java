package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.menu_settings.FragContentSettingDetailAudiopro;

/**
 * "Add more services" / "Manage music services": lets the user choose which music services show
 * on the main menu. The list and its switches are FragContentSettingDetailAudiopro's.
 */
public class AddMoreServicesActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_more_services_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.add_more_services_container, new FragContentSettingDetailAudiopro())
                    .commitAllowingStateLoss();
        }
    }
}
