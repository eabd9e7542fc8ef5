/*
 * Binds the fragment_permission layout, which has three matching groups for location, nearby and
 * storage. Each group is an ImageView, a TextView and a LinearLayout container, and the layout
 * also holds a hint title, a next button and a vbottom view. bind resolves these twelve children
 * in a fixed order and returns a binding only if every one exists under a RelativeLayout root.
 * Otherwise it throws, naming the first absent ID. The inflate overloads build the tree and hand
 * it to bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragmentPermissionBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final Button btnNext;

    public final ImageView imgLocation;

    public final ImageView imgNearby;

    public final ImageView imgStorage;

    /**
     * Typed as LinearLayout, like rlNearby and rlStorage, so rl_location must be declared as a
     * LinearLayout or a subclass of it.
     */
    public final LinearLayout rlLocation;

    public final LinearLayout rlNearby;

    public final LinearLayout rlStorage;

    public final TextView tvHintTitle;

    public final TextView tvLocation;

    public final TextView tvNearby;

    public final TextView tvStorage;

    /**
     * Kept as a plain View, so bind applies no cast and accepts any view class carrying the
     * vbottom ID.
     */
    public final View vbottom;

    private FragmentPermissionBinding(RelativeLayout rootView, Button btnNext, ImageView imgLocation, ImageView imgNearby, ImageView imgStorage, LinearLayout rlLocation, LinearLayout rlNearby, LinearLayout rlStorage, TextView tvHintTitle, TextView tvLocation, TextView tvNearby, TextView tvStorage, View vbottom) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.imgLocation = imgLocation;
        this.imgNearby = imgNearby;
        this.imgStorage = imgStorage;
        this.rlLocation = rlLocation;
        this.rlNearby = rlNearby;
        this.rlStorage = rlStorage;
        this.tvHintTitle = tvHintTitle;
        this.tvLocation = tvLocation;
        this.tvNearby = tvNearby;
        this.tvStorage = tvStorage;
        this.vbottom = vbottom;
    }

    /**
     * The lookups run through the buttons and images first, then the three containers, the four
     * texts and vbottom. i holds the ID under search at each step. For example, if img_nearby is
     * absent, the check after it fails with i equal to R.id.img_nearby, and the eight lookups
     * after it never run.
     */
    public static FragmentPermissionBinding bind(View view) {
        int i = R.id.btn_next;
        Button next = (Button)view.findViewById(R.id.btn_next);
        if (next != null) {
            i = R.id.img_location;
            ImageView location = (ImageView)view.findViewById(R.id.img_location);
            if (location != null) {
                i = R.id.img_nearby;
                ImageView nearby = (ImageView)view.findViewById(R.id.img_nearby);
                if (nearby != null) {
                    i = R.id.img_storage;
                    ImageView storage = (ImageView)view.findViewById(R.id.img_storage);
                    if (storage != null) {
                        i = R.id.rl_location;
                        LinearLayout linearLayout1 = (LinearLayout)view.findViewById(R.id.rl_location);
                        if (linearLayout1 != null) {
                            i = R.id.rl_nearby;
                            LinearLayout linearLayout2 = (LinearLayout)view.findViewById(R.id.rl_nearby);
                            if (linearLayout2 != null) {
                                i = R.id.rl_storage;
                                LinearLayout linearLayout3 = (LinearLayout)view.findViewById(R.id.rl_storage);
                                if (linearLayout3 != null) {
                                    i = R.id.tv_hint_title;
                                    TextView title = (TextView)view.findViewById(R.id.tv_hint_title);
                                    if (title != null) {
                                        i = R.id.tv_location;
                                        TextView location2 = (TextView)view.findViewById(R.id.tv_location);
                                        if (location2 != null) {
                                            i = R.id.tv_nearby;
                                            TextView nearby2 = (TextView)view.findViewById(R.id.tv_nearby);
                                            if (nearby2 != null) {
                                                i = R.id.tv_storage;
                                                TextView storage2 = (TextView)view.findViewById(R.id.tv_storage);
                                                if (storage2 != null) {
                                                    i = R.id.vbottom;
                                                    // No cast: vbottom only has to exist.
                                                    View vbottom = view.findViewById(R.id.vbottom);
                                                    if (vbottom != null) {
                                                        // Every other child is typed by now; this last step
                                                        // casts the root to RelativeLayout, so the root must
                                                        // be one even though vbottom is untyped.
                                                        return new FragmentPermissionBinding((RelativeLayout)view, next, location, nearby, storage, linearLayout1, linearLayout2, linearLayout3, title, location2, nearby2, storage2, vbottom);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any failed check ends here, and the resource name of the ID left in i goes into the
        // message.
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static FragmentPermissionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only provides layout parameters to the inflater. addView attaches the root only
     * when attachToParent is true, which needs a non-null parent.
     */
    public static FragmentPermissionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_permission, parent, false);
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
