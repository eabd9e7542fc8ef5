/*
 * Shows the setup-mode step of the BLE device-add flow: a hint, an animated image and a Next
 * button, with a location panel shown in place of the content when location permission is missing.
 * onCreate registers a receiver for Wi-Fi, connectivity and Bluetooth state changes, and onDestroy
 * removes it. onCreateView runs initView, bindSlots and initUtils in that order, and initView ends
 * by requesting permissions. When permission is granted, initBluetooth reads the adapter and sets
 * bluetoothEnabled and the Next label. onClickNext checks locationGranted, the system location
 * switch and bluetoothEnabled, then opens the device list or the Bluetooth settings.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link.views;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.AppState;
import com.galsaza.utils.SdkVersionChecker;
import com.galsaza.utils.anim.AnimationHelper;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;

import config.FeatureFlags;
import config.ThemeColors;

public class FragBLEWPS extends FragBLEBase {
  /**
   * Kept across onCreateView calls, so the layout is inflated only the first time and later calls
   * rerun the init steps on the same views.
   */
  private View rootView = null;
  ImageView tipImage;
  private TextView hintText;
  private ImageView boxImage;
  private Button nextButton;
  private FrameLayout contentBox;
  // Location layout
  private View gpsLayout;
  private Button gpsButton = null;
  private TextView gpsHint = null;
  private AnimationDrawable loadingAnimation;
  private BluetoothAdapter bluetoothAdapter;
  /**
   * Set only by updateBluetoothButton and false until an adapter has been found. onClickNext uses
   * it to choose between the device list and the Bluetooth settings.
   */
  private boolean bluetoothEnabled;
  /**
   * Becomes true only after requestBlePermission or onRequestPermissionsResult sees a grant. While
   * it is false, onClickNext stops with a toast.
   */
  private boolean locationGranted;

  @Override
  public void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    // Registered here and removed in onDestroy, so the receiver spans the whole fragment lifetime
    // rather than each view creation.
    registerStateReceiver();
  }

  @Override
  public View onCreateView(
      LayoutInflater paramLayoutInflater,
      ViewGroup paramViewGroup,
      Bundle paramBundle) {
    if (this.rootView == null) this.rootView = paramLayoutInflater.inflate(R.layout.frag_ble_wps, null);
    // initView must run first because bindSlots and initUtils use the view fields it fills.
    // bindSlots calls nextButton without a null check, so the layout needs R.id.next.
    initView();
    bindSlots();
    initUtils();
    bindSlots4StepPrevNext(this.rootView);
    showHeaderTitleView(this.rootView, true);
    return this.rootView;
  }

  private void clickNext(View view) {
    onClickNext();
  }

  /**
   * Returns whether the base class reports location permission. It shows the GPS panel or the
   * content box, never both, and sets the header title to match.
   */
  private boolean refreshLocationState() {
    boolean hasPermission = hasLocationPermission(getActivity());
    if (hasPermission) {
      // INVISIBLE keeps each panel's layout space, so switching panels does not reflow the screen.
      gpsLayout.setVisibility(View.INVISIBLE);
      contentBox.setVisibility(View.VISIBLE);
      String title = SkinUtils.getString("adddevice_Press_to_Enter_Setup_Mode");
      setHeaderTitle(rootView, title);
    } else {
      gpsLayout.setVisibility(View.VISIBLE);
      contentBox.setVisibility(View.INVISIBLE);
      setHeaderTitle(rootView, SkinUtils.getString("adddevice_Turn_on_GPS"));
    }
    return hasPermission;
  }

  public void bindSlots() {
    nextButton.setOnClickListener(view -> clickNext(view));
    if (gpsButton != null) {
      gpsButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Opens the system location settings. When the user comes back, onResume calls
          // refreshLocationState on API 25 and later, which updates the panels.
          Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
          startActivity(intent);
        }
      });
    }
  }

  public void initUtils() {
    if (gpsHint != null) {
      FontApplier.getInstance().applyFont(gpsHint, FontConfig.getInstance().getTypeface());
    }
    if (gpsHint != null) {
      gpsHint.setTextColor(ThemeColors.cardBackgroundColor);
    }
    if (gpsButton != null) {
      gpsButton.setTextColor(ThemeColors.titleColor);
      // The btn_background drawable is tinted with the progress/border color pair before it
      // becomes the GPS button background.
      Drawable drawable = SkinUtils.mutate(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
      ColorStateList colorStateList = SkinUtils.getColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
      drawable = SkinUtils.tintDrawable(drawable, colorStateList);
      gpsButton.setBackground(drawable);
    }
  }

  public void initView() {
    showNextViewInVisible(this.rootView, false);
    setHeaderTitle(this.rootView, SkinUtils.getString("adddevice_Press_to_Enter_Setup_Mode"));
    tipImage = (ImageView) rootView.findViewById(R.id.tip1);
    hintText = (TextView) rootView.findViewById(R.id.vezlink_wps_hinta);
    boxImage = (ImageView) rootView.findViewById(R.id.vezlink_wps_boxa);
    nextButton = (Button) rootView.findViewById(R.id.next);
    contentBox = (FrameLayout) rootView.findViewById(R.id.vcontent_box);
    gpsLayout = rootView.findViewById(R.id.rl_gps);
    gpsButton = (Button) rootView.findViewById(R.id.btn_gps);
    gpsHint = (TextView) rootView.findViewById(R.id.tv_gps_hint);

    if (gpsButton != null) {
      gpsButton.setText(SkinUtils.getString("adddevice_Settings"));
    }
    if (gpsHint != null) {
      gpsHint.setText(SkinUtils.getString("adddevice_Please_turn_on_GPS_in_your_phone_settings_first__then_return_to_this_app_"));
    }

    if (this.hintText != null) {
      this.hintText.setText(SkinUtils.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
      hintText.setTextColor(ThemeColors.cardBackgroundColor);
    }
    if (this.nextButton != null) {
      this.nextButton.setText(SkinUtils.getString("adddevice_Next"));
      this.nextButton.setBackground(SkinUtils.getDefaultButtonBackground());
    }
    // updateTheme needs boxImage and tipImage, which are assigned above. requestBlePermission runs
    // last because, when permission is already granted, it reaches updateBluetoothButton. That
    // call replaces the "adddevice_Next" label set above whenever Bluetooth is off.
    updateTheme();
    requestBlePermission();
  }

  /**
   * The check is on fine location and on every permission the prompt asks for. The prompt asks
   * for Bluetooth scan and connect on Android 12 and later, and for fine location before that.
   * Request code 66 matches onRequestPermissionsResult below.
   */
  private void requestBlePermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      String[] permissions = SdkVersionChecker.instance.isAndroid12OrLater() ?
          new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT} :
          new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
      // missing starts from fine location and ORs in each permission that will be asked for. For
      // example, below Android 12 with fine location granted, both checks pass and initBluetooth
      // runs at once.
      boolean missing = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
      for (String permission : permissions) {
        missing |= ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED;
      }
      if (missing) {
        AppLog.error("Location", "FragBLEWPS:requestBLEPermison: notDetermined");
        // The fragment's own requestPermissions delivers the result, under code 66, to
        // onRequestPermissionsResult below.
        requestPermissions(permissions, 66);
      } else {
        locationGranted = true;
        if (getActivity() != null) {
          initBluetooth();
        }
      }
    } else {
      // Below Android M, permissions are granted at install time, so no prompt is needed.
      locationGranted = true;
      if (getActivity() != null) {
        initBluetooth();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 66) {
      // Only the first entry decides the outcome: BLUETOOTH_SCAN on Android 12 and later, fine
      // location before that.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        AppLog.error("Location", "FragBLEWPS:onRequestPermissionsResult: authorized");
        locationGranted = true;
        if (getActivity() != null) {
          initBluetooth();
        }
      } else {
        AppLog.error("BLE-SETUP", "没有开启位置权限.");
        AppLog.error("Location", "FragBLEWPS:onRequestPermissionsResult: denied");
        // After a denial, initBluetooth does not run, so bluetoothEnabled stays false and
        // onClickNext stops at the permission toast.
        locationGranted = false;
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Limited to API 25 and later. On older versions, the panels keep whatever visibility they had
    // before.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      refreshLocationState();
    }
  }

  @Override
  public void onDestroy() {
    // Runs before super.onDestroy, while getActivity still returns the host that the receiver was
    // registered on.
    unregisterStateReceiver();
    super.onDestroy();
  }

  /**
   * 初始化后检查， 蓝牙是否开启
   */
  private void initBluetooth() {
    //检查当前手机是否支持ble 蓝牙
    if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
      Toast.makeText(getActivity(), SkinUtils.getString("Fail"),
          Toast.LENGTH_SHORT).show();
      return;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return;
    }
    // The null guard comes after getActivity was already used in the feature check above.
    if (getActivity() == null) {
      return;
    }
    // 初始化 Bluetooth adapter, 通过蓝牙管理器得到一个参考蓝牙适配器
    final BluetoothManager bluetoothManager =
        (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
    // getAdapter returns null on hardware without Bluetooth. The check below handles that case.
    bluetoothAdapter = bluetoothManager.getAdapter();


    // 检查设备上是否支持蓝牙
    if (bluetoothAdapter == null) {
      Toast.makeText(getActivity(), SkinUtils.getString("Fail"), Toast.LENGTH_SHORT).show();
      return;
    }

    updateBluetoothButton();
  }

  /**
   * Copies the adapter's current enabled state into bluetoothEnabled and the Next label. It is
   * called after initBluetooth and by the receiver, and does nothing until an adapter has been
   * found.
   */
  private void updateBluetoothButton() {
    if (bluetoothAdapter != null) {
      if (bluetoothAdapter.isEnabled()) {
        bluetoothEnabled = true;
        this.nextButton.setText(SkinUtils.getString("adddevice_Next"));

      } else {
        bluetoothEnabled = false;
        this.nextButton.setText(SkinUtils.getString("BLE_Turn_on_bluetooth"));
      }
    }
  }

  public void updateTheme() {
    if (rootView == null) {
      return;
    }
    applyTheme(rootView);

    // When createAnimation returns null, boxImage keeps its layout image and loadingAnimation
    // stays null, so onClickNext has nothing to stop.
    AnimationDrawable pDrawAnimation = AnimationHelper.createAnimation();
    this.loadingAnimation = pDrawAnimation;
    if (pDrawAnimation != null) {
      this.boxImage.setImageDrawable(pDrawAnimation);
      this.loadingAnimation.start();
    }
    if (this.tipImage != null) {
      this.tipImage.setVisibility(View.VISIBLE);
      Drawable mDrawable = SkinUtils.getDrawable("deviceaddflow_passwordinput_001_an");
      if (mDrawable != null) {
        // Bounds are set to the drawable's minimum size before it is assigned to the image.
        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        this.tipImage.setImageDrawable(mDrawable);
      }
    }
  }

  @Override
  public void onClickNext() {
    super.onClickNext();
    // The animation is stopped and its reference dropped on the first Next. Only updateTheme
    // creates another one.
    if (this.loadingAnimation != null) {
      this.loadingAnimation.stop();
      this.loadingAnimation = null;
      System.gc();
    }
    if (getActivity() == null) {
      return;
    }
    // There are two gates, checked in order: the runtime permission, then the system location
    // switch. Both show the same toast.
    if (!locationGranted) {
      WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Please open location permissions"));
      AppLog.error("BLE-SETUP", "没有开启位置权限");
      return;
    } else {
      if (!AppState.isLocationOn()) {
        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Please open location permissions"));
        return;
      }
    }
    // If Bluetooth is off, the Bluetooth settings open instead. When the user turns it on, the
    // receiver sets bluetoothEnabled, so the next click pushes FragBLEList.
    if (bluetoothEnabled) {
      ((LinkDeviceAddActivity) getActivity()).showFragment(new FragBLEList(), true);
    } else {
      Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
      getActivity().startActivity(intent);
    }
  }

  @Override
  public void onClickPrev() {
    super.onClickPrev();
    if (getActivity() == null)
      return;
    AppLog.debug("onPage finish ++");
    // In the Wi-Fi flow, finishOnPrev chooses between finishing the activity and popping the back
    // stack. Outside it, the activity finishes whatever the flag's value.
    if (LinkDeviceAddActivity.isWifiFlow) {
      if (FeatureFlags.finishOnPrev) {
        getActivity().finish();
      } else {
        getActivity().getSupportFragmentManager().popBackStack();
      }
    } else {
      if (!FeatureFlags.finishOnPrev) {
        getActivity().finish();
      } else {
        getActivity().finish();
      }
    }
  }

  /**
   * Guards registerStateReceiver against registering the same receiver twice.
   */
  private boolean receiverRegistered = false;
  private void registerStateReceiver() {
    if (!receiverRegistered) {
      IntentFilter filter = new IntentFilter();
      // All these actions are delivered, but onReceive acts only on Bluetooth state changes.
      filter.addAction("wifi  connected");
      filter.addAction("wifi disconnected");

      filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//网络状态的变化
      filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//Wifi打开，关闭
      filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

      filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
      getActivity().registerReceiver(stateReceiver, filter);
      receiverRegistered = true;
    }
  }

  private void unregisterStateReceiver() {
    if (receiverRegistered) {
      getActivity().unregisterReceiver(stateReceiver);
    }
  }

  BroadcastReceiver stateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
        // A missing extra gives 0, which matches neither STATE_OFF nor STATE_ON. The turning-on
        // and turning-off states are also ignored, so the button updates only on the final state.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
        if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_ON) {
          updateBluetoothButton();
        }
      }
    }
  };
}
