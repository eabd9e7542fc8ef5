/*
 * Binds the layout_declaration layout, a ScrollView root holding two TextViews, a LinearLayout and
 * an included header, into fields. inflate inflates the layout, optionally adds it to a parent and
 * calls bind. bind finds each child by ID in a fixed order and throws, naming the first one not
 * found. The header is stored not as a View but as an ItemNavigationBarBinding built from the
 * found view, so its children are reached through that nested binding.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutDeclarationBinding implements ViewBinding {

    @NonNull
    public final TextView detail;

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout vcontent;

    /**
     * Holds the binding produced by ItemNavigationBarBinding.bind on the view with ID vheader; it
     * is created only after the three other lookups succeed.
     */
    @NonNull
    public final ItemNavigationBarBinding vheader;

    private LayoutDeclarationBinding(@NonNull ScrollView scrollView, @NonNull TextView textView, @NonNull TextView textView2, @NonNull LinearLayout linearLayout, @NonNull ItemNavigationBarBinding itemNavigationBarBinding) {
        this.rootView = scrollView;
        this.detail = textView;
        this.title = textView2;
        this.vcontent = linearLayout;
        this.vheader = itemNavigationBarBinding;
    }

    @NonNull
    public static LayoutDeclarationBinding bind(@NonNull View view) {
        // Lookup order is detail, title, vcontent, vheader, and i is set before each one. So if
        // title is missing, the message names title even though vcontent and vheader were never
        // checked.
        int i = R.id.detail;
        TextView textView = (TextView) view.findViewById(R.id.detail);
        if (textView != null) {
            i = R.id.title;
            TextView textView2 = (TextView) view.findViewById(R.id.title);
            if (textView2 != null) {
                i = R.id.vcontent;
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.vcontent);
                if (linearLayout != null) {
                    i = R.id.vheader;
                    View findViewById = view.findViewById(R.id.vheader);
                    if (findViewById != null) {
                        return new LayoutDeclarationBinding((ScrollView) view, textView, textView2, linearLayout, ItemNavigationBarBinding.bind(findViewById));
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutDeclarationBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutDeclarationBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_declaration, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // ViewBinding
    @NonNull
    public ScrollView getRoot() {
        return this.rootView;
    }
}
