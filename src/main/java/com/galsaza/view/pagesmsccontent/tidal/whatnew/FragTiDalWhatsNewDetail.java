/*
 * Shows one Tidal What's New entry as up to four tabs: playlists, artists, albums and tracks. Only
 * the tabs the entry reports are visible. onCreateView calls initView to bind views, create the
 * adapters and build the first visible tab, then bindSlots to wire clicks and tab changes, then
 * initUtils to apply theme colours. Each tab keeps a flat item list plus a list of 50-item pages.
 * searching requests the next page at the flat list's size, and SearchCallback with
 * SearchResultUpdater merges each reply on the main-thread handler. Taps open detail fragments,
 * start playback of the loaded tracks or, in alarm mode, save an alarm source.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatnew;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.adapter.tidal.DetailCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.FragTidalArtistDetail;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.ListInfo;

public class FragTiDalWhatsNewDetail extends FragTidalBase implements Observer {
    private Button backButton;

    private Button searchButton;

    private TextView titleView;

    private LinearLayout tabLayout;

    /**
     * Holds the inflated grid or list layout for the current tab. It is null until initView binds
     * it, and createAdapter does nothing while it is null.
     */
    private RelativeLayout container = null;

    /**
     * Main-thread handler that receives the dialog timeouts and the posted search results.
     * onDestroyView clears everything still pending on it.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private RadioGroup radioGroup = null;

    private RadioButton playlistsRadio = null;

    private RadioButton artistsRadio = null;

    private RadioButton albumsRadio = null;

    private RadioButton tracksRadio = null;

    /**
     * Entry whose path drives every request and URL. It must be set before the view is created,
     * because initView reads it for the title and tabs. While it is null, searching does nothing.
     */
    private TiDalMainBaseItem whatsNewItem;

    private Resources resources = null;

    /**
     * Selected tab: 0 playlists, 1 artists, 2 albums, 3 tracks. It defaults to 0 until initView or
     * the tab listener changes it.
     */
    private int checkedType;

    /**
     * Flat lists handed to the adapters. SearchResultUpdater rebuilds them from the page lists
     * each time a page arrives.
     */
    List<TiDalTracksBaseItem> playlistItems = new ArrayList<>();
    List<TiDalTracksBaseItem> artistItems = new ArrayList<>();

    List<TiDalTracksBaseItem> albumItems = new ArrayList<>();
    List<TiDalTracksBaseItem> trackItems = new ArrayList<>();

    /**
     * One slot per 50-item page, indexed by page number. A null slot is a page whose reply has not
     * arrived.
     */
    List<List<TiDalTracksBaseItem>> playlistPages = new ArrayList<>();
    List<List<TiDalTracksBaseItem>> artistPages = new ArrayList<>();

    List<List<TiDalTracksBaseItem>> albumPages = new ArrayList<>();
    List<List<TiDalTracksBaseItem>> trackPages = new ArrayList<>();

    /**
     * Artists and albums share albumAdapter in a grid, and tracks use trackAdapter in a list.
     */
    DetailCallback playlistAdapter;
    DetailCallback albumAdapter;
    DetailCallback trackAdapter;
    /**
     * Tinted tab background, built on the first updateRadioGroup call and reused afterwards.
     */
    Drawable tabDrawable = null;

    /**
     * Rebuilds the tab's content for checkedType. Does nothing if the views are not bound yet.
     * Type 3 uses a list layout; every other type uses a grid, showing playlists for 0, artists
     * for 1 and albums for 2.
     */
    private void createAdapter() {
        if (container == null) return;

        Log.e("FragTiDalWhatsNewDetail", "createAdapter CurrCheckedType = " + checkedType);
        // Each call replaces the tab's layout, so switching tabs discards the previous grid or
        // list together with its scroll state.
        container.removeAllViews();

        boolean empty;

        if (checkedType != 3) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_gridview_downrefresh_base, null);
            container.addView(view);

            initPTRBox(cview);

            vptrGrid.setBackgroundColor(ThemeColors.contentBackgroundColor);

            if (checkedType == 0) {
                playlistAdapter.setData(playlistItems, checkedType);
                vptrGrid.setAdapter(playlistAdapter);
                empty = playlistItems.isEmpty();
            } else {
                // Types 1 and 2 share albumAdapter. setData receives the type so the one adapter
                // can show either the artist list or the album list.
                albumAdapter.setData(checkedType == 1 ? artistItems : albumItems, checkedType);
                vptrGrid.setAdapter(albumAdapter);
                empty = (checkedType == 1 ? artistItems : albumItems).isEmpty();
            }
        } else {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_xmly_pagesearch_base, null);
            container.addView(view);

            initPTRBox(cview);

            trackAdapter.setData(trackItems, checkedType);
            vptrList.setAdapter(trackAdapter);
            empty = trackItems.isEmpty();
        }


        // A new listener is attached on every rebuild, and its refresh branch reads checkedType at
        // the moment of the pull.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                Log.e("FragTiDalWhatsNewDetail", "onLoadMore...");
                // The load-more indicator is closed before the request starts. The next page's
                // offset is the current item count for the tab.
                pullToRefreshLayout.loadmoreCompleted();

                searching();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                Log.e("FragTiDalWhatsNewDetail", "onRefresh...");
                pullToRefreshLayout.refreshCompleted();

                // Items and pages are both cleared, so the following search starts at offset 0 and
                // page 0. A type other than 0, 1 or 2 clears tracks.
                if (checkedType == 0) {
                    playlistItems.clear();
                    playlistPages.clear();
                } else if (checkedType == 1) {
                    artistItems.clear();
                    artistPages.clear();
                } else if (checkedType == 2) {
                    albumItems.clear();
                    albumPages.clear();
                } else {
                    trackItems.clear();
                    trackPages.clear();
                }

                searching();
            }
        });

        // Only an empty tab triggers a first request, so returning to a loaded tab reuses its
        // items. For example, switching back to 120 loaded playlists shows them without fetching.
        if (empty) searching();
    }


    /**
     * Returns true only when the current device's album info matches the item's title, album and
     * artist exactly, and false when no device is selected. Once a device exists, its devInfoExt
     * and albumInfo are read without a null check.
     */
    private boolean isCurrentAlbum(TiDalTracksBaseItem item) {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null) return false;

        DeviceInfoExt infoExt = currentDevice.devInfoExt;
        AlbumInfo info = infoExt.albumInfo;

        return info.title.equals(item.title) && infoExt.albumInfo.album.equals(item.album) && infoExt.albumInfo.artist.equals(item.artist);
    }


    /**
     * Playlists and albums open a detail page, an artist its artist page. A track starts playback
     * of the whole loaded track list at the tapped position, or is saved as an alarm source in
     * alarm mode. Out-of-range positions are ignored.
     */
    private void onItemClick(int position) {
        if (checkedType == 0) {
            if (playlistItems.size() > position) {
                FragTabGenresTracksDetail fragment = new FragTabGenresTracksDetail();
                TiDalTracksBaseItem item = playlistItems.get(position);
                fragment.setItemData(item, "playlists");
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                FragmentUtils.onFragmentShown(getActivity(), this);
            }
        } else if (checkedType == 1) {
            if (artistItems.size() > position) {
                FragTidalArtistDetail fragment = new FragTidalArtistDetail();
                // The artist page takes a main item, so the name, id and image URL are copied from
                // the tapped artist row.
                TiDalMainBaseItem item = new TiDalMainBaseItem();
                item.name = artistItems.get(position).artist;
                item.id = artistItems.get(position).Singer_ID;
                item.imgUrl = artistItems.get(position).albumArtURI;
                fragment.setArtist(item, "artists");
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                FragmentUtils.onFragmentShown(getActivity(), this);
            }
        } else if (checkedType == 2) {
            if (albumItems.size() > position) {
                FragTabGenresTracksDetail fragment = new FragTabGenresTracksDetail();
                TiDalTracksBaseItem item = TiDalTracksBaseItem.covert2TracksBaseItem(albumItems.get(position));
                item.album_id = item.song_id;
                fragment.setItemData(item, "albums");
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                FragmentUtils.onFragmentShown(getActivity(), this);
            }
        } else {
            // Ignores a position past the end, for example position 5 when 5 tracks are loaded.
            if (trackItems.size() < position + 1) return;

            // Tapping what is already playing only shows the center menu: no new queue is built
            // and no delayed dialog appears.
            if (!bAlarmMode && isCurrentAlbum(trackItems.get(position))) {
                showLoadingDialog(false);
                return;
            }

            // Every loaded track is converted, so the queue holds the whole list and playback
            // starts at the tapped index.
            if (trackItems != null && trackItems.size() > 0) {
                int size = trackItems.size();
                List<AlbumInfo> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    AlbumInfo info = TiDalTracksBaseItem.covert2AlbumInfo(trackItems.get(i));
                    list.add(info);
                }
                // The queue is named after the title shown for this entry.
                final String name = titleView.getText().toString();
                if (whatsNewItem == null) return;

                // The URL's offset is the loaded count with 50 per page. For example, 100 loaded
                // tracks give offset 100, the same request searching would make next.
                String url = TidalUrlBuilder.buildUrl("featured", whatsNewItem.path, "tracks", trackItems.size(), 50);
                SourceItemBase sourceItem = new SourceItemBase();
                sourceItem.Name = name;
                sourceItem.Source = "Tidal";
                sourceItem.SearchUrl = url;
                sourceItem.isRadio = false;

                // In alarm mode, the name is the tapped track's title followed by the What's New
                // label, and nothing is played.
                if (bAlarmMode) {
                    sourceItem.Name = trackItems.get(position).title + " - " + SkinUtils.getString("tidal_What_s_New");
                    selectForAlarm(sourceItem, position);
                    return;
                }

                // The queue window gets the converted list and the tapped index. The dialog that
                // closes after 3 seconds follows.
                PlayQueueHelper.playQueueWindow(sourceItem, list, position);

                showLoadingDialog(true);
            }
        }
    }


    /**
     * Builds a Tidal alarm item from the source URL and the position plus one, so tapped position
     * 0 stores 1. The host activity must be AlarmMusicSelectActivity, or the cast throws.
     */
    private void selectForAlarm(SourceItemBase item, int position) {
        final ListInfo source = new ListInfo();
        source.c = item.SearchUrl;
        source.i = position + 1;
        AlarmContextItem contextItem = new AlarmContextItem("Tidal", source);
        contextItem.setName(item.Name);
        ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(contextItem);
    }


    /**
     * Always shows the host activity's center menu, so the host must be
     * MusicContentPagersActivity. With delay true and featureFlag164 set, it also shows the
     * loading dialog. A dismissal is then posted for 3 seconds later through the handler, and
     * onDestroyView cancels it if the view goes first.
     */
    private void showLoadingDialog(boolean delay) {
        ((MusicContentPagersActivity) getActivity()).showCenterMenu(true);

        if (delay) {
            if (FeatureFlags.featureFlag164) {
                progItem.cxt = getActivity();
                progItem.message = "";
                progItem.visible = true;
                progItem.bNavigationBackClick = true;
                progItem.bAutoDefineDialog = true;

                showMusicSourceSpecialLoadingDialog(progItem);
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.featureFlag164) {
                        dismissMusicSourceSpecialDialog();
                    }
                }
            }, 3000);
        }
    }


    /**
     * Clears every tab's background, then gives only the selected tab the tinted drawable. A type
     * outside 0 to 3 leaves all tabs bare.
     */
    private void updateRadioGroup() {
        if (tabDrawable == null) {
            Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            tabDrawable = SkinUtils.mutateDrawable(drawable);
            tabDrawable = SkinUtils.tintDrawable(tabDrawable, ThemeColors.accentColor);
        }

        Log.e("FragTiDalWhatsNewDetail", "updateRadioGroup..." + checkedType);

        playlistsRadio.setBackground(null);
        artistsRadio.setBackground(null);
        albumsRadio.setBackground(null);
        tracksRadio.setBackground(null);

        Drawable drawable = tabDrawable;
        if (drawable == null) return;

        switch (checkedType) {
            case 0:
                playlistsRadio.setBackground(drawable);
                break;

            case 1:
                artistsRadio.setBackground(drawable);
                break;

            case 2:
                albumsRadio.setBackground(drawable);
                break;

            case 3:
                tracksRadio.setBackground(drawable);
                break;
        }
    }


    /**
     * Each tab gets its own ColorStateList built from the secondary text colour and the slider
     * colour.
     */
    private void updateRadioTextColors() {
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor);
        playlistsRadio.setTextColor(csl);

        csl = SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor);
        artistsRadio.setTextColor(csl);

        csl = SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor);
        albumsRadio.setTextColor(csl);

        csl = SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor);
        tracksRadio.setTextColor(csl);
    }


    /**
     * Back dismisses the loading dialog before popping this fragment, so the dialog is not left
     * showing over the previous page. Search opens the search page on top of this one.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backButton) {
                if (FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }

                FragmentUtils.popTop(getActivity());
                return;
            }

            if (view == searchButton) {
                FragTiDalSearchMain fragment = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTiDalWhatsNewDetail.this);
            }
        }
    };


    /**
     * Must be called before the view is created, because initView reads the item for the title,
     * the visible tabs and the starting tab.
     */
    public void setWhatsNewItem(TiDalMainBaseItem item) {
        this.whatsNewItem = item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Removes pending dialog dismissals and any result updates already queued, so none of them
     * runs against the torn-down view.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    /**
     * The root view is inflated once and reused. On a later call it is first detached from its old
     * parent, because a view can have only one parent. Order matters: initView binds views and
     * creates the adapters, bindSlots attaches listeners to them, and initUtils themes the bound
     * views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tidal_mymisic_main, null);
        } else {
            if (cview.getParent() != null) {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }

        initView();

        bindSlots();

        initUtils();

        return cview;
    }

    @Override
    public void bindSlots() {
        searchButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        // All three adapters send taps to the same onItemClick, which branches on checkedType
        // rather than on which adapter was tapped.
        playlistAdapter.setOnItemClickListener(new DetailCallback.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FragTiDalWhatsNewDetail.this.onItemClick(position);
            }
        });

        albumAdapter.setOnItemClickListener(new DetailCallback.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FragTiDalWhatsNewDetail.this.onItemClick(position);
            }
        });

        trackAdapter.setOnItemClickListener(new DetailCallback.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FragTiDalWhatsNewDetail.this.onItemClick(position);
            }
        });

        // Converts the selected tracks, skipping any that convert to null. It then configures the
        // options dialog and shows it anchored to the list view. Nothing happens for a null or
        // empty selection.
        trackAdapter.setOnItemsSelectedListener(new DetailCallback.OnItemsSelectedListener() {
            @Override
            public void onItemsSelected(int position, List<TiDalTracksBaseItem> items) {
                if (items != null && items.size() > 0) {
                    int size = items.size();
                    List<AlbumInfo> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        AlbumInfo info = TiDalTracksBaseItem.covert2AlbumInfo(items.get(i));
                        if (info != null) {
                            list.add(info);
                        }
                    }
                    setAlbumInfos(list, position);

                    setDelOption(false);
                    setFavoriteOption();
                    setTidalInherit(true);
                    setSingerOption(true);
                    setAlbumOption(true);
                    setNextPlayOptionStatus();
                    showDlg(vptrList);
                }
            }
        });

        // Maps the checked button to a type, and an unknown id keeps the previous type. The tab is
        // then restyled and its content rebuilt, which fetches only if that tab is still empty.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == playlistsRadio.getId()) {
                    checkedType = 0;
                } else if (i == artistsRadio.getId()) {
                    checkedType = 1;
                } else if (i == albumsRadio.getId()) {
                    checkedType = 2;
                } else if (i == tracksRadio.getId()) {
                    checkedType = 3;
                }

                Log.e("FragTiDalWhatsNewDetail", "onCheckedChanged mCurrCheckedType = " + checkedType);

                updateRadioGroup();
                createAdapter();
            }
        });
    }


    /**
     * Looks up the views, labels the tabs, shows only the tabs whatsNewItem reports and selects
     * the first in playlists, artists, albums, tracks order. On first creation, radioGroup.check
     * runs before bindSlots sets the listener, so it does not build content. The createAdapter
     * call at the end does that, after the adapters exist.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        searchButton = (Button) cview.findViewById(R.id.vmore);
        searchButton.setVisibility(View.VISIBLE);

        initPageView(cview);
        tabLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabLayout.setVisibility(View.VISIBLE);

        container = (RelativeLayout) cview.findViewById(R.id.vcontainer);
        radioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        playlistsRadio = (RadioButton) cview.findViewById(R.id.radio_one);
        artistsRadio = (RadioButton) cview.findViewById(R.id.radio_two);
        albumsRadio = (RadioButton) cview.findViewById(R.id.radio_three);
        tracksRadio = (RadioButton) cview.findViewById(R.id.radio_four);

        playlistsRadio.setText(SkinUtils.getString("tidal_Playlists"));
        artistsRadio.setText(SkinUtils.getString("tidal_Artists"));
        albumsRadio.setText(SkinUtils.getString("tidal_Albums"));
        tracksRadio.setText(SkinUtils.getString("tidal_Tracks"));

        if (whatsNewItem != null) {
            titleView.setText(whatsNewItem.name);
            int vPlaylist = whatsNewItem.hasPlaylists ? View.VISIBLE : View.GONE;
            playlistsRadio.setVisibility(vPlaylist);
            int vArtist = whatsNewItem.hasArtists ? View.VISIBLE : View.GONE;
            artistsRadio.setVisibility(vArtist);
            int vAlbum = whatsNewItem.hasAlbums ? View.VISIBLE : View.GONE;
            albumsRadio.setVisibility(vAlbum);
            int vTrack = whatsNewItem.hasTracks ? View.VISIBLE : View.GONE;
            tracksRadio.setVisibility(vTrack);

            // If the entry reports no tab, checkedType keeps its previous value.
            int radioId = 0;
            if (whatsNewItem.hasPlaylists) {
                checkedType = 0;
                radioId = playlistsRadio.getId();
            } else if (whatsNewItem.hasArtists) {
                checkedType = 1;
                radioId = artistsRadio.getId();
            } else if (whatsNewItem.hasAlbums) {
                checkedType = 2;
                radioId = albumsRadio.getId();
            } else if (whatsNewItem.hasTracks) {
                checkedType = 3;
                radioId = tracksRadio.getId();
            }
            radioGroup.check(radioId);
        }

        setEmptyText(cview, SkinUtils.getString("tidal_NO_Result"));
        showEmptyView(false);

        // New adapters are created on each view creation. createAdapter below and bindSlots
        // afterwards both rely on them being non-null.
        playlistAdapter = new DetailCallback(getActivity());
        albumAdapter = new DetailCallback(getActivity());
        trackAdapter = new DetailCallback(getActivity());

        createAdapter();
    }


    @Override
    public void initUtils() {
        updateTheme();
    }


    /**
     * Requests the next 50 items for the current tab. The offset is the loaded count, so after a
     * refresh clears a tab the request restarts at 0. When featureFlag164 is set, the loading
     * dialog is also dismissed after 15 seconds even if no reply comes.
     */
    private void searching() {
        if (whatsNewItem == null) return;

        Log.e("FragTiDalWhatsNewDetail", "searching...");

        if (FeatureFlags.featureFlag164) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.featureFlag164) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 15000);

        // Each type has its own request path and a fixed size string that is sent with the
        // request.
        String pathType;
        int offset;
        String size;

        if (checkedType == 0) {
            pathType = "playlists";
            offset = playlistItems.size();
            size = "320x214";
        } else if (checkedType == 1) {
            pathType = "artists";
            offset = artistItems.size();
            size = "320x214";
        } else if (checkedType == 2) {
            pathType = "albums";
            offset = albumItems.size();
            size = "160x160";
        } else {
            pathType = "tracks";
            offset = trackItems.size();
            size = "320x320";
        }

        // results are requested in pages of 50
        int pageIndex = offset / 50;

        Log.e("FragTiDalWhatsNewDetail", "mCurrCheckedType = " + checkedType + "offset = " + offset);
        // The callback keeps the page index, so offset 150 gives page 3 and the reply lands in
        // slot 3 whatever order replies come in.
        TidalApi.loadFeaturedTracks("featured", whatsNewItem.path, pathType, size, offset, 50, new SearchCallback(this, pageIndex));
    }


    /**
     * Applies theme colours to the empty view, container, tab bar and tabs. It runs from initUtils
     * after initView, because tabLayout, radioGroup and the tabs must already be bound.
     */
    private void updateTheme() {
        Log.e("FragTiDalWhatsNewDetail", "updateTheme...");

        setEmptyViewColor(cview, ThemeColors.sectionColor);


        if (container != null) {
            container.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }

        tabLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        radioGroup.setBackgroundColor(ThemeColors.contentBackgroundColor);

        updateRadioTextColors();
        updateRadioGroup();
    }
}
