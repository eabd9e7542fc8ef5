/*
 * Builds a ListView in code, with a simple_list_item_1 row for each string, and uses it as the
 * whole content of a dialog with the given theme. The dialog window is pinned to the bottom of the
 * screen at full width. A row tap hands all four AdapterView arguments to the ShareItemListener,
 * and the sheet closes whether or not a listener was given.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A bottom sheet listing the given choices (for example "Photos" and "Camera"). A tap tells the
 * listener which row was chosen, then the sheet closes.
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context, int theme, final ShareItemListener listener, List<String> items) {
        super(context, theme);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                // dismiss runs after the listener returns, and it also runs when the listener is
                // null.
                dismiss();
            }
        });
        setContentView(listView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // The window is set up after setContentView: bottom gravity, full width, and a height
            // that wraps the list.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface ShareItemListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
