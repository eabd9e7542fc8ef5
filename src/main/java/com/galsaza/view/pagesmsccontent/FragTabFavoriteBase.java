/*
 * Adds a left-aligned header on top of the back-button page setup inherited from FragTabBackBase.
 * When FeatureFlags.leftAlignedHeader is set, it replaces the layout params of the back button and
 * the title after the parent has set up the page, so the positions from the XML layout no longer
 * apply.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;

import config.FeatureFlags;

public class FragTabFavoriteBase extends FragTabBackBase {

    @Override
    public void initPageView(View v) {
        // The parent runs first, so the params set below are applied last and take precedence over
        // its setup.
        super.initPageView(v);

        if (FeatureFlags.leftAlignedHeader) {
            View v_back = v.findViewById(R.id.rl_back);
            if (v_back != null) {
                // New params drop every rule from the XML, so the back button is pinned to the
                // left edge, centred vertically and inset by width_5. These params only take
                // effect when the parent is a RelativeLayout.
                RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                l.addRule(RelativeLayout.CENTER_VERTICAL);
                l.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                l.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                v_back.setLayoutParams(l);
            }

            View v_title = v.findViewById(R.id.vtitle);
            if (v_title != null) {
                RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                l.addRule(RelativeLayout.CENTER_VERTICAL);
                l.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                // The title is placed to the right of rl_back, so the two stay side by side
                // whatever width the back button has.
                l.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                v_title.setLayoutParams(l);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
