/*
 * Base fragment for the steps of a new-device linking flow. It gives each step the same header
 * title and Prev/Next buttons, found by fixed view ids. A subclass passes its inflated root to
 * bindSlots4StepPrevNext so that button clicks reach the overridable onClickPrev and onClickNext
 * hooks. The subclass then uses the setter and show helpers to relabel or hide those controls.
 * Each resume logs the concrete subclass name.
 */
package com.galsaza.view.pagesmsccontent.easylink.new_easylink;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.baseui.LoadingBaseFragment;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragEasyNewLinkBackBase extends LoadingBaseFragment {
    /**
     * INVISIBLE keeps the view's layout space so neighbours don't shift, while showView below uses
     * GONE, which frees the space.
     */
    private void showInVisibleView(View view, boolean z) {
        if (z) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void showView(View view, boolean z) {
        if (z) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Call this with the step's root view after inflation. When header translation is enabled, a
     * one-shot layout listener passes the laid-out view to translateHeaderMenu, so the call
     * happens once sizes are known.
     */
    public void bindSlots4StepPrevNext(final View view) {
        if (isTranslateHeaderMenuEnabled()) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed before the call so that later layout passes don't
                    // run it again.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    LinkDeviceAddActivity.translateHeaderMenu(view);
                }
            });
        }
        view.findViewById(R.id.easy_link_step_btm);
        View findViewById = view.findViewById(R.id.veasy_link_prev);
        // The buttons are optional here: a layout without the prev or next id just gets no
        // listener.
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragEasyNewLinkBackBase.this.onClickPrev();
                }
            });
        }
        View findViewById2 = view.findViewById(R.id.veasy_link_next);
        if (findViewById2 != null) {
            findViewById2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragEasyNewLinkBackBase.this.onClickNext();
                }
            });
        }
    }

    /**
     * Defaults to the activity-wide static setting, and a subclass may override it per step.
     */
    protected boolean isTranslateHeaderMenuEnabled() {
        if (!LinkDeviceAddActivity.shouldTranslateHeaderMenu()) {
            return false;
        }
        return true;
    }

    public void onClickNext() {
    }

    public void onClickPrev() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.info("UI", "page=" + getClass().getSimpleName());
    }

    /**
     * Unlike bindSlots4StepPrevNext, these setters don't null-check. The root must contain the id,
     * which must be a TextView here and a Button in the next two setters, or the lookup or cast
     * fails.
     */
    public void setHeaderTitle(View view, String str) {
        ((TextView) view.findViewById(R.id.vtxt_title)).setText(str);
    }

    public void setNextTitle(View view, String str) {
        ((Button) view.findViewById(R.id.veasy_link_next)).setText(str);
    }

    public void setPrevTitle(View view, String str) {
        ((Button) view.findViewById(R.id.veasy_link_prev)).setText(str);
    }

    public void showHeaderTitleView(View view, boolean z) {
        showView(view.findViewById(R.id.vtxt_title), z);
    }

    /**
     * The Gone variants free the button's space and the InVisible variants keep it, so choose by
     * whether the surrounding layout should move.
     */
    public void showNextViewGone(View view, boolean z) {
        showView(view.findViewById(R.id.veasy_link_next), z);
    }

    public void showNextViewInVisible(View view, boolean z) {
        showInVisibleView(view.findViewById(R.id.veasy_link_next), z);
    }

    public void showPrevViewGone(View view, boolean z) {
        showView(view.findViewById(R.id.veasy_link_prev), z);
    }

    public void showPrevViewInVisible(View view, boolean z) {
        showInVisibleView(view.findViewById(R.id.veasy_link_prev), z);
    }
}
