/*
 * Binds the item_phone_music_track_music layout: a RelativeLayout root holding a
 * bookmarkNameContainer RelativeLayout, an icon, a nextArrow image, and subTitle and title texts.
 * bind checks five ids in a fixed order, tracking the current one in i, and builds the binding
 * only if all are present. The root itself fills both rootView and rootContainer. Both inflate
 * overloads finish through bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemPhoneMusicTrackMusicBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final RelativeLayout bookmarkNameContainer;
    public final ImageView icon;
    public final ImageView nextArrow;
    /**
     * Refers to the same RelativeLayout as rootView, not to a separate child.
     */
    public final RelativeLayout rootContainer;
    public final TextView subTitle;
    public final TextView title;

    private ItemPhoneMusicTrackMusicBinding(RelativeLayout relativeLayout, RelativeLayout relativeLayout2, ImageView imageView, ImageView imageView2, RelativeLayout relativeLayout3, TextView textView, TextView textView2) {
        this.rootView = relativeLayout;
        this.bookmarkNameContainer = relativeLayout2;
        this.icon = imageView;
        this.nextArrow = imageView2;
        this.rootContainer = relativeLayout3;
        this.subTitle = textView;
        this.title = textView2;
    }

    public static ItemPhoneMusicTrackMusicBinding bind(View view) {
        // The lookup order is bookmarkNameContainer, icon, nextArrow, subTitle, title. The first
        // null stops the chain and leaves i at that id for the error message.
        int i = R.id.bookmarkNameContainer;
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.bookmarkNameContainer);
        if (relativeLayout != null) {
            i = R.id.icon;
            ImageView imageView = (ImageView) view.findViewById(R.id.icon);
            if (imageView != null) {
                i = R.id.nextArrow;
                ImageView imageView2 = (ImageView) view.findViewById(R.id.nextArrow);
                if (imageView2 != null) {
                    // The root cast sits between the nextArrow and subTitle lookups. A root that
                    // is not a RelativeLayout throws ClassCastException only after the first three
                    // children are found.
                    RelativeLayout relativeLayout2 = (RelativeLayout) view;
                    i = R.id.subTitle;
                    TextView textView = (TextView) view.findViewById(R.id.subTitle);
                    if (textView != null) {
                        i = R.id.title;
                        TextView textView2 = (TextView) view.findViewById(R.id.title);
                        if (textView2 != null) {
                            return new ItemPhoneMusicTrackMusicBinding(relativeLayout2, relativeLayout, imageView, imageView2, relativeLayout2, textView, textView2);
                        }
                    }
                }
            }
        }
        // For example, with subTitle absent, i is R.id.subTitle and the message ends with its name
        // in package:type/entry form.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ItemPhoneMusicTrackMusicBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemPhoneMusicTrackMusicBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Attachment happens before bind. With z true, a layout missing a required child is
        // already added to viewGroup when bind throws.
        View inflate = layoutInflater.inflate(R.layout.item_phone_music_track_music, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
