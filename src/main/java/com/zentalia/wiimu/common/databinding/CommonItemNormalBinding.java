/*
 * Binds an item layout with an icon, title, subtitle, arrow, inner container and bottom divider,
 * and exposes each as a typed field. inflate always creates the view unattached and, if asked,
 * adds it to the parent before handing it to bind. bind looks the children up in a fixed order and
 * throws on the first one absent, naming it.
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

public final class CommonItemNormalBinding implements ViewBinding {
    public final RelativeLayout bookmarkNameContainer;
    /**
     * Held as a plain View, so the divider may be any view type without a cast.
     */
    public final View bottomLine;
    public final ImageView icon;
    public final ImageView nextArrow;
    public final RelativeLayout rootContainer;
    private final RelativeLayout rootView;
    public final TextView subTitle;
    public final TextView title;

    private CommonItemNormalBinding(RelativeLayout rootView, RelativeLayout bookmarkNameContainer, View bottomLine, ImageView icon, ImageView nextArrow, RelativeLayout rootContainer, TextView subTitle, TextView title) {
        this.rootView = rootView;
        this.bookmarkNameContainer = bookmarkNameContainer;
        this.bottomLine = bottomLine;
        this.icon = icon;
        this.nextArrow = nextArrow;
        this.rootContainer = rootContainer;
        this.subTitle = subTitle;
        this.title = title;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static CommonItemNormalBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommonItemNormalBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent lets the inflater build fitting layout parameters. Passing true for
        // attachToParent with a null parent fails at addView.
        View root = inflater.inflate(LayoutIds.commonItemNormal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommonItemNormalBinding bind(View view) {
        View bottomLine;
        int id = ViewIds.bookmarkNameContainer;
        RelativeLayout bookmarkNameContainer = (RelativeLayout) view.findViewById(id);
        // The assignment to id sits inside the condition. Because of short-circuit evaluation,
        // bottomLine is looked up only after bookmarkNameContainer exists, and a null result still
        // leaves id pointing at the divider for the error message.
        if (bookmarkNameContainer != null && (bottomLine = view.findViewById((id = ViewIds.bottomLine))) != null) {
            id = ViewIds.icon;
            ImageView icon = (ImageView) view.findViewById(id);
            if (icon != null) {
                id = ViewIds.nextArrow;
                ImageView nextArrow = (ImageView) view.findViewById(id);
                if (nextArrow != null) {
                    // The root serves as both rootView and rootContainer, and this cast fails with
                    // a ClassCastException if the root is another kind of layout.
                    RelativeLayout rootContainer = (RelativeLayout) view;
                    id = ViewIds.subTitle;
                    TextView subTitle = (TextView) view.findViewById(id);
                    if (subTitle != null) {
                        id = ViewIds.title;
                        TextView title = (TextView) view.findViewById(id);
                        if (title != null) {
                            return new CommonItemNormalBinding(rootContainer, bookmarkNameContainer, bottomLine, icon, nextArrow, rootContainer, subTitle, title);
                        }
                    }
                }
            }
        }
        // The name comes from id as it was last set. For example, with subTitle absent the message
        // names the resource of ViewIds.subTitle.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
