/*
 * Binds item_device_source_menu, a RelativeLayout row with seven required children, to final
 * fields. The root view fills two fields at once, rootView and rootContainer, so getRoot() and
 * rootContainer return the same instance. The inflate overloads inflate the layout and call bind.
 * bind either fills every field or throws, naming the first child it could not find.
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

public final class ItemDeviceSourceMenuBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    /**
     * The child under the icon ID, cast to ImageView. Any other class there throws
     * ClassCastException in bind.
     */
    @NonNull
    public final ImageView icon;
    @NonNull
    public final ImageView leftChoose;
    @NonNull
    public final RelativeLayout leftContainer;
    @NonNull
    public final TextView menuSubTitle;
    @NonNull
    public final TextView menuTitle;
    @NonNull
    public final ImageView rename;
    @NonNull
    public final ImageView rightChoose;
    /**
     * Not looked up by ID: bind passes the root object for both this and rootView. Code that
     * changes rootContainer's layout therefore changes the root returned by getRoot().
     */
    @NonNull
    public final RelativeLayout rootContainer;

    /**
     * Private, so construction always goes through bind's checks. The first and last arguments
     * receive the same view.
     */
    private ItemDeviceSourceMenuBinding(@NonNull RelativeLayout relativeLayout, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull RelativeLayout relativeLayout2, @NonNull TextView textView, @NonNull TextView textView2, @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull RelativeLayout relativeLayout3) {
        this.rootView = relativeLayout;
        this.icon = imageView;
        this.leftChoose = imageView2;
        this.leftContainer = relativeLayout2;
        this.menuSubTitle = textView;
        this.menuTitle = textView2;
        this.rename = imageView3;
        this.rightChoose = imageView4;
        this.rootContainer = relativeLayout3;
    }

    @NonNull
    public static ItemDeviceSourceMenuBinding bind(@NonNull View view) {
        // Holds the first absent ID and is read only after every nested check has been exhausted.
        int missingId;
        // Seven lookups run in the order icon, leftChoose, leftContainer, menuSubTitle, menuTitle,
        // rename, rightChoose. If rename and rightChoose are both missing, only rename is
        // reported.
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        if (imageView != null) {
            ImageView imageView2 = (ImageView) view.findViewById(R.id.leftChoose);
            if (imageView2 != null) {
                RelativeLayout relativeLayout2 = (RelativeLayout) view.findViewById(R.id.leftContainer);
                if (relativeLayout2 != null) {
                    TextView textView = (TextView) view.findViewById(R.id.menuSubTitle);
                    if (textView != null) {
                        TextView textView2 = (TextView) view.findViewById(R.id.menuTitle);
                        if (textView2 != null) {
                            ImageView imageView3 = (ImageView) view.findViewById(R.id.rename);
                            if (imageView3 != null) {
                                ImageView imageView4 = (ImageView) view.findViewById(R.id.rightChoose);
                                if (imageView4 != null) {
                                    // The root view also serves as rootContainer.
                                    RelativeLayout relativeLayout3 = (RelativeLayout) view;
                                    // relativeLayout3 fills both the first and last constructor
                                    // slots, so rootView and rootContainer are the same object.
                                    return new ItemDeviceSourceMenuBinding(relativeLayout3, imageView, imageView2, relativeLayout2, textView, textView2, imageView3, imageView4, relativeLayout3);
                                }
                                missingId = R.id.rightChoose;
                            } else {
                                missingId = R.id.rename;
                            }
                        } else {
                            missingId = R.id.menuTitle;
                        }
                    } else {
                        missingId = R.id.menuSubTitle;
                    }
                } else {
                    missingId = R.id.leftContainer;
                }
            } else {
                missingId = R.id.leftChoose;
            }
        } else {
            missingId = R.id.icon;
        }
        // Reached only after a null lookup. The message carries the full resource name of that ID
        // instead of its integer value.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemDeviceSourceMenuBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent and no attachment. The root's layout_ attributes then have no parent to be
        // resolved against.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemDeviceSourceMenuBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflating against viewGroup gives the root fitting layout parameters. Attachment is left
        // to the explicit addView below, so it happens at most once.
        View inflate = layoutInflater.inflate(R.layout.item_device_source_menu, viewGroup, false);
        // Requires viewGroup to be non-null when z is true, otherwise addView throws a
        // NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
