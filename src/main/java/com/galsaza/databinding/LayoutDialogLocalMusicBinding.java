/*
 * Binds the layout_dialog_local_music layout, a RelativeLayout root with a CheckBox, a
 * LinearLayout and two TextViews, into fields. inflate inflates the layout, optionally adds it to
 * the parent and calls bind. bind finds check, linearLayout1, title and tv_ok in that order, and
 * either builds the binding or throws naming the first ID not found.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class LayoutDialogLocalMusicBinding implements ViewBinding {

    @NonNull
    public final CheckBox check;

    @NonNull
    public final LinearLayout linearLayout1;

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView tvOk;

    private LayoutDialogLocalMusicBinding(@NonNull RelativeLayout relativeLayout, @NonNull CheckBox checkBox, @NonNull LinearLayout linearLayout, @NonNull TextView textView, @NonNull TextView textView2) {
        this.rootView = relativeLayout;
        this.check = checkBox;
        this.linearLayout1 = linearLayout;
        this.title = textView;
        this.tvOk = textView2;
    }

    @NonNull
    public static LayoutDialogLocalMusicBinding bind(@NonNull View view) {
        // i tracks the ID being searched, so falling out of the nested checks reports exactly one
        // missing ID. If check and linearLayout1 exist but title does not, the message names title
        // and tv_ok is not searched.
        int i = R.id.check;
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
        if (checkBox != null) {
            i = R.id.linearLayout1;
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout1);
            if (linearLayout != null) {
                i = R.id.title;
                TextView textView = (TextView) view.findViewById(R.id.title);
                if (textView != null) {
                    i = R.id.tv_ok;
                    TextView textView2 = (TextView) view.findViewById(R.id.tv_ok);
                    if (textView2 != null) {
                        // The root is cast to RelativeLayout only here, after all four children
                        // are found, so a wrong root type surfaces after the missing-view checks.
                        return new LayoutDialogLocalMusicBinding((RelativeLayout) view, checkBox, linearLayout, textView, textView2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutDialogLocalMusicBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutDialogLocalMusicBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflating against viewGroup without attaching lets the parent's layout params apply; the
        // manual addView follows only when z is true.
        View inflate = layoutInflater.inflate(R.layout.layout_dialog_local_music, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
