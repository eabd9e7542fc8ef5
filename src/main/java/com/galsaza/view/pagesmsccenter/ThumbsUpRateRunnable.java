/*
 * Applies a confirmed thumbs-up or neutral rating to the NewPlayControlFragment. It records the
 * rating as pending, sets both thumb button images and saves the rating under the fragment's
 * rating key. A thumbs-up also shows a confirmation toast. Unlike thumbs-down, the track is not
 * skipped.
 */
package com.galsaza.view.pagesmsccenter;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;

class ThumbsUpRateRunnable implements Runnable {
    final ThumbsUpRateCallback callback;

    ThumbsUpRateRunnable(ThumbsUpRateCallback thumbsUpRateCallback) {
        this.callback = thumbsUpRateCallback;
    }

    @Override
    public void run() {
        // This is set before the UI work so the next click toggles from the confirmed rating.
        this.callback.listener.fragment.pendingRating = this.callback.rating;
        if (this.callback.rating.equals("thumbs_up")) {
            WAApplication.instance.showToast(this.callback.listener.fragment.getActivity(), true, SkinUtils.getString("primemusic_We__ll_play_more_songs_like_this"));
            // Each button is updated only when not null. On a thumbs-up the up button shows
            // pressed and the down button shows normal.
            if (this.callback.listener.fragment.backButton != null) {
                this.callback.listener.fragment.setImageResource(R.drawable.icon_thumb_up_pressed_muzo2_new, this.callback.listener.fragment.backButton);
            }
            if (this.callback.listener.fragment.infoButton != null) {
                this.callback.listener.fragment.setImageResource(R.drawable.icon_thumb_down_normal_muzo2_new, this.callback.listener.fragment.infoButton);
            }
        } else {
            // For a neutral rating both buttons return to their normal images.
            if (this.callback.listener.fragment.backButton != null) {
                this.callback.listener.fragment.setImageResource(R.drawable.icon_thumb_up_normal_muzo2_new, this.callback.listener.fragment.backButton);
            }
            if (this.callback.listener.fragment.infoButton != null) {
                this.callback.listener.fragment.setImageResource(R.drawable.icon_thumb_down_normal_muzo2_new, this.callback.listener.fragment.infoButton);
            }
        }
        // This save is always reached here, because this class has no early return.
        this.callback.listener.fragment.savePrimeMusicPref(this.callback.listener.fragment.ratingKey, this.callback.rating);
    }
}
