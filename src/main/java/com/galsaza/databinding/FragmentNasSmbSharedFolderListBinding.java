/*
 * Binds the shared-folder list layout, a LinearLayout root with one required XRecyclerView whose
 * ID is rv. inflate builds the tree unattached, adds it to the parent only when asked, and
 * delegates to bind. bind returns an instance only when rv is found, so the rv field is never
 * null.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.widget.rv.XRecyclerView;
import com.vifa.home.R;

public final class FragmentNasSmbSharedFolderListBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final XRecyclerView rv;

    private FragmentNasSmbSharedFolderListBinding(LinearLayout rootView2, XRecyclerView rv2) {
        this.rootView = rootView2;
        this.rv = rv2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentNasSmbSharedFolderListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentNasSmbSharedFolderListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_nas_smb_shared_folder_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentNasSmbSharedFolderListBinding bind(View rootView2) {
        int id = R.id.rv;
        XRecyclerView rv2 = (XRecyclerView) rootView2.findViewById(id);
        if (rv2 != null) {
            // The root is cast only after rv is found, so a root of another type fails with
            // ClassCastException instead of the missing-view error.
            return new FragmentNasSmbSharedFolderListBinding((LinearLayout) rootView2, rv2);
        }
        // getResourceName turns the numeric ID into its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
