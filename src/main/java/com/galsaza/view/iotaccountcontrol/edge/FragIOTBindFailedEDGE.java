/*
 * Shows the page for a failed device registration, with two ways out: skip closes the whole
 * account activity, and retry pops this page to return to the previous back-stack entry.
 * onCreateView builds the view once, in the order initView, bindSlots, initUtils; bindSlots needs
 * the buttons that initView finds.
 */
package com.galsaza.view.iotaccountcontrol.edge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

public class FragIOTBindFailedEDGE extends FragDirectLinkBase {

    private Button retryButton;
    private Button skipButton;
    private View rootView = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Applies the global theme.
     */
    private void updateTheme() {
        applyTheme(rootView);
    }

    public void bindSlots() {
        // Neither button is null-checked, so both ids must exist in the failure layout.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AccountLoginActivity) getActivity()).closeActivity();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes back to the previous back-stack entry instead of opening a new page.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }



    public void initView() {
        setHeaderTitle(rootView, SkinUtils.getString("ALMOST DONE"));
        // Both step controls are hidden, so the two buttons are the only way off this page.
        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);

        retryButton = rootView.findViewById(R.id.btn_retry);
        skipButton = rootView.findViewById(R.id.btn_skip);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once per fragment instance and is reused after that.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_direct_iot_add_failed, null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

}
