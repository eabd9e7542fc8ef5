/*
 * Base fragment for pull-to-refresh pages. initPTRBox finds the refresh container and its content
 * view, works out whether the content is a pullable list or a pullable grid, and paints each
 * container it finds with the theme background. Subclasses call it during view setup and later
 * call loadmoreCompleted, which posts to the main thread so a loader thread can call it. Static
 * helpers let any page push a fragment into a container with slide animations, and find an image
 * next to a tagged view. It registers as an Observer, but update does nothing here.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.baseui.LoadingBaseFragment;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableGridView;
import com.pulltolist.pulltorefresh.pullableview.PullableListView;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.CusDialogProgItem;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.Observable;
import java.util.Observer;

public class FragTabPTRBase extends LoadingBaseFragment implements Observer {
    protected PullToRefreshLayout vptrBox = null;
    protected PullableListView vptrList = null;
    protected PullableGridView vptrGrid = null;
    protected View vptrView = null;
    /**
     * Bound to the main looper, so work posted from any thread runs on the UI thread.
     */
    private Handler vptrHd = new Handler(Looper.getMainLooper());
    /**
     * Global override for addFrag's container id. It is used only while changeLayoutId is true and
     * this value is not -1.
     */
    public static int layoutId = -1;
    public static boolean changeLayoutId = false;
    private RelativeLayout vlistview_layout;
    private RelativeLayout vgridview_layout;
    FrameLayout vprt_list_box;

    public static void addFrag(FragmentActivity act, int layoutId, Fragment fragment, boolean addToStack) {
        // The parameter layoutId shadows the static field, and FragTabPTRBase.layoutId reads the
        // static one. For example, a static value of 42 with changeLayoutId true makes every call
        // add into container 42, whatever id the caller passed.
        if (FragTabPTRBase.layoutId != -1 && changeLayoutId) {
            layoutId = FragTabPTRBase.layoutId;
        }
        if (act == null) {
            return;
        }
        FragmentTransaction fts = act.getSupportFragmentManager().beginTransaction().add(layoutId, fragment);
        if (FeatureFlags.fragPopAnimations) {
            // The four-argument form also sets the pop animations, which play when the back stack
            // later removes this fragment. The two-argument form animates only enter and exit.
            fts.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out, R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
        } else {
            fts.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out);
        }
        if (addToStack) {
            fts.addToBackStack(null);
        }
        // Commits even after the activity has saved its state, which avoids IllegalStateException.
        // The cost is that the transaction can be lost if the activity is restored.
        fts.commitAllowingStateLoss();
    }

    /**
     * Finds the first view carrying the tag under cvew, then looks for imgId inside that view's
     * parent, such as a sibling image in the same row. Returns null if either lookup fails or if
     * the match is not an ImageView.
     */
    public static ImageView getDestImageView(View cvew, Object tag, int imgId) {
        if (cvew != null && tag != null) {
            View v = cvew.findViewWithTag(tag);
            if (v == null) {
                return null;
            }
            ViewGroup vg = (ViewGroup) v.getParent();
            if (vg != null) {
                View av = vg.findViewById(imgId);
                return av instanceof ImageView ? (ImageView) av : null;
            }
        }

        return null;
    }

    private PullableGridView getPullableGridView() {
        // instanceof is false for null, so a missing content_view gives null.
        if (vptrView instanceof PullableGridView) {
            return (PullableGridView) vptrView;
        }

        return null;
    }

    private PullableListView getPullableListView() {
        if (vptrView instanceof PullableListView) {
            return (PullableListView) vptrView;
        }

        return null;
    }

    public String getClassName() {
        if (getClass() == null) {
            return " ";
        }
        getClass().getSimpleName();
        String cln = getClass().getSimpleName() + " ";

        return cln;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initPTRBox(View v) {
        vptrBox = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        vptrView = v.findViewById(R.id.content_view);
        vlistview_layout = (RelativeLayout) v.findViewById(R.id.vlistview_layout);
        vgridview_layout = (RelativeLayout) v.findViewById(R.id.vgridview_layout);
        vprt_list_box =  (FrameLayout) v.findViewById(R.id.vprt_list_box);
        FragmentUtils.styleRefreshView(v);
        // Lists and grids both extend AbsListView, so both get the scrolling cache and the smooth
        // scrollbar.
        if(vptrView !=null && vptrView instanceof AbsListView) {
            ((AbsListView)vptrView).setScrollingCacheEnabled(true);
            ((AbsListView)vptrView).setSmoothScrollbarEnabled(true);
        }
        // At most one of these is non-null, because content_view cannot be both a list and a grid.
        // A content view that is neither leaves both null.
        vptrList = getPullableListView();
        vptrGrid = getPullableGridView();
        if (vptrBox != null) {
            vptrBox.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }
        if (vptrList != null) {
            vptrList.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }
        if (vptrGrid != null) {
            vptrGrid.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }
        if (vlistview_layout != null) {
            vlistview_layout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }
        if (vgridview_layout != null) {
            vgridview_layout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }
        if (vprt_list_box != null) {
            vprt_list_box.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }
    }

    protected void loadmoreCompleted() {
        // Posted rather than run directly, so the refresh layout is only touched on the main
        // thread. It does nothing if initPTRBox found no refresh_view.
        vptrHd.post(new Runnable() {
            @Override
            public void run() {
                if (vptrBox != null) {
                    vptrBox.loadmoreCompleted();
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    public void showMusicSourceSpecialLoadingDialog(CusDialogProgItem cusDialogProgItem) {

    }

    public void updateThemeWisound() {

    }

    public void dismissMusicSourceSpecialDialog() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs the name of the concrete subclass, not FragTabPTRBase, each time a page resumes.
        String pTag = this.getClass().getSimpleName();
        AppLogger.appLog.info("UI", "page=" + pTag);
    }
}
