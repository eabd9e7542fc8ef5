/*
 * Final step of device adding: it shows a success text and a Finish button that calls onClickNext.
 * onClickNext gets the linked device from LinkDeviceAddActivity. A device whose name is blank or
 * still equals its SSID is passed to AliasSettingActivity for naming; any other device just closes
 * the activity through ActivityStack.
 */
package com.galsaza.view.pagesmsccontent.doss.telefunken;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.ActivityStack;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceWFUPItem;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

public class FragEasyLinkSuccess_Telefunken extends FragEasyLinkBackBase
{
    View rootView;
    
    Button nextButton;
    TextView successText;
    
    public void bindSlots()
    {
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onClickNext();
            }
        });
    }
    
    public void initUtils()
    {
    	setupFinishStep();
    }
    
    public void initView()
    {
        successText = (TextView)rootView.findViewById(R.id.txt_dev_add_success);
        if (successText != null) {
        	successText.setText(SkinUtils.getString("Add device successfully"));
        }
    	nextButton = (Button)rootView.findViewById(R.id.veasy_link_next);
    	nextButton.setText(SkinUtils.getString("adddevice_Finish"));
    }
    
    @Override
    public void onClickNext()
    {
        super.onClickNext();
    	DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getLinkedDevice();
    	
    	// With no linked device the click does nothing and the screen stays open.
    	if(null!=deviceItem)
    	{
    	    // Naming is needed when Name is blank after trimming or still matches the SSID, e.g.
    	    // Name "Box" with ssidName "Box"; a name like "Kitchen" skips it.
    	    if (deviceItem.Name.trim().length() ==0 || deviceItem.Name.equals(deviceItem.ssidName))
    	    {
                // AliasSettingActivity reads the device from this static field, so it is set
                // before the activity starts.
                AliasSettingActivity.currentDevice = new DeviceWFUPItem("upnp", deviceItem);
                getActivity().finish();
                Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
                // Tells AliasSettingActivity which flow it was opened from.
                intent.putExtra("fromWPS", "fromWPS");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_right_in, 0);
    	    }
            else
            {
            	ActivityStack.getInstance().finishActivity(getActivity());
            }
    	}
    	
    	
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A reused rootView is detached from its previous container before the setup calls run.
        if (null != rootView && rootView.getParent() != null)
        {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        
        prepareLayout();
        
        initView();
        
        bindSlots();
        
        initUtils();
        
        return rootView;
    }

	private void setupFinishStep() {
	}

	private void prepareLayout() {
	}
}
