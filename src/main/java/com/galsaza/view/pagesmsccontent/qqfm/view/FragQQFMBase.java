/*
 * Holds the category and album ids and names that QQFM screens pass to one another, and handles
 * back navigation for them. goBack pops the parent fragment's back stack when nested. Otherwise it
 * pops the top fragment inside MusicContentPagersActivity, and in any other activity it finishes
 * the activity.
 */
package com.galsaza.view.pagesmsccontent.qqfm.view;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.baseui.FragmentHelper;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

public class FragQQFMBase extends FragTabBackBase {
    /**
     * Both ids stay "0" until a caller sets them. Names default to empty.
     */
    String categoryId = "0";
    String albumId = "0";

    String categoryName = "";
    String albumName = "";

    @Override
    public void goBack() {
        FragmentActivity activity = getActivity();

        // A fragment that is not attached has no activity, so going back then does nothing.
        if (activity == null) return;

        if (activity instanceof MusicContentPagersActivity) {

            if (getParentFragment() != null) {
                FragmentHelper.popBackStack(getParentFragment());
            } else {
                FragmentUtils.popTop(activity);
            }
        } else {
            activity.finish();
        }
    }

    @Override
    public void initPageView(View v) {
        super.initPageView(v);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
