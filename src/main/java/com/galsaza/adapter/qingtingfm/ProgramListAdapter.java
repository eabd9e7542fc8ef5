package com.galsaza.adapter.qingtingfm;

import android.content.Context;
import android.view.View;

import com.galsaza.model.qingting.TrackItem;

/**
 * Rows of a QingTing FM region's live channels: cover and name, and a more button that hands the
 * channel to ItemCallback (the page saves it as a preset). In alarm mode there is no more button.
 */
public class ProgramListAdapter extends QingTingRowsAdapter<TrackItem> {

    public interface ItemCallback {
        void onItemSelected(int index, TrackItem item);
    }

    private boolean alarmMode = false;
    private ItemCallback itemCallback;

    public ProgramListAdapter(Context context) {
        super(context);
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    @Override
    protected String titleOf(TrackItem item) {
        return item.title;
    }

    @Override
    protected String imageOf(TrackItem item) {
        return item.imageUrl;
    }

    @Override
    protected View.OnClickListener moreAction(final int position, final TrackItem item) {
        if (alarmMode) return null;
        return v -> {
            if (itemCallback != null) itemCallback.onItemSelected(position, item);
        };
    }
}
