/*
 * Hosts the Bluetooth speaker settings screen and picks its single fragment from the launch
 * intent. When "bt history" is true, FragBTDevicesInfo receives the serialized "bt history array"
 * list; otherwise FragNewAvailableSpeaker is shown. Either one goes into R.id.frmlayout_bt.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vifa.home.R;
import com.galsaza.view.pagesdevconfig.bt_transmitter.widget.FragBTDevicesInfo;
import com.galsaza.view.pagesdevconfig.bt_transmitter.widget.FragNewAvailableSpeaker;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BTSpeakersSettingActivity extends FragmentActivity {
	private Intent launchIntent;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_btspeakerssetting);
	 
		launchIntent = getIntent();
		// A missing extra counts as false, so a plain launch shows the available speaker page.
		boolean isHistory = launchIntent.getBooleanExtra("bt history", false);
		
		if(isHistory){
			ArrayList item = (ArrayList)launchIntent.getSerializableExtra("bt history array");
			FragBTDevicesInfo frag = new FragBTDevicesInfo();
			frag.setBTHistoryList(item);
			
			// The local frag still holds the fragment strongly, so get() returns that same
			// instance here.
			WeakReference<Fragment> wkFragItem =
				   	new WeakReference<>(frag);	
			Fragment fagmentItem = wkFragItem.get();
				
			FragmentUtils.addFragment(this, R.id.frmlayout_bt, fagmentItem, false);
			wkFragItem = null;
			System.gc();
		}
		else{
			FragNewAvailableSpeaker fragAvailable = new FragNewAvailableSpeaker();
			WeakReference<Fragment> wkFragItem =
				   	new WeakReference<>(fragAvailable);	
			Fragment fagmentItem = wkFragItem.get();
			
			FragmentUtils.addFragment(this, R.id.frmlayout_bt, fagmentItem, false);
			wkFragItem = null;
			System.gc();
		}
    }
    
    /**
     * Both lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
