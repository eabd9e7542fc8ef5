/*
 * Holds the shared base for BLE link steps: init hooks, background theming and a chain from
 * location checks to runtime permissions to Bluetooth enabling. requestLocationPermission is the
 * entry point. On API 25 and later, it checks the system location switch first, and a dialog leads
 * to the location settings (result 1259) when the switch is off. requestBlePermission then asks
 * for runtime permissions with code 1. Once they are held and pendingBleSetup is set,
 * checkBluetoothSupport verifies BLE and an adapter, and requestBluetoothEnable either prompts to
 * enable Bluetooth (result 1) or calls the onBluetoothEnabled hook.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_2.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.skin.SkinUtils;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.SdkVersionChecker;
import com.galsaza.utils.Util;
import com.galsaza.view.dlg.WarningDialog;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

public class FragBLELink2Base extends FragEasyLinkBackBase {
  protected View rootView;
  /**
   * Refetched by initBluetoothAdapter before each use rather than cached once.
   */
  private BluetoothAdapter bluetoothAdapter;

  /**
   * Runs the hook only while the fragment is attached. It is reached after the enable prompt
   * returns OK.
   */
  private void onBluetoothReady() {
    if (getActivity() != null) {
      onBluetoothEnabled();
    }
  }

  /**
   * Empty hook that subclasses override to continue once Bluetooth is on.
   */
  public void onBluetoothEnabled() {
  }

  public boolean isBluetoothEnabled() {
    if (getActivity() == null)
      return false;
    initBluetoothAdapter();
    if (bluetoothAdapter == null) {
      return false;
    }
    return bluetoothAdapter.isEnabled();
  }

  private void requestBlePermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // For example, on Android 12 with fine location granted but BLUETOOTH_CONNECT not granted,
      // the condition is true and the prompt asks for scan and connect. Below Android 12, only
      // fine location matters.
      if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
          || (SdkVersionChecker.instance.isAndroid12OrLater()
              && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                  || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED))) {
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        AppLog.error("Location", "FragBLELink2Base:requestBLEPermison: notDetermined");
        String[] permissions = SdkVersionChecker.instance.isAndroid12OrLater() ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT} : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        // The request goes through the activity, with code 1, the code that this class's
        // onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(
            getActivity(),
            permissions, 1);

      } else {
        if (getActivity() != null) {
          // pendingBleSetup is static and cleared after one use, so the Bluetooth check runs once
          // each time the flag is set.
          if (LinkDeviceAddActivity.pendingBleSetup) {
            checkBluetoothSupport();
            LinkDeviceAddActivity.pendingBleSetup = false;
          }
        }
      }
    } else {
      if (getActivity() != null) {
        if (LinkDeviceAddActivity.pendingBleSetup) {
          checkBluetoothSupport();
          LinkDeviceAddActivity.pendingBleSetup = false;
        }
      }
    }
  }

  public void bindSlots() {
  }

  /**
   * Subclasses call this through super before applying their own colors.
   */
  public void initUtils() {
    updateBackground();
  }

  public void initView() {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Code 1 here is the Bluetooth enable prompt from requestBluetoothEnable. Permission results
      // use the same number but arrive through onRequestPermissionsResult instead. Any result
      // other than RESULT_OK pops the back stack.
      case 1:
        if (resultCode == Activity.RESULT_OK) {
          getActivity().runOnUiThread(() -> onBluetoothReady());
          return;
        }
        getActivity().getSupportFragmentManager().popBackStack();
        return;
      // Returning from the location settings rechecks the switch, then continues to permissions or
      // goes back.
      case 1259:
        if (isLocationEnabled(getActivity())) {
          requestBlePermission();
        } else
          onClickPrev();
        return;
      default:
        break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 1) {
      // Only the first grant result is examined, as in the request above.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // 申请到location权限
        AppLog.error("Location", "FragBLELink2Base:onRequestPermissionsResult: authorized");
        if (getActivity() != null) {
          if (LinkDeviceAddActivity.pendingBleSetup) {
            checkBluetoothSupport();
            LinkDeviceAddActivity.pendingBleSetup = false;
          }
        }
      } else {
        AppLog.error("Location", "FragBLELink2Base:onRequestPermissionsResult: denied");
      }
    } else {
      // Other request codes go to the superclass.
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void updateBackground() {
    if (rootView == null) {
      return;
    }
    Drawable drawable = SkinUtils.getDrawable("network_background_n");
    if (drawable != null)
      rootView.setBackground(drawable);
  }

  /**
   * The checks run in order: BLE feature, then API 21, then adapter. Each failure shows the
   * content_Fail toast and stops.
   */
  private void checkBluetoothSupport() {
    if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
      WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("content_Fail"));
      return;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("content_Fail"));
      return;
    }
    initBluetoothAdapter();
    if (bluetoothAdapter == null) {
      WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("content_Fail"));
      return;
    }
    requestBluetoothEnable();
  }

  private void initBluetoothAdapter() {
    final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
    bluetoothAdapter = bluetoothManager.getAdapter();
  }

  private void requestBluetoothEnable() {
    if (bluetoothAdapter != null) {
      if (!bluetoothAdapter.isEnabled()) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 1);
      } else {
        onBluetoothEnabled();
      }
    }
  }

  /**
   * Returns false when detached, without consulting Util.
   */
  private boolean isLocationEnabled(Context context) {
    if (getActivity() == null) {
      return false;
    }
    return Util.isLocationEnabled(context);
  }

  private void checkLocationPermission(Context context) {
    if (getActivity() == null) {
      return;
    }
    if (Util.isLocationEnabled(context)) {
      requestBlePermission();
    } else {
      showLocationDialog();
    }
  }

  /**
   * onCancel opens the location settings for result 1259, and onConfirm goes back through
   * onClickPrev.
   */
  public void showLocationDialog() {
    WarningDialog pickerDialog = new WarningDialog(getActivity());
    pickerDialog.hideButtonBar();
    pickerDialog.setAliasText(SkinUtils.getString("Allow the app to access device's location?"));
    pickerDialog.setButtonTexts(SkinUtils.getString("ALLOW"), SkinUtils.getString("DENY"));
    pickerDialog.setListener(new WarningDialog.ConfirmListener() {
      @Override
      public void onCancel(Dialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 1259);
      }

      @Override
      public void onConfirm(Dialog dialog) {
        dialog.dismiss();
        FragBLELink2Base.this.onClickPrev();
      }
    });
    pickerDialog.show();
  }

  protected void requestLocationPermission() {
    // On API levels below 25, the location switch is never checked and the permission request runs
    // directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      checkLocationPermission(getActivity());
    } else {
      requestBlePermission();
    }
  }

  @Override
  protected void hideKeyboard(View view) {
    if (view == null)
      return;
    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // isActive() with no arguments decides whether hideSoftInputFromWindow is called.
    boolean isOpen = manager.isActive();
    if (isOpen) {
      manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
}
