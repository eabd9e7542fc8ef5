/*
 * Shows a feedback menu page whose layout is inflated only once and then reused. Each onCreateView
 * looks up the rows and header widgets, wires them to one shared click listener and colors them
 * from ThemeColors. initView must run before bindSlots and applyColors, because both use fields
 * that initView fills without checking them for null. Back pops the top fragment, the debug-log
 * row pushes a SendDebugLogFragment into R.id.vcontent, and the submit row is hidden.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class FeedackFragment extends Fragment {
   private Resources resources = null;
   private View rootView;
   private RelativeLayout submitRow;
   private RelativeLayout debugLogRow;
   private TextView submitTextView;
   private TextView feedbackLabel;
   private Button backButton;
   private Button moreButton;
   private TextView titleView;
   private View headerView;

   /**
    * One listener is shared by three views and picks its branch by comparing the clicked view's
    * identity. submitRow is registered too, but it matches no branch, so a click on it does
    * nothing.
    */
   View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         // Once the fragment is detached, getActivity() returns null, and FragmentUtils would then
         // receive a null activity, so the click is ignored.
         if (FeedackFragment.this.getActivity() == null) {
            return;
         }

         if (view == FeedackFragment.this.backButton) {
            FragmentUtils.popTop(FeedackFragment.this.getActivity());
         } else if (view == FeedackFragment.this.debugLogRow) {
            SendDebugLogFragment fragment = new SendDebugLogFragment();
            FragmentUtils.addFragment(FeedackFragment.this.getActivity(), R.id.vcontent, fragment, true);
         }

      }
   };

   public FeedackFragment() {
   }

   /**
    * Only the optional header, title and label views are checked for null. rootView and backButton
    * are used directly, so this must run after initView.
    */
   private void applyColors() {
      if (this.headerView != null) {
         this.headerView.setBackgroundColor(ThemeColors.listItemColor);
      }
      if (this.titleView != null) {
         this.titleView.setTextColor(ThemeColors.navigationColor);
      }
      this.rootView.setBackgroundColor(ThemeColors.statusBarColor);

      int emphasis = ThemeColors.emphasisTextColor;
      if (this.submitTextView != null) {
         this.submitTextView.setTextColor(emphasis);
      }
      if (this.feedbackLabel != null) {
         this.feedbackLabel.setTextColor(emphasis);
      }

      Drawable backIcon = WAApplication.instance.getResources().getDrawable(
            R.drawable.select_icon_menu_back);
      backIcon = SkinUtils.wrapDrawable(backIcon);
      // The back button's tint and text color both come from one state list built from the
      // navigation and secondary text colors. If either the state list or the wrapped icon is
      // null, the button keeps the colors from its layout.
      ColorStateList stateList =
            SkinUtils.createColorStateList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor);
      if (stateList != null && backIcon != null) {
         backIcon = SkinUtils.tintDrawable(backIcon, stateList);
         this.backButton.setTextColor(stateList);
         this.backButton.setBackground(backIcon);
      }
   }

   private void updateTheme() {
      applyColors();
   }

   /**
    * This must follow initView. Otherwise all three fields are still null and setOnClickListener
    * throws.
    */
   public void bindSlots() {
      this.submitRow.setOnClickListener(this.clickListener);
      this.debugLogRow.setOnClickListener(this.clickListener);
      this.backButton.setOnClickListener(this.clickListener);
   }

   public void initUtils() {
      this.updateTheme();
   }

   /**
    * Localized text comes from SkinUtils.getString by key, and the optional text views are set
    * only when the layout contains them.
    */
   public void initView() {
      this.resources = WAApplication.instance.getResources();
      this.submitRow = (RelativeLayout) this.rootView.findViewById(R.id.rl_submit_request);
      this.submitTextView = (TextView) this.rootView.findViewById(R.id.tv_submit);
      if (this.submitTextView != null) {
         this.submitTextView.setText(SkinUtils.getString("setting_Submit_a_request"));
      }
      this.debugLogRow = (RelativeLayout) this.rootView.findViewById(R.id.rl_send_debug_log);
      this.feedbackLabel = (TextView) this.rootView.findViewById(R.id.tv_feedback_label);
      if (this.feedbackLabel != null) {
         this.feedbackLabel.setText(SkinUtils.getString("setting_Send_us_feedback"));
      }

      this.backButton = (Button) this.rootView.findViewById(R.id.vback);
      this.moreButton = (Button) this.rootView.findViewById(R.id.vmore);
      this.titleView = (TextView) this.rootView.findViewById(R.id.vtitle);
      this.headerView = this.rootView.findViewById(R.id.vheader);
      // INVISIBLE keeps the more button's space in the header row, whereas GONE removes the submit
      // row from the layout entirely.
      this.moreButton.setVisibility(View.INVISIBLE);
      this.titleView.setText(SkinUtils.getString("setting_Feedback"));
      this.debugLogRow.setVisibility(View.VISIBLE);
      this.submitRow.setVisibility(View.GONE);
   }

   public void onActivityCreated(Bundle bundle) {
      super.onActivityCreated(bundle);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
      // The inflated view is kept across onCreateView calls, so returning to this fragment reuses
      // the same widgets, but the lookups, listeners and colors are applied again each time.
      if (this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.frag_feedback, (ViewGroup) null);
      }

      this.initView();
      this.bindSlots();
      this.initUtils();
      return this.rootView;
   }
}
