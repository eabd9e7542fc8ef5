/*
 * Lets the user put a set of selected Qobuz items into one of their existing playlists, or into a
 * new one. When the view is set up, the ids of the selected items are joined into selectedIds and
 * the user's playlists are fetched; the result fills the list, and tapping a row sends selectedIds
 * to that playlist. The add button opens a name dialog and then a privacy choice, which creates a
 * new playlist from the album id when more than one item is selected, or from the track ids
 * otherwise. Every network callback posts its UI work through the shared handler and then leaves
 * the screen in a way chosen by entryMode. The setters for album, entry mode and selection must
 * run before initView, because the ids are built only there.
 */
package com.galsaza.view.pagesmsccontent.qobuz.playlist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.adapter.qobuz.FavoriteResultCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.dlg.InputDialog3;
import com.galsaza.view.dlg.OptionDialog;
import com.galsaza.view.pagesmsccenter.AllPlayControlActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state comes from the setters before the view is built. entryMode 1 (only while
 * musicContentPagersEnabled is on) and entryMode 2 choose special exits; any other value finishes
 * the host activity.
 */
public class FragAddPlaylist extends FragQobuzBase {
    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;
    private ListView listView = null;
    private TextView emptyView = null;
    private FavoriteResultCallback adapter = null;
    /**
     * Created along with the fragment, so it posts to the looper of the thread that built the
     * fragment. Each API callback goes through it before it touches views or navigates.
     */
    private Handler handler = new Handler();
    /**
     * Comma-separated ids of selectedItems, built by buildIdString. This is the track list sent
     * when adding to an existing playlist or creating a playlist from tracks.
     */
    StringBuffer selectedIds = new StringBuffer();
    /**
     * Read at every exit point. 1 with the pager feature keeps the pager activity alive, 2 pops a
     * fragment back stack, and any other value finishes the activity.
     */
    private int entryMode;
    private Resources resources = null;
    /**
     * Starts as an empty instance, so the casts and field reads below do not hit null before
     * setAlbum runs. Its title and id are used only when more than one item is selected.
     */
    private QobuzNewReleasesItem album = new QobuzNewReleasesItem();
    /**
     * Only the size of this list and the title of its first element are read here; the ids sent to
     * the API come from selectedIds.
     */
    private List<QobuzBaseItem> selectedItems = new ArrayList();
    /**
     * Replaced on each playlist load. Row positions from the adapter index into this list and are
     * cast to QobuzPlaylistItem, so it has to match what the adapter shows.
     */
    private List<QobuzBaseItem> playlistItems = new ArrayList();
    /**
     * Kept in a field so that the dialog's own listener can dismiss it.
     */
    InputDialog3 nameDialog = null;
    /**
     * Both outcomes lead into onPlaylistsLoaded. A failure is shown as an empty list, so the
     * no-results view appears instead of an error, and the error code is ignored.
     */
    QobuzApi.QobuzListCallback resultCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onSuccess(List<QobuzBaseItem> result) {
            FragAddPlaylist.this.onPlaylistsLoaded(result);
        }

        @Override
        public void onError(Throwable throwable, int i) {
            FragAddPlaylist.this.onPlaylistsLoaded(new ArrayList<QobuzBaseItem>());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_addplaylist;
    }

    @Override
    public void bindSlots() {
        this.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                FragAddPlaylist.this.showCreatePlaylistDialog();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // With the pager feature on and entryMode 1, an empty back stack only refreshes
                // the pager tabs and stays on screen, while a non-empty stack falls through to
                // finish(). entryMode 2 pops the parent fragment's stack, or the activity's top
                // fragment when there is no parent. Every other mode finishes the activity.
                if (FeatureFlags.musicContentPagersEnabled && FragAddPlaylist.this.entryMode == 1) {
                    if (FragAddPlaylist.this.getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                        ((MusicContentPagersActivity) FragAddPlaylist.this.getActivity()).refreshMenuTabs(true);
                        return;
                    }
                } else if (FragAddPlaylist.this.entryMode == 2) {
                    if (FragAddPlaylist.this.getParentFragment() != null) {
                        FragmentHelper.popBackStack(FragAddPlaylist.this.getParentFragment());
                    } else {
                        FragmentUtils.popTop(FragAddPlaylist.this.getActivity());
                    }
                    return;
                }
                FragAddPlaylist.this.getActivity().finish();
            }
        });
        this.adapter.setOnItemClickListener(new FavoriteResultCallback.ItemClickListener() {

            @Override // com.galsaza.adapter.qobuz.FavoriteResultCallback.ItemClickListener
            public void onItemClick(int position) {
                // A tap does nothing when nothing is selected, so an empty selection never reaches
                // the API.
                if (FragAddPlaylist.this.selectedItems != null && !FragAddPlaylist.this.selectedItems.isEmpty()) {
                    String addId = ((QobuzPlaylistItem) FragAddPlaylist.this.playlistItems.get(position)).id;
                    // Builds the toast text. With several items it uses the album title, so album
                    // "Blue" added to playlist "Mix" gives "Blue", the localized qobuz_added_to
                    // text, then "Mix". With one item it uses that item's title, or an empty title
                    // when the element is null.
                    String name = FragAddPlaylist.this.selectedItems.size() > 1 ? ((AlbumInfo) FragAddPlaylist.this.album).title + " " + SkinUtils.getString("qobuz_added_to") + " " + ((QobuzPlaylistItem) FragAddPlaylist.this.playlistItems.get(position)).name : (FragAddPlaylist.this.selectedItems.get(0) != null ? FragAddPlaylist.this.selectedItems.get(0).title : "") + " " + SkinUtils.getString("qobuz_added_to") + " " + ((QobuzPlaylistItem) FragAddPlaylist.this.playlistItems.get(position)).name;
                    FragAddPlaylist.this.addToPlaylist(addId, name);
                }
            }
        });
    }

    private void showCreatePlaylistDialog() {
        this.nameDialog = new InputDialog3(getActivity(), R.style.CustomDialog, false);
        this.nameDialog.setTitle(SkinUtils.getString("qobuz_New_playlist"));
        this.nameDialog.setMessage(SkinUtils.getString("qobuz_Enter_a_name_for_this_playlist"));
        // Suggests "artist_name - title" taken from the album, for example "Artist - Blue".
        this.nameDialog.setDefaultText(this.album.artist_name + " - " + ((AlbumInfo) this.album).title);
        this.nameDialog.setLeftButton(SkinUtils.getString("qobuz_Cancel"), ThemeColors.sliderColor);
        this.nameDialog.setRightButton(SkinUtils.getString("qobuz_Create"), ThemeColors.sliderColor);
        this.nameDialog.setCancelable(true);
        this.nameDialog.setInputDialogListener(new InputDialog3.InputDialogListener() {

            @Override // com.galsaza.view.dlg.InputDialog3.InputDialogListener
            public void onConfirm(String message) {
                FragAddPlaylist.this.nameDialog.dismiss();
                // When StringUtils2.isBlank rejects the text, the dialog just closes and no
                // playlist is created.
                if (!StringUtils2.isBlank(message)) {
                    FragAddPlaylist.this.showPrivacyDialog(message);
                }
            }

            @Override // com.galsaza.view.dlg.InputDialog3.InputDialogListener
            public void onCancel() {
                FragAddPlaylist.this.nameDialog.dismiss();
            }
        });
        this.nameDialog.setInputTextListener(new InputDialog3.InputTextListener() {

            @Override // com.galsaza.view.dlg.InputDialog3.InputTextListener
            public void onTextChanged(CharSequence message, Button b) {
            }
        });
        this.nameDialog.show();
    }

    /**
     * Adds every id in selectedIds to the playlist given by playlistId. The name argument is used
     * only as the success toast text.
     */
    private void addToPlaylist(String playlistId, final String name) {
        if (this.selectedItems != null && this.selectedItems.size() > 0) {
            // The loading view shown here is dismissed at the start of both callbacks, before any
            // posting.
            showLoadingView();
            QobuzApi.addTracksToPlaylist(playlistId, this.selectedIds.toString(), new QobuzApi.QobuzListCallback() {

                @Override
                public void onSuccess(List<QobuzBaseItem> result) {
                    FragAddPlaylist.this.dismissLoadingView();
                    if (FragAddPlaylist.this.handler != null) {
                        FragAddPlaylist.this.handler.post(new Runnable() {

                            @Override // java.lang.Runnable
                            public void run() {
                                // The callback can arrive after the fragment has detached. Without
                                // this check, the toast and the navigation would dereference a
                                // null activity.
                                if (FragAddPlaylist.this.getActivity() != null) {
                                    WAApplication.instance.showToast(FragAddPlaylist.this.getActivity(), true, name);
                                    // Success and error share the same exits. Mode 1 with the
                                    // pager feature refreshes the tabs and opens the player
                                    // controls without finishing; mode 2 pops a fragment; any
                                    // other mode finishes the activity.
                                    if (FeatureFlags.musicContentPagersEnabled && FragAddPlaylist.this.entryMode == 1) {
                                        ((MusicContentPagersActivity) FragAddPlaylist.this.getActivity()).refreshMenuTabs(true);
                                        FragAddPlaylist.this.openPlayControl();
                                    } else if (FragAddPlaylist.this.entryMode == 2) {
                                        if (FragAddPlaylist.this.getParentFragment() != null) {
                                            FragmentHelper.popBackStack(FragAddPlaylist.this.getParentFragment());
                                        } else {
                                            FragmentUtils.popTop(FragAddPlaylist.this.getActivity());
                                        }
                                    } else {
                                        FragAddPlaylist.this.getActivity().finish();
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable error, int errorCode) {
                    FragAddPlaylist.this.dismissLoadingView();
                    // Same exits as the success path, but no toast is shown.
                    FragAddPlaylist.this.handler.post(new Runnable() {

                        @Override // java.lang.Runnable
                        public void run() {
                            if (FragAddPlaylist.this.getActivity() != null) {
                                if (FeatureFlags.musicContentPagersEnabled && FragAddPlaylist.this.entryMode == 1) {
                                    ((MusicContentPagersActivity) FragAddPlaylist.this.getActivity()).refreshMenuTabs(true);
                                    FragAddPlaylist.this.openPlayControl();
                                } else if (FragAddPlaylist.this.entryMode == 2) {
                                    if (FragAddPlaylist.this.getParentFragment() != null) {
                                        FragmentHelper.popBackStack(FragAddPlaylist.this.getParentFragment());
                                    } else {
                                        FragmentUtils.popTop(FragAddPlaylist.this.getActivity());
                                    }
                                } else {
                                    FragAddPlaylist.this.getActivity().finish();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Creates a new playlist named name from the album whose id is albumId. published and
     * isCollaborative are the 0/1 flags chosen in showPrivacyDialog, and message is shown only on
     * success. No loading view is shown for this request.
     */
    private void createPlaylistWithAlbum(String albumId, String name, int published, int isCollaborative, final String message) {
        QobuzApi.createPlaylistFromAlbum(name, "", published, isCollaborative, albumId, new QobuzApi.QobuzListCallback() {

            @Override
            public void onSuccess(List<QobuzBaseItem> result) {
                FragAddPlaylist.this.handler.post(new Runnable() {

                    @Override // java.lang.Runnable
                    public void run() {
                        // Leaves without navigating when the fragment has already detached.
                        if (FragAddPlaylist.this.getActivity() == null) {
                            return;
                        }
                        WAApplication.instance.showToast(FragAddPlaylist.this.getActivity(), true, message);
                        if (FeatureFlags.musicContentPagersEnabled && FragAddPlaylist.this.entryMode == 1) {
                            ((MusicContentPagersActivity) FragAddPlaylist.this.getActivity()).refreshMenuTabs(true);
                            FragAddPlaylist.this.openPlayControl();
                        } else if (FragAddPlaylist.this.entryMode == 2) {
                            if (FragAddPlaylist.this.getParentFragment() != null) {
                                FragmentHelper.popBackStack(FragAddPlaylist.this.getParentFragment());
                            } else {
                                FragmentUtils.popTop(FragAddPlaylist.this.getActivity());
                            }
                        } else {
                            FragAddPlaylist.this.getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable error, int errorCode) {
                FragAddPlaylist.this.handler.post(new Runnable() {

                    @Override // java.lang.Runnable
                    public void run() {
                        if (FragAddPlaylist.this.getActivity() == null) {
                            return;
                        }
                        if (FeatureFlags.musicContentPagersEnabled && FragAddPlaylist.this.entryMode == 1) {
                            ((MusicContentPagersActivity) FragAddPlaylist.this.getActivity()).refreshMenuTabs(true);
                            FragAddPlaylist.this.openPlayControl();
                        } else if (FragAddPlaylist.this.entryMode == 2) {
                            if (FragAddPlaylist.this.getParentFragment() != null) {
                                FragmentHelper.popBackStack(FragAddPlaylist.this.getParentFragment());
                            } else {
                                FragmentUtils.popTop(FragAddPlaylist.this.getActivity());
                            }
                        } else {
                            FragAddPlaylist.this.getActivity().finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as createPlaylistWithAlbum, but trackId receives the comma-joined selectedIds, so
     * the new playlist is seeded with those tracks.
     */
    private void createPlaylistWithTracks(String trackId, String name, int published, int isCollaborative, final String message) {
        QobuzApi.createPlaylistFromTracks(name, "", published, isCollaborative, trackId, new QobuzApi.QobuzListCallback() {

            @Override
            public void onSuccess(List<QobuzBaseItem> result) {
                FragAddPlaylist.this.handler.post(new Runnable() {

                    @Override // java.lang.Runnable
                    public void run() {
                        // Leaves without navigating when the fragment has already detached.
                        if (FragAddPlaylist.this.getActivity() == null) {
                            return;
                        }
                        WAApplication.instance.showToast(FragAddPlaylist.this.getActivity(), true, message);
                        if (FeatureFlags.musicContentPagersEnabled && FragAddPlaylist.this.entryMode == 1) {
                            ((MusicContentPagersActivity) FragAddPlaylist.this.getActivity()).refreshMenuTabs(true);
                            FragAddPlaylist.this.openPlayControl();
                        } else if (FragAddPlaylist.this.entryMode == 2) {
                            if (FragAddPlaylist.this.getParentFragment() != null) {
                                FragmentHelper.popBackStack(FragAddPlaylist.this.getParentFragment());
                            } else {
                                FragmentUtils.popTop(FragAddPlaylist.this.getActivity());
                            }
                        } else {
                            FragAddPlaylist.this.getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable error, int errorCode) {
                FragAddPlaylist.this.handler.post(new Runnable() {

                    @Override // java.lang.Runnable
                    public void run() {
                        if (FragAddPlaylist.this.getActivity() == null) {
                            return;
                        }
                        if (FeatureFlags.musicContentPagersEnabled && FragAddPlaylist.this.entryMode == 1) {
                            ((MusicContentPagersActivity) FragAddPlaylist.this.getActivity()).refreshMenuTabs(true);
                            FragAddPlaylist.this.openPlayControl();
                        } else if (FragAddPlaylist.this.entryMode == 2) {
                            if (FragAddPlaylist.this.getParentFragment() != null) {
                                FragmentHelper.popBackStack(FragAddPlaylist.this.getParentFragment());
                            } else {
                                FragmentUtils.popTop(FragAddPlaylist.this.getActivity());
                            }
                        } else {
                            FragAddPlaylist.this.getActivity().finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the player-control screen over the current activity. It is used as the final step of
     * mode 1 after a playlist change.
     */
    private void openPlayControl() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, AllPlayControlActivity.class));
            // The bottom-in animation applies to the incoming screen; 0 gives the outgoing screen
            // no animation.
            activity.overridePendingTransition(R.anim.dlg_bottom_in, 0);
        }
    }

    /**
     * Receives playlists from either outcome of resultCallback and shows them.
     */
    private void onPlaylistsLoaded(final List<QobuzBaseItem> items) {
        // When adapter or handler is missing, only the loading indicator is cleared and the items
        // are dropped.
        if (this.adapter == null) {
            if (FeatureFlags.musicSourceSpecialDialogEnabled) {
                dismissMusicSourceSpecialDialog();
            } else {
                dismissLoadingView();
            }
        } else if (this.handler == null) {
            if (FeatureFlags.musicSourceSpecialDialogEnabled) {
                dismissMusicSourceSpecialDialog();
            } else {
                dismissLoadingView();
            }
        } else {
            this.handler.post(new Runnable() {

                @Override // java.lang.Runnable
                public void run() {
                    // Stored before the adapter is updated, so row taps index into the same list
                    // the adapter displays.
                    FragAddPlaylist.this.playlistItems = items;
                    // Checks the same flag as searching(), so the indicator removed is the one
                    // that was shown.
                    if (FeatureFlags.musicSourceSpecialDialogEnabled) {
                        FragAddPlaylist.this.dismissMusicSourceSpecialDialog();
                    } else {
                        FragAddPlaylist.this.dismissLoadingView();
                    }
                    // 0 is View.VISIBLE and 8 is View.GONE. A null or empty list shows the
                    // no-results text, and any playlist hides it.
                    FragAddPlaylist.this.emptyView.setVisibility(items == null || items.isEmpty() ? 0 : 8);
                    FragAddPlaylist.this.adapter.setItems(items);
                    FragAddPlaylist.this.adapter.notifyDataSetChanged();
                    // The adapter is attached again on each load. This is harmless because it is
                    // the same adapter instance.
                    FragAddPlaylist.this.listView.setAdapter(FragAddPlaylist.this.adapter);
                }
            });
        }
    }

    /**
     * Starts the playlist fetch. The feature flag chooses which loading indicator is shown, and
     * onPlaylistsLoaded removes the matching one.
     */
    private void searching() {
        if (FeatureFlags.musicSourceSpecialDialogEnabled) {
            this.loadingDialogItem.cxt = getActivity();
            this.loadingDialogItem.message = SkinUtils.getString("");
            this.loadingDialogItem.visible = true;
            this.loadingDialogItem.bNavigationBackClick = true;
            this.loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(this.loadingDialogItem);
        } else {
            showLoadingView();
        }
        // Hidden while loading, so a no-results text from an earlier state is not shown over the
        // spinner.
        this.emptyView.setVisibility(View.GONE);
        // The shared resultCallback receives the answer, so the list is filled through
        // onPlaylistsLoaded.
        QobuzApi.fetchUserPlaylists(true, this.resultCallback);
    }

    /**
     * playlistId holds the name the user typed. It becomes the new playlist's name and the end of
     * the toast text.
     */
    private void showPrivacyDialog(final String playlistId) {
        int textColor = this.resources.getColor(R.color.color_44a1dc);
        if (getActivity() != null) {
            // Option text colour and cancel colour both come from the same colour resource.
            OptionDialog dlg = new OptionDialog(getActivity()).builder().setCancelable(true).setCancelColor(textColor).setCanceledOnTouchOutside(true);
            dlg.setTitle("");
            dlg.setCancelText(SkinUtils.getString("qobuz_Cancel"));
            dlg.addOption(SkinUtils.getString("qobuz_Private"), this.resources.getColor(R.color.color_44a1dc), new OptionDialog.OptionClickListener() {

                @Override // com.galsaza.view.dlg.OptionDialog.OptionClickListener
                public void onOptionClick(int index) {
                    String name;
                    // Options do nothing without a selection. More than one item creates the
                    // playlist from the album; exactly one creates it from the track ids.
                    if (FragAddPlaylist.this.selectedItems != null && FragAddPlaylist.this.selectedItems.size() > 0) {
                        if (FragAddPlaylist.this.selectedItems.size() > 1) {
                            name = ((AlbumInfo) FragAddPlaylist.this.album).title + " " + SkinUtils.getString("qobuz_added_to") + " " + playlistId;
                            // Private: published 0 and collaborative 0.
                            FragAddPlaylist.this.createPlaylistWithAlbum(((AlbumInfo) FragAddPlaylist.this.album).id, playlistId, 0, 0, name);
                            return;
                        }
                        // With a single selection, selectedIds holds at most that one id, so the
                        // new playlist gets just that track.
                        AlbumInfo item = FragAddPlaylist.this.selectedItems.get(0);
                        String name2 = item != null ? item.title : "";
                        FragAddPlaylist.this.createPlaylistWithTracks(FragAddPlaylist.this.selectedIds.toString(), playlistId, 0, 0, name2 + " " + SkinUtils.getString("qobuz_added_to") + " " + playlistId);
                    }
                }
            });
            dlg.addOption(SkinUtils.getString("qobuz_Public"), this.resources.getColor(R.color.color_44a1dc), new OptionDialog.OptionClickListener() {

                @Override // com.galsaza.view.dlg.OptionDialog.OptionClickListener
                public void onOptionClick(int index) {
                    String name;
                    if (FragAddPlaylist.this.selectedItems != null && FragAddPlaylist.this.selectedItems.size() > 0) {
                        if (FragAddPlaylist.this.selectedItems.size() > 1) {
                            name = ((AlbumInfo) FragAddPlaylist.this.album).title + " " + SkinUtils.getString("qobuz_added_to") + " " + playlistId;
                            // Public: published 1 and collaborative 0.
                            FragAddPlaylist.this.createPlaylistWithAlbum(((AlbumInfo) FragAddPlaylist.this.album).id, playlistId, 1, 0, name);
                            return;
                        }
                        AlbumInfo item = FragAddPlaylist.this.selectedItems.get(0);
                        String name2 = item != null ? item.title : "";
                        FragAddPlaylist.this.createPlaylistWithTracks(FragAddPlaylist.this.selectedIds.toString(), playlistId, 1, 0, name2 + " " + SkinUtils.getString("qobuz_added_to") + " " + playlistId);
                    }
                }
            });
            dlg.addOption(SkinUtils.getString("qobuz_Collaborative"), this.resources.getColor(R.color.color_44a1dc), new OptionDialog.OptionClickListener() {

                @Override // com.galsaza.view.dlg.OptionDialog.OptionClickListener
                public void onOptionClick(int index) {
                    String name;
                    if (FragAddPlaylist.this.selectedItems != null && FragAddPlaylist.this.selectedItems.size() > 0) {
                        if (FragAddPlaylist.this.selectedItems.size() > 1) {
                            name = ((AlbumInfo) FragAddPlaylist.this.album).title + " " + SkinUtils.getString("qobuz_added_to") + " " + playlistId;
                            // Collaborative: published 0 and collaborative 1.
                            FragAddPlaylist.this.createPlaylistWithAlbum(((AlbumInfo) FragAddPlaylist.this.album).id, playlistId, 0, 1, name);
                            return;
                        }
                        AlbumInfo item = FragAddPlaylist.this.selectedItems.get(0);
                        String name2 = item != null ? item.title : "";
                        FragAddPlaylist.this.createPlaylistWithTracks(FragAddPlaylist.this.selectedIds.toString(), playlistId, 0, 1, name2 + " " + SkinUtils.getString("qobuz_added_to") + " " + playlistId);
                    }
                }
            });
            // On dismiss the dialog leaves the screen through the same branches as the back
            // button: mode 1 stays only when the back stack is empty, mode 2 pops a fragment, and
            // the rest finish the activity.
            dlg.setDismissListener(new OptionDialog.DismissListener() {

                @Override // com.galsaza.view.dlg.OptionDialog.DismissListener
                public void onDismiss() {
                    if (FeatureFlags.musicContentPagersEnabled && FragAddPlaylist.this.entryMode == 1) {
                        if (FragAddPlaylist.this.getActivity().getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                            ((MusicContentPagersActivity) FragAddPlaylist.this.getActivity()).refreshMenuTabs(true);
                            return;
                        }
                    } else if (FragAddPlaylist.this.entryMode == 2) {
                        if (FragAddPlaylist.this.getParentFragment() != null) {
                            FragmentHelper.popBackStack(FragAddPlaylist.this.getParentFragment());
                        } else {
                            FragmentUtils.popTop(FragAddPlaylist.this.getActivity());
                        }
                        return;
                    }
                    FragAddPlaylist.this.getActivity().finish();
                }
            });
            dlg.show();
        }
    }

    /**
     * Joins the ids of selectedItems with commas, skipping null items and blank ids. For example,
     * items with ids "11", a null item, "" and "42" give "11,42".
     */
    private void buildIdString() {
        QobuzBaseItem base;
        if (this.selectedItems != null && this.selectedItems.size() > 0) {
            // The buffer is reset only when there is a selection. With an empty or null list, the
            // previous contents stay, which are empty at first.
            this.selectedIds = new StringBuffer();
            for (int i = 0; i < this.selectedItems.size(); i++) {
                QobuzBaseItem familyse = this.selectedItems.get(i);
                if (familyse != null) {
                    base = familyse;
                } else {
                    base = null;
                }
                String id = "";
                if (base != null) {
                    id = base.id;
                }
                if (!StringUtils2.isBlank(id)) {
                    // A comma goes only before ids after the first kept one, and skipped entries
                    // leave no empty gaps such as ",,".
                    if (this.selectedIds.length() > 0) {
                        this.selectedIds.append(",");
                    }
                    this.selectedIds.append(id);
                }
            }
        }
    }

    @Override // com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase
    public void initView() {
        // Application resources are used, so the colour lookups in showPrivacyDialog work even
        // though they run from listeners.
        this.resources = WAApplication.instance.getResources();
        this.backButton = (Button) this.cview.findViewById(R.id.vback);
        this.titleView = (TextView) this.cview.findViewById(R.id.vtitle);
        this.listView = (ListView) this.cview.findViewById(R.id.vlist);
        this.emptyView = (TextView) this.cview.findViewById(R.id.vempty);
        this.moreButton = (Button) this.cview.findViewById(R.id.vmore);
        this.emptyView.setText(SkinUtils.getString("qobuz_No_Results"));
        this.titleView.setText(SkinUtils.getString("tidal_Add_to_Playlist").trim());
        initPageView(this.cview);
        this.moreButton.setVisibility(View.VISIBLE);
        this.moreButton.setBackgroundResource(R.drawable.select_icon_mymusic_edit_add);
        // The adapter has to exist before bindSlots registers its item-click listener and before
        // onPlaylistsLoaded fills it.
        this.adapter = new FavoriteResultCallback(getActivity(), this);
        // Ids are built before the fetch, so they are ready before any row can be tapped. Changing
        // the selection after this point does not update selectedIds.
        buildIdString();
        searching();
    }

    private void initDefaults() {
    }

    @Override // com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase
    public void initUtils() {
        ViewUtils.applyStatusStyle(this.cview, true);
        initDefaults();
    }

    /**
     * Source of the album title, artist name and id used for the default playlist name, the toast
     * texts and album-based creation.
     */
    public void setAlbum(QobuzNewReleasesItem item) {
        this.album = item;
    }

    /**
     * Takes effect at the next exit; see entryMode for the meaning of the values.
     */
    public void setEntryMode(int entryMode2) {
        this.entryMode = entryMode2;
    }

    /** setAlbum, setEntryMode and setSelectedItems as the player's more menu calls them. */
    public void setItem(QobuzNewReleasesItem item) {
        setAlbum(item);
    }

    public void setType(int entryMode) {
        setEntryMode(entryMode);
    }

    /** The Qobuz items of the list; other entries are left out. */
    public void setTracks(List<AlbumInfo> tracks) {
        // A null list gives an empty selection. With an empty selection, row taps and the privacy
        // options do nothing.
        List<QobuzBaseItem> items = new ArrayList<>();
        if (tracks != null) {
            for (AlbumInfo t : tracks) {
                if (t instanceof QobuzBaseItem) {
                    items.add((QobuzBaseItem) t);
                }
            }
        }
        setSelectedItems(items);
    }

    public void setSelectedItems(List<QobuzBaseItem> items) {
        // Keeps the caller's list itself. Its ids reach selectedIds only through buildIdString in
        // initView, so this has to be called before then.
        this.selectedItems = items;
    }
}
