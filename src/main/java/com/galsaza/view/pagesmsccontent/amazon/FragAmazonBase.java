/*
 * Base fragment for the Amazon Alexa pages, giving them a shared look. initPageView styles a
 * page's root view: it sets the background, recolours the device name and tints the back and
 * settings icons with normal and disabled colours. Any of these views that the layout lacks is
 * skipped. setHeaderLayoutVisible shows or hides the device-name header.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;

public class FragAmazonBase extends FragTabBackBase {

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initPageView(View v) {
        if (v == null)
            return;

        Drawable localDrawable = null;
        // With featureFlag063 on, the background is a flat content colour; otherwise it is the
        // launch image drawable.
        if (FeatureFlags.featureFlag063) {
            localDrawable = new ColorDrawable(ThemeColors.contentBackgroundColor);
        } else {
            localDrawable = WAApplication.instance.getResources().getDrawable(
                    R.drawable.launchflow_launchimage_001_an);
        }

        if (localDrawable != null) {
            v.setBackground(localDrawable);
        }

        TextView textView = (TextView) v.findViewById(R.id.device_name);

        if (textView != null) {
            textView.setTextColor(ThemeColors.sectionColor);
        }

        // The back icon is tinted through a selector, using the icon colour normally and the
        // divider colour when disabled.
        ImageView backview = (ImageView) v.findViewById(R.id.alexa_back);

        if (backview != null) {
            int kColor = ThemeColors.iconColor;
            int kDisableColor = ThemeColors.dividerColor;
            Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
            drawable = SkinUtils.wrapDrawable(drawable);
            drawable = SkinUtils.tintDrawable(drawable, SkinUtils.createColorSelector(kColor, kDisableColor));
            backview.setImageDrawable(drawable);
        }

        // The settings icon uses the section colour normally and the secondary text colour when
        // disabled.
        ImageView settingview = (ImageView) v.findViewById(R.id.alexa_setting);

        if (settingview != null) {
            int kColor = ThemeColors.sectionColor;
            int kDisableColor = ThemeColors.secondaryTextColor;
            Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_dev_setting);
            drawable = SkinUtils.wrapDrawable(drawable);
            drawable = SkinUtils.tintDrawable(drawable, SkinUtils.createColorSelector(kColor, kDisableColor));
            settingview.setImageDrawable(drawable);
        }
    }

    /**
     * Does nothing when the root or the header view is missing; hiding uses GONE, so the header
     * stops taking up layout space.
     */
    public void setHeaderLayoutVisible(View rootView, boolean visible) {

        if (rootView == null)
            return;

        View devnamelay = rootView.findViewById(R.id.device_name_header);
        if (devnamelay != null) {
            if (visible) {
                devnamelay.setVisibility(View.VISIBLE);
            } else {
                devnamelay.setVisibility(View.GONE);
            }
        }
    }


}
