/*
 * Shows an info screen for a streaming player, with a button that launches the player app or its
 * store page, a learn-more link and an optional link-account button. The hint text depends on
 * whether the current device reports voice-assistant support. onCreateView always calls
 * showContentView; on the first call it also inflates the layout and runs initView, bindSlots and
 * initUtils in that order, and later calls return the cached view. initView fills the labels and
 * calls updateHints, while initUtils applies the theme and the status bar colours.
 */
package com.galsaza.view.pagesmsccontent.spotify;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.dlg.SpotifyLinkDialog;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import config.FeatureFlags;
import config.ThemeColors;

public class FragSpotifyInstructions extends FragTabBackBase {
	private View rootView;
	
	// header
	private RelativeLayout headerLayout;
	private Button backButton;
	private TextView titleView;
	
	// text
	private TextView line1Text;
	private TextView line2Text;
	private TextView line3Text;
	private TextView line4Text;
	
	private TextView learnMoreText;
	
	private Button openButton;
	private Button linkButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		showContentView(true);
		if (rootView == null) {
			// Inflating with a null parent means the layout params of the layout's root element
			// are not resolved against any container.
			rootView = inflater.inflate(R.layout.spotify_instructions, null);
			initView();
			bindSlots();
			initUtils();
		}
		return rootView;
	}

	/**
	 * With voice support, all four lines show a heading and description pair for voice control and
	 * then for remote control, and the link button is made visible only if FeatureFlags allows it.
	 * Otherwise only two lines show, and the last two are GONE so they take no space. This method
	 * never hides the link button, so it keeps its current visibility.
	 */
	private void updateHints(boolean isAlexa) {
		if (isAlexa) {
			// visibility
			line1Text.setVisibility(View.VISIBLE);
			line2Text.setVisibility(View.VISIBLE);
			line3Text.setVisibility(View.VISIBLE);
			line4Text.setVisibility(View.VISIBLE);

			SkinViewHelper.setTextWithFont(line1Text, SkinUtils.getString("spotify_Use_your_voice_to_control_Spotify_"), "fonts/Montserrat-Regular.otf");
			line2Text.setText(SkinUtils.getString("spotify_Ask_Alexa_to_play_your_favourite_playlists__artists_and_genres__For_example__just_say____Alexa__play"));
			SkinViewHelper.setTextWithFont(line3Text, SkinUtils.getString("spotify_Remote_control_"), "fonts/Helvetica-Bold.otf");
			line4Text.setText(SkinUtils.getString("spotify_Listen_on_your_speakers_or_TV__using_the_Spotify_app_as_a_remote_"));
			if (FeatureFlags.showSpotifyLinkButton) {
				linkButton.setVisibility(View.VISIBLE);
			}
		} else {
			// visibility
			line1Text.setVisibility(View.VISIBLE);
			line2Text.setVisibility(View.VISIBLE);
			line3Text.setVisibility(View.GONE);
			line4Text.setVisibility(View.GONE);
			SkinViewHelper.setTextWithFont(line1Text, SkinUtils.getString("spotify_Ready_to_play_some_music_"), "fonts/Montserrat-Regular.otf");
			line2Text.setText(SkinUtils.getString("spotify_Listen_on_your_speakers_or_TV__using_the_Spotify_app_as_a_remote_"));
		}
	}

	private Intent getSpotifyIntent() {
		final PackageManager packageManager = 
        	WAApplication.instance.getApplicationContext().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.spotify.music");
        return intent;
    	}

	private void updateTheme() {
		// Centring replaces the title's layout params with new WRAP_CONTENT ones centred in the
		// parent, which drops any rules it had before. In this branch the header colour, title
		// colour and back icon tint are left unchanged.
		if (FeatureFlags.centerTitleInHeader) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleView.setLayoutParams(layoutParams);
		} else {
			if (headerLayout != null) {
				headerLayout.setBackgroundColor(ThemeColors.listItemColor);
			}
			if (titleView != null) {
				titleView.setTextColor(ThemeColors.navigationColor);
			}
			Drawable backDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
			// The drawable is wrapped before tinting, then tinted with a state list built from the
			// navigation colour and the secondary text colour.
			backDrawable = SkinUtils.wrapDrawable(backDrawable);
			backDrawable = SkinUtils.tintDrawable(backDrawable, SkinUtils.createColorStateList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor));
			if (backDrawable != null && backButton != null)
				backButton.setBackground(backDrawable);
		}
	}
	
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() == null) return;
				getActivity().finish();
			}
        });

        learnMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// The catch means that a failure to start the VIEW intent, such as no app being
				// able to handle it, only prints a stack trace instead of crashing.
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri url = Uri.parse("https://spotify.com/connect");
					intent.setData(url);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });

		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getSpotifyIntent();
				if (intent != null) {
					startActivity(intent);
					getActivity().finish();
				} else {
					intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri url = Uri.parse("https://play.google.com/store/apps/details?id=com.spotify.music");
					intent.setData(url);
					startActivity(intent);
				}
			}
		});
		
		linkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on the host activity each time the button is tapped.
				SpotifyLinkDialog spotifyLinkDialog = new SpotifyLinkDialog(FragSpotifyInstructions.this.getActivity());
				spotifyLinkDialog.show();
			}
		});
    }

    @Override
    public void initUtils() {
    	updateTheme();

		ViewUtils.setupStatusBar(rootView, true);
		// The status bar gets the same colour that updateTheme gives the header when the title is
		// not centred.
		ViewUtils.setStatusBarColor(getActivity(), true, ThemeColors.listItemColor);
    }

    @Override
    public void initView() {
		headerLayout = (RelativeLayout)rootView.findViewById(R.id.vheader);
		backButton = (Button)rootView.findViewById(R.id.vback);
		titleView = (TextView)rootView.findViewById(R.id.vtitle);
		
		line1Text = (TextView)rootView.findViewById(R.id.txt1);
		line2Text = (TextView)rootView.findViewById(R.id.txt2);
		line3Text = (TextView)rootView.findViewById(R.id.txt3);
		line4Text = (TextView)rootView.findViewById(R.id.txt4);
		
		learnMoreText = (TextView)rootView.findViewById(R.id.txt_learn_more);

		openButton = (Button)rootView.findViewById(R.id.btn_open);
		linkButton = (Button)rootView.findViewById(R.id.btn_link);
		
		titleView.setText(SkinUtils.getString("Spotify"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_16));
		
		if (getSpotifyIntent() != null) {
			SkinViewHelper.setButtonTextWithFont(openButton, SkinUtils.getString("spotify_OPEN_SPOTIFY"), "fonts/Montserrat-Regular.otf");
		} else {
			SkinViewHelper.setButtonTextWithFont(openButton, SkinUtils.getString("spotify_GET_SPOTIFY_FREE"), "fonts/Montserrat-Regular.otf");
		}

		SkinViewHelper.setButtonTextWithFont(linkButton, SkinUtils.getString("spotify_Link_Spotify"), "fonts/Montserrat-Regular.otf");
		
		// The hints follow the app-wide current device. When none is set, updateHints is not
		// called and the text views keep the text and visibility they were inflated with.
		DeviceItem item = WAApplication.instance.currentDevice;
		
		if (item != null) {
			if (item.devStatus.isSupportAmazonAlexa()) {
				updateHints(true);
			} else {
				updateHints(false);
			}
		}
		
		SkinViewHelper.setTextWithFont(learnMoreText, SkinUtils.getString("spotify_Learn_More"), "fonts/Helvetica-Bold.otf");
	}

	@Override
	public void onBackKeyDown() {
		// The base handler runs first, and then the host activity is finished if the fragment is
		// still attached.
		super.onBackKeyDown();

		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
