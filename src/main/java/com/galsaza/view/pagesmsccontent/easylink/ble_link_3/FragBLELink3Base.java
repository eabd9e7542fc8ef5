package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lp.ble.entity.BleDeviceInfo;
import com.skin.SkinUtils;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ImageInfo;
import com.galsaza.utils.device.DeviceResourceUtil;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.model.ProductInfo;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

/**
 * Base of the BLE setup pages (ble_link_3). A page inflates into rootView (the homewerks pages
 * into mRootView), then runs initView, bindSlots, initUtils and onPageReady. checkPermissions
 * asks for the Bluetooth scan permissions and for Bluetooth itself, and calls onBluetoothReady
 * once both are there.
 */
public class FragBLELink3Base extends FragEasyLinkBackBase {
    /** The product picked in the product list; the BLE pages show its pictures and texts. */
    public static ProductInfo productInfo = null;

    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    protected View rootView;
    protected View mRootView;
    protected String tag = "FragBLELink3Base";
    /** Set once the scan permissions have been granted. */
    protected boolean permissionGranted = false;

    public void initView() {
    }

    public void bindSlots() {
    }

    /** The page background of the setup skin. */
    public void initUtils() {
        View root = rootView != null ? rootView : mRootView;
        if (root == null) {
            return;
        }
        Drawable drawable = SkinUtils.getDrawable("network_background_n");
        if (drawable != null) {
            root.setBackground(drawable);
        }
    }

    /** Runs after the views are bound; pages set their own text types here. */
    public void onPageReady() {
        View root = rootView != null ? rootView : mRootView;
        if (root == null) {
            return;
        }
        View title = root.findViewById(R.id.vtxt_title);
        if (title instanceof TextView) {
            LPFontUtils.getInstance().applyTextType((TextView) title, LPFontUtils.LP_Enum_Text_Type.Text_Title);
        }
    }

    /** Shows or hides (GONE) the step bar's next button. */
    public void showNextView(View root, boolean visible) {
        showNextViewGone(root, visible);
    }

    /** The page theme: step bar, header line, background and status bar. */
    public void applyBaseTheme(View root) {
        if (root != null) {
            applyTheme(root);
        }
    }

    /** Shows (INVISIBLE when hidden) the step bar's next button as a close button. */
    public void showCloseViewInVisible(View root, boolean visible) {
        showNextViewInVisible(root, visible);
        View next = root != null ? root.findViewById(R.id.veasy_link_next) : null;
        if (visible && next instanceof Button) {
            Button button = (Button) next;
            Drawable close = SkinUtils.getDrawable("close");
            if (close != null) {
                button.setText("");
                close.setBounds(0, 0, close.getMinimumWidth(), close.getMinimumHeight());
                button.setCompoundDrawables(null, null, close, null);
            }
        }
    }

    /** The picture of the speaker model (by its pid and colour) that the BLE pages show. */
    public Drawable getProductDrawable(BleDeviceInfo device) {
        if (device == null) {
            return null;
        }
        ImageInfo image = DeviceResourceUtil.INSTANCE.findImageByColor(String.valueOf(device.getPid()), device.getColor());
        if (image == null || image.getBle_info() == null || TextUtils.isEmpty(image.getBle_info().getBle_dev_image())) {
            return null;
        }
        return SkinUtils.getDrawable(image.getBle_info().getBle_dev_image());
    }

    /** The model name of a speaker found over BLE, else the name it advertises. */
    public String getDeviceName2(BleDeviceInfo device) {
        if (device == null) {
            return "";
        }
        String name = DeviceResourceUtil.INSTANCE.findDeviceInfo(String.valueOf(device.getPid())).getName();
        if (TextUtils.isEmpty(name) && device.getDevice() != null) {
            name = device.getDevice().getName();
        }
        return name == null ? "" : name;
    }

    /** Bluetooth is on and the app may scan. */
    public void onBluetoothReady() {
        AppLog.i("BLE-SETUP", tag + " bluetooth ready");
    }

    private String[] scanPermissions() {
        if (Build.VERSION.SDK_INT >= 31) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * Asks for what a BLE scan needs: the permissions first, then Bluetooth itself. When both are
     * there onBluetoothReady runs at once.
     */
    protected void checkPermissions() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        for (String permission : scanPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                AppLog.i("BLE-SETUP", tag + " request permission " + permission);
                requestPermissions(scanPermissions(), REQUEST_PERMISSIONS);
                return;
            }
        }
        permissionGranted = true;
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null) {
            WAApplication.instance.showToast(activity, true, SkinUtils.getString("content_Fail"));
            return;
        }
        if (adapter.isEnabled()) {
            onBluetoothReady();
        } else {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        AppLog.i("BLE-SETUP", tag + " permissions granted=" + granted);
        if (granted) {
            checkPermissions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK && getActivity() != null) {
                onBluetoothReady();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
