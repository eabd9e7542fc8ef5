/*
 * Shows a list of four streaming-quality choices, saves the one the user taps through
 * PlaybackSettingsManager, and asks the parent settings screen to refresh its label. initView
 * reads the saved quality and the user's credentials, builds the rows in initList, then attaches a
 * QualityAdapter to the list. bindSlots wires the back button and row taps. It must run after
 * initView because it uses backButton and adapter, which only initView assigns. A tap on an
 * enabled row is posted to selectHandler, which re-marks the rows, stores the new level and
 * redraws the list.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.streaming;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.adapter.qobuz.QualityAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.QobuzStreamingItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.options.FragQobuzSettings;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragStreaming extends FragQobuzBase {
    private Resources    resources;
    private LinearLayout tipsLayout;
    /**
     * msg.what carries the tapped row position. The loop rewrites every row, so only that row
     * stays checked. A position outside 0..3 would leave every row unchecked and store nothing.
     */
    private Handler selectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = msg.what;
            for (int j = 0; j < streamingItems.size(); j++) {
                QobuzStreamingItem qobuzStreamingItem = streamingItems.get(j);
                if (i == j) {
                    qobuzStreamingItem.bChecked = true;
                    // list position 0..3 maps to quality levels 4..1
                    selectedQuality = 4 - i;
                    // The choice is stored on every tap, not on leaving the screen. For example,
                    // tapping row 2 (CD) stores 4 - 2 = 2.
                    PlaybackSettingsManager.getInstance().setStreamingQuality(selectedQuality);
                } else {
                    qobuzStreamingItem.bChecked = false;
                }
                streamingItems.set(j, qobuzStreamingItem);
            }
            // The adapter is handed the same list again before notifyDataSetChanged, so the new
            // checkmarks are drawn.
            adapter.setItems(streamingItems);
            adapter.notifyDataSetChanged();
            // settingsFragment is set only through setSettings; when it was never called, the
            // parent label is simply not refreshed.
            if (settingsFragment != null) {
                settingsFragment.updateStreamingLabel();
            }
        }
    };
    private FragQobuzSettings settingsFragment;
    private TextView          titleView        = null;
    private TextView          qualityTitleView = null;
    private TextView          qualityHintView  = null;
    private Button            backButton       = null;
    private Button            moreButton       = null;
    private QualityAdapter adapter             = null;
    private List<QobuzStreamingItem> streamingItems = new ArrayList<>();
    /**
     * Holds a level from 1 to 4, where 4 is the top row. It is loaded from the manager in initList
     * and replaced on each selection.
     */
    int                          selectedQuality = 0;
    private QobuzGetUserInfoItem userInfo        = null;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_streaming;
    }

    /**
     * Must be called by the opener for the settings screen's streaming label to follow a change
     * made here.
     */
    public void setSettings(FragQobuzSettings settings) {
        settingsFragment = settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void bindSlots() {
        // When this screen is nested it pops the parent fragment's back stack; otherwise it pops
        // the activity's top fragment. Any special music-source dialog is dismissed first when
        // that feature flag is on.
        backButton.setOnClickListener(v -> {
            if (FeatureFlags.musicSourceSpecialDialogEnabled) {
                dismissMusicSourceSpecialDialog();
            }
            if (getParentFragment() != null) {
                FragmentHelper.popBackStack(FragStreaming.this.getParentFragment());
            } else {
                FragmentUtils.popTop(FragStreaming.this.getActivity());
            }
        });
        adapter.setOnItemClickListener(new QualityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Rows marked not enabled ignore taps. This applies to both HiRes rows when the
                // account lacks the hi-res streaming flag.
                if (!streamingItems.get(position).enable) {
                    return;
                }
                // Handler() binds to the looper of the thread that built this fragment, so the
                // selection runs as a later message rather than inside the click callback.
                selectHandler.sendEmptyMessage(position);
            }
        });
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        tipsLayout = (LinearLayout) cview.findViewById(R.id.vtips);
        qualityTitleView = (TextView) cview.findViewById(R.id.tv1);
        qualityHintView = (TextView) cview.findViewById(R.id.tv2);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        listView = (PTRListView) cview.findViewById(R.id.vlist);
        // The list only pulls from the bottom, and its loading text uses the theme section color.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.sectionColor));
        listView.getRefreshableView().setScrollingCacheEnabled(false);
        initPageView(cview);
        moreButton.setVisibility(View.INVISIBLE);
        moreButton.setBackgroundResource(R.drawable.select_icon_more);
        titleView.setText(SkinUtils.translate("qobuz_Streaming"));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // userInfo has to be read before initList, because initList enables or disables the HiRes
        // rows from it.
        userInfo = PlaybackSettingsManager.getInstance().getUserInfo();
        initList();
        // The adapter is created after initList so it starts with all four rows already filled in.
        adapter = new QualityAdapter(getActivity());
        adapter.setItems(streamingItems);
        listView.setAdapter(adapter);
    }

    private void initList() {
        // Row order is fixed: index 0 is level 4 (HiRes 192 kHz), 1 is level 3, 2 is level 2 (CD),
        // 3 is level 1 (MP3). The saved level picks the checked row, so a stored 0 leaves none
        // checked.
        selectedQuality = PlaybackSettingsManager.getInstance().getStreamingQuality();
        QobuzStreamingItem qobuzStreamingItem1 = new QobuzStreamingItem();
        if (selectedQuality == 4) qobuzStreamingItem1.bChecked = true;
        else qobuzStreamingItem1.bChecked = false;
        // HiRes rows are enabled only when both userInfo and its credentialItem exist and the
        // hi-res purchases streaming flag is true. A missing object disables them.
        if (userInfo != null && userInfo.credentialItem != null) {
            if (userInfo.credentialItem.parameters_hires_purchases_streaming)
                qobuzStreamingItem1.enable = true;
            else
                qobuzStreamingItem1.enable = false;
        } else {
            qobuzStreamingItem1.enable = false;
        }
        qobuzStreamingItem1.name = SkinUtils.translate("HiRes - 24 bits / up to 192 kHz");
        qobuzStreamingItem1.icon_id = R.drawable.global_choice_an;
        streamingItems.add(qobuzStreamingItem1);

        QobuzStreamingItem qobuzStreamingItem2 = new QobuzStreamingItem();
        if (selectedQuality == 3) qobuzStreamingItem2.bChecked = true;
        else qobuzStreamingItem2.bChecked = false;
        if (userInfo != null && userInfo.credentialItem != null) {
            if (userInfo.credentialItem.parameters_hires_purchases_streaming)
                qobuzStreamingItem2.enable = true;
            else
                qobuzStreamingItem2.enable = false;
        } else {
            qobuzStreamingItem2.enable = false;
        }
        qobuzStreamingItem2.name = SkinUtils.translate("HiRes - 24 bits / up to 96 kHz");
        qobuzStreamingItem2.icon_id = R.drawable.global_choice_an;
        streamingItems.add(qobuzStreamingItem2);

        QobuzStreamingItem qobuzStreamingItem3 = new QobuzStreamingItem();
        if (selectedQuality == 2) qobuzStreamingItem3.bChecked = true;
        else qobuzStreamingItem3.bChecked = false;
        // The CD row does not depend on the account and is always selectable.
        qobuzStreamingItem3.enable = true;
        qobuzStreamingItem3.name = SkinUtils.translate("CD - 16 bits / 44,1 kHz");
        qobuzStreamingItem3.icon_id = R.drawable.global_choice_an;
        streamingItems.add(qobuzStreamingItem3);

        QobuzStreamingItem qobuzStreamingItem4 = new QobuzStreamingItem();
        if (selectedQuality == 1) qobuzStreamingItem4.bChecked = true;
        else qobuzStreamingItem4.bChecked = false;
        // The MP3 row is likewise always selectable.
        qobuzStreamingItem4.enable = true;
        qobuzStreamingItem4.name = SkinUtils.translate("MP3 - 320kbps");
        qobuzStreamingItem4.icon_id = R.drawable.global_choice_an;
        streamingItems.add(qobuzStreamingItem4);

        // The tips block appears only when a current device exists and its project passes the MUZO
        // Home check. The view null checks keep initList from failing if it runs before initView
        // has found them.
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice != null
                && DeviceProperty.isMUZOHomeProject(currentDevice.devStatus.project)) {
            if (tipsLayout != null) {
                tipsLayout.setVisibility(View.VISIBLE);
            }
            if (qualityTitleView != null) {
                qualityTitleView.setText(SkinUtils.translate("Choose your listening quality"));
                qualityTitleView.setTextColor(ThemeColors.sectionColor);
            }
            if (qualityHintView != null) {
                qualityHintView.setText(SkinUtils.translate("It will be used as default for your next plays."));
                // The hint uses the section color at 55% opacity, so it reads as secondary to the
                // title above it.
                qualityHintView.setTextColor(SkinUtils.withAlpha(0.55f, ThemeColors.sectionColor));
            }
        }
    }

}
