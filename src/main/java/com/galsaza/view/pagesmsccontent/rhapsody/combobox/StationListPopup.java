/*
 * A popup window listing strings in a pull-to-refresh list, with TypeListAdapter drawing the rows
 * and highlighting the selected one. The constructor sets size and style, inflates the content,
 * builds the list and its click forwarding, and only then installs the content view. A tap goes to
 * whatever listener was last given to setOnItemClickListener; it is looked up at click time, so it
 * may be set after construction, and taps before that are ignored.
 */
package com.galsaza.view.pagesmsccontent.rhapsody.combobox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.vifa.home.R;
import com.galsaza.utils.StatusBarUtils;

import java.util.List;

import config.FeatureFlags;

public class StationListPopup extends PopupWindow {
    private PTRListView listView;

    private View contentView = null;
    private Context context = null;
    private TypeListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener = null;
    private List<String> items = null;
    private RelativeLayout listLayout;

    @SuppressLint("InflateParams")
    public StationListPopup(Context context, int pWidth, int pHeight) {
        super(context, null, R.style.CustomDialog);
        this.context = context;
        this.setWidth(pWidth);
        this.setHeight(pHeight);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setAnimationStyle(R.style.pull_down_menu_style);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dlg_commbox_item, null);
        // When the flag is on, clipping is turned off so the popup can extend over the screen
        // edges, and bottom padding of the navigation bar's height keeps the list above that bar.
        // The context must then be an Activity because of the cast.
        if (FeatureFlags.fullScreenPopup) {
            this.setClippingEnabled(false);
            Activity activity = (Activity) context;
            if (StatusBarUtils.hasNavigationBar(activity)) {
                contentView.setPadding(0, 0, 0, StatusBarUtils.getNavigationBarHeight(activity));
            }
        }
        // setupListView must run first since it assigns the listView that setupItemClickListener
        // uses.
        setupListView();
        setupItemClickListener();
        this.setContentView(contentView);
    }

    private void setupItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null == itemClickListener)
                    return;

                itemClickListener.onItemClick(parent, view, position, id);
            }

        });
    }

    private void setupListView() {
        listView = (PTRListView) contentView.findViewById(R.id.vcombox_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setJustScrolling(true);

        adapter = new TypeListAdapter(context);
        listView.setAdapter(adapter);
        listLayout =  (RelativeLayout) contentView.findViewById(R.id.vcombox_list_layout);
    }

    /**
     * The adapter refreshes itself on receiving the new list.
     */
    public void setItems(List<String> items) {
        this.items = items;
        adapter.setItems(items);
    }

    /**
     * Only changes which row is highlighted; the list itself stays the same.
     */
    public void setSelectedIndex(int pos) {
        adapter.setSelectedIndex(pos);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
