/*
 * Shows a help page with a back button and a one-entry list whose label is built from skin
 * strings. Tapping that entry opens a web page in an external viewer through an ACTION_VIEW
 * intent. onCreateView builds the view once into the inherited cview, then runs initView,
 * bindSlots and initUtils in that order. initView creates the adapter and finds the buttons that
 * bindSlots wires and the theme step restyles, so changing the order would dereference null
 * fields. The items list is handed to the adapter by reference.
 */
package com.galsaza.view.pagesmsccontent.help;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Help Main Page
 *
 */
public class FragHelpMain extends FragTabBackBase{

    /** Resources */
    Resources resources = WAApplication.instance.getResources();
    /** Title View */
    TextView titleView;
    /** Back Button */
    Button backButton;
    /** More Button */
    Button moreButton;
    /** List View */
    ListView listView;
    /** Adapter */
    HelpMainAdapter adapter;
    /** Menu Item */
    List<HelpMainItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // cview outlives later onCreateView calls on the same fragment, so the view tree, the
        // listeners and the single menu entry are built only once; later calls return the existing
        // view.
        if(cview == null)
        {
            cview = inflater.inflate(R.layout.frag_help_main, null);
            initView();
            bindSlots();
            initUtils();
        }

        return cview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        // find
        titleView = cview.findViewById(R.id.vtitle);
        backButton = cview.findViewById(R.id.vback);
        moreButton = cview.findViewById(R.id.vmore);
        listView = cview.findViewById(R.id.vlist);
        // update text
        titleView.setText(SkinUtils.getString("setting_Help"));
        // GONE hides the more button and also removes it from layout, so it takes no space in the
        // header.
        moreButton.setVisibility(View.GONE);
        // init menu items
        initList();
        // init adapter and assign to list view
        adapter = new HelpMainAdapter(getActivity());
        // The adapter keeps this same list object rather than a copy, so later changes to items
        // show once the adapter is notified.
        adapter.setItems(items);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化菜单表项
     */
    private void initList() {
        // Each call appends one entry without clearing, so a second call would show a duplicate
        // row; initView runs only once per cview, which keeps the list at one entry.
        if (items == null) {
            items = new ArrayList<>();
        }

        HelpMainItem titleItem = new HelpMainItem();
        String title = SkinUtils.getString("title_dev_add");
        // The skin string is the format pattern and the localized device-add title is its
        // argument; for example, a pattern of "%s help" with the title "Add" gives "Add help".
        titleItem.name = String.format(SkinUtils.getSkinString(WAApplication.instance, 0, "Fabriq_Website"), title);
        items.add(titleItem);
    }

    @Override
    public void bindSlots() {
        // back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragHelpMain.this.goBack();
            }
        });
        // list items
        adapter.setOnItemClickListener(new HelpMainAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                // Positions follow the order in which initList added entries, so position 0 is the
                // single website entry; any other position falls through and does nothing.
                switch (position) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("https://www.speaker-brand.example/contact-us");
                        intent.setData(uri);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        // update theme
        updateThemeFabriq();
    }

    /**
     * 更新主题
     */
    private void updateThemeFabriq() {
        // Only the theme step uses the header view, so it is looked up here rather than kept in a
        // field.
        View vheader = cview.findViewById(R.id.vheader);
        vheader.setBackgroundColor(ThemeColors.listItemColor);

        cview.setBackgroundColor(ThemeColors.statusBarColor);

        SkinUtils.applySkin(backButton);
    }
}
