/*
 * Handles a thumbs-up click by working out the next rating and sending it to the Amazon music
 * manager, along with the current playback position. The ThumbsUpRateCallback built here carries
 * that rating so the result can be applied to the fragment.
 */
package com.galsaza.view.pagesmsccenter;

import android.view.View;

import com.media.amazon.AmazonMusicManager;
import com.galsaza.model.DeviceInfoExt;

class ThumbsUpClickListener implements View.OnClickListener {
    final NewPlayControlFragment fragment;

    ThumbsUpClickListener(NewPlayControlFragment newPlayControlFragment) {
        this.fragment = newPlayControlFragment;
    }

    @Override
    public void onClick(View view) {
        String str;
        String str2;
        DeviceInfoExt devInfoExt = this.fragment.getDevInfoExt();
        if (devInfoExt != null) {
            // The tick time is multiplied by 1000 and sent as text, so 7 becomes "7000". Without
            // device info the value sent is "0".
            str = "" + (devInfoExt.getDlnaTickTime() * 1000L);
        } else {
            str = "0";
        }
        // Clicking thumbs-up again on a track already rated up sends "neutral" instead.
        if (this.fragment.pendingRating.equals("thumbs_up")) {
            str2 = "neutral";
        } else {
            str2 = "thumbs_up";
        }
        AmazonMusicManager.getInstance().sendThumbStatus(this.fragment.ratingKey, str2, str, new ThumbsUpRateCallback(this, str2));
    }
}
