/*
 * Binds the views of a list item layout that has an icon, three lines of text, an arrow and an
 * inner container, so callers reach each child through a typed field instead of repeated lookups.
 * Both inflate overloads end in bind, which checks every required child in a fixed order. It
 * either returns a binding that holds all of them or throws an exception naming the first one
 * missing. The root RelativeLayout is stored twice: as the private root that getRoot returns and
 * as the public rootContainer.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.LayoutIds;
import com.zentalia.wiimu.common.ViewIds;

public final class CommonItemLargeBinding implements ViewBinding {
    public final RelativeLayout bookmarkNameContainer;
    public final ImageView icon;
    public final ImageView nextArrow;
    /**
     * Same object as rootView, because bind passes the root into both constructor slots.
     */
    public final RelativeLayout rootContainer;
    private final RelativeLayout rootView;
    public final TextView subTitle;
    public final TextView thirdTitle;
    public final TextView title;

    private CommonItemLargeBinding(RelativeLayout rootView, RelativeLayout bookmarkNameContainer, ImageView icon, ImageView nextArrow, RelativeLayout rootContainer, TextView subTitle, TextView thirdTitle, TextView title) {
        this.rootView = rootView;
        this.bookmarkNameContainer = bookmarkNameContainer;
        this.icon = icon;
        this.nextArrow = nextArrow;
        this.rootContainer = rootContainer;
        this.subTitle = subTitle;
        this.thirdTitle = thirdTitle;
        this.title = title;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static CommonItemLargeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommonItemLargeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent goes to the inflater only so that layout parameters can be resolved against
        // it. Attaching happens below, so when attachToParent is true the parent must be non-null.
        View root = inflater.inflate(LayoutIds.commonItemLarge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommonItemLargeBinding bind(View view) {
        // id is reassigned before each lookup, so when a lookup fails it still holds that view's
        // id and the exception below reports exactly that resource.
        int id = ViewIds.bookmarkNameContainer;
        RelativeLayout bookmarkNameContainer = (RelativeLayout) view.findViewById(id);
        if (bookmarkNameContainer != null) {
            id = ViewIds.icon;
            ImageView icon = (ImageView) view.findViewById(id);
            if (icon != null) {
                id = ViewIds.nextArrow;
                ImageView nextArrow = (ImageView) view.findViewById(id);
                if (nextArrow != null) {
                    // The root itself is the container, so a root that is not a RelativeLayout
                    // fails here with a ClassCastException rather than the missing-view error.
                    RelativeLayout rootContainer = (RelativeLayout) view;
                    id = ViewIds.subTitle;
                    TextView subTitle = (TextView) view.findViewById(id);
                    if (subTitle != null) {
                        id = ViewIds.thirdTitle;
                        TextView thirdTitle = (TextView) view.findViewById(id);
                        if (thirdTitle != null) {
                            id = ViewIds.title;
                            TextView title = (TextView) view.findViewById(id);
                            if (title != null) {
                                return new CommonItemLargeBinding(rootContainer, bookmarkNameContainer, icon, nextArrow, rootContainer, subTitle, thirdTitle, title);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. For example, a missing icon leaves id equal
        // to ViewIds.icon, and the message ends with that resource's name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
