/*
 * Binds the views of frag_recommend_name into typed fields for the custom-name input and the
 * recommended-name list. inflate expands the layout unattached, adds it to the parent only on
 * request, and defers to bind. bind looks up the five required ids in turn and either builds the
 * binding or throws. A layout edit that drops or renames one of these views therefore fails when
 * the layout is bound, not later when the view is used.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

/**
 * Holds the views of frag_recommend_name: the custom-name input with its title and clear
 * button, and the list of recommended names with its title. The root is a LinearLayout, so the
 * page's title bar can be inserted as its first child.
 */
public final class FragRecommendNameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView customDelete;
    @NonNull
    public final EditText customNameInput;
    @NonNull
    public final TextView customNameTitle;
    @NonNull
    public final TextView recommendedNamesTitle;
    @NonNull
    public final RecyclerView rv;

    private FragRecommendNameBinding(@NonNull LinearLayout rootView, @NonNull ImageView customDelete, @NonNull EditText customNameInput, @NonNull TextView customNameTitle, @NonNull TextView recommendedNamesTitle, @NonNull RecyclerView rv) {
        this.rootView = rootView;
        this.customDelete = customDelete;
        this.customNameInput = customNameInput;
        this.customNameTitle = customNameTitle;
        this.recommendedNamesTitle = recommendedNamesTitle;
        this.rv = rv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Returns a binding whose getRoot is the inflated layout even when attachToParent adds it to
     * parent; attachToParent true requires a non-null parent.
     */
    @NonNull
    public static FragRecommendNameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.frag_recommend_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragRecommendNameBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break reports the first view that was not found.
        missingId: {
            id = R.id.custom_delete;
            ImageView customDelete = rootView.findViewById(id);
            if (customDelete == null) {
                break missingId;
            }

            id = R.id.custom_name_input;
            // Assigned to EditText through findViewById's generic return, so a view of another
            // class under this id fails with ClassCastException, not with the missing-view
            // message.
            EditText customNameInput = rootView.findViewById(id);
            if (customNameInput == null) {
                break missingId;
            }

            id = R.id.custom_name_title;
            TextView customNameTitle = rootView.findViewById(id);
            if (customNameTitle == null) {
                break missingId;
            }

            id = R.id.recommended_names_title;
            TextView recommendedNamesTitle = rootView.findViewById(id);
            if (recommendedNamesTitle == null) {
                break missingId;
            }

            id = R.id.rv;
            // rv is the last id checked, so it is reported as missing only when every earlier view
            // was found.
            RecyclerView rv = rootView.findViewById(id);
            if (rv == null) {
                break missingId;
            }

            return new FragRecommendNameBinding((LinearLayout) rootView, customDelete, customNameInput, customNameTitle, recommendedNamesTitle, rv);
        }
        // getResourceName yields the package:id/name form, so a layout without the input reports a
        // name ending in id/custom_name_input.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
