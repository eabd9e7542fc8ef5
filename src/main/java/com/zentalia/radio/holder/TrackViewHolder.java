/*
 * Binds one track row inside a section. It loads the cover with rounded corners, colours the title
 * when its id matches the current track, and wires two actions. Tapping the row gives the launcher
 * a one-track list to play in a fragment or an activity. The action button is shown only while
 * nothing plays and outside fragment mode, and it opens the play popup with the same kind of
 * one-track list. Both lists reuse the parent's header, rewritten to describe the track.
 */
package com.zentalia.radio.holder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lib.app.AppContext;
import com.zentalia.radio.res.ColorRes;
import com.zentalia.radio.res.ImageRes;
import com.zentalia.wiimu.common.ViewIds;
import com.zentalia.radio.popup.PlayPopup;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.utils.glide.ImageLoadConfig;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TrackViewHolder extends BaseViewHolder {
    private ImageView actionButton;
    private ImageView albumImage;
    private TextView titleText;
    private View itemView;
    private Fragment fragment;
    /**
     * Built once in the constructor and reused for every image load in bind.
     */
    private ImageLoadConfig imageConfig;

    public TrackViewHolder(Fragment fragment, View view) {
        super(view);
        initImageConfig();
        this.fragment = fragment;
        albumImage = (ImageView) view.findViewById(ViewIds.trackImage);
        titleText = (TextView) view.findViewById(ViewIds.trackName);
        actionButton = (ImageView) view.findViewById(ViewIds.trackAction);
        itemView = view;
    }

    /**
     * Builds a list that holds only the given track, at index 0, with the parent's account and a
     * header describing that track.
     */
    private LPPlayMusicList buildSingleItemList(LPPlayMusicList parentList, LPPlayItem item) {
        LPPlayMusicList result = new LPPlayMusicList();
        result.setAccount(parentList.getAccount());
        // The rewrites below act on the header parsed back from JSON, not on the parent's header
        // object, which the other rows still use.
        String json = JsonUtils.toJson(parentList.getHeader());
        LPPlayHeader header = JsonUtils.fromJson(json, LPPlayHeader.class);
        List items = new ArrayList<>();
        // If the item or the parsed header is null, the header stays as parsed; the item is still
        // added, so a null item gives a one-entry list holding null.
        if (item != null && header != null) {
            header.setHeadTitle(item.getTrackName());
            header.setSearchUrl(item.getTrackUrl());
            header.setHeadId(item.getTrackId());
            header.setImageUrl(item.getTrackImage());
        }
        result.setHeader(header);
        items.add(item);
        result.setList(items);
        result.setIndex(0);
        return result;
    }

    /**
     * Starts from the loader's default config and adds rounded corners with radius 20,
     * cross-fading, no GIF decoding, the list placeholder and source disk caching.
     */
    private void initImageConfig() {
        imageConfig = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig)
                .setAsGif(false)
                .setCrossFade(true)
                .setPlaceholderResId(ImageRes.listItemPlaceholder)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setRoundedCorners(true)
                .setRoundingRadius(20)
                .build();
    }

    private void onAddClicked(LPPlayMusicList parentList, LPPlayItem item, View view) {
        LPPlayMusicList singleList = buildSingleItemList(parentList, item);
        PlayPopup.show(singleList, fragment);
    }

    /**
     * Does nothing without a launcher. In fragment mode the track plays inside the current
     * fragment; otherwise it plays in the fragment's activity, and the track id is passed as well.
     */
    private void onItemClicked(LPPlayMusicList parentList, LPPlayItem item, View view) {
        if (AppContext.launcher != null) {
            if (AppContext.isFragmentMode) {
                AppContext.launcher.playInFragment(fragment, buildSingleItemList(parentList, item));
            } else {
                AppContext.launcher.playInActivity(fragment.getActivity(), buildSingleItemList(parentList, item), item.getTrackId());
            }
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bind(LPPlayMusicList parentList, int position) {
        if (parentList != null && parentList.getList() != null) {
            // Position indexes a track inside the one parent list, because the Intact adapter
            // passes the same first list to every row; it must be below that list's size.
            LPPlayItem item = parentList.getList().get(position);

            GlideLoader.loadImage(AppContext.context, albumImage, item.getTrackImage(), imageConfig, null);
            titleText.setText(item.getTrackName());

            // The title is highlighted only on a case-insensitive match with a non-empty current
            // id: "ab12" against "AB12" highlights, and an empty id never does.
            if (TextUtils.isEmpty(item.getTrackId()) ||
                    TextUtils.isEmpty(AppContext.currentTrackId) ||
                    !item.getTrackId().equalsIgnoreCase(AppContext.currentTrackId)) {
                titleText.setTextColor(AppContext.resources.getColor(ColorRes.normalColor));
            } else {
                titleText.setTextColor(AppContext.resources.getColor(ColorRes.highlightColor));
            }

            // The button needs both nothing playing and activity mode. INVISIBLE hides it but
            // keeps its space in the row layout.
            if (!AppContext.isPlaying && !AppContext.isFragmentMode) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(view -> onAddClicked(parentList, item, view));
            } else {
                actionButton.setVisibility(View.INVISIBLE);
            }

            // Each bind replaces the listeners with ones that capture this row's list and track,
            // so a recycled row acts on its new track.
            itemView.setOnClickListener(view -> onItemClicked(parentList, item, view));
        }
    }
}
