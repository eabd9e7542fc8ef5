/*
 * Walks the user through joining the device's own Wi-Fi hotspot and then waits for that device to
 * appear in the device list. Buttons open the system Wi-Fi and location settings. Each onResume
 * checks whether the phone is on the device hotspot; if it is, it shows the step arrows and stores
 * the hotspot SSID and the phone's IP in WAApplication.instance.backupDevice and in
 * LinkDeviceAddActivity's static deviceSsid and deviceName. Pressing Next shows a loading view and
 * starts WaitForDeviceThread. That thread polls DeviceManager for an item whose unquoted ssidName
 * equals deviceSsid, so the hotspot branch of onResume must run before Next can find a match.
 */
package com.galsaza.view.pagesmsccontent.doss.telefunken;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.NetworkUtils2;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity.STEPLINK;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

public class FragEasyLinkDeviceWiFiSetting_Telefunken extends FragEasyLinkBackBase
{
    private View rootView = null;
    private Button wifiSettingsButton = null;
    private Button gpsButton = null;
    private View gpsLayout;
    private TextView gpsHintText = null;
    TextView wifiHintText;
    TextView wifiHintText2;
    
    /**
     * The Wi-Fi button is wired unconditionally, so initView must have found it first; the GPS
     * button may be absent from the layout and is wired only when present.
     */
    public void bindSlots()
    {
        wifiSettingsButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        if (gpsButton != null)
        {
            gpsButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v)
                {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        }
    }
    
    /**
     * Looks up the views in rootView and fills the hint texts from skin strings; both step arrows
     * start hidden and are shown only once onResume sees the hotspot connection.
     */
    public void initView()
    {
    	wifiSettingsButton = (Button)rootView.findViewById(R.id.btn_dev_wifi_setting);
    	wifiHintText = (TextView) rootView.findViewById(R.id.txt_dev_setting_wifi_1);
    	wifiHintText2 = (TextView) rootView.findViewById(R.id.txt_dev_setting_wifi_2);
        wifiHintText2.setText(SkinUtils.getString("adddevice_Then__come_back_to_this_App_"));
    	String s1 = SkinUtils.getString("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_");
    	String s2 = SkinUtils.getString("Device_name_header");
    	// The first skin string serves as the format, and its placeholder receives the
    	// Device_name_header string.
    	String s = String.format(s1, s2);
	    wifiHintText.setText(s);
	    
	    gpsLayout = rootView.findViewById(R.id.rl_gps);
	    gpsButton = (Button)rootView.findViewById(R.id.btn_gps);
	    gpsHintText = (TextView) rootView.findViewById(R.id.tv_gps_hint);
        if (gpsHintText  != null)
        {
            gpsHintText .setText(SkinUtils.getString("adddevice_Please_turn_on_GPS_in_your_phone_settings_first__then_return_to_this_app_"));
        }
	    showPrevViewInVisible(rootView, false);
	    showNextViewInVisible(rootView, false);
    }
    
    @Override
    public void onClickNext()
    {
        super.onClickNext();
        showLoadingView();
        // Polling runs on a separate thread, so this handler returns while the loading view is up;
        // every press starts a new thread.
        new WaitForDeviceThread().start();
    }
    
    class WaitForDeviceThread extends Thread
    {
        /**
         * The budget drops by intervalMillis on each pass: 15000 → 13000 → … → 1000 after seven
         * passes, and the eighth pass reaches -1000 and times out, so the list is checked seven
         * times over about 16 seconds.
         */
        int timeoutMillis = 15000;
        int intervalMillis = 2000;
        boolean finished = false;

        public void run()
        {
            super.run();
            while (!this.finished)
            {
                try
                {
                    Thread.sleep(intervalMillis);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // The countdown is tested before the list is scanned, so the pass that exhausts
                // the budget does not look at the list.
                timeoutMillis -= intervalMillis;
                if (timeoutMillis <= 0)
                {
                    this.finished = true;
                    // dismiss loading
                    dismissLoadingView();
                    // show toast
                    String s = SkinUtils.getString("Speaker is offline,configure failure");
                    WAApplication.instance.showToast(getActivity(), true, s);
                    break;
                }
                for(DeviceItem item : DeviceManager.getInstance().getDeviceList())
                {
                    String name = WAApplication.stripQuotes(item.ssidName);   	
                    // Compared against the SSID that onResume saved from the hotspot connection.
                    if (name.equals(LinkDeviceAddActivity.deviceSsid))
                    {
                        // set backup device
                        WAApplication.instance.backupDevice = item;
                        // check
                        if (getActivity() == null)
                        {
                            // If the fragment is detached, the thread ends here and does not
                            // dismiss the loading view or navigate.
                            return;
                        }
                        
                        // Gives this worker thread its own message queue before the dismiss and
                        // step-change calls; prepare may run only once per thread, and the loop is
                        // left right after a match, so it is not repeated.
                        Looper.prepare();
                        
                        // dissnmiss loading
                        dismissLoadingView();
                        
                        // go to next
                        ((LinkDeviceAddActivity)getActivity()).goToStep(STEPLINK.LINK_SET_CONNECT_NETWORK);
                        
                        // Let loop() deliver what is already queued and then return.
                        Looper.myLooper().quitSafely();
                        
                        // quitSafely was already requested, so loop() handles what is queued and
                        // then returns instead of blocking the thread.
                        Looper.loop();
                        
                        this.finished = true;
                        break;
                    }
                }
            }
        }
    }
    
    @Override
    public void onClickPrev()
    {
        // Going back returns to the device-config step.
        super.onClickPrev();
        ((LinkDeviceAddActivity)getActivity()).goToStep(STEPLINK.LINK_STEP_DEVICE_CONFIG);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A reused rootView still attached to an earlier container is detached before it is
        // returned. initView has to run before bindSlots, because the listeners are set on the
        // views it finds.
        if (null != rootView && rootView.getParent() != null)
        {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        
        initView();
        
        bindSlots();
        
        initUtils();
        
        bindSlots4StepPrevNext(rootView);
        
        return rootView;
    }
    
    public void initUtils()
    {
    }
    
    /**
     * Hides the GPS prompt when location permission is held and shows it otherwise; the result is
     * the permission state.
     */
    private boolean updateGpsState()
    {
        boolean android_m_and_over_need_gps_permission = hasLocationPermission(getActivity());
        if (android_m_and_over_need_gps_permission) {
            gpsLayout.setVisibility(View.INVISIBLE);
        } else {
            gpsLayout.setVisibility(View.VISIBLE);
        }
        return android_m_and_over_need_gps_permission;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        updateGpsState();
                
        // Being on the device hotspot is what enables Next and fills the backup device.
        if (WifiUtils.isConnectedToDeviceHotspot())
        {
            // 下一步变为可用
            showNextViewGone(rootView, true);
            // 修改下一步标题为“Next”
            setNextTitle(rootView, SkinUtils.getString("adddevice_Next"));
            // 显示wifi设置为invisible
            wifiSettingsButton.setVisibility(View.INVISIBLE);
            showPrevViewInVisible(rootView, true);
            showNextViewInVisible(rootView, true);
            
            // 给backupDevice赋值
            WAApplication.instance.backupDevice = new DeviceItem();
            
            // The phone's address on the hotspot network is stored as the device IP.
            String ip_str = NetworkUtils2.getIpAddress(getActivity());
            
            // device ip
            WAApplication.instance.backupDevice.IP = ip_str;
            
            // 给backupDevice赋值
            WifiInfo wifi = WifiUtils.getConnectionInfo();
            // Android returns the SSID wrapped in double quotes when it decodes as UTF-8, which is
            // why stripQuotes is applied before the name is stored.
            String ssidName = wifi.getSSID();
            String name = WAApplication.stripQuotes(ssidName);
            WAApplication.instance.backupDevice.ssidName = name;
            WAApplication.instance.backupDevice.Name = name;
            
            // 给LinkDeviceAddActivity的变量赋值
            LinkDeviceAddActivity.deviceSsid = name;
            // WaitForDeviceThread matches the device list against deviceSsid set here.
            LinkDeviceAddActivity.deviceName = name;
        }
        else
        {
            // Not on the hotspot: keep Next hidden and offer the Wi-Fi settings button again.
            showNextViewInVisible(rootView, false);
            wifiSettingsButton.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected boolean isTranslateHeaderMenuEnabled() {
        return false;
    }
}
