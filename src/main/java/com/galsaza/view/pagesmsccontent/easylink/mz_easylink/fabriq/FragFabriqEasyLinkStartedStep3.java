/*
 * Shows the walkthrough page that follows Step2: a background with an overlay, two image buttons
 * leading to other steps, four icons, and a localized title and description. onCreateView keeps
 * one inflated tree and runs initView, bindSlots and initUtils in that order, since the later
 * calls depend on the view and Resources fields set in initView. Navigation goes through
 * LinkDeviceAddActivity.showStep. The background is cached application-wide under
 * sourcemanage_alexa_007, which Step4 clears when destroyed.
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

public class FragFabriqEasyLinkStartedStep3 extends FragEasyLinkBackBase
{
    private View rootView = null;

    private ImageView backgroundImage = null;
    private ImageView alexaButtonTwo = null;
    private ImageView alexaButtonFour = null;

    private ImageView iconFour = null;
    private ImageView iconFive = null;
    private ImageView iconSix = null;
    private ImageView iconSeven = null;

    private TextView titleText = null;
    private TextView descriptionText = null;

    private Resources resources = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Because the inflated tree is reused across calls, repeated onCreateView calls rebind the
        // same views and listeners instead of creating new ones.
        if (null == rootView)
        {
            // Inflating without a parent leaves the layout root's parent-dependent attributes
            // unapplied. The container parameter is ignored.
            rootView = inflater.inflate(R.layout.frag_fabriq_link_started3, null);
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
        alexaButtonTwo = (ImageView) rootView.findViewById(R.id.vimg2);
        alexaButtonFour = (ImageView) rootView.findViewById(R.id.vimg3);
        iconFour = (ImageView) rootView.findViewById(R.id.vimg4);
        iconFive = (ImageView) rootView.findViewById(R.id.vimg5);
        iconSix = (ImageView) rootView.findViewById(R.id.vimg6);
        iconSeven = (ImageView) rootView.findViewById(R.id.vimg7);
        titleText = (TextView) rootView.findViewById(R.id.vtxt1);
        descriptionText = (TextView) rootView.findViewById(R.id.vtxt2);

        titleText.setText(SkinUtils.getLocalizedString("MULTIROOM CONNECTIVITY"));
        // The %s in the localized description is replaced by the localized title_dev_add text.
        descriptionText.setText(String.format(SkinUtils.getLocalizedString("Pair multiple %s speakers together for synchronized playback throughout your home."), SkinUtils.getLocalizedString("title_dev_add")));
    }

    public void bindSlots()
    {
        // Tapping casts the host to LinkDeviceAddActivity. This button opens LINK_ALEXA_2 and the
        // other opens LINK_ALEXA_4, the steps Step2's buttons do not reach.
        alexaButtonTwo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_ALEXA_2, true);
            }
        });

        alexaButtonFour.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_ALEXA_4, true);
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
        // This skips theming if initUtils runs before any view has been inflated.
        if (null == rootView)
        {
            return;
        }

        final WAApplication app = WAApplication.instance;
        // The bitmap is looked up by key first, and only a miss decodes it from the skin resource
        // and stores it under that key for the next visit.
        Bitmap bitmap = app.getCachedBitmap("sourcemanage_alexa_007");
        if (bitmap == null)
        {
            bitmap = BitmapUtils.loadBitmap(WAApplication.instance.getResources(), SkinResources.getResourceId("sourcemanage_alexa_007"));
            app.cacheBitmap("sourcemanage_alexa_007", bitmap);
        }

        // After the overlay call, backgroundImage shows the bitmap when one exists and a
        // transparent background color otherwise.
        BitmapUtils.applyOverlay(backgroundImage, bitmap, 0.50f);

        if (bitmap != null)
        {
            backgroundImage.setImageBitmap(bitmap);
        }
        else
        {
            backgroundImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        // These use the same button drawables as Step2, alexa_button11 then alexa_button10, each
        // sized to its minimum width and height.
        Drawable alexaButtonTwoDrawable =  WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button11);

        if (alexaButtonTwoDrawable != null)
        {
            alexaButtonTwoDrawable.setBounds(0, 0, alexaButtonTwoDrawable.getMinimumWidth(), alexaButtonTwoDrawable.getMinimumHeight());
            alexaButtonTwo.setBackgroundDrawable(alexaButtonTwoDrawable);
        }

        Drawable alexaButtonFourDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button10);

        if (alexaButtonFourDrawable != null)
        {
            alexaButtonFourDrawable.setBounds(0, 0, alexaButtonFourDrawable.getMinimumWidth(), alexaButtonFourDrawable.getMinimumHeight());
            alexaButtonFour.setBackgroundDrawable(alexaButtonFourDrawable);
        }

        // Each icon falls back to a transparent color if the named skin drawable is null. On this
        // page sourcemanage_alexa_002 moves to iconSix, while iconFour, iconFive and iconSeven use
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

        Drawable iconFiveDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_003_default");

        if (iconFiveDrawable != null)
        {
            iconFive.setBackgroundDrawable(iconFiveDrawable);
        }
        else
        {
            iconFive.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable iconSixDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_002");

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
