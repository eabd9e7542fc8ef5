/*
 * Base class for the permission setup screens. It lets subclasses check a runtime permission,
 * check whether the device supports Bluetooth LE and check whether the Bluetooth adapter is on. It
 * also has helpers that either finish the host activity or swap the next permission screen into
 * the shared container. All navigation goes through navigateToWithTag, so every screen replaces
 * the previous one inside the same container.
 */
package com.zentalia.permission.view;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zentalia.base.LPFragment;
import com.vifa.home.R;

public class BasePermissionFragment extends LPFragment {
    /**
     * Looked up lazily by isBluetoothEnabled and reused after that. It stays null while the system
     * returns no adapter, so the lookup is tried again on the next call.
     */
    BluetoothAdapter bluetoothAdapter;

    /**
     * Asks the package manager for the Bluetooth LE feature flag. It calls getActivity() without a
     * null check, so the fragment must be attached.
     */
    public boolean isBleSupported() {
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }

    protected void closeHostActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 检测 Bluetooth 是否打开
     */
    public boolean isBluetoothEnabled() {
        final BluetoothManager bluetoothManager =
            (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is fetched from the BluetoothManager only while the cached field is still
        // empty.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        // A device with no adapter counts as "not enabled", so callers treat it the same as
        // Bluetooth being switched off.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }
    /**
     * Ends the flow by finishing the host activity if storage write access is already granted.
     * Otherwise it shows the storage screen without adding a back-stack entry.
     */
    public void showStorageOrFinish() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getActivity().finish();
            return;
        }
        navigateTo(new StorageFragment(), false);
    }
    /**
     * Same pattern for BLUETOOTH_CONNECT: finish if it is held, otherwise go to the nearby-devices
     * screen.
     */
    public void showNearbyOrFinish() {
        if (hasPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
            getActivity().finish();
            return;
        }
        navigateTo(new NearByFragment(), false);
    }
    /**
     * Returns false instead of failing when detached, so callers treat a detached fragment as "not
     * granted".
     */
    protected boolean hasPermission(String permission) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }
    protected void navigateTo(Fragment fragment, boolean addToBackStack) {
        navigateToWithTag(fragment, addToBackStack, null);
    }
    /**
     * The target is always rl_permission_container, which is how each step replaces the one before
     * it in the host layout.
     */
    protected void navigateToWithTag(Fragment fragment, boolean addToBackStack, String tag) {
        replaceFragmentInContainer(fragment, R.id.rl_permission_container, addToBackStack, null);
    }
}
