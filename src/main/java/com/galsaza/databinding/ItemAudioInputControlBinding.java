/*
 * Binds the item_audio_input_control layout: a RelativeLayout root holding a Switch and two
 * TextViews. The inflate overloads inflate the layout unattached, optionally add it to a parent,
 * and call bind. bind needs controlSwitch, tips and title, in that order, and throws
 * NullPointerException naming the first missing ID. The root itself is exposed twice, as rootView
 * and as rootContainer.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemAudioInputControlBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final Switch controlSwitch;
    /**
     * rootContainer is not found by a lookup; bind passes the cast root view, so it is the same
     * object as rootView.
     */
    public final RelativeLayout rootContainer;
    public final TextView tips;
    public final TextView title;

    private ItemAudioInputControlBinding(RelativeLayout relativeLayout, Switch switchR, RelativeLayout relativeLayout2, TextView textView, TextView textView2) {
        this.rootView = relativeLayout;
        this.controlSwitch = switchR;
        this.rootContainer = relativeLayout2;
        this.tips = textView;
        this.title = textView2;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ItemAudioInputControlBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemAudioInputControlBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // The view is inflated unattached so that the layout root is returned; when z is true,
        // viewGroup must be non-null for addView.
        View inflate = layoutInflater.inflate(R.layout.item_audio_input_control, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ItemAudioInputControlBinding bind(View view) {
        int i = R.id.controlSwitch;
        Switch switchR = (Switch) view.findViewById(R.id.controlSwitch);
        if (switchR != null) {
            // The root cast happens only after the Switch lookup succeeds, and the result is
            // reused for both rootView and rootContainer.
            RelativeLayout relativeLayout = (RelativeLayout) view;
            i = R.id.tips;
            TextView textView = (TextView) view.findViewById(R.id.tips);
            if (textView != null) {
                i = R.id.title;
                TextView textView2 = (TextView) view.findViewById(R.id.title);
                if (textView2 != null) {
                    // relativeLayout is passed twice on purpose: once for rootView and once for
                    // rootContainer.
                    return new ItemAudioInputControlBinding(relativeLayout, switchR, relativeLayout, textView, textView2);
                }
            }
        }
        // i holds whichever of the three IDs failed last; getResourceName converts it for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
