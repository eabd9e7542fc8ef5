package com.galsaza.view.pagesmsccontent.mesh_wireless;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.DeviceItem;
import com.galsaza.view.dlg.extenddlg.ExtendDialogListener2;

/**
 * One page of MeshWirelessRootDialog: set the device (and what the page shows) first, then
 * getView builds the page once; its result goes to the listener.
 */
public abstract class MeshDialogPage {
    protected final FragmentActivity activity;
    protected DeviceItem device;
    protected ExtendDialogListener2 listener;
    private View view;

    public MeshDialogPage(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setDevice(DeviceItem device) {
        this.device = device;
    }

    public DeviceItem getDevice() {
        return device;
    }

    public void setListener(ExtendDialogListener2 listener) {
        this.listener = listener;
    }

    public View getView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    protected abstract View createView();

    protected void confirm(Object obj) {
        if (listener != null) listener.onConfirm(obj);
    }

    protected void cancel() {
        if (listener != null) listener.onCancel();
    }
}
