/*
 * Drives a dimmable light from a circular seek bar and an on/off button. Brightness and power
 * flags live in a static map keyed by device uuid, so they outlive this fragment and are restored
 * the next time its view is built. initView opens a SocketCommThread to the current device and
 * restores the stored brightness. Seek-bar moves and button taps send commands through that
 * thread, update the map and post UI changes through a Handler. Light status messages from the
 * observed MenuSlideManager are mirrored into the dial and the button.
 */
package com.galsaza.view.pagesmsccontent.lightctrl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinResources;
import com.skin.SkinStateDrawables;
import com.skin.SkinUtils;
import com.views.view.seekbar.MapCircleSeekBar;
import com.vifa.home.R;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.utils.mcu.lumisound.SocketCommThread;
import com.galsaza.utils.mcu.youzhuan.MCUYZHCommandIDEnum;
import com.galsaza.utils.mcu.youzhuan.MCUYZHCommandStatus;

import java.util.HashMap;
import java.util.Observable;

public class FragLightLumisound extends FragLightControllerBase {

    /**
     * Static, so per-device state persists across fragment instances for the life of the process;
     * entries are created only in initView, starting at brightness 0 with power on.
     */
    private static HashMap<String, LightState> stateMap = new HashMap<>();
    private Button onOffButton = null;
    private Button minButton = null;
    private Button maxButton = null;
    private Button musicButton = null;
    private Button warmButton = null;
    private Button nightButton = null;
    private Button brightButton = null;
    private ImageView bulbBackground = null;
    private ImageView bulbForeground = null;
    private MapCircleSeekBar circleSeekBar = null;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment; every
     * dial, label and button update is posted through it.
     */
    private Handler handler = new Handler();
    /**
     * lastProgress is the value of the last throttled send during a drag; the end of the drag
     * compares against it to skip resending the same value.
     */
    private int lastProgress = 0;
    private long lastSentMillis = 0;
    private long nowMillis = 0;
    private SocketCommThread socketThread = null;

    // 获取亮度
    private int getBrightness() {
        // Returns 0 when no device is selected or the device has no map entry yet.
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null) {
            if (stateMap.get(device.uuid) == null) {
                return 0;
            } else {
                return stateMap.get(device.uuid).brightness;
            }
        }
        return 0;
    }

    // 获取开关状态
    private boolean isPowerOn() {
        // Defaults to on when there is no device or no entry, matching the LightState that
        // initView creates.
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null) {
            if (stateMap.get(device.uuid) == null) {
                return true;
            } else {
                return stateMap.get(device.uuid).powerOn;
            }
        }
        return true;
    }

    // 更新背景和按钮
    private void updateProgressUi(final int progress) {
        if (handler == null) return;
        // Posting runs the update on the handler's looper, so the method can be called both from
        // seek-bar callbacks and from update().
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (circleSeekBar != null) {
                    circleSeekBar.setProgressMapped(progress);
                }
                musicButton.setText("" + progress);
                if (progress > 0) {
                    setPowerOn(false);
                    Drawable drawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "icon_lightctrl_btn_on_pressed");
                    onOffButton.setBackgroundDrawable(drawable);
                } else {
                    setPowerOn(true);
                    Drawable drawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "icon_lightctrl_btn_on");
                    onOffButton.setBackgroundDrawable(drawable);
                }
            }
        });
    }

    /**
     * Updates the dial and label like updateProgressUi, but the button image follows the stored
     * power flag instead of rewriting it, so restoring saved state keeps its power setting.
     */
    private void updateProgressLabel(final int progress) {
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (circleSeekBar != null) {
                    circleSeekBar.setProgressMapped(progress);
                }
                musicButton.setText("" + progress);
                if (isPowerOn()) {
                    Drawable drawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "icon_lightctrl_btn_on");
                    onOffButton.setBackgroundDrawable(drawable);
                } else {
                    Drawable drawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "icon_lightctrl_btn_on_pressed");
                    onOffButton.setBackgroundDrawable(drawable);
                }
            }
        });
    }

    // 更新亮度
    private void setBrightness(int value) {
        // Writes only into an existing entry; with no selected device or no entry the value is
        // dropped.
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null) {
            if (stateMap.get(device.uuid) == null) {
                return;
            } else {
                stateMap.get(device.uuid).brightness = value;
            }
        }
    }

    // 更新开关状态
    private void setPowerOn(boolean flag) {
        // Like setBrightness, this does nothing when there is no selected device or it has no map
        // entry.
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null) {
            if (stateMap.get(device.uuid) == null) {
                return;
            } else {
                stateMap.get(device.uuid).powerOn = flag;
            }
        }
    }

    @Override
    public void bindSlots() {
        super.bindSlots();

        //Back
        final Button back = rootView.findViewById(R.id.vback);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStack.getInstance().finishActivityOfClass(LightCtrlActivity.class);
                }
            });
        }

        // The shared listener tells buttons apart by comparing the clicked view with these fields,
        // so initView must have assigned them before any click.
        onOffButton.setOnClickListener(clickListener);
        minButton.setOnClickListener(clickListener);
        musicButton.setOnClickListener(clickListener);
        maxButton.setOnClickListener(clickListener);
        warmButton.setOnClickListener(clickListener);
        nightButton.setOnClickListener(clickListener);
        brightButton.setOnClickListener(clickListener);
        musicButton.setText("0");

        circleSeekBar.setOnSeekBarChangeListener(new MapCircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MapCircleSeekBar msb, int progress) {
                // For example, after a send at 600 ms, a change at 1000 ms sends; one at 1300 ms
                // is only 300 ms later and is skipped; one at 1600 ms sends again.
                nowMillis = System.currentTimeMillis();
                Button thisButton = musicButton;
                // send at most once every 500 ms while dragging
                if (nowMillis - lastSentMillis >= 500L) {
                    if (socketThread != null) {
                        socketThread.setBrightness(progress);
                    }
                    setBrightness(progress);
                    updateProgressUi(progress);
                    lastProgress = progress;
                    lastSentMillis = nowMillis;
                }
            }

            @Override
            public void onStopTrackingTouch(MapCircleSeekBar msb, int progress) {
                // Sends the final position unless the last throttled send already carried it; a
                // drag whose last send was 35 and that stops at 40 sends 40 here. lastProgress is
                // not updated on this path.
                if (lastProgress == progress) return;
                if (socketThread != null) {
                    socketThread.setBrightness(progress);
                }
                setBrightness(progress);
                updateProgressUi(progress);
            }

            @Override
            public void onStartTrackingTouch(MapCircleSeekBar msb) {

            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        updateTheme();
    }

    @Override
    public void initView() {
        TextView titleView = rootView.findViewById(R.id.vtitle);
        if (titleView != null) {
            titleView.setText(SkinUtils.getString("devicelist_Light_Control").toUpperCase());
        }
        onOffButton = rootView.findViewById(R.id.vbulb_btn_onoff);
        minButton = rootView.findViewById(R.id.vbulb_btn_min);
        musicButton = rootView.findViewById(R.id.vbulb_btn_music);
        maxButton = rootView.findViewById(R.id.vbulb_btn_max);
        warmButton = rootView.findViewById(R.id.vbtn_warm);
        nightButton = rootView.findViewById(R.id.vbtn_night);
        brightButton = rootView.findViewById(R.id.vbtn_bright);
        bulbBackground = rootView.findViewById(R.id.vbulb_bg);
        bulbForeground = rootView.findViewById(R.id.vbulb_bow);
        warmButton.setText(SkinUtils.getString("warm"));
        brightButton.setText(SkinUtils.getString("bright"));

        circleSeekBar = rootView.findViewById(R.id.vlightctrl_circle);
        circleSeekBar.setLineVisible(false);
        circleSeekBar.setBGRotate(false);
        circleSeekBar.setProgressMapped(0);

        // This runs on every view creation, so any earlier socket thread is closed before a new
        // one opens to the device's IP and the port taken from devStatus.uart_pass_port.
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null) {
            if (stateMap.get(device.uuid) == null) {
                stateMap.put(device.uuid, new LightState(0, true));
            }

            if (socketThread != null) {
                socketThread.close();
            }
            socketThread = new SocketCommThread(device.uuid, device.IP, device.devStatus.uart_pass_port);
            socketThread.start();

            // The entry is sure to exist here because the block above creates it when it is
            // missing.
            int p = stateMap.get(device.uuid).brightness;
            circleSeekBar.setProgressMapped(p);
            updateProgressLabel(p);
        }
    }

    @Override
    public void onDestroy() {
        // The socket thread is closed first, then super.onDestroy removes this fragment as an
        // observer of MenuSlideManager.
        if (socketThread != null) {
            socketThread.close();
        }
        super.onDestroy();
    }

    /*
     * 对象收到对应的数据状态的改变
     */
    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        // Only MessageMenuObject wrappers carrying an MCUYZHCommandStatus with the light command
        // id reach the UI; all other notifications are ignored.
        if (arg != null && (arg instanceof MessageMenuObject)) {
            MessageMenuObject object = (MessageMenuObject) arg;
            if (object.getMessage() != null && object.getMessage() instanceof MCUYZHCommandStatus) {
                MCUYZHCommandStatus data = (MCUYZHCommandStatus) object.getMessage();
                if (data.cmdID == MCUYZHCommandIDEnum.CMD_LIGHT) {
                    // Only the dial, the label and the stored power flag change here; the stored
                    // brightness keeps the value last set from this screen.
                    updateProgressUi(data.mseekBarProgress);
                }
            }
        }

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            // Broadcasts an intent with the action string, then finishes the host activity;
            // overridePendingTransition comes after finish so the slide animations apply to that
            // exit.
            if (v == nightButton) {
                if (getActivity() != null) {
                    getActivity().sendBroadcast(new Intent("expand slide and navigate middle"));
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_down_out);
                }
            } else if (v == onOffButton) {
                // Branches on the stored flag: when it reads on, the stored brightness is sent and
                // the flag cleared; otherwise powerOn() is sent and the flag set. The pressed
                // image marks the cleared flag.
                if (isPowerOn()) {
                    int p = getBrightness();
                    if (socketThread != null) {
                        socketThread.setBrightness(p);
                    }
                    setPowerOn(false);
                    Drawable drawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "icon_lightctrl_btn_on_pressed");
                    if (onOffButton != null) {
                        onOffButton.setBackgroundDrawable(drawable);
                    }
                } else {
                    if (socketThread != null) {
                        socketThread.powerOn();
                    }
                    setPowerOn(true);
                    Drawable drawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "icon_lightctrl_btn_on");
                    if (onOffButton != null) {
                        onOffButton.setBackgroundDrawable(drawable);
                    }
                }
            }

        }
    };


    public void updateTheme() {
        // Returns early before the view is inflated; the other views are those that initView
        // found.
        if (rootView == null) return;

        Drawable drawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "icon_lightctrl_bulb_bg");
        if (drawable != null && bulbBackground != null) {
            bulbBackground.setBackgroundDrawable(drawable);
        }

        drawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "icon_lightctrl_bulb_fg");
        if (drawable != null) {
            bulbForeground.setBackgroundDrawable(drawable);
        }

        drawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "icon_lightctrl_ring_bg");
        if (drawable != null) {
            circleSeekBar.setClockDrawable(drawable);
        }

        SkinStateDrawables sDrawable = SkinStateDrawables.getInstance(getActivity());
        // Builds a two-state drawable from the current skin's normal and pressed on/off images, so
        // the button shows the pressed image while it is being touched.
        drawable = sDrawable.createStateDrawable(
                getResources(),
                SkinResources.getCurrentSkin(),
                "icon_lightctrl_btn_on",
                "icon_lightctrl_btn_on_pressed");

        if (drawable != null) {

            if (onOffButton != null) {
                onOffButton.setBackgroundDrawable(drawable);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_lightctrl_lumisound;
    }

    /**
     * Mutable per-device record: callers change its fields in place through stateMap instead of
     * replacing the entry.
     */
    public static class LightState {
        public int brightness;
        public boolean powerOn;

        LightState(int brightness, boolean powerOn) {
            this.brightness = brightness;
            this.powerOn = powerOn;
        }
    }
}
