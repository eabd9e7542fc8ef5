/*
 * Turns the base adapter's row and more-button hooks into four optional listener callbacks keyed
 * by row position. A row tap reaches the click listener and then the play listener. A more-button
 * tap reaches the option-click listener and then the options listener. Each listener is set on its
 * own, and any left null is skipped.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Track rows of the Qobuz pages (album tracks, see all tracks): a tap plays the track (click and play listeners), the more button opens its options. */
public class TrackAdapter extends QobuzItemsAdapter {

    public TrackAdapter(Context context) {
        super(context, null);
    }

    public TrackAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    public interface OnTrackClickListener {
        void onTrackClick(int position);
    }

    public interface OnTrackOptionClickListener {
        void onTrackOptionClick(int position);
    }

    public interface OnTrackPlayListener {
        void onTrackPlay(int position);
    }

    public interface OnTrackOptionsListener {
        void onTrackOptions(int position);
    }

    private OnTrackClickListener clickListener;

    public void setOnTrackClickListener(OnTrackClickListener listener) {
        this.clickListener = listener;
    }

    private OnTrackOptionClickListener optionListener;

    public void setOnTrackOptionClickListener(OnTrackOptionClickListener listener) {
        this.optionListener = listener;
    }

    private OnTrackPlayListener playListener;

    public void setOnTrackPlayListener(OnTrackPlayListener listener) {
        this.playListener = listener;
    }

    private OnTrackOptionsListener optionsListener;

    public void setOnTrackOptionsListener(OnTrackOptionsListener listener) {
        this.optionsListener = listener;
    }

    @Override
    protected void onRowClick(int position) {
        if (clickListener != null) {
            clickListener.onTrackClick(position);
        }
        if (playListener != null) {
            playListener.onTrackPlay(position);
        }
    }

    @Override
    protected boolean onMoreClick(int position) {
        if (optionListener != null) {
            optionListener.onTrackOptionClick(position);
        }
        if (optionsListener != null) {
            optionsListener.onTrackOptions(position);
        }
        return true;
    }

}
