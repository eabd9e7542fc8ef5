/*
 * Holds typed references to the views of the add-shared-folder layout, so callers read fields
 * instead of repeating findViewById. The only way to get an instance is through inflate or bind,
 * and both end in the private constructor, so each field is set once and is never null. inflate
 * builds the tree detached, attaches it only when asked, and then hands the layout root to bind.
 * bind checks the six child IDs in a fixed order, and the first one that is missing stops it with
 * an exception naming that ID.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

public final class FragmentNasSmbAddSharedFolderBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
     * RelativeLayout so callers need no cast.
     */
    private final RelativeLayout rootView;
    public final TextView addFolder;
    public final LinearLayout inputContainer;
    public final EditText inputPassword;
    public final ImageView inputPasswordState;
    public final EditText inputServiceName;
    public final EditText inputUserName;

    private FragmentNasSmbAddSharedFolderBinding(RelativeLayout rootView2, TextView addFolder2, LinearLayout inputContainer2, EditText inputPassword2, ImageView inputPasswordState2, EditText inputServiceName2, EditText inputUserName2) {
        this.rootView = rootView2;
        this.addFolder = addFolder2;
        this.inputContainer = inputContainer2;
        this.inputPassword = inputPassword2;
        this.inputPasswordState = inputPasswordState2;
        this.inputServiceName = inputServiceName2;
        this.inputUserName = inputUserName2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static FragmentNasSmbAddSharedFolderBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root gets no layout params from a container and is returned
        // unattached.
        return inflate(inflater, null, false);
    }

    public static FragmentNasSmbAddSharedFolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the layout root rather than the
        // parent; a given parent only supplies layout params. If attachToParent is true with a
        // null parent, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_nas_smb_add_shared_folder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentNasSmbAddSharedFolderBinding bind(View rootView2) {
        View view = rootView2;
        // pk is set to each ID just before its lookup, so at the throw it names the view that
        // failed. For example, if addFolder and inputContainer exist but inputPassword does not,
        // pk is R.id.inputPassword when the exception is built.
        int pk = R.id.addFolder;
        TextView addFolder2 = (TextView) view.findViewById(pk);
        if (addFolder2 != null) {
            pk = R.id.inputContainer;
            LinearLayout inputContainer2 = (LinearLayout) view.findViewById(pk);
            if (inputContainer2 != null) {
                pk = R.id.inputPassword;
                EditText inputPassword2 = (EditText) view.findViewById(pk);
                if (inputPassword2 != null) {
                    pk = R.id.inputPasswordState;
                    ImageView inputPasswordState2 = (ImageView) view.findViewById(pk);
                    if (inputPasswordState2 != null) {
                        pk = R.id.inputServiceName;
                        EditText inputServiceName2 = (EditText) view.findViewById(pk);
                        if (inputServiceName2 != null) {
                            pk = R.id.inputUserName;
                            EditText inputUserName2 = (EditText) view.findViewById(pk);
                            if (inputUserName2 != null) {
                                // The root cast runs only after every child is found, so a root
                                // that is not a RelativeLayout fails here with ClassCastException.
                                return new FragmentNasSmbAddSharedFolderBinding((RelativeLayout) view, addFolder2, inputContainer2, inputPassword2, inputPasswordState2, inputServiceName2, inputUserName2);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(pk)));
    }
}
