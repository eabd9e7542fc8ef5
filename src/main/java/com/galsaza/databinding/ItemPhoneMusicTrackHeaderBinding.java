/*
 * Binds the item_phone_music_track_header layout, whose root is itself a single TextView, so the
 * binding's title field and its root are the same view.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

import java.util.Objects;

public final class ItemPhoneMusicTrackHeaderBinding implements ViewBinding {
    private final TextView rootView;
    public final TextView title;

    private ItemPhoneMusicTrackHeaderBinding(TextView textView, TextView textView2) {
        this.rootView = textView;
        this.title = textView2;
    }

    public static ItemPhoneMusicTrackHeaderBinding bind(View view) {
        // A null view fails here with a NullPointerException whose message is rootView. No child
        // lookup follows, because the TextView is the root itself.
        Objects.requireNonNull(view, "rootView");
        TextView textView = (TextView) view;
        // The same TextView is passed as both rootView and title, so any change made through title
        // also acts on getRoot().
        return new ItemPhoneMusicTrackHeaderBinding(textView, textView);
    }

    public static ItemPhoneMusicTrackHeaderBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemPhoneMusicTrackHeaderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.item_phone_music_track_header, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public TextView getRoot() {
        return this.rootView;
    }
}
