/*
 * Applies a color resource and/or a drawable resource as a view's background, doing nothing for a
 * null view and skipping any resource id that is not positive.
 */
package com.galsaza.action.background;

import android.view.View;

public class ViewBackgrounds {
    public static void setBackground(View targetView,int backgroundColor,int backgroundDrawable){
        if (null == targetView){
            return ;
        }
        if (backgroundColor > 0 || backgroundDrawable > 0){
            if (backgroundColor > 0){
                targetView.setBackgroundColor(targetView.getResources().getColor(backgroundColor));
            }
            // When both ids are positive the drawable is set after the color, so it replaces the
            // color background.
            if (backgroundDrawable > 0){
                targetView.setBackgroundResource(backgroundDrawable);
            }
        }else{
            return ;
        }
    }
}
