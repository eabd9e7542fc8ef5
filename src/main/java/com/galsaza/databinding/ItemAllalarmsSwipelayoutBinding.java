/*
 * Holds direct references to the views of the item_allalarms_swipelayout layout, whose root is a
 * SwipeLayout. Callers either use one of the two inflate overloads, which both end in bind, or
 * call bind on a view that is already inflated. bind looks up seven children by ID in a fixed
 * order and builds the object only when every lookup succeeds. The first missing view stops the
 * lookup and raises a NullPointerException that names that ID. All fields are final and set once
 * by the private constructor, so an instance keeps pointing at the same views.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewbinding.ViewBinding;

import com.views.view.swipelayout.SwipeLayout;
import com.vifa.home.R;

public final class ItemAllalarmsSwipelayoutBinding implements ViewBinding {
    /**
     * bind passes the same SwipeLayout object for both rootView and swipe, so getRoot() and the
     * public swipe field return the same view.
     */
    private final SwipeLayout rootView;
    public final SwipeLayout swipe;
    public final Button valarmDelete;
    public final ToggleButton valarmEnable;
    public final TextView valarmName;
    public final LinearLayout valarmNamebox;
    public final TextView valarmTime;
    public final TextView valarmTrigger;
    public final ImageView vlocalMore;

    /**
     * The constructor is private, so instances come only from bind, which has already checked
     * every child argument for null.
     */
    private ItemAllalarmsSwipelayoutBinding(SwipeLayout swipeLayout, SwipeLayout swipeLayout2, Button button, ToggleButton toggleButton, TextView textView, LinearLayout linearLayout, TextView textView2, TextView textView3, ImageView imageView) {
        this.rootView = swipeLayout;
        this.swipe = swipeLayout2;
        this.valarmDelete = button;
        this.valarmEnable = toggleButton;
        this.valarmName = textView;
        this.valarmNamebox = linearLayout;
        this.valarmTime = textView2;
        this.valarmTrigger = textView3;
        this.vlocalMore = imageView;
    }

    @Override
    public SwipeLayout getRoot() {
        return this.rootView;
    }

    public static ItemAllalarmsSwipelayoutBinding inflate(LayoutInflater layoutInflater) {
        // Passing a null parent means the root's XML layout params are not resolved against any
        // container, and nothing is attached.
        return inflate(layoutInflater, null, false);
    }

    public static ItemAllalarmsSwipelayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false here, so inflate returns the layout root rather than the
        // parent. Attaching happens separately through addView when z is true, and in that case
        // viewGroup must be non-null.
        View inflate = layoutInflater.inflate(R.layout.item_allalarms_swipelayout, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ItemAllalarmsSwipelayoutBinding bind(View view) {
        // i always holds the ID currently being looked up, so the exception at the end names the
        // first view that was not found. For example, if valarm_name is missing, i is still
        // R.id.valarm_name when the chain falls through.
        int i = R.id.valarm_delete;
        Button button = (Button) view.findViewById(R.id.valarm_delete);
        if (button != null) {
            i = R.id.valarm_enable;
            ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.valarm_enable);
            if (toggleButton != null) {
                i = R.id.valarm_name;
                TextView textView = (TextView) view.findViewById(R.id.valarm_name);
                if (textView != null) {
                    i = R.id.valarm_namebox;
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.valarm_namebox);
                    if (linearLayout != null) {
                        i = R.id.valarm_time;
                        TextView textView2 = (TextView) view.findViewById(R.id.valarm_time);
                        if (textView2 != null) {
                            i = R.id.valarm_trigger;
                            TextView textView3 = (TextView) view.findViewById(R.id.valarm_trigger);
                            if (textView3 != null) {
                                i = R.id.vlocal_more;
                                ImageView imageView = (ImageView) view.findViewById(R.id.vlocal_more);
                                if (imageView != null) {
                                    // The root is cast to SwipeLayout twice, once for rootView and
                                    // once for swipe. A root of any other type throws
                                    // ClassCastException here, after all seven lookups have
                                    // already passed.
                                    return new ItemAllalarmsSwipelayoutBinding((SwipeLayout) view, (SwipeLayout) view, button, toggleButton, textView, linearLayout, textView2, textView3, imageView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // This line is reached only when a lookup returned null. getResourceName turns the numeric
        // ID in i into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
