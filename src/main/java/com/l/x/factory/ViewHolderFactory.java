/*
 * Maps layout-type strings from Tidal page data to integer view types, and maps those view types
 * to holder classes, so a list adapter can choose a row layout for each item. viewTypeFor and
 * createViewHolder are used as a pair: each string matched by viewTypeFor yields one ViewTypes
 * constant, and createViewHolder builds the holder tied to that constant. Every holder it builds
 * receives the same fragment given to the constructor.
 */
package com.l.x.factory;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.app.tidalui.ViewTypes;
import com.l.x.viewholder.RevealViewHolder;
import com.l.x.viewholder.TidalGenreHolder;
import com.l.x.viewholder.TidalShortcutHolder;
import com.l.x.viewholder.TidalSquareHolder;
import com.l.x.viewholder.TidalTrackHolder;
import com.l.x.viewholder.TidalTrackRowHolder;
import com.zentalia.lpmsrecyclerview.factory.ViewHolderProvider;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;

public class ViewHolderFactory implements ViewHolderProvider {
    /**
     * The host fragment, passed unchanged to every holder this factory creates.
     */
    private Fragment fragment;

    public ViewHolderFactory(Fragment fragment) {
        this.fragment = fragment;
    }

    // Unknown view types fall back to the reveal holder.
    @Override
    public BaseViewHolder createViewHolder(View view, int i) {
        // Starts as the reveal holder and is replaced by the first branch that matches; a value
        // matching no branch keeps this default.
        BaseViewHolder holder = new RevealViewHolder(fragment, view);
        if (i == ViewTypes.gallery) {
            holder = new TidalTrackHolder(fragment, view);
        } else if (i == ViewTypes.intact) {
            holder = new TidalTrackRowHolder(fragment, view);
        } else if (i == ViewTypes.artistsGallery) {
            holder = new TidalSquareHolder(fragment, view);
        } else if (i == ViewTypes.homeGallery) {
            holder = new TidalGenreHolder(fragment, view);
        } else if (i == ViewTypes.home) {
            holder = new TidalShortcutHolder(fragment, view);
        }
        return holder;
    }

    @Override
    public int viewTypeFor(String str) {
        // Matching is case-insensitive and exact, so "GALLERY" gives gallery and "Home_Gallery"
        // gives homeGallery rather than home; a null or unrecognised string falls through to
        // reveal.
        if ("Gallery".equalsIgnoreCase(str)) {
            return ViewTypes.gallery;
        }
        if ("intact".equalsIgnoreCase(str)) {
            return ViewTypes.intact;
        }
        if ("Artists_Gallery".equalsIgnoreCase(str)) {
            return ViewTypes.artistsGallery;
        }
        if ("Home_Gallery".equalsIgnoreCase(str)) {
            return ViewTypes.homeGallery;
        }
        if ("Home".equalsIgnoreCase(str)) {
            return ViewTypes.home;
        }
        return ViewTypes.reveal;
    }
}
