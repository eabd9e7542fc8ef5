/*
 * Base fragment for the radio-net pages, built on FragTabBackBase. It provides a static helper
 * that replaces fragments with slide animations, an empty-state toggle, and a hook called when the
 * left-in enter animation ends. Its lifecycle code pauses Glide image tasks and drops pending
 * handler messages on pause, and resumes Glide on resume. Subclasses inherit the resources, tag
 * and handler fields.
 */
package com.galsaza.view.pagesmsccontent.radionet;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.utils.glide.GlideMgtUtil;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

public class FragTabRadioNetBase extends FragTabBackBase {
    /**
     * Filled in onCreate only when still null.
     */
    protected Resources resources ;
    /**
     * Evaluates to the simple name of the runtime subclass, not of this base class.
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * onPause clears every pending post on this handler.
     */
    protected Handler handler = new Handler();
    /**
     * Set true on the first resume and never reset in this class.
     */
    boolean resumed = false;

    /**
     * Does nothing when the activity or its fragment manager is null. With isBack the replaced
     * fragment returns on back press. commitAllowingStateLoss allows a commit after state is
     * saved, but the change can be lost if the activity is later restored.
     */
    public static void replaceFrag(FragmentActivity act, int id, Fragment frag, boolean isBack){
        if(act == null)
            return;
        FragmentManager fm = act.getSupportFragmentManager();
        if(fm == null)
            return;

        FragmentTransaction beginTransaction = fm.beginTransaction();
        // The four ids follow FragmentTransaction's order: enter, exit, pop enter, pop exit.
        beginTransaction.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out,
                R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
        beginTransaction.replace(id, frag);
        if (isBack)
            beginTransaction.addToBackStack(null);
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void initPageView(View cview) {
        super.initPageView(cview);
    }

    /**
     * Does nothing when the layout has no view with id emtpy_layout. A blank txt keeps the text
     * already shown.
     */
    protected void showEmptyView(View cview, boolean isEmpty, String txt) {
        RelativeLayout emtpyLayout = (RelativeLayout) cview.findViewById(R.id.emtpy_layout);
        if (emtpyLayout == null) return;
        emtpyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        TextView emtpyTextview = (TextView) cview.findViewById(R.id.emtpy_textview);
        if (emtpyTextview != null) {
            if (!StringUtils2.isBlank(txt)) emtpyTextview.setText(txt);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (resources == null) {
            resources = WAApplication.instance.getResources();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // nextAnim of 0 means no custom animation was set, so the default handling applies.
        if (nextAnim == 0)
            return super.onCreateAnimation(transit, enter, nextAnim);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        // Notify subclasses once the enter animation has finished
        if (enter && animation != null && nextAnim == R.anim.frag_left_in) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onAnimationFinished();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return animation;
    }

    /**
     * Empty by default, for subclasses to override.
     */
    protected void onAnimationFinished() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dlgSongOptions comes from the parent class. An open popup is dismissed so it does not
        // outlive the fragment.
        PopupWindow dlgSongOptions = this.dlgSongOptions;
        if(dlgSongOptions != null && dlgSongOptions.isShowing())
            this.dlgSongOptions.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes all pending callbacks and messages. Glide tasks cancelled here are
        // resumed in onResume.
        handler.removeCallbacksAndMessages(null);
        GlideMgtUtil.cancelAllTasks(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        GlideMgtUtil.resumeAllTasks(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
