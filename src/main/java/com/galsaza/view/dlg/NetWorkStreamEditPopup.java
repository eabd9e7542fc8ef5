/*
 * Builds a two-row popup in code, Edit and Cancel, for one saved stream. Edit dismisses the popup
 * and then hands a new FragEditNetWorkStream, already given the stream, to FragmentHelper together
 * with the host fragment. Cancel only dismisses. Both rows share one style built by row.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.OpenNetWorkStream;
import com.galsaza.view.pagesmsccontent.FragEditNetWorkStream;
import com.skin.SkinUtils;
import com.zentalia.baseui.FragmentHelper;

/**
 * The sheet opened by a saved stream's edit button: "Edit" opens the stream's name and URL in
 * FragEditNetWorkStream beside the stream list, which saves them and tells the list to reload.
 */
public class NetWorkStreamEditPopup extends PopupWindow {

    public NetWorkStreamEditPopup(Activity activity, final OpenNetWorkStream stream, final Fragment host) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        TextView edit = row(activity, SkinUtils.getString("mymusic_Edit"));
        edit.setOnClickListener(v -> {
            dismiss();
            FragEditNetWorkStream fragment = new FragEditNetWorkStream();
            // The stream is set before the fragment is added, so the fragment already holds it
            // when it is added.
            fragment.setStream(stream);
            FragmentHelper.addFragment(host, fragment, true);
        });
        layout.addView(edit);

        TextView cancel = row(activity, SkinUtils.getString("devicelist_Cancel"));
        // Cancel only closes the popup; nothing is passed back to the host.
        cancel.setOnClickListener(v -> dismiss());
        layout.addView(cancel);

        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The background is transparent; the white comes from the layout itself.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView row(Activity activity, String text) {
        TextView row = new TextView(activity);
        // 16 dp converted to pixels: at density 2.5 this is 40 px on every side.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.BLACK);
        row.setText(text);
        return row;
    }
}
