/*
 * Applies theme colours to a page header looked up by fixed ids: background, back button, title
 * and search button, each step skipped when its view is missing or of another type. Colours come
 * from static ThemeColors values and switches from FeatureFlags, read at call time. Button icons
 * are loaded, passed through SkinUtils.processIcon and tinted with a two-colour ColorStateList
 * that also becomes the button's text colour. With titleBesideBackButton set, the back container
 * and title are re-laid out so the title sits beside the back button.
 */
package com.galsaza.view.theme;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;

import config.FeatureFlags;
import config.ThemeColors;

public class ThemedHeaderStyler implements HeaderStyler {
    Resources resources;

    public ThemedHeaderStyler(){
        resources = WAApplication.instance.getResources();
    }

    @Override
    public void styleHeader(View header) {

        if(header==null)
            return;

        if (FeatureFlags.customThemeEnabled) {
            header.setBackgroundColor(ThemeColors.toolbarColor);
        }else {
            header.setBackgroundColor(ThemeColors.headerBackgroundColor);
        }

        View vBack = header.findViewById(R.id.vback);

        if (vBack!=null&&vBack instanceof  Button){
            Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
            drawable = SkinUtils.processIcon(drawable);

            ColorStateList colors = SkinUtils.createColorStateList(ThemeColors.iconColor, ThemeColors.dividerColor);
            // Text colour and tinted background are applied together and only when both the state
            // list and the processed icon exist; otherwise the button keeps its layout styling.
            if(colors!=null&&drawable!=null) {
                ((Button)vBack).setTextColor(colors);
                Drawable tint = SkinUtils.tintDrawable(drawable, colors);
                vBack.setBackground(tint);
            }
        }

        View vtitle = header.findViewById(R.id.vtitle);
        if (vtitle!=null&&vtitle instanceof TextView){

            ((TextView)vtitle).setTextColor(ThemeColors.panelBackgroundColor);

            if(FeatureFlags.skinTitleText){
                // Works on the text currently shown, so a second call on the same header processes
                // the already replaced text.
                String text = ((TextView) vtitle).getText().toString();
                ((TextView)vtitle).setText(SkinUtils.skinText(text));
            }

            if (FeatureFlags.customThemeEnabled) {
                ((TextView) vtitle).setTextColor(ThemeColors.panelBackgroundColor);
            }
        }

        if(FeatureFlags.titleBesideBackButton){
            View rl_back = header.findViewById(R.id.rl_back);
            if(rl_back!=null){
                // Fresh params replace the layout's, dropping earlier rules and margins on the
                // back container; it is pinned left and vertically centred with a width_5 margin.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                rl_back.setLayoutParams(lp);
            }

            if(vtitle!=null){
                // Reuses the title's params, so vtitle is expected to be a TextView inside a
                // RelativeLayout; its existing rules stay and RIGHT_OF places it after the back
                // container.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((TextView) vtitle).getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                vtitle.setLayoutParams(lp);
            }
        }

        // Id vmore holds the search button, tinted with panel background over secondary text
        // colour.
        View vSearch = header.findViewById(R.id.vmore);

        if (vSearch!=null&&vSearch instanceof  Button){
            Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_navigation_search);

            drawable = SkinUtils.processIcon(drawable);

            ColorStateList colors = SkinUtils.createColorStateList(ThemeColors.panelBackgroundColor, ThemeColors.secondaryTextColor);
            if(colors!=null && drawable !=null) {
                Drawable tint = SkinUtils.tintDrawable(drawable, colors);
                ((Button)vSearch).setTextColor(colors);
                vSearch.setBackground(tint);
            }
        }

    }
}
