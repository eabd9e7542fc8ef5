/*
 * Binds a search bar layout: back and clear icons, a logo, an editable keyword field, a separate
 * keyword TextView, a right-hand button and a search container, all on a RelativeLayout root.
 * inflate always inflates unattached, adds the view to the parent only on request, and passes it
 * to bind. bind looks up all seven children in a fixed order. It builds the binding only if every
 * one is found, and otherwise throws naming the first missing id.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.LayoutIds;
import com.zentalia.wiimu.common.ViewIds;

public final class CommonLayoutSearchBarBinding implements ViewBinding {
    public final ImageView back;
    public final ImageView deleteIv;
    public final TextView fakeKeyword;
    /**
     * Typed as EditText, while fakeKeyword is a plain TextView, so only this field offers the
     * EditText API.
     */
    public final EditText keyword;
    public final ImageView logoIv;
    private final RelativeLayout rootView;
    public final TextView rightButton;
    public final RelativeLayout searchContainer;

    private CommonLayoutSearchBarBinding(RelativeLayout rootView, ImageView back, ImageView deleteIv, TextView fakeKeyword, EditText keyword, ImageView logoIv, TextView rightButton, RelativeLayout searchContainer) {
        this.rootView = rootView;
        this.back = back;
        this.deleteIv = deleteIv;
        this.fakeKeyword = fakeKeyword;
        this.keyword = keyword;
        this.logoIv = logoIv;
        this.rightButton = rightButton;
        this.searchContainer = searchContainer;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static CommonLayoutSearchBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommonLayoutSearchBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout parameters only, and a null parent with attachToParent
        // true fails at addView.
        View root = inflater.inflate(LayoutIds.commonLayoutSearchBar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommonLayoutSearchBarBinding bind(View view) {
        // The checks run in the order back, deleteIv, fakeKeyword, keyword, logoIv, rightButton,
        // searchContainer. id is updated before each one, so the error names the lookup that
        // failed.
        int id = ViewIds.back;
        ImageView back = (ImageView) view.findViewById(id);
        if (back != null) {
            id = ViewIds.deleteIv;
            ImageView deleteIv = (ImageView) view.findViewById(id);
            if (deleteIv != null) {
                id = ViewIds.fakeKeyword;
                TextView fakeKeyword = (TextView) view.findViewById(id);
                if (fakeKeyword != null) {
                    id = ViewIds.keyword;
                    EditText keyword = (EditText) view.findViewById(id);
                    if (keyword != null) {
                        id = ViewIds.logoIv;
                        ImageView logoIv = (ImageView) view.findViewById(id);
                        if (logoIv != null) {
                            id = ViewIds.rightButton;
                            TextView rightButton = (TextView) view.findViewById(id);
                            if (rightButton != null) {
                                id = ViewIds.searchContainer;
                                RelativeLayout searchContainer = (RelativeLayout) view.findViewById(id);
                                if (searchContainer != null) {
                                    // The root is cast only after all seven children are found.
                                    return new CommonLayoutSearchBarBinding((RelativeLayout) view, back, deleteIv, fakeKeyword, keyword, logoIv, rightButton, searchContainer);
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if keyword is missing, the first three lookups passed, id equals
        // ViewIds.keyword, and the message ends with that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
