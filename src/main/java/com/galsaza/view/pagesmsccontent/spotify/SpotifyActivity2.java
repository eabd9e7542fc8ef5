/*
 * Shows a reduced Spotify notice screen with a button that launches the Spotify app, a text view
 * whose click opens a support page, and previous and close buttons that finish the activity.
 * onCreate inflates the layout, then initViews looks up the views and sets their text, then
 * bindListeners attaches the handlers. The handlers depend on the fields that initViews assigned,
 * so this order must be kept.
 */
package com.galsaza.view.pagesmsccontent.spotify;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.UrlOpener;

public class SpotifyActivity2 extends Activity
{
    Button prevButton = null;
    Button nextButton = null;
    Button settingButton = null;

    TextView titleText = null;

    TextView webVisitText = null;

    /**
     * Opens a fixed Spotify Connect support page, not a localized address as in SpotifyActivity.
     */
    private void openLearnMore()
    {
        String url = "https://support.spotify.com/us/learn-more/guides/#!/article/spotify-connect";

        UrlOpener.openUrl(this, url);

    }

    /**
     * Handlers for the four views; none are null-checked here, so each one must exist in the
     * inflated layout.
     */
    public void bindListeners()
    {
        // previous
        this.prevButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // close
        this.nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // webtext
        this.webVisitText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openLearnMore();
            }
        });

        // launch the Spotify app
        this.settingButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no launchable Spotify package the launch intent is null, so a toast appears
                // and the screen stays open; otherwise Spotify starts and this screen finishes.
                PackageManager localPackageManager = WAApplication.instance.getApplicationContext()
                        .getPackageManager();
                Intent localIntent = new Intent();
                localIntent = localPackageManager.getLaunchIntentForPackage("com.spotify.music");
                if (localIntent == null)
                {
                    WAApplication.instance.showToast(getParent(), true,
                            SkinUtils.localize("spotify_Find_no_Spotify__would_like_to_download_"));
                    return;
                }

                startActivity(localIntent);
                finish();
            }
        });
    }

    public void initUtils()
    {

    }

    public void initViews()
    {

        this.prevButton = (Button) findViewById(R.id.veasy_link_prev);
        // The previous button is hidden but keeps its space, and it still receives its localized
        // label at the end of initViews.
        this.prevButton.setVisibility(Button.INVISIBLE);

        this.titleText = (TextView) findViewById(R.id.vtxt_title);
        this.titleText.setVisibility(Button.INVISIBLE);

        // close button
        this.nextButton = (Button) findViewById(R.id.veasy_link_next);
        // GONE removes the close button from the layout entirely; its background is still set to
        // the close icon.
        this.nextButton.setVisibility(Button.GONE);
        this.nextButton.setBackgroundResource(R.drawable.select_icon_close);

        this.webVisitText = (TextView) findViewById(R.id.spotify_web_visit);
        this.settingButton = (Button) findViewById(R.id.btn_spotify_setting);

        // Here webVisitText shows a setup instruction that is looked up by its English text, yet
        // its click handler still opens the support page.
        if (this.webVisitText != null)
            this.webVisitText
                    .setText(SkinUtils.localize("Once you have connected to the 2.4GHz band on your Wi-Fi router, Press the ADD BIG MO button to set up your speaker"));
        if (this.settingButton != null)
            this.settingButton.setText(SkinUtils.localize("spotify_RUN_NOW"));

        this.prevButton.setText(SkinUtils.formatButtonText(SkinUtils.localize("spotify_Back")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Uses its own layout, so the ids looked up in initViews refer to views in that layout.
        setContentView(R.layout.spotify_notice_bigmo);
        initViews();
        bindListeners();
        initUtils();
    }

}
