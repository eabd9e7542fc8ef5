/*
 * Shows the WPS step of the linking flow, which consists of an animated image and the step
 * buttons. Next moves the host LinkDeviceAddActivity to the device-config step, and prev returns
 * it to password input. onCreateView reuses one inflated root and runs initView, which finds
 * wpsGif, before onResume uses it. On every resume a new AnimationDrawable from AnimationHelper is
 * set as the image background and started.
 */
package com.galsaza.view.pagesmsccontent.doss;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.utils.anim.AnimationHelper;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

public class FragEasyLinkWPS_Doss extends FragEasyLinkBackBase {

	private View rootView = null;
	/**
	 * Looked up in initView; onResume relies on onCreateView having set it first.
	 */
	private ImageView wpsGif = null; 

	public void initView() {
		setPrevTitle(rootView, SkinUtils.getString("adddevice_BACK"));
		setNextTitle(rootView, SkinUtils.getString("adddevice_NEXT"));
		wpsGif = (ImageView) rootView.findViewById(R.id.img_WPS_gifpic);
	}
	
	@Override
	public void onClickNext() 
	{
		super.onClickNext();
		((LinkDeviceAddActivity)getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_STEP_DEVICE_CONFIG);
	}
	
	@Override
	public void onClickPrev() {
		super.onClickPrev();
		((LinkDeviceAddActivity)getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_INPUT_PWD);
	}

	public void initUtils() {
		updateTheme();
	}

	public void bindSlots() {
		
	}
	
	private void updateTheme() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	  		Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_link_wpsgif_doss, null);
		} else {
			// Detaches a cached root from its old container so it can be returned and attached
			// again without a parent conflict.
			if (rootView.getParent() != null) {
				((ViewGroup)rootView.getParent()).removeView(rootView);
			}
		}
		
		initView();
		bindSlots();
		initUtils();
		bindSlots4StepPrevNext(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		wpsGif.setVisibility(View.VISIBLE);
		// A fresh drawable is created on each resume, so the animation restarts from its first
		// frame whenever the screen becomes active again.
		AnimationDrawable animationDrawable = AnimationHelper.createAnimationDrawable();

		// If AnimationHelper returns null, the image stays visible with no animation.
		// setOneShot(false) makes the frames loop until the drawable is replaced.
		if(animationDrawable!=null && wpsGif!=null){
			wpsGif.setBackground(animationDrawable);
		    animationDrawable.setOneShot(false);
		    animationDrawable.start();
		}
	}
}
