/*
 * Presents a full-screen popup listing standby delays and sends the chosen one to the current
 * backup device. The constructor inflates the layout, binds views and fills the list, then wires
 * listeners, sets window properties and finally applies theme colours; each step relies on the
 * views found by the earlier ones. Picking an item sends its seconds as a string and shows the
 * loading state. On a usable reply it posts a TimerResult on the default EventBus and then closes;
 * failures close without posting. Cancel simply closes.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.zentalia.baseui.LoadingPopupWindow;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.playviewmore.PlayMoreSleepTimerItem;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.screen.NavigationBarUtils;

import config.FeatureFlags;
import config.ThemeColors;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StandbyTimerDialog extends LoadingPopupWindow {
    private final String tag="DlgStandbymodeTime_TAG";
    private View contentView=null;
    private TextView cancelButton;
    private Context context;
    private View anchorView;
    /**
     * Handed to the adapter along with the items; the constructor replaces the default "0" with
     * its argument.
     */
    private String initialValue="0";
    private SleepTimerAdapter adapter;
    private LinearLayout bottomLayout;
    private RelativeLayout popLayout;
    private RecyclerView recyclerView;
    private TextView subTitleView;
    private View divider1;
    private View divider;
    private View bottomDivider;

    /**
     * Event posted after a successful request. Its text holds the seconds that were sent, or is
     * empty when the device's reply message is Failed.
     */
    public class TimerResult {
        String text = "";

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }


    /**
     * @param context      上下文
     * @param anchorView   锚点视图，仅保存
     * @param initialValue 当前选中的待机时间
     */
    public StandbyTimerDialog(Context context, View anchorView, String initialValue) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.initialValue = initialValue;
        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_standby_timer, null);
        setContentView(contentView);
        initViews();
        bindListeners();
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);
        setAnimationStyle(R.style.dlg_favorite_anim_style);
        // In immersive mode the popup may draw outside the screen bounds. When a navigation bar is
        // present, the bottom spacer gets a fixed height of the width_24 dimension, pinned to the
        // bottom. The cast requires the context to be an Activity whenever this flag is on.
        if(FeatureFlags.immersiveLayout){
            setClippingEnabled(false);
            boolean needScode = NavigationBarUtils.hasNavigationBar((Activity) this.context);
            if (needScode) {
                bottomDivider = contentView.findViewById(R.id.vbottom_spilt);
                int dp_24 = AppContext.resources.getDimensionPixelSize(R.dimen.width_24);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp_24);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomDivider.setLayoutParams(params);
            }
        }
        applyTheme();
    }

    private void onTimerItemClick(PlayMoreSleepTimerItem item) {
        // Seconds go out as a decimal string, e.g. "300" for the 5-minute item and "-1" for Never.
        setPowerModeTime(item.getSeconds() + "");
    }

    private void setPowerModeTime(final String content) {
        // Uses the application's backup device at the moment of the tap, not one captured when the
        // popup was built.
        DeviceItem deviceItem = WAApplication.instance.backupDevice;
        showLoadingView();
        DeviceSettingAction.setPowerModeTime(deviceItem, content, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                AppLogger.e("UI", "setPowerModeTime fail e=" + e);
                dismissLoadingView();
                dismiss();
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null && result instanceof HttpResult) {
                    HttpResult http = (HttpResult) result;

                    String responseContent = content;
                    String body = http.message;
                    // A reply message of "Failed", in any letter case, still ends in a post, but
                    // with empty text. For example, sending "900" with the reply "failed" posts
                    // "".
                    if (body.equalsIgnoreCase("Failed")) {
                        responseContent = "";
                    }
                    AppLogger.e("UI", "setPowerModeTime success body=" + body);
                    dismissLoadingView();
                    TimerResult timerResult = new TimerResult();
                    timerResult.setText(responseContent);
                    EventBus.getDefault().post(timerResult);
                    dismiss();
                    return;
                }
                // Reached for a null result or one that is not an HttpResult, which is then
                // handled as a failure.
                onFailure(new Exception("response is null"));
            }
        });
    }

    /**
     * Builds six fixed entries, from 30 seconds to one hour, each titled with a number plus a
     * localized unit. For example, the 2-minute entry is "2 " plus the minutes string and carries
     * 120 seconds.
     */
    private List<PlayMoreSleepTimerItem> buildTimerItems() {
        List<PlayMoreSleepTimerItem> items = new ArrayList<>();
        PlayMoreSleepTimerItem item_30 = new PlayMoreSleepTimerItem();
        item_30.setTitle("30 " + SkinUtils.getString("NewPlayView_seconds"));
        item_30.setSeconds(30);
        items.add(item_30);

        PlayMoreSleepTimerItem item_2 = new PlayMoreSleepTimerItem();
        item_2.setTitle("2 " + SkinUtils.getString("NewPlayView_mins"));
        item_2.setSeconds(120);
        items.add(item_2);

        PlayMoreSleepTimerItem item5 = new PlayMoreSleepTimerItem();
        item5.setTitle("5 " + SkinUtils.getString("NewPlayView_mins"));
        item5.setSeconds(300);
        items.add(item5);

        PlayMoreSleepTimerItem item15 = new PlayMoreSleepTimerItem();
        item15.setTitle("15 " + SkinUtils.getString("NewPlayView_mins"));
        item15.setSeconds(900);
        items.add(item15);

        PlayMoreSleepTimerItem item30 = new PlayMoreSleepTimerItem();
        item30.setTitle("30 " + SkinUtils.getString("NewPlayView_mins"));
        item30.setSeconds(1800);
        items.add(item30);

        PlayMoreSleepTimerItem item60 = new PlayMoreSleepTimerItem();
        item60.setTitle("1 " + SkinUtils.getString("NewPlayView_hour"));
        item60.setSeconds(60 * 60);
        items.add(item60);


        // The Never entry, with seconds -1, is added only when a backup device exists and its
        // project fails the isMuzoAMPProject check. The list therefore has six or seven entries.
        DeviceItem deviceItem = WAApplication.instance.backupDevice;
        if (deviceItem != null && !DeviceProperty.isMuzoAMPProject(deviceItem.project)) {
            PlayMoreSleepTimerItem item = new PlayMoreSleepTimerItem();
            item.setTitle(SkinUtils.getString("NewDeviceList_Never"));
            item.setSeconds(-1);
            items.add(item);
        }
        return items;
    }

    private void initViews() {
        cancelButton = (TextView)contentView.findViewById( R.id.btn_cancel);
        adapter = new SleepTimerAdapter(context);
        this.recyclerView = (RecyclerView) contentView.findViewById(R.id.vlist);
        this.bottomLayout = (LinearLayout) contentView.findViewById(R.id.vbottom);
        this.popLayout = (RelativeLayout) contentView.findViewById(R.id.pop_layout);
        this.divider1 = contentView.findViewById(R.id.vspilt1);
        this.divider = contentView.findViewById(R.id.vspilt);
        this.subTitleView = (TextView) contentView.findViewById(R.id.top_title_sub_tv);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setItems(buildTimerItems(), initialValue);
        recyclerView.setAdapter(adapter);
        // Once there are more than ten items, the height is capped at ten rows of width_50 each.
        // With the six or seven built here, the list keeps the height it was inflated with.
        if (recyclerView.getLayoutParams() != null && recyclerView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            if (adapter.getItemCount() > 10) {
                int heightPixelSize = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_50);
                params.height = heightPixelSize * 10;
            }
            recyclerView.setLayoutParams(params);
        }

        if (cancelButton != null) {//取消
            cancelButton.setText(SkinUtils.getString("setting_Cancel"));
        }

        if (subTitleView != null) {
            subTitleView.setText(SkinUtils.getString("NewDeviceList_Enter_standby_mode_in"));
        }
    }

    private void bindListeners() {
        // The adapter's selection callback drives the request. Cancel only dismisses, without
        // contacting the device.
        adapter.setOnTimerSelectedListener(item -> onTimerItemClick(item));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected View getLoadingTarget() {
        return popLayout;
    }

    /**
     * The popup background must be a GradientDrawable for the cast. A null background skips all
     * theming, including the text and divider colours. The three gradient colours come from the
     * menu background, item and divider colours, and the dividers use the section colour at 20%
     * alpha.
     */
    private void applyTheme() {
        GradientDrawable bg = (GradientDrawable) popLayout.getBackground();
        if (bg == null) {
            return;
        }
        int bgColor = ThemeColors.menuBackgroundColor;
        int bgColor2 = ThemeColors.menuItemColor;
        int menuDividerColor = ThemeColors.menuDividerColor;
        bg.setColors(new int[]{bgColor, bgColor2, menuDividerColor});
        popLayout.setBackground(bg);
        bottomLayout.setBackgroundColor(menuDividerColor);
        bottomLayout.setBackgroundColor(ThemeColors.menuDividerColor);
        subTitleView.setTextColor(ThemeColors.sectionColor);
        cancelButton.setTextColor(ThemeColors.sectionColor);
        // 分割线
        divider.setBackgroundColor(SkinUtils.applyAlpha(0.2f, ThemeColors.sectionColor));
        divider1.setBackgroundColor(SkinUtils.applyAlpha(0.2f, ThemeColors.sectionColor));

    }

}
