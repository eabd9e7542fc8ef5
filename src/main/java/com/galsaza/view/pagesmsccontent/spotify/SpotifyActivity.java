/*
 * Shows a themed instruction screen for connecting a speaker through Spotify Connect. It has a
 * short intro, five numbered steps with tinted icons, a learn-more link, a button that launches
 * the Spotify app and a "don't show again" checkbox. onCreate inflates the layout, initViews looks
 * up every view and fills in localized text, bindListeners attaches the click and check handlers,
 * and initTheme recolors the views through applyTheme. The order matters: applyTheme reads the
 * resources field and the view fields that initViews assigns, and it replaces the step 3 text set
 * there with an HTML version that holds an inline icon. The checkbox writes its state to
 * SpotifySettings as the notice preference.
 */
package com.galsaza.view.pagesmsccontent.spotify;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.settings.spotify.SpotifySettings;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.ActivityCleaner;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.UrlOpener;

import config.ThemeColors;

public class SpotifyActivity extends Activity
{
    Button backButton = null;
    Button moreButton = null;
    Button settingButton = null;

    CheckBox helpCheckBox = null;

    TextView titleText = null;
    TextView introText, setupText, step0Text, step1Text, step2Text, step3Text, step4Text, webVisitText;

    ImageView guideImage;
    RelativeLayout contentLayout;
    View headerView;

    /**
     * Application resources, cached by initViews; this stays null until then, so applyTheme must
     * not run before initViews.
     */
    private Resources resources = null;

    /**
     * Recolors every view that initViews found, using the current ThemeColors values. Each view is
     * null-checked, so a view the layout lacks is skipped. Step icons are tinted with the accent
     * color and set as left compound drawables only when tinting returns a non-null drawable.
     */
    private void applyTheme()
    {
        if (guideImage != null)
        {
            Drawable icon_back = SkinUtils.tintDrawable(WAApplication.instance,
                    resources.getDrawable(R.drawable.sourcemanage_spotifyguide_001), ThemeColors.accentColor);
            if (icon_back != null)
            {
                guideImage.setBackground(icon_back);
            }
        }

        if (introText != null)
        {
            introText.setTextColor(ThemeColors.sectionColor);
        }

        if (setupText != null)
        {
            setupText.setTextColor(ThemeColors.sectionColor);
        }

        if (step0Text != null)
        {
            step0Text.setTextColor(ThemeColors.sectionColor);

            Drawable icon_back = SkinUtils.tintDrawable(WAApplication.instance,
                    resources.getDrawable(R.drawable.sourcemanage_spotify_001), ThemeColors.accentColor);
            if (icon_back != null)
            {
                step0Text.setCompoundDrawables(icon_back, null, null, null);
            }
        }

        if (step1Text != null)
        {
            step1Text.setTextColor(ThemeColors.sectionColor);

            Drawable icon_back = SkinUtils.tintDrawable(WAApplication.instance,
                    resources.getDrawable(R.drawable.sourcemanage_spotify_002), ThemeColors.accentColor);
            if (icon_back != null)
            {
                step1Text.setCompoundDrawables(icon_back, null, null, null);
            }
        }

        if (step2Text != null)
        {
            step2Text.setTextColor(ThemeColors.sectionColor);

            Drawable icon_back = SkinUtils.tintDrawable(WAApplication.instance,
                    resources.getDrawable(R.drawable.sourcemanage_spotify_003), ThemeColors.accentColor);
            if (icon_back != null)
            {
                step2Text.setCompoundDrawables(icon_back, null, null, null);
            }
        }

        if (step3Text != null)
        {
            step3Text.setTextColor(ThemeColors.sectionColor);

            // Rebuilds the step 3 text from the same localized key that initViews used, this time
            // as a String.format pattern. Double quotes are stripped first, the img tag is passed
            // as the single format argument, and Html.fromHtml turns the tag into a drawable
            // through the resource image getter.
            String str = SkinUtils.localize("spotify_Tap_the_Spotify_Connect_icon___myicon___");
            str = str.replaceAll("\"", "");
            Html.ImageGetter imgGetter = HtmlUtils.createResourceImageGetter(WAApplication.instance
                    .getApplicationContext());
            // inline icon referenced by its resource id
            String html = String.format(str, "<img src='2131233193'/>");
            Spanned span = Html.fromHtml(html, imgGetter, null);
            step3Text.setText(span);

            // The step icon is added after the text is replaced; setText does not clear compound
            // drawables, so both stay on the view.
            Drawable icon_back = SkinUtils.tintDrawable(WAApplication.instance,
                    resources.getDrawable(R.drawable.sourcemanage_spotify_005), ThemeColors.accentColor);
            if (icon_back != null)
            {
                step3Text.setCompoundDrawables(icon_back, null, null, null);
            }
        }

        if (step4Text != null)
        {
            step4Text.setTextColor(ThemeColors.sectionColor);

            Drawable icon_back = SkinUtils.tintDrawable(WAApplication.instance,
                    resources.getDrawable(R.drawable.sourcemanage_spotify_008), ThemeColors.accentColor);
            if (icon_back != null)
            {
                step4Text.setCompoundDrawables(icon_back, null, null, null);

            }
        }

        if (webVisitText != null)
        {
            webVisitText.setTextColor(ThemeColors.accentColor);
        }

        if (helpCheckBox != null)
        {
            helpCheckBox.setTextColor(ThemeColors.secondaryTextColor);
        }

        // for button
        Drawable d1 = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
        // A color state list built from progressColor and borderColor tints the button background,
        // so its color follows the button's state; only settingButton receives this drawable.
        Drawable back = SkinUtils.setDrawableTintList(d1, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        if (back != null)
        {
            if (settingButton != null)
            {
                settingButton.setBackground(back);
            }
        }

        // The header, title and content colors are applied last; the title text uses
        // panelBackgroundColor so it contrasts with the header background.
        if (headerView != null)
        {
            headerView.setBackgroundColor(ThemeColors.headerBackgroundColor);
        }
        if (titleText != null)
        {
            titleText.setTextColor(ThemeColors.panelBackgroundColor);
        }
        if (contentLayout != null)
        {
            contentLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }
    }

    /**
     * Delegates to applyTheme; initTheme reaches the theme through this method.
     */
    private void refreshTheme()
    {
        applyTheme();
    }

    /**
     * Opens the localized learn-more address; webVisitText shows text from the same key, so the
     * link shown and the link opened come from one string.
     */
    private void openLearnMore()
    {
        String url = SkinUtils.localize("spotify_https___support_spotify_com_us_learn_more_guides____article_spotify_connect");
        UrlOpener.openUrl(this, url);

    }

    /**
     * Attaches handlers to views that initViews assigned. None of these fields is null-checked
     * here, so initViews must run first and must find each view.
     */
    public void bindListeners()
    {
        // more
        this.moreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // back
        this.backButton.setOnClickListener(new View.OnClickListener()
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
                // getLaunchIntentForPackage returns null when the Spotify package is not installed
                // or has no launchable activity; in that case a toast is shown and the screen
                // stays open.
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

                // On success the Spotify app starts and this screen finishes, so it is removed
                // from the back stack.
                startActivity(localIntent);
                finish();
            }
        });

        // checked means the notice is not shown again
        this.helpCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checked stores false, meaning the notice is not shown again, and unchecked
                // stores true. The listener is attached after initViews unchecks the box, so that
                // first setChecked(false) does not write the setting.
                if (isChecked)
                {
                    SpotifySettings.setShowNotice(false);
                } else
                {
                    SpotifySettings.setShowNotice(true);
                }
            }
        });
    }

    /**
     * Public entry to theming, called last in onCreate so it can overwrite colors and text that
     * initViews set.
     */
    public void initTheme()
    {
        refreshTheme();
    }

    /**
     * Looks up every view and fills in its localized text. It must run after setContentView,
     * because findViewById only searches the inflated layout.
     */
    public void initViews()
    {
        resources = WAApplication.instance.getResources();

        this.contentLayout = (RelativeLayout) findViewById(R.id.vcontent);

        this.headerView = findViewById(R.id.vheader);

        // back button
        this.backButton = (Button) findViewById(R.id.vback);
        this.backButton.setVisibility(Button.VISIBLE);

        // title
        this.titleText = (TextView) findViewById(R.id.vtitle);
        this.titleText.setText("Spotify");
        // The back icon is tinted with a state list of panelBackgroundColor and secondaryTextColor
        // and becomes the back button's background only when tinting returns a drawable.
        Drawable back = SkinUtils.wrapDrawable(resources.getDrawable(R.drawable.select_icon_menu_back));
        Drawable back_hl = SkinUtils.setDrawableTintList(back, SkinUtils.createColorStateList(ThemeColors.panelBackgroundColor,
                ThemeColors.secondaryTextColor));
        if (back_hl != null)
        {
            backButton.setBackground(back_hl);
        }

        this.introText = (TextView) findViewById(R.id.txt1);
        this.setupText = (TextView) findViewById(R.id.txt2);
        this.guideImage = (ImageView) findViewById(R.id.img1);
        this.step0Text = (TextView) findViewById(R.id.txt_spotify_step0);
        this.step1Text = (TextView) findViewById(R.id.txt_spotify_step1);
        this.step2Text = (TextView) findViewById(R.id.txt_spotify_step2);
        this.step3Text = (TextView) findViewById(R.id.txt_spotify_step3);
        this.step4Text = (TextView) findViewById(R.id.txt_spotify_step4);

        // more button
        this.moreButton = (Button) findViewById(R.id.vmore);
        // INVISIBLE hides the more button but keeps its space in the header layout.
        this.moreButton.setVisibility(Button.INVISIBLE);

        this.webVisitText = (TextView) findViewById(R.id.spotify_web_visit);
        this.settingButton = (Button) findViewById(R.id.btn_spotify_setting);

        // check or not
        helpCheckBox = (CheckBox) findViewById(R.id.radiobutton_spotify_help_show);
        // The box starts unchecked each time the screen opens; the stored setting is not read
        // here.
        helpCheckBox.setChecked(false);

        // texts
        this.introText
                .setText(SkinUtils
                        .localize("spotify_Spotify_lets_you_listen_to_millions_of_songs___the_artists_you_love__the_latest_hits__and_di"));
        this.setupText
                .setText(SkinUtils
                        .localize("spotify_For_information_on_how_to_setup_and_use_Spotify_Connect_please_visit"));
        this.step0Text
                .setText(SkinUtils
                        .localize("spotify_Open_the_Spotify_App_"));
        this.step1Text.setText(SkinUtils.localize("spotify_Play_any_song_of_your_choosing_"));
        this.step2Text
                .setText(SkinUtils
                        .localize("spotify_Tap_the_song_that_is_currently_playing_at_the_bottom_of_the_app_"));
        // This is the raw localized text; applyTheme later replaces it with the HTML version that
        // carries the inline icon.
        this.step3Text
                .setText(SkinUtils
                        .localize("spotify_Tap_the_Spotify_Connect_icon___myicon___"));
        this.step4Text
                .setText(SkinUtils
                        .localize("spotify_Select_your_speaker__or_speaker_group_from_the_list_"));
        this.webVisitText
                .setText(SkinUtils
                        .localize("spotify_https___support_spotify_com_us_learn_more_guides____article_spotify_connect"));
        this.helpCheckBox.setText(SkinUtils.localize("spotify_Don_t_show_again_"));
        this.settingButton.setText(SkinUtils.localize("spotify_RUN_NOW"));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews looks up its ids.
        setContentView(R.layout.spotify_notice);
        initViews();
        bindListeners();
        // The theme runs last so it recolors, and partly rewrites, what initViews set up.
        initTheme();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ActivityCleaner.clean(this);
    }

}
