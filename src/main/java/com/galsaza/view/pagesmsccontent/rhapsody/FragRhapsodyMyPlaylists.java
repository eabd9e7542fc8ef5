/*
 * Shows the user's playlists in a list sorted by a first-letter key, with a pinned letter header
 * that the next letter group pushes up while scrolling. Playlists are requested once the entry
 * animation ends; PlaylistsLoadCallback labels and sorts them and hands them to the adapter.
 * Creating or removing a playlist updates the local list at once and then reloads it from
 * RhapsodyApi. What a row tap does depends on pickMode, which setPickTarget must set beforehand:
 * browse the playlist's tracks, add one chosen track, or fetch an album's tracks and add them all.
 * The view is inflated once, and initView must run before bindSlots and initUtils because those
 * use the views it finds.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.action.rhapsody.ResultCallback;
import com.galsaza.adapter.rhapsody.RhapsodyPlaylistsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.dlg.InputDialog3;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.CharacterSorter;
import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * User Playlists fragment
 */
public class FragRhapsodyMyPlaylists extends FragRhapsodyBase {

    // views
    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;
    private ListView listView;

    private LinearLayout letterHeaderLayout;
    private TextView createButton;

    private TextView letterHeader;

    /**
     * Created lazily and reused by every reload path: initial load, playlist creation and playlist
     * removal.
     */
    PlaylistsLoadCallback loadCallback;

    /**
     * Set in initView; every sort happens in callbacks or handlers that run after the view exists.
     */
    private SortLetterComparator sortComparator;

    // content
    private List<Playlists> playlistItems;
    private RhapsodyPlaylistsAdapter listAdapter;

    /**
     * First visible row seen by the previous onScroll call; starting at -1 makes the first scroll
     * event always set the header text.
     */
    private int lastFirstVisible = -1;

    /**
     * Track stored by setPickTarget in mode 1 and used when a row is tapped.
     */
    private Tracks selectedTrack = null;
    /**
     * Album stored by setPickTarget in mode 2; its tracks list is replaced when the add request
     * fetches the album's tracks.
     */
    private Album selectedAlbum = null;

    /**
     * 0 browses, 1 adds selectedTrack, 2 adds selectedAlbum; row taps do nothing for any other
     * value.
     */
    private int pickMode = 0;
    /**
     * Only launchMode 1, together with FeatureFlags.openPlayViewAfterAdd, opens the play-control
     * screen after a track is added instead of going back.
     */
    private int launchMode;

    /**
     * One listener serves all three header buttons and tells them apart by object identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // When nested in a parent fragment, that parent's back stack is popped; otherwise
                // the activity's top fragment is removed.
                if (FragRhapsodyMyPlaylists.this.getParentFragment() != null) {
                    FragmentHelper.popBackStack(FragRhapsodyMyPlaylists.this.getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }

            } else if (v == moreButton) {
                // The search page is added inside the parent fragment when there is one, otherwise
                // it replaces the content of R.id.vfrag.
                FragRhapsodySearch searchFrag = new FragRhapsodySearch();
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), searchFrag, true);
                } else {
                    replaceFrag(getActivity(), R.id.vfrag, searchFrag, true);
                }
            } else if (v == createButton) {
                showCreatePlaylistDialog();
            }
        }
    };

    /**
     * Only one create dialog exists at a time; showCreatePlaylistDialog dismisses an open one
     * before building a new one.
     */
    InputDialog3 inputDialog = null;
    NewPlaylistCallback newPlaylistCallback = null;

    private void showCreatePlaylistDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
            inputDialog = null;
        }

        inputDialog = new InputDialog3(getActivity(), R.style.CustomDialog);
        inputDialog.setTitleText(SkinUtils.getString("napster_Create_New_Playlist"));
        inputDialog.setMessage(SkinUtils.getString("napster_Enter_a_name_for_the_new_playlist"));

        inputDialog.setLeftButton(SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Cancel"), ThemeColors.sliderColor);

        inputDialog.setRightButton(SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Create"), ThemeColors.sliderColor);

        // The dialog closes only through its two buttons, so the confirm and cancel handlers below
        // see every close.
        inputDialog.setCancelableFlag(false);

        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The soft keyboard opened for the name field would otherwise stay up after the
                // dialog closes.
                hideKeyboard(inputDialog.inputField);
            }
        });

        inputDialog.setDialogListener(new com.galsaza.view.dlg.InputDialog3.InputDialogListener() {
            @Override
            public void onConfirm(String content) {
                // The dialog closes first; a blank name such as "   " then ends here without any
                // request.
                inputDialog.dismiss();
                if (StringUtils2.isBlank(content)) {
                    return;
                }
                createPlaylist(content);
            }

            @Override
            public void onCancel() {
                inputDialog.dismiss();
            }
        });

        inputDialog.setTextListener(new InputDialog3.InputTextListener() {
            @Override
            public void onTextChanged(CharSequence inputContent, Button rightButton) {
                // The Create button is disabled only while the field is empty, so whitespace-only
                // input can still be confirmed, which is why onConfirm and createPlaylist check
                // isBlank.
                int len = inputContent.length();
                if (len <= 0) {
                    rightButton.setTextColor(ThemeColors.secondaryTextColor);
                    rightButton.setEnabled(false);
                } else {
                    rightButton.setTextColor(ThemeColors.sliderColor);
                    rightButton.setEnabled(true);
                }
            }
        });

        inputDialog.show();

    }

    /**
     * Sends the create request for the current device UUID; the single NewPlaylistCallback
     * instance is reused for later creations.
     */
    private void createPlaylist(String title) {
        if (StringUtils2.isBlank(title)) {
            return;
        }

        if (newPlaylistCallback == null) {
            newPlaylistCallback = new NewPlaylistCallback();
        }

        // request to create the playlist
        RhapsodyApi.createPlaylist(this.selectedUUID, title, newPlaylistCallback);
    }

    /**
     * Assigns each playlist the sort letter taken from the first character of its name.
     *
     * @param list playlists to label
     * @return new list with the sort letters set
     */
    private List<Playlists> assignSortLetters(List<Playlists> list) {
        // The returned list is new, but it holds the same Playlists objects, whose sort letters
        // are changed in place.
        List<Playlists> sortList = new ArrayList<Playlists>();

        for (int i = 0; i < list.size(); i++) {
            Playlists item = list.get(i);
            String name = list.get(i).name;
            // 取得拼音
            String pinyin = CharacterSorter.getInstance().toPinyin(name);
            // Only the first character of the toPinyin result counts; for example "rock mix" gives
            // "R", and "90s hits" gives "9", which becomes "#" below.
            String s = pinyin.substring(0, 1);
            String sortString = s.toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                item.setSortLetters(sortString.toUpperCase());
            } else {
                item.setSortLetters("#");
            }
            sortList.add(item);
        }
        return sortList;
    }

    /**
     * Casts the host activity to MusicContentPagersActivity, so this path requires that host; the
     * play screen slides in with the bottom-in animation.
     */
    private void openPlayControl() {
        if (getActivity() != null) {
            MusicContentPagersActivity parentActivity = (MusicContentPagersActivity) getActivity();
            Intent curIntent = new Intent(parentActivity, AllPlayControlActivity.class);
            parentActivity.startActivity(curIntent);
            parentActivity.overridePendingTransition(R.anim.dlg_bottom_in, 0);
        }
    }

    /**
     * Select the target playlist, add a track to the playlist
     *
     * @param track the track to add
     * @param playlist the target playlist
     */
    private void addTrackToPlaylist(final Tracks track, final Playlists playlist) {
        // The loading view stays up until the request's success or failure handler dismisses it.
        showLoadingView(5000, SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Adding____"));
        RhapsodyApi.addTrackToPlaylist(this.selectedUUID, track.id, playlist.id, new NoOpCallback() {

            @Override
            public void onFailure(Exception arg0) {
                String errmsg = SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Added_failed");
                WAApplication.instance.showToast(getActivity(), true, errmsg);
                dismissLoadingView();
            }


            @Override
            public void onSuccess(Object result) {
                // add succeeded
                String endmsg = " " + SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_added_to") + " ";
                // The toast reads the track name, the localized "added to" text with spaces around
                // it, then the playlist name.
                String errmsg = track.name + endmsg + playlist.name;
                WAApplication.instance.showToast(getActivity(), true, errmsg);
                dismissLoadingView();

                // Either open the play-control screen, after refreshing the host's menu tabs, or
                // leave this picker the same way the back button does.
                if (FeatureFlags.openPlayViewAfterAdd && launchMode == 1) {
                    ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
                    openPlayControl();
                } else {
                    if (getParentFragment() != null) {
                        FragmentHelper.popBackStack(getParentFragment());
                    } else {
                        FragmentUtils.popTop(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Select the target playlist, add an album's tracks to the playlist
     *
     * @param album the ablum to add to the playlist
     * @param playlist the target playlist to be pushed
     */
    private void addAlbumToPlaylist(final Album album, final Playlists playlist) {
        // Two chained requests: first the album's tracks are fetched, then addTracksFromAlbum adds
        // them, and the loading view stays up across both.
        showLoadingView(5000, SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Adding____"));
        // The album's fetched tracks replace album.tracks before the playlist add.
        RhapsodyApi.getTracksByAlbum(album.id, new RhapsodyCallback<Tracks>() {
            @Override
            public void onSuccess(List<Tracks> trackses) {
                // An empty or null fetch result leaves the album's existing tracks in place, so
                // the add still uses whatever tracks the album already held.
                if (trackses != null && trackses.size() != 0) {
                    album.tracks.clear();
                    album.tracks.addAll(trackses);
                }

                // add all tracks inside this album to the target playlist
                addTracksFromAlbum(album, playlist);

            }

            @Override
            public void onFailure(Throwable e) {
                String errmsg = SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Added_failed");
                WAApplication.instance.showToast(getActivity(), true, errmsg);
                dismissLoadingView();
            }
        }, false);
    }

    /**
     * Unlike the single-track path, a successful album add always leaves this fragment and never
     * opens the play-control screen.
     */
    private void addTracksFromAlbum(final Album album, final Playlists playlist) {
        RhapsodyApi.addTracksToPlaylist(this.selectedUUID, album.tracks, playlist.id, new NoOpCallback() {

            @Override
            public void onFailure(Exception arg0) {
                String errmsg = SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Added_failed");
                WAApplication.instance.showToast(getActivity(), true, errmsg);
                dismissLoadingView();
            }

            @Override
            public void onSuccess(Object result) {
                dismissLoadingView();
                String endmsg = " " + SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_added_to") + " ";
                String errmsg = album.name + endmsg + playlist.name;
                WAApplication.instance.showToast(getActivity(), true, errmsg);

                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        });
    }

    /**
     * The header text comes from the first visible row: its letter code is mapped back to the
     * first row carrying that letter. For example, with letters [A, B, B] and row 2 visible,
     * section is 'B', position is 1 and the header shows "B".
     */
    private void updateLetterHeader(List<Playlists> sourceDateList) {
        // refresh of the letter index
        int section = letterForPosition(listView.getFirstVisiblePosition());
        if (sourceDateList != null && sourceDateList.size() != 0) {
            letterHeaderLayout.setVisibility(View.VISIBLE);
            // Hides the empty-state message now that there are rows to show.
            setEmptyView(cview, false, null);
            int position = positionForLetter(section);
            Playlists mContent = sourceDateList.get(position);
            letterHeader.setText(mContent.getSortLetters());
        } else {
            letterHeaderLayout.setVisibility(View.INVISIBLE);
            // the empty information view
            String empty = SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Create_playlists_to_play_");

            setEmptyView(cview, true, empty);
        }
    }

    /**
     * Returns the index of the first playlist whose sort letter is the given letter, or -1.
     */
    public int positionForLetter(int letter) {
        // Linear scan that relies on the list being sorted, so the first match is the start of
        // that letter's group.
        if (playlistItems == null || playlistItems.size() == 0) {
            return -1;
        }
        for (int i = 0; i < playlistItems.size(); i++) {
            Playlists playlists = playlistItems.get(i);
            String sortStr = playlists.getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            // The char is compared with the int code from letterForPosition, so 'B' matches 66.
            if (firstChar == letter) {
                return i;
            }
        }

        return -1;

    }

    /**
     * Returns the sort letter's first char as an int code, for example 66 for "B", or -1 for an
     * empty list or an index outside the list.
     */
    public int letterForPosition(int position) {
        if (playlistItems == null || playlistItems.size() == 0) {
            return -1;
        }

        if (position < 0 || position >= playlistItems.size()) {
            return -1;
        }

        return playlistItems.get(position).getSortLetters().charAt(0);
    }

    /**
     * Orders "@" before everything and "#" after everything, with other letters compared as
     * strings; for example, "#", "B", "A" sorts to A, B, #.
     */
    private class SortLetterComparator implements Comparator<Playlists> {
        @Override
        public int compare(Playlists o1, Playlists o2) {
            // Equality is checked first so that two "#" or two "@" entries compare as 0 rather
            // than each ranking before or after the other.
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }

    }

    protected void hideKeyboard(EditText v) {
        // Uses the mContext held by the base fragment rather than getActivity().
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Mode 0 leaves any earlier track or album in place, but those are ignored because row taps
     * branch on pickMode alone.
     */
    public void setPickTarget(int mode, Tracks track, Album album) {
        pickMode = mode;
        if (pickMode == 0) {
            // for browsing an playlist, do nothing
        } else if (pickMode == 1) {
            // for adding a track to the playlist
            this.selectedTrack = track;
        }

        if (pickMode == 2) {
            // for adding an album to the playlist
            this.selectedAlbum = album;
        }
    }

    public void setLaunchMode( int mode ) {
        launchMode = mode;
    }

    /** setLaunchMode as the player's more menu calls it. */
    public void setMode(int mode) {
        setLaunchMode(mode);
    }

    /** setPickTarget as the player's more menu calls it. */
    public void setTracks(int mode, Tracks track, Album album) {
        setPickTarget(mode, track, album);
    }

    /**
     * Iterates backwards so removing an index does not shift entries that are still to be checked,
     * and removes every entry with a matching id.
     */
    public void removePlaylist(Playlists playlist) {
        for (int idx = this.playlistItems.size() - 1; idx >= 0; idx--) {
            if (this.playlistItems.get(idx).id.equals(playlist.id)) {
                this.playlistItems.remove(idx);
            }
        }

        // Relabels, resorts and refreshes at once so the row disappears before the reload below
        // returns.
        playlistItems = assignSortLetters(playlistItems);
        Collections.sort(playlistItems, sortComparator);
        listAdapter.updateData(playlistItems);
        updateLetterHeader(playlistItems);

        if (loadCallback == null) {
            loadCallback = new PlaylistsLoadCallback();
        }

        // reload the playlist
        RhapsodyApi.getAllPlaylistsInLibrary(this.selectedUUID, loadCallback, false);
    }

    /**
     * Shared result handler for every playlist reload; it replaces the displayed list with the
     * server's list.
     */
    class PlaylistsLoadCallback implements RhapsodyCallback<Playlists> {

        @Override
        public void onSuccess(List<Playlists> list) {
            // On an empty or null result, only the header and the empty message change;
            // playlistItems and the adapter are not touched.
            if (list == null || list.size() == 0) {
                letterHeaderLayout.setVisibility(View.INVISIBLE);
                // show empty Information
                String empty = SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Create_playlists_to_play_");

                setEmptyView(cview, true, empty);
                dismissLoadingView();

            } else {
                letterHeaderLayout.setVisibility(View.VISIBLE);
                setEmptyView(cview, false, null);
                // Labels come first because the comparator reads each item's sort letters.
                playlistItems = assignSortLetters(list);
                Collections.sort(playlistItems, sortComparator);

                listAdapter.updateData(playlistItems);
                updateLetterHeader(playlistItems);

                dismissLoadingView();
            }
        }

        @Override
        public void onFailure(Throwable e) {
            dismissLoadingView();
        }

    }

    @Override
    protected void onAnimationFinished() {
        super.onAnimationFinished();
        // The loading view appears at once, while the request is posted 150 ms later on the base
        // class handler.
        showLoadingView(5000);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (loadCallback == null) {
                    loadCallback = new PlaylistsLoadCallback();
                }
                // request to list of all the playlists of the current user
                RhapsodyApi.getAllPlaylistsInLibrary(selectedUUID, loadCallback, true);
            }

        }, 150);
    }

    /**
     * Handles the create request: the new playlist is inserted locally right away and then
     * confirmed by a full reload.
     */
    class NewPlaylistCallback implements ResultCallback<Playlists> {

        @Override
        public void onSuccess(Playlists playlists) {
            // A null result is ignored; failures are silent and show no toast.
            if (playlists == null) {
                return;
            }

            // Creation can finish before any load has filled the list, so an empty list is made
            // here.
            if (playlistItems == null) {
                playlistItems = new ArrayList<Playlists>();
            }

            playlistItems.add(playlists);
            playlistItems = assignSortLetters(playlistItems);
            Collections.sort(playlistItems, sortComparator);
            listAdapter.updateData(playlistItems);
            updateLetterHeader(playlistItems);

            // reload the playlist
            if (loadCallback == null) {
                loadCallback = new PlaylistsLoadCallback();
            }
            RhapsodyApi.getAllPlaylistsInLibrary(selectedUUID, loadCallback, false);
        }

        @Override
        public void onFailure(Throwable e) {
            // newplaylist failure callback
        }

    }

    @Override
    public void bindSlots() {

        backButton.setOnClickListener(this.clickListener);
        moreButton.setOnClickListener(this.clickListener);
        this.createButton.setOnClickListener(this.clickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter is always given playlistItems, so adapter positions match indexes
                // into that list.
                Playlists item = listAdapter.getItem(position);
                AppLogger.log.e("MUZO-UI", "FragRhapsodyMyPlaylists playlistId:" + item.id + "   " + item.name);


                if (pickMode == 0) {
                    // open the tracks of the selected playlist
                    FragRhapsodyPlaylistTracks fragPlaylistTracks = new FragRhapsodyPlaylistTracks();
                    fragPlaylistTracks.setPlaylist(item);
                    fragPlaylistTracks.setEditable(true);
                    // Hands this fragment to the tracks page so that page holds a reference back
                    // to it.
                    fragPlaylistTracks.setMyPlaylistsFragment(FragRhapsodyMyPlaylists.this);
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), fragPlaylistTracks, true);
                    } else {
                        replaceFrag(getActivity(), R.id.vfrag, fragPlaylistTracks, true);
                    }
                } else if (pickMode == 1) {
                    // for adding a track to a playlist
                    if (selectedTrack == null) {
                        return;
                    }
                    addTrackToPlaylist(selectedTrack, item);
                } else if (pickMode == 2) {
                    // for adding an album to a playlist
                    if (selectedAlbum == null || selectedAlbum.tracks == null || selectedAlbum.tracks.size() == 0) {
                        return;
                    }
                    addAlbumToPlaylist(selectedAlbum, item);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no data, the letter lookups below would return -1 and the header would have
                // nothing to show.
                if (playlistItems == null || playlistItems.size() == 0) {
                    return;
                }

                // start the rolling letters title
                int section = letterForPosition(firstVisibleItem);
                int nextSection = letterForPosition(firstVisibleItem + 1);
                int nextSecPosition = positionForLetter(nextSection);
                // The margin reset and text update run only when the top row changes, not on every
                // scroll frame.
                if (firstVisibleItem != lastFirstVisible) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) letterHeaderLayout.getLayoutParams();
                    params.topMargin = 0;
                    letterHeaderLayout.setLayoutParams(params);
                    Playlists mContent = playlistItems.get(positionForLetter(section));
                    letterHeader.setText(mContent.getSortLetters());
                }

                // Push effect: while the top row's bottom edge is higher than the header height, a
                // negative top margin moves the header up by the difference. For example, with a
                // 40 px header and a bottom edge at 25, topMargin becomes -15.
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = letterHeaderLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) letterHeaderLayout.getLayoutParams();
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            layoutParams.topMargin = (int) pushedDistance;
                            letterHeaderLayout.setLayoutParams(layoutParams);
                        } else {
                            // Once the top row's bottom edge is back below the header height, the
                            // margin is reset to zero, and the layout is updated only if the
                            // margin had changed.
                            if (layoutParams.topMargin != 0) {
                                layoutParams.topMargin = 0;
                                letterHeaderLayout.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }

                // Saved for the next call so the header text is refreshed only when the top row
                // changes.
                lastFirstVisible = firstVisibleItem;
            }
        });
    }

    @Override
    public void initUtils() {
        ViewUtils.applyWindowStyle(cview, true);
        if (createButton != null) {
            createButton.setTextColor(ThemeColors.sectionColor);
        }

        if (letterHeader != null) {
            letterHeader.setBackgroundColor(ThemeColors.secondaryTextColor);
            letterHeader.setTextColor(ThemeColors.sectionColor);
        }

    }

    @Override
    public void initView() {
        this.backButton = (Button) cview.findViewById(R.id.vback);
        this.titleView = (TextView) cview.findViewById(R.id.vtitle);
        this.moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);

        titleView.setText(SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Playlists"));
        this.createButton = (TextView) cview.findViewById(R.id.create_new_playlist);
        createButton.setText(SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Create_New_Playlist"));
        this.listView = (ListView) cview.findViewById(R.id.vlist);

        this.letterHeaderLayout = (LinearLayout) cview.findViewById(R.id.title_layout);
        letterHeaderLayout.setVisibility(View.GONE);

        this.letterHeader = (TextView) cview.findViewById(R.id.title_layout_catalog);

        // Must be created here, before any load callback runs, because every sort passes it to
        // Collections.sort.
        sortComparator = new SortLetterComparator();
        listAdapter = new RhapsodyPlaylistsAdapter(getActivity(), playlistItems);

        listView.setAdapter(listAdapter);

        // remove the divider
        listView.setDividerHeight(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached in cview, so a later onCreateView, for example after
        // coming back from a pushed page, reuses it with its list and listeners intact.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_rhapsody_my_playlists, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

}
