/*
 * Drives the on-screen flow of a device firmware upgrade and maps the updater's reports onto a
 * three-stage display of download, update and reboot. On view creation it reads the app's backup
 * device, works out the target versions, shows a loading view and builds an OtaUpdater whose
 * listener receives status callbacks. Each callback is forwarded through the handler or
 * runOnUiThread to a method that changes the stage icon, the stage percent text and one shared
 * progress wheel, where each stage fills its own third. A final success or failure dialog leads to
 * finishUpgrade, which closes the activity and reports the result. The isDestroyed flag and the
 * nulled handler stop late callbacks from touching the screen.
 */
package com.galsaza.view.pagesdevconfig;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.LoadingBaseFragment;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.views.view.progress.ProgressWheel;
import com.vifa.home.R;
import com.galsaza.action.otaupgrade.client.OtaUpdateListener;
import com.galsaza.action.otaupgrade.client.OtaUpdater;
import com.galsaza.action.log.AppLogger.AppLog;
import com.zentalia.ota.model.OtaConfig;
import com.zentalia.ota.model.OtaStatus;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.view.dlg.WarningDialog;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import config.FeatureFlags;
import config.ThemeColors;

public class FragDeviceUpgrade extends LoadingBaseFragment {
    private static final String TAG = "FIRMWARE-UPDATE";
    // download, update and reboot each fill a third of the progress wheel
    private static final int PROGRESS_STEPS = 3;
    private View rootView;
    private TextView titleText;
    private Button backButton;
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private ImageView backgroundImage;
    private TextView hintText;
    private ProgressWheel progressWheel;
    private LinearLayout infoLayout;
    private TextView downloadText;
    private TextView updateText;
    private TextView rebootText;
    private ImageView downloadImage;
    private ImageView updateImage;
    private ImageView rebootImage;
    private TextView downloadPercentText;
    private TextView updatePercentText;
    private TextView rebootPercentText;
    private ProgressBar downloadProgressBar;
    private ProgressBar updateProgressBar;
    private ProgressBar rebootProgressBar;
    private Button finishButton;
    private WarningDialog messageDialog;
    private Resources resources;
    private Drawable downloadIcon;
    private Drawable updateIcon;
    private Drawable rebootIcon;
    private Drawable downloadDoneIcon;
    private Drawable updateDoneIcon;
    private Drawable rebootDoneIcon;
    private String deviceName = "";
    private String deviceUuid = "";
    private String deviceMac;
    private String destVersion = "";
    private String destMcuVersion = "";
    private Drawable downloadingIcon;
    private Drawable updatingIcon;
    private Drawable rebootingIcon;
    private OtaUpdater otaUpdater;
    /**
     * Read by updateUpdateProgress to treat the update stage as done; nothing in this class sets
     * it to true.
     */
    private boolean isUpdatePending = false;
    /**
     * Nulled by finishUpgrade, so every post helper checks it and drops work posted after the flow
     * has ended.
     */
    private Handler handler = new Handler();
    /**
     * Set by finishUpgrade and onDestroyView; once true, dialogs and the loading view are no
     * longer shown.
     */
    private boolean isDestroyed;
    /**
     * Set on the success callback and read by finishUpgrade to report 1 for success and 0
     * otherwise.
     */
    private boolean isUpdateSucceeded = false;
    /**
     * Set in initView to 1, 2 or 3 depending on which new versions the backup device reports, and
     * 0 if there are none.
     */
    private int upgradeMode;
    /**
     * Makes sure the first reboot status removes the backup device only once, even though reboot
     * statuses repeat.
     */
    private boolean isRebootRequested = false;

    private void showConfirmDialog(String message) {
        // Skips the request when the dialog is already up, so only the first result message is
        // shown; it also skips it after the flow has ended or when there is no dialog.
        if (message == null || messageDialog == null || messageDialog.isShowing() || isDestroyed) {
            return;
        }

        messageDialog.setAliasText(message);
        messageDialog.hideCancelAndDivider();
        messageDialog.setConfirmText(SkinUtils.getString("devicelist_Confirm"));
        messageDialog.setListener(new WarningDialog.ConfirmListener() {
            @Override
            public void onCancel(Dialog dlg) {
                dlg.dismiss();
            }

            // The dialog is set non-cancelable in initView, so the buttons are the only way out,
            // and confirming ends the whole flow.
            @Override
            public void onConfirm(Dialog dlg) {
                dlg.dismiss();
                finishUpgrade();
            }
        });
        messageDialog.show();
    }

    private void showConfirmCancelDialog(String message) {
        // Uses the same guard as showConfirmDialog, since both share the single messageDialog.
        if (message == null || messageDialog == null || messageDialog.isShowing() || isDestroyed) {
            return;
        }

        messageDialog.setAliasText(message);
        messageDialog.setButtonTexts(SkinUtils.getString("devicelist_Cancel"), SkinUtils.getString("devicelist_Confirm"));
        // The button labels are set first, but the cancel button is then hidden, so the user sees
        // a confirm-only dialog like the success case.
        messageDialog.hideCancelAndDivider();
        messageDialog.setListener(new WarningDialog.ConfirmListener() {
            @Override
            public void onCancel(Dialog dlg) {
                dlg.dismiss();
            }

            @Override
            public void onConfirm(Dialog dlg) {
                dlg.dismiss();
                finishUpgrade();
            }
        });
        messageDialog.show();
    }

    /**
     * Maps a download percent onto the first third of the wheel, using the percent text as its
     * memory of the last value shown.
     */
    private void updateDownloadProgress(int percent) {
        int previousPercent = 0;
        String currentText = this.downloadPercentText.getText().toString();
        // The text field only ever holds "" or "N%", so stripping "%" leaves a number; a blank
        // field counts as 0.
        if (!StringUtils2.isBlank(currentText)) {
            previousPercent = Integer.parseInt(currentText.replace("%", ""));
        }

        // Updates the text only when the value is in 1..100 and not lower than before, so
        // out-of-order reports never make the number go backward.
        if (percent > 0 && previousPercent <= percent && percent <= 100) {
            this.downloadPercentText.setText(percent + "%");
        }

        int downloadProgress;
        // At 100 the stage is marked done: the wheel gets 100/3 = 33, the done icon is shown and
        // the text is cleared. Because the text is cleared, a later call reads 0 as the previous
        // value.
        if (previousPercent >= 100 || percent >= 100) {
            downloadProgress = 100 / PROGRESS_STEPS;
            downloadImage.setImageDrawable(downloadDoneIcon);
            downloadPercentText.setText("");
            AppLog.i(TAG, "固件下载成功, 开始升级");
        } else {
            // For example, 45% downloaded gives 45/3 = 15 on the wheel.
            downloadProgress = percent / PROGRESS_STEPS;
            downloadImage.setImageDrawable(downloadingIcon);
        }
        postWheelProgress(downloadProgress);

    }

    /**
     * Does nothing once the flow has ended, so a late status cannot bring the loading view back.
     */
    private void setLoadingVisible(boolean visible) {
        if (!isDestroyed) {
            if (visible) {
                showLoadingView();
            } else {
                dismissLoadingView();
            }
        }
    }

    private void updateWheelProgress(int percent) {
        // The wheel only moves forward inside 1..100; a value at or below zero, above 100 or below
        // its current progress is ignored, so the three stage mappings cannot pull it back.
        if (percent > 0 && progressWheel.currentProgress() <= percent && percent <= 100) {
            progressWheel.setProgressStardard(percent);
            progressWheel.setText(percent + "%");
        }
    }

    /**
     * Shows the first two stages as done and the reboot stage as running, then places the wheel in
     * the last third.
     */
    private void updateRebootProgress(int percent) {
        downloadImage.setImageDrawable(downloadDoneIcon);
        downloadPercentText.setText("");
        updateImage.setImageDrawable(updateDoneIcon);
        updatePercentText.setText("");
        rebootImage.setImageDrawable(rebootingIcon);
        rebootPercentText.setText(percent + "%");

        // Reads back the text just written, so the percent on the wheel matches the percent shown
        // in the reboot row.
        String currentText = rebootPercentText.getText().toString();
        if (StringUtils2.isBlank(currentText)) {
            postWheelProgress(66);
        } else {
            // For example, 60% gives 60/3 + 67 = 87 and 100% gives 33 + 67 = 100, so the wheel
            // reaches full only when reboot finishes.
            postWheelProgress(Integer.parseInt(currentText.replace("%", "")) / PROGRESS_STEPS + 67);
        }
    }

    /**
     * Any update report means the download has finished, so its row is shown done first.
     */
    private void updateUpdateProgress(int percent) {
        downloadImage.setImageDrawable(downloadDoneIcon);
        downloadPercentText.setText("");

        int previousPercent = 0;
        String currentText = this.updatePercentText.getText().toString();
        if (!StringUtils2.isBlank(currentText)) {
            previousPercent = Integer.parseInt(currentText.replace("%", ""));
        }

        int updateProgress;
        // Uses the same forward-only rule as the download text, so a lower update percent is
        // ignored.
        if (percent > 0 && previousPercent <= percent && percent <= 100) {
            this.updatePercentText.setText(percent + "%");
            // The update stage ends at 66, the top of the second third, with the done icon and the
            // text cleared.
            if (previousPercent >= 100 || percent >= 100 || isUpdatePending) {
                updateProgress = 66;
                updateImage.setImageDrawable(updateDoneIcon);
                updatePercentText.setText("");
            } else {
                // For example, 30% updated gives 30/3 + 33 = 43.
                updateProgress = percent / PROGRESS_STEPS + 33;
                updateImage.setImageDrawable(updatingIcon);
            }
            postWheelProgress(updateProgress);
        } else if (percent == 0 && previousPercent < 33) {
            downloadImage.setImageDrawable(downloadingIcon);
            downloadPercentText.setText("");
            updateProgress = 33;
            postWheelProgress(updateProgress);
        }
    }

    private void postUpdateSuccess(String text) {
        // The flag is set before the activity check, so the result reported later stays correct
        // even if the screen has gone.
        isUpdateSucceeded = true;
        if (getActivity() == null) {
            return;
        }
        // Listener callbacks may arrive off the main thread, so the dialog is shown through
        // runOnUiThread.
        getActivity().runOnUiThread(() -> {
            this.showConfirmDialog(text);
        });
    }

    private void postUpdateFailed(String text) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            this.showConfirmCancelDialog(text);
        });
    }

    /**
     * Builds the updater from the app's stored versions and the timing config derived from them,
     * then routes each listener callback to the matching post helper.
     */
    private void startOtaUpgrade(DeviceItem deviceItem) {
        AppLog.e(TAG, "OTA2 starting....");

        // loadVersions reads the stored firmware and MCU versions; parseTimings turns them into
        // the config that is passed to the updater.
        OtaConfig versions = OtaConfig.loadVersions(getActivity());
        final OtaConfig otaConfiguration = OtaConfig.parseTimings(versions.firmwareVersion, versions.mcuVersion);

        AppLog.e(TAG, "current OTAConfiguration: " + otaConfiguration.toString());

        otaUpdater = new OtaUpdater(deviceItem, otaConfiguration);
        otaUpdater.setListener(new OtaUpdateListener() {

            @Override
            public void onUpdateFailed(OtaStatus otaStatus) {
                AppLog.e(TAG, "upcmd onupdatefailed");
                // Hides the loading view that was shown before the upgrade started.
                postLoadingVisible(false);
                final String errorMessage = SkinUtils.getString("devicelist_Upgrade_failed");
                // Shared static result flag: 1 here on failure, 0 on success.
                LinkDeviceAddActivity.upgradeResult = 1;
                // On failure the backup device is dropped from the app's device list before the
                // user is told.
                removeBackupDevice();
                postUpdateFailed(errorMessage);
            }

            @Override
            public void onStatusChanged(OtaStatus otaStatus) {
                // Status values other than 1, 3 and 6 are ignored.
                switch (otaStatus.getStatus()) {
                    case 1: { // download
                        postLoadingVisible(false);
                        String symbolOfDownloading = "(" + SkinUtils.getString("devicelist_Downloading____") + ")";
                        postDownloadProgress(otaStatus.getDownloadPercent(), symbolOfDownloading);
                    }
                    break;
                    case 3: // upgrade
                        postLoadingVisible(false);
                        int upgradePercent = otaStatus.getUpdatePercent();
                        AppLog.e(TAG, "upgrade percent:" + upgradePercent + " status.percent:" + otaStatus.getProgress());
                        postUpdateProgress(upgradePercent);
                        break;
                    case 6:
                        // reboot
                        postLoadingVisible(false);
                        AppLog.e(TAG, "otaStatus.getRebootPercent：" + otaStatus.getRebootPercent());
                        postRebootProgress(otaStatus.getRebootPercent());

                        // Reboot statuses can repeat; the flag makes the backup device removal
                        // happen only on the first one.
                        if (!isRebootRequested) {
                            isRebootRequested = true;
                            removeBackupDevice();
                        }

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onUpdateSuccess(DeviceItem device) {
                // Forces the reboot row and the wheel to their final values before the success
                // dialog appears.
                postRebootProgress(100);
                LinkDeviceAddActivity.upgradeResult = 0;
                postUpdateSuccess(SkinUtils.getString("devicelist_Update_successful"));
            }
        });

    }

    /**
     * The text argument is not passed on; only the percent reaches updateDownloadProgress.
     */
    private void postDownloadProgress(final int percent, final String symbolOfDownloading) {
        // Dropped when the flow has ended (handler nulled) or the fragment is detached (no
        // activity).
        if (handler != null && getActivity() != null) {
            handler.post(() -> {
                updateDownloadProgress(percent);
            });
        }
    }

    /**
     * Uses runOnUiThread rather than the handler, so it still works after finishUpgrade has nulled
     * the handler; setLoadingVisible then checks isDestroyed.
     */
    private void postLoadingVisible(boolean visible) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            setLoadingVisible(visible);
        });
    }

    /**
     * All wheel updates are serialised through the handler, so they run in the order the stage
     * methods post them.
     */
    private void postWheelProgress(final int percent) {
        if (handler != null && getActivity() != null) {
            handler.post(() -> {
                updateWheelProgress(percent);
            });
        }
    }

    private void postRebootProgress(final int percent) {
        if (handler != null && getActivity() != null) {
            handler.post(() -> {
                updateRebootProgress(percent);
            });
        }
    }

    private void postUpdateProgress(final int percent) {
        if (handler == null || getActivity() == null) {
            return;
        }
        handler.post(() -> {
            updateUpdateProgress(percent);
        });
    }

    /**
     * Ends the flow: marks it finished so later callbacks change nothing, clears the multicast
     * flag, drops the handler, closes the hosting activity and reports the result with the stored
     * uuid and target version.
     */
    private void finishUpgrade() {
        isDestroyed = true;
        WAApplication.keepMulticastLock = false;
        // The null check matters because the back button and a dialog can both call this; the
        // second call finds the handler already gone.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(10 * 10);
            handler = null;
        }
        ActivityStack.getInstance().finishActivity(getActivity());
        AutoTrackReporter.getInstance().reportOtaResult(deviceUuid, destVersion, isUpdateSucceeded ? 1 : 0);
    }

    /**
     * Removes the app's backup device from the device list by uuid; when there is none, nothing
     * happens.
     */
    private void removeBackupDevice() {
        WAApplication app = WAApplication.instance;
        DeviceItem backupDevice = app.backupDevice;
        if (backupDevice == null) {
            return;
        }
        app.removeZentaLiaDevice(backupDevice.uuid);
    }

    /**
     * Tints three base icons in three colors each: the inactive color for a stage not yet reached,
     * the focus color while it runs and the link color once it is done.
     */
    private void applyTheme() {
        Drawable frameDrawable = getResources().getDrawable(R.drawable.fwupdateflow_updateprocess_002);
        Drawable downloadDrawable = getResources().getDrawable(R.drawable.fwupdateflow_updateprocess_005);
        Drawable updateDrawable = getResources().getDrawable(R.drawable.fwupdateflow_updateprocess_008);
        Drawable backgroundDrawable = getResources().getDrawable(R.drawable.fwupdateflow_updateprocess_001_an);

        int inactiveColor = ThemeColors.inactiveColor;
        int focusColor = ThemeColors.focusColor;
        int linkColor = ThemeColors.linkColor;

        Drawable bgDrawable = SkinUtils.tintDrawable(WAApplication.instance, backgroundDrawable, ThemeColors.linkColor);
        // Each set of tinted icons is built only when its base drawable loaded, and the images
        // below are set only when the icon exists.
        if (frameDrawable != null) {
            downloadIcon = SkinUtils.tintDrawable(WAApplication.instance, frameDrawable, inactiveColor);
            downloadingIcon = SkinUtils.tintDrawable(WAApplication.instance, frameDrawable, focusColor);
            downloadDoneIcon = SkinUtils.tintDrawable(WAApplication.instance, frameDrawable, linkColor);
        }
        if (downloadDrawable != null) {
            updateIcon = SkinUtils.tintDrawable(WAApplication.instance, downloadDrawable, inactiveColor);
            updatingIcon = SkinUtils.tintDrawable(WAApplication.instance, downloadDrawable, focusColor);
            updateDoneIcon = SkinUtils.tintDrawable(WAApplication.instance, downloadDrawable, linkColor);
        }
        if (updateDrawable != null) {
            rebootIcon = SkinUtils.tintDrawable(WAApplication.instance, updateDrawable, inactiveColor);
            rebootingIcon = SkinUtils.tintDrawable(WAApplication.instance, updateDrawable, focusColor);
            rebootDoneIcon = SkinUtils.tintDrawable(WAApplication.instance, updateDrawable, linkColor);
        }

        Drawable contentBgDrawable;
        // The content background is either a flat separator color or a launch image, chosen by a
        // feature flag.
        if (FeatureFlags.useColorBackground) {
            contentBgDrawable = new ColorDrawable(ThemeColors.separatorColor);
        } else {
            contentBgDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an);
        }

        contentLayout.setBackground(contentBgDrawable);
        rootLayout.setBackgroundColor(ThemeColors.pressedColor);

        titleText.setTextColor(ThemeColors.selectedColor);
        hintText.setTextColor(ThemeColors.linkColor);
        if (bgDrawable != null && backgroundImage != null) {
            backgroundImage.setVisibility(View.VISIBLE);
            backgroundImage.setImageDrawable(bgDrawable);
        }
        progressWheel.setNotShowCircle(true);
        progressWheel.setBarColor(ThemeColors.linkColor);
        progressWheel.setRimColor(ThemeColors.inactiveColor);
        progressWheel.setTextColor(ThemeColors.focusColor);

        downloadPercentText.setTextColor(ThemeColors.linkColor);
        updatePercentText.setTextColor(ThemeColors.linkColor);
        rebootPercentText.setTextColor(ThemeColors.linkColor);
        downloadText.setTextColor(ThemeColors.linkColor);
        updateText.setTextColor(ThemeColors.linkColor);
        rebootText.setTextColor(ThemeColors.linkColor);

        if (downloadIcon != null && downloadImage != null) {
            downloadImage.setImageDrawable(downloadIcon);
        }

        if (updateIcon != null && updateImage != null) {
            updateImage.setImageDrawable(updateIcon);
        }

        if (rebootIcon != null && rebootImage != null) {
            rebootImage.setImageDrawable(rebootIcon);

        }
    }

    /**
     * Replaces each bar's progress drawable with a plain color layer stack; resources must already
     * be set, which initView does before calling this.
     */
    private void initProgressBars() {
        int backgroundColor = this.resources.getColor(R.color.dark_gray);
        int secondaryColor = this.resources.getColor(R.color.dark_gray);
        int progressColor = this.resources.getColor(R.color.white);
        if (downloadProgressBar != null) {
            this.downloadProgressBar.setMax(100);
            this.downloadProgressBar.setProgress(0);
            ColorDrawable bgDrawable = new ColorDrawable(backgroundColor);
            ColorDrawable secondaryDrawable = new ColorDrawable(secondaryColor);
            // Width scale 1.0 lets the fill grow from the left with the level, while -1 leaves the
            // height unscaled.
            ScaleDrawable progressDrawable = new ScaleDrawable(new ColorDrawable(progressColor), Gravity.LEFT, 1.0f, -1.0f);
            LayerDrawable totalDrawable = new LayerDrawable(new Drawable[]{bgDrawable, secondaryDrawable, progressDrawable});
            // These ids let ProgressBar find the background, secondary and progress layers inside
            // the LayerDrawable.
            totalDrawable.setId(0, android.R.id.background);
            totalDrawable.setId(1, android.R.id.secondaryProgress);
            totalDrawable.setId(2, android.R.id.progress);

            // The old bounds are copied onto the new drawable so it draws at the same size before
            // the next layout pass.
            Rect oldRect = this.downloadProgressBar.getProgressDrawable().getBounds();
            this.downloadProgressBar.setProgressDrawable(totalDrawable);
            this.downloadProgressBar.getProgressDrawable().setBounds(oldRect);
        }
        if (updateProgressBar != null) {
            this.updateProgressBar.setMax(100);
            this.updateProgressBar.setProgress(0);
            ColorDrawable bgDrawable = new ColorDrawable(backgroundColor);
            ColorDrawable secondaryDrawable = new ColorDrawable(secondaryColor);
            ScaleDrawable progressDrawable = new ScaleDrawable(new ColorDrawable(progressColor), Gravity.LEFT, 1.0f, -1.0f);
            LayerDrawable totalDrawable = new LayerDrawable(new Drawable[]{bgDrawable, secondaryDrawable, progressDrawable});
            totalDrawable.setId(0, android.R.id.background);
            totalDrawable.setId(1, android.R.id.secondaryProgress);
            totalDrawable.setId(2, android.R.id.progress);

            Rect oldRect = this.updateProgressBar.getProgressDrawable().getBounds();
            this.updateProgressBar.setProgressDrawable(totalDrawable);
            this.updateProgressBar.getProgressDrawable().setBounds(oldRect);
        }
        if (rebootProgressBar != null) {
            this.rebootProgressBar.setMax(100);
            this.rebootProgressBar.setProgress(0);
            ColorDrawable bgDrawable = new ColorDrawable(backgroundColor);
            ColorDrawable secondaryDrawable = new ColorDrawable(secondaryColor);
            ScaleDrawable progressDrawable = new ScaleDrawable(new ColorDrawable(progressColor), Gravity.LEFT, 1.0f, -1.0f);
            LayerDrawable totalDrawable = new LayerDrawable(new Drawable[]{bgDrawable, secondaryDrawable, progressDrawable});
            totalDrawable.setId(0, android.R.id.background);
            totalDrawable.setId(1, android.R.id.secondaryProgress);
            totalDrawable.setId(2, android.R.id.progress);

            Rect oldRect = this.rebootProgressBar.getProgressDrawable().getBounds();
            this.rebootProgressBar.setProgressDrawable(totalDrawable);
            this.rebootProgressBar.getProgressDrawable().setBounds(oldRect);
        }
    }

    /**
     * Leaving through the back button ends the flow the same way a result dialog does.
     */
    private void onBackClicked(View v) {
        finishUpgrade();
    }

    public void bindSlots() {
        this.backButton.setOnClickListener(v -> {
            this.onBackClicked(v);
        });
    }

    /**
     * Must run after initView, since it sets the wheel's maximum to 100 and themes views found
     * there.
     */
    public void initUtils() {
        this.infoLayout.setVisibility(View.VISIBLE);
        this.progressWheel.setMaxProgressStandard(100.0f);
        this.titleText.setText(SkinUtils.getString("devicelist_Device_update").toUpperCase());

        this.applyTheme();
    }

    /**
     * Finds every view, sets up the bars and the dialog, and then starts the upgrade if the backup
     * device has a status.
     */
    public void initView() {
        this.resources = WAApplication.instance.getResources();
        this.titleText = rootView.findViewById(R.id.vtxt1);
        this.backButton = rootView.findViewById(R.id.btn_back);
        this.rootLayout = rootView.findViewById(R.id.vlayout1);
        this.contentLayout = rootView.findViewById(R.id.context);
        this.backgroundImage = rootView.findViewById(R.id.vbg);
        this.hintText = rootView.findViewById(R.id.hint);
        this.progressWheel = rootView.findViewById(R.id.id_progresswheel);
        this.infoLayout = rootView.findViewById(R.id.vlayout4_1);
        this.downloadText = rootView.findViewById(R.id.id_txt_download);
        this.updateText = rootView.findViewById(R.id.id_txt_update);
        this.rebootText = rootView.findViewById(R.id.id_txt_reboot);
        this.downloadImage = rootView.findViewById(R.id.id_img_download);
        this.updateImage = rootView.findViewById(R.id.id_img_update);
        this.rebootImage = rootView.findViewById(R.id.id_img_reboot);
        this.downloadPercentText = rootView.findViewById(R.id.id_txt_download_precent);
        this.updatePercentText = rootView.findViewById(R.id.id_txt_update_precent);
        this.rebootPercentText = rootView.findViewById(R.id.id_txt_reboot_precent);
        this.downloadProgressBar = rootView.findViewById(R.id.pg_download);
        this.updateProgressBar = rootView.findViewById(R.id.pg_update);
        this.rebootProgressBar = rootView.findViewById(R.id.pg_reboot);

        this.initProgressBars();
        this.finishButton = rootView.findViewById(R.id.id_btn_finish);
        this.messageDialog = new WarningDialog(getActivity());
        // Made non-cancelable and cleared here; the result dialogs set their own text and buttons
        // later.
        this.messageDialog.setCancelable(false);
        this.messageDialog.hideButtonBar();
        this.messageDialog.setAliasText("");

        this.downloadText.setText(SkinUtils.getString("devicelist_Download"));
        this.updateText.setText(SkinUtils.getString("devicelist_Update"));
        this.rebootText.setText(SkinUtils.getString("devicelist_Device_Reboot"));
        this.finishButton.setText(SkinUtils.getString("devicelist_Finished"));

        // Reset on each view creation, so a new upgrade removes the backup device again on its
        // first reboot status.
        this.isRebootRequested = false;

        DeviceItem item = WAApplication.instance.backupDevice;
        // Without a backup device or a device status, no loading view is shown and no upgrade
        // starts; only the labels and hint are set.
        if (item != null) {
            DeviceProperty devStatus = item.devStatus;
            if (devStatus != null) {
                if (devStatus.hasNewVersion()) {
                    // Later checks overwrite earlier ones: a new firmware version alone gives 1,
                    // an MCU version not starting with "0" alone gives 2, and both together give
                    // 3.
                    this.upgradeMode = 1;
                    this.destVersion = item.devStatus.NewVer;
                }
                // A new MCU version string starting with "0" is treated as no MCU update.
                if (!item.devStatus.mcu_ver_new.startsWith("0")) {
                    this.upgradeMode = 2;

                    this.destMcuVersion = item.devStatus.mcu_ver_new;
                }
                if (item.devStatus.hasNewVersion() && !item.devStatus.mcu_ver_new.startsWith("0")) {
                    this.upgradeMode = 3;

                    DeviceProperty devStatus0 = item.devStatus;
                    this.destVersion = devStatus0.NewVer;
                    this.destMcuVersion = devStatus0.mcu_ver_new;
                }

                this.deviceUuid = item.uuid;
                this.deviceMac = item.devStatus.mac;

                this.deviceName = item.Name;
                // A blank or whitespace-only name falls back to the SSID name, and a blank SSID
                // name becomes "".
                if (this.deviceName.trim().length() == 0) {
                    this.deviceName = item.ssidName;
                    if (this.deviceName.trim().length() == 0) {
                        this.deviceName = "";
                    }
                }

                AppLog.e(TAG, "destVersion , destMcu: " + this.destVersion + ", " + this.destMcuVersion);
                // The loading view is shown before the updater is built; the first status or
                // failure callback hides it again.
                this.postLoadingVisible(true);
                this.startOtaUpgrade(item);
            }
        }
        this.hintText.setText(SkinUtils.getString("devicelist_Please_do_not_disconnect_device_from_power_source"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        // The inflated view is reused if it already exists, but initView still runs each time and
        // builds a new updater.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_device_upgrade, rootView, false);
        }

        // The order matters: initView finds the views that bindSlots and initUtils use.
        this.initView();
        this.bindSlots();
        this.initUtils();
        // Marks the start time for the result that finishUpgrade reports later.
        AutoTrackReporter.getInstance().markStartTime();
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Set first so that any callback still in flight skips the loading view and dialogs once
        // the view is gone.
        this.isDestroyed = true;
        WAApplication.keepMulticastLock = false;
        if (otaUpdater != null) {
            // Releases the updater only if startOtaUpgrade created one, which needs a backup
            // device with a status.
            otaUpdater.release();
        }
        super.onDestroyView();
    }
}
