/*
 * Shows the user's saved music in four tabs: 0 playlists, 1 artists, 2 albums and 3 tracks. Each
 * tab's items are fetched through TidalApi and drawn into a list or grid that is rebuilt inside
 * containerLayout whenever the tab changes. onCreateView runs initView, bindSlots and initUtils in
 * that order, and onActivityCreated starts the first playlists fetch. The radio-group listener
 * then sets selectedTab, calls setupContentView and either redisplays the cached list or requests
 * it. The load callbacks check selectedTab and the reply tag, store results in the per-tab lists
 * and pass them to displayItems, which fills the adapter on uiHandler5.
 */
package com.galsaza.view.pagesmsccontent.tidal.mymusic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableGridView;
import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.adapter.tidal.TrackListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.dlg.InputDialog3;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.galsaza.view.pagesmsccontent.cover.BitmapImageHelper;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTabMyMusicMain extends FragTidalBase implements Observer {

    public static List<TiDalTracksBaseItem> sharedItems;
    public static List<TiDalTracksBaseItem> sharedBackupItems;

    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;

    /**
     * The four header fields are assigned only in createHeaderView, which runs when the tracks
     * tab's list is built. Until then they are null, so code that touches them expects tab 3 to
     * have been set up.
     */
    private ImageView headerImage = null;
    private Button heartButton = null;
    private Button presetButton = null;
    private Button playButton = null;

    /**
     * Holds the single inflated content view for the current tab; setupContentView empties it
     * before adding a new one.
     */
    private RelativeLayout containerLayout = null;

    /**
     * Set true by a pull-up on the tracks tab, then read and reset to false by
     * loadMyMusicCategory.
     */
    private boolean loadingMore = false;

    /**
     * Every UI change made from a network callback is posted through this handler. Created with no
     * Looper argument, it is bound to the thread that constructs the fragment.
     */
    private Handler uiHandler5 = new Handler();

    private RadioGroup tabRadioGroup = null;
    private LinearLayout tabHostLayout;
    private RadioButton playlistsRadio = null;
    private RadioButton artistsRadio = null;
    private RadioButton albumsRadio = null;
    private RadioButton tracksRadio = null;

    /**
     * Current tab as assigned in bindSlots: 0 playlists, 1 artists, 2 albums, 3 tracks. The
     * callbacks and click handlers read it when they run, not when the request was made.
     */
    private int selectedTab = 0;
    private Resources resources = null;

    /**
     * The user's own playlists, stored by playlistsLoadCallback. The playlists tab shows
     * playlistTracks first and these after them.
     */
    private List<TiDalTracksBaseItem> extraPlaylistTracks = null;
    /**
     * Favourite playlists, stored by contentLoadCallback on tab 0 and merged with
     * extraPlaylistTracks before display.
     */
    private List<TiDalTracksBaseItem> playlistTracks = null;
    /**
     * Per-tab caches let a tab switch skip the network; the artists and tracks branches reuse
     * them, while the albums branch always refetches.
     */
    private List<TiDalTracksBaseItem> artistItems = null;
    private List<TiDalTracksBaseItem> albumItems = null;
    private List<TiDalTracksBaseItem> trackItems = null;

    /**
     * Read in initView for selectedUUID. Most requests fall back to empty user and session ids
     * when it is null.
     */
    private TiDalGetUserInfoItem userInfo = null;

    /**
     * One listener serves both the title-bar buttons and the tracks header buttons, dispatching by
     * view identity; the header buttons are compared against whichever header was built last.
     */
    View.OnClickListener onButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == backButton) {
                // Closes the loading dialog before the page is popped, so it does not stay over
                // the previous screen.
                if(FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                FragTiDalSearchMain fragment = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                // Reports this fragment as the one that was shown when search opened on top of it.
                FragmentUtils.onFragmentShown(getActivity(), FragTabMyMusicMain.this);
            } else if (v == heartButton) {
                // the heart button is hidden and has no action
            } else if (v == presetButton) {
                showPresetDialog(v);
            } else if (v == playButton) {
                togglePlayback();
            }
        }
    };
    /**
     * Built once on first use in updateTabSelection, tinted with the accent colour, and then moved
     * between the radio buttons.
     */
    Drawable tabBackgroundDrawable = null;

    /**
     * Turns every cached track into an AlbumInfo and either schedules an alarm or plays the list
     * as a queue starting at position. Conversions that return null are skipped but position is
     * not adjusted, so position lines up with trackItems only when every conversion succeeds.
     * Example: 5 tracks with position 2 gives a 5-entry queue that starts at the third. When
     * trackItems is null or empty, nothing happens.
     */
    private void playTrackAt(int position) {
        if (trackItems != null && trackItems.size() > 0) {
            int total = trackItems.size();
            List<AlbumInfo> lstAlbumInfo = new ArrayList<AlbumInfo>();

            for (int i = 0; i < total; i++) {
                AlbumInfo item = TiDalTracksBaseItem.covert2AlbumInfo(trackItems.get(i));
                if (item != null)
                    lstAlbumInfo.add(item);
            }
            // The queue's SearchUrl is built from the user id, which is empty when userInfo is
            // null.
            final String userid = userInfo == null ? "" : userInfo.userId;
            final String urlUse = TidalUrlBuilder.buildMyMusicUrl(userid);
            String title = SkinUtils.getString("tidal_My_Music");
            final SourceItemBase itemAdd = new SourceItemBase();
            itemAdd.Name = title;
            itemAdd.Source = "Tidal";
            itemAdd.SearchUrl = urlUse;
            itemAdd.isRadio = false;
            // In alarm mode the queue is named after the chosen track followed by the page title,
            // and it goes to setAlarm instead of the player.
            if (bAlarmMode) {
                itemAdd.Name = trackItems.get(position).title + " - " + title;
                setAlarm(itemAdd, lstAlbumInfo, position);
            } else {
                // This local shadows the field and comes from getCurrentUserInfo rather than the
                // selectedUUID lookup used elsewhere.
                TiDalGetUserInfoItem userInfo = TidalUserManager.getInstance().getCurrentUserInfo();
                // isLogin is 1 only when the user info's msg equals "Auto_Define", and only then
                // is userID attached.
                if (userInfo != null && userInfo.msg != null && userInfo.msg.equals("Auto_Define")) {
                    itemAdd.isLogin = 1;
                    itemAdd.userID = userInfo.userId;
                } else {
                    itemAdd.isLogin = 0;
                }
                // The waiting indicator follows the queue request.
                PlayQueueHelper.playQueueWindow(itemAdd, lstAlbumInfo, position);
                withWaiting3sShowing();
            }
        }
    }

    /**
     * Hands items to the adapter that matches the tab active when the posted runnable runs: a grid
     * for tabs 1 and 2, a list for tabs 0 and 3. The refresh methods post once more, so the
     * adapter updates two handler turns after this call.
     */
    private void displayItems(final List<TiDalTracksBaseItem> items) {
        Handler handler = uiHandler5;
        if (handler == null) return;
        handler.post(new Runnable() {
            public void run() {
                if (selectedTab == 1 || selectedTab == 2) {
                    refreshGridAdapter(selectedTab, items);
                } else if (selectedTab == 0 || selectedTab == 3) {
                    // For playlists a synthetic "create new playlist" row is inserted at index 0
                    // of the list passed in. Every tab-0 caller passes a fresh merged list, so the
                    // cached lists never gain this row.
                    if (selectedTab == 0) {
                        TiDalTracksBaseItem createNewItem = new TiDalTracksBaseItem();
                        createNewItem.bCreateNewPlaylist = true;
                        createNewItem.title = SkinUtils.getString("tidal_Create_New_Playlist");
                        if (items != null) {
                            items.add(0, createNewItem);
                        }
                    }
                    refreshListAdapter(selectedTab, items);
                }
            }
        });
    }
    /**
     * First step of the playlists load. It stores the user's own playlists and then requests
     * favourite playlists into contentLoadCallback, which merges both lists. Replies that arrive
     * after the user left tab 0 are dropped.
     */
    private TidalApi.TidalTracksCallback playlistsLoadCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onSuccess(String tag, int totalNumberOfItems, final List<TiDalTracksBaseItem> items) {
            if (selectedTab != 0) return;
            extraPlaylistTracks = items;
            String userID = (userInfo == null ? "" : userInfo.userId);
            String sessionID = (userInfo != null ? userInfo.sessionId : "");
            // The received tag is forwarded, and on tab 0 contentLoadCallback accepts only the tag
            // "playlists".
            TidalApi.getFavoritePlaylists(userID, sessionID, tag, "320x214", contentLoadCallback);
        }

        // On failure the page falls back to whatever own playlists are cached, together with any
        // cached favourites, or shows the empty view.
        @Override
        public void onError(Throwable error) {
            if (selectedTab != 0) return;
            final Handler handler = uiHandler5;
            if (handler == null) return;
            handler.post(new Runnable() {
                public void run() {
                    if(FeatureFlags.featureFlag164)
                        dismissMusicSourceSpecialDialog();
                    if (extraPlaylistTracks != null && extraPlaylistTracks.size() > 0) {
                        List<TiDalTracksBaseItem> listTemp = new ArrayList<>();
                        if (playlistTracks != null)
                            listTemp.addAll(playlistTracks);
                        if (extraPlaylistTracks != null)
                            listTemp.addAll(extraPlaylistTracks);
                        displayItems(listTemp);
                    } else {
                        showEmptyView(true);
                    }
                }
            });
        }
    };
    /**
     * Shared by all four tabs. Each branch drops replies whose tag does not name the current tab's
     * category, so a late answer for a previously selected tab cannot overwrite the one on screen.
     */
    private TidalApi.TidalTracksCallback contentLoadCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onSuccess(String tag, int totalNumberOfItems, List<TiDalTracksBaseItem> items) {
            // On tab 0 the tag check comes before any other work, so replies for other categories
            // are ignored while playlists are shown.
            if (selectedTab == 0) {
                if (!tag.equals("playlists")) return;
            }

            if (selectedTab == 0) {
                // The empty view is shown only when both sources are empty. Example: 0 favourites
                // and 3 own playlists shows 3 rows plus the create row.
                if (items == null || items.size() <= 0) {
                    if (extraPlaylistTracks == null || extraPlaylistTracks.size() <= 0) {
                        showEmptyView(true);
                        return;
                    }
                }

                showEmptyView(false);
                // The reply replaces the favourites cache even when it is empty, so that stale
                // favourites do not reappear in the merge.
                playlistTracks = items;
                List<TiDalTracksBaseItem> listTemp = new ArrayList<>();
                if (playlistTracks != null)
                    listTemp.addAll(playlistTracks);
                if (extraPlaylistTracks != null)
                    listTemp.addAll(extraPlaylistTracks);
                displayItems(listTemp);
            } else if (selectedTab == 1) {
                if (!tag.equals("artists")) return;
                if(FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
                // An empty reply keeps the previously cached artists on screen; the empty view
                // appears only when nothing is cached. The albums and tracks branches follow the
                // same rule.
                if (items == null || items.size() <= 0) {
                    if (artistItems == null || artistItems.size() <= 0)
                        showEmptyView(true);
                    return;
                }

                showEmptyView(false);
                artistItems = items;
                displayItems(artistItems);
            } else if (selectedTab == 2) {
                if (!tag.equals("albums")) return;
                if(FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
                if (items == null || items.size() <= 0) {
                    if (albumItems == null || albumItems.size() <= 0)
                        showEmptyView(true);
                    return;
                }

                showEmptyView(false);
                albumItems = items;
                displayItems(albumItems);
            } else if (selectedTab == 3) {
                if (!tag.equals("tracks")) return;
                if(FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
                if (items == null || items.size() <= 0) {
                    if (trackItems == null || trackItems.size() <= 0)
                        showEmptyView(true);
                    return;
                }

                showEmptyView(false);
                trackItems = items;
                // The header banner uses the first track's artwork.
                if (trackItems != null && trackItems.size() > 0) {
                    loadHeaderImage(trackItems.get(0).albumArtURI);
                }
                displayItems(trackItems);
            }
        }

        // Each tab falls back to its own cache on error. On tab 0 the cache check looks only at
        // extraPlaylistTracks.
        @Override
        public void onError(Throwable error) {
            if (selectedTab == 0) {
                final Handler handler = uiHandler5;
                if (handler == null) return;
                handler.post(new Runnable() {
                    public void run() {
                        if(FeatureFlags.featureFlag164)
                            dismissMusicSourceSpecialDialog();
                        if (extraPlaylistTracks != null && extraPlaylistTracks.size() > 0) {
                            List<TiDalTracksBaseItem> listTemp = new ArrayList<>();
                            if (playlistTracks != null)
                                listTemp.addAll(playlistTracks);
                            if (extraPlaylistTracks != null)
                                listTemp.addAll(extraPlaylistTracks);
                            displayItems(listTemp);
                        } else {
                            showEmptyView(true);
                        }
                    }
                });

            } else if (selectedTab == 1) {
                Handler handler = uiHandler5;
                if (handler == null) {
                    if(FeatureFlags.featureFlag164)
                        dismissMusicSourceSpecialDialog();
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (artistItems != null && artistItems.size() > 0) {
                            displayItems(artistItems);
                        } else {
                            if(FeatureFlags.featureFlag164)
                                dismissMusicSourceSpecialDialog();
                            showEmptyView(true);
                        }
                    }
                });
            } else if (selectedTab == 2) {
                Handler handler = uiHandler5;
                if (handler == null) {
                    if(FeatureFlags.featureFlag164)
                        dismissMusicSourceSpecialDialog();
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (albumItems != null && albumItems.size() > 0) {
                            displayItems(albumItems);
                        } else {
                            if(FeatureFlags.featureFlag164)
                                dismissMusicSourceSpecialDialog();
                            showEmptyView(true);
                        }
                    }
                });
            } else if (selectedTab == 3) {
                Handler handler = uiHandler5;
                if (handler == null) {
                    if(FeatureFlags.featureFlag164)
                        dismissMusicSourceSpecialDialog();
                    return;
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (trackItems != null && trackItems.size() > 0) {
                            displayItems(trackItems);
                        } else {
                            if(FeatureFlags.featureFlag164)
                                dismissMusicSourceSpecialDialog();
                            showEmptyView(true);
                        }
                    }
                });
            }
        }
    };

    /**
     * Finds the list's adapter inside containerLayout and returns silently when none is found, for
     * example while a grid is shown. It then pushes the items tagged with the tab index and
     * dismisses the loading dialog on the UI thread.
     */
    private void refreshListAdapter(final int index, final List<TiDalTracksBaseItem> items) {
        TrackListAdapter adapter = getListAdapter();
        if (adapter == null) return;

        Handler handler = uiHandler5;
        if (handler == null) return;
        final TrackListAdapter adapterF = adapter;

        handler.post(new Runnable() {
            public void run() {
                if(FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
                adapterF.updateItems(index, items);
                adapterF.notifyDataSetChanged();
                // On the tracks tab, every refresh also resyncs the header play button and the
                // rows with the device state.
                if (selectedTab == 3) {
                    refreshAdapterPlayState();
                }
            }
        });
    }

    /**
     * Grid counterpart of refreshListAdapter, used for artists and albums; it does not resync the
     * play state.
     */
    public void refreshGridAdapter(final int index, final List<TiDalTracksBaseItem> items) {
        TrackListAdapter adapter = getGridAdapter();
        if (adapter == null) return;

        Handler handler = uiHandler5;
        if (handler == null) return;
        final TrackListAdapter adapterF = adapter;

        handler.post(new Runnable() {
            public void run() {
                if(FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
                adapterF.updateItems(index, items);
                adapterF.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads every saved item of one category through contentLoadCallback. The request always
     * starts at offset 0 with a limit of 9999, so a load-more on tracks replaces trackItems with
     * the full list instead of appending to it.
     */
    private void loadMyMusicCategory(final String category, final String imgSizeType) {
        if(FeatureFlags.featureFlag164) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }
        // Fallback that closes the loading dialog after 15 seconds. It is not cancelled when the
        // reply arrives earlier.
        uiHandler5.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
            }
        }, 15000);
        showEmptyView(false);
        int preTotal = 0;
        // loadingMore is consumed here and cleared after the request is sent.
        if (loadingMore) {
            if (trackItems != null)
                preTotal = trackItems.size();
        }

        String userID = (userInfo == null ? "" : userInfo.userId);
        String sessionID = (userInfo != null ? userInfo.sessionId : "");
        // The image size string is passed through unchanged and selects the artwork size requested
        // for this category.
        TidalApi.getFavorites(userID, category, sessionID, imgSizeType, 0, 9999, contentLoadCallback);
        loadingMore = false;
    }

    /**
     * Starts the two-step playlists load through playlistsLoadCallback, with a 20-second fallback
     * dismissal of the loading dialog.
     */
    private void loadMyMusicItems(final String category) {
        if(FeatureFlags.featureFlag164) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }
        uiHandler5.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
            }
        }, 20000);
        showEmptyView(false);
        // The request is posted rather than sent directly, so it runs after the current handler
        // message, and it reads userInfo at that moment.
        uiHandler5.post(new Runnable() {
            public void run() {
                String userID = "", sessionID = "";
                if (userInfo != null) {
                    userID = userInfo.userId;
                    sessionID = userInfo.sessionId;
                }
                TidalApi.getUserPlaylists(userID, category, sessionID, "320x214", 0, 999, playlistsLoadCallback);
            }
        });
    }

    /**
     * Highlights one tab. All four backgrounds are cleared first because a single Drawable
     * instance is reused and should end up on only the selected radio. Any index outside 0 to 3
     * leaves every tab unhighlighted.
     */
    private void updateTabSelection(int selIndex) {
        if (tabBackgroundDrawable == null) {
            Drawable def = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            tabBackgroundDrawable = SkinUtils.wrapDrawable(def);
            tabBackgroundDrawable = SkinUtils.tintDrawable(tabBackgroundDrawable, ThemeColors.accentColor);
        }

        // The radio fields must already be set by initView.
        playlistsRadio.setBackground(null);
        artistsRadio.setBackground(null);
        albumsRadio.setBackground(null);
        tracksRadio.setBackground(null);

        // Guards against the wrap or tint steps yielding no drawable.
        if (tabBackgroundDrawable != null) {
            if (selIndex == 0) {
                playlistsRadio.setBackground(tabBackgroundDrawable);
            } else if (1 == selIndex) {
                artistsRadio.setBackground(tabBackgroundDrawable);
            } else if (2 == selIndex) {
                albumsRadio.setBackground(tabBackgroundDrawable);
            } else if (3 == selIndex) {
                tracksRadio.setBackground(tabBackgroundDrawable);
            }
        }
    }

    private void updateTabTextColors() {
        playlistsRadio.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        artistsRadio.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        albumsRadio.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        tracksRadio.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
    }

    /**
     * Maps a player status string to the header button icon and does nothing in alarm mode.
     * STOPPED and PAUSED_PLAYBACK use the pause drawable, PLAYING uses the play drawable, and any
     * other status leaves the icon unchanged. playButton exists only after the tracks header is
     * built, and status must not be null.
     */
    private void updatePlayButtonState(final String status) {
        if (bAlarmMode) return;
        uiHandler5.post(new Runnable() {
            public void run() {
                // String comparison happens inside the posted runnable, on the UI thread.
                if (status.equals("STOPPED")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                } else if (status.equals("PLAYING")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_play);
                } else if (status.equals("PAUSED_PLAYBACK")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                }
            }
        });

    }

    /**
     * Kept in a field so the dialog's own listeners can dismiss it; each call to
     * showCreatePlaylistDialog replaces it.
     */
    private InputDialog3 createPlaylistDialog = null;

    /**
     * Asks for a playlist name. Confirm always closes the dialog first, then creates the playlist
     * only when the text is not blank; Cancel just closes it.
     */
    private void showCreatePlaylistDialog() {
        createPlaylistDialog = new InputDialog3(getActivity(), R.style.CustomDialog);
        createPlaylistDialog.setTitleText(SkinUtils.getString("tidal_Create_New_Playlist"));
        createPlaylistDialog.setMessageText(SkinUtils.getString("tidal_Enter_a_name_for_the_new_playlist"));
        createPlaylistDialog.setCancelButton(SkinUtils.getString("tidal_Cancel"), ThemeColors.sliderColor);
        createPlaylistDialog.setConfirmButton(SkinUtils.getString("tidal_Create"), ThemeColors.sliderColor);
        createPlaylistDialog.setInputVisible(true);
        createPlaylistDialog.setOnInputListener(new InputDialog3.InputDialogListener() {
            @Override
            public void onConfirm(String content) {
                createPlaylistDialog.dismiss();
                // When StringUtils2.isBlank reports the input blank, no request is made and no
                // message is shown.
                if (StringUtils2.isBlank(content)) return;
                createPlaylist(content);
            }

            @Override
            public void onCancel() {
                createPlaylistDialog.dismiss();
            }
        });
        createPlaylistDialog.setOnTextChangedListener(new InputDialog3.InputTextListener() {
            @Override
            public void onTextChanged(CharSequence s, Button okButton) {

            }
        });

        createPlaylistDialog.show();
    }

    /**
     * Creates a playlist for the cached user and, on success, reloads the playlists tab so the new
     * entry appears. A failure only shows a toast. userInfo must be set, because its fields are
     * read without a null check.
     */
    private void createPlaylist(String playlistTitle) {
        if(FeatureFlags.featureFlag164) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }
        uiHandler5.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
            }
        }, 15000);
        // Precondition: userInfo is not null here.
        String userID = userInfo.userId;
        String sessionID = userInfo.sessionId;
        // The callback may arrive off the UI thread, so both results post their UI work to
        // uiHandler5.
        TidalApi.createPlaylist(userID, playlistTitle, sessionID, new TidalApi.FavoriteCallback() {
            @Override
            public void onSuccess(String result) {
                Handler handler = uiHandler5;
                if (handler == null) return;
                handler.post(new Runnable() {
                    public void run() {
                        if(FeatureFlags.featureFlag164)
                            dismissMusicSourceSpecialDialog();
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Success"));
                        // Refetches both playlist sources rather than inserting the new playlist
                        // locally.
                        loadMyMusicItems("playlists");
                    }
                });

            }

            @Override
            public void onError(Throwable error) {
                Handler handler = uiHandler5;
                if (handler == null) return;
                handler.post(new Runnable() {
                    public void run() {
                        if(FeatureFlags.featureFlag164)
                            dismissMusicSourceSpecialDialog();
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Added_failed"));
                    }
                });

            }
        });
    }

    /**
     * Saves the cached tracks as a preset. It does nothing when trackItems is null or empty.
     */
    private void showPresetDialog(View view) {
        if (trackItems != null && trackItems.size() > 0) {
            List<AlbumInfo> lstAlbumInfo = new ArrayList<AlbumInfo>();
            int total = trackItems.size();
            for (int i = 0; i < total; i++) {
                AlbumInfo item = TiDalTracksBaseItem.covert2AlbumInfo(trackItems.get(i));
                if (item != null)
                    lstAlbumInfo.add(item);
            }

            final String userid = userInfo == null ? "" : userInfo.userId;
            final String urlUse = TidalUrlBuilder.buildMyMusicUrl(userid);
            String title = SkinUtils.getString("tidal_My_Music");
            PresetModeItem item = new PresetModeItem();
            item.activity = getActivity();
            item.parent = view;
            item.search_id = 0;
            item.searchUrl = urlUse;
            item.title = title;
            item.search_page = 0;
            item.page_count = 0;
            // Requires at least one track to convert; the first converted track supplies the
            // preset image.
            item.strImgUrl = lstAlbumInfo.get(0).albumArtURI;
            item.albumlist = lstAlbumInfo;
            // The queue name is the page title followed by the local formatted time, so repeated
            // presets get distinct names.
            item.queueName = title + PresetModeItem.getLocalFormatTime();
            item.sourceType = "Tidal";
            item.isRadio = false;
            // This lookup by selectedUUID must return a user, because its username is read
            // directly.
            final TiDalGetUserInfoItem userinfo = TidalUserManager.getInstance().getUserInfo(selectedUUID);
            item.loginUserName = userinfo.username;
            doPresetAlbums(item);
        }
    }

    /**
     * Loads the banner bitmap with the memory cache on and the source disk cache, using a
     * placeholder and error image. On failure it switches to the default banner. headerImage must
     * already exist, so this is only called once the tracks header is built.
     */
    private void loadHeaderImage(String strUrl) {
        ImageLoadConfig builder = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false).setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.global_images)
                .setErrorResId(R.drawable.global_images)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build();
        GlideMgtUtil.loadBitmap(getContext(), strUrl, builder, new BitmapLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                BitmapImageHelper.setBitmap(headerImage, bitmap);
            }

            @Override
            public void onError() {
                BannerImageHelper.showDefaultBanner(headerImage, getActivity(), R.drawable.sourcemanage_tidalhome_017);
            }

        });
    }

    /**
     * Returns the list adapter from the last child of containerLayout whose content_view is a
     * ListView. It unwraps the header wrapper and returns null when no list is present.
     */
    private TrackListAdapter getListAdapter() {
        if (containerLayout == null) return null;
        int count = containerLayout.getChildCount();
        View fcview = null;
        ListView theListView = null;
        TrackListAdapter adapter = null;
        // setupContentView leaves only one child in the container, so in practice the loop
        // inspects a single view.
        for (int i = 0; i < count; i++) {
            fcview = containerLayout.getChildAt(i);
            // the albums tab's content_view is a grid: it has no list adapter
            View content = fcview.findViewById(R.id.content_view);
            theListView = content instanceof ListView ? (ListView) content : null;
            if (theListView != null) {
                adapter = listAdapterOf(theListView);
            }
        }
        return adapter;
    }

    /**
     * Grid counterpart of getListAdapter, returning the adapter of the last child's
     * PullableGridView.
     */
    private TrackListAdapter getGridAdapter() {
        if (containerLayout == null) return null;
        int count = containerLayout.getChildCount();
        View fcview = null;
        PullableGridView theGridView = null;
        TrackListAdapter adapter = null;
        for (int i = 0; i < count; i++) {
            fcview = containerLayout.getChildAt(i);
            theGridView = (PullableGridView) fcview.findViewById(R.id.content_view);
            if (theGridView != null) {
                // Spacing is reset to zero on every lookup, not just when the grid is created.
                theGridView.setHorizontalSpacing(0);
                theGridView.setVerticalSpacing(0);
                adapter = gridAdapterOf(theGridView);
            }
        }
        return adapter;
    }

    /**
     * Applies theme colours to the page and tab bar and highlights tab 0. It runs from initUtils,
     * after initView has found these views.
     */
    private void updateTheme() {
        setEmptyViewColor(cview, ThemeColors.sectionColor);
        if (containerLayout != null)
            containerLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        tabHostLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        tabRadioGroup.setBackgroundColor(ThemeColors.contentBackgroundColor);
        updateTabTextColors();
        // Always highlights the first tab, whatever selectedTab holds.
        updateTabSelection(0);
    }

    /**
     * Header play button action. Without a device it does nothing; in alarm mode, or when none of
     * the cached tracks is playing, it starts the queue from the first track. Otherwise it
     * toggles: STOPPED and PAUSED_PLAYBACK send play, PLAYING sends pause. Example: PLAYING leads
     * to makeDlnaPause, then the local status becomes PAUSED_PLAYBACK and the pause icon is shown.
     */
    private void togglePlayback() {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) return;
        // Alarm mode skips the device-state check and schedules from the first track.
        if (bAlarmMode) {
            playTrackAt(0);
            return;
        }
        DeviceInfoExt deviceInfoExt = currentDevice.devInfoExt;
        // Toggling applies only when the device's current track is one of trackItems.
        if (isCurrentAlbumPlaying()) {
            String playStatus = deviceInfoExt.getDlnaPlayStatus();
            if (playStatus.equals("STOPPED")) {
                DlnaServiceProvider service = WAApplication.instance.getDlnaServiceProvider();
                if (service == null) return;
                service.makeDlnaPlay();
                playStatus = "PLAYING";
            } else if (playStatus.equals("PLAYING")) {
                DlnaServiceProvider service = WAApplication.instance.getDlnaServiceProvider();
                if (service == null) return;
                service.makeDlnaPause();
                playStatus = "PAUSED_PLAYBACK";
            } else if (playStatus.equals("PAUSED_PLAYBACK")) {
                DlnaServiceProvider service = WAApplication.instance.getDlnaServiceProvider();
                if (service == null) return;
                service.makeDlnaPlay();
                playStatus = "PLAYING";
            }
            // The new status is stored locally right away so the button reflects it before the
            // device reports back. An unmatched status is written back unchanged.
            deviceInfoExt.setDlnaPlayStatusByLocal(playStatus);
            updatePlayButtonState(playStatus);
        } else {
            // A different source is playing, so the cached tracks replace it as a new queue.
            playTrackAt(0);
        }
    }

    /**
     * Rebuilds the tab's content from scratch with a new adapter each time: a grid layout for
     * artists and albums, a pull-to-refresh list for playlists and tracks. It must run after
     * selectedTab is set, because every branch and click handler depends on it.
     */
    private void setupContentView() {
        // A fresh adapter means previously shown rows are gone until displayItems fills it again.
        final TrackListAdapter adapter = new TrackListAdapter(getActivity());
        adapter.setAlarmMode(bAlarmMode);
        // Emptying the container ensures getListAdapter and getGridAdapter find only the new view.
        if (containerLayout != null) containerLayout.removeAllViews();
        if (selectedTab == 1 || selectedTab == 2) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_gridview_downrefresh_base, null);
            TextView vLoading = (TextView) view.findViewById(R.id.vptr_hint_loading);
            if (vLoading != null) vLoading.setText(SkinUtils.getString("tidal_Loading____"));
            containerLayout.addView(view);
            // initPTRBox runs after the new layout is added, and the next lines use vptrGrid,
            // vptrList and vptrBox right away.
            initPTRBox(cview);
            vptrGrid.setBackgroundColor(ThemeColors.contentBackgroundColor);
            vptrGrid.setAdapter(adapter);
            // Grid positions index artistItems or albumItems directly, since the grid has no
            // header.
            vptrGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (selectedTab == 1) {
                        if (artistItems == null || artistItems.size() <= 0) return;
                        // The tapped artist's name, id and artwork become the item for the artist
                        // detail page.
                        TiDalTracksBaseItem artist = artistItems.get(position);
                        if (artist == null) return;

                        FragTidalArtistDetail fragment = new FragTidalArtistDetail();
                        TiDalMainBaseItem item = new TiDalMainBaseItem();
                        item.name = artist.artist;
                        item.id = artist.Singer_ID;
                        item.imgUrl = artist.albumArtURI;
                        fragment.setArtist(item, "artists");
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                    } else if (selectedTab == 2) {
                        FragTabMyMusicTracksDetail fragment = new FragTabMyMusicTracksDetail();
                        // Opens the album's track list with the tab name "albums" and the two
                        // flags passed as shown.
                        fragment.initData(albumItems.get(position), "albums", false, true);
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                    }
                    FragmentUtils.onFragmentShown(getActivity(), FragTabMyMusicMain.this);
                }
            });
        } else if (selectedTab == 0 || selectedTab == 3) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_xmly_pagesearch_base, null);
            TextView vLoading = (TextView) view.findViewById(R.id.vptr_hint_loading);
            if (vLoading != null) vLoading.setText(SkinUtils.getString("tidal_Loading____"));
            containerLayout.addView(view);
            initPTRBox(cview);
            // Only the tracks list gets the banner header. It is added before setAdapter, which is
            // the order ListView requires on older platform versions.
            if (selectedTab == 3) {
                View header = createHeaderView();
                vptrList.addHeaderView(header);
            }
            // With a header present, ListView wraps this adapter in a HeaderViewListAdapter, which
            // listAdapterOf unwraps.
            vptrList.setAdapter(adapter);
            vptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (selectedTab == 0) {
                        FragTabMyMusicTracksDetail fragment = new FragTabMyMusicTracksDetail();
                        // On tab 0 there is no header, so position indexes the adapter's items,
                        // including the create row at index 0.
                        TiDalTracksBaseItem album = adapter.getItems().get(position);
                        if (album.bCreateNewPlaylist) {
                            showCreatePlaylistDialog();
                            return;
                        } else {
                            // Passes whether the playlist's mtype equals "USER", ignoring case.
                            // Every row apart from the create row is cast to
                            // TiDalPlaylistsTracksItem.
                            fragment.initData(album, "playlists", ((TiDalPlaylistsTracksItem)album).mtype.toUpperCase().equals("USER".toUpperCase()), false);
                        }
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                        FragmentUtils.onFragmentShown(getActivity(), FragTabMyMusicMain.this);
                    } else if (selectedTab == 3) {
                        // the list header takes the first position
                        if (position < 1) return;
                        // Example: tapping the third track, at list position 3, plays trackItems
                        // index 2.
                        playTrackAt(position - 1);
                    }
                }
            });
            // The row options menu works on the list the adapter hands over rather than on the
            // cached lists. It skips null conversions and enables delete, favourite, artist, album
            // and play-next choices before showing the dialog anchored to the list.
            adapter.setOnOptionsListener(new TrackListAdapter.OptionsListener() {
                public void onItemOptions(int index, List<TiDalTracksBaseItem> items) {
                    if (items == null || items.size() <= 0) return;
                    int total = items.size();
                    List<AlbumInfo> lstAlbumInfo = new ArrayList<AlbumInfo>();

                    for (int i = 0; i < total; i++) {
                        AlbumInfo item = TiDalTracksBaseItem.covert2AlbumInfo(items.get(i));
                        if (item != null)
                            lstAlbumInfo.add(item);
                    }
                    setAlbumInfos(lstAlbumInfo, index);
                    setDelOption(true);
                    setFavoriteOption();
                    setTidalInherit(true);
                    setSingerOption(true);
                    setAlbumOption(true);
                    setNextPlayOptionStatus();
                    showDlg(vptrList);
                }
            });
        }

        // Pull-down only finishes the gesture. Pull-up on a non-empty tracks tab refetches every
        // track.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshCompleted();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
                // Other tabs ignore load-more.
                if (selectedTab == 3) {
                    if (trackItems == null || trackItems.size() <= 0) return;
                    loadingMore = true;
                    loadMyMusicCategory("tracks", "320x320");
                }

            }
        });
    }

    /**
     * ListView wraps its adapter when headers are added, so the TrackListAdapter is taken from the
     * wrapper. Both branches cast, so any adapter here must be a TrackListAdapter.
     */
    public TrackListAdapter listAdapterOf(ListView theListView) {
        if (theListView == null) return null;
        ListAdapter adapter = theListView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return (TrackListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (TrackListAdapter) adapter;
    }

    public TrackListAdapter gridAdapterOf(GridView theGridView) {
        if (theGridView == null) return null;
        ListAdapter adapter = theGridView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return (TrackListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (TrackListAdapter) adapter;
    }

    /**
     * True when the device's current track matches any cached track by title, album and artist,
     * all compared with equals. Example: the device plays title A on album B by C, and trackItems
     * holds an entry with those three values, so the result is true. With no device or no cached
     * tracks the result is false; the device's three strings must not be null.
     */
    private boolean isCurrentAlbumPlaying() {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) return false;
        DeviceInfoExt deviceInfoExt = currentDevice.devInfoExt;
        boolean isSameAlbum = false;
        List<TiDalTracksBaseItem> albumInfos = trackItems;
        if (albumInfos == null) return false;
        for (int i = 0; i < albumInfos.size(); i++) {
            TiDalTracksBaseItem albumInfo = albumInfos.get(i);
            // All three fields must match, so the same title on another album does not count.
            if (deviceInfoExt.albumInfo.title.equals(albumInfo.title) && deviceInfoExt.albumInfo.album.equals(albumInfo.album) && deviceInfoExt.albumInfo.artist.equals(albumInfo.artist)) {
                isSameAlbum = true;
                break;
            }
        }
        return isSameAlbum;
    }

    /**
     * Syncs the header button with the device, showing STOPPED when the device plays something
     * else, and then redraws the list rows. trackItems must not be null, because size is called
     * without a check.
     */
    public void refreshAdapterPlayState() {
        if (trackItems.size() > 0) {
            DeviceItem currentDevice = WAApplication.instance.currentDevice;
            if (currentDevice == null) return;
            DeviceInfoExt deviceInfoExt = currentDevice.devInfoExt;
            if (isCurrentAlbumPlaying()) {
                String playStatus = deviceInfoExt.getDlnaPlayStatus();
                updatePlayButtonState(playStatus);
            } else {
                updatePlayButtonState("STOPPED");
            }
        }

        // The row redraw happens even when trackItems is empty.
        BaseAdapter adapter = getListAdapter();
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the tracks banner and points the header fields and their click handlers at the new
     * views. It runs each time the tracks list is rebuilt.
     */
    private View createHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_album_header_001, null);
        // The banner is as wide as menuWidth and two fifths as tall. Example: 1080 wide gives 432
        // high, since the integer division happens after the multiplication.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(WAApplication.instance.menuWidth, WAApplication.instance.menuWidth * 2 / 5);
        view.setLayoutParams(layoutParams);

        headerImage = (ImageView) view.findViewById(R.id.vcontent_header_img);
        heartButton = (Button) view.findViewById(R.id.vheart);
        presetButton = (Button) view.findViewById(R.id.vpreset);
        playButton = (Button) view.findViewById(R.id.vplay);
        // INVISIBLE hides the preset button but keeps its space in the layout.
        if (bAlarmMode || FeatureFlags.featureFlag011) {
            if (presetButton != null) presetButton.setVisibility(View.INVISIBLE);
        }

        // The default banner stays until loadHeaderImage replaces it.
        headerImage.setImageResource(R.drawable.sourcemanage_tidalhome_017);

        heartButton.setVisibility(View.GONE);
        heartButton.setOnClickListener(onButtonClickListener);
        playButton.setOnClickListener(onButtonClickListener);
        presetButton.setOnClickListener(onButtonClickListener);

        return view;
    }

    /**
     * 基类方法重写
     */
    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(onButtonClickListener);
        backButton.setOnClickListener(onButtonClickListener);
        // On a tab change, selectedTab must be set before setupContentView, which builds the view
        // for it. Artists and tracks reuse their caches; albums always refetch. The highlight is
        // updated last.
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The four radio ids map to tab indexes 0 to 3 in this order.
                if (checkedId == playlistsRadio.getId()) {
                    selectedTab = 0;
                    setupContentView();

                    // The playlists cache counts as present only when own playlists were loaded;
                    // favourites alone trigger a full reload.
                    if (extraPlaylistTracks != null && extraPlaylistTracks.size() > 0) {
                        List<TiDalTracksBaseItem> listTemp = new ArrayList<>();
                        if (playlistTracks != null)
                            listTemp.addAll(playlistTracks);
                        if (extraPlaylistTracks != null)
                            listTemp.addAll(extraPlaylistTracks);
                        displayItems(listTemp);
                    } else {
                        loadMyMusicItems("playlists");
                    }
                } else if (checkedId == artistsRadio.getId()) {
                    selectedTab = 1;
                    setupContentView();
                    if (artistItems != null && artistItems.size() > 0) {
                        displayItems(artistItems);
                    } else {
                        loadMyMusicCategory("artists", "320x214");
                    }
                } else if (checkedId == albumsRadio.getId()) {
                    selectedTab = 2;
                    setupContentView();
                    // Albums skip the cache and are requested each time the tab is chosen.
                    loadMyMusicCategory("albums", "160x160");
                } else if (checkedId == tracksRadio.getId()) {
                    selectedTab = 3;
                    setupContentView();
                    if (trackItems != null && trackItems.size() > 0) {
                        loadHeaderImage(trackItems.get(0).albumArtURI);
                        displayItems(trackItems);
                    } else {
                        loadMyMusicCategory("tracks", "320x320");
                    }
                }
                updateTabSelection(selectedTab);
            }
        });
    }

    /**
     * Deletes the track chosen in the options dialog from the user's saved tracks. It shows a
     * loading dialog with a 20-second fallback and sends the song id to deleteTrackCallback.
     */
    @Override
    public void delTidalFavorites() {
        super.delTidalFavorites();
        if(FeatureFlags.featureFlag164) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }
        uiHandler5.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(FeatureFlags.featureFlag164)
                    dismissMusicSourceSpecialDialog();
            }
        }, 20000);
        // The target is the entry at the dialog's selected index in the list the options listener
        // supplied.
        AlbumInfo item = dlgSongOptions.albumInfoList
                .get(dlgSongOptions.selectedIndex);
        TiDalGetUserInfoItem userInfo = TidalUserManager.getInstance()
                .getUserInfo(selectedUUID);
        String userIDTidal = "";
        if (userInfo != null) {
            userIDTidal = userInfo.userId;
        }
        // This lookup must return a user, because sessionId is read without a null check, unlike
        // userIDTidal above.
        String sessionIDTidal = TidalUserManager.getInstance().getUserInfo(
                selectedUUID).sessionId;
        TidalApi.deleteFavorite(userIDTidal,
                "tracks", item.song_id
                        + "", sessionIDTidal, deleteTrackCallback);
    }

    /**
     * Keeps the local track cache in step with a successful delete by removing the entry at the
     * dialog's selected index. That index must match trackItems, which holds when the list was
     * opened from the tracks tab. A failure only shows a toast.
     */
    private TidalApi.FavoriteCallback deleteTrackCallback = new TidalApi.FavoriteCallback() {

        @Override
        public void onSuccess(String result) {
            final Handler handler = uiHandler5;
            if (handler == null) return;
            handler.post(new Runnable() {
                public void run() {
                    if(FeatureFlags.featureFlag164)
                        dismissMusicSourceSpecialDialog();
                    WAApplication.instance.showToast(
                            getActivity(),
                            true, SkinUtils.getString("tidal_Delete_success"));
                    // Away from the tracks tab, only the cache is trimmed, and the next visit
                    // shows the shorter list.
                    if (selectedTab != 3) {
                        if (trackItems != null)
                            trackItems.remove(dlgSongOptions.selectedIndex);
                        return;
                    }
                    // The view is rebuilt first so that a new header exists before loadHeaderImage
                    // and displayItems use it. Example: with 4 tracks and index 1 deleted, 3
                    // remain and the banner comes from the new first track.
                    setupContentView();
                    if (trackItems != null)
                        trackItems.remove(dlgSongOptions.selectedIndex);
                    if (trackItems == null || trackItems.isEmpty()) {
                        showEmptyView(true);
                    } else {
                        loadHeaderImage(trackItems.get(0).albumArtURI);
                        displayItems(trackItems);
                    }
                }
            });

        }

        @Override
        public void onError(Throwable error) {
            final Handler handler = uiHandler5;
            if (handler == null) return;
            handler.post(new Runnable() {
                public void run() {
                    if(FeatureFlags.featureFlag164)
                        dismissMusicSourceSpecialDialog();
                    WAApplication.instance.showToast(
                            getActivity(),
                            true, SkinUtils.getString("tidal_Delete_fail"));
                }
            });
        }
    };

    /**
     * Finds the page views, labels the tabs and title, and caches the user for selectedUUID. It
     * then builds the content view for the current selectedTab, which is 0 on first creation and
     * keeps its value when the view is recreated.
     */
    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        tabHostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabHostLayout.setVisibility(View.VISIBLE);
        containerLayout = (RelativeLayout) cview.findViewById(R.id.vcontainer);
        tabRadioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        playlistsRadio = (RadioButton) cview.findViewById(R.id.radio_one);
        artistsRadio = (RadioButton) cview.findViewById(R.id.radio_two);
        albumsRadio = (RadioButton) cview.findViewById(R.id.radio_three);
        tracksRadio = (RadioButton) cview.findViewById(R.id.radio_four);
        playlistsRadio.setText(SkinUtils.getString("tidal_Playlists"));
        artistsRadio.setText(SkinUtils.getString("tidal_Artists"));
        albumsRadio.setText(SkinUtils.getString("tidal_Albums"));
        tracksRadio.setText(SkinUtils.getString("tidal_Tracks"));
        titleView.setText(SkinUtils.getString("tidal_My_Music"));
        setEmptyText(cview, SkinUtils.getString("tidal_NO_Result"));
        showEmptyView(false);
        // Later requests use this snapshot and do not look the user up again.
        userInfo = TidalUserManager.getInstance().getUserInfo(selectedUUID);
        // Needs containerLayout and the radio buttons found above.
        setupContentView();
    }

    /**
     * Clears any pending load-more flag and applies the theme after the views exist.
     */
    public void initUtils() {
        loadingMore = false;
        updateTheme();
    }

    /**
     * Runs after onCreateView. It drops both playlist caches so the playlists tab always starts
     * from a fresh two-step load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clearing both lists makes tab-0 fallbacks show the empty view until the new reply
        // arrives.
        extraPlaylistTracks = null;
        playlistTracks = null;
        loadMyMusicItems("playlists");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated page is reused across view recreations. A reused view is first detached
        // from its old parent, because a view can have only one parent.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tidal_mymisic_main, null);
        } else {
            // Without this removal, returning the same view would fail when the container adds it.
            if (cview.getParent() != null) {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }

        // initView must run first, because bindSlots and initUtils use the views it finds.
        initView();
        bindSlots();
        initUtils();

        return cview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Reacts to app-wide notifications after the base class handles them.
     */
    @Override
    public void update(Observable observable, Object data) {
        // The base class sees every message before this class filters it.
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            // When a fragment on top is hidden, the tracks tab redraws its cached list, which also
            // resyncs the play button with the device.
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (selectedTab != 3) return;
                TrackListAdapter adapter = getListAdapter();
                if (adapter == null) return;
                if (trackItems == null || trackItems.size() <= 0) return;
                displayItems(trackItems);
            }
        } else if (data instanceof MessageItem) {
            MessageItem item = (MessageItem) data;
            if (item.getType() == MessageType.Type_My_Music_Playlists) {
                // The caches are emptied in place before reloading, so a failed reload falls back
                // to the empty view.
                if (extraPlaylistTracks != null) extraPlaylistTracks.clear();
                if (playlistTracks != null) playlistTracks.clear();
                loadMyMusicItems("playlists");
            } else if (item.getType() == MessageType.Type_My_Music_Artist) {
                // Artist and album reloads are sent whatever the tab. contentLoadCallback drops
                // replies whose tag does not match the current tab, so the cache stays empty until
                // that tab is chosen.
                if (artistItems != null) artistItems.clear();
                loadMyMusicCategory("artists", "320x214");
            } else if (item.getType() == MessageType.Type_My_Music_Album) {
                if (albumItems != null) albumItems.clear();
                loadMyMusicCategory("albums", "160x160");
            } else if (item.getType() == MessageType.Type_My_Music_Tracks) {
                // tracks are not reloaded here
            }
        }
    }
}
