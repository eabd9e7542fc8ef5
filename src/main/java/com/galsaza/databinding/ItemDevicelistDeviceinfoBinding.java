/*
 * Binds item_devicelist_deviceinfo, a LinearLayout row with nine required children: two
 * RelativeLayout containers, five ImageViews and two TextViews. The inflate overloads inflate the
 * layout and pass it to bind. bind walks the IDs in a fixed order and either returns a binding
 * with every field non-null or throws, naming the first missing ID. Fields are final, so each
 * binding stays tied to the view tree it was built from.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemDevicelistDeviceinfoBinding implements ViewBinding {
    /**
     * Returned by getRoot typed as LinearLayout. It is the view handed to bind, not a descendant.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView dragHandleTitle;
    /**
     * Holds the ImageView under iv_lightingsettings. A different view class under that ID makes
     * bind throw ClassCastException.
     */
    @NonNull
    public final ImageView ivLightingsettings;
    /**
     * leftLayout and rightLayout are both cast to RelativeLayout in bind, so changing either
     * container's type in the layout also requires changing its field type.
     */
    @NonNull
    public final RelativeLayout leftLayout;
    @NonNull
    public final RelativeLayout rightLayout;
    @NonNull
    public final ImageView vbattery;
    @NonNull
    public final ImageView vdevFavList;
    @NonNull
    public final ImageView vdevRemoteControl;
    @NonNull
    public final ImageView vdevUpdateNew;
    @NonNull
    public final TextView vpercent;

    /**
     * Private, so every instance comes from bind after all nine null checks pass.
     */
    private ItemDevicelistDeviceinfoBinding(@NonNull LinearLayout linearLayout, @NonNull TextView textView, @NonNull ImageView imageView, @NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout relativeLayout2, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull ImageView imageView5, @NonNull TextView textView2) {
        this.rootView = linearLayout;
        this.dragHandleTitle = textView;
        this.ivLightingsettings = imageView;
        this.leftLayout = relativeLayout;
        this.rightLayout = relativeLayout2;
        this.vbattery = imageView2;
        this.vdevFavList = imageView3;
        this.vdevRemoteControl = imageView4;
        this.vdevUpdateNew = imageView5;
        this.vpercent = textView2;
    }

    @NonNull
    public static ItemDevicelistDeviceinfoBinding bind(@NonNull View view) {
        // Assigned on exactly one failing branch and used once to build the message.
        int missingId;
        // Lookup order is drag_handle_title, iv_lightingsettings, left_layout, right_layout,
        // vbattery, vdev_fav_list, vdev_remote_control, vdev_update_new, vpercent. With vbattery
        // and vpercent both absent, the message names vbattery because it is checked first.
        TextView textView = (TextView) view.findViewById(R.id.drag_handle_title);
        if (textView != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_lightingsettings);
            if (imageView != null) {
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.left_layout);
                if (relativeLayout != null) {
                    RelativeLayout relativeLayout2 = (RelativeLayout) view.findViewById(R.id.right_layout);
                    if (relativeLayout2 != null) {
                        ImageView imageView2 = (ImageView) view.findViewById(R.id.vbattery);
                        if (imageView2 != null) {
                            ImageView imageView3 = (ImageView) view.findViewById(R.id.vdev_fav_list);
                            if (imageView3 != null) {
                                ImageView imageView4 = (ImageView) view.findViewById(R.id.vdev_remote_control);
                                if (imageView4 != null) {
                                    ImageView imageView5 = (ImageView) view.findViewById(R.id.vdev_update_new);
                                    if (imageView5 != null) {
                                        TextView textView2 = (TextView) view.findViewById(R.id.vpercent);
                                        if (textView2 != null) {
                                            // The root is cast to LinearLayout only once all nine
                                            // children are found. A wrong root type therefore
                                            // fails here with ClassCastException, not with the
                                            // missing-view message.
                                            return new ItemDevicelistDeviceinfoBinding((LinearLayout) view, textView, imageView, relativeLayout, relativeLayout2, imageView2, imageView3, imageView4, imageView5, textView2);
                                        }
                                        missingId = R.id.vpercent;
                                    } else {
                                        missingId = R.id.vdev_update_new;
                                    }
                                } else {
                                    missingId = R.id.vdev_remote_control;
                                }
                            } else {
                                missingId = R.id.vdev_fav_list;
                            }
                        } else {
                            missingId = R.id.vbattery;
                        }
                    } else {
                        missingId = R.id.right_layout;
                    }
                } else {
                    missingId = R.id.left_layout;
                }
            } else {
                missingId = R.id.iv_lightingsettings;
            }
        } else {
            missingId = R.id.drag_handle_title;
        }
        // getResourceName turns the missing ID into its package:type/entry name. The exception is
        // a NullPointerException carrying that name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemDevicelistDeviceinfoBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Delegates with a null parent and no attachment, leaving the returned root detached.
        return inflate(layoutInflater, null, false);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemDevicelistDeviceinfoBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Attachment is always off during inflation. viewGroup only supplies layout parameters,
        // and the z flag governs addView.
        View inflate = layoutInflater.inflate(R.layout.item_devicelist_deviceinfo, viewGroup, false);
        // z as true with a null viewGroup throws a NullPointerException at addView.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
