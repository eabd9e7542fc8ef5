package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.skin.SkinUtils;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.voice.alexa.AlexaLinkCallback;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * A speaker's Alexa settings: Alexa's language, and its account (sign out, or the sign-in when
 * the speaker isn't signed in). The speaker is handed over with setDeviceItem before the activity
 * starts; without one the page closes at once. Each setting opens its page over the list, in
 * R.id.alexa_settings_frame.
 */
public class AlexaSettingsActivity extends FragmentActivity {
    private static DeviceItem deviceItem;

    static final int ROW_LANGUAGE = 0;

    public static void setDeviceItem(DeviceItem item) {
        deviceItem = item;
    }

    /** The row titles, in ROW_ order. */
    static List<String> rowTitles() {
        List<String> rows = new ArrayList<>();
        rows.add(SkinUtils.getString("alexa_Language"));
        rows.add(SkinUtils.getString("alexa_Amazon_Account"));
        return rows;
    }

    DataInfo createDataInfo() {
        DataInfo info = new DataInfo();
        info.deviceItem = deviceItem;
        info.frameId = R.id.alexa_settings_frame;
        return info;
    }

    /** The page of a row, set up for this speaker. */
    Fragment pageFor(int row) {
        if (row == ROW_LANGUAGE) {
            FragAmazonLanguageChoose page = new FragAmazonLanguageChoose();
            page.setDataInfo(createDataInfo());
            return page;
        }
        FragAmazonLogout page = new FragAmazonLogout();
        page.setDataInfo(createDataInfo());
        return page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (deviceItem == null) {
            finish();
            return;
        }
        setContentView(R.layout.act_alexa_settings);
        View root = findViewById(R.id.alexa_settings_root);
        root.setBackgroundColor(ThemeColors.contentBackgroundColor);

        TextView title = findViewById(R.id.vtitle);
        title.setText(SkinUtils.getString("alexa_Alexa_Settings"));
        title.setTextColor(ThemeColors.sectionColor);
        Button back = findViewById(R.id.vback);
        back.setOnClickListener(v -> onBackPressed());

        ListView list = findViewById(R.id.vlist);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rowTitles()));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == ROW_LANGUAGE) {
                    FragmentUtils.addFragment(AlexaSettingsActivity.this, R.id.alexa_settings_frame,
                            pageFor(position), true);
                    return;
                }
                // the account row asks the speaker first, as the speaker menu's Amazon Alexa does:
                // signed in, the sign-out page; not signed in, the sign-in
                AlexaAccountHelper.requestAccountStatus(deviceItem, new AlexaLinkCallback() {
                    @Override
                    public void onAccountLinked() {
                        runOnUiThread(() -> FragmentUtils.addFragment(AlexaSettingsActivity.this,
                                R.id.alexa_settings_frame, pageFor(position), true));
                    }

                    @Override
                    public void onAccountNotLinked() {
                        openSignIn(false, null);
                    }

                    @Override
                    public void onProfileReceived(AlexaProfileInfo profileInfo) {
                        openSignIn(true, profileInfo);
                    }

                    @Override
                    public void onLinkFailed(Exception e) {
                        runOnUiThread(() -> WAApplication.instance.showToast(AlexaSettingsActivity.this, true,
                                SkinUtils.getString("adddevice_Fail")));
                    }
                });
            }
        });
    }

    /** The sign-in of a speaker that isn't signed in (the splash with its Amazon profile, else the ready page). */
    private void openSignIn(boolean splash, AlexaProfileInfo profileInfo) {
        Intent linkIntent = new Intent(this, LinkDeviceAddActivity.class);
        linkIntent.putExtra("ALEXA_ACCOUNT_STATUS", false);
        linkIntent.putExtra("ALEXA_SPLASH", splash);
        linkIntent.putExtra("data", profileInfo);
        runOnUiThread(() -> startActivity(linkIntent));
    }
}
