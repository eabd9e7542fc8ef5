/*
 * Shows the "powering the speaker" notice in the device-add flow: a speaker image, two skinned
 * labels, and a notice whose middle phrase is coloured #01d5ed through an HTML font tag.
 * onCreateView inflates the layout once, then runs initView, bindSlots, initUtils and the shared
 * prev/next wiring. Next pushes FragEasySelectSpeaker onto LinkDeviceAddActivity. Back either
 * finishes the activity or returns to the device search step, depending on the static
 * LinkDeviceAddActivity.fromDeviceSearch.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragEasyPoweredSpeakerNotice extends FragEasyLinkBackBase{

	View rootView;

	private ImageView speakerIcon;
	private TextView speakerNotice;
	TextView label1,label2;

	public void bindSlots(){
	}

	public void initUtils(){
		initDefaults();
	}

	public void initView(){
		speakerIcon = (ImageView) rootView.findViewById(R.id.iv_speaker_icon);
		speakerNotice = (TextView) rootView.findViewById(R.id.tv_speaker_notice);

		label1 = (TextView) rootView.findViewById(R.id.tv_label1);
		if(null != label1)
			label1.setText(SkinUtils.getString("POWERING THE SPEAKER"));

		label2 = (TextView) rootView.findViewById(R.id.tv_label2);
		if(null != label2)
			label2.setText(SkinUtils.getString("Ensure the speaker that you'd like to setup is fully charged or plugged into a power outlet. Turn on the speaker by pressing the power button"));

		Drawable speakerDra = SkinUtils.getDrawable(WAApplication.instance, 0, "global_002_varo");
		speakerIcon.setBackgroundDrawable(speakerDra);

		// Html.fromHtml turns the br tag into a line break and &nbsp; into a non-breaking space.
		// Each phrase is looked up separately, so the markup stays outside the skin strings.
		speakerNotice.setText(Html.fromHtml(SkinUtils.getString("Once you turn the speaker on, the ") + "<br/>" + "<font color=\"" + "#01d5ed" + "\">" + SkinUtils.getString("blue Wifi indicator light") + "</font>" + "&nbsp;" + SkinUtils.getString("will blink on the front of the VARO Speaker.")));

		setPrevTitle(rootView, SkinUtils.getString("adddevice_BACK").toUpperCase());
		setNextTitle(rootView, SkinUtils.getString("adddevice_Next").toUpperCase());
		showPrevViewInVisible(rootView, true);
		showHeaderTitleView(rootView, false);
		showNextViewInVisible(rootView, true);
	}

	@Override
	public void onClickNext()
	{
		super.onClickNext();
		// getActivity() returns null once the fragment is detached; the check skips the cast and
		// showFragment in that case.
		if (getActivity() != null) {
			FragEasySelectSpeaker selectSpeakerFragment = new FragEasySelectSpeaker();
			((LinkDeviceAddActivity) getActivity()).showFragment(selectSpeakerFragment, true);
		}
	}

	@Override
	public void onClickPrev()
	{
		super.onClickPrev();
		if (getActivity() != null) {
			// Without the fromDeviceSearch flag, Back closes the activity, and the return skips
			// goToStep.
			if (!LinkDeviceAddActivity.fromDeviceSearch) {
				getActivity().finish();
				return;
			}
			((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflates only on the first call; later calls re-run initView and the wiring on the same
		// views.
		if(rootView == null)
			rootView = inflater.inflate(R.layout.frag_link_powered_speaker_notice, null);
		initView();
		bindSlots();
		initUtils();
		bindSlots4StepPrevNext(rootView);
		return rootView;
	}

	private void initDefaults(){

	}
}
