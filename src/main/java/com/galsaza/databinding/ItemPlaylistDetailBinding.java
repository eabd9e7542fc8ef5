/*
 * Binds the item_playlist_detail layout: a RelativeLayout root with a vcontainer RelativeLayout, a
 * vextract text, vicon and vmore images, and vtxt1 and vtxt2 texts. bind checks all six child ids
 * in order, and only then casts the root and builds the binding, so it never returns a partial
 * one. A missing child ends in a NullPointerException naming its id. inflate creates the layout,
 * attaches it when asked and delegates to bind.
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

public final class ItemPlaylistDetailBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final RelativeLayout vcontainer;
    public final TextView vextract;
    public final ImageView vicon;
    public final ImageView vmore;
    public final TextView vtxt1;
    public final TextView vtxt2;

    private ItemPlaylistDetailBinding(RelativeLayout relativeLayout, RelativeLayout relativeLayout2, TextView textView, ImageView imageView, ImageView imageView2, TextView textView2, TextView textView3) {
        this.rootView = relativeLayout;
        this.vcontainer = relativeLayout2;
        this.vextract = textView;
        this.vicon = imageView;
        this.vmore = imageView2;
        this.vtxt1 = textView2;
        this.vtxt2 = textView3;
    }

    public static ItemPlaylistDetailBinding bind(View view) {
        // i starts at the first id and is reassigned before each later lookup. For example, if
        // vcontainer, vextract and vicon are found but vmore is not, i is R.id.vmore when control
        // falls through to the throw.
        int i = R.id.vcontainer;
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.vcontainer);
        if (relativeLayout != null) {
            i = R.id.vextract;
            TextView textView = (TextView) view.findViewById(R.id.vextract);
            if (textView != null) {
                i = R.id.vicon;
                ImageView imageView = (ImageView) view.findViewById(R.id.vicon);
                if (imageView != null) {
                    i = R.id.vmore;
                    ImageView imageView2 = (ImageView) view.findViewById(R.id.vmore);
                    if (imageView2 != null) {
                        i = R.id.vtxt1;
                        TextView textView2 = (TextView) view.findViewById(R.id.vtxt1);
                        if (textView2 != null) {
                            i = R.id.vtxt2;
                            TextView textView3 = (TextView) view.findViewById(R.id.vtxt2);
                            if (textView3 != null) {
                                // The arguments follow the constructor's parameter order, in which
                                // the two TextViews vtxt1 and vtxt2 come after the two images.
                                // Swapping those two arguments would compile but cross the fields.
                                return new ItemPlaylistDetailBinding((RelativeLayout) view, relativeLayout, textView, imageView, imageView2, textView2, textView3);
                            }
                        }
                    }
                }
            }
        }
        // Only the first missing id is reported; any later children are never looked up once one
        // lookup returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ItemPlaylistDetailBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemPlaylistDetailBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The layout is inflated with attachToRoot false even when z is true. Attachment is done
        // here with addView, before bind runs, so a failing bind leaves the view attached.
        View inflate = layoutInflater.inflate(R.layout.item_playlist_detail, viewGroup, false);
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
