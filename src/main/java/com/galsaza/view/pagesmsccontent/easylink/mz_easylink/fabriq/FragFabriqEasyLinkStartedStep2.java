/*
 * Builds one page of the device-add walkthrough: a background image with an overlay, two image
 * buttons that jump to other steps, four small icons and three localized text lines. onCreateView
 * inflates the layout once, then runs initView, bindSlots and initUtils in that order, because the
 * later two read the view and Resources fields that initView fills. Button taps hand navigation to
 * the hosting LinkDeviceAddActivity through showStep. The background bitmap sits in the
 * application-wide cache under sourcemanage_alexa_006, a key that Step4 removes in its onDestroy.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.BitmapUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragFabriqEasyLinkStartedStep2 extends FragEasyLinkBackBase
{
    private View rootView = null;

    private ImageView backgroundImage = null;
    private ImageView alexaButtonOne = null;
    private ImageView alexaButtonThree = null;

    private ImageView iconFour = null;
    private ImageView iconFive = null;
    private ImageView iconSix = null;
    private ImageView iconSeven = null;

    private TextView titleText = null;
    private TextView descriptionText = null;
    private TextView subtitleText = null;

    private Resources resources = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView survives across calls, so a second onCreateView on the same instance returns
        // the same tree without inflating again, while initView and the other steps still rerun,
        // re-finding views and re-attaching listeners.
        if (null == rootView)
        {
            // With a null parent, the layout root's parent-dependent layout attributes are not
            // applied, and the container argument goes unused.
            rootView = inflater.inflate(R.layout.frag_fabriq_link_started2, null);
        }

        initView();

        bindSlots();

        initUtils();

        return rootView;
    }

    public void initView()
    {
        resources = WAApplication.instance.getResources();

        backgroundImage = (ImageView) rootView.findViewById(R.id.vimg1);
        alexaButtonOne = (ImageView) rootView.findViewById(R.id.vimg2);
        alexaButtonThree = (ImageView) rootView.findViewById(R.id.vimg3);
        iconFour = (ImageView) rootView.findViewById(R.id.vimg4);
        iconFive = (ImageView) rootView.findViewById(R.id.vimg5);
        iconSix = (ImageView) rootView.findViewById(R.id.vimg6);
        iconSeven = (ImageView) rootView.findViewById(R.id.vimg7);
        titleText = (TextView) rootView.findViewById(R.id.vtxt1);
        descriptionText = (TextView) rootView.findViewById(R.id.vtxt2);
        subtitleText = (TextView) rootView.findViewById(R.id.vtxt3);

        titleText.setText(SkinUtils.getLocalizedString("AMAZON ALEXA"));
        // The localized description holds a %s, which String.format fills with the localized
        // title_dev_add string.
        descriptionText.setText(String.format(SkinUtils.getLocalizedString("Amazon Alexa voice control is built into every %s speaker."), SkinUtils.getLocalizedString("title_dev_add")));
        subtitleText.setText(SkinUtils.getLocalizedString("Use it to control your music, access news and weather updates, and more."));

        // This forces iconSix visible, whatever visibility the layout file sets.
        iconSix.setVisibility(View.VISIBLE);
    }

    public void bindSlots()
    {
        // Both listeners cast getActivity() to LinkDeviceAddActivity, so any other host activity
        // throws ClassCastException on tap. This button leads to LINK_ALEXA_1 and the second one
        // to LINK_ALEXA_3.
        alexaButtonOne.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_ALEXA_1, true);
            }
        });

        alexaButtonThree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_ALEXA_3, true);
            }
        });
    }

    public void initUtils()
    {
        updateTheme();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateTheme()
    {
        // initUtils is public, so this returns early if it is called before onCreateView has
        // inflated the layout.
        if (null == rootView)
        {
            return;
        }

        final WAApplication app = WAApplication.instance;
        // On a cache hit the stored bitmap is reused. On a miss it is decoded from the skin
        // resource id for the same key and stored, so later visits skip the decode.
        Bitmap bitmap = app.getCachedBitmap("sourcemanage_alexa_006");

        if (bitmap == null)
        {
            bitmap = BitmapUtils.loadBitmap(WAApplication.instance.getResources(), SkinResources.getResourceId("sourcemanage_alexa_006"));

            app.cacheBitmap("sourcemanage_alexa_006", bitmap);
        }

        // The overlay is applied first. The image is then set only when a bitmap exists, and
        // otherwise the view gets a transparent background color.
        BitmapUtils.applyOverlay(backgroundImage, bitmap, 0.50f);

        if (bitmap != null)
        {
            backgroundImage.setImageBitmap(bitmap);
        }
        else
        {
            backgroundImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        // Button images come from the app's own drawables rather than the skin lookup, with bounds
        // set to each drawable's minimum size. alexa_button11 goes to the first button and
        // alexa_button10 to the second.
        Drawable alexaButtonOneDrawable =  WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button11);

        if (alexaButtonOneDrawable != null)
        {
            alexaButtonOneDrawable.setBounds(0, 0, alexaButtonOneDrawable.getMinimumWidth(), alexaButtonOneDrawable.getMinimumHeight());
            alexaButtonOne.setBackgroundDrawable(alexaButtonOneDrawable);
        }

        Drawable alexaButtonThreeDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button10);

        if (alexaButtonThreeDrawable != null)
        {
            alexaButtonThreeDrawable.setBounds(0, 0, alexaButtonThreeDrawable.getMinimumWidth(), alexaButtonThreeDrawable.getMinimumHeight());
            alexaButtonThree.setBackgroundDrawable(alexaButtonThreeDrawable);
        }

        // Each icon takes a skin drawable by name, or a transparent color when the lookup returns
        // null. Here only iconFive gets sourcemanage_alexa_002 and the other three share
        // _003_default.
        Drawable iconFourDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_003_default");

        if (iconFourDrawable != null)
        {
            iconFour.setBackgroundDrawable(iconFourDrawable);
        }
        else
        {
            iconFour.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable iconFiveDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_002");

        if (iconFiveDrawable != null)
        {
            iconFive.setBackgroundDrawable(iconFiveDrawable);
        }
        else
        {
            iconFive.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable iconSixDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_003_default");

        if (iconSixDrawable != null)
        {
            iconSix.setBackgroundDrawable(iconSixDrawable);
        }
        else
        {
            iconSix.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable iconSevenDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_003_default");

        if (iconSevenDrawable != null)
        {
            iconSeven.setBackgroundDrawable(iconSevenDrawable);
        }
        else
        {
            iconSeven.setBackgroundColor(resources.getColor(R.color.transparent));
        }
    }
}
