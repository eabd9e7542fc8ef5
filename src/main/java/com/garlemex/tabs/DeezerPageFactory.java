/*
 * Maps page titles to view types and view types to view holders for the Deezer tab list, passing
 * the owning fragment to every holder it creates. getViewType compares titles ignoring case, so
 * Browse, VIDEO and recent all match.
 */
package com.garlemex.tabs;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.garlemex.tabs.TabIds;
import com.garlemex.tabs.holder.BrowseViewHolder;
import com.garlemex.tabs.holder.GenericViewHolder;
import com.garlemex.tabs.holder.RecentViewHolder;
import com.garlemex.tabs.holder.VideoViewHolder;
import com.zentalia.lpmsrecyclerview.factory.ViewHolderFactory;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;

public class DeezerPageFactory implements ViewHolderFactory {

    private Fragment fragment;

    public DeezerPageFactory(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView, int itemType) {
        // Any type other than RECENT, BROWSE or VIDEO, including OTHER, gets a GenericViewHolder.
        if (itemType == TabIds.RECENT) {
            return new RecentViewHolder(fragment, itemView);
        } else if (itemType == TabIds.BROWSE) {
            return new BrowseViewHolder(fragment, itemView);
        } else if (itemType == TabIds.VIDEO) {
            return new VideoViewHolder(fragment, itemView);
        } else {
            return new GenericViewHolder(fragment, itemView);
        }
    }

    @Override
    public int getViewType(String pageTitle) {
        int itemType = TabIds.OTHER;
        if ("Browse".equalsIgnoreCase(pageTitle)) {
            itemType = TabIds.BROWSE;
        } else if ("Video".equalsIgnoreCase(pageTitle)) {
            itemType = TabIds.VIDEO;
        } else if ("Recent".equalsIgnoreCase(pageTitle) || "Channel".equalsIgnoreCase(pageTitle)) {
            itemType = TabIds.RECENT;
        }
        return itemType;
    }

}
