/*
 * Welcome page of the add-device flow. onCreateView inflates the layout once. initView then finds
 * the views and sets the localised texts, bindSlots hooks the two buttons, and initUtils runs
 * updateTheme. updateTheme sets the model-specific title and header image from SelectMode, and
 * skins the buttons and bottom panel with theme colours. Get started moves the host
 * LinkDeviceAddActivity to step one, help opens the help step, and wifiDiscontented sends it to
 * the search step.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinResources;
import com.skin.SkinStateDrawables;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.BitmapUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

public class FragFabriqEasyLinkAddDev extends FragEasyLinkBackBase {
	
	private View rootView = null;

    /**
     * Must run after initView, because both buttons stay null until initView looks them up.
     */
    public void bindSlots()
    {
		getStartButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast assumes this fragment is hosted by LinkDeviceAddActivity.
				LinkDeviceAddActivity mainActivity = (LinkDeviceAddActivity)getActivity();
				mainActivity.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_ADD_STEP1, true);				
			}
		});
		helpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LinkDeviceAddActivity mainActivity = (LinkDeviceAddActivity)getActivity();
				mainActivity.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_HELP, true);				
			}
		});
    }
	
	@Override
	public void onClickPrev()
	{
		
	}
    
    TextView welcomeText;
    TextView titleText;
    TextView descriptionText;
    TextView alreadySetupText;
    
    private ImageView headerImage = null;
    private Button getStartButton = null;
    private Button helpButton = null;
    private RelativeLayout bottomLayout = null;
    
    private Resources resources = null;
    private Handler handler = new Handler();
	
	/** 初始化界面 */
	public void initView()
	{
		// updateTheme reads the transparent colour through this field, so initView has to run
		// before it.
		resources = WAApplication.instance.getResources();
	
		welcomeText = (TextView) rootView.findViewById(R.id.vtxt1);
		titleText = (TextView) rootView.findViewById(R.id.vtxt2);
		descriptionText = (TextView) rootView.findViewById(R.id.vtxt3);
		alreadySetupText = (TextView) rootView.findViewById(R.id.vtxt4);
		
		headerImage = (ImageView)rootView.findViewById(R.id.vimg1);
		getStartButton = (Button) rootView.findViewById(R.id.vbtn1);
		helpButton = (Button) rootView.findViewById(R.id.vbtn2);
		
		bottomLayout = (RelativeLayout)rootView.findViewById(R.id.vbtm_layout);
		
		welcomeText.setText(SkinUtils.getString("WELCOME!"));
		// The %s is filled with an empty string here. updateTheme replaces this title with the
		// model name when SelectMode is Mode0 or Mode1.
		titleText.setText(String.format(SkinUtils.getString("Let's setup your %s speaker."), ""));
		descriptionText.setText(SkinUtils.getString("In order to setup your speaker, we need to connect your speaker to a Wi-Fi network."));
		getStartButton.setText(SkinUtils.getString("GET STARTED"));
		alreadySetupText.setText(SkinUtils.getString("Already set up your speaker?"));
		helpButton.setText(SkinUtils.getString("HELP"));
		
	}
	
	private void updateTheme()
	{
		if(rootView==null)
			return;
		Bitmap bmp = null;
		// Example: with SelectMode equal to Mode1 (2), the title is formatted with "CHORUS" and
		// the image key ending in _1 is used. With Mode_none (0), the title keeps the text
		// initView set and bmp stays null.
		int selectMode = SelectMode;
		if(selectMode==Mode0)
		{
			titleText.setText(String.format(SkinUtils.getString("fabriq_txt_004"), SkinUtils.getString("RIFF")));
			String key = "launchflow_devicesearchfail_fabriq_001";
	        // The bitmap is first looked up in the application-wide cache by key. Only on a miss
	        // is the skin resource decoded and stored, so a later call with the same key reuses
	        // the decoded image.
	        bmp = WAApplication.instance.getCachedBitmap(key);
	        if(bmp==null)
	        {
	        	bmp = BitmapUtils.decodeResource(WAApplication.instance.getResources(), SkinResources.getResourceId(key));
	        	WAApplication.instance.cacheBitmap(key, bmp);
	        }
		}
		else if(selectMode==Mode1)
		{
			titleText.setText(String.format(SkinUtils.getString("fabriq_txt_004"), SkinUtils.getString("CHORUS")));	
			String key = "launchflow_devicesearchfail_fabriq_001_1";
	        bmp = WAApplication.instance.getCachedBitmap(key);
	        if(bmp==null)
	        {
	        	bmp = BitmapUtils.decodeResource(WAApplication.instance.getResources(), SkinResources.getResourceId(key));
	        	WAApplication.instance.cacheBitmap(key, bmp);
	        }
		}
		
		// When there is no bitmap (Mode_none or a null decode), setImageBitmap is skipped. The
		// header keeps its current image and only its background becomes transparent.
		if(bmp!=null)
		{
			headerImage.setImageBitmap(bmp);
		}
		else
			headerImage.setBackgroundColor(resources.getColor(R.color.transparent));
		
		int resid = R.drawable.alexa_button8;
		Drawable btnBgDrawable = resources.getDrawable(resid);
		btnBgDrawable = SkinUtils.wrapDrawable(btnBgDrawable);
		// The tint list is built from the progress and border theme colours. If it is null, the
		// wrapped drawable is used untinted.
		ColorStateList cl = SkinUtils.getColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
		if(cl!=null)
		{
			btnBgDrawable = SkinUtils.applyTint(btnBgDrawable, cl);
		}
		if(btnBgDrawable!=null)
		{
			if(getStartButton!=null)
			{
				getStartButton.setBackgroundDrawable(btnBgDrawable);
			}
		}

		// The normal and highlighted images for the help button come from the current skin by
		// name. If null is returned, the button keeps its layout background.
		StateListDrawable drawable = SkinStateDrawables.forActivity(getActivity()).createStateDrawable(getResources(), SkinResources.getSkinName(), "launchflow_devicesearchfail_fabriq_003_default", "launchflow_devicesearchfail_fabriq_003_highlighted");
		if(helpButton!=null)
		{
			if(drawable!=null)
				helpButton.setBackgroundDrawable(drawable);
		}
		
		Drawable bottomLayoutDrawable = SkinUtils.getBackgroundDrawable(WAApplication.instance, 0, "launchflow_devicesearchfail_fabriq_002");
		// The bottom panel image is tinted with the button colour. A null result leaves the panel
		// with a transparent background.
		bottomLayoutDrawable = SkinUtils.tintDrawable(WAApplication.instance, bottomLayoutDrawable, ThemeColors.buttonColor);
		
		if(bottomLayoutDrawable!=null)
		{
			bottomLayout.setBackgroundDrawable(bottomLayoutDrawable);
		}
		else
		{
			bottomLayout.setBackgroundColor(resources.getColor(R.color.transparent));
		}
		
		// Sets again the welcome greeting that initView set; updateTheme runs after initView.
		String sWelcomeMsg = SkinUtils.getString("WELCOME!");
		welcomeText.setText(sWelcomeMsg);
		welcomeText.setTextColor(ThemeColors.buttonColor);
	}

	/** 初始化内容 */
	public void initUtils()
	{
		
		updateTheme();
	}
	
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		// rootView outlives view re-creation, so the layout is inflated only once. The three setup
		// calls below still run every time and rebind the same views.
		if(rootView==null)
			rootView = inflater.inflate(R.layout.frag_fabriq_link_adddev, null);
		
		// The order matters: bindSlots and updateTheme use the fields that initView assigns.
		initView();
		bindSlots();
		initUtils();
		
		return rootView;
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		
	}

	public void wifiContented() 
	{
		super.wifiContented();
		
	}

	/**
	 * Overrides the base hook so that the host activity moves to the device search step.
	 */
	public void wifiDiscontented() 
	{
		super.wifiDiscontented();
		
		LinkDeviceAddActivity mainActivity = (LinkDeviceAddActivity)getActivity();
		mainActivity.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH, true);
	}
	
}
