package com.zentalia.permission.view;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.galsaza.utils.AppState;

/**
 * Asks for the location permission that AppState.isPermissionGranted checks (Wi-Fi and Bluetooth
 * scans need it) and closes once the user has answered.
 */
public class PermissionActivity extends Activity {

    private static final int REQUEST_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppState.isPermissionGranted()) {
            finish();
            return;
        }
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            finish();
        }
    }
}
