/*
 * Custom RelativeLayout that inflates the detail head layout into itself through init from each of
 * its three constructors, so the header content exists whether the view is created in code or from
 * XML.
 */
package com.zentalia.lpmsamazonmusicui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.shared.amazonui.PairingTypes;

public class AMDetailHeadView extends RelativeLayout {
    public AMDetailHeadView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        inflate(context, PairingTypes.detailHeadLayout, this);
    }

    public AMDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AMDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
