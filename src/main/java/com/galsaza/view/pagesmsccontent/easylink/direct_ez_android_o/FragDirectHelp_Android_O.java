/*
 * Shows the help page for direct setup: a help text with a clickable device address, plus a hint
 * row that opens FeedbackActivity. The layout is cached, but initView, bindSlots and initUtils run
 * on every onCreateView, so the text is rebuilt each time from the current static brandName. Prev
 * pops this fragment off the stack, and next has no action.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FeedbackActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class FragDirectHelp_Android_O extends FragDirectLinkBase {
   	
	private View rootView = null;
	
	private Resources resource;
	
	private TextView txt1, txt2;
	
	private TextView hint1, hint2, hint3, hint4, hint5, hint6;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {		
			rootView = inflater.inflate(R.layout.frag_direct_help_android_o, null);
		}

		
		resource = WAApplication.instance.getResources();
		
		initView();
		bindSlots();
        initUtils();
		
        bindSlots4StepPrevNext(rootView);
        
        return rootView;
	}
	
	@Override
	public void onClickNext() {
	}
	
	@Override
	public void onClickPrev() {
		super.onClickPrev();
		
		if (getActivity() != null ) {
			FragmentUtils.popTop(getActivity());
		}
	}
	
	@Override
	protected boolean isTranslateHeaderMenuEnabled() {
		return false;
	}
	
	public void initView()
    {
		txt1 = (TextView) rootView.findViewById(R.id.vtxt1);
		txt2 = (TextView) rootView.findViewById(R.id.vtxt2);
		hint1 = (TextView) rootView.findViewById(R.id.vtxt_hint1);
		hint2 = (TextView) rootView.findViewById(R.id.vtxt_hint2);
		hint3 = (TextView) rootView.findViewById(R.id.vtxt_hint3);
		hint4 = (TextView) rootView.findViewById(R.id.vtxt_hint4);
		hint5 = (TextView) rootView.findViewById(R.id.vtxt_hint5);
		hint6 = (TextView) rootView.findViewById(R.id.vtxt_hint6);
		
		setHeaderTitle(rootView, SkinUtils.getString("adddevice_Help").toUpperCase());
		
		showNextViewInVisible(rootView, false);
		showPrevViewInVisible(rootView, true);
		
		loadHelpText();
    }
	
	private void loadHelpText() {
		String help_txt = SkinUtils.getString("adddevice_Before_setting_up_the_speaker__please_be_sure_the_router_is_running_on_a_2_4_GHz_Wi_Fi_band_network_");
		
		// After selectProduct has run, brandName holds the selected product's SSID, so the brand
		// placeholder in the text, matched case-insensitively, is replaced by that SSID. The _XXXX
		// placeholder is rewritten as --xxxx.
		help_txt = help_txt.replaceAll("(?i)Linkplay", brandName);
		help_txt = help_txt.replaceAll("_XXXX", "--xxxx");
		
		// The span covers exactly the 19 characters of the address string. It is added only when
		// the address starts after the first character, so an indexOf result of -1 leaves the text
		// plain.
		int indexHyperLink = help_txt.indexOf("http://10.10.10.254");
		SpannableString ss = new SpannableString(help_txt);
		if (indexHyperLink > 0) {
			ss.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse("http://10.10.10.254");
					intent.setData(content_url);
					startActivity(intent);
				}
		
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					// The link is drawn in the button colour without an underline.
					ds.setColor(ThemeColors.buttonColor);
					ds.setUnderlineText(false);
				}
		
			}, indexHyperLink, indexHyperLink + 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
		}
		
		txt1.setText(ss);
		// LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
		// highlight keeps the tapped link from being shaded.
		txt1.setHighlightColor(Color.TRANSPARENT);
		txt1.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public void bindSlots()
	{
		// findViewById returns null when the layout has no such view, so the feedback listener is
		// attached only when hint6 was found.
		if (hint6 != null) {
			hint6.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), FeedbackActivity.class));
				}
			});
		}		
	}
	
	public void initUtils()
    {
		updateTheme();
    }
	
	private void updateTheme() {
		applyTheme(rootView);
		txt1.setTextColor(ThemeColors.cardBackgroundColor);
	}
}
