package com.galsaza.view.pagesdevconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

/**
 * Opened for a speaker whose firmware failed and that has no internet
 * (WAApplication.instance.backupDevice): it has to be put on a Wi-Fi access point again, which the
 * setup flow does, so this hands over to it and closes.
 */
public class DeviceConnectAPActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent link = new Intent(this, LinkDeviceAddActivity.class);
        link.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(link);
        finish();
    }
}
