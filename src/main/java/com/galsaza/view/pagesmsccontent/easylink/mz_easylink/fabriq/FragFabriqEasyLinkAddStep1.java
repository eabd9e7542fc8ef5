/*
 * Power-on step of the setup flow. onCreateView inflates the layout once, and initView finds the
 * views and fills in the localised power-on texts and the title. bindSlots wires the back and
 * continue buttons. updateTheme picks a model picture from the shared SelectMode and skins the
 * step bar, the continue button and the back icon. Continue shows the Wi-Fi notice page through
 * the host LinkDeviceAddActivity; back returns to the added-devices step only in the Fabriq flow.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.BitmapUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

public class FragFabriqEasyLinkAddStep1 extends FragEasyLinkBackBase {
	
	RelativeLayout contentLayout;
	
	RelativeLayout secondaryLayout;
	
	TextView label1Text;
	TextView label2Text;
	
	ImageView icon1View = null;
	ImageView icon2View;
	ImageView imageView;
	
	private View rootView = null;
	
	private ImageView image1View = null;
	
	private ImageView image2View = null;

	private TextView powerOnText = null;
	
	private TextView descriptionText = null;
	
    /**
     * Requires initView to have run, since both buttons are assigned there.
     */
    public void bindSlots()
    {
		prevButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click can arrive after the fragment has left its activity. Returning early
				// avoids casting and navigating through a null activity.
				if(getActivity()==null)
					return;
				onClickPrev();
			}
		});
		continueButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity()==null)
					return;
				FragFabriqEasyLinkAddWiFiNotice frag1 = new FragFabriqEasyLinkAddWiFiNotice();
				LinkDeviceAddActivity devAddActivity = (LinkDeviceAddActivity)getActivity();
				devAddActivity.showFragment(frag1, true);
				
			}
		});
    }
	
	@Override
	public void onClickPrev()
	{
		// onClickPrev checks again because it is public and can be reached by paths other than the
		// button listener.
		if(getActivity()==null)
  			return;
    	
		// Outside the Fabriq flow, the back button does nothing on this page.
		if(LinkDeviceAddActivity.isFabriqFlow)
		{
			LinkDeviceAddActivity mainActivity = (LinkDeviceAddActivity)getActivity();
        	mainActivity.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_ADDED, false);
		}
	}
	
    private Button continueButton = null;
    
    private Button prevButton = null;
    
    private Resources resources = null;
    
    private TextView titleLabel = null;
    
    View bottomStepLayout;
	
	/** 初始化界面 */
	public void initView()
	{
		resources = WAApplication.instance.getResources();
		bottomStepLayout = rootView.findViewById(R.id.easy_link_fabriq_step_btm);
		contentLayout = (RelativeLayout)rootView.findViewById(R.id.vrelayout2);
		secondaryLayout = (RelativeLayout)rootView.findViewById(R.id.vrelayout3);
		label1Text= (TextView)rootView.findViewById(R.id.tv_label1);
		label2Text= (TextView)rootView.findViewById(R.id.tv_label2);
		icon1View= (ImageView)rootView.findViewById(R.id.img_icon1);
		icon2View= (ImageView)rootView.findViewById(R.id.img_icon2);
		imageView= (ImageView)rootView.findViewById(R.id.vimg);
		powerOnText= (TextView)rootView.findViewById(R.id.vtxt1);
		descriptionText= (TextView)rootView.findViewById(R.id.vtxt2);
		image1View= (ImageView)rootView.findViewById(R.id.vimg1);
		image2View= (ImageView)rootView.findViewById(R.id.vimg2);
		continueButton = (Button)rootView.findViewById(R.id.vbtn1);
		// This button uses the base class's veasy_link_prev id, but it is wired by this class's
		// bindSlots rather than by bindSlots4StepPrevNext.
		prevButton = (Button)rootView.findViewById(R.id.veasy_link_prev);
		titleLabel = (TextView)rootView.findViewById(R.id.vtxt_title);
		
		powerOnText.setText(SkinUtils.getString("POWER ON"));
		label1Text.setText(SkinUtils.getString("POWER ON"));
		continueButton.setText(SkinUtils.getString("adddevice_Continue").toUpperCase());
		String title = SkinUtils.getString("adddevice_setup");
		titleLabel.setText(SkinUtils.formatTitle(title));
		String parsedValue = SkinUtils.getString("title_dev_add");
		// The %s is replaced by the "title_dev_add" string. The press-and-hold sentence is then
		// appended after one space, giving one paragraph of two sentences.
		String description = String.format(SkinUtils.getString("%s comes pre-charged and ready to use."), parsedValue);
		description = description + " " + SkinUtils.getString("Press and hold the power button for 3 seconds until you see the light begin to flash.");
		descriptionText.setText(description);
	}
	
	private void updateTheme()
	{
		if(rootView==null)
			return;
		
		bottomStepLayout.setBackgroundColor(ThemeColors.toolbarColor);
		
		String key = "deviceaddflow_setup_fabriq_001";
		// If the skin has no drawable for this key, image1View gets a transparent background
		// instead.
		Drawable drawable = SkinUtils.getBackgroundDrawable(WAApplication.instance, 0, key);
		if(drawable!=null)
		{
			image1View.setBackgroundDrawable(drawable);
		}
		else
			image1View.setBackgroundColor(resources.getColor(R.color.transparent));
		
		Bitmap bmp = null;
		// Mode0 loads the picture keyed "deviceaddflow_setup_fabriq_003" and Mode1 the one keyed
		// "launchflow_poweron_001_1". Both go through the application bitmap cache and decode only
		// on a miss. With Mode_none, bmp stays null.
		int selectMode = SelectMode;
		if(selectMode==Mode0)
		{
			key = "deviceaddflow_setup_fabriq_003";
	        bmp = WAApplication.instance.getCachedBitmap(key);
	        if(bmp==null)
	        {
	        	bmp = BitmapUtils.decodeResource(WAApplication.instance.getResources(), SkinResources.getResourceId(key));
	        	WAApplication.instance.cacheBitmap(key, bmp);
	        }
		}
		else if(selectMode==Mode1)
		{
			key = "launchflow_poweron_001_1";
	        bmp = WAApplication.instance.getCachedBitmap(key);
	        if(bmp==null)
	        {
	        	bmp = BitmapUtils.decodeResource(WAApplication.instance.getResources(), SkinResources.getResourceId(key));
	        	WAApplication.instance.cacheBitmap(key, bmp);
	        }
		}
		
		if(bmp!=null)
		{
			image2View.setImageBitmap(bmp);
		}
		else
		{
			// A transparent drawable replaces any image set earlier, so no stale picture remains
			// when no bitmap was found.
			image2View.setImageDrawable(new ColorDrawable(resources.getColor(R.color.transparent)));
		}
		
		int resid = R.drawable.alexa_button8;
		Drawable btnBgDrawable = resources.getDrawable(resid);
		btnBgDrawable = SkinUtils.wrapDrawable(btnBgDrawable);
		// This uses the same tint as the welcome page's get-started button: the progress and
		// border theme colours. The tint is skipped when no list is returned.
		ColorStateList cl = SkinUtils.getColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
		if(cl!=null)
		{
			btnBgDrawable = SkinUtils.applyTint(btnBgDrawable, cl);
		}
		if(btnBgDrawable!=null)
		{
			if(continueButton!=null)
			{
				continueButton.setBackgroundDrawable(btnBgDrawable);
			}
		}
		

		Drawable backButtonDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
		if(backButtonDrawable!=null)
		{
			// Bounds must be set by hand, because setCompoundDrawables uses the drawable's bounds
			// as they are. Without them, the back icon would have zero size.
			backButtonDrawable.setBounds(0, 0, backButtonDrawable.getMinimumWidth(), backButtonDrawable.getMinimumHeight());
			prevButton.setCompoundDrawables(backButtonDrawable, null, null, null);
		}
	}

	/** 初始化内容 */
	public void initUtils()
	{
		
		updateTheme();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// rootView is reused, so the layout is inflated once while the setup calls below run each
    	// time the view is created.
    	if(rootView==null)
    		rootView = inflater.inflate(R.layout.frag_fabriq_link_add_step, null);
    	
    	// initView must come first, because bindSlots and updateTheme read the fields it fills.
    	initView();
		bindSlots();
		initUtils();
		
		return rootView;
    }
	
}
