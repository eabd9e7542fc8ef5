/*
 * Base class for the TuneIn pages; it runs the parent's initPageView and, when
 * FeatureFlags.leftAlignedTitle is set, moves the back container to the left edge and places the
 * title just to its right. onCreate and onDestroy only delegate to the parent.
 */
package com.galsaza.view.pagesmsccontent.radiotune;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import config.FeatureFlags;

public class FragTabTuneInBase extends FragTabBackBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initPageView(View parentView) {
        super.initPageView(parentView);
        // With the flag off, the parent's layout stays as it is.
        if (FeatureFlags.leftAlignedTitle) {
            View viewBack = parentView.findViewById(R.id.rl_back);
            if (viewBack != null) {
                // New LayoutParams replace the old ones completely, so only vertical centering,
                // left alignment and the width_5 margin remain on rl_back.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                viewBack.setLayoutParams(params);
            }
            View viewTitle = parentView.findViewById(R.id.vtitle);
            // Each view is null-checked, so a layout missing either one skips only that
            // adjustment.
            if (viewTitle != null) {
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.addRule(RelativeLayout.CENTER_VERTICAL);
                params2.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                // The title is anchored right of rl_back with a width_10 margin.
                params2.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                viewTitle.setLayoutParams(params2);
            }
        }
    }

}
