/*
 * Binds a layout whose root is a LinearLayout holding one vtitle text view. bind looks up that
 * single child, and both inflate overloads build the tree and pass it to bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class ItemIheartradioMystationLabelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView vtitle;

    private ItemIheartradioMystationLabelBinding(@NonNull LinearLayout rootView,
            @NonNull TextView vtitle) {
        this.rootView = rootView;
        this.vtitle = vtitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemIheartradioMystationLabelBinding bind(@NonNull View rootView) {
        int id;
        // With only one lookup, the exception path can only name vtitle. A root that is not a
        // LinearLayout passes the lookup and then fails in the cast below with ClassCastException.
        missingId: {
            id = R.id.vtitle;
            TextView vtitle = rootView.findViewById(id);
            if (vtitle == null) {
                break missingId;
            }

            return new ItemIheartradioMystationLabelBinding((LinearLayout) rootView, vtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemIheartradioMystationLabelBinding inflate(
            @NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ItemIheartradioMystationLabelBinding inflate(
            @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, since the view is added by calling
        // addView on that parent directly.
        View root = layoutInflater.inflate(R.layout.item_iheartradio_mystation_label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
