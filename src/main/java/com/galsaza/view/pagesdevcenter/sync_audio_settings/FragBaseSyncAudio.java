/*
 * Base for the sync audio pages: on every resume it fits status-bar padding to the subclass's
 * contentView, or to the inherited cview when contentView is null, then colors the status bar with
 * the theme's list item color.
 */
package com.galsaza.view.pagesdevcenter.sync_audio_settings;

import android.view.View;

import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import config.ThemeColors;

public class FragBaseSyncAudio extends FragTabBackBase {

    public View contentView = null;

    @Override
    public void onResume() {
        super.onResume();
        applyThemeColors();
    }

    void applyThemeColors(){
        if(null!=contentView){
            ViewUtils.fitStatusBar(contentView,true);
        }else {
            if(null!=cview){
                ViewUtils.fitStatusBar(cview,true);
            }
        }

        ViewUtils.setStatusBarColor(getActivity(),true,ThemeColors.listItemColor);
    }
}
