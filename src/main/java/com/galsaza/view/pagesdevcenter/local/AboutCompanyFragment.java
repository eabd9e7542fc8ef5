package com.galsaza.view.pagesdevcenter.local;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

public class AboutCompanyFragment extends Fragment {
    private TextView copyrightTextView;
    private ImageView backButton;
    private ImageView companyLogoView;
    private TextView introTextView;
    private Resources resources;
    /**
     * Inflated on the first onCreateView and reused afterwards, so the widget fields always point
     * into this same tree.
     */
    private View rootView;
    private TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a cached tree must be detached before the host
        // attaches it again.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_about_company, (ViewGroup) null);
        } else {
            // Detach the cached view from its previous parent, if it still has one
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }
        // Must be set before initView, because both the title text and the link colour in
        // setupIntroText read it.
        this.resources = WAApplication.instance.getResources();
        initView();
        bindSlots();
        initUtils();
        return this.rootView;
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        this.introTextView = (TextView) this.rootView.findViewById(R.id.txt_introduction);
        this.copyrightTextView = (TextView) this.rootView.findViewById(R.id.txt_copyright);
        this.companyLogoView = (ImageView) this.rootView.findViewById(R.id.vimg_company);
        this.backButton = (ImageView) this.rootView.findViewById(R.id.vback);
        this.titleView = (TextView) this.rootView.findViewById(R.id.vtitle);
        this.titleView.setText(this.resources.getString(R.string.app_title));
        // The logo is looked up in the skin by name; when the skin has none, the layout's own
        // image stays.
        Drawable logoDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "ggmm_logo");
        if (logoDrawable != null) {
            this.companyLogoView.setImageDrawable(logoDrawable);
        }
        setupIntroText();
    }

    private void setupIntroText() {
        if (this.introTextView == null) {
            return;
        }
        String introText = SkinUtils.getString("setting_About_ggmm_note_001");
        String websiteString = SkinUtils.getString("ggmm_www_ggmm_com");
        SpannableString spannable = new SpannableString(introText);
        // The link span covers the first occurrence of the website text inside the intro, so that
        // text has to appear in the intro string; for example, website text of length 12 found at
        // index 25 gives the range 25 to 37.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AboutCompanyFragment.this.openWebsite();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the link with the theme colour and removes the underline; this runs each
                // time the text is drawn.
                ds.setColor(AboutCompanyFragment.this.resources.getColor(R.color.bg_theme));
                ds.setUnderlineText(false);
            }
        }, introText.indexOf(websiteString), introText.indexOf(websiteString) + websiteString.length(), 33);
        this.introTextView.setText(spannable);
        // Colour 0 is fully transparent, so tapping the link leaves no highlight box.
        this.introTextView.setHighlightColor(0);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        this.introTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void bindSlots() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popTop(AboutCompanyFragment.this.getActivity());
            }
        });
    }

    private void updateTheme() {
        this.copyrightTextView.setText(SkinUtils.getString("setting_About_ggmm_note_002"));
    }

    private void openWebsite() {
        Intent mIntent = new Intent();
        mIntent.setAction("android.intent.action.VIEW");
        mIntent.setData(Uri.parse(SkinUtils.getString("ggmm_http___www_ggmm_com")));
        getActivity().startActivity(mIntent);
    }
}
