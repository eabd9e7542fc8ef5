/*
 * Shows the details of one album handed in through setAlbum: its title, artist, quality, hi-res
 * badge, release date with label, genre, and a link to a digital booklet. initView fills every
 * view from getAlbum, which supplies an empty item when none was set, so setAlbum must be called
 * before the view is built for real data to appear. The back button pops this page from the parent
 * fragment's back stack or from the activity. The booklet link opens its URL with an ACTION_VIEW
 * intent.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringCheckUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailAlbumInfoItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.zentalia.wiimu.common.utils.DateUtils;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.Observable;

public class FragQobuzDescription extends FragQobuzBase {
    private Handler uiHandler = new Handler();
    private Resources appResources;
    private TextView titleText = null;
    private Button backButton = null;
    private Button moreButton;
    private RelativeLayout labelLayout = null;
    private TextView albumTitleLabel = null;
    private TextView artistLabel = null;
    private TextView hiResLabel = null;
    private TextView qualityLabel = null;
    private TextView releaseLabel = null;
    private TextView genreLabel = null;
    private TextView bookletLabel = null;

    private QobuzNewReleasesItem album = null;

    /**
     * Never returns null: a missing album is replaced once by an empty item, which initView then
     * reads field by field.
     */
    public QobuzNewReleasesItem getAlbum() {
        if (album == null) album = new QobuzNewReleasesItem();

        return album;
    }

    public void setAlbum(QobuzNewReleasesItem info) {
        album = info;
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null activity means the fragment is detached, so there is nothing to pop.
                if (getActivity() != null) {
                    if (FeatureFlags.useMusicSourceSpecialDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    // A nested page goes back through its parent fragment's back stack; a
                    // top-level page is popped from the activity.
                    if (getParentFragment() != null) {
                        FragmentHelper.popBackStack(getParentFragment());
                    } else {
                        FragmentUtils.popTop(getActivity());
                    }
                }

            }
        });

        bookletLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (album == null) return;

                // The link is only made visible when this URL is not blank, so a tap on the
                // visible link always has a URL to parse.
                Uri uri = Uri.parse(album.goodies_original_url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_description;
    }

    @Override
    public void initUtils() {
        // Colors the labels that initView looks up, so it must run after that method.
        StatusBarUtils.fitStatusBar(cview, true);

        albumTitleLabel.setTextColor(ThemeColors.sectionColor);
        artistLabel.setTextColor(ThemeColors.secondaryTextColor);
        hiResLabel.setTextColor(ThemeColors.sectionColor);
        qualityLabel.setTextColor(ThemeColors.sectionColor);
        releaseLabel.setTextColor(ThemeColors.sectionColor);
        genreLabel.setTextColor(ThemeColors.sectionColor);
        bookletLabel.setTextColor(ThemeColors.sectionColor);
    }

    @Override
    public void initView() {
        appResources = WAApplication.instance.getResources();

        titleText = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);

        albumTitleLabel = (TextView) cview.findViewById(R.id.vlabel1);
        artistLabel = (TextView) cview.findViewById(R.id.vlabel2);
        hiResLabel = (TextView) cview.findViewById(R.id.vlabel3);
        qualityLabel = (TextView) cview.findViewById(R.id.vlabel4);
        releaseLabel = (TextView) cview.findViewById(R.id.vlabel5);
        genreLabel = (TextView) cview.findViewById(R.id.vlabel6);
        bookletLabel = (TextView) cview.findViewById(R.id.vlabel7);
        labelLayout = (RelativeLayout) cview.findViewById(R.id.vlabellayout);

        hiResLabel.setText(SkinUtils.getString("HI-RES"));


        titleText.setText(((AlbumInfo) getAlbum()).title);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        bookletLabel.setText(SkinUtils.getString("qobuz_See_digital_booklet"));

        // By this point getAlbum has already replaced a null album, so the blank check reads the
        // URL of the album being shown.
        if (StringCheckUtils.isBlank(album == null ? "" : album.goodies_original_url)) {
            bookletLabel.setVisibility(View.GONE);
        } else {
            bookletLabel.setVisibility(View.VISIBLE);
        }

        albumTitleLabel.setText(((AlbumInfo) getAlbum()).title);
        artistLabel.setText(getAlbum().artist_name);

        // With a bit depth of 24 and a rate of 96, this reads "24 bits / 96 kHz - " followed by
        // the localized stereo word.
        String quality = getAlbum().maximum_bit_depth + " bits / " + getAlbum().maximum_sampling_rate + " kHz - " + SkinUtils.getString("qobuz_Stereo");
        qualityLabel.setText(quality);

        // The whole label row, hi-res badge included, is shown only for hi-res albums.
        if (getAlbum().hires) {
            labelLayout.setVisibility(View.VISIBLE);
        } else {
            labelLayout.setVisibility(View.GONE);
        }

        String reldate = DateUtils.formatDate(getAlbum().released_at, appResources);
        // The text is the localized released word, the formatted date, a line break, then "at" and
        // the label name.
        releaseLabel.setText(SkinUtils.getString("qobuz_Released") + " " + reldate + "\n" + "at " + getAlbum().label_name);
        // Color the label name part of the release text
        int index = releaseLabel.getText().toString().indexOf(getAlbum().label_name);
        SpannableString mSpannableText = new SpannableString(releaseLabel.getText().toString());
        ClickableSpan textClickLable = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Dark gray with no underline gives the label name its own color without making it
                // look like a link.
                ds.setColor(appResources.getColor(R.color.dark_gray));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
            }
        };
        mSpannableText.setSpan(textClickLable, index, mSpannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        releaseLabel.setText(mSpannableText);

        genreLabel.setText(getAlbum().genre_name);

        // INVISIBLE keeps the button's space in the title bar, so the title stays in place.
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);
    }

    public void onAlbumDetailChanged(NewReleaseDetailAlbumInfoItem info) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
    }
}
