package com.galsaza.view.pagesmsccontent;

import android.view.View;

/**
 * Clicks of the mini player bar (FragMenuContentCTBottom): the primary action opens the player
 * page, the secondary one follows a control on the bar (play/pause, cover). A plain click counts
 * as the primary action.
 */
public abstract class PlayerActionListener implements View.OnClickListener {

    public abstract void onPrimaryClick(View v);

    public abstract void onSecondaryClick(View v);

    @Override
    public void onClick(View v) {
        onPrimaryClick(v);
    }
}
