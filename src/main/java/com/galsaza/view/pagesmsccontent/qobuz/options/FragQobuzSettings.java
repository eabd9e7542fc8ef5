/*
 * Builds the Qobuz settings page. initView looks up the views, sets the titles, fills the
 * streaming-quality label and starts a request for the Qobuz stream configuration. bindSlots then
 * wires back navigation, the streaming-quality page and the autoplay switch; it dereferences the
 * views found in initView, so initView must run first. The autoplay row and its divider appear
 * once the configuration arrives with a payload, or after a failed or unusable reply if the user
 * is logged in. A hand toggle of the switch is sent through AppContext, and the switch is flipped
 * back if that call fails.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.galsaza.action.callback.StringCallback;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.StreamServiceConfig;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.options.streaming.FragStreaming;

import config.FeatureFlags;

public class FragQobuzSettings
        extends FragQobuzBase {

    private Button backButton = null;
    private TextView titleView;

    private View streamingItem;

    private TextView streamingTitleView;

    private TextView streamingValueView = null;

    private View dividerView;

    private View autoplayContainer = null;

    private Switch autoplaySwitch;

    @Override
    public void bindSlots() {
        // When the page is nested, it leaves through the parent fragment's back stack. Otherwise
        // it pops the top fragment of the activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean useSpecialLoadingDialog = FeatureFlags.useSpecialLoadingDialog;
                if (useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                if (FragQobuzSettings.this.getParentFragment() != null) {
                    FragmentHelper.popBackStack(FragQobuzSettings.this.getParentFragment());
                } else {
                    FragmentUtils.popTop(FragQobuzSettings.this.getActivity());
                }
            }
        });
        streamingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new page receives this settings page through setSettings before it is shown.
                FragStreaming frag = new FragStreaming();
                frag.setSettings(FragQobuzSettings.this);
                // When nested, the page is added to the parent fragment with a back-stack entry.
                // Otherwise it replaces the activity's R.id.vfrag container, also adding to the
                // back stack.
                if (FragQobuzSettings.this.getParentFragment() != null)
                    FragmentHelper.addFragment(FragQobuzSettings.this.getParentFragment(), frag, true);
                else {
                    FragTabBackBase.replaceFrag(FragQobuzSettings.this.getActivity(),
                            R.id.vfrag,
                            frag,
                            true);
                }
            }
        });

        autoplaySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoplayChanged(buttonView, isChecked));
    }

    /**
     * Maps the stored quality code to a label: 4 or 3 shows "HiRes", 2 shows "CD" and 1 shows
     * "MP3". For example, a code of 3 takes the first branch and shows "HiRes". Any other code
     * leaves whatever text the label already has.
     */
    public void updateStreamingLabel() {
        int streamSetting = PlaybackSettingsManager.getInstance().getStreamingQuality();
        if (streamSetting == 4 || streamSetting == 3) {
            streamingValueView.setText(SkinUtils.getString("HiRes"));
            return;
        }
        if (streamSetting == 2) {
            streamingValueView.setText(SkinUtils.getString("CD"));
            return;
        }
        if (streamSetting == 1) {
            streamingValueView.setText(SkinUtils.getString("MP3"));
            return;
        }
    }

    @Override
    public void initView() {
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);

        streamingItem = cview.findViewById(R.id.qobuz_settings_streaming_item);

        streamingTitleView = (TextView) cview.findViewById(R.id.qobuz_settings_streaming_title);

        streamingValueView = (TextView) cview.findViewById(R.id.qobuz_settings_streaming);

        dividerView = cview.findViewById(R.id.qobuz_settings_dividing_line);

        autoplayContainer = cview.findViewById(R.id.qobuz_settings_autoplay_container);

        autoplaySwitch = (Switch) cview.findViewById(R.id.qobuz_settings_autoplay);

        initPageView(cview);
        titleView.setText("Settings");
        streamingTitleView.setText(SkinUtils.getString("qobuz_Streaming"));
        // Called after every view is found, because the callbacks below change the divider, the
        // autoplay row and the switch.
        loadStreamConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.requestLayout();
        // 拦截继续向下传递触摸事件
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void loadStreamConfig() {
        // The quality label comes from the local PlaybackSettingsManager, so it is filled before
        // the network request and does not depend on it.
        updateStreamingLabel();
        showLoadingView();
        AppContext.instance.getStreamServiceConfig("Qobuz", new StringCallback() {
            @Override
            public void onError(Exception e) {
                dismissLoadingView();
                // On error the autoplay row is shown only to a logged-in user, and the switch
                // keeps whatever checked state it already had.
                if (QobuzManager.instance.isLoggedIn()) {
                    KeyboardUtils2.runOnUiThread(() -> showAutoplayViews());
                }
            }

            private void showAutoplayViews() {
                dividerView.setVisibility(View.VISIBLE);
                autoplayContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) {
                dismissLoadingView();
                StreamServiceConfig streamServiceConfig = JsonUtils.fromJson(result, StreamServiceConfig.class);
                // A reply that fails to parse, or that has no payload, goes through onError. A
                // logged-in user therefore still sees the row.
                if (streamServiceConfig != null && streamServiceConfig.getPayload() != null) {
                    KeyboardUtils2.runOnUiThread(() -> bindAutoplayState(streamServiceConfig));
                } else {
                    onError(new Exception(result));
                }
            }

            private void bindAutoplayState(StreamServiceConfig streamServiceConfig) {
                dividerView.setVisibility(View.VISIBLE);
                autoplayContainer.setVisibility(View.VISIBLE);
                // This is a programmatic setChecked, so onAutoplayChanged sees an unpressed button
                // and sends no request.
                autoplaySwitch.setChecked(streamServiceConfig.getPayload().getAutoplay());
            }
        });
    }

    private void onAutoplayChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a change made while the switch is pressed goes on. Changes made by code while it is
        // not pressed, such as loading the config or rolling back, stop here.
        if (!buttonView.isPressed()) {
            return;
        }
        showLoadingView();
        AppContext.instance.setAutoplay("Qobuz", isChecked, new StringCallback() {
            @Override
            public void onError(Exception e) {
                dismissLoadingView();
                // Restores the value the switch had before the user's toggle.
                KeyboardUtils2.runOnUiThread(() -> autoplaySwitch.setChecked(!isChecked));
            }

            @Override
            public void onSuccess(String result) {
                dismissLoadingView();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_settings;
    }
}
