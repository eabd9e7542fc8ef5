/*
 * Page with a colour disk that sends the colour the user touches to the current device over its
 * TCP command channel. initView takes the device and finds the disk view. bindSlots connects touch
 * events to sendColor, which limits how often commands go out.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.device.tcp.client.DeviceCommandSender;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.view.custom_view.ColorFullDiskView;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalCommands;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.LightStatusMessage;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

public class FragIOT4NormalColor extends FragTabBackBase {
    ColorFullDiskView colorDisk;
    DeviceItem device;
    LightStatusMessage statusModel;
    /**
     * Time of the last touch allowed through the limit, in milliseconds. It starts at 0, so the
     * first touch always passes.
     */
    private long lastSendTime = 0;
    private long lastTouchTime = 0;

    /**
     * 发送颜色，变化频繁，需要做频率限制
     */
    private void sendColor(int color) {
        //两次发送间隔至少150毫秒
        lastTouchTime = System.currentTimeMillis();
        // Touches less than 150 ms after the last allowed one are dropped, not queued. With
        // touches at 0, 100 and 200 ms, the sends happen at 0 and 200.
        if(lastTouchTime - lastSendTime < 150){
            return;
        }
        // The window is reset before the device checks below, so a touch that finds no device or
        // sender still blocks the next 150 ms.
        lastSendTime = lastTouchTime;
        if (device == null) {
            return;
        }
        // No command is sent unless the device, its provider and its TCP sender all exist; a
        // missing link ends the call quietly.
        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getProvider(device.uuid);
        if (provider == null) {
            return;
        }
        DeviceCommandSender sender = provider.getTcpClient();
        if (sender != null) {
            sender.send(IOT4NormalCommands.colorCommand(color));
        }
    }

    @Override
    public void bindSlots() {
        // Every colour reported by the disk goes through the rate limit in sendColor.
        colorDisk.setImageTouchListener(new ColorFullDiskView.OnColorTouchListener() {

            @Override
            public void onColorTouch(int color) {
                sendColor(color);
            }
        });
    }

    @Override
    public void initUtils() {

    }

    @Override
    public void initView() {
        // Reads the shared backupDevice each time the view is built, so the page always targets
        // whichever device is stored there at that moment.
        device = WAApplication.instance.backupDevice;
        colorDisk = cview.findViewById(R.id.vimg_color);
    }

    public void setStatusModel(LightStatusMessage model) {
        this.statusModel = model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across calls. A reused view is first detached from its old
        // parent, because an Android view can only have one parent.
        if (null == cview) {
            cview = inflater.inflate(R.layout.frag_iot4normal_color, null);
        } else {
            ViewGroup parent = (ViewGroup) cview.getParent();
            if (parent != null) {
                parent.removeView(cview);
            }
        }

        // initView must run before bindSlots, because bindSlots uses colorDisk, which initView
        // assigns.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            onVisibleChanged();
        }
    }


    private void onVisibleChanged() {

    }
}
