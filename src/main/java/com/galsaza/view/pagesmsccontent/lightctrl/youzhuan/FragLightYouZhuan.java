/*
 * Fragment that controls one device's light over a SocketCommThread and mirrors the result on a
 * circular dial, a level label and an on/off button. initView opens the socket for
 * WAApplication.instance.currentDevice and creates that device's entry in a static per-uuid state
 * map. bindSlots then wires the buttons and the dial, so initView must run first. User actions
 * send commands and update the map. Status messages arriving through update() also update the map.
 * Every view change goes through Runnables posted to the fragment's Handler.
 */
package com.galsaza.view.pagesmsccontent.lightctrl.youzhuan;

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
import com.galsaza.view.pagesmsccontent.lightctrl.FragLightControllerBase;
import com.galsaza.view.pagesmsccontent.lightctrl.LightCtrlActivity;

import java.util.HashMap;
import java.util.Observable;

public class FragLightYouZhuan extends FragLightControllerBase {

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
     * Light record for one device. level is the current brightness. savedLevel is the level kept
     * while the light is switched off. on is true when the next press of the on/off button will
     * call sendLightOn: it is set true on switching off or when the level reaches 0, and false
     * otherwise.
     */
    public static class LightState
    {
        public int level;
        public int savedLevel = 0;
        public boolean on;
        LightState(int l, boolean o)
        {
            level = l;
            on = o;
        }
    }
    /**
     * Keyed by device uuid and static, so it is shared by all instances of this fragment and
     * outlives any one of them. Entries are created only in initView.
     */
    private static HashMap<String, LightState> states = new HashMap<>();

    private Handler handler = new Handler();
    private int lastProgress = 0;
    private long lastSeekTime = 0l;
    private long currentSeekTime = 0l;

    /**
     * Returns 0 when there is no current device or the device has no entry yet.
     */
    private int getLevel()
    {
        int lv;
        DeviceItem dev = WAApplication.instance.currentDevice;
        if(dev != null)
        {
            if(states.get(dev.uuid) == null)
                return 0;

            lv = states.get(dev.uuid).level;
            return lv;
        }
        return 0;
    }

    /**
     * Defaults to true without a device or entry, which matches the initial LightState(0, true)
     * created in initView.
     */
    private boolean isOn()
    {
        boolean o;
        DeviceItem dev = WAApplication.instance.currentDevice;
        if(dev != null)
        {
            if(states.get(dev.uuid) == null)
                return true;

            o = states.get(dev.uuid).on;
            return o;
        }
        return true;
    }

    /**
     * Does nothing when the device has no entry; it never creates one. setOn, saveLevel and
     * restoreLevel follow the same rule.
     */
    private void setLevel(int v)
    {
        DeviceItem dev = WAApplication.instance.currentDevice;
        if(dev != null)
        {
            if(states.get(dev.uuid) == null)
                return;

            states.get(dev.uuid).level = v;
        }
    }

    private void setOn(boolean v)
    {
        DeviceItem dev = WAApplication.instance.currentDevice;
        if(dev != null)
        {
            if(states.get(dev.uuid) == null)
                return;

            states.get(dev.uuid).on = v;
        }
    }

    /**
     * Paired with restoreLevel by the on/off button. Example: with level 60 and on false, a press
     * sends off, sets savedLevel to 60, on to true and level to 0. A second press sends on, sets
     * level back to 60 and on to false.
     */
    private void saveLevel()
    {
        DeviceItem dev = WAApplication.instance.currentDevice;
        if(dev != null)
        {
            if(states.get(dev.uuid) == null)
                return;

            states.get(dev.uuid).savedLevel = states.get(dev.uuid).level;
        }
    }

    private void restoreLevel()
    {
        DeviceItem dev = WAApplication.instance.currentDevice;
        if(dev != null)
        {
            if(states.get(dev.uuid) == null)
                return;

            states.get(dev.uuid).level = states.get(dev.uuid).savedLevel;
        }
    }

    /**
     * Views are changed inside a posted Runnable, so calls from update() or the dial listener
     * touch widgets on the Handler's thread. This method also derives the on flag from the level,
     * so level 0 means switched off.
     */
    private void applyLevel(final int level)
    {
        if(handler == null)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if(circleSeekBar != null)
                    circleSeekBar.setProgressMapped(level);
                // The music button doubles as the numeric level display.
                musicButton.setText(level + "");

                if(level > 0)
                {
                    setOn(false);

                    Drawable dw = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_lightctrl_btn_on_pressed");
                    onOffButton.setBackgroundDrawable(dw);
                }
                else
                {
                    setOn(true);

                    Drawable dw = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_lightctrl_btn_on");
                    onOffButton.setBackgroundDrawable(dw);
                }
            }
        });
    }

    /**
     * Same drawing as applyLevel, but it reads the stored on flag instead of deriving it from the
     * level. This keeps the icon correct after a manual switch-off, when the level was forced to
     * 0.
     */
    private void refreshLevelDisplay(final int level)
    {
        if(handler == null)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if(circleSeekBar != null)
                    circleSeekBar.setProgressMapped(level);

                musicButton.setText(level + "");

                if(isOn()) {
                    Drawable dw = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_lightctrl_btn_on");
                    onOffButton.setBackgroundDrawable(dw);
                }
                else
                {
                    Drawable dw = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_lightctrl_btn_on_pressed");
                    onOffButton.setBackgroundDrawable(dw);
                }
            }
        });
    }

    /**
     * Created in initView, closed in onDestroy, and closed again before being replaced.
     */
    private SocketCommThread socketThread = null;
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Clicks do nothing until initView has opened a connection.
            if(socketThread == null)
                return;

            if(v == onOffButton) {
                if(isOn()) {
                    socketThread.sendLightOn();
                    restoreLevel();
                    setOn(false);
                }
                else {
                    socketThread.sendLightOff();
                    saveLevel();
                    setOn(true);
                    setLevel(0);
                }

                // Redraws with the level just restored when switching on, or with 0 when switching
                // off.
                refreshLevelDisplay(getLevel());
            }
            else if (v == minButton) {
                // The min and max commands leave the stored level and the dial unchanged. These
                // change only through the dial or a CMD_LIGHT status in update.
                socketThread.sendMinBrightness();
            }
            else if (v == maxButton) {
                socketThread.sendMaxBrightness();
            }
            else
                sendPresetCommand(v);
        }
    };

    private void sendPresetCommand(View v)
    {
        if(socketThread == null)
            return;

        // The three checks are independent ifs, but a view equals at most one of these buttons, so
        // at most one preset is sent.
        if (v == warmButton) {
            socketThread.sendPreset("000");
        }
        if (v == nightButton) {
            socketThread.sendPreset("001");
        }
        if (v == brightButton) {
            socketThread.sendPreset("002");
        }
    }

    @Override
    public void bindSlots()
    {
        super.bindSlots();

        Button back = (Button)rootView.findViewById(R.id.vback);
        if(back != null)
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the whole LightCtrlActivity rather than only this fragment.
                    ActivityStack.getInstance().finishActivityOfClass(LightCtrlActivity.class);
                }
            });

        // These fields are assigned in initView, so bindSlots depends on initView having run
        // first.
        onOffButton.setOnClickListener(clickListener);
        minButton.setOnClickListener(clickListener);
        musicButton.setOnClickListener(clickListener);
        maxButton.setOnClickListener(clickListener);

        warmButton.setOnClickListener(clickListener);
        nightButton.setOnClickListener(clickListener);
        brightButton.setOnClickListener(clickListener);

        circleSeekBar.setOnSeekBarChangeListener(new MapCircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(MapCircleSeekBar seekBar, int progress) {
                currentSeekTime = System.currentTimeMillis();

                // throttle brightness commands while dragging
                if((currentSeekTime - lastSeekTime) >= 500) {
                    if (socketThread != null)
                        socketThread.sendBrightness(progress);

                    setLevel(progress);
                    applyLevel(progress);

                    // lastProgress lets onStopTrackingTouch skip a value that was already sent.
                    lastProgress = progress;
                    lastSeekTime = currentSeekTime;
                }
            }

            @Override
            public void onStopTrackingTouch(MapCircleSeekBar seekBar, int progress) {
                // On release, the final value is sent unless the throttle already sent it.
                // Example: 40 is sent during the drag and the release lands on 55, so 55 is sent
                // here.
                if(lastProgress == progress)
                    return;

                if (socketThread != null)
                    socketThread.sendBrightness(progress);

                setLevel(progress);
                applyLevel(progress);
            }

            @Override
            public void onStartTrackingTouch(MapCircleSeekBar seekBar) {

            }
        });
    }

    @Override
    public void initUtils()
    {
        super.initUtils();
        updateTheme();
    }

    @Override
    public void initView()
    {
        TextView title = (TextView)rootView.findViewById(R.id.vtitle);
        if(title != null)
            title.setText(SkinUtils.getString("devicelist_Light_Control").toUpperCase());

        onOffButton = (Button)rootView.findViewById(R.id.vbulb_btn_onoff);
        minButton = (Button)rootView.findViewById(R.id.vbulb_btn_min);
        musicButton = (Button)rootView.findViewById(R.id.vbulb_btn_music);
        maxButton = (Button)rootView.findViewById(R.id.vbulb_btn_max);

        warmButton = (Button)rootView.findViewById(R.id.vbtn_warm);
        nightButton = (Button)rootView.findViewById(R.id.vbtn_night);
        brightButton = (Button)rootView.findViewById(R.id.vbtn_bright);

        bulbBackground = (ImageView)rootView.findViewById(R.id.vbulb_bg);
        bulbForeground = (ImageView)rootView.findViewById(R.id.vbulb_bow);

        warmButton.setText(SkinUtils.getString("warm"));
        nightButton.setText(SkinUtils.getString("night"));
        brightButton.setText(SkinUtils.getString("bright"));

        circleSeekBar = (MapCircleSeekBar)rootView.findViewById(R.id.vlightctrl_circle);
        circleSeekBar.setLineVisible(false);
        circleSeekBar.setBGRotate(false);
        // Starts at 0 so the dial shows no stale value before the device entry is read below.
        circleSeekBar.setProgressMapped(0);

        DeviceItem dev = WAApplication.instance.currentDevice;
        if(dev != null)
        {
            // This is the first visit for this device: it starts at level 0 with the next press
            // sending on.
            if(states.get(dev.uuid) == null)
            {
                states.put(dev.uuid, new LightState(0, true));
            }

            // Closes any earlier connection so the fragment holds at most one socket.
            if(socketThread != null)
                socketThread.close();
            // Connects to the device's IP on its uart_pass_port.
            socketThread = new SocketCommThread(dev.uuid, dev.IP, dev.devStatus.uart_pass_port);
            socketThread.start();
            // Until a CMD_LIGHT status reaches update, the dial shows the level stored in the map.
            socketThread.requestStatus();

            int lv = states.get(dev.uuid).level;
            circleSeekBar.setProgressMapped(lv);
            refreshLevelDisplay(lv);
        }
    }

    @Override
    public void onDestroy() {
        // The socket is closed before the base class tears the fragment down.
        if(socketThread != null)
            socketThread.close();
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if(data == null)
            return;

        // Only a MessageMenuObject wrapping an MCUYZHCommandStatus with cmdID CMD_LIGHT changes
        // anything. Any other data is ignored.
        if(data instanceof MessageMenuObject)
        {
            MessageMenuObject msg = (MessageMenuObject)data;
            if(msg.getMessage() == null)
                return;

            if(msg.getMessage() instanceof MCUYZHCommandStatus)
            {
                MCUYZHCommandStatus cmdStatus = (MCUYZHCommandStatus)msg.getMessage();
                if(cmdStatus.cmdID == MCUYZHCommandIDEnum.CMD_LIGHT)
                {
                    applyLevel(cmdStatus.mseekBarProgress);
                    // setLevel runs right away while applyLevel's view work is posted, so the
                    // stored level is already updated when that Runnable runs.
                    setLevel(cmdStatus.mseekBarProgress);
                }
            }
        }
    }

    public void updateTheme()
    {
        // rootView is null before the view exists. bulbForeground and circleSeekBar are used below
        // without null checks, so this also relies on initView having run.
        if(rootView == null)
            return;

        Drawable icon = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_lightctrl_bulb_bg");
        if(icon != null && bulbBackground != null)
        {
            bulbBackground.setBackgroundDrawable(icon);
        }

        icon = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_lightctrl_bulb_fg");
        if(icon != null)
        {
            bulbForeground.setBackgroundDrawable(icon);
        }

        icon = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_lightctrl_ring_bg");
        if(icon != null)
        {
            circleSeekBar.setClockDrawable(icon);
        }

        // Builds a state-list drawable from the normal and pressed on/off images and the theme
        // colour for the on/off button.
        icon = SkinStateDrawables.getInstance(getActivity()).createStateListDrawable(
                getResources(),
                SkinResources.getThemeColor(),
                "icon_lightctrl_btn_on",
                "icon_lightctrl_btn_on_pressed");
        if (icon != null && onOffButton != null) {
            onOffButton.setBackgroundDrawable(icon);
        }
    }

    @Override
    public int getLayoutId() {
        // The layout whose ids initView looks up.
        return R.layout.frag_yz_lightctrl;
    }

}
