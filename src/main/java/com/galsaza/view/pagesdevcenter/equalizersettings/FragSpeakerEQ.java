/*
 * Shows bass and treble sliders for the device stored in WAApplication.instance.backupDevice and
 * sends each level to that device over its TCP client. The TCP client is looked up through
 * DeviceServiceManager by the device uuid. onCreateView runs initView, and only when a device
 * exists does it then run bindSlots and initUtils, because both use the views that initView looks
 * up. Releasing a slider or pressing reset calls sendLevel, which stamps a per-band send time and
 * then asks the device for its status. onResume registers for EventBus and sends the same query.
 * The replies come back as MCUCmdCallbackStatus events to onEQStatusChanged, which skips a band's
 * report while that band's send time is less than delay old.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.view.pagesdevcenter.equalizersettings.model.MCUCmdCallbackStatus;
import com.galsaza.view.pagesdevcenter.equalizersettings.presets.EqCommands;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.device.tcp.client.DeviceCommandSender;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;

public class FragSpeakerEQ extends FragSpeakerBase {

    private TextView                    titleView               = null;
    private Button backButton;
    private Button resetButton              = null;
    private TextView bassLabel;
    private TextView trebleLabel;
    private SeekBar bassSeekBar;
    private SeekBar trebleSeekBar;

    private DeviceItem                  deviceItem              = null;

    /**
     * Sends a click to onResetClicked, which resets only when the clicked view is resetButton.
     */
    View.OnClickListener resetClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        { onResetClicked(v); }
    };

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        { }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        { }

        // Only the end of a drag sends a level, so a drag across several steps costs one command
        // per band instead of one per step.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            final SeekBar  seekBarRef     = seekBar;
            // A level is sent only if the bar still reports itself pressed when tracking stops,
            // and the bar's identity picks the band: 0 for bass, 1 for treble.
            if (seekBar.isPressed())
            {
                int bootstring = seekBar.getProgress();
                if (seekBarRef == bassSeekBar)
                    sendLevel(0, bootstring);
                else if (seekBarRef == trebleSeekBar)
                    sendLevel(1,bootstring);
            }
        }
    };


    /**
     * Upper end of both sliders, which run from 0 to maxLevel; reset uses maxLevel / 2, which is 5
     * for the value 10.
     */
    public static int maxLevel = 10;

    //previous sent time
    private long lastbassleqsent = 0;
    /**
     * Each band has its own send time, so a recent bass change does not hide a treble report.
     */
    private long lasttrebleleqsent = 0;
    /**
     * Suppression window in milliseconds for onEQStatusChanged: with a bass send at t=5000, a bass
     * report at t=5400 is ignored (400 < 1000) and one at t=6200 is applied.
     */
    private long delay = 1000;

    /**
     * FeatureFlags.useDeviceListStrings selects the "devicelist_"-prefixed string keys; otherwise
     * the plain keys are used, for the same four views.
     */
    private void applyLabels()
    {

        if (FeatureFlags.useDeviceListStrings)
        {
            SkinViewHelper.setText(titleView,SkinUtils.getString("devicelist_EQ"), 1);
            SkinViewHelper.setText(bassLabel,SkinUtils.getString("devicelist_Bass"), 1);
            SkinViewHelper.setText(trebleLabel,SkinUtils.getString("devicelist_Treble"), 1);
            SkinViewHelper.setButtonText(resetButton,SkinUtils.getString("devicelist_Reset"), 1);
        }

        else
        {
            SkinViewHelper.setText(titleView,SkinUtils.getString("EQ"), 1);
            SkinViewHelper.setText(bassLabel,SkinUtils.getString("Bass"), 1);
            SkinViewHelper.setText(trebleLabel,SkinUtils.getString("Treble"), 1);
            SkinViewHelper.setButtonText(resetButton,SkinUtils.getString("Reset"), 1);

        }

    }

    /**
     * setProgress called from code does not reach onStopTrackingTouch, so both levels are sent
     * explicitly after the bars are moved to the midpoint.
     */
    private void resetLevels()
    {
        bassSeekBar.setProgress(maxLevel / 2);
        trebleSeekBar.setProgress(maxLevel / 2);
        sendLevel(0, maxLevel / 2);
        sendLevel(1,maxLevel/2);
    }

    private void onResetClicked(View v)
    {
        if (v == resetButton)
        {
            resetLevels();
        }
    }

    /**
     * band 0 sends a bass command and band 1 a treble command; any other band sends nothing.
     * Without a service provider or TCP client for deviceItem.uuid the level is dropped with no
     * error.
     */
    private void sendLevel(int band, int bootstring)
    {
        DlnaServiceProvider devicerunning = DeviceServiceManager.getInstance().getDlnaServiceProvider(deviceItem.uuid);



        if(devicerunning == null){
            return;
        }
        DeviceCommandSender SpkDevice = devicerunning.getTcpClient();
        if (SpkDevice == null)
            return;

        if (band == 0)
        {
            SpkDevice.send(EqCommands.bassCommand(bootstring));
            // The send time is recorded before the status query, so the query's own reply arrives
            // inside the delay window and cannot pull the slider back to an older value.
            lastbassleqsent = System.currentTimeMillis();

            SpkDevice.send(EqCommands.statusQueryCommand());
        }
        else if (band == 1 )
        {
            SpkDevice.send(EqCommands.trebleCommand(bootstring));
            lasttrebleleqsent = System.currentTimeMillis();
            SpkDevice.send(EqCommands.statusQueryCommand());
        }
    }

    /***********************************************************************************************
     * Theme related
     **********************************************************************************************/

    private void updateHeaderTheme()
    {
        View header = rootView.findViewById(R.id.vheader);
        if (titleView != null)
        {
            titleView.setTextColor(ThemeColors.navigationColor);
        }

        // Under useLaunchBackground the header gets the toolbar color. The root gets either a
        // plain content color or the launch image, depending on useColorBackground.
        if (FeatureFlags.useLaunchBackground)
        {
            if (header != null)
            {
                header.setBackgroundColor(ThemeColors.toolbarColor);
            }

            if (titleView != null)
            {
                // This second setTextColor replaces the navigationColor set just above, so in this
                // branch the title ends up panelBackgroundColor.
                titleView.setTextColor(ThemeColors.panelBackgroundColor);
            }

            Drawable bgDraw = null;
            if (FeatureFlags.useColorBackground)
            {
                bgDraw = new ColorDrawable(ThemeColors.contentBackgroundColor);
            }
            else
            {
                bgDraw = WAApplication.resources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (bgDraw != null && rootView != null)
            {
                rootView.setBackgroundDrawable(bgDraw);
            }

        }

        else
        {
            if (header != null)
            {
                header.setBackgroundColor(ThemeColors.listItemColor);
            }

            if (titleView != null)
            {
                titleView.setTextColor(ThemeColors.navigationColor);
            }
            if (rootView != null)
            {

                rootView.setBackgroundColor(ThemeColors.statusBarColor);
            }
        }
        // The back icon is wrapped before tinting so that the tint list, built from
        // navigationColor and secondaryTextColor, applies per button state.
        Drawable drawableSeleted = WAApplication.resources.getDrawable(R.drawable.select_icon_menu_back);
        drawableSeleted = SkinUtils.wrapDrawable(drawableSeleted);
        drawableSeleted = SkinUtils.tintDrawable(drawableSeleted, SkinUtils.buttonColorList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor));
        if (drawableSeleted != null)
        {
            if (backButton != null)
            {
                backButton.setBackground(drawableSeleted);
            }
        }
    }

    private void updateTheme()
    {
        updateHeaderTheme();

        // The reset button background is tinted only when a color state list could be built;
        // otherwise the untinted btn_background drawable is applied.
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        ColorStateList csl = SkinUtils.buttonColorList(ThemeColors.progressColor, ThemeColors.borderColor);
        if (csl != null)
        {
            drawable = SkinUtils.tintDrawable(drawable, csl);
        }
        if (drawable != null)
        {
            if (resetButton != null)
            {
                resetButton.setBackground(drawable);
                resetButton.setTextColor(ThemeColors.titleColor);
            }
        }

        bassLabel.setTextColor(ThemeColors.emphasisTextColor);
        trebleLabel.setTextColor(ThemeColors.emphasisTextColor);
        styleSeekBar(bassSeekBar);
        styleSeekBar(trebleSeekBar);
        // Both scales share the same child ids, so tintScaleMarks is called once for each
        // container.
        View trebScale = rootView.findViewById(R.id.treble_scale);
        View bassScale = rootView.findViewById(R.id.bass_scale);
        tintScaleMarks(trebScale);
        tintScaleMarks(bassScale);
    }

    /**
     * Colors the thirteen marks under one slider. Marks 1, 6 and 11 are text and take
     * emphasisTextColor directly; the other marks are images and get it as an image tint list. Any
     * mark missing from the layout is skipped.
     */
    private void tintScaleMarks(View root)
    {
        if (root == null)
        {
            return;
        }
        TextView scale1 = (TextView) root.findViewById(R.id.scale_1);
        ImageView scale2 = (ImageView) root.findViewById(R.id.scale_2);
        ImageView scale3 = (ImageView) root.findViewById(R.id.scale_3);
        ImageView scale4 = (ImageView) root.findViewById(R.id.scale_4);
        ImageView scale5 = (ImageView) root.findViewById(R.id.scale_5);
        TextView scale6 = (TextView) root.findViewById(R.id.scale_6);
        ImageView scale7 = (ImageView) root.findViewById(R.id.scale_7);
        ImageView scale8 = (ImageView) root.findViewById(R.id.scale_8);
        ImageView scale9 = (ImageView) root.findViewById(R.id.scale_9);
        ImageView scale10 = (ImageView) root.findViewById(R.id.scale_10);
        TextView scale11 = (TextView) root.findViewById(R.id.scale_11);
        ImageView scale12 = (ImageView) root.findViewById(R.id.scale_12);
        ImageView scale13 = (ImageView) root.findViewById(R.id.scale_13);
        if (scale1 != null)
        {
            scale1.setTextColor(ThemeColors.emphasisTextColor);
        }
        if (scale6 != null)
        {
            scale6.setTextColor(ThemeColors.emphasisTextColor);
        }
        if (scale11 != null)
        {
            scale11.setTextColor(ThemeColors.emphasisTextColor);
        }
        ColorStateList csl = SkinUtils.imageTintColorList(ThemeColors.emphasisTextColor, ThemeColors.emphasisTextColor);
        if (scale2 != null && csl != null)
        {
            scale2.setImageTintList(csl);
        }
        if (scale3 != null && csl != null)
        {
            scale3.setImageTintList(csl);
        }
        if (scale4 != null && csl != null)
        {
            scale4.setImageTintList(csl);
        }
        if (scale5 != null && csl != null)
        {
            scale5.setImageTintList(csl);
        }
        if (scale7 != null && csl != null)
        {
            scale7.setImageTintList(csl);
        }
        if (scale8 != null && csl != null)
        {
            scale8.setImageTintList(csl);
        }
        if (scale9 != null && csl != null)
        {
            scale9.setImageTintList(csl);
        }
        if (scale10 != null && csl != null)
        {
            scale10.setImageTintList(csl);
        }
        if (scale12 != null && csl != null)
        {
            scale12.setImageTintList(csl);
        }
        if (scale13 != null && csl != null)
        {
            scale13.setImageTintList(csl);
        }
    }

    /**
     * Replaces the slider's track with a three-layer drawable: gray background, gray secondary
     * progress, and a sliderColor progress layer.
     */
    private void styleSeekBar(SeekBar seekBar)
    {
        if (seekBar == null)
        {
            return;
        }

        Drawable backgroundDrawable = new ColorDrawable(WAApplication.resources.getColor(R.color.gray));
        Drawable secondProgressDrawable = new ColorDrawable(WAApplication.resources.getColor(R.color.gray));
        Drawable progressDrawable = new ColorDrawable(ThemeColors.sliderColor);

        // Gravity.LEFT with a width scale of 1 and a height scale of -1 makes the progress layer
        // grow from the left edge in proportion to its level. Its height is left unscaled.
        ScaleDrawable progG1d = new ScaleDrawable(progressDrawable, Gravity.LEFT, 1f, -1);

        Drawable[] layers = new Drawable[3];
        layers[0] = backgroundDrawable;
        layers[1] = secondProgressDrawable;
        layers[2] = progG1d;

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // The ids let SeekBar find the layer it should set the level on; without
        // android.R.id.progress the fill would not follow the thumb.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        // A freshly built drawable has empty bounds until the next layout. Copying the old bounds
        // keeps the track drawn at once.
        Rect bounds = seekBar.getProgressDrawable().getBounds();
        seekBar.setProgressDrawable(layerDrawable);
        seekBar.getProgressDrawable().setBounds(bounds);
        Drawable thumb = SkinUtils.getDrawableByName("thumb_color_arc_picker");
        if (thumb != null)
        {
            seekBar.setThumb(thumb);
        }

        // Equal horizontal padding of width_7 on both sides keeps the thumb from being clipped at
        // either end of the track.
        seekBar.setPadding((int) WAApplication.resources.getDimension(R.dimen.width_7), 0, (int) WAApplication.resources.getDimension(R.dimen.width_7), 0);
    }

    public void bindSlots()
    {

        if (resetButton != null)
        {
            resetButton.setOnClickListener(resetClickListener);
        }
        bassSeekBar.setOnSeekBarChangeListener(seekBarListener);
        trebleSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // Back pops the top fragment when the activity has a back stack; otherwise it closes the
        // activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (FragmentUtils.hasBackStack(getActivity()))
                {
                    FragmentUtils.popTop(getActivity());
                }
                else
                {
                    getActivity().finish();
                }
            }
        });

    }

    public void initUtils()
    {
        updateTheme();
    }

    /**
     * With no device this returns before any view lookup, so every view field stays null.
     * onCreateView relies on this when it skips bindSlots and initUtils.
     */
    public void initView()
    {
        if(deviceItem == null) return;

        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        resetButton = (Button) rootView.findViewById(R.id.vbtn5);
        bassLabel = (TextView) rootView.findViewById(R.id.vtxt2);
        trebleLabel = (TextView) rootView.findViewById(R.id.vtxt3);

        bassSeekBar = (SeekBar) rootView.findViewById(R.id.vseekbar1);
        trebleSeekBar = (SeekBar) rootView.findViewById(R.id.vseekbar2);

        bassSeekBar.setMax(maxLevel);
        trebleSeekBar.setMax(maxLevel);
        // The sliders start from the levels cached on the DeviceItem; the status query sent in
        // onResume may later replace them.
        bassSeekBar.setProgress(deviceItem.bassValue);
        trebleSeekBar.setProgress(deviceItem.trebleVlue);
        applyLabels() ;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The device is read again on every view creation, so a rebuilt view reflects the current
        // backupDevice.
        deviceItem = WAApplication.instance.backupDevice;
        // The inflated view is kept and reused across view recreations. A reused view is detached
        // from its old parent first, because Android will not add a view that still has a parent.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_speaker_eq, null);
        }
        else if (rootView.getParent() != null)
        {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        initView() ;
        if (deviceItem != null)
        {
            bindSlots() ;
            initUtils() ;
        }

        return rootView ;
    }


    /**
     * Delivered on the main thread, so the sliders can be changed directly. A null activity means
     * the fragment is detached, and such reports are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEQStatusChanged(MCUCmdCallbackStatus cellObj)  {
        if (getActivity() == null)
            return;

        // Only reports whose uuid matches the shown device are applied. Keys other than the bass
        // and treble keys are ignored.
        if(deviceItem != null && deviceItem.uuid.equals(cellObj.getUuid())) {

            // device reports arriving shortly after a local change are ignored
            if(cellObj.getKey().equals("MCU+PAS+EQ:bass:")){
                if (System.currentTimeMillis() - lastbassleqsent < delay)
                    return;
                int value = cellObj.getValue();
                // setProgress clamps the reported value into 0..maxLevel.
                bassSeekBar.setProgress(value);

            } else if(cellObj.getKey().equals("MCU+PAS+EQ:treble:")){
                if (System.currentTimeMillis() - lasttrebleleqsent < delay)
                    return;
                int value = cellObj.getValue();
                trebleSeekBar.setProgress(value);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the register in onResume, so events stop while the page is
        // not in front.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering happens before the query so its reply can reach onEQStatusChanged. Without
        // a device, no query is sent.
        EventBus.getDefault().register(this);
        if (deviceItem == null)
            return;


        // Same lookup as in sendLevel; a missing provider or TCP client just leaves the sliders at
        // their cached values.
        DlnaServiceProvider devicerunning = DeviceServiceManager.getInstance().getDlnaServiceProvider(deviceItem.uuid);

        if(devicerunning == null){
            return;
        }
        DeviceCommandSender SpkDevice = devicerunning.getTcpClient();
        if (SpkDevice != null){
            SpkDevice.send(EqCommands.statusQueryCommand());
        }

    }

}
