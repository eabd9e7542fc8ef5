/*
 * Shows the final screen after automatic audio sync. It inflates its layout once, fills in
 * localized texts with the manual-sync phrase set in bold, and applies theme colors. Both the back
 * button and OK finish the whole host activity.
 */
package com.galsaza.view.pagesdevcenter.sync_audio_settings;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.skin.SkinUtils;
import config.ThemeColors;

public class FragAutoSyncSuccess extends FragBaseSyncAudio {

    private TextView descText,doneTipText,titleText;
    private Button okButton,backButton;

    private View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused. initView must run before bindSlots and initUtils because both
        // use the views it looks up.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.frag_sync_audio_done, null);
        }
        initView();
        bindSlots();
        initUtils();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.e("UI","page="+this.getClass().getSimpleName());

    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(v -> this.onBackClick(v));
        okButton.setOnClickListener(v -> this.onOkClick(v));
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    @Override
    public void initView() {
        descText = (TextView)contentView.findViewById(R.id.sync_audio_done_des);
        doneTipText = (TextView)contentView.findViewById(R.id.sync_audio_done_tip);


        okButton = (Button)contentView.findViewById(R.id.sync_audio_done_btn);

        headerView = contentView.findViewById(R.id.vheader);
        backButton = (Button) headerView.findViewById(R.id.vback);
        titleText = (TextView) headerView.findViewById(R.id.vtitle);


        setupTexts();
    }

    /**
     * Wraps each occurrence of the highlight phrase in <b> tags and parses the result as HTML, so
     * only that phrase is bold. For example, "try Manually Syncing" becomes "try <b>Manually
     * Syncing</b>". When the localized text lacks the phrase, replace changes nothing and the text
     * stays plain; any other markup characters in it are also read as HTML.
     */
    private void setupTexts(){
        String HIGH_LIGHT = SkinUtils.getString("devicelist_Manually_Syncing");

        String des = SkinUtils.getString("devicelist_Play_some_music_to_make_sure_everything_s_ok__If_some_adjustment_is_still_needed__try_Manually_Synci");
        Spanned desHtml = Html.fromHtml(des.replace(HIGH_LIGHT, "<b>" + HIGH_LIGHT + "</b>"));
        descText.setText(desHtml);

        String doneTip = SkinUtils.getString("devicelist_All_done_");
        doneTipText.setText(doneTip);

        titleText.setText(SkinUtils.getString("devicelist_Sync_Audio"));

        okButton.setText(SkinUtils.getString("adddevice_OK"));
    }

    /**
     * Back and OK both finish the activity rather than popping this fragment, so the user leaves
     * the sync flow instead of returning to the calibration page.
     */
    private void onBackClick(View v){
        this.getActivity().finish();
    }

    private void onOkClick(View v){
        this.getActivity().finish();
    }

    private void updateTheme(){
        // Only the header is null-checked; the text views and button must already have been found
        // by initView.
        if(null!=headerView){
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
        descText.setTextColor(ThemeColors.sectionColor);
        doneTipText.setTextColor(ThemeColors.sectionColor);

        okButton.setTextColor(ThemeColors.sectionColor);
        okButton.setBackgroundResource(R.drawable.selector_auto_sync);
    }
}
