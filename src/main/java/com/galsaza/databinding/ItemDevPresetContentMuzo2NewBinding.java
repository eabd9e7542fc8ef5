/*
 * Binds the item_dev_preset_content_muzo2_new layout to typed final fields: a LinearLayout root
 * with six required children. Both inflate overloads end in bind, and callers may also pass an
 * existing view tree to bind directly. bind looks up each child by ID once, so later code reads
 * fields instead of searching the tree again. Either way, the caller gets an object whose fields
 * are all non-null, or an exception and no object.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemDevPresetContentMuzo2NewBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot, which returns it typed as LinearLayout so callers
     * need no cast.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivAlbumCover;
    @NonNull
    public final CheckBox ivChecked;
    @NonNull
    public final ImageView ivSource;
    @NonNull
    public final RelativeLayout rlAlbumLayout;
    @NonNull
    public final TextView tvNum;
    @NonNull
    public final TextView vpresetTitle;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null.
     */
    private ItemDevPresetContentMuzo2NewBinding(@NonNull LinearLayout linearLayout, @NonNull ImageView imageView, @NonNull CheckBox checkBox, @NonNull ImageView imageView2, @NonNull RelativeLayout relativeLayout, @NonNull TextView textView, @NonNull TextView textView2) {
        this.rootView = linearLayout;
        this.ivAlbumCover = imageView;
        this.ivChecked = checkBox;
        this.ivSource = imageView2;
        this.rlAlbumLayout = relativeLayout;
        this.tvNum = textView;
        this.vpresetTitle = textView2;
    }

    @NonNull
    public static ItemDevPresetContentMuzo2NewBinding bind(@NonNull View view) {
        // Holds the ID of the first child that could not be found. It is assigned only on the
        // failing branches and read once, after the nested checks.
        int missingId;
        // Lookups run in a fixed order and stop at the first absent child. If both iv_album_cover
        // and tv_num are missing, the exception names only iv_album_cover. A child whose class
        // does not match its cast fails with ClassCastException instead.
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_album_cover);
        if (imageView != null) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.iv_checked);
            if (checkBox != null) {
                ImageView imageView2 = (ImageView) view.findViewById(R.id.iv_source);
                if (imageView2 != null) {
                    RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_album_layout);
                    if (relativeLayout != null) {
                        TextView textView = (TextView) view.findViewById(R.id.tv_num);
                        if (textView != null) {
                            TextView textView2 = (TextView) view.findViewById(R.id.vpreset_title);
                            if (textView2 != null) {
                                // The root itself is cast to LinearLayout. A tree with a different
                                // root type throws ClassCastException even when all six children
                                // are present.
                                return new ItemDevPresetContentMuzo2NewBinding((LinearLayout) view, imageView, checkBox, imageView2, relativeLayout, textView, textView2);
                            }
                            missingId = R.id.vpreset_title;
                        } else {
                            missingId = R.id.tv_num;
                        }
                    } else {
                        missingId = R.id.rl_album_layout;
                    }
                } else {
                    missingId = R.id.iv_source;
                }
            } else {
                missingId = R.id.iv_checked;
            }
        } else {
            missingId = R.id.iv_album_cover;
        }
        // getResourceName turns the numeric ID into its package:type/entry name, so the message
        // shows which layout ID is absent rather than a bare number.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemDevPresetContentMuzo2NewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the root's layout_ attributes have nothing to be resolved against, and
        // the view is returned detached.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemDevPresetContentMuzo2NewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent is passed so the root gets layout parameters suited to it. Attaching is
        // forced off here and done by hand below, so the view is never added twice.
        View inflate = layoutInflater.inflate(R.layout.item_dev_preset_content_muzo2_new, viewGroup, false);
        // A true z with a null viewGroup fails at addView with a NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
