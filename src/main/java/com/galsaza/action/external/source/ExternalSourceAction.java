/*
 * Opens ContainerActivity on its "3rd_party_streaming_portal" fragment for the current device and
 * passes that device's uuid as "Device_UUID". It returns without doing anything when the fragment
 * has no activity or no device is selected.
 */
package com.galsaza.action.external.source;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.ContainerActivity;

/**
 * Opens the third-party streaming portal for the speaker that plays, as the device settings do.
 */
public class ExternalSourceAction {

    public static void open(Fragment fragment) {
        DeviceItem device = WAApplication.instance.currentDevice;
        // Both checks come first because the Intent needs the activity as its context and the
        // extra needs the device's uuid.
        if (fragment.getActivity() == null || device == null) {
            return;
        }
        Intent portal = new Intent(fragment.getActivity(), ContainerActivity.class);
        portal.putExtra("FRAGMENT_TAG", "3rd_party_streaming_portal");
        portal.putExtra("Device_UUID", device.uuid);
        fragment.startActivity(portal);
    }
}
