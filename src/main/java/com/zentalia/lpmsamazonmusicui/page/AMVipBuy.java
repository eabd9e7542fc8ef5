/*
 * Full-screen activity that shows a purchase screen. When its buy button is tapped, it tells the
 * app-wide launcher, opens the "buyUrl" intent extra with an ACTION_VIEW intent, and closes
 * itself.
 */
package com.zentalia.lpmsamazonmusicui.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lib.app.AppContext;
import com.lib.app.FragmentLauncher;
import com.music.ui.PairingTypes;
import com.zentalia.wiimu.common.ViewIds;

public class AMVipBuy extends Activity {

    private String buyUrl = "";

    protected void setupBuyButton() {
        // If the extra is missing, buyUrl becomes null instead of the empty-string default.
        this.buyUrl = getIntent().getStringExtra("buyUrl");
        findViewById(ViewIds.buyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentLauncher fl = AppContext.launcher;
                if (fl != null) {
                    fl.onVipBuyClick();
                }
                Uri uri = Uri.parse(AMVipBuy.this.buyUrl);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                AMVipBuy.this.startActivity(intent);
                AMVipBuy.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(PairingTypes.layoutVipBuy);
        // Must come after setContentView, because setupBuyButton looks up the button in the
        // inflated layout.
        setupBuyButton();
    }
}
