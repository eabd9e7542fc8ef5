/*
 * Binds the item_playhome_volume layout. Under a RelativeLayout root sit a close image, an icon
 * image, an inner RelativeLayout relayout1, a vdev_name text and a vseek_vol SeekBar. bind
 * resolves the five ids in sequence and throws a NullPointerException with the resource name of
 * the first one missing. The inflate overloads feed the inflated root into bind. The binding only
 * keeps references and sets no listeners or values on the views.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemPlayhomeVolumeBinding implements ViewBinding {
    private final RelativeLayout rootView;
    public final ImageView ivClose;
    public final ImageView ivIcon;
    public final RelativeLayout relayout1;
    public final TextView vdevName;
    /**
     * bind casts the vseek_vol view to SeekBar, so the layout must declare it as a SeekBar or a
     * subclass for the cast to succeed.
     */
    public final SeekBar vseekVol;

    private ItemPlayhomeVolumeBinding(RelativeLayout relativeLayout, ImageView imageView, ImageView imageView2, RelativeLayout relativeLayout2, TextView textView, SeekBar seekBar) {
        this.rootView = relativeLayout;
        this.ivClose = imageView;
        this.ivIcon = imageView2;
        this.relayout1 = relativeLayout2;
        this.vdevName = textView;
        this.vseekVol = seekBar;
    }

    public static ItemPlayhomeVolumeBinding bind(View view) {
        // The checks run in order: iv_close, iv_icon, relayout1, vdev_name, vseek_vol. i is
        // updated before each one, so the throw reports the view that was missing.
        int i = R.id.iv_close;
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_close);
        if (imageView != null) {
            i = R.id.iv_icon;
            ImageView imageView2 = (ImageView) view.findViewById(R.id.iv_icon);
            if (imageView2 != null) {
                i = R.id.relayout1;
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relayout1);
                if (relativeLayout != null) {
                    i = R.id.vdev_name;
                    TextView textView = (TextView) view.findViewById(R.id.vdev_name);
                    if (textView != null) {
                        i = R.id.vseek_vol;
                        SeekBar seekBar = (SeekBar) view.findViewById(R.id.vseek_vol);
                        if (seekBar != null) {
                            // The root cast comes after all five lookups.
                            return new ItemPlayhomeVolumeBinding((RelativeLayout) view, imageView, imageView2, relativeLayout, textView, seekBar);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ItemPlayhomeVolumeBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent and z false, the view is neither attached nor given layout params
        // derived from a parent.
        return inflate(layoutInflater, null, false);
    }

    public static ItemPlayhomeVolumeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // If z is true, viewGroup must not be null, because addView is called on it directly. The
        // add also happens before bind checks the children.
        View inflate = layoutInflater.inflate(R.layout.item_playhome_volume, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
