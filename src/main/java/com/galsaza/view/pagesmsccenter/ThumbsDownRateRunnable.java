/*
 * Applies a confirmed thumbs-down or neutral rating to the NewPlayControlFragment. It records the
 * rating as pending, sets the images of both thumb buttons and saves the rating under the
 * fragment's rating key. For a thumbs-down it also shows a toast, shows the down button as
 * pressed, and asks the current DLNA provider to skip to the next track.
 */
package com.galsaza.view.pagesmsccenter;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DlnaServiceProvider;

class ThumbsDownRateRunnable implements Runnable {
    final ThumbsDownRateCallback callback;

    ThumbsDownRateRunnable(ThumbsDownRateCallback thumbsDownRateCallback) {
        this.callback = thumbsDownRateCallback;
    }

    @Override
    public void run() {
        // This is stored first because the next click on either thumb toggles from this value.
        this.callback.listener.fragment.pendingRating = this.callback.rating;
        // Any value other than "thumbs_down", in practice "neutral", takes the else branch.
        if (this.callback.rating.equals("thumbs_down")) {
            WAApplication.instance.showToast(this.callback.listener.fragment.getActivity(), true, SkinUtils.getString("primemusic_We_won__t_play_that_song_again_on_this_station"));
            // Each button may be null, so each one is updated only if present. The up button is
            // reset to normal because down and up exclude each other.
            if (this.callback.listener.fragment.backButton != null) {
                this.callback.listener.fragment.setImageResource(R.drawable.icon_thumb_up_normal_muzo2_new, this.callback.listener.fragment.backButton);
            }
            if (this.callback.listener.fragment.infoButton != null) {
                this.callback.listener.fragment.setImageResource(R.drawable.icon_thumb_down_pressed_muzo2_new, this.callback.listener.fragment.infoButton);
            }
            DlnaServiceProvider orCreateCurrentProvider = WAApplication.instance.getOrCreateCurrentProvider();
            // Without a provider the method returns here, so savePrimeMusicPref at the end is not
            // reached for this thumbs-down.
            if (orCreateCurrentProvider == null) {
                return;
            }
            orCreateCurrentProvider.makeDlnaNext();
        } else {
            // For a neutral rating both buttons show their normal, unpressed images.
            if (this.callback.listener.fragment.backButton != null) {
                this.callback.listener.fragment.setImageResource(R.drawable.icon_thumb_up_normal_muzo2_new, this.callback.listener.fragment.backButton);
            }
            if (this.callback.listener.fragment.infoButton != null) {
                this.callback.listener.fragment.setImageResource(R.drawable.icon_thumb_down_normal_muzo2_new, this.callback.listener.fragment.infoButton);
            }
        }
        this.callback.listener.fragment.savePrimeMusicPref(this.callback.listener.fragment.ratingKey, this.callback.rating);
    }
}
