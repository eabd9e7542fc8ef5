/*
 * Blocking screen that shows the privacy notice and closes only when the user taps accept, which
 * records the acceptance through PrivacyPolicyStatus.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.PrivacyPolicyStatus;

public class PrivacyPolicyActivity extends Activity {
    private TextView acceptView;
    private TextView privacyPolicyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_privacy_policy);
        acceptView = (TextView) findViewById(R.id.accept);
        privacyPolicyView = (TextView) findViewById(R.id.privacy_policy);

        acceptView.setText(SkinUtils.getString("Accept"));

        privacyPolicyView.setText(SkinUtils.getString("PRIVACY POLICY:\n\n\n                                    When using the app your personal data will be collected and used by Technaxx Germany GmbH &amp; Co. KG. Type and scope of data collection can be found in the declaration, which can be accessed at any time in the app.\n\n"));

        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before finishing, so the acceptance is recorded by the time the screen
                // closes.
                PrivacyPolicyStatus.savePrivacyPolicyStatus(true);
                PrivacyPolicyActivity.this.finish();
            }
        });
    }

    /**
     * The empty override disables the back key, so tapping accept is the only way to leave this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }
}
