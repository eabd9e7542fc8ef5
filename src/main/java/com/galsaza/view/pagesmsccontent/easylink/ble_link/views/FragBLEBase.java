package com.galsaza.view.pagesmsccontent.easylink.ble_link.views;

import android.view.View;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.ThemeColors;

/**
 * Base of the BLE link pages (ble_link) and the firmware check of the direct link. Pages colour
 * their views through the theme helpers below: initTopBar for the step bar only,
 * the others for the whole page.
 */
public class FragBLEBase extends FragEasyLinkBackBase {

    /** Colours the step bar (easy_link_step_btm) and its title. */
    public void initTopBar(View root) {
        if (root == null) {
            return;
        }
        View bar = root.findViewById(R.id.easy_link_step_btm);
        if (bar != null) {
            bar.setBackgroundColor(ThemeColors.toolbarColor);
        }
        View title = root.findViewById(R.id.vtxt_title);
        if (title instanceof TextView) {
            ((TextView) title).setTextColor(ThemeColors.tabBackgroundColor);
        }
    }

    /** The page theme: step bar, header line, background and status bar. */
    public void applySkin(View root) {
        if (root != null) {
            applyTheme(root);
        }
    }

    public void updateBaseTheme(View root) { applySkin(root); }
    public void applyViewTheme(View root) { applySkin(root); }
    public void updateViewTheme(View root) { applySkin(root); }
}
