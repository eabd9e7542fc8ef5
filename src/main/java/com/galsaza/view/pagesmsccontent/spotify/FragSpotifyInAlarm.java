/*
 * Shows a screen of four numbered steps for storing streamed content in a preset, plus a button
 * that either launches the installed player app or opens its store page. onCreateView builds the
 * view once and caches it in rootView. It then runs initView to find widgets and fill text,
 * bindSlots to attach click handlers, and initUtils to set up the status bar and tint the back
 * icon. The back button and the back key both finish the host activity.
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
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import config.FeatureFlags;
import config.ThemeColors;

public class FragSpotifyInAlarm extends FragTabBackBase {
	private View rootView;

	// header
	private Button backButton;
	private TextView titleView;

	// text view
	private TextView step1Text;
	private TextView step2Text;
	private TextView step3Text;
	private TextView step4Text;

	// button
	private Button openButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so later calls reuse the same widgets and listeners instead
		// of inflating again. initView must run before bindSlots and initUtils because both use
		// the fields it sets.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_spotify_in_alarm, container, false);
			initView();
			bindSlots();
			initUtils();
		}
		return rootView;
	}

	private void showSteps() {
		// visibility
		step1Text.setVisibility(View.VISIBLE);
		step2Text.setVisibility(View.VISIBLE);
		step3Text.setVisibility(View.VISIBLE);
		step4Text.setVisibility(View.VISIBLE);


		// FeatureFlags.useSpotifyStringKeys chooses whether SkinUtils.getString is given a
		// flattened key or the full English sentence as its lookup key.
		if(FeatureFlags.useSpotifyStringKeys){
			step1Text.setText(SkinUtils.getString("spotify_1__Open_up_the_Spotify_app_on_your_phone__tablet_or_laptop_using_the_same_WiFi_network_"));
		}else{
			step1Text.setText(SkinUtils.getString("1. Open up the Spotify app on your phone, tablet or laptop using the same WiFi network."));
		}
		if(FeatureFlags.useSpotifyStringKeys){
			step2Text.setText(SkinUtils.getString("spotify_2__Play_a_song_and_select_your_device_"));
		}else{
			step2Text.setText(SkinUtils.getString("2. Play a song and select your device."));
		}
		if(FeatureFlags.useSpotifyStringKeys){
			step3Text.setText(SkinUtils.getString("spotify_3__Open_this_app__the_Spotify_content_that_is_playing_shows_in_the_Now_Playing_view_"));
		}else{
			step3Text.setText(SkinUtils.getString("3. Open this app, the Spotify content that is playing shows in the Now Playing view."));
		}
		if(FeatureFlags.useSpotifyStringKeys){
			step4Text.setText(SkinUtils.getString("spotify_4__From_the_Now_Playing_view__press_the_preset_button_to_store_the_Spotify_content_to_desired_preset"));
		}else{
			step4Text.setText(SkinUtils.getString("4. From the Now Playing view, press the preset button to store the Spotify content to desired preset number."));
		}

	}

	private Intent getSpotifyIntent() {
		// Returns the launcher intent for the player package, or null when PackageManager has
		// none, meaning the app is not installed. Callers use the null result to choose between
		// launching it and sending the user to the store.
		final PackageManager packageManager = 
        	WAApplication.instance.getApplicationContext().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.spotify.music");
        return intent;
    	}

	private void updateTheme() {
		Drawable backDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
		// Tints the back icon with a state list built from two theme colours; the null check skips
		// the update if tinting yields nothing or the button was not found.
		backDrawable = SkinUtils.tintDrawable(backDrawable, SkinUtils.createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor));
		if(backDrawable != null && backButton != null)
			backButton.setBackground(backDrawable);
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

		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the player is installed it is launched and this screen closes; otherwise a
				// VIEW intent opens the store listing and the screen stays open.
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
    }

    @Override
    public void initUtils() {
    	ViewUtils.setupStatusBar(rootView, true);
    	updateTheme();
    }

    @Override
    public void initView() {
		backButton = (Button)rootView.findViewById(R.id.vback);
		titleView = (TextView)rootView.findViewById(R.id.vtitle);
		
		step1Text = (TextView)rootView.findViewById(R.id.txt1);
		step2Text = (TextView)rootView.findViewById(R.id.txt2);
		step3Text = (TextView)rootView.findViewById(R.id.txt3);
		step4Text = (TextView)rootView.findViewById(R.id.txt4);

		openButton = (Button)rootView.findViewById(R.id.btn_open);
		
		titleView.setText(SkinUtils.getString("PRESET SPOTIFY"));
		// getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX rather
		// than being scaled a second time.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_20));
		
		// The label is chosen by the same installed-or-not check that the click handler repeats.
		// Because the view is cached, the label reflects the install state when it was first
		// built, not when the user taps.
		if (getSpotifyIntent() != null) {
			SkinViewHelper.setButtonTextWithFont(openButton, SkinUtils.getString("spotify_OPEN_SPOTIFY"), "fonts/Montserrat-Regular.otf");
		} else {
			SkinViewHelper.setButtonTextWithFont(openButton, SkinUtils.getString("spotify_GET_SPOTIFY_FREE"), "fonts/Montserrat-Regular.otf");
		}

		rootView.findViewById(R.id.vheader).setBackgroundColor(ThemeColors.listItemColor);
		titleView.setTextColor(ThemeColors.navigationColor);

		// show steps
		showSteps();

	}

	@Override
	public void onBackKeyDown() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
