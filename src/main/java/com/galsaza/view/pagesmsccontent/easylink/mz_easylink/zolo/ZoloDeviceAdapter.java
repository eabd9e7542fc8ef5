/*
 * Feeds the speaker model list into a ListView as ZoloDeviceCheckedView rows. It turns a row's
 * checked event into an OnDeviceSelectedListener call with that row's position. The constructor
 * keeps a reference to the given list, so the adapter shows whatever the caller's list holds.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;

import java.util.ArrayList;
import java.util.List;

public class ZoloDeviceAdapter extends BaseAdapter {
    private Context context;
    private List<EasyLinkItem> devices = new ArrayList<>();
    private OnDeviceSelectedListener listener;

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(int pos);
    }

    public ZoloDeviceAdapter(List<EasyLinkItem> d, Context ctx) {
        super();

        devices = d;
        context = ctx;
    }

    public void setOnDeviceSelectedListener(OnDeviceSelectedListener l) {
        listener = l;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A row is created only once. A recycled view is rebound to the position and images of row i.
        ZoloDeviceCheckedView deviceCheckView;
        if (view == null) {
            deviceCheckView = new ZoloDeviceCheckedView(context);
            deviceCheckView.setCheckedImg(SkinUtils.getDrawable(WAApplication.instance, 0, "devicemanage_selectspeaker_check"));

            // The adapter's listener field is read when the row is checked, so a listener set
            // after rows exist still receives the event.
            deviceCheckView.setCheckedListener(new ZoloDeviceCheckedView.OnDeviceCheckedListener() {
                @Override
                public void onDeviceChecked(int pos) {
                    listener.onDeviceSelected(pos);
                }
            });

            view = deviceCheckView;
        } else {
            deviceCheckView = (ZoloDeviceCheckedView) view;
        }
        deviceCheckView.setDeviceNormalImg(devices.get(i).getNormalIcon());
        deviceCheckView.setDeviceCheckedImg(devices.get(i).getSelectedIcon());
        deviceCheckView.setDeviceName(devices.get(i).getTitle());
        // Storing the current position on each bind makes a recycled row report its new index, not
        // the one it was created for.
        deviceCheckView.setPos(i);

        return view;
    }
}
