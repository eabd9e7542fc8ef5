/*
 * Base fragment for the alarm pages: it holds the shared rootView and themes a page in
 * initPageView. The page background takes the status bar color and the header the list item color.
 * The title text and the back and more buttons take the navigation color, and both buttons get
 * tinted icons. It stops early when the page view or its header is missing.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import config.ThemeColors;

public class FragAlexaAlarmBase extends FragTabBackBase {
    /**
     * Subclasses inflate this once and reuse it when the view is recreated.
     */
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initPageView(View vmain) {
        if (null == vmain)
            return;

        vmain.setBackgroundColor(ThemeColors.statusBarColor);

        View vheader = vmain.findViewById(R.id.vheader);
        if (null == vheader) {
            return;
        }
        vheader.setBackgroundColor(ThemeColors.listItemColor);
        View vback = vheader.findViewById(R.id.vback);
        // Text color and tinted background are set only when both the drawable and the color list
        // are non-null.
        if (vback != null && vback instanceof Button) {
            Drawable normal = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
            normal = SkinUtils.wrapDrawable(normal);
            ColorStateList csl2 = SkinUtils.colorStateList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor);
            if (csl2 != null && normal != null) {
                ((Button) vback).setTextColor(csl2);
                vback.setBackground(SkinUtils.tintDrawable(normal, csl2));
            }

        }
        View vtitle = vheader.findViewById(R.id.vtitle);
        if (vtitle != null && vtitle instanceof TextView) {
            ((TextView) vtitle).setTextColor(ThemeColors.navigationColor);
        }
        View vmore = vheader.findViewById(R.id.vmore);

        // The more button shows the search icon, tinted with the same color list as the back
        // button.
        if (vmore != null && vmore instanceof Button) {
            Drawable normal = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_navigation_search);
            normal = SkinUtils.wrapDrawable(normal);
            ColorStateList csl2 = SkinUtils.colorStateList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor);
            if (csl2 != null && normal != null) {
                normal = SkinUtils.tintDrawable(normal, csl2);
                ((Button) vmore).setTextColor(csl2);
                vmore.setBackground(normal);
            }

        }
    }


}
