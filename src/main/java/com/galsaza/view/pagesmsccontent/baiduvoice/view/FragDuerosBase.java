/*
 * Base for the DuerOS setup pages. It holds the data, profile and login objects that each page
 * receives through its setters, and gives subclasses a shared page style and a route to the
 * extension page. Subclasses inflate their own layout into cview and pass it to initPageView,
 * which paints the page background and restyles the header inside it.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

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
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosProfileInfo;

import config.theme.colors.ColorConfig;

public class FragDuerosBase extends FragTabBackBase {
    /**
     * Root view that each subclass inflates in onCreateView; the subclasses look up all their
     * child views through it.
     */
    public View cview;

    // data objects
    DuerosDataInfo mDataInfo = null;
    DuerosProfileInfo mProfileInfo = null;
    /**
     * The login and profile objects are never read here; the tip pages pass them on from one page
     * to the next.
     */
    DuerosLoginInfo mLoginInfo = null;

    /**
     * Call the setters before the fragment builds its view, because subclasses read mDataInfo
     * while they fill their views.
     */
    public void setDataInfo(DuerosDataInfo mDataInfo) {
        this.mDataInfo = mDataInfo;
    }

    public void setProfileInfo(DuerosProfileInfo info) {
        mProfileInfo = info;
    }

    public void setLogininfo(DuerosLoginInfo info) {
        mLoginInfo = info;
    }


    // protected function

    protected void gotoExtension() {
        // Does nothing when the fragment is detached or has no data. Otherwise the extension page
        // replaces the fragment in the container whose id is mDataInfo.frameId, and only the data
        // object is carried over.
        if (getActivity() == null) {
            return;
        }
        if (mDataInfo == null) {
            return;
        }
        FragDuerosBase frag = new FragDuerosExtension();
        frag.setDataInfo(mDataInfo);
        FragmentUtils.replaceFragment(getActivity(), mDataInfo.frameId, frag, true);
    }

    // private function

    /*
     * Update the header control
     */
    private void initHeaderView(View container) {
        // The transparent header lets the page background drawable show through.
        container.setBackgroundColor(WAApplication.appResources.getColor(R.color.transparent));

        View btnBack = container.findViewById(R.id.vback);
        if (btnBack != null && btnBack instanceof Button) {
            Drawable bgBack = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
            bgBack = SkinUtils.wrapDrawable(bgBack);
            ColorStateList colorBack = SkinUtils.createColorStateList(ColorConfig.backNormalColor, ColorConfig.backPressedColor);
            // The back button is tinted with the back colours and then set GONE. If either the
            // drawable or the colour list is null, the button is left untouched.
            if (colorBack != null && bgBack != null) {
                ((Button) btnBack).setTextColor(colorBack);
                btnBack.setBackground(SkinUtils.tintDrawable(bgBack, colorBack));
                btnBack.setVisibility(View.GONE);
            }
        }

        View txtTitle = container.findViewById(R.id.vtitle);
        if (txtTitle != null && txtTitle instanceof TextView) {
            ((TextView) txtTitle).setTextColor(ColorConfig.headerTitleColor);
        }


    }


    // override function

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initPageView(View view) {
        super.initPageView(view);

        view.setBackground(WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an));
        View vheader = view.findViewById(R.id.vheader);
        // Layouts without a header keep the background but skip the header styling.
        if (vheader == null) {
            return;
        }

        initHeaderView(vheader);
    }
}
