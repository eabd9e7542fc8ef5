/*
 * Fills one tile of a TuneIn group with an image and optional title, and wires its taps to
 * TuneInItemHelper. The constructor looks up the child views once, and each bindData call sets
 * their state from the item at childPosition. When the header asks for a brick layout, the image
 * is resized to a 2:1 box and the title is hidden. Both click listeners are replaced on every
 * bind, so a reused view always acts on the item it shows now.
 */
package com.zentalia.lpmstuneinui.viewholder;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lib.app.AppContext;
import com.base.manager.ContextManager;
import com.zentalia.wiimu.common.utils.KeyboardUtils;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.utils.glide.ImageLoadConfig;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmstuneinui.TuneInIds;
import com.zentalia.lpmstuneinui.TuneInImages;
import com.zentalia.lpmstuneinui.util.TuneInItemHelper;

public class TuneInBrickHolder extends BaseViewHolder{

    private View rootView;
    private ImageView commonImg;
    private ImageView playImg;
    private TextView commonText;
    private Fragment fragment;

    public TuneInBrickHolder(Fragment fragment,View rootView) {
        super(rootView);
        this.fragment=fragment;
        this.rootView = rootView;
        this.commonImg = rootView.findViewById(TuneInIds.brickImg);
        this.playImg = rootView.findViewById(TuneInIds.brickPlayImg);
        this.commonText = rootView.findViewById(TuneInIds.brickText);
    }

    /**
     * A new config is built for each bind, using the same resource as placeholder and error image
     * so the fallback matches the size picked in bindData.
     */
    private ImageLoadConfig getImageLoadConfig(int imageRes) {
        return ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig).setAsGif(false)
                .setCrossFade(true).setPlaceHolderResId(imageRes)
                .setErrorResId(imageRes)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setUseCache(true)
                .setRoundedCorners(10)
                .build();
    }

    @Override
    public void bindData(LPPlayMusicList group, int childPosition) {

        // A null group returns before any view is touched, so the tile keeps whatever the previous
        // bind left on it.
        if (group==null)
            return;

        TuneInHeader tuneInHeader=(TuneInHeader) group.getHeader();

        // The header may be null (checked below), but the item is cast directly; an index outside
        // the list throws.
        TuneInPlayItem tuneInPlayItem=(TuneInPlayItem)group.getList().get(childPosition);

        ImageView imageView= commonImg;
        String type =tuneInPlayItem.getActionName();
        // The play icon needs three things: an action name equal to "Play" ignoring case, the
        // global hidePlayButton off, and canPlay true. Every branch sets visibility explicitly so
        // a reused tile never keeps an old state.
        if ("Play".equalsIgnoreCase(type)) {
            if(!AppContext.hidePlayButton&& TuneInItemHelper.canPlay(tuneInHeader, tuneInPlayItem)){
                playImg.setVisibility(View.VISIBLE);
            }else {
                playImg.setVisibility(View.GONE);
            }
        }else {
            playImg.setVisibility(View.GONE);
        }

        int imageSize = TuneInImages.defaultImage;
        // In brick mode the image gets half the screen width and a quarter of it as height. For
        // example, a 1080 px wide screen gives 540 by 270.
        if(tuneInHeader!=null&&tuneInHeader.isBrickLayout()){
            commonText.setVisibility(View.GONE);
            DisplayMetrics dm = AppContext.resources.getDisplayMetrics();
            ViewGroup.LayoutParams layoutParams=new FrameLayout.LayoutParams(dm.widthPixels/2,dm.widthPixels/4);
            imageView.setLayoutParams(layoutParams);
            imageSize = TuneInImages.brickImage;
        }else {
            commonText.setVisibility(View.VISIBLE);
            commonText.setText(tuneInPlayItem.getTrackName());
        }

        GlideLoader.loadImage(ContextManager.getInstance().getContext(), imageView, tuneInPlayItem.getTrackImage(), getImageLoadConfig(imageSize) ,null);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the tile passes an empty string where the play button passes the
                // subtitle.
                TuneInItemHelper.handleAction(fragment,tuneInPlayItem.getActionName(),"",tuneInPlayItem,tuneInHeader);
            }
        });

        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Repeated taps within the window given by 1000 are dropped, so one item is not
                // started twice.
                if (KeyboardUtils.isFastClick(1000))
                    return;

                TuneInItemHelper.play(fragment,tuneInPlayItem.getSubTitle(),tuneInPlayItem,tuneInHeader);
            }
        });
    }


}
