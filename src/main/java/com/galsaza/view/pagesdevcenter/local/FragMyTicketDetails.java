/*
 * Shows the conversation of one support ticket as HTML cards in a WebView. The ticket must be set
 * through setTicketInfo before the view is created; without it loadTicketDetails does nothing.
 * onCreateView inflates the layout once, registers with EventBus, then calls initView (finds
 * views, configures the WebView, measures the screen width), bindSlots (back and reply handlers)
 * and initUtils (starts the load, applies the theme and status bar). FeedbackSender returns the
 * replies asynchronously, and each reply is turned into a card by buildMessageHtml. The cards are
 * wrapped in htmlTemplate and loaded on the UI thread. Posting a RefreshEvent repeats the load.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.action.log.FeedbackSender;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MyTicketInfo;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.alarm.time.DateFormatter;
import com.galsaza.utils.screen.ScreenUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragMyTicketDetails extends FragTabBackBase {
    private final String TAG = "FragMyTicket_TAG";

    private View rootView;

    ImageView backButton;
    private TextView titleView;
    private WebView webView;
    private Button sendReplyButton;

    MyTicketInfo ticketInfo;

    /**
     * Format string with two %s slots: the first sets the image max-width and the second takes the
     * concatenated cards; literal percent signs are written %% because the whole template goes
     * through String.format. The width slot receives a bare number, for example screenWidth 390
     * gives 390 - 50 - 36 = 304.
     */
    private String htmlTemplate = "<html>\n" +
            "<header>\n" +
            "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>\n" +
            "</header>\n" +
            "<head>\n" +
            "<style>html,body{margin:0;padding:0;}</style>\n" +
            "<style>img{max-width:%s !important;height:auto !important}</style>\n" +
            "<style>.replyHidden{display:none}</style>\n" +
            "<style> input{display: none;padding: 0;margin: 0;} blockquote{max-height:0;overflow: hidden;transition: all 500ms;} input:checked + blockquote{max-height:10000;overflow: visible;transition: all 500ms;}}</style>\n" +
            "</head>\n" +
            "<div style=\"display: flex;flex-direction: column;width: 100%%;\">\n" +
            "<div style=\"background-color:transparent;width:100%%; height:15px;\">\n" +
            "%s\n" +
            "<div style=\"height:100px;width:100%%;\"></div>\n" +
            "<div style=\"width: 100px;height:50px\"></div>\n" +
            "</div><br>" +
            "<br>\n" +
            "<html/>";

    /**
     * Builds one card: incoming true gives the "User" label on a white card indented 10px, false
     * gives the support label on a tinted card indented 40px. header is a format string (hence %%)
     * filled with person and time. content is appended afterwards, so percent signs in a message
     * body are never read as format specifiers.
     */
    private String buildMessageHtml(boolean incoming, String time,String content) {
        StringBuilder s = new StringBuilder();
        String person = incoming ? "User" : "Acme Support";

        String header = "";

        if (!incoming) {
            header =
                    "<div style=\"width:calc(100%% - 50px);border-radius: 10px;background-color:rgba(252, 242, 230, 1);overflow: hidden;margin-left:40px\">";
        }
        else {
            // 用户回复
            header =
                    "<div style=\"width:calc(100%% - 50px);border-radius: 10px;background-color:rgba(255, 255, 255, 1);overflow: hidden;margin-left:10px\">";
        }

        header +=
                "<div style=\"width:calc(100%% - 36px);height: 16.5px;display: flex;align-items: center;flex-direction: row;justify-content: space-between; margin: 18px;\">\n" +
                        "<p style=\"color: rgba(0, 0, 0, 1);font-size: 16px;font-weight:bold;\">%s</p>\n" +
                        "<p style=\"color: rgba(170,170,170,1);font-size: 11px;\">%s</p>\n" +
                        "</div>";

        s.append(String.format(header, person,time));

        // Single % is correct here because this text is appended, not formatted, and the result
        // later enters htmlTemplate only as a format argument.
        s.append("<div style=\"margin:18px;width:calc(100% - 36px); overflow: scroll;\">");
        s.append(content);
        s.append("</div></div>");
        s.append("<div style=\"background-color:transparent;width:100%; height:15px;\"></div>");
        return s.toString();
    }

    /**
     * Must run after webView is looked up in initView, and before any load, because it sets
     * screenWidth, which the load callback reads.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        if (getActivity() == null) {
            return;
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // A transparent page lets the theme background set on rootView show through the cards.
        webView.setBackgroundColor(0);

        screenWidth = ScreenUtils.getScreenWidth();
        // Converted to dp so the image limit matches the CSS pixel width of the device-width
        // viewport declared in htmlTemplate.
        screenWidth = ScreenUtils.pxToDp(screenWidth);
        Log.i(TAG, "screenWidth=" + screenWidth);
    }

    /**
     * Stays 0 until setupWebView runs; it is read later on the UI thread when the HTML is
     * formatted.
     */
    private int screenWidth = 0;

    /**
     * Does nothing when ticketInfo is null. Otherwise it fetches the replies and builds the page
     * from them, adding the ticket's own message as an incoming card.
     */
    private void loadTicketDetails() {
        if (ticketInfo != null) {

            FeedbackSender.getMyTicketDetails(ticketInfo.getTicketid(), new NoOpCallback() {


                @Override
                public void onSuccess(Object _o) {
                    if (_o == null) {
                        return;
                    }
                    com.galsaza.utils.http.HttpResult o = (com.galsaza.utils.http.HttpResult) _o;

                    String json = o.message;

                    AppLog.e("Feedback", TAG + " getMyticketDetails success");

                    StringBuilder s = new StringBuilder();

                        s.append("<div style=\"background-color:transparent;width:100%; height:15px;\"></div>");
                        // A response without "body" is taken to hold no replies, so only the
                        // ticket's original message is shown.
                        if (json.contains("body")) {
                            try {
                                JSONArray arr = new JSONArray(json);
                                // walk the replies from the last entry to the first
                                for (int i=arr.length() - 1; i>=0; i--) {
                                    JSONObject jsonO = arr.getJSONObject(i);

                                    boolean incoming = jsonO.getBoolean("incoming");
                                    String time = DateFormatter.formatDate(jsonO.getString("created_at"), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                                    String body = jsonO.getString("body");

                                    s.append(buildMessageHtml(incoming, time, body));
                                }

                            } catch (JSONException e) {
                                // Cards built before the failing entry stay in s, and the original
                                // message is still appended below them.
                                e.printStackTrace();
                            }

                            // Appended after the replies, so the original ticket message is always
                            // the bottom card.
                            s.append(buildMessageHtml(true, ticketInfo.getTime(), ticketInfo.getContent()));

                        }
                        else {
                            s = new StringBuilder(buildMessageHtml(true, ticketInfo.getTime(), ticketInfo.getContent()));


                        }


                    // Copied into a local that is never reassigned so the anonymous Runnable can
                    // capture it.
                    StringBuilder finalS = s;
                    Activity activity = getActivity();
                    // The fragment may have been detached while the request was running; there is
                    // then no activity to post to.
                    if (activity == null) {
                        return;
                    }
                    // The result callback is not assumed to run on the main thread, and WebView
                    // must be touched only from it.
                    activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String html = String.format(htmlTemplate,
                                        screenWidth - 50 - 36, // 实际可用content_width
                                        finalS.toString());
                                
                                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                            }
                        });

                }

                @Override
                public void onFailure(Exception e) {
                    AppLog.e("Feedback", TAG + " getMyticketDetails success e=" + e);
                }
        });
        }
    }

    /**
     * Pops the top fragment of the activity, which removes this screen.
     */
    private void goBack(View v) {
        if (getActivity() != null) {
            FragmentUtils.popTop(getActivity());
        }
    }

    /**
     * Colours the page from FeatureFlags and ThemeColors. The custom background branch uses a
     * drawable, which the light theme replaces with a solid colour. The back icon is tinted
     * through a two-state ColorStateList. The header follows the light or toolbar colour, and the
     * reply button gets a selector background and section text colour.
     */
    private void updateTheme() {
        if (FeatureFlags.customBackgroundEnabled) {
            Drawable d = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            if (FeatureFlags.lightThemeEnabled) {
                d = new ColorDrawable(Color.parseColor("#F2F2F7"));
            }
            if (d != null) {
                rootView.setBackground(d);
            }
            if (titleView != null) {
                titleView.setTextColor(ThemeColors.panelBackgroundColor);
            }
        }
        Drawable d3 = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        d3 = SkinUtils.wrapDrawable(d3);
        ColorStateList c2 = SkinUtils.createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor);
        if (c2 != null && d3 != null) {
            d3 = SkinUtils.tintDrawable(d3, c2);
            backButton.setImageDrawable(d3);
        }
        View vheader = rootView.findViewById(R.id.vheader);
        if (vheader != null) {
            if (FeatureFlags.lightThemeEnabled) {
                vheader.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                vheader.setBackgroundColor(ThemeColors.toolbarColor);
            }
        }

        Drawable d2 = SkinUtils.createSelectorDrawable("btn_background", ThemeColors.progressColor, ThemeColors.borderColor);
        if (d2 != null) {
            sendReplyButton.setBackground(d2);
        }
        sendReplyButton.setTextColor(ThemeColors.sectionColor);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(v -> {
            goBack(v);
        });

        // Opens the reply screen in ticket mode for the same ticketInfo, added over
        // activity_container with animation.
        sendReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendDebugLogFragment f = new SendDebugLogFragment();
                f.setTicketMode(true);
                f.setTicketInfo(true, ticketInfo);
                FragmentUtils.addFragmentAnimated(getActivity(), R.id.activity_container, f, true, true);

            }
        });
    }

    /**
     * The load runs first because it only starts an asynchronous request; theming and status bar
     * setup follow without waiting for it.
     */
    @Override
    public void initUtils() {
        loadTicketDetails();
        updateTheme();
        StatusBarUtils.ViewUtils.applyStatusBarPadding(rootView, true);
        StatusBarUtils.ViewUtils.setStatusBarColor(getActivity(), true, ThemeColors.listItemColor);
    }

    @Override
    public void initView() {
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (ImageView) rootView.findViewById(R.id.vback);
        webView = (WebView) rootView.findViewById(R.id.webview);
        sendReplyButton = rootView.findViewById(R.id.feedback_send_reply);
        titleView.setText(SkinUtils.getString("My tickets"));

        setupWebView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is inflated only once and then reused, so the fields set in initView point at
        // the same views on each pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_faq_freshdesk_ticket_details, null);
        }

        //注册
        EventBus.getDefault().register(this);

        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and simply reloads the current ticket; the event carries no data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMCUInfoParamEvent(RefreshEvent event) {
        loadTicketDetails();
    }

    /**eventbus refresh event*/
    public static class RefreshEvent {

    }

    /**
     * Must be called before the fragment's view is created, since onCreateView starts the load.
     */
    public void setTicketInfo(MyTicketInfo ticketInfo) {
        this.ticketInfo = ticketInfo;
    }
}
