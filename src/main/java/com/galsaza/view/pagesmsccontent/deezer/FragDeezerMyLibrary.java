/*
 * Shows the user's Deezer library as a one-column list of category rows and opens a matching page
 * when a row is tapped. A caller supplies the library entry through setEntry. onResume then asks
 * DeezerApi for that entry's url whenever it has no child entries yet. Both the direct return
 * value and the asynchronous callback go through handleEntries, which stores the loaded entry and
 * fills LibraryEntryAdapter. The item listener reads rows back from that same adapter, picks a
 * target fragment by a substring of the row id, and pushes it into the parent fragment or into the
 * activity's fragment container.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

import java.util.List;

public class FragDeezerMyLibrary extends FragDeezerBase {

    View headerView;
    private Button backButton;
    private TextView titleView;
    private Button moreButton;
    /**
     * Created once in initView. The item listener indexes this adapter's list, so the rows shown
     * and the rows looked up on a tap are the same list.
     */
    private LibraryEntryAdapter adapter = null;
    private PTRListView pullListView;
    /**
     * The library entry whose url is fetched. setEntry replaces it when the url changes, and
     * handleEntries replaces it with each non-empty response.
     */
    private DeezerEntry currentEntry = null;
    /**
     * Shared by the back and more buttons, but only a click on the back button navigates. When
     * nested, it pops the parent fragment's back stack; otherwise it pops the activity's top page.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == FragDeezerMyLibrary.this.backButton) {
                if(getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                }else{
                    FragmentUtils.popTop(FragDeezerMyLibrary.this.getActivity());
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rhapsody_listview;
    }

    @Override
    public void initUtils() {
        StatusBarUtils.applyStatusBarPadding(cview, true);
    }

    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_My_Library"));
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        // INVISIBLE rather than GONE, so the hidden button still takes up its space in the header.
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(cview);
        pullListView = (PTRListView) cview.findViewById(R.id.vlist);
        ListView refreshableView = pullListView.getRefreshableView();
        refreshableView.setDivider(null);
        setupAdapter();
    }

    /**
     * Must run after pullListView is looked up. It replaces any earlier adapter along with the
     * rows that adapter held.
     */
    private void setupAdapter() {
        LibraryEntryAdapter libraryEntryAdapter = new LibraryEntryAdapter();
        this.adapter = libraryEntryAdapter;
        pullListView.setAdapter(libraryEntryAdapter);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(backClickListener);
        moreButton.setOnClickListener(backClickListener);
        // Maps a tapped row to a sub-page. The checks run top to bottom on the lowercased id and
        // the first substring match wins; an id that matches none of them does nothing. Example:
        // an id containing "Library.Albums" lowercases to contain "library.albums" and opens
        // FragDeezerAlbums.
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<DeezerEntry> entries = FragDeezerMyLibrary.this.adapter.getEntries();
                // With no loaded rows a tap is ignored, which also covers taps made before the
                // first response arrives.
                if (entries != null && entries.size() != 0) {
                    // the first row of the list is not an entry
                    position--;
                    // Example: with 3 entries, tapping list position 1 gives index 0, the first
                    // entry. Position 0 gives -1 and is dropped by this bounds check.
                    if (position >= 0 && position < entries.size()) {
                        DeezerEntry entry = entries.get(position);
                        FragDeezerTracks fragment;
                        DeezerEntry clonedEntry;
                        // Favourite tracks. The page gets the original entry for loading and, as
                        // its source entry, a copy titled "Deezer My library " plus the row title.
                        // It also removes tracks from view when they are unfavourited.
                        if (entry.id.toLowerCase().contains("library.tracks")) {
                            fragment = new FragDeezerTracks();
                            fragment.setShowHeader(true);
                            fragment.setCurrentEntry(entry);

                            // Serialising and parsing back gives a separate DeezerEntry, so
                            // prefixing its title below leaves entry.title unprefixed for the page
                            // title.
                            clonedEntry = JsonUtils.fromJson(JsonUtils.toJson(entry), DeezerEntry.class);
                            clonedEntry.title = "Deezer My library " + entry.title;
                            fragment.setSourceEntry(clonedEntry);
                            fragment.setTitle(entry.title);
                            fragment.setPageUrl(SkinUtils.getString("Empty"));
                            fragment.setRemoveOnUnfavorite(true);
                            // When nested in a parent fragment, the page is added there with
                            // back-stack support; otherwise it replaces the content of the
                            // activity's vfrag container. Every branch below repeats this choice.
                            if(getParentFragment() != null) {
                                FragmentHelper.addFragment(getParentFragment(), fragment, true);
                            }else{
                                FragTabBackBase.replaceFrag(FragDeezerMyLibrary.this.getActivity(), R.id.vfrag, fragment, true);
                            }
                        } else if (entry.id.toLowerCase().contains("library.playlists")) {
                            // The playlists page opens with selectable cells and is marked as
                            // coming from the library; it passes that flag on to each detail page
                            // it opens.
                            FragDeezerPlaylists fragment2 = new FragDeezerPlaylists();
                            fragment2.setEntry(entry);
                            fragment2.setShowHeader(true);
                            fragment2.setSelectable(true);
                            fragment2.setTitle(entry.title);

                            fragment2.setEmptyMessage(SkinUtils.getString(WAApplication.instance, 0, "deezer_No_Favorite_Playlists"));
                            fragment2.setFromLibrary(true);
                            if(getParentFragment() != null) {
                                FragmentHelper.addFragment(getParentFragment(), fragment2, true);
                            }else{
                                FragTabBackBase.replaceFrag(FragDeezerMyLibrary.this.getActivity(), R.id.vfrag, fragment2, true);
                            }
                        } else if (entry.id.toLowerCase().contains("library.albums")) {
                            FragDeezerAlbums fragment3 = new FragDeezerAlbums();
                            fragment3.setShowHeader(true);
                            fragment3.setTitle(entry.title);
                            fragment3.setEmptyMessage(SkinUtils.getString(WAApplication.instance, 0, "deezer_No_Favorite_Albums"));
                            fragment3.setEntry(entry);
                            if(getParentFragment() != null) {
                                FragmentHelper.addFragment(getParentFragment(), fragment3, true);
                            }else{
                                FragTabBackBase.replaceFrag(FragDeezerMyLibrary.this.getActivity(), R.id.vfrag, fragment3, true);
                            }
                        } else if (entry.id.toLowerCase().contains("library.artists")) {
                            FragDeezerArtists fragment4 = new FragDeezerArtists();
                            fragment4.setShowHeader(true);
                            fragment4.setTitle(entry.title);
                            fragment4.setEmptyMessage(SkinUtils.getString(WAApplication.instance, 0, "deezer_No_Favorite_Artists"));
                            fragment4.setEntry(entry);
                            if(getParentFragment() != null) {
                                FragmentHelper.addFragment(getParentFragment(), fragment4, true);
                            }else{
                                FragTabBackBase.replaceFrag(FragDeezerMyLibrary.this.getActivity(), R.id.vfrag, fragment4, true);
                            }
                        } else if (entry.id.toLowerCase().contains("library.programs")) {
                            // Mixes use setEmptyText2 rather than setEmptyMessage and get no
                            // header flag.
                            FragDeezerUserMixes fragment5 = new FragDeezerUserMixes();
                            fragment5.setTitle(entry.title);
                            fragment5.setEmptyText2(SkinUtils.getString(WAApplication.instance, 0, "deezer_No_Favorite_Mixes"));
                            fragment5.setEntry(entry);
                            if(getParentFragment() != null) {
                                FragmentHelper.addFragment(getParentFragment(), fragment5, true);
                            }else{
                                FragTabBackBase.replaceFrag(FragDeezerMyLibrary.this.getActivity(), R.id.vfrag, fragment5, true);
                            }
                        } else if (entry.id.toLowerCase().contains("library.history")) {
                            // History and personal rows build the same tracks page as the tracks
                            // branch, except that unfavourited tracks are not removed.
                            fragment = new FragDeezerTracks();
                            fragment.setShowHeader(true);
                            fragment.setCurrentEntry(entry);

                            clonedEntry = JsonUtils.fromJson(JsonUtils.toJson(entry), DeezerEntry.class);
                            clonedEntry.title = "Deezer My library " + entry.title;
                            fragment.setSourceEntry(clonedEntry);
                            fragment.setTitle(entry.title);
                            fragment.setPageUrl(SkinUtils.getString("Empty"));
                            if(getParentFragment() != null) {
                                FragmentHelper.addFragment(getParentFragment(), fragment, true);
                            }else{
                                FragTabBackBase.replaceFrag(FragDeezerMyLibrary.this.getActivity(), R.id.vfrag, fragment, true);
                            }
                        } else if (entry.id.toLowerCase().contains("library.personal")) {
                            fragment = new FragDeezerTracks();
                            fragment.setShowHeader(true);
                            fragment.setCurrentEntry(entry);

                            clonedEntry = JsonUtils.fromJson(JsonUtils.toJson(entry), DeezerEntry.class);
                            clonedEntry.title = "Deezer My library " + entry.title;
                            fragment.setSourceEntry(clonedEntry);
                            fragment.setTitle(entry.title);
                            fragment.setPageUrl(SkinUtils.getString("Empty"));
                            if(getParentFragment() != null) {
                                FragmentHelper.addFragment(getParentFragment(), fragment, true);
                            }else{
                                FragTabBackBase.replaceFrag(FragDeezerMyLibrary.this.getActivity(), R.id.vfrag, fragment, true);
                            }
                        } else if (entry.id.toLowerCase().contains("library.followings")) {
                            // Followings and followers open user lists with only the title and
                            // entry set.
                            FragDeezerUserFollowing fragment6 = new FragDeezerUserFollowing();
                            fragment6.setTitle(entry.title);
                            fragment6.setEntry(entry);
                            if(getParentFragment() != null) {
                                FragmentHelper.addFragment(getParentFragment(), fragment6, true);
                            }else{
                                FragTabBackBase.replaceFrag(FragDeezerMyLibrary.this.getActivity(), R.id.vfrag, fragment6, true);
                            }
                        } else if (entry.id.toLowerCase().contains("library.followers")) {
                            FragDeezerUserFollower fragment7 = new FragDeezerUserFollower();
                            fragment7.setTitle(entry.title);
                            fragment7.setEntry(entry);
                            if(getParentFragment() != null) {
                                FragmentHelper.addFragment(getParentFragment(), fragment7, true);
                            }else{
                                FragTabBackBase.replaceFrag(FragDeezerMyLibrary.this.getActivity(), R.id.vfrag, fragment7, true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Keeps the current entry when the new one has the same url, so loaded content survives a
     * repeated call; a null argument is ignored. Example: entry A with url u already has loaded
     * rows; a call with a fresh entry of url u leaves A in place, and onResume then skips the
     * fetch.
     */
    public void setEntry(DeezerEntry param) {
        if (param != null) {
            if (currentEntry == null || !currentEntry.url.equals(param.url)) {
                currentEntry = param;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentEntry != null) {
            // Fetches only while the entry has no child entries, so returning to this page after a
            // successful load reuses the rows without a request.
            if (currentEntry.content == null || currentEntry.content.entries == null || currentEntry.content.entries.size() == 0) {
                // One callback is reused, so its failure count carries over between resumes until
                // a success or the final failure resets it.
                if (libraryCallback == null) {
                    libraryCallback = new LibraryEntryCallback();
                }
                showLoadingView();
                // The return value of getEntry is handled at once with loading true, so a null or
                // empty return keeps the loading view up until the callback answers. The callback
                // then calls handleEntries with loading false.
                handleEntries(DeezerApi.getEntry(currentEntry.url, libraryCallback), true);
            }
        }
    }

    /**
     * Created on the first fetch and then kept.
     */
    LibraryEntryCallback libraryCallback = null;

    /**
     * Accepts only an entry with at least one child entry; that entry becomes currentEntry and
     * feeds the adapter. An empty result replaces nothing, and it hides the loading view only when
     * loading is false, which is the callback path.
     */
    private void handleEntries(DeezerEntry param, boolean loading) {
        if (param != null && param.content != null && param.content.entries != null && param.content.entries.size() != 0) {
            currentEntry = param;
            adapter.setEntries(currentEntry.content.entries);
            dismissLoadingView();
        } else if (!loading) {
            dismissLoadingView();
        }
    }

    /**
     * Receives the asynchronous result of DeezerApi.getEntry and retries failed requests with this
     * same instance.
     */
    class LibraryEntryCallback implements DeezerApi.DeezerCallback<DeezerEntry> {

        private int failureCount = 0;

        LibraryEntryCallback() {
        }

        @Override
        public void onSuccess(DeezerEntry param) {
            // A null success neither resets the count nor updates the view, so the loading view
            // stays up.
            if (param != null) {
                this.failureCount = 0;
                handleEntries(param, false);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // retry up to 3 times before giving up
            this.failureCount++;
            // Example: the first request fails, the count becomes 1 and a retry is sent. Failures
            // 2 and 3 each send one more retry. When the fourth request fails, the count is 4 and
            // the code gives up. Each retry reads currentEntry.url at the time it is sent.
            if (this.failureCount <= 3) {
                DeezerApi.getEntry(currentEntry.url, this);
                return;
            }
            // Logs the error and resets the count so a later resume starts from zero. It then
            // replaces the loading view with the failure view.
            AppLogger.e("MUZO-UI", "Deezer FragDeezerMyLibrary中获取libraryEntry失败超过3次");
            this.failureCount = 0;
            dismissLoadingView();
            showLoadFailed(null);
        }
    }

    /**
     * Static, so it holds no reference to the fragment. Rows are inflated through the application
     * instance.
     */
    public static class LibraryEntryAdapter extends BaseAdapter {

        private List<DeezerEntry> entries;
        private LayoutInflater inflater = LayoutInflater.from(WAApplication.instance);

        public List<DeezerEntry> getEntries() {
            return this.entries;
        }

        /**
         * Stores the given list itself and redraws. Passing null empties the list, because
         * getCount then returns 0.
         */
        public void setEntries(List<DeezerEntry> list) {
            this.entries = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (this.entries == null) {
                return 0;
            }
            return this.entries.size();
        }

        @Override
        public Object getItem(int position) {
            return this.entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows. The tag of each inflated row holds its name TextView, so findViewById
         * runs once per row view. Title and colour are set on every bind because a recycled row
         * still carries the previous item's values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rhapsody_menu_item1, null);
                textView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(entries.get(position).title);
            textView.setTextColor(ThemeColors.sectionColor);
            return convertView;
        }
    }
}
