/*
 * Hosts the firmware-upgrade pages and decides where the user goes once they finish. onCreate
 * resolves the device from backupDevice or the upnp_UUID extra and puts one fragment into
 * rl_ota_container: the backup OTA page, the update check or an OTA page. When a page calls
 * onFragmentFinished, a launch from setup continues to Alexa setup, a name-changeable query or the
 * rename screen, and any other launch just finishes. The screen is kept on while the activity is
 * resumed.
 */
package com.zentalia.ota.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.zentalia.alexa.AlexaActivity;
import com.zentalia.base.LPActivity;
import com.zentalia.ota.flow2.BackupOTAFragment;
import com.zentalia.ota.flow2.OTA2Fragment;
import com.zentalia.setup.RenameActivity;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.voice.alexa.AlexaLinkCallback;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;

public class DeviceUpgradeActivity extends LPActivity {
    private DeviceItem deviceItem;
    /**
     * Read from the ZENTALIA_OTA_VIEW extra in onCreate; the initial value is overwritten and may
     * become null.
     */
    private String otaView = "ZENTALIA_OTA_PROCESS";
    /**
     * True only when the ZENTALIA_OTA_FROM_SETUP extra is set; selects the post-upgrade route in
     * onFragmentFinished.
     */
    private boolean fromSetup = false;

    /**
     * True when the "target" extra equals "backup_ota".
     */
    public boolean isBackupOta = false;


    private void checkDeviceNameChangeable() {
        // Routes on the lowercased reply: empty, "ok" and "unknown command" open rename,
        // "operation not allowed" takes the project-specific route, and any other text, an error
        // or a reply that is not an HttpResult opens rename as well.
        DeviceSettingAction.queryNameChangeable(deviceItem, new NoOpCallback(){

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if (result == null || !(result instanceof HttpResult)) {
                    finishWithRename();
                    return;
                }
                String msg = ((HttpResult) result).message;
                AppLog.error("FIRMWARE-UPDATE", "getDeviceNameChangeable:onSuccess:" + (msg != null ? msg : ""));

                // isEmpty is checked first, so toLowerCase is never reached with a null message.
                if (TextUtils.isEmpty(msg) || TextUtils.equals("ok", msg.toLowerCase()) ||
                        TextUtils.equals("unknown command", msg.toLowerCase())) {
                    finishWithRename();
                    return;
                }
                if (TextUtils.equals(msg.toLowerCase(), "operation not allowed")) {
                    // MUZO Home projects with flags 228 and 262 go to routeAfterUpgrade,
                    // Chromecast-capable projects with flag 262 go to device linking, and
                    // everything else goes to Alexa setup.
                    if (FeatureFlags.featureFlag228 && FeatureFlags.featureFlag262 && DeviceUpgradeActivity.this.deviceItem != null && DeviceProperty.isMUZOHomeProject(DeviceUpgradeActivity.this.deviceItem.project)) {
                        routeAfterUpgrade();
                    } else if (deviceItem != null && DeviceProperty.isSupportChromeCast(deviceItem.project) && FeatureFlags.featureFlag262) {
                        openLinkDeviceAdd();
                    } else {
                        setupAlexa(DeviceUpgradeActivity.this.getDeviceItem());
                    }
                } else {
                    finishWithRename();
                }

            }

            @Override
            public void onError(Exception error) {
                super.onError(error);
                AppLog.error("FIRMWARE-UPDATE", "getDeviceNameChangeable:onFailure:" + (error != null ? error.getLocalizedMessage() : ""));
                finishWithRename();
            }
        });
    }

    private void openLinkDeviceAdd() {
        Intent linkIntent = new Intent(this, LinkDeviceAddActivity.class);
        // The linking screen is opened with LinkLoader set to "oobe_almost_done", and this
        // activity closes.
        linkIntent.putExtra("LinkLoader", "oobe_almost_done");
        // The UUID is taken from backupDevice when it is set, otherwise from deviceItem.
        DeviceItem backup = WAApplication.instance.backupDevice;
        linkIntent.putExtra("Device_UUID", backup != null ? backup.uuid : deviceItem.uuid);
        startActivity(linkIntent);
        finish();
    }


    private void openCalibration() {
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "CALIBRATION");
        startActivity(intent);
        finish();
    }

    private void routeAfterUpgrade() {
        // A missing device just finishes. AMP projects go to device linking, and all others to the
        // calibration page inside ContainerActivity.
        DeviceItem itemx = getDeviceItem();
        if (itemx == null) {
            finish();
            return;
        }

        boolean isUltra = DeviceProperty.isWiiMUltra(itemx.project);
        if (DeviceProperty.isMuzoAMPProject(itemx.project)) {
            openLinkDeviceAdd();
        } else {
            openCalibration();
        }
    }

    private void openAlexa(boolean success, boolean showSwitch, AlexaProfileInfo profileInfo) {
        // Failure finishes without opening Alexa. The profile, which may be null, is stored on
        // AlexaActivity before it starts, and showSwitch adds the ZENTALIA_ALEXA_SWITCH view
        // extra.
        if (!success) {
            finish();
            return;
        }
        Intent intent = new Intent(this, AlexaActivity.class);
        if (showSwitch) {
            intent.putExtra("ZENTALIA_ALEXA_VIEW", "ZENTALIA_ALEXA_SWITCH");
        }
        AlexaActivity.setProfileInfo(profileInfo);
        startActivity(intent);
        finish();
    }

    private void showFragment(Fragment fragment) {
        replaceFragment(fragment, R.id.rl_ota_container);
    }

    private void finishWithRename() {
        // Looks the device up again by uuid in DeviceManager and opens rename only if it is still
        // known there; the activity finishes in every case.
        DeviceItem itemx = getDeviceItem();
        if (itemx == null) {
            finish();
            return;
        }

        itemx = DeviceManager.getInstance().getDeviceByUuid(itemx.uuid);
        if (itemx != null) {
            Intent renameIntent = new Intent(this, RenameActivity.class);
            startActivity(renameIntent);
        }

        finish();
    }

    private void setupAlexa(DeviceItem deviceItem) {
        if (deviceItem == null) {
            AppLog.error("FIRMWARE-UPDATE", "setupAlexa deviceItem is null");
            finish();
            return;
        }

        // Devices without a status or without Alexa support finish at once. Otherwise skip opens
        // Alexa plainly, link success opens its switch view, a profile is passed along, and
        // failure finishes.
        if (deviceItem.devStatus == null || !deviceItem.devStatus.isSupportAmazonAlexa()) {
            finish();
            return;
        }
        AlexaAccountHelper.startAuthorize(deviceItem, new AlexaLinkCallback() {
            @Override
            public void onSkip() {
                openAlexa(true, false, null);
            }

            @Override
            public void onLinkSuccess() {
                openAlexa(true, true, null);
            }

            @Override
            public void onFailure(Exception error) {
                openAlexa(false, false, null);
            }

            @Override
            public void onProfile(AlexaProfileInfo info) {
                openAlexa(true, false, info);
            }

        });
    }

    /**
     * @Description: called by BaseOTAFragment
     */
    public void onFragmentFinished() {
        // Flag 166 takes precedence over 193; with neither set, setup ends on the rename screen.
        if (fromSetup) {
            if (FeatureFlags.featureFlag166) {
                setupAlexa(getDeviceItem());
            } else if (FeatureFlags.featureFlag193) {
                checkDeviceNameChangeable();
            } else
                finishWithRename();
        } else

        {
            finish();
        }

    }

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_device_blelink3_upgrade);
        ViewUtils.applyStatusBar(this);
        // backupDevice takes precedence; the upnp_UUID lookup runs only when it is null.
        deviceItem = WAApplication.instance.backupDevice;
        WAApplication.isTesting = true;

        Intent intent = getIntent();
        otaView = intent.getStringExtra("ZENTALIA_OTA_VIEW");
        fromSetup = intent.getBooleanExtra("ZENTALIA_OTA_FROM_SETUP", false);
        if (deviceItem == null) {
            String uuid = intent.getStringExtra("upnp_UUID");
            deviceItem = DeviceManager.getInstance().getDeviceByUuid(uuid);
        }
        isBackupOta = TextUtils.equals(getIntent().getStringExtra("target"), "backup_ota");

        // A backup OTA request with flag 203 bypasses the ZENTALIA_OTA_VIEW choice entirely.
        if (FeatureFlags.featureFlag203 && isBackupOta) {
            showFragment(new BackupOTAFragment());
            return;
        }

        // Any other value, including a missing extra, opens an OTA page. A CheckForUpdateFragment
        // created here keeps deviceInfoMode false, so it ends through onFragmentFinished.
        if ("ZENTALIA_CHECK_FOR_UPDATE".equals(otaView)) {
            showFragment(new CheckForUpdateFragment());
        } else {
            if (FeatureFlags.featureFlag198) {
                showFragment(new OTA2Fragment());
            } else {
                showFragment(new OTAFragment());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceItem = null;
        WAApplication.keepMulticastLock = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keep-screen-on flag is added in onResume and cleared here, so it applies only while
        // the activity is in the foreground.
        if (this.getWindow() != null) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.getWindow() != null) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the superclass, so Activity's own key-down handling is
        // skipped for every key.
        return false;
    }
}
