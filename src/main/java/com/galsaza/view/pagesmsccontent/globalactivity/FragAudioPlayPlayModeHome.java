/*
 * Lets the user pick which audio source the current device plays from: cloud (sent as "wifi"),
 * Bluetooth, line-in or a TF card (sent as "udisk"). onCreateView reuses one cached root view.
 * initView then fills in skinned texts and drawables and hides the source boxes that
 * WAApplication.instance.currentDevice cannot use, and bindSlots routes all five buttons to one
 * shared listener. onResume marks the source that is playing now, judged from the device's DLNA
 * play medium and track source strings. A click asks DeviceSettingAction to switch mode and closes
 * the hosting activity through ActivityStack; the TF card choice first asks PlayQueueHelper
 * whether a disk is present.
 */
package com.galsaza.view.pagesmsccontent.globalactivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.menubar.MenuBarCapability;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.service.PlayQueueHelper;

public class FragAudioPlayPlayModeHome extends FragGlobalBackBase
{

    public FragAudioPlayPlayModeHome()
    {

    }
    
    /**
     * Inflated once and kept across onCreateView calls, so the widget fields below keep pointing
     * at the same views when the fragment's view is recreated.
     */
    private View rootView = null;
    
    private ImageView cloudPlayButton = null;
    
    private ImageView bluetoothButton = null;
    
    private ImageView  lineInButton = null;
    
    private ImageView  tfCardButton = null;
    
    /**
     * Set from currentDevice.devInfoExt each time the onResume runnable runs, and read only there.
     */
    private DeviceInfoExt deviceInfo = null;
    
    /**
     * Runs the selected-source highlight and the TF card callback results as posted runnables on
     * this handler's thread.
     */
    private Handler handler = new Handler();
    
    private TextView closeButton = null;
    
    /**
     * Requires initView to have run first, since every field used here is null until then; all
     * five buttons share clickListener, which tells them apart by identity.
     */
    public void bindSlots()
    {
        cloudPlayButton.setOnClickListener(clickListener);
        bluetoothButton.setOnClickListener(clickListener);
        lineInButton.setOnClickListener(clickListener);
        tfCardButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }
    
    /**
     * Runs on every onCreateView, not only the first, so the skin pass and the visibility checks
     * are redone against the current device each time the view is created. The cloud box is never
     * hidden here.
     */
    public void initView()
    {
        cloudPlayButton = (ImageView)rootView.findViewById(R.id.vimg_cloudplay);
        bluetoothButton = (ImageView)rootView.findViewById(R.id.vimg_blueplay);
        lineInButton = (ImageView) rootView.findViewById(R.id.vimg_linein);
        tfCardButton = (ImageView) rootView.findViewById(R.id.vimg_tfcardplay);
        closeButton = (TextView)rootView.findViewById(R.id.txt_dev_close);
        lineInText = (TextView)rootView.findViewById(R.id.vtxt_linein);
    
        cloudPlayText = (TextView)rootView.findViewById(R.id.vtxt_cloudplay);
        bluetoothPlayText = (TextView)rootView.findViewById(R.id.vtxt_bluetoothplay);
        tfCardPlayText = (TextView)rootView.findViewById(R.id.vtxt_tfcardplay);
        
        // findViewById returns null when the layout has no view with that id, so these labels are
        // set only when present.
        if (cloudPlayText != null)
        {
            cloudPlayText.setText(SkinUtils.getString("Cloud play"));
        }
        
        if (bluetoothPlayText != null)
        {
            bluetoothPlayText.setText(SkinUtils.getString("Bluetooth play"));
        }
        
        if (tfCardPlayText != null)
        {
            tfCardPlayText.setText(SkinUtils.getString("Mirco SD play"));
        }
        lineInText.setText(SkinUtils.getString("devicelist_Line_In"));
        
        // A null drawable from SkinUtils leaves the background from the layout in place; the same
        // pattern repeats for each skinned key below.
        Drawable drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "select_btn_cloudplay");
        if(drawable != null){
            cloudPlayButton.setBackgroundDrawable(drawable);
        }
        
        drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "select_btn_bluetoothplay");
        if(drawable != null){
            bluetoothButton.setBackgroundDrawable(drawable);
        }
        
        drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "select_btn_linein");
        if(drawable != null){
            lineInButton.setBackgroundDrawable(drawable);
        }
        
        drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "select_btn_tfcardplay");
        if(drawable != null){
            tfCardButton.setBackgroundDrawable(drawable);
        }
        
        drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "global_backgound");
        if(drawable != null){
            rootView.setBackgroundDrawable(drawable);
        }

        drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "global_logo");
        if(drawable != null){
            rootView.findViewById(R.id.txt_dev_title).setBackgroundDrawable(drawable);
        }

        drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "select_btn_close");
        if(drawable != null){
            closeButton.setBackgroundDrawable(drawable);
        }

        // With no current device, or no devStatus below, the method returns early and every source
        // box stays visible.
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null)
        {
            return ;
        }
        
        DeviceProperty prop = device.devStatus;
        if(prop == null)
        {
            return ;
        }
        
        int platform = prop.streams; 
        int pmlSupport = prop.plm_support;
        int capability = prop.capability;
        // Feature ids 1 and 2 below are checked against this capability set, built from the
        // device's streams, plm_support and capability values.
        MenuBarCapability menuBarCapability = new MenuBarCapability(capability, pmlSupport, platform);
        
        // 1: line-in
        if (!MenuBarUtils.isFeatureEnabled(menuBarCapability, 1))
        {
            // INVISIBLE rather than GONE, so a hidden box still takes up its space and the other
            // buttons keep their positions.
            rootView.findViewById(R.id.vlinein).setVisibility(View.INVISIBLE);
        }
        
        // 2: bluetooth
        if (!MenuBarUtils.isFeatureEnabled(menuBarCapability, 2))
        {
            rootView.findViewById(R.id.vbluebox).setVisibility(View.INVISIBLE);
        }
        
        // The TF card box depends only on the devStatus.usb string: null or "" hides it, and any
        // other value leaves it shown.
        if(TextUtils.isEmpty(device.devStatus.usb))
        {
            rootView.findViewById(R.id.vtfcardbox).setVisibility(View.INVISIBLE);
        }
        
    }
    
    public void initUtils()
    {
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // On the first call the layout is inflated without a parent. Later calls detach the cached
        // view from its old parent, because Android rejects adding a view that already has one.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.frag_audioplaymode_home, null);
        }else {
            ViewParent parent = rootView.getParent();
            if(parent != null)
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        // initView must come before bindSlots, because bindSlots reads the button fields that
        // initView fills in.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        if (handler == null)
        {
            return ;
        }
        // The highlight runs as a posted runnable, so it happens after onResume has returned.
        handler.post(new Runnable()
        {
            
            @Override
            public void run()
            {
                DeviceItem device = WAApplication.instance.currentDevice;
                if (device == null)
                {
                    return;
                }
                deviceInfo = device.devInfoExt;
                
                // The order settles overlaps: Bluetooth is tested first, then USB disk, then
                // line-in, and anything else counts as cloud play. For example, a play medium of
                // "UDISK" with a track source holding "BLUETOOTH" highlights Bluetooth.
                if (deviceInfo.getDlnaPlayMedium().contains("BLUETOOTH") 
               || deviceInfo.getDlnaTrackSource().contains("BLUETOOTH"))
                {
                    Drawable drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "global_audioplay_bluetoothplay_selected");
                    if(drawable != null)
                        bluetoothButton.setBackgroundDrawable(drawable);
                }
                else if (deviceInfo.getDlnaPlayMedium().contains("EXTERNAL_USB") || deviceInfo.getDlnaPlayMedium().contains("UDISK") 
                || deviceInfo.getDlnaTrackSource().contains("USBDiskQueue"))
                {
                    Drawable drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "global_audioplay_tfcardplay_selected");
                    if(drawable != null)
                        tfCardButton.setBackgroundDrawable(drawable);
                }
                else if (deviceInfo.getDlnaPlayMedium().contains("LINE-IN") || deviceInfo.getDlnaTrackSource().contains("LINE-IN"))
                {
                    Drawable drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "global_audioplay_output_selected");
                    if(drawable != null)
                        lineInButton.setBackgroundDrawable(drawable);
                }else{
                    Drawable drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "global_audioplay_cloudplay_selected");
                    if(drawable != null)
                        cloudPlayButton.setBackgroundDrawable(drawable);
                }
                
            }
        });
    }


    /**
     * Compares the clicked view by reference against the button fields, so it only reacts to the
     * views that initView looked up.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            DeviceItem item = WAApplication.instance.currentDevice;
            if (v == cloudPlayButton)
            {
                // Cloud play closes the activity without the delayed reload broadcast that the
                // other source switches send.
                DeviceSettingAction.switchMode(item, "wifi");
                ActivityStack.getInstance().finishActivity(getActivity());
            }
            else if (v == bluetoothButton)
            {
                DeviceSettingAction.switchMode(item, "bluetooth");
                ActivityStack.getInstance().finishActivity(getActivity());
                sendReloadBroadcast();
            }
            else if (v == lineInButton)
            {
                DeviceSettingAction.switchMode(item, "line-in");
                ActivityStack.getInstance().finishActivity(getActivity());
                sendReloadBroadcast();
            }
            else if(v == tfCardButton)
            {
                // The TF card branch does not finish the activity here; switchToTfCard does that
                // later, and only when a disk is found. The reload broadcast is scheduled whether
                // or not the switch happens.
                switchToTfCard();
                sendReloadBroadcast();
            }
            else if (v == closeButton)
            {
                ActivityStack.getInstance().finishActivity(getActivity());
            }
        }
    };
    
    /**
     * 切换到TF卡
     */
    private void switchToTfCard()
    {
        // 判断是否插入TF卡
        PlayQueueHelper.fetchMediaDiskInfo(new PlayQueueHelper.MediaDiskCallback(){

            // The first colon-separated field of result is read as the disk count; the work is
            // posted to the handler before it touches the activity.
            @Override
            public void onSuccess(String result)
            {
                if (handler == null)
                {
                    return;
                }

                handler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        String retTf = result;
                        // For example, "1:..." gives ret[0] = "1", so the device switches to
                        // "udisk" and the activity closes; "0:..." or a blank first field shows
                        // the no-card toast instead.
                        String[] ret = retTf.split(":");
                        // getActivity() is null once the fragment is detached, and both the toast
                        // and finishActivity need it, so a late reply is dropped.
                        if (getActivity() == null)
                        {
                            return;
                        }
                        if (ret[0] == null || ret[0].trim().length() <= 0 || Integer.parseInt(ret[0]) == 0)
                        {  
                            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("global_audioplay_tfcard"));
                        }
                        else if (Integer.parseInt(ret[0]) > 0)
                        {
                            // The device is read again when the reply arrives rather than captured
                            // at click time, so if the current device changed while waiting, the
                            // new one is switched.
                            DeviceItem item = WAApplication.instance.currentDevice;
                            if (item == null)
                            {
                                return;
                            }
                            DeviceSettingAction.switchMode(item, "udisk");
                            ActivityStack.getInstance().finishActivity(getActivity());
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e)
            {
                // Any failure of the disk query is shown to the user as a missing card.
                handler.post(new Runnable()
                {
                  
                    @Override
                    public void run()
                    {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Please insert TF card"));
                    }
                });     
            }
           
        });
    }

    /**
     * 发送刷新通知
     */
    private void sendReloadBroadcast()
    {
        // A fresh Handler on each call delays the broadcast by 3500 ms. Nothing cancels it, so it
        // still goes out after the fragment and activity are gone.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                // Sent app-wide through the application object, so sending it does not depend on
                // this fragment still being attached.
                Intent intent = new Intent("right reload data");
                WAApplication.instance.sendBroadcast(intent);
            }
        }, 3500);
    }
    
    /**
     * Set in initView along with the three play-label fields below.
     */
    private TextView lineInText;

    TextView cloudPlayText;
    TextView bluetoothPlayText;
    TextView tfCardPlayText;
}
