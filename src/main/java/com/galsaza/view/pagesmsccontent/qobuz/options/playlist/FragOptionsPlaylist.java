/*
 * Shows the user's playlists in a pull-to-refresh grid with filtering, sorting, an edit mode and
 * create, delete and unfollow actions. Playlists fetched through QobuzApi are stored in
 * playlistItems on the UI thread. Fetches, deletions, sort changes and filter edits then go
 * through reloadPlaylists, which copies that list into playlistSnapshot and has a single-thread
 * executor sort and filter the copy before showPlaylists gives the result to the adapter.
 * Edit-mode and delete-marker changes are sent as keyed Messages through uiHandler, so the views
 * change on the main looper. initView must run before bindSlots, whose listeners use the views and
 * adapter it creates, and onDestroy shuts the executor down so later reloads do nothing.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.playlist;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.vifa.home.R;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.adapter.qobuz.QobuzPlaylistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.view.dlg.ActionSheetDialog;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.dlg.InputDialog;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.SortModel;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzSortBase;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzSortDialog;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;
import com.galsaza.view.pagesmsccontent.qobuz.history.QobuzPlaybackUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.skin.SkinUtils;
import com.common.util.KeyboardUtils2;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragOptionsPlaylist extends FragQobuzSortBase {

    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private Button createPlaylistButton = null;
    private TextView finishView = null;
    private EditText filterEdit = null;
    private ImageView filterClearView = null;
    private ImageView sortView = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyHintView = null;

    /**
     * Holds the playlists in the order they were fetched; this is the source list that every
     * reload copies, filters and sorts. The adapter only ever holds a derived list, so adapter
     * positions and indexes in this list can differ once a filter or sort is active.
     */
    private List<QobuzBaseItem> playlistItems = null;
    private QobuzPlaylistAdapter adapter = null;
    /**
     * Assigned in initView; showVisibilityDialog reads colors from it, so that dialog depends on
     * initView having run.
     */
    private Resources resources;

    /**
     * Position in the adapter's filtered list of the last opened playlist; update uses it to find
     * the entry to drop when a delete message arrives.
     */
    int currentIndex = 0;

    /**
     * Dispatches on the "Key" string of each message's Bundle: "Edit" swaps the toolbar buttons,
     * "Del_Status" marks one row's delete state, "Remove_Item" drops an entry by index, and
     * "Refresh" clears all delete marks and reloads.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String fav = bundle.getString("Key");
            // Shows the finish label and hides the edit and create buttons while editMode is on,
            // and the reverse when it is off; the editMode field is read when the message is
            // handled, not when it is sent.
            if (fav.equals("Edit")) {
                if (editMode) {
                    finishView.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.INVISIBLE);
                    createPlaylistButton.setVisibility(View.INVISIBLE);
                } else {
                    finishView.setVisibility(View.INVISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                    createPlaylistButton.setVisibility(View.VISIBLE);
                }
            } else if (fav.equals("Del_Status")) {
                // Works on the adapter's current list, so "Curr_Index" is a position in the
                // filtered and sorted view.
                List<QobuzBaseItem> datas = adapter.getData();
                int pos = bundle.getInt("Curr_Index");
                for (int i = 0; i < datas.size(); i++) {
                    QobuzBaseItem o = datas.get(i);
                    if (o instanceof QobuzPlaylistItem) {
                        QobuzPlaylistItem ob = (QobuzPlaylistItem) o;
                        // Only the tapped row gets bClickedDel set and every other playlist row is
                        // cleared, so at most one row shows its delete state. For example, with
                        // pos 2 in a list of four, only the third item ends up marked.
                        if (i == pos) {
                            ob.bClickedDel = true;
                        } else {
                            ob.bClickedDel = false;
                        }
                        datas.set(i, ob);
                    }
                }

                adapter.setData(datas);
                adapter.notifyDataSetChanged();
            } else if (fav.equals("Remove_Item")) {
                // Dismisses the loading indicator of the kind the feature flag selects, matching
                // the one shown before the request.
                if (FeatureFlags.useMusicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                } else {
                    dismissLoadingView();
                }
                try {
                    // Removes by index from the source list; an out-of-range index throws, is
                    // caught and printed, and handling goes on with the list unchanged.
                    playlistItems.remove(bundle.getInt("Curr_Index"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // An empty or null list shows the empty-state hint and returns before the adapter
                // is updated.
                if (playlistItems == null || playlistItems.size() <= 0) {
                    showEmptyState(true);
                    return;
                }
                showEmptyState(false);

                // Clears every delete mark so no row stays in its delete state after the removal.
                for (int i = 0; i < playlistItems.size(); i++) {
                    QobuzBaseItem o = playlistItems.get(i);
                    if (o instanceof QobuzPlaylistItem) {
                        QobuzPlaylistItem ob = (QobuzPlaylistItem) o;
                        ob.bClickedDel = false;
                        playlistItems.set(i, ob);
                    }
                }

                // Hands the source list to the adapter directly, without the filter and sort that
                // reloadPlaylists applies.
                adapter.setData(playlistItems);
                adapter.notifyDataSetChanged();
            } else if (fav.equals("Refresh")) {
                // Clears the delete marks first so the reloaded list comes back with no row in its
                // delete state.
                for (int i = 0; i < playlistItems.size(); i++) {
                    QobuzBaseItem o = playlistItems.get(i);
                    if (o instanceof QobuzPlaylistItem) {
                        QobuzPlaylistItem ob = (QobuzPlaylistItem) o;
                        ob.bClickedDel = false;
                        playlistItems.set(i, ob);
                    }
                }
                reloadPlaylists();
            }
        }
    };

    /**
     * True while the list is in its single-column edit layout; toggled by moreButton and
     * finishView.
     */
    private boolean editMode = false;
    InputDialog createDialog = null;
    ConfirmDialog deleteDialog = null;

    /**
     * isPublic and isCollaborative are 0 or 1 flags chosen in showVisibilityDialog. On success the
     * full list is fetched again, and the loading indicator shown here is dismissed by
     * loadCallback when that fetch finishes; on failure it is dismissed at once and nothing else
     * changes.
     */
    private void createPlaylist(String name, int isPublic, int isCollaborative) {
        if (FeatureFlags.useMusicSourceSpecialDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }
        QobuzApi.createPlaylist(name, "", isPublic, isCollaborative, new QobuzApi.QobuzListCallback() {
            @Override
            public void onFailure(Throwable error, int errorCode) {
                KeyboardUtils2.runOnUiThread(() -> {
                    if (FeatureFlags.useMusicSourceSpecialDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                });
            }

            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                fetchPlaylists();
            }
        });
    }

    /**
     * pos is a position in the adapter's filtered list. The method returns quietly when that
     * position is out of range or holds no playlist item. The local removal on success is done by
     * object reference, so it still hits the right entry when the filter or sort reorders
     * positions.
     */
    private void deleteOwnPlaylist(int pos) {
        List<QobuzBaseItem> datas = adapter.getData();
        if (datas == null || datas.size() <= pos) {
            return;
        }
        QobuzBaseItem o = datas.get(pos);

        if (!(o instanceof QobuzPlaylistItem)) {
            return;
        }

        QobuzPlaylistItem ob = (QobuzPlaylistItem) o;
        if (FeatureFlags.useMusicSourceSpecialDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }
        QobuzApi.deletePlaylist(ob.id, new QobuzApi.QobuzListCallback() {
            @Override
            public void onFailure(Throwable error, int errorCode) {
                KeyboardUtils2.runOnUiThread(() -> {
                    if (FeatureFlags.useMusicSourceSpecialDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                });
            }

            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                KeyboardUtils2.runOnUiThread(() -> {
                    if (FeatureFlags.useMusicSourceSpecialDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }

                    // Drops the deleted playlist locally and re-runs filter and sort instead of
                    // fetching the list again.
                    playlistItems.remove(ob);
                    reloadPlaylists();
                });
            }
        });
    }

    /**
     * Starts the create flow: name input, then visibility choice, then createPlaylist.
     */
    private void onCreateClick(View v) {
        KeyboardUtils2.hideSoftInput(getActivity());
        showNewPlaylistDialog();
    }

    private void onSortClick(View v) {
        KeyboardUtils2.hideSoftInput(getActivity());
        // Uses the same preference key that filterAndSortPlaylists reads with getSortOrder, so the
        // choice made in the dialog decides the order on the next reload.
        QobuzSortDialog.show(FragOptionsPlaylist.this, "qobuz_favorite_playlists_order");
    }

    private void onClearFilterClick(View v) {
        // Setting empty text fires afterTextChanged, which clears searchKeyword, hides this clear
        // icon and reloads the full list.
        filterEdit.setText("");
    }

    /**
     * Current filter text, written by the text watcher on the UI thread and read by
     * filterAndSortPlaylists on the executor thread.
     */
    private String searchKeyword;

    /**
     * Runs on the UI thread with the executor's result; the empty state is updated even when the
     * adapter does not exist yet.
     */
    private void showPlaylists(final List<QobuzBaseItem> finalPlaylistItems) {
        showEmptyState(finalPlaylistItems.size() == 0);
        if (adapter == null) {
            return;
        }
        adapter.setData(finalPlaylistItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the executor thread. It copies the snapshot of playlistItems taken by
     * reloadPlaylists on the UI thread before sorting so the cached server
     * order stays untouched, then posts the result to the UI thread, because the adapter may only
     * be changed there.
     */
    private void filterAndSortPlaylists() {
        List<QobuzBaseItem> playlists = new ArrayList<>();
        List<QobuzBaseItem> source = playlistSnapshot;
        if (source != null && !source.isEmpty()) {
            playlists.addAll(source);
        }

        // 0 keeps the fetched order, 2 sorts by update time, and any other value sorts by name.
        int order = QobuzPlaybackUtils.getSortOrder("qobuz_favorite_playlists_order");
        if (0 != order) {
            playlists.sort((iSortModel, t1) -> {
                // The comparator compares t1's update time against the first item's, so larger
                // update times come first (newest first). For example, values 100 and 300 end up
                // in the order 300, 100; a non-playlist item counts as 0 and falls to the end.
                if (2 == order) {
                    long iSort = 0;
                    if (t1 instanceof QobuzPlaylistItem) {
                        iSort = ((QobuzPlaylistItem) t1).getUpdateAt();
                    }
                    long t1Sort = 0;
                    if (iSortModel instanceof QobuzPlaylistItem) {
                        t1Sort = ((QobuzPlaylistItem) iSortModel).getUpdateAt();
                    }
                    return Long.compare(iSort, t1Sort);
                } else {
                    String iSort = ((SortModel) iSortModel).name;
                    String t1Sort = ((SortModel) t1).name;

                    // A null name counts as an empty string, so items without a name sort first.
                    if (iSort == null) {
                        iSort = "";
                    }
                    if (t1Sort == null) {
                        t1Sort = "";
                    }

                    // String.compareTo is case-sensitive, so uppercase letters order before
                    // lowercase ones; for example "Zoo" sorts before "apple".
                    return iSort.compareTo(t1Sort);
                }
            });
        }
        final List<QobuzBaseItem> finalPlaylistItems = new ArrayList<>();
        // With no keyword every sorted item passes; otherwise the match is a case-insensitive
        // substring test under Locale.ROOT, so "rock" matches "Classic Rock". Items with a null or
        // empty name are dropped whenever a keyword is set.
        if (TextUtils.isEmpty(searchKeyword)) {
            finalPlaylistItems.addAll(playlists);
        } else {
            for (QobuzBaseItem playlistItem : playlists) {
                if (playlistItem != null && !TextUtils.isEmpty(playlistItem.name)) {
                    if (playlistItem.name.toUpperCase(Locale.ROOT).contains(searchKeyword.toUpperCase(Locale.ROOT))) {
                        finalPlaylistItems.add(playlistItem);
                    }
                }
            }
        }

        // The adapter may only be changed on the UI thread, so the result is posted there instead
        // of applied here.
        KeyboardUtils2.runOnUiThread(() -> showPlaylists(finalPlaylistItems));
    }

    /**
     * Asks QobuzApi to refresh the user's playlists with no callback, so nothing here waits for or
     * uses the result.
     */
    private void refreshPlaylistCache() {
        QobuzApi.refreshUserPlaylists(false, null);
    }

    /**
     * Created on the first reload; being single-threaded, it runs filter jobs one at a time in the
     * order they were submitted, so their results also reach the UI thread in that order.
     */
    private ExecutorService executor;

    /**
     * Copy of playlistItems taken on the UI thread for the executor to filter and sort.
     */
    private volatile List<QobuzBaseItem> playlistSnapshot;

    /**
     * Shared by every fetchPlaylists call; both outcomes switch to the UI thread before touching
     * views or playlistItems.
     */
    private QobuzApi.QobuzListCallback loadCallback = new QobuzApi.QobuzListCallback() {

        // Failure path: ends the pull-to-refresh spinner and the loading indicator, then re-shows
        // the playlists already held, which stay unchanged.
        private void b() {
            gridView.onRefreshComplete();
            if (FeatureFlags.useMusicSourceSpecialDialog) {
                dismissMusicSourceSpecialDialog();
            } else {
                dismissLoadingView();
            }
            reloadPlaylists();
        }

        // Success path: same cleanup as the failure path, then the fetched list replaces
        // playlistItems before the reload.
        private void d(final List<QobuzBaseItem> items) {
            gridView.onRefreshComplete();
            if (FeatureFlags.useMusicSourceSpecialDialog) {
                dismissMusicSourceSpecialDialog();
            } else {
                dismissLoadingView();
            }
            playlistItems = items;
            reloadPlaylists();
        }

        @Override
        public void onFailure(Throwable error, int errorCode) {
            KeyboardUtils2.runOnUiThread(() -> b());
        }

        @Override
        public void onSuccess(final List<QobuzBaseItem> items) {
            KeyboardUtils2.runOnUiThread(() -> d(items));
        }
    };

    /**
     * Must be called on the UI thread, since it reads playlistItems and the snapshot is taken
     * there. A job reads playlistSnapshot when it runs, not when it was queued, so a queued job
     * may work on a newer snapshot than the one taken by its own call.
     */
    private void reloadPlaylists() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // After onDestroy has shut the executor down, reloads are ignored instead of throwing on
        // execute.
        if (executor.isShutdown()) return;
        playlistSnapshot = playlistItems == null ? null : new ArrayList<>(playlistItems);
        executor.execute(() -> filterAndSortPlaylists());
    }

    /**
     * Hides the empty hint while loading and shows whichever loading indicator the feature flag
     * selects; loadCallback undoes both when the request ends.
     */
    private void fetchPlaylists() {
        showEmptyState(false);
        if (FeatureFlags.useMusicSourceSpecialDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }
        QobuzApi.getUserPlaylists(false, loadCallback);
    }

    /**
     * Each sheet item maps to the (isPublic, isCollaborative) pair passed to createPlaylist:
     * Private (0, 0), Public (1, 0), Collaborative (0, 1). Cancelling does nothing, so no playlist
     * is created.
     */
    private void showVisibilityDialog(String name) {
        int themeRedColor = resources.getColor(R.color.color_44a1dc);
        // Returns before building the dialog when the fragment is no longer attached to an
        // activity.
        if (getActivity() == null) {
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder().cancelable(true).titleColor(themeRedColor).cancelOnTouchOutside(true);
        dialog.setSheetTitle("");
        dialog.setCancelText(SkinUtils.getString("qobuz_Cancel"));
        dialog.addSheetItem(SkinUtils.getString("qobuz_Private"), resources.getColor(R.color.color_44a1dc), new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                createPlaylist(name, 0, 0);
            }
        });
        dialog.addSheetItem(SkinUtils.getString("qobuz_Public"), resources.getColor(R.color.color_44a1dc), new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                createPlaylist(name, 1, 0);
            }
        });
        dialog.addSheetItem(SkinUtils.getString("qobuz_Collaborative"), resources.getColor(R.color.color_44a1dc), new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                createPlaylist(name, 0, 1);
            }
        });
        dialog.setOnCancelListener(new ActionSheetDialog.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * pos is an adapter position from the delete listener. Any confirm dialog still showing is
     * dismissed first, so at most one stays open. The method returns before showing anything when
     * the position is out of range.
     */
    private void showDeleteConfirm(final int pos) {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }

        List<QobuzBaseItem> datas = adapter.getData();
        if (datas == null || datas.size() <= pos) {
            return;
        }
        QobuzPlaylistItem playlistItem = (QobuzPlaylistItem) datas.get(pos);

        int themeColor = ThemeColors.sliderColor;
        // The dialog is shown before its texts and buttons are set, so those setters change a
        // dialog that is already visible.
        deleteDialog = new ConfirmDialog(getActivity(), R.style.CustomDialog);
        deleteDialog.show();
        deleteDialog.setTitleText(SkinUtils.getString("qobuz_Please_note"));
        deleteDialog.setMessageText(SkinUtils.getString("qobuz_Are_you_sure_want_to_delete_this_playlist_"));
        deleteDialog.setCancelButton(SkinUtils.getString("qobuz_Cancel"), themeColor);
        deleteDialog.setConfirmButton(SkinUtils.getString("qobuz_Delete"), themeColor);
        deleteDialog.setCancelVisible(true);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                if (playlistItems.size() > 0) {
                    if (PlaybackSettingsManager.getInstance().getLoginUser() != null) {
                        // The playlist counts as the user's own when the login user's username or
                        // login equals the non-empty owner name, or the user's id equals the
                        // non-empty owner_id. Own playlists are deleted, others are
                        // unfollowed. Nothing happens when no user is logged in or playlistItems
                        // is empty.
                        if ((!TextUtils.isEmpty(playlistItem.owner_name) && (PlaybackSettingsManager.getInstance().getLoginUser().username.equals(playlistItem.owner_name) || PlaybackSettingsManager.getInstance().getLoginUser().login.equals(playlistItem.owner_name))) || (!TextUtils.isEmpty(playlistItem.owner_id) && ((AlbumInfo) PlaybackSettingsManager.getInstance().getLoginUser()).id.equals(playlistItem.owner_id))) {
                            //delete
                            deleteOwnPlaylist(pos);
                        } else {
                            unfollowPlaylist(pos);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Shows a fixed "no results" hint both when nothing was fetched and when the filter matches
     * nothing.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
            String hint = SkinUtils.getString("qobuz_No_Results");
            emptyHintView.setText(hint);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as deleteOwnPlaylist, but it unsubscribes from a playlist owned by someone else;
     * the local removal on success is again by object reference.
     */
    private void unfollowPlaylist(int pos) {
        List<QobuzBaseItem> datas = adapter.getData();
        if (datas == null || datas.size() <= pos) {
            return;
        }
        QobuzBaseItem o = datas.get(pos);
        if (!(o instanceof QobuzPlaylistItem)) {
            return;
        }

        QobuzPlaylistItem ob = (QobuzPlaylistItem) o;
        if (FeatureFlags.useMusicSourceSpecialDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }
        QobuzApi.unsubscribePlaylist(ob.id, new QobuzApi.QobuzListCallback() {
            @Override
            public void onFailure(Throwable error, int errorCode) {
                KeyboardUtils2.runOnUiThread(() -> {
                    if (FeatureFlags.useMusicSourceSpecialDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                });
            }

            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                KeyboardUtils2.runOnUiThread(() -> {
                    if (FeatureFlags.useMusicSourceSpecialDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                    playlistItems.remove(ob);
                    reloadPlaylists();
                });
            }
        });
    }

    /**
     * Builds a new input dialog on each call. An empty name closes the dialog without doing
     * anything, and a non-empty name moves on to the visibility choice.
     */
    private void showNewPlaylistDialog() {
        createDialog = new InputDialog(getActivity(), R.style.CustomDialog, false);
        createDialog.setTitleText(SkinUtils.getString("qobuz_New_playlist"));
        createDialog.setHintText(SkinUtils.getString("qobuz_Enter_a_name_for_this_playlist"));
        createDialog.setCancelButton(SkinUtils.getString("qobuz_Cancel"), ThemeColors.sliderColor);
        createDialog.setConfirmButton(SkinUtils.getString("qobuz_Create"), ThemeColors.sliderColor);
        createDialog.setCancelVisible(true);
        createDialog.setOnInputListener(new InputDialog.OnInputListener() {
            @Override
            public void onConfirm(String editString) {
                createDialog.dismiss();
                if (StringUtils2.isEmpty(editString)) {
                    return;
                }
                showVisibilityDialog(editString);
            }

            @Override
            public void onCancel() {
                createDialog.dismiss();
            }
        });
        createDialog.setOnTextChangedListener(new InputDialog.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence text, Button confirm) {

            }
        });
        createDialog.show();
    }

    /**
     * Runs the filter and sort again so the order just stored under the sort key is applied to the
     * current playlists.
     */
    @Override
    public void doSort() {
        reloadPlaylists();
    }

    /**
     * Attaches every listener to the views and adapter assigned in initView.
     */
    public void bindSlots() {
        super.bindSlots();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils2.hideSoftInput(getActivity());
                if (FeatureFlags.useMusicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                // When nested in a parent fragment, pops that fragment's back stack; otherwise
                // pops the activity's top fragment.
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils2.hideSoftInput(getActivity());
                // Because the "Edit" message hides this button while editMode is on, leaving edit
                // mode normally goes through finishView.
                editMode = !editMode;
                if (editMode) {
                    adapter.setEditMode(true);
                    // Edit mode shows a single-column list so each row has room for its delete
                    // controls.
                    gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    gridView.getRefreshableView().setNumColumns(1);
                    gridView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.sectionColor));
                    gridView.getRefreshableView().setScrollingCacheEnabled(false);
                }

                // Sends an "Edit" message so the handler swaps the edit and create buttons for the
                // finish label.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("Key", "Edit");
                msg.setData(data);
                uiHandler.sendMessage(msg);
            }
        });

        createPlaylistButton.setOnClickListener(v -> onCreateClick(v));

        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils2.hideSoftInput(getActivity());
                // With no playlists loaded yet the tap is ignored and edit mode stays on.
                if (playlistItems == null)
                    return;
                editMode = !editMode;
                if (!editMode) {
                    adapter.setEditMode(false);
                    gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    // Leaving edit mode returns to the two-column grid with white loading text, as
                    // set up in initView.
                    gridView.getRefreshableView().setNumColumns(2);
                    gridView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(0xffffffff));
                    gridView.getRefreshableView().setScrollingCacheEnabled(false);
                }

                // Clears any pending delete mark so no row stays in its delete state after the
                // list returns to the grid.
                for (int i = 0; i < playlistItems.size(); i++) {
                    QobuzBaseItem o = playlistItems.get(i);
                    if (o instanceof QobuzPlaylistItem) {
                        QobuzPlaylistItem ob = (QobuzPlaylistItem) o;
                        ob.bClickedDel = false;
                        playlistItems.set(i, ob);
                    }
                }
                // Asks for a cache refresh and also re-shows the current local list, without
                // waiting for the refresh.
                refreshPlaylistCache();
                reloadPlaylists();

                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("Key", "Edit");
                msg.setData(data);
                uiHandler.sendMessage(msg);
            }
        });

        // Adapter callbacks for delete marks and refreshes go through uiHandler, so the list is
        // changed on the main looper.
        adapter.setOnDelStatusListener(new QobuzPlaylistAdapter.OnDelStatusListener() {
            @Override
            public void onDelStatus(int pos) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("Key", "Del_Status");
                data.putInt("Curr_Index", pos);
                msg.setData(data);
                uiHandler.sendMessage(msg);
            }
        });

        adapter.setOnDeleteListener(new QobuzPlaylistAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // position is in the adapter's filtered list, which is what showDeleteConfirm and
                // the delete calls expect.
                showDeleteConfirm(position);
            }
        });

        adapter.setOnItemRefreshListener(new QobuzPlaylistAdapter.OnItemRefreshListener() {
            @Override
            public void onItemRefresh(int pos) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("Key", "Refresh");
                data.putInt("Curr_Index", pos);
                msg.setData(data);
                uiHandler.sendMessage(msg);
            }
        });

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                fetchPlaylists();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyboardUtils2.hideSoftInput(getActivity());
                List<QobuzBaseItem> datas = adapter.getData();
                // Ignores clicks past the end of the adapter's list, which can happen if the list
                // shrank after the tap.
                if (datas == null || datas.size() <= position) {
                    return;
                }

                // Stored so that a later Type_Delete_Playlist message in update can find this
                // playlist again.
                currentIndex = position;
                QobuzPlaylistItem ob = (QobuzPlaylistItem) datas.get(position);
                FragQobuzDetail frag = new FragQobuzDetail();
                frag.setPlaylistMode(true);
                frag.setPlaylistItem(ob);

                // Opens the detail page in playlist mode, added to the parent fragment when nested
                // or replacing R.id.vfrag otherwise.
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
        });

        sortView.setOnClickListener(v -> onSortClick(v));

        filterClearView.setOnClickListener(v -> onClearFilterClick(v));

        filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and consumes the action; filtering
                // already happens on every text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils2.hideSoftInput(getActivity());
                    return true;
                }
                return false;
            }
        });

        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the keyword, shows the clear icon only while there is text, and
                // re-runs filter and sort.
                searchKeyword = s.toString();
                filterClearView.setVisibility(TextUtils.isEmpty(searchKeyword) ? View.GONE : View.VISIBLE);
                reloadPlaylists();
            }
        });
    }

    /**
     * Applies the theme to the root view, then the panel text color to the finish label when it
     * exists.
     */
    public void initUtils() {
        super.initUtils();
        ViewUtils.applyTheme(cview, true);
        if (finishView != null) {
            finishView.setTextColor(ThemeColors.panelBackgroundColor);
        }
    }

    public void initView() {
        // Loaded first because showVisibilityDialog reads its colors from it.
        resources = WAApplication.instance.getResources();

        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        createPlaylistButton = (Button) cview.findViewById(R.id.create_playlist);
        finishView = (TextView) cview.findViewById(R.id.vfinish);
        emptyLayout = (RelativeLayout) cview.findViewById(R.id.vinfolayout);
        emptyHintView = (TextView) cview.findViewById(R.id.vemptyHint);

        gridView = (PTRGridView) cview.findViewById(R.id.vgrid);
        // Only pulling up at the end triggers a refresh (see onPullUpToRefresh); the white loading
        // text matches the grid look that finishView restores.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(0xffffffff));
        gridView.getRefreshableView().setScrollingCacheEnabled(false);

        filterEdit = cview.findViewById(R.id.qobuz_favorite_filter_et);
        filterEdit.setHint("Filter my playlists");
        filterClearView = cview.findViewById(R.id.qobuz_favorite_filter_del);
        sortView = cview.findViewById(R.id.qobuz_favorite_sort);
        finishView.setText(SkinUtils.getString("qobuz_Finish"));
        titleView.setText(SkinUtils.getString("qobuz_Playlists"));
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        // Called after the fragment's own views are found and before the adapter is attached.
        initPageView(cview);

        moreButton.setVisibility(View.VISIBLE);
        Drawable sd = WAApplication.instance.getResources().getDrawable(R.drawable.selector_icon_edit);
        sd = SkinUtils.wrapDrawable(sd);
        // Tints the edit icon and text with a two-color state list; when either the list or the
        // drawable is null, the button keeps its default look.
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.panelBackgroundColor, ThemeColors.secondaryTextColor);
        if (csl != null && sd != null) {
            Drawable drawable = SkinUtils.tintDrawable(sd, csl);
            moreButton.setTextColor(csl);
            moreButton.setBackground(drawable);
        }
        createPlaylistButton.setBackgroundResource(R.drawable.select_icon_mymusic_edit_add);

        adapter = new QobuzPlaylistAdapter(getActivity(), FragOptionsPlaylist.this);
        gridView.setAdapter(adapter);
        // Fetches only when no playlists are held yet, so a view rebuilt on the same fragment
        // reuses the list it already has without a network call.
        if (playlistItems == null || playlistItems.size() <= 0) {
            fetchPlaylists();
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutting down makes later reloadPlaylists calls return early instead of queueing new
        // work.
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Reapplies the pull mode and white loading text each time the fragment resumes, but does not
     * change the column count.
     */
    public void onResume() {
        super.onResume();
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(0xffffffff));
        gridView.getRefreshableView().setScrollingCacheEnabled(false);
    }

    protected int getLayoutId() {
        return R.layout.frag_qobuz_option_playlist;
    }

    /**
     * Observer callback: a renamed playlist triggers a full refetch, while a deleted one is
     * removed locally without a network call.
     */
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (arg instanceof MessageItem) {
            MessageItem item = (MessageItem) arg;
            if (item.getType() == MessageType.Type_Edit_Playlist_Name) {
                fetchPlaylists();
            } else if (item.getType() == MessageType.Type_Delete_Playlist) {
                // Skips handling when the handler or adapter is not there.
                if (uiHandler == null)
                    return;
                if (adapter == null)
                    return;
                List<QobuzBaseItem> datas = adapter.getData();
                if (playlistItems != null && playlistItems.size() > 0 && datas != null && currentIndex < datas.size()) {
                    // Removes the entry shown at the last clicked position by reference, then
                    // re-runs filter and sort so the grid matches.
                    playlistItems.remove(datas.get(currentIndex));
                }
                reloadPlaylists();
            }
        }
    }
}
