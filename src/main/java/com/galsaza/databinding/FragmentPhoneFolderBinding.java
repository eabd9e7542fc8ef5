/*
 * Binds the fragment_phone_folder layout, whose LinearLayout root holds a SmartRefreshLayout and
 * an XRecyclerView. bind looks up refreshContainer and then rv. It returns a binding only when
 * both exist and otherwise throws with the missing ID. The inflate overloads create the tree first
 * and then call bind.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.widget.rv.XRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.vifa.home.R;

public final class FragmentPhoneFolderBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final SmartRefreshLayout refreshContainer;

    public final XRecyclerView rv;

    private FragmentPhoneFolderBinding(LinearLayout rootView, SmartRefreshLayout refreshContainer, XRecyclerView rv) {
        this.rootView = rootView;
        this.refreshContainer = refreshContainer;
        this.rv = rv;
    }

    /**
     * If refreshContainer is absent, rv is never searched and the message names refreshContainer.
     * If only rv is absent, i was already moved to R.id.rv. The root must be a LinearLayout,
     * because the constructor call casts it to one.
     */
    public static FragmentPhoneFolderBinding bind(View view) {
        int i = R.id.refreshContainer;
        SmartRefreshLayout refreshContainer = (SmartRefreshLayout)view.findViewById(R.id.refreshContainer);
        if (refreshContainer != null) {
            i = R.id.rv;
            XRecyclerView rv = (XRecyclerView)view.findViewById(R.id.rv);
            if (rv != null)
                return new FragmentPhoneFolderBinding((LinearLayout)view, refreshContainer, rv);
        }
        String str = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    public static FragmentPhoneFolderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent false the tree is returned unattached. With true, parent must be
     * non-null for addView.
     */
    public static FragmentPhoneFolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_phone_folder, parent, false);
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    /**
     * Returns the root as LinearLayout, matching the cast in bind.
     */
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
