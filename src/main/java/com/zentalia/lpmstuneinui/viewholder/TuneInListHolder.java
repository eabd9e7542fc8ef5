/*
 * Binds one list row in one of two modes, chosen by whether the item has a track image. With no
 * image, the row is text only: one line, a fixed height from a dimension resource, and the footer
 * icon and view shown. With an image, the row loads it, shows the subtitle if present, and limits
 * the title to 2 or 3 lines. The group container's layout params from inflation are kept at
 * construction so image rows can restore them after a text row replaced them. The title, its
 * color, the play button and the click listeners are then set for both modes, and taps are
 * delegated to TuneInItemHelper.
 */
package com.zentalia.lpmstuneinui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lib.app.AppContext;
import com.zentalia.wiimu.common.utils.KeyboardUtils;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.utils.glide.ImageLoadConfig;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmstuneinui.TuneInColors;
import com.zentalia.lpmstuneinui.TuneInDimens;
import com.zentalia.lpmstuneinui.TuneInIds;
import com.zentalia.lpmstuneinui.TuneInImages;
import com.zentalia.lpmstuneinui.util.TuneInItemHelper;

public class TuneInListHolder extends BaseViewHolder{

    /**
     * Built once per holder and reused on every bind, unlike the brick holder, which builds a
     * config per bind.
     */
    private ImageLoadConfig imageLoadConfig;
    private View rootView;
    private ImageView commonImg;
    private ImageView playImg;
    private TextView commonText;
    private TextView commonDesText;
    private View footView;
    private ImageView footImg;
    private LinearLayout llGroup;
    /**
     * The container's params as inflated. They are captured before any bind can swap them, and
     * they serve as the restore target for image rows.
     */
    private ViewGroup.LayoutParams groupParams;
    private Fragment fragment;

    public TuneInListHolder(Fragment fragment,View rootView) {
        super(rootView);
        this.fragment=fragment;
        initImageLoadConfig();
        this.rootView = rootView;
        this.commonImg = rootView.findViewById(TuneInIds.listImg);
        this.commonText = rootView.findViewById(TuneInIds.listText);
        this.commonDesText = rootView.findViewById(TuneInIds.listDesText);
        this.playImg = rootView.findViewById(TuneInIds.listPlayImg);
        this.footImg = rootView.findViewById(TuneInIds.listFootImg);
        this.footView = rootView.findViewById(TuneInIds.listFootView);
        this.llGroup = rootView.findViewById(TuneInIds.listGroup);
        // Read here, before bindData runs, so the value is the inflated params and not the
        // fixed-height params a text row installs.
        this.groupParams = llGroup.getLayoutParams();
    }

    private void initImageLoadConfig() {
        imageLoadConfig = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig).setAsGif(false)
                .setCrossFade(true).setPlaceHolderResId(TuneInImages.defaultImage)
                .setErrorResId(TuneInImages.defaultImage)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setUseCache(true)
                .setRoundedCorners(10)
                .build();
    }

    @Override
    public void bindData(LPPlayMusicList group, int childPosition) {

        if (group==null)
            return;

        TuneInHeader tuneInHeader=(TuneInHeader) group.getHeader();

        TuneInPlayItem tuneInPlayItem=(TuneInPlayItem)group.getList().get(childPosition);

        String type =tuneInPlayItem.getActionName();
        // A null or empty image URL selects text-only mode. The description and play icon are
        // hidden, and the footer icon and view are shown.
        if (TextUtils.isEmpty(tuneInPlayItem.getTrackImage())){
            commonImg.setVisibility(View.GONE);
            playImg.setVisibility(View.GONE);
            commonDesText.setVisibility(View.GONE);
            footImg.setVisibility(View.VISIBLE);
            footView.setVisibility(View.VISIBLE);
            commonText.setMaxLines(1);
            // Width wraps content and height is the text-item dimension in pixels. This is a new
            // object on each bind, so after it the container's params no longer equal groupParams.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,AppContext.resources.getDimensionPixelSize(TuneInDimens.textItemHeight));
            llGroup.setLayoutParams(params);
            // When the item has no action name, a type is derived from whichever action is
            // present, with Browse checked before Profile. If neither is present the type stays
            // empty. Only the local type changes; the tap listener reads getActionName again.
            if (TextUtils.isEmpty(type)) {
                if(tuneInPlayItem.getActions().getBrowse()!=null){
                    type= "Browse";
                }else if(tuneInPlayItem.getActions().getProfile()!=null){
                    type= "Profile";
                }
            }
        } else {
            footImg.setVisibility(View.GONE);
            footView.setVisibility(View.GONE);
            commonImg.setVisibility(View.VISIBLE);
            // The comparison is by reference: params are restored only when a text-row bind
            // replaced them. This returns a reused row to its inflated height.
            if (groupParams != null && llGroup.getLayoutParams() != groupParams) {
                llGroup.setLayoutParams(groupParams);
            }
            GlideLoader.loadImage(AppContext.context, commonImg, tuneInPlayItem.getTrackImage(), imageLoadConfig ,null);
            // Without a subtitle the title may use 3 lines. With one, the subtitle takes a line
            // and the title gets 2.
            if(TextUtils.isEmpty(tuneInPlayItem.getSubTitle())){
                commonDesText.setVisibility(View.GONE);
                commonText.setMaxLines(3);
            }else {
                commonDesText.setText(tuneInPlayItem.getSubTitle());
                commonDesText.setVisibility(View.VISIBLE);
                commonText.setMaxLines(2);
            }
        }

        commonText.setText(tuneInPlayItem.getTrackName());
        // Both branches set a color so a reused row does not keep an earlier highlight.
        if (TuneInItemHelper.isHighlighted(tuneInHeader, tuneInPlayItem)) {
            commonText.setTextColor(AppContext.resources.getColor(TuneInColors.textHighlight));
        } else {
            commonText.setTextColor(AppContext.resources.getColor(TuneInColors.textNormal));
        }
        // Uses the local, possibly derived type, so a text row whose action name was empty is
        // checked against the derived value.
        if ("Play".equalsIgnoreCase(type)) {
            if(!AppContext.hidePlayButton&& TuneInItemHelper.canPlay(tuneInHeader, tuneInPlayItem)){
                playImg.setVisibility(View.VISIBLE);
            }else {
                playImg.setVisibility(View.GONE);
            }
        }else {
            playImg.setVisibility(View.GONE);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subtitle is passed as the helper's third argument for both row taps and
                // play.
                TuneInItemHelper.handleAction(fragment,tuneInPlayItem.getActionName(), tuneInPlayItem.getSubTitle(),tuneInPlayItem,tuneInHeader);
            }
        });

        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (KeyboardUtils.isFastClick(1000))
                    return;

                TuneInItemHelper.play(fragment,tuneInPlayItem.getSubTitle(),tuneInPlayItem,tuneInHeader);
            }
        });
    }


}
