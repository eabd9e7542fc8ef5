/*
 * Shows the sections of a user library as a list of titled rows and opens the matching child list
 * page when a row is tapped. setEntry and setTitle are called before the view exists. initView
 * builds the header and the adapter, and bindSlots then wires the buttons and row clicks. onResume
 * requests the entry's children when it has none: the entry DeezerApi.getEntry returns at once is
 * shown right away, and EntryCallback delivers later results or retries failed requests. A child
 * page goes onto the parent fragment's stack when there is a parent; otherwise it replaces the
 * activity's frame.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.pulltorefresh.library.view.PTRListView;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.ThemeColors;

import java.util.List;

public class FragDeezerUserLibrary extends FragDeezerBase {

    private TextView titleView;
    private android.widget.Button backButton;
    private android.widget.Button moreButton;

    private String title = "";
    private DeezerEntry entry = null;

    /**
     * Rows are replaced only when the entry has at least one child. If isReLoading is true, an
     * empty or null entry leaves the loading view up so the pending callback can still fill the
     * list. If it is false, the loading view is dismissed either way.
     */
    private void showEntries(DeezerEntry entry, boolean isReLoading){
        if (entry != null && entry.content != null && entry.content.entries != null
                && entry.content.entries.size()!=0){
            List<DeezerEntry> items = entry.content.entries;
            adapter.setEntries(items);
            dismissLoadingView();
        }else{
            if(!isReLoading){
                dismissLoadingView();
            }
        }
    }

    /**
     * Both header buttons share this listener, but only the back button does anything. The more
     * button is also hidden in initView.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(v == backButton){
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                }else{
                    FragmentUtils.popTop(getActivity());
                }
            }
        }
    };

    View headerView;

    FragDeezerUserLibrary.LibraryAdapter adapter;
    FragDeezerUserLibrary.EntryCallback callback = null;

    /**
     * Builds one text row per entry. The row's TextView is stored in the view tag, so recycled
     * rows skip the findViewById lookup.
     */
    class LibraryAdapter extends AdapterListeners {
        List<DeezerEntry> entries;
        private LayoutInflater inflater=LayoutInflater.from(WAApplication.instance);
        public void setEntries(List<DeezerEntry> entries) {
            this.entries = entries;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before the first setEntries the list is null and counts as empty.
            return entries == null ?  0 : entries.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.rhapsody_menu_item1, null);
                tv = view.findViewById(R.id.tv_name);
                view.setTag(tv);
            } else {
                tv = (TextView) view.getTag();
            }

            tv.setText(entries.get(position).title);
            tv.setTextColor(ThemeColors.sectionColor);

            // The listener is set again on every bind, so a recycled row reports its current
            // position rather than the one it was first built for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(position, entries);
                }
            });
            return view;
        }
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(backClickListener);
        moreButton.setOnClickListener(backClickListener);

        adapter.setOnItemClickListener(new AdapterListeners.ItemClickListener<DeezerEntry>(){
            @Override
            public void onItemClick(int position, List<DeezerEntry> l) {
                // Sections are told apart by matching the lowercased id against a pattern with .*
                // at both ends. For example, "user.42.library.albums" reaches the albums branch.
                // An id that matches none of the patterns opens nothing.
                if(l != null && l.get(position) != null) {
                    DeezerEntry entry = l.get(position);
                    // The entry id tells which part of the user library was selected
                    if(entry.id.toLowerCase().matches(".*user[.][0-9]+[.]library[.]tracks.*")){
                        final FragDeezerTracks fragment = new FragDeezerTracks();
                        fragment.setShowHeader(true);
                        fragment.setCurrentEntry(entry);
                        // The JSON round trip makes a separate DeezerEntry object, so changing its
                        // title leaves the entry given to setCurrentEntry unchanged.
                        DeezerEntry userLibrarytrack = JsonUtils.fromJson(JsonUtils.toJson(entry), DeezerEntry.class);
                        // For an entry titled "Loved" the source title becomes "Deezer User
                        // library Loved".
                        userLibrarytrack.title = "Deezer User library " + entry.title;
                        fragment.setSourceEntry(userLibrarytrack);
                        fragment.setTitle(entry.title.toUpperCase());
                        fragment.setPageUrl("");
                        if (getParentFragment() != null) {
                            FragmentHelper.addFragment(getParentFragment(),fragment, true);
                        } else {
                            FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag,fragment,true);
                        }

                    }else if(entry.id.toLowerCase().matches(".*user[.][0-9]+[.]library[.]playlists.*")){
                        final FragDeezerPlaylists fragment = new FragDeezerPlaylists();
                        fragment.setEntry(entry);
                        fragment.setShowHeader(true);
                        fragment.setSelectable(true);
                        fragment.setTitle(entry.title.toUpperCase());
                        fragment.setEmptyMessage("");
                        if (getParentFragment() != null) {
                            FragmentHelper.addFragment(getParentFragment(),fragment, true);
                        } else {
                            FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag,fragment,true);
                        }
                    }else if(entry.id.toLowerCase().matches(".*user[.][0-9]+[.]library[.]albums.*")){
                        final FragDeezerAlbums fragment = new FragDeezerAlbums();
                        fragment.setShowHeader(true);
                        fragment.setTitle(entry.title.toUpperCase());
                        fragment.setEmptyMessage("");
                        fragment.setEntry(entry);
                        if (getParentFragment() != null) {
                            FragmentHelper.addFragment(getParentFragment(),fragment, true);
                        } else {
                            FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag,fragment,true);
                        }

                    }else if(entry.id.toLowerCase().matches(".*user[.][0-9]+[.]library[.]artists.*")){
                        final FragDeezerArtists fragment = new FragDeezerArtists();
                        fragment.setShowHeader(true);
                        fragment.setTitle(entry.title.toUpperCase());
                        fragment.setEmptyMessage("");
                        fragment.setEntry(entry);
                        if (getParentFragment() != null) {
                            FragmentHelper.addFragment(getParentFragment(),fragment, true);
                        } else {
                            FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag,fragment,true);
                        }

                    }else if(entry.id.toLowerCase().matches(".*user[.][0-9]+[.]library[.]programs.*")){
                        // The programs section opens the mixes page. That page takes its empty
                        // text through setEmptyText2 and gets no header flag.
                        final FragDeezerUserMixes fragment = new FragDeezerUserMixes();
                        fragment.setTitle(entry.title.toUpperCase());
                        fragment.setEmptyText2("");
                        fragment.setEntry(entry);
                        if (getParentFragment() != null) {
                            FragmentHelper.addFragment(getParentFragment(),fragment, true);
                        } else {
                            FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag,fragment,true);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.fitStatusBar(cview, true);
    }

    @Override
    public void initView() {
        // The title is copied into the view only here, so calling setTitle after the view is built
        // does not change what is shown.
        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        titleView = cview.findViewById(R.id.vtitle); titleView.setText(title);
        backButton = cview.findViewById(R.id.vback);
        moreButton = cview.findViewById(R.id.vmore); moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);
        ptrListView = (PTRListView) cview.findViewById(R.id.vlist);
        ListView mListView = ptrListView.getRefreshableView();
        mListView.setDivider(null);
        // The adapter and buttons are created here, and bindSlots uses them, so initView must run
        // before bindSlots.
        adapter = new FragDeezerUserLibrary.LibraryAdapter();
        ptrListView.setAdapter(adapter);
    }

    /**
     * A null entry is ignored. An entry with the same URL as the current one keeps the existing
     * object, together with any content already loaded into it.
     */
    public void setEntry(DeezerEntry entry) {

        if (entry == null)
            return;
        if (this.entry != null && this.entry.url.equals(entry.url)) {
            return;
        }
        this.entry = entry;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (entry == null) {
            return;
        }
        // A request is made only when the entry has no child entries.
        if (entry.content == null || entry.content.entries == null || entry.content.entries.size() == 0) {
            String url = entry.url;
            // One callback is reused across resumes, so its failure count carries over, and it
            // keeps the URL from the time it was first created.
            if (callback == null) {
                callback = new FragDeezerUserLibrary.EntryCallback(url);
            }
            showLoadingView();
            // This local variable shadows the field. Whatever getEntry returns at once goes to
            // showEntries with isReLoading true.
            DeezerEntry entry = DeezerApi.getEntry(url, callback);
            showEntries(entry, true);
        }
    }


    public void setTitle(String title) {

        this.title=title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rhapsody_listview;
    }

    // Retries the request up to three times before giving up
    class EntryCallback implements DeezerApi.DeezerCallback<DeezerEntry> {

        /**
         * The count is reset only by a non-null success. Failures one to three each send the
         * request again; the fourth logs an error, dismisses the loading view and shows the
         * failure view.
         */
        private int failureCount = 0;
        String url;

        EntryCallback(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess(DeezerEntry arg0) {

            // A null result is ignored, which leaves the loading view in place.
            if (arg0 == null)
                return;
            failureCount = 0;
            showEntries(arg0, false);
        }

        @Override
        public void onFailure(Throwable arg0) {

            ++failureCount;
            if (failureCount <= 3)
                DeezerApi.getEntry(url, this);
            else {
                AppLogger.AppLog.e("MUZO-UI", "FragDeezerUserInfo中获取userEntry失败超过3次");
                dismissLoadingView();
                showLoadFailed(null);
            }


        }
    }
}
