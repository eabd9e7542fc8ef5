/*
 * Binds a title bar layout with left and right action containers, a title and a bottom divider on
 * a RelativeLayout root. inflate creates the view unattached, optionally adds it to the parent,
 * and hands it to bind. bind finds the four children in order and either returns a binding holding
 * them all or throws naming the first missing id.
 */
package com.zentalia.wiimu.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zentalia.wiimu.common.LayoutIds;
import com.zentalia.wiimu.common.ViewIds;

public final class CommonLayoutTitleBarBinding implements ViewBinding {
    /**
     * A plain View, so the divider can be any widget type.
     */
    public final View bottomLine;
    public final LinearLayout leftActionContainer;
    public final LinearLayout rightActionContainer;
    private final RelativeLayout rootView;
    public final TextView title;

    private CommonLayoutTitleBarBinding(RelativeLayout rootView, View bottomLine, LinearLayout leftActionContainer, LinearLayout rightActionContainer, TextView title) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.leftActionContainer = leftActionContainer;
        this.rightActionContainer = rightActionContainer;
        this.title = title;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static CommonLayoutTitleBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommonLayoutTitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the parent must be non-null, since addView is called on it.
        View root = inflater.inflate(LayoutIds.commonLayoutTitleBar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CommonLayoutTitleBarBinding bind(View view) {
        int id = ViewIds.bottomLine;
        // No cast here, so only absence, not type, can make this step fail.
        View bottomLine = view.findViewById(id);
        if (bottomLine != null) {
            id = ViewIds.leftActionContainer;
            LinearLayout leftActionContainer = (LinearLayout) view.findViewById(id);
            if (leftActionContainer != null) {
                id = ViewIds.rightActionContainer;
                LinearLayout rightActionContainer = (LinearLayout) view.findViewById(id);
                if (rightActionContainer != null) {
                    id = ViewIds.title;
                    TextView title = (TextView) view.findViewById(id);
                    if (title != null) {
                        // The root cast runs only after every child is found.
                        return new CommonLayoutTitleBarBinding((RelativeLayout) view, bottomLine, leftActionContainer, rightActionContainer, title);
                    }
                }
            }
        }
        // If leftActionContainer is missing, id was last set to ViewIds.leftActionContainer and
        // that resource name ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
