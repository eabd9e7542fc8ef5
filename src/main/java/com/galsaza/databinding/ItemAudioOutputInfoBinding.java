/*
 * Binds the item_audio_output_info layout: a RelativeLayout root containing another RelativeLayout
 * and two TextViews. Both inflate overloads end in bind. bind requires rl_audio_info, vsubtitle
 * and vtitle, checked in that order, and throws NullPointerException with the resource name of the
 * first one missing. The fields are final and set only by the private constructor.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemAudioOutputInfoBinding implements ViewBinding {
    /**
     * rlAudioInfo is a child looked up by ID, so it is a separate object from rootView.
     */
    public final RelativeLayout rlAudioInfo;
    private final RelativeLayout rootView;
    public final TextView vsubtitle;
    public final TextView vtitle;

    private ItemAudioOutputInfoBinding(RelativeLayout relativeLayout, RelativeLayout relativeLayout2, TextView textView, TextView textView2) {
        this.rootView = relativeLayout;
        this.rlAudioInfo = relativeLayout2;
        this.vsubtitle = textView;
        this.vtitle = textView2;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ItemAudioOutputInfoBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemAudioOutputInfoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflating unattached makes the layout root the return value. When z is true, viewGroup
        // must be non-null for the addView that follows.
        View inflate = layoutInflater.inflate(R.layout.item_audio_output_info, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ItemAudioOutputInfoBinding bind(View view) {
        // i follows the lookup order so that the exception can name the missing view.
        int i = R.id.rl_audio_info;
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_audio_info);
        if (relativeLayout != null) {
            i = R.id.vsubtitle;
            TextView textView = (TextView) view.findViewById(R.id.vsubtitle);
            if (textView != null) {
                i = R.id.vtitle;
                TextView textView2 = (TextView) view.findViewById(R.id.vtitle);
                if (textView2 != null) {
                    // The root cast to RelativeLayout throws ClassCastException if the layout root
                    // has another type.
                    return new ItemAudioOutputInfoBinding((RelativeLayout) view, relativeLayout, textView, textView2);
                }
            }
        }
        // This line is reached only when one of the three lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
