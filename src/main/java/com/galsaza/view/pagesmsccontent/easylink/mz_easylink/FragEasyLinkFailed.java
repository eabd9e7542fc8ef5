/*
 * Shows the failure screen of the linking flow, offering two text links. One jumps to the
 * LINK_DEVICES_SETTING step and the other to LINK_STEP_WPS. All labels come from SkinUtils
 * strings, and the header title is upper-cased.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragEasyLinkFailed extends FragEasyLinkBackBase
{
	private View rootView = null;
	private TextView failedText = null;
	private TextView alternateWayText = null;
	private TextView retryText = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    // Inflated once and kept, so repeated onCreateView calls reuse the same view.
	    if ( this.rootView == null)
	    {
	        this.rootView = inflater.inflate(R.layout.frag_link_failed, null);
	    }
	    
	    // initView must come first, because bindSlots and initUtils use the text views it looks up
	    // without null checks.
	    initView();
	    bindSlots();
	    
	    initUtils();
		bindSlots4StepPrevNext(rootView);
	    
	    return this.rootView;	    
	}
	
	public void initView()
	{
	    failedText = (TextView)(rootView.findViewById(R.id.txt_dev_add_failed));
	    alternateWayText = (TextView)(rootView.findViewById(R.id.vtxt_connect));
	    retryText = (TextView)(rootView.findViewById(R.id.vtxt_retry));
	    
	    setPrevTitle(rootView, SkinUtils.getString("adddevice_Retry"));
		setNextTitle(rootView, SkinUtils.getString("adddevice_Next"));
	    setHeaderTitle(rootView, SkinUtils.getString("adddevice_Wi_Fi_Setup_Timeout").toUpperCase());
	    failedText.setText(SkinUtils.getString("adddevice_UH_OH_"));
	    alternateWayText.setText(SkinUtils.getString("adddevice_Alternate_Way_to_Setup"));
	    retryText.setText(SkinUtils.getString("adddevice_Try_Again"));
	    showPrevViewGone(rootView, false);
	    showNextViewGone(rootView, false);
	    showHeaderTitleView(rootView, false);
	}
	
	public void initUtils()
	{
		// The failure text is forced to opaque black; updateTheme adds nothing further.
		failedText.setTextColor(0xff000000);
		updateTheme();
	}
	
	public void bindSlots()
	{
		alternateWayText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				((LinkDeviceAddActivity) getActivity())
				.goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SETTING);
			}
		});
		
		// Retry returns to the WPS step, the same step that the password screen's Next leads to.
		retryText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				((LinkDeviceAddActivity) getActivity())
				.goToStep(LinkDeviceAddActivity.STEPLINK.LINK_STEP_WPS);
			}
		});
	}
	
	private void updateTheme()
	{
	}
}
