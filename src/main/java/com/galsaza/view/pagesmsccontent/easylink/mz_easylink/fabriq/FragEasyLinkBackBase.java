/*
 * Base for the easy-link setup pages. It wires the shared prev and next step buttons to the
 * onClickPrev and onClickNext hooks, and can translate the header once after layout. It also
 * offers helpers to set the header and button texts and to show or hide those views. Subclasses
 * override the empty hooks, including the wifi ones, and read the static SelectMode to pick images
 * for each model.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.baseui.LoadingBaseFragment;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragEasyLinkBackBase extends LoadingBaseFragment {
	
	public static final int Mode_none = 0;
	public static final int Mode0 = 1;
	public static final int Mode1 = 2;
	
	/**
	 * This field is static, so every page of the flow shares it: a value set on one page is seen
	 * by all the others. In both subclasses shown, Mode_none matches neither the Mode0 nor the
	 * Mode1 branch, so no model image is loaded.
	 */
	public static int SelectMode = Mode_none;
	
	protected boolean isTranslateHeaderMenuEnabled()
	{
		if(LinkDeviceAddActivity.isHeaderTranslateEnabled()==false)
			return false;
		else
			return true;
	}
	
	public void bindSlots4StepPrevNext(final View parentView)
	{
		if(isTranslateHeaderMenuEnabled()) {
			// The listener removes itself on its first global layout pass. The header is therefore
			// translated exactly once, after the views have been laid out.
			parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					parentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					LinkDeviceAddActivity.translateHeaderMenu(parentView);
				}
			});
		}
	
		View viewBottom = parentView.findViewById(R.id.easy_link_step_btm);
		
		View veasy_link_prev = parentView.findViewById(R.id.veasy_link_prev);
		// Either step button may be absent from a layout. In that case no click handler is set for
		// it, and nothing else fails.
		if(veasy_link_prev!=null)
		{
			veasy_link_prev.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickPrev();					
				}
			});
		}
		
		View veasy_link_next = parentView.findViewById(R.id.veasy_link_next);
		if(veasy_link_next!=null)
		{
			veasy_link_next.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickNext();					
				}
			});
		}
		
	}
	
	public void setHeaderTitle(View parentView, String title)
	{
		// These setters and the show helpers below expect the layout to contain the view id,
		// because the lookup result is used without a null check.
		TextView vtxt_title = (TextView)parentView.findViewById(R.id.vtxt_title);
		vtxt_title.setText(title);
	}
	
	public void setPrevTitle(View parentView, String msg)
	{
		Button veasy_link_prev = (Button)parentView.findViewById(R.id.veasy_link_prev);
		veasy_link_prev.setText(msg);
	}
	
	public void setNextTitle(View parentView, String msg)
	{
		Button veasy_link_next = (Button)parentView.findViewById(R.id.veasy_link_next);
		veasy_link_next.setText(msg);
		
	}	
	
	/**
	 * These hooks are empty here. Subclasses override them to react to the step buttons that
	 * bindSlots4StepPrevNext wires.
	 */
	public void onClickPrev()
	{
		
	}
	
	public void onClickNext()
	{
		
	}
	
	

	public void wifiChanged() {
		
	}

	public void wifiContented() {
		
	}

	public void wifiDiscontented() {
		
	}
	
	/**
	 * GONE removes the view from layout, so its neighbours move into the space. showInVisibleView
	 * uses INVISIBLE instead, which hides the view but keeps its space.
	 */
	private void showView(View v, boolean isShow)
	{
		if(isShow)
		{
			v.setVisibility(View.VISIBLE);
		}
		else
		{
			v.setVisibility(View.GONE);
		}
	}
	
	private void showInVisibleView(View v, boolean isShow)
	{
		if(isShow)
		{
			v.setVisibility(View.VISIBLE);
		}
		else
		{
			v.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showHeaderTitleView(View parentView, boolean isShow)
	{
		View vtxt_title = parentView.findViewById(R.id.vtxt_title);
		showView(vtxt_title, isShow);
	}
	
	public void showPrevViewGone(View parentView, boolean isShow)
	{
		View veasy_link_prev = parentView.findViewById(R.id.veasy_link_prev);
		showView(veasy_link_prev, isShow);
	}
	
	public void showNextViewGone(View parentView, boolean isShow)
	{
		View veasy_link_next = parentView.findViewById(R.id.veasy_link_next);
		showView(veasy_link_next, isShow);
	}
	
	public void showPrevViewInVisible(View parentView, boolean isShow)
	{
		View veasy_link_prev = parentView.findViewById(R.id.veasy_link_prev);
		showInVisibleView(veasy_link_prev, isShow);
	}
	
	public void showNextViewInVisible(View parentView, boolean isShow)
	{
		View veasy_link_next = parentView.findViewById(R.id.veasy_link_next);
		showInVisibleView(veasy_link_next, isShow);
	}
	
}
