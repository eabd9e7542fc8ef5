/*
 * Shows the user's playlist library from RhapsodyApi as an alphabetically grouped list with a
 * sticky letter header, and lets the user create playlists or add tracks to one. onCreateView
 * inflates the layout once and then calls initView, bindSlots and initUtils in that order. After
 * the entry animation finishes, the library is fetched; ListCallback assigns sort letters, sorts
 * with UserInfoStore and hands the list to the adapter. A list click then acts on the mode field:
 * open the playlist, add the single track, or add the track list. Creating a playlist goes through
 * the dialog, createPlaylist and PlaylistCallback, which inserts the new entry locally and then
 * fetches the library again.
 */
package com.galsaza.view.pagesmsccontent.radionet.frag;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.action.rhapsody.RhapsodyItemCallback;
import com.galsaza.action.rhapsody.ResultCallback;
import com.galsaza.adapter.rhapsody.PlaylistListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.dlg.InputDialog3;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.CharacterSorter;
import com.galsaza.view.pagesmsccontent.radionet.FragTabRadioNetBase;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyPlaylistTracks;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodySearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import config.ThemeColors;

public class FragRadiodeSeeall extends FragTabRadioNetBase {
    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;

    private LinearLayout titleLayout;
    private TextView catalogView;
    /**
     * Compares by sort letter only; it is used for both the initial load and the re-sort after a
     * playlist is created.
     */
    private UserInfoStore comparator;
    private PlaylistListAdapter adapter;
    /**
     * Null until the first non-empty fetch or the first created playlist; it is the list given to
     * the adapter and the one that the letter lookups and the scroll header read.
     */
    private List<Playlists> playlists;

    private TextView createPlaylistView;
    private ListView listView;

    /**
     * Starts at -1, which no list position can equal, so the first onScroll call always resets the
     * header margin and text.
     */
    private int lastFirstVisible = -1;

    private Tracks track = null;
    private List<Tracks> tracks = null;
    /**
     * Selects what a list click does: 0 opens the playlist's tracks, 1 adds the track field, and 2
     * adds the tracks field; any other value makes a click do nothing.
     */
    private int mode = 0;


    /**
     * Matches the clicked view by identity against the views found in initView; bindSlots attaches
     * this one listener to the back button, the more button and the create-playlist view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                FragRhapsodySearch frag = new FragRhapsodySearch();
                replaceFrag(getActivity(), R.id.vfrag, frag, true);
            } else if (v == createPlaylistView) {
                showCreatePlaylistDialog();
            }
        }
    };

    InputDialog3 inputDialog = null;
    PlaylistCallback playlistCallback = null;

    /**
     * Any dialog still showing is dismissed first, so inputDialog only ever refers to one live
     * dialog. The text listener enables the confirm button only while the field holds at least one
     * character.
     */
    private void showCreatePlaylistDialog() {

        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
            inputDialog = null;
        }

        inputDialog = new InputDialog3(getActivity(), R.style.CustomDialog);
        inputDialog.setDialogTitle(SkinUtils.getString("radionet_Create_New_Playlist"));
        inputDialog.setHintText(SkinUtils.getString("Enter a name for this playlist"));
        inputDialog.setCancelButton(SkinUtils.getString("radionet_Cancel"),
                ThemeColors.sliderColor);
        inputDialog.setConfirmButton(SkinUtils.getString("radionet_Confirm"),
                ThemeColors.sliderColor);
        inputDialog.setOptionEnabled(false);

        // onConfirm and onCancel both dismiss the dialog, so this listener hides the keyboard on
        // either path.
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard(inputDialog.editText);
            }
        });
        inputDialog
                .setInputDialogListener(new InputDialog3.InputDialogListener() {

                    @Override
                    public void onConfirm(String token) {
                        // The dialog closes before the blank check, so confirming a
                        // whitespace-only name just closes it without sending a request.
                        inputDialog.dismiss();

                        if (StringUtils2.isBlank(token)) {
                            return;
                        }

                        createPlaylist(token);
                    }

                    @Override
                    public void onCancel() {
                        inputDialog.dismiss();
                    }
                });
        inputDialog
                .setInputTextListener(new InputDialog3.InputTextListener() {

                    @Override
                    public void onTextChanged(CharSequence s, Button mSureBtn) {
                        // Length counts spaces, so a name of only spaces still enables the button;
                        // such names are dropped by the isBlank checks in onConfirm and
                        // createPlaylist.
                        if (s.length() > 0) {
                            mSureBtn.setTextColor(WAApplication.instance.getResources().getColor(R.color.rhapsody_sign_up));
                            mSureBtn.setEnabled(true);
                        } else {
                            mSureBtn.setTextColor(WAApplication.instance.getResources().getColor(R.color.dark_gray));
                            mSureBtn.setEnabled(false);
                        }
                    }
                });
        inputDialog.show();

    }

    private void createPlaylist(String token) {
        if (StringUtils2.isBlank(token)) {
            return;
        }

        // One PlaylistCallback is created lazily and reused for every create request.
        if (null == playlistCallback) {
            playlistCallback = new PlaylistCallback();
        }

        RhapsodyApi.createPlaylist(selectedUUID, token, playlistCallback);

    }

    /**
     * Builds a new list holding the same Playlists objects in the same order, setting each one's
     * sort letter from the first character of its CharacterSorter key. For example, a key starting
     * with "r" gives "R", while a key starting with "9" fails the [A-Z] match and gives "#".
     */
    private List<Playlists> assignSortLetters(List<Playlists> playlists) {
        List<Playlists> mSortList = new ArrayList<Playlists>();

        for (int i = 0; i < playlists.size(); i++) {
            Playlists playlist = playlists.get(i);
            String martchName = CharacterSorter.getInstance()
                    .getSortKey(playlists.get(i).name)
                    .substring(0, 1).toUpperCase();
            if (martchName.matches("[A-Z]")) {
                playlist.setSortLetters(martchName.toUpperCase());
            } else {
                playlist.setSortLetters("#");
            }
            mSortList.add(playlist);
        }
        return mSortList;
    }


    /**
     * Does not show the loading view itself; its only caller, addAllTracksToPlaylist, has already
     * shown it, and both outcomes here dismiss it. On success the fragment is popped, with no
     * toast.
     */
    private void addTracksToPlaylist(final List<Tracks> tracks, final Playlists playlist) {

        RhapsodyApi.addTracksToPlaylist(selectedUUID, tracks, playlist.id, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                String txt = SkinUtils.getString("radionet_Add_Failedy");
                WAApplication.instance.showToast(getActivity(), true, txt);

                dismissLoadingView();
            }

            @Override
            public void onSuccess(Object entity) {
                dismissLoadingView();
                FragmentUtils.popTop(getActivity());
            }
        });
    }

    /**
     * First fetches the tracks already stored under playlist.id, then sends one combined list. The
     * combined list holds the given tracks first and the fetched ones after them. If the fetch
     * fails, a toast is shown and nothing is added.
     */
    private void addAllTracksToPlaylist(final List<Tracks> tracks, final Playlists playlist) {
        showLoadingView(SkinUtils.getString("radionet_Add____"));

        RhapsodyApi.getTracksByAlbum(playlist.id,
                new RhapsodyCallback<Tracks>() {

                    @Override
                    public void onFailure(Throwable error) {
                        String txt = SkinUtils.getString("radionet_Add_Failedy");
                        WAApplication.instance.showToast(getActivity(), true, txt);

                        dismissLoadingView();
                    }

                    @Override
                    public void onSuccess(List<Tracks> playlistList) {
                        // Fetched tracks are appended to a copy, so the tracks field stays as
                        // given for another attempt.
                        List<Tracks> allTracks = new ArrayList<Tracks>(tracks);
                        // A null or empty result still goes ahead, sending only the given tracks.
                        if (playlistList != null && playlistList.size() != 0) {
                            allTracks.addAll(playlistList);
                        }

                        addTracksToPlaylist(allTracks, playlist);

                    }
                }, false);

    }


    /**
     * Sends one track by id. On success the toast text is formatted with the track name and then
     * the playlist name, and the fragment is popped.
     */
    private void addSingleTrackToPlaylist(final Tracks track, final Playlists playlist) {
        showLoadingView(SkinUtils.getString("radionet_Add____"));

        RhapsodyApi.addTrackToPlaylist(selectedUUID, track.id, playlist.id, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {

                String txt = SkinUtils.getString("radionet_Add_Failedy");
                WAApplication.instance.showToast(getActivity(), true, txt);

                dismissLoadingView();

            }

            @Override
            public void onSuccess(Object entity) {
                String txt = String.format(
                        SkinUtils.getString("radionet___added_to__"), track.name,
                        playlist.name);
                WAApplication.instance.showToast(getActivity(), true, txt);

                dismissLoadingView();

                FragmentUtils.popTop(getActivity());
            }
        });

    }

    /**
     * Linear scan that returns the first index whose sort letter's first character equals the
     * given code. Because the list is sorted, that index is the start of the letter's section. For
     * letters [A, A, B, #], 'B' gives 2; a missing letter or an empty list gives -1.
     */
    public int findPositionForLetter(int letter) {
        if (playlists == null || playlists.size() == 0) {
            return -1;
        }

        for (int i = 0; i < playlists
                .size(); i++) {
            if (playlists.get(i).getSortLetters().toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the sort letter at a position as a char code, or -1 when the list is null or empty
     * or the position is out of range. In [A, A, B, #], position 3 gives '#', which is 35.
     */
    public int letterForPosition(int position) {
        if (playlists == null || playlists.size() == 0 || position < 0
                || position >= playlists.size()) {
            return -1;
        }

        return playlists.get(position).getSortLetters().charAt(0);

    }

    /**
     * Handles the library fetch. A non-empty result shows the header, rebuilds and sorts the list,
     * and sets the header text through updateEmptyState. An empty or null result hides the header
     * and shows the create-playlists message. Either way the loading view is dismissed.
     */
    class ListCallback implements RhapsodyCallback<Playlists> {

        @Override
        public void onFailure(Throwable error) {
            dismissLoadingView();
        }

        @Override
        public void onSuccess(List<Playlists> playlists) {
            if ((playlists != null) && (playlists.size() != 0)) {
                titleLayout.setVisibility(View.VISIBLE);
                showEmptyView(cview, false, null);

                // The parameter hides the field of the same name, so the field is written through
                // the outer-class reference.
                FragRadiodeSeeall.this.playlists = assignSortLetters(playlists);
                Collections.sort(FragRadiodeSeeall.this.playlists, comparator);

                adapter.setPlaylists(FragRadiodeSeeall.this.playlists);

                updateEmptyState(FragRadiodeSeeall.this.playlists);

                dismissLoadingView();
            } else {
                titleLayout.setVisibility(View.INVISIBLE);
                showEmptyView(cview, true, SkinUtils
                                .getString("radionet_Create_playlists_to_play")
                );
                dismissLoadingView();
            }

        }
    }


    /**
     * Collections.sort is stable, so playlists with the same letter keep the order the server
     * returned them in.
     */
    private class UserInfoStore implements Comparator<Playlists> {

        /**
         * Orders "@" before everything and "#" after everything; equal letters compare as equal,
         * all other letters compare as strings. assignSortLetters only assigns A–Z or "#", so
         * playlists without a leading letter sort last.
         */
        @Override
        public int compare(Playlists o1, Playlists o2) {
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@")
                    || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#")
                    || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }

    }


    /**
     * Reacts to a successful create. The new playlist goes into the local list at once, so the
     * list updates before the full library is fetched again through the shared ListCallback. A
     * failure, or a null playlist, leaves the list untouched.
     */
    class PlaylistCallback implements ResultCallback<Playlists> {

        @Override
        public void onSuccess(Playlists playlist) {

            if (playlist == null) {
                return;
            }

            if (FragRadiodeSeeall.this.playlists == null) {
                FragRadiodeSeeall.this.playlists = new ArrayList<Playlists>();
            }
            FragRadiodeSeeall.this.playlists.add(playlist);

            // Letters are reassigned across the whole list, so the appended playlist gets its
            // letter before the sort moves it into its section.
            FragRadiodeSeeall.this.playlists = assignSortLetters(FragRadiodeSeeall.this.playlists);
            Collections.sort(FragRadiodeSeeall.this.playlists, comparator);

            adapter.setPlaylists(FragRadiodeSeeall.this.playlists);

            updateEmptyState(FragRadiodeSeeall.this.playlists);

            if (listCallback == null) {
                listCallback = new ListCallback();
            }
            RhapsodyApi
                    .getAllPlaylistsInLibrary(
                            selectedUUID,
                            listCallback,
                            false);

        }

        @Override
        public void onFailure(Throwable error) {
        }
    }

    /**
     * Reads the section letter of the first visible row before checking for emptiness. In the
     * non-empty branch, the header shows that section's letter, taken from the first index holding
     * it. If rows 4 to 6 are "C" and row 5 is on top, the header text is "C".
     */
    private void updateEmptyState(List<Playlists> playlists) {
        int section = letterForPosition(listView.getFirstVisiblePosition());

        if (playlists == null || playlists.size() == 0) {
            titleLayout.setVisibility(View.INVISIBLE);
            showEmptyView(cview, true, SkinUtils
                            .getString("radionet_Create_playlists_to_play")
            );
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            showEmptyView(cview, false, null);

            catalogView.setText(playlists.get(findPositionForLetter(section))
                    .getSortLetters());
        }
    }

    /**
     * Asks the input method manager to hide the soft keyboard attached to the edit text's window.
     */
    protected void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shared by the initial load and the refresh after a create; whichever path runs first creates
     * it.
     */
    ListCallback listCallback;


    /**
     * Uses the views looked up in initView, so it must run after it; onCreateView calls it there,
     * once per inflated view.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        createPlaylistView.setOnClickListener(clickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returns a plain object, so it is cast back to the Playlists entry
                // for this row.
                Playlists playlist = (Playlists) adapter.getItem(position);
                AppLogger.instance.e("PLAYER-UI", "FragRhapsodyMyPlaylists playlistId:" + playlist.id + "   " + playlist.name);

                if (mode == 0) {
                    FragRhapsodyPlaylistTracks frag = new FragRhapsodyPlaylistTracks();
                    frag.setPlaylist(playlist);
                    frag.setEditable(true);
                    replaceFrag(getActivity(), R.id.vfrag, frag, true);

                } else if (mode == 1) {
                    // In mode 1 with no track set, a click does nothing and no loading view is
                    // shown.
                    if (track == null) {
                        return;
                    }
                    addSingleTrackToPlaylist(track, playlist);

                } else if (mode == 2) {
                    // In mode 2 a null or empty track list makes the click a no-op.
                    if (tracks == null || tracks.size() == 0) {
                        return;
                    }
                    addAllTracksToPlaylist(tracks, playlist);

                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (playlists == null || playlists.size() == 0) {
                    return;
                }
                // nextSecPosition equals firstVisibleItem + 1 only when the row just below the top
                // one starts a new letter. For letters [A, A, B], top row 1 gives section 'A',
                // nextSection 'B' and nextSecPosition 2.
                int section = letterForPosition(firstVisibleItem);
                int nextSection = letterForPosition(firstVisibleItem + 1);
                int nextSecPosition = findPositionForLetter(nextSection);
                // Only a change of top row resets the header's margin and text, so scrolling
                // within the same top row keeps any push offset set below.
                if (firstVisibleItem != lastFirstVisible) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                            .getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    catalogView.setText(playlists.get(findPositionForLetter(section))
                            .getSortLetters());
                }
                // push the sticky section header up while the next section reaches it
                if (nextSecPosition == firstVisibleItem + 1) {
                    // The header is shifted up by however far the top row's bottom edge sits above
                    // the header's height. With a 40 px header and a top row ending at 25 px,
                    // topMargin becomes -15 and the header slides up 15 px. Once the edge is at or
                    // below 40 px, the margin returns to 0, and layout params are only set again
                    // if it was not already 0.
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }

                // Stored so that the next call can tell whether the top row changed.
                lastFirstVisible = firstVisibleItem;
            }
        });
    }

    @Override
    public void initUtils() {
        ViewUtils.applyStyle(cview, true);
    }

    /**
     * The header starts as GONE and becomes visible only once playlists are loaded or created. The
     * adapter gets whatever list exists at that moment, which is null on first inflation.
     */
    @Override
    public void initView() {
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        titleView.setText(SkinUtils.getString("radionet_Playlists"));

        createPlaylistView = (TextView) cview.findViewById(R.id.create_new_playlist);
        listView = (ListView) cview.findViewById(R.id.vlist);

        titleLayout = (LinearLayout) cview.findViewById(R.id.title_layout);
        titleLayout.setVisibility(View.GONE);
        catalogView = (TextView) cview.findViewById(R.id.title_layout_catalog);
        comparator = new UserInfoStore();
        adapter = new PlaylistListAdapter(this);
        adapter.setPlaylists(playlists);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);

        createPlaylistView.setText(SkinUtils.getString("radionet_Create_New_Playlist"));

    }

    /**
     * Shows the loading view at once, then posts the library request to handler to run 150 ms
     * later. The callback is created on first use.
     */
    @Override
    protected void onAnimationFinished() {
        super.onAnimationFinished();
        showLoadingView();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (listCallback == null) {
                    listCallback = new ListCallback();
                }
                RhapsodyApi
                        .getAllPlaylistsInLibrary(
                                selectedUUID,
                                listCallback,
                                true);

            }
        }, 150);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // cview is kept between calls, so inflation and the initView, bindSlots and initUtils
        // sequence happen only for the first view. Later calls return the same hierarchy with its
        // listeners already attached, rather than binding them again.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_seeall,
                    null);

            initView();
            bindSlots();
            initUtils();
        }

        return cview;

    }


}
