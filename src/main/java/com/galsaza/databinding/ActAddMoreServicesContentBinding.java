/*
 * Binds the act_add_more_services_content layout, whose root is a LinearLayout, to typed fields.
 * bind looks up six children by id (a content frame, the streaming-protocols container, its
 * RecyclerView and title, a TabLayout and a list) and reuses the root as vparentview. The binding
 * for the Muzuhome screen calls this bind on its included addMoreServicesContent view, so that
 * included view must itself be a LinearLayout holding all six children.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.vifa.home.R;

public final class ActAddMoreServicesContentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout contentContainer;
    @NonNull
    public final LinearLayout streamingProtocolsContainer;
    @NonNull
    public final RecyclerView streamingProtocolsRv;
    @NonNull
    public final TextView streamingProtocolsTitle;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ListView vlist;
    @NonNull
    public final LinearLayout vparentview;

    private ActAddMoreServicesContentBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout contentContainer,
            @NonNull LinearLayout streamingProtocolsContainer,
            @NonNull RecyclerView streamingProtocolsRv, @NonNull TextView streamingProtocolsTitle,
            @NonNull TabLayout tabLayout, @NonNull ListView vlist,
            @NonNull LinearLayout vparentview) {
        this.rootView = rootView;
        this.contentContainer = contentContainer;
        this.streamingProtocolsContainer = streamingProtocolsContainer;
        this.streamingProtocolsRv = streamingProtocolsRv;
        this.streamingProtocolsTitle = streamingProtocolsTitle;
        this.tabLayout = tabLayout;
        this.vlist = vlist;
        this.vparentview = vparentview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActAddMoreServicesContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActAddMoreServicesContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only informs layout params at inflation; the view is added
        // separately below. Passing attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.act_add_more_services_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActAddMoreServicesContentBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten before each lookup, so breaking out leaves the id of the first absent
        // view in lookup order. Lookup stops at that point. For example, if contentContainer
        // exists but streamingProtocolsContainer does not, the exception names
        // streamingProtocolsContainer, and the later views are never searched.
        missingId: {
            id = R.id.contentContainer;
            FrameLayout contentContainer = rootView.findViewById(id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.streamingProtocolsContainer;
            LinearLayout streamingProtocolsContainer = rootView.findViewById(id);
            if (streamingProtocolsContainer == null) {
                break missingId;
            }

            id = R.id.streamingProtocolsRv;
            RecyclerView streamingProtocolsRv = rootView.findViewById(id);
            if (streamingProtocolsRv == null) {
                break missingId;
            }

            id = R.id.streamingProtocolsTitle;
            TextView streamingProtocolsTitle = rootView.findViewById(id);
            if (streamingProtocolsTitle == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.vlist;
            ListView vlist = rootView.findViewById(id);
            if (vlist == null) {
                break missingId;
            }

            // vparentview is just the root cast to LinearLayout, the same object getRoot returns.
            // A root of any other type throws ClassCastException here.
            LinearLayout vparentview = (LinearLayout) rootView;

            // All fields are set together in the private constructor after every check passed, so
            // a returned binding never holds a null view.
            return new ActAddMoreServicesContentBinding((LinearLayout) rootView, contentContainer,
                    streamingProtocolsContainer, streamingProtocolsRv, streamingProtocolsTitle,
                    tabLayout, vlist, vparentview);
        }
        // Runs only after a break. It resolves the stored id to its resource name for the message
        // and throws NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
