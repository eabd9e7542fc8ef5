/*
 * A list row that shows a device image, a name and a check mark, and implements Checkable so a
 * ListView in a choice mode can check and uncheck it. The adapter sets the images, name and
 * position first. These setters only store values, and the row is redrawn from them on the next
 * setChecked. Checking the row calls its OnDeviceCheckedListener with the stored position.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;

import config.ThemeColors;

public class ZoloDeviceCheckedView extends LinearLayout implements Checkable {
    private TextView deviceName;
    private ImageView deviceImg;
    private ImageView checkImg;
    private String strDevice;
    private Drawable drawableChecked;
    private Drawable drawableDevice;
    private Drawable drawableDevicehighted;
    private int pos;
    private boolean mChecked;
    private OnDeviceCheckedListener listener;

    public ZoloDeviceCheckedView(Context context) {
        super(context);
        initView(context);
    }

    public ZoloDeviceCheckedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZoloDeviceCheckedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the item layout to it, so the child views are
        // found under the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.zolo_device_item, this);
        deviceName = view.findViewById(R.id.dev_name);
        deviceImg = view.findViewById(R.id.dev_img);
        checkImg = view.findViewById(R.id.check_img);
        // This placeholder name stays until the first setChecked call replaces it with strDevice.
        deviceName.setText(SkinUtils.getString("devicelist_PRODUCT_DEVICE_NAME"));
    }

    private void updateImage(boolean checked) {
        deviceName.setText(strDevice);
        checkImg.setImageDrawable(drawableChecked);

        if (checked) {
            deviceName.setTextColor(ThemeColors.buttonColor);
            deviceImg.setImageDrawable(drawableDevicehighted);
            checkImg.setVisibility(View.VISIBLE);

            // The listener fires on every check, including a repeated setChecked(true) on a row
            // that is already checked, so it must be set before the row is first checked.
            listener.onDeviceChecked(pos);
        } else {
            deviceName.setTextColor(ThemeColors.cardBackgroundColor);
            deviceImg.setImageDrawable(drawableDevice);
            checkImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        updateImage(mChecked);
    }

    /**
     * Goes through setChecked, so toggling a row on also notifies the listener.
     */
    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setDeviceName(String strDeviceName) {
        strDevice = strDeviceName;

    }

    public void setDeviceCheckedImg(Drawable drawable) {
        drawableDevicehighted = drawable;
    }

    public void setDeviceNormalImg(Drawable drawable) {
        drawableDevice = drawable;
    }

    public void setCheckedImg(Drawable drawable) {
        drawableChecked = drawable;
    }

    public void setPos(int position) {
        pos = position;
    }

    public int getPos() {
        return pos;
    }

    public void setCheckedListener(OnDeviceCheckedListener l) {
        listener = l;
    }

    public interface OnDeviceCheckedListener {
        public void onDeviceChecked(int pos);
    }
}
