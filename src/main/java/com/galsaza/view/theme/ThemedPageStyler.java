/*
 * Sets a page's background from the theme and then styles its header. With customThemeEnabled the
 * background is a ColorDrawable or a bundled image, chosen by useColorBackground; otherwise it is
 * a plain colour. The header, found by id vheader, is styled by a ThemedHeaderStyler created on
 * first need and reused for later calls on this instance.
 */
package com.galsaza.view.theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;

import config.FeatureFlags;
import config.ThemeColors;

public class ThemedPageStyler implements PageView {

    HeaderStyler headerStyler;

    public ThemedPageStyler(){

    }

    @Override
    public void initPageView(View view) {
        if (view ==null)
            return;

        if (FeatureFlags.customThemeEnabled) {
            Drawable drawable = null;
            if(FeatureFlags.useColorBackground){
                drawable = new ColorDrawable(ThemeColors.contentBackgroundColor);
            }else{
                drawable = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if(drawable != null){
                view.setBackground(drawable);
            }
        }else {
            view.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }

        View header = view.findViewById(R.id.vheader);

        // Pages without a header keep only the background.
        if(header==null)
            return;

        if(headerStyler==null){
            headerStyler = new ThemedHeaderStyler();
        }

        if(headerStyler!=null){
            headerStyler.styleHeader(header);
        }

    }
}
