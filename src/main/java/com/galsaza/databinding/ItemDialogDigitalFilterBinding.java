/*
 * Binds item_dialog_digital_filter, a RelativeLayout row with an ImageView and a TextView. As in
 * other row bindings, the root also fills the rootContainer field. The inflate overloads inflate
 * the layout and call bind. bind returns a fully populated binding or throws, naming the missing
 * ID.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemDialogDigitalFilterBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView chooseIcon;
    /**
     * Same object as rootView, because bind passes the root in both slots. It is not a separate
     * child found by ID.
     */
    @NonNull
    public final RelativeLayout rootContainer;
    @NonNull
    public final TextView title;

    /**
     * Private, so instances come only from bind. The first and third arguments are the same view.
     */
    private ItemDialogDigitalFilterBinding(@NonNull RelativeLayout relativeLayout, @NonNull ImageView imageView, @NonNull RelativeLayout relativeLayout2, @NonNull TextView textView) {
        this.rootView = relativeLayout;
        this.chooseIcon = imageView;
        this.rootContainer = relativeLayout2;
        this.title = textView;
    }

    @NonNull
    public static ItemDialogDigitalFilterBinding bind(@NonNull View view) {
        int missingId;
        // chooseIcon is checked first. If it is absent, the error names chooseIcon whatever the
        // root type is. The root cast sits between the two lookups, so a non-RelativeLayout root
        // with chooseIcon present throws ClassCastException before title is even checked.
        ImageView imageView = (ImageView) view.findViewById(R.id.chooseIcon);
        if (imageView != null) {
            // The root view also serves as rootContainer.
            RelativeLayout relativeLayout = (RelativeLayout) view;
            TextView textView = (TextView) view.findViewById(R.id.title);
            if (textView != null) {
                return new ItemDialogDigitalFilterBinding(relativeLayout, imageView, relativeLayout, textView);
            }
            missingId = R.id.title;
        } else {
            missingId = R.id.chooseIcon;
        }
        // The resource name, not the integer ID, goes into the NullPointerException message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemDialogDigitalFilterBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Delegates with no parent and no attachment.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemDialogDigitalFilterBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // viewGroup supplies layout parameters only. Attachment is decided by z below.
        View inflate = layoutInflater.inflate(R.layout.item_dialog_digital_filter, viewGroup, false);
        // z as true requires a non-null viewGroup, otherwise addView throws a
        // NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
