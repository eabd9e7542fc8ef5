/*
 * Click listener whose onClick ignores every click; onPrimaryClick and onSecondaryClick are
 * separate methods that onClick never calls.
 */
package com.galsaza.view.pagesmsccontent;

import android.view.View;

public class PlayerActionListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    public void onPrimaryClick(View v) {
        throw null;
    }

    public void onSecondaryClick(View v) {
        throw null;
    }
}
