/*
 * Shows a "My Music" menu as a list whose rows come from a skinned string array, and opens a
 * detail screen when a row is tapped. onCreateView inflates the layout only once, then runs
 * initView, bindSlots and initUtils in that order, because each step relies on views found by the
 * one before it. Every navigation uses the same rule: if this fragment sits inside a parent
 * fragment, the new screen is added to the parent's back stack. Otherwise it replaces the
 * R.id.vfrag container of the activity.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.adapter.rhapsody.RhapsodyMenuAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyMenuItem;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

public class FragRhapsodyMyMusic extends FragRhapsodyBase
{
    private Button backButton;
    
    private TextView titleView;
    
    private Button moreButton;
    
    View headerView;

    /**
     * Stays null until loadMenuItems runs from initView; the item click handler checks its bounds
     * against this list's size.
     */
    private List<RhapsodyMenuItem> menuItems = null;

    private RhapsodyMenuAdapter menuAdapter = null;
    
    /**
     * One listener serves both title-bar buttons and tells them apart by comparing the view
     * reference, so any other view passed in does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == backButton) {
                // When nested, back pops the parent fragment's stack; otherwise it pops the top
                // fragment of the activity.
                if (FragRhapsodyMyMusic.this.getParentFragment() != null) {
                    FragmentHelper.popBackStack(FragRhapsodyMyMusic.this.getParentFragment());
                } else {
                    FragmentUtils.popTop(FragRhapsodyMyMusic.this.getActivity());
                }
            } else if(v == moreButton) {
                FragRhapsodySearch f = new FragRhapsodySearch();
                if (FragRhapsodyMyMusic.this.getParentFragment() != null) {
                    FragmentHelper.addFragment(FragRhapsodyMyMusic.this.getParentFragment(), f, true);
                } else {
                    replaceFrag(FragRhapsodyMyMusic.this.getActivity(), R.id.vfrag, f, true);
                }
            }
        }
    };
    
    /**
     * Maps a row index to a destination. The modes do not follow the row order: rows 0, 1, 3, 4, 5
     * and 6 pass modes 0, 2, 3, 4, 6 and 1. Row 2 opens the playlists screen instead, and any
     * index outside 0 to 6 does nothing.
     */
    private void openMenuItem(int index) {
        switch (index) {
        case 0:
            FragRhapsodyMemberData f = new FragRhapsodyMemberData();
            f.setMode(0);
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), f, true);
            } else {
                replaceFrag(getActivity(), R.id.vfrag, f, true);
            }
            break;
        case 1:
            f = new FragRhapsodyMemberData();
            f.setMode(2);
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), f, true);
            } else {
                replaceFrag(getActivity(), R.id.vfrag, f, true);
            }
            break;
        case 2:
            FragRhapsodyMyPlaylists f2 = new FragRhapsodyMyPlaylists();
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), f2, true);
            } else {
                replaceFrag(getActivity(), R.id.vfrag, f2, true);
            }
            break;
        case 3:
            f = new FragRhapsodyMemberData();
            f.setMode(3);
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), f, true);
            } else {
                replaceFrag(getActivity(), R.id.vfrag, f, true);
            }
            break;
        case 4:
            f = new FragRhapsodyMemberData();
            f.setMode(4);
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), f, true);
            } else {
                replaceFrag(getActivity(), R.id.vfrag, f, true);
            }
            break;
        case 5:
            f = new FragRhapsodyMemberData();
            f.setMode(6);
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), f, true);
            } else {
                replaceFrag(getActivity(), R.id.vfrag, f, true);
            }
            break;
        case 6:
            f = new FragRhapsodyMemberData();
            f.setMode(1);
            if (getParentFragment() != null) {
                FragmentHelper.addFragment(getParentFragment(), f, true);
            } else {
                replaceFrag(getActivity(), R.id.vfrag, f, true);
            }
            break;
        }
    }
    
    /**
     * Creates one item per array entry, with type set to its position, and builds a new adapter
     * each time it is called. listView must already be assigned, since the adapter is set on it
     * here.
     */
    private void loadMenuItems() {
        menuItems = new ArrayList<RhapsodyMenuItem>();
        String[] items = SkinUtils.getStringArray("napster_mymusic_array");
        for(int i=0; i<items.length; i++) {
            RhapsodyMenuItem item = new RhapsodyMenuItem();
            item.type = i;
            item.content = SkinUtils.localize(items[i]);
            menuItems.add(item);
        }
        menuAdapter = new RhapsodyMenuAdapter();
        menuAdapter.setItems(menuItems);
        listView.setAdapter(menuAdapter);
    }
    
    @Override
    public void bindSlots() {
        super.bindSlots();
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        
        // The handler needs bindSlots to run after initView, because listView and both buttons are
        // looked up there.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position 0 is the list header
                int index = position - 1;
                // Example: tapping position 3 gives index 2 and opens the playlists screen, while
                // the header at position 0 gives -1 and is ignored.
                if (0 <= index && index < FragRhapsodyMyMusic.this.menuItems.size()) {
                    FragRhapsodyMyMusic.this.openMenuItem(index);
                }
            }
            
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.adjustStatusBar(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {
        // The header is made visible here, and the back button, title and more button are looked
        // up from the same inflated view.
        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);

        backButton = (Button)cview.findViewById(R.id.vback);
        
        titleView = (TextView)cview.findViewById(R.id.vtitle);
        titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_My_Music"));
        
        moreButton = (Button)cview.findViewById(R.id.vmore);
        // The more button is hidden, so its search branch in clickListener cannot be reached by a
        // tap while it stays invisible.
        moreButton.setVisibility(View.INVISIBLE);
        
        // List view
        initPageView(cview);
        // initPageView runs before the list is looked up, and listView has to be set before
        // loadMenuItems attaches the adapter.
        listView = (PTRListView)cview.findViewById(R.id.vlist);
        // The divider height is set on the inner list view wrapped by the pull-to-refresh view,
        // not on the wrapper.
        listView.getRefreshableView().setDividerHeight(0);
        
        loadMenuItems();        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is cached, so when the view is created again, for example on return
        // from the back stack, the same view is returned and the init steps are skipped. This
        // keeps listeners and menu items from being set up twice.
        if(cview == null) {
            // The view is inflated with a null parent, so it is not attached here; the fragment
            // framework attaches the view that onCreateView returns.
            cview = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initView();
            bindSlots();
            initUtils();
        }
        
        return cview;
    }

    private void updateTheme() {
        
    }
}
