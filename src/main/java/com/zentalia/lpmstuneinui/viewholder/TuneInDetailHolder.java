/*
 * Binds one detailed program row: title, formatted start time, duration, description and a play
 * button. It also has a header that expands or collapses a footer. Start time and duration come
 * from the item's play action when there is one. The formatted start time is then passed to
 * TuneInItemHelper both for row taps and for play. Listeners and the expanded state are reset on
 * each bind, because the holder is reused for other items.
 */
package com.zentalia.lpmstuneinui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lib.app.AppContext;
import com.zentalia.wiimu.common.utils.KeyboardUtils;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmstuneinui.TuneInColors;
import com.zentalia.lpmstuneinui.TuneInDrawables;
import com.zentalia.lpmstuneinui.TuneInIds;
import com.zentalia.lpmstuneinui.TuneInStrings;
import com.zentalia.lpmstuneinui.util.TimeFormatUtils;
import com.zentalia.lpmstuneinui.util.TuneInItemHelper;

public class TuneInDetailHolder extends BaseViewHolder{

    private View rootView;
    private TextView commonText;
    private TextView commonTime;
    private TextView commonDesText;
    private TextView commonDurationText;
    private TextView payText;
    private ImageView playImg;
    private ImageView headAction;
    private LinearLayout headContent;
    private LinearLayout footContent;
    private Fragment fragment;
    /**
     * Expanded flag for the header toggle; bindData resets it to collapsed.
     */
    private boolean isShowDetail;

    public TuneInDetailHolder(Fragment fragment,View rootView) {
        super(rootView);
        this.fragment=fragment;
        this.rootView = rootView;

        commonText = rootView.findViewById(TuneInIds.detailText);
        commonTime = rootView.findViewById(TuneInIds.detailTime);
        commonDesText = rootView.findViewById(TuneInIds.detailDesText);
        commonDurationText = rootView.findViewById(TuneInIds.detailDurationText);
        payText = rootView.findViewById(TuneInIds.detailPayText);
        playImg = rootView.findViewById(TuneInIds.detailPlayImg);
        headAction = rootView.findViewById(TuneInIds.detailHeadAction);
        headContent = rootView.findViewById(TuneInIds.detailHeadContent);
        footContent = rootView.findViewById(TuneInIds.detailFootContent);
    }

    @Override
    public void bindData(LPPlayMusicList group, int childPosition) {

        // A null group leaves the row as it was last bound.
        if (group==null)
            return;

        TuneInHeader tuneInHeader=(TuneInHeader) group.getHeader();

        TuneInPlayItem tuneInPlayItem=(TuneInPlayItem)group.getList().get(childPosition);

        commonText.setText(tuneInPlayItem.getTrackName());
        // Highlighted items get the highlight color, and all others get the normal color. Both
        // branches set a color so a reused row is never left highlighted.
        if(TuneInItemHelper.isHighlighted(tuneInHeader, tuneInPlayItem)){
            commonText.setTextColor(AppContext.resources.getColor(TuneInColors.textHighlight));
        }else {
            commonText.setTextColor(AppContext.resources.getColor(TuneInColors.textNormal));
        }
        // Items without a play action keep these empty defaults. The duration line then shows only
        // the label and a colon.
        String  startTime  = "";
        String  duration  = "";
        // Both the actions object and its play entry are checked before reading. This is why an
        // item with actions but no play still binds.
        if(tuneInPlayItem.getActions()!=null&&tuneInPlayItem.getActions().getPlay()!=null){
            startTime= TimeFormatUtils.formatStartTime(tuneInPlayItem.getActions().getPlay().getStartTime());
            duration= TimeFormatUtils.formatDuration(String.valueOf(tuneInPlayItem.getActions().getPlay().getDuration()));
        }
        commonTime.setText(startTime);
        commonDurationText.setText(AppContext.getString(TuneInStrings.durationLabel)+":"+duration);
        commonDesText.setText(tuneInPlayItem.getDescription());
        if ("Play".equalsIgnoreCase(tuneInPlayItem.getActionName())) {
            if(!AppContext.hidePlayButton&& TuneInItemHelper.canPlay(tuneInHeader, tuneInPlayItem)){
                playImg.setVisibility(View.VISIBLE);
            }else {
                playImg.setVisibility(View.GONE);
            }
        }else {
            playImg.setVisibility(View.GONE);
        }
        // A separate final copy is needed because startTime is reassigned above. Java only lets
        // the anonymous listeners capture a variable that is effectively final.
        final String finalStartTime = startTime;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TuneInItemHelper.handleAction(fragment,tuneInPlayItem.getActionName(), finalStartTime,tuneInPlayItem,tuneInHeader);
            }
        });

        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (KeyboardUtils.isFastClick(1000))
                    return;

                TuneInItemHelper.play(fragment,finalStartTime, tuneInPlayItem,tuneInHeader);
            }
        });

        // The collapsed state is forced here and not in the constructor. Without it, a reused row
        // would show the last item's expanded footer, while the toggle would start from a stale
        // flag.
        isShowDetail = false;
        footContent.setVisibility(View.GONE);
        payText.setVisibility(View.VISIBLE);
        headAction.setImageResource(TuneInDrawables.detailClosed);

        headContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The footer and the pay text are shown in turn, never together. Expanding shows
                // the footer, hides the pay text and swaps in the open icon, and a second tap
                // reverses all three.
                isShowDetail = !isShowDetail;
                footContent.setVisibility(isShowDetail?View.VISIBLE:View.GONE);
                payText.setVisibility(isShowDetail?View.GONE:View.VISIBLE);
                headAction.setImageResource(isShowDetail?TuneInDrawables.detailOpen:TuneInDrawables.detailClosed);
            }
        });
    }
}
