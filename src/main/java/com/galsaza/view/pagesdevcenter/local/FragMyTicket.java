/*
 * Lists the support tickets of the user whose email FeedbackSender knows, and opens a detail page
 * when one is tapped. In onCreateView, initView builds the RecyclerView and its adapter, bindSlots
 * attaches back and item-tap handlers to them, and initUtils starts loading and then applies the
 * theme. Loading is asynchronous: the callback parses a JSON array into MyTicketInfo objects and
 * posts visibility changes and the adapter update to the UI thread. The empty layout is shown when
 * there is no email or the request or parsing fails.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.action.log.FeedbackSender;
import com.galsaza.adapter.TicketListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MyTicketInfo;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.alarm.time.DateFormatter;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragMyTicket extends FragTabBackBase {
   private final String logTag = "FragMyTicket";
   private View rootView;
   private TextView titleView;
   ImageView backButton;
   private RecyclerView ticketList;
   private TicketListAdapter ticketAdapter;
   private LinearLayout emptyLayout;
   private ImageView emptyIcon;
   private TextView emptyText;

   /**
    * The call returns early when the fragment is detached, because both the email lookup and the
    * callbacks need an activity.
    */
   private void loadTickets() {
      if (getActivity() == null) {
         return;
      }
      String userEmail = FeedbackSender.getUserEmail(this.getActivity());
      // An empty or null email skips the request and shows the empty state straight away, with no
      // loading view.
      if (TextUtils.isEmpty(userEmail)) {
         emptyLayout.setVisibility(View.VISIBLE);
         ticketList.setVisibility(View.GONE);
      } else {
         showLoadingView();
         FeedbackSender.getMyTickets(userEmail, new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
               super.onFailure(error);
               dismissLoadingView();
               if (getActivity() != null) {
                  getActivity().runOnUiThread(new Runnable() {
                     public void run() {
                        emptyLayout.setVisibility(View.VISIBLE);
                        ticketList.setVisibility(View.GONE);
                     }
                  });
               }
               AppLog.error("Feedback", "FragMyTicket e=" + error);
            }

            @Override
            public void onSuccess(Object response) {
               dismissLoadingView();
               // A null response is treated as a failure, so the empty state appears instead of a
               // parse attempt.
               if (response == null) {
                  onFailure(new Exception("response is null"));
                  return;
               }
               // The body in HttpResult.message is expected to be a JSON array of ticket objects.
               String resp = ((HttpResult) response).message;
               AppLog.error("Feedback", "FragMyTicket getMyTickets success arg0=" + resp);
               try {
                  JSONArray arr = new JSONArray(resp);
                  List<MyTicketInfo> ticketInfoList = new ArrayList<MyTicketInfo>();
                  // Each element must contain description_text, created_at, subject, id,
                  // requester_id and custom_fields.cf_subtype. A missing key makes getString
                  // throw, which discards the whole list and leads through the catch block to
                  // onFailure.
                  for (int i = 0; i < arr.length(); i++) {
                     MyTicketInfo ticket = new MyTicketInfo();
                     JSONObject obj = arr.getJSONObject(i);
                     ticket.setContent(obj.getString("description_text"));
                     // created_at is parsed with a pattern that matches the letter Z literally, so
                     // the value is not converted from another time zone.
                     ticket.setTime(DateFormatter.parseDate(obj.getString("created_at"), "yyyy-MM-dd'T'HH:mm:ss'Z'"));
                     ticket.setTitle(obj.getString("subject"));
                     ticket.setTicketid(obj.getString("id"));
                     ticket.setRequester_id(obj.getString("requester_id"));
                     JSONObject fieldsObj = obj.getJSONObject("custom_fields");
                     ticket.setSubType(fieldsObj.getString("cf_subtype"));
                     ticketInfoList.add(ticket);
                  }
                  if (getActivity() != null) {
                     getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           // An empty array changes nothing here, so both views keep their
                           // visibility from the layout rather than switching to the empty state.
                           if (ticketInfoList.size() > 0) {
                              emptyLayout.setVisibility(View.GONE);
                              ticketList.setVisibility(View.VISIBLE);
                              ticketAdapter.setTickets(ticketInfoList);
                           }
                        }
                     });
                  }
               } catch (Exception e) {
                  AppLog.error("Feedback", "FragMyTicket e=" + e);
                  // onFailure dismisses the loading view a second time and shows the empty state.
                  onFailure(e);
                  e.printStackTrace();
               }
            }
         });
      }
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
      if (this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.frag_faq_freshdesk_ticket, (ViewGroup) null);
      }

      this.initView();
      this.bindSlots();
      this.initUtils();
      return this.rootView;
   }

   /**
    * The clicked view is ignored, and back always pops the top fragment.
    */
   private void goBack(View view) {
      FragmentUtils.popTop(this.getActivity());
   }

   /**
    * The tapped ticket object is handed to the detail fragment as it is, and the detail fragment
    * is pushed with animation into R.id.activity_container.
    */
   private void openTicketDetails(MyTicketInfo info) {
      FragMyTicketDetails details = new FragMyTicketDetails();
      details.setTicketInfo(info);
      FragmentUtils.addFragmentAnimated(this.getActivity(), R.id.activity_container, details, true, true);
   }

   /**
    * Uses the same launch-image background and back-icon tint as the web page fragment, and
    * additionally colors the empty-state icon and text with sectionColor.
    */
   private void updateTheme() {
      if (FeatureFlags.useLaunchImageTheme) {
         final Drawable backgroundDrawable = WAApplication.appResources.getDrawable(
               R.drawable.launchflow_launchimage_001_an);
         if (backgroundDrawable != null) {
            this.rootView.setBackground(backgroundDrawable);
         }
         if (this.titleView != null) {
            this.titleView.setTextColor(ThemeColors.panelBackgroundColor);
         }
      }
      Drawable backIcon = WAApplication.instance.getResources().getDrawable(
            R.drawable.select_icon_menu_back);
      backIcon = SkinUtils.wrapDrawable(backIcon);
      ColorStateList stateList =
            SkinUtils.createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor);
      if (stateList != null && backIcon != null) {
         backIcon = SkinUtils.tintDrawable(backIcon, stateList);
         this.backButton.setImageDrawable(backIcon);
      }
      final View headerView = this.rootView.findViewById(R.id.vheader);
      if (headerView != null) {
         headerView.setBackgroundColor(ThemeColors.toolbarColor);
      }
      this.emptyIcon.setImageDrawable(SkinUtils.getIconDrawable("icon_my_ticket_empty", ThemeColors.sectionColor));
      this.emptyText.setTextColor(ThemeColors.sectionColor);
   }

   @Override
   public void bindSlots() {
      // This needs ticketAdapter from initView. The adapter reports taps with the MyTicketInfo of
      // the tapped row.
      this.backButton.setOnClickListener(view -> FragMyTicket.this.goBack(view));
      this.ticketAdapter.setOnTicketClickListener(info -> FragMyTicket.this.openTicketDetails(info));
   }

   @Override
   public void initUtils() {
      // The request starts before theming, but its results arrive later on the UI thread. The
      // no-email case changes visibility right away.
      this.loadTickets();
      this.updateTheme();
      ViewUtils.applyStatusBarPadding(this.rootView, true);
      ViewUtils.setStatusBarColor(this.getActivity(), true, ThemeColors.listItemColor);
   }

   @Override
   public void initView() {
      this.backButton = (ImageView) this.rootView.findViewById(R.id.vback);
      this.emptyLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_empty);
      this.titleView = (TextView) this.rootView.findViewById(R.id.vtitle);
      this.emptyIcon = (ImageView) this.rootView.findViewById(R.id.iv_empty);
      this.emptyText = (TextView) this.rootView.findViewById(R.id.tv_empty);
      this.emptyText.setText(SkinUtils.getString("setting_If_you_have_any_feedback_to_help_us_improve_our_products__please_let_us_know_"));
      this.titleView.setText(SkinUtils.getString("setting_My_tickets"));
      // A new adapter is created on each onCreateView, so returning to this page shows an empty
      // list until loadTickets refills it.
      this.ticketAdapter = new TicketListAdapter(getActivity());
      this.ticketList = (RecyclerView) rootView.findViewById(R.id.rv_myticket);
      ticketList.setLayoutManager(new LinearLayoutManager(getActivity()));
      ticketList.setAdapter(ticketAdapter);
   }

   @Override
   public void onBackKeyDown() {
      // After the base handling, this page always pops itself and never finishes the activity.
      super.onBackKeyDown();
      FragmentUtils.popTop(this.getActivity());
   }
}
