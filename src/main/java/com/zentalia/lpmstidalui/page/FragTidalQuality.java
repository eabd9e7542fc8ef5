/*
 * Shows the Tidal playback quality choices and marks the one in use with a check drawable on the
 * right of its row. Clicking a row passes its level (0 low, 1 low-mid, 2 high, 3 max) to
 * TidalManager and then sends a local broadcast. The receiver registered in initView catches that
 * broadcast, reads the level back from TidalManager and redraws the mark, so the mark follows what
 * TidalManager reports rather than what was tapped. loadData runs again on every resume so the
 * title, Hi-Res rows and mark are refreshed, and onDestroy unregisters the receiver.
 */
package com.zentalia.lpmstidalui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lib.app.AppContext;
import com.lib.tidalui.StringKeys;
import com.lib.tidalui.ResIds;
import com.lib.tidalui.ViewTypes;
import com.lib.tidalui.Drawables;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.tidal.TidalManager;

/**
 * Tidal播放音质选择fragment
 */
public class FragTidalQuality extends FragTidalBase implements View.OnClickListener {

    /**
     * Redraws are posted here so showSelectedQuality can be called from the broadcast receiver or
     * from loadData without touching views off the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Level last drawn as selected, 0 to 3; it stays -1 until the first posted redraw runs, so a
     * click before then always counts as a change.
     */
    private int currentQuality = -1;


    private TextView titleText;
    private TextView lowQualityOption;
    private TextView lowMidQualityOption;
    private TextView highQualityOption;
    private TextView maxQualityOption;
    private View backButton;
    private View divider;
    private View hiResInfoView;




    /**
     * Kept in a field so onDestroy can unregister the same instance that initView registered.
     */
    private QualityChangeReceiver qualityReceiver;

    /**
     * The action string must match the one added to the filter in initView and the one checked in
     * QualityChangeReceiver, or the redraw never happens.
     */
    private void notifyQualityChanged() {
        Intent intent = new Intent();
        intent.setAction("com.zentalia.lpmstidalui.page.QualityChangeNotify");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LocalBroadcastManager.getInstance(AppContext.context).sendBroadcast(intent);
    }

    /**
     * All four rows are cleared before one is marked, so at most one shows the drawable; a level
     * outside 0..3 leaves every row unmarked. currentQuality is only updated inside the posted
     * runnable, so the duplicate check in onClick sees the new level once this has run.
     */
    private void showSelectedQuality(int quality){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                currentQuality = quality;
                lowQualityOption.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                lowMidQualityOption.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                highQualityOption.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                maxQualityOption.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                switch (quality){
                    case 0:
                        lowQualityOption.setCompoundDrawablesWithIntrinsicBounds(null, null, AppContext.resources.getDrawable(Drawables.quality_selected), null);
                        break;
                    case 1:
                        lowMidQualityOption.setCompoundDrawablesWithIntrinsicBounds(null, null, AppContext.resources.getDrawable(Drawables.quality_selected), null);
                        break;
                    case 2:
                        highQualityOption.setCompoundDrawablesWithIntrinsicBounds(null, null, AppContext.resources.getDrawable(Drawables.quality_selected), null);
                        break;
                    case 3:
                        maxQualityOption.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(Drawables.quality_selected), null);
                        break;
                }
            }
        });
    }

    /**
     * The intent carries no extras, so the level is read from TidalManager; intents with any other
     * action are ignored.
     */
    private class QualityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zentalia.lpmstidalui.page.QualityChangeNotify".equals(action)) {
                showSelectedQuality(TidalManager.getInstance().getCurrentQuality());
            }
        }
    }





    @Override
    protected int getLayoutId() {
        return ViewTypes.frag_tidal_quality;
    }

    @Override
    protected void loadData() {
        titleText.setText(AppContext.getString(StringKeys.quality_title));
        // The max row and Hi-Res info are only ever set visible here, never hidden, so without
        // Hi-Res they keep the visibility the layout gives them.
        if(TidalManager.getInstance().hasHiRes()){
            hiResInfoView.setVisibility(View.VISIBLE);
            maxQualityOption.setVisibility(View.VISIBLE);
        }
        showSelectedQuality(TidalManager.getInstance().getCurrentQuality());
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHelper.popBackStack(FragTidalQuality.this);
            }
        });

        lowQualityOption.setOnClickListener(this);
        lowMidQualityOption.setOnClickListener(this);
        highQualityOption.setOnClickListener(this);
        maxQualityOption.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        backButton = contentView.findViewById(ResIds.back);
        titleText = contentView.findViewById(ResIds.title);
        lowQualityOption = contentView.findViewById(ResIds.quality_low);
        lowMidQualityOption = contentView.findViewById(ResIds.quality_low_mid);
        highQualityOption = contentView.findViewById(ResIds.quality_high);
        maxQualityOption = contentView.findViewById(ResIds.quality_max);
        divider = contentView.findViewById(ResIds.quality_divider);
        hiResInfoView = contentView.findViewById(ResIds.quality_hi_res_info);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zentalia.lpmstidalui.page.QualityChangeNotify");
        filter.setPriority(Integer.MAX_VALUE);
        qualityReceiver = new QualityChangeReceiver();
        LocalBroadcastManager.getInstance(AppContext.context).registerReceiver(qualityReceiver, filter);

        lowQualityOption.setText("Low (96 kbps)");
        lowMidQualityOption.setText("Low (320 kbps)");
        highQualityOption.setText("High");
        maxQualityOption.setText("Max");
    }

    @Override
    public void onClick(View v) {
        // The local variable shadows the field: it holds the tapped level, while the field holds
        // the level last drawn. Any id not matched below, including quality_low, maps to level 0.
        int i = v.getId();
        int currentQuality;
        if (i == ResIds.quality_low_mid) {
            currentQuality = 1;
        } else if (i == ResIds.quality_high) {
            currentQuality = 2;
        } else if (i == ResIds.quality_max) {
            currentQuality = 3;
        } else {
            currentQuality = 0;
        }
        // Tapping the level that is already marked sends nothing.
        if(this.currentQuality == currentQuality){
            return;
        }
        // setQuality is called before the broadcast so the receiver's read of getCurrentQuality
        // comes after the new level was handed over.
        TidalManager.getInstance().setQuality(currentQuality);
        notifyQualityChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(AppContext.context).unregisterReceiver(qualityReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume refreshes the mark and the Hi-Res rows if the quality changed while
        // this page was hidden.
        loadData();
    }
}
