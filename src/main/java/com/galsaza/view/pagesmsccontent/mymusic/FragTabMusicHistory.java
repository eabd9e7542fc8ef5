/*
 * Shows the recently played list in a ListView and lets the user play, manage or remove its
 * entries. onCreateView inflates or reuses one root view, then runs initView, bindSlots and
 * initUtils in that order, because each later step uses views, the adapter or resources set up by
 * the one before. The More button opens a popup: "manage" starts an activity with the full list,
 * and "preset" hands a filtered list to the inherited doPresetAlbums. Tapping a row plays a queue
 * built from that row's list. The fragment observes MenuSlideManager from onCreate to onDestroy
 * and reloads the list when a fragment-hide message arrives.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.LastPlayedAction;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.MusicHistoryAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.AlbumInfoUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.dlg.RecentlyMorePopup;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.xml.AppSourceNames;

public class FragTabMusicHistory extends FragTabLocBase implements Observer {
    /**
     * Inflated once and kept across onCreateView calls, so the same hierarchy and its state are
     * reused whenever the view is rebuilt.
     */
    private View rootView = null;
    private ListView listView = null;
    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;

    private String title = "";

    private MusicHistoryAdapter adapter = null;
    /**
     * Replaced on every More tap; popupListener dismisses whichever instance was shown last.
     */
    RecentlyMorePopup optionsPopup = null;

    View headerView;
    TextView emptyTextView;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; update() uses it to move list changes onto that thread.
     */
    Handler handler = new Handler();

    private Resources resources = null;
    private boolean showAll = false;

    /**
     * Returns early when the fragment is detached, because the Intent needs a Context. The manager
     * gets the unfiltered history, unlike playRecently, which drops entries that cannot be played.
     */
    void openRecentlyManager() {
        if (getActivity() == null)
            return;

        Intent it = new Intent(getActivity(), TabMusicRecentlyMgtActivity.class);
        it.putExtra("recently_key", 0);
        it.putExtra("recently_list", (Serializable) AlbumInfoUtils.getRecentlyPlayed());
        startActivity(it);
    }

    /**
     * Keeps an entry only if its playUri is non-blank after trimming. Entries of any source type
     * other than AppSourceNames.b are kept; those of that type are kept only when
     * includeLocalSourceInRecently is set. Example with the flag off: [blank uri, other source,
     * source b] gives a one-item list.
     */
    private void playRecently() {
        List<AlbumInfo> listRecently = AlbumInfoUtils.getRecentlyPlayed();
        List<AlbumInfo> listRecently2 = new ArrayList<>();
        for (AlbumInfo album : listRecently) {
            if (album.playUri.trim().length() <= 0)
                continue;

            if (!album.getSourceType().equals(AppSourceNames.b)) {
                listRecently2.add(album);
                continue;
            }

            if (config.FeatureFlags.includeLocalSourceInRecently) {
                listRecently2.add(album);
            } else {
                continue;
            }
        }

        // The list is fixed rather than a search, so the search and paging fields are zero or
        // empty, and the queue name and source type are both "RecentlyQueue".
        PresetModeItem item = new PresetModeItem();
        item.activity = getActivity();
        item.parent = this.rootView;
        item.search_id = 0;
        item.searchUrl = "";
        item.title = this.title;
        item.search_page = 0;
        item.page_count = 0;
        item.strImgUrl = "";
        item.albumlist = listRecently2;
        item.queueName = "RecentlyQueue";
        item.sourceType = "RecentlyQueue";
        item.isRadio = false;
        this.doPresetAlbums(item);
    }

    /**
     * Applies the same filter as playRecently and only reports whether anything survives. Both
     * must change together, or the popup could offer "preset" for a list that plays nothing.
     */
    private boolean hasRecentlyPlayable() {
        List<AlbumInfo> listRecently = AlbumInfoUtils.getRecentlyPlayed();
        List<AlbumInfo> listRecently2 = new ArrayList<>();
        for (AlbumInfo album : listRecently) {
            if (album.playUri.trim().length() <= 0)
                continue;

            if (!album.getSourceType().equals(AppSourceNames.b)) {
                listRecently2.add(album);
                continue;
            }

            if (config.FeatureFlags.includeLocalSourceInRecently) {
                listRecently2.add(album);
            }
        }
        return (listRecently2.size() > 0);
    }

    /**
     * Reads the resources assigned in initView and the moreButton found there, so it must run
     * after initView, which is why initUtils comes last in onCreateView. The icon is tinted with a
     * state list built from the two theme colors.
     */
    private void updateTheme() {
        Drawable normalDrawable = resources.getDrawable(R.drawable.select_icon_more);
        normalDrawable = SkinUtils.wrapDrawable(normalDrawable);
        int color1 = config.ThemeColors.panelBackgroundColor;
        int color2 = config.ThemeColors.secondaryTextColor;
        ColorStateList colorList = SkinUtils.createColorStateList(color1, color2);

        normalDrawable = SkinUtils.tintDrawable(normalDrawable, colorList);
        moreButton.setBackground(normalDrawable);
    }

    /**
     * Counts the unfiltered history, so the empty text is hidden as long as any entry exists, even
     * if none of them is playable.
     */
    private void updateEmptyView() {
        List<AlbumInfo> listRecently = AlbumInfoUtils.getRecentlyPlayed();
        if (listRecently.size() == 0) {
            showEmptyView(rootView, true);
        } else {
            showEmptyView(rootView, false);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    /**
     * Needs listView, the buttons and adapter from initView to be non-null.
     */
    @Override
    public void bindSlots() {
        bindListViewOnScrollListener(listView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Inside a parent fragment, back pops that fragment's stack. When the host is
                // MusicContentPagersActivity, its tabs are refreshed instead. Any other host does
                // nothing.
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment()); // pop fragment
                } else if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
                }

            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Computed on each tap, so the popup reflects the history as it is now.
                boolean playable = hasRecentlyPlayable();

                int[] location = new int[2];
                headerView.getLocationOnScreen(location);
                int x = location[0], y;
                // The popup opens just under the header: a header at screen y 120 with a minimum
                // height of 96 gives y 216. The x passed to the popup is 0.
                y = location[1] + headerView.getMinimumHeight();
                String title1 = SkinUtils.getString("mymusic_Manage");
                String title2 = SkinUtils.getString("mymusic_Preset");
                optionsPopup = new RecentlyMorePopup(getActivity(), 0, y, true, playable);
                optionsPopup.setOnOptionClickListener(popupListener);
                optionsPopup.show();
                optionsPopup.setManageText(title1);
                optionsPopup.setPresetText(title2);
            }

        });

        // Sets up the inherited song-options dialog for the tapped row. Delete is off, favorite
        // and singer are on, and album only appears when the album name is non-blank.
        adapter.setOnMoreClickListener(new MusicHistoryAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(int position, List<AlbumInfo> albumlist) {
                setAlbumInfos(albumlist, position);
                setDelOption(false);
                setFavoriteOption();
                setSingerOption(true);
                // An album of null or "  " (blank once trimmed) hides the album option.
                if (albumlist.get(position).album == null || albumlist.get(position).album.trim().length() == 0) {
                    setAlbumOption(false);
                } else {
                    setAlbumOption(true);
                }
                showDlg(listView);
            }
        });

        adapter.setOnItemPlayListener(new MusicHistoryAdapter.OnItemPlayListener() {

            @Override
            public void onItemPlay(int position, List<AlbumInfo> listAlbumInfo) {
                // position indexes listAlbumInfo; playIndex counts the playable entries before it,
                // so it indexes listRecently2.
                List<AlbumInfo> listRecently2 = AlbumInfoUtils.toPlayableList(listAlbumInfo);
                // Example: for [A playable, B not, C playable] and a tap on C (position 2),
                // subList(0, 2) is [A, B], its playable part is [A], and playIndex is 1, which is
                // C in [A, C]. If the tapped entry is itself unplayable, the index falls on the
                // next playable entry after it.
                int playIndex = AlbumInfoUtils.toPlayableList(listAlbumInfo.subList(0, position)).size();

                // The queue source is always AppSourceNames.b. Its name is the same value and it
                // has an empty search URL and no radio flag.
                SourceItemBase currSource = new SourceItemBase();
                currSource.Source = AppSourceNames.b;
                currSource.Name = currSource.Source;
                currSource.SearchUrl = "";
                currSource.isRadio = false;

                PlayQueueHelper.playQueueWindow(currSource, listRecently2, playIndex);
                withWaiting3sShowing();
            }
        });

    }

    @Override
    public void initUtils() {
        ViewUtils.setupRootView(rootView, true);
        updateTheme();
    }

    @Override
    public void updateThemeWisound() {
    }

    @Override
    public void initView() {
        // Must be assigned before initUtils calls updateTheme.
        resources = WAApplication.instance.getResources();

        this.headerView = this.rootView.findViewById(R.id.vheader);
        this.listView = (ListView) this.rootView.findViewById(R.id.vlist);
        this.backButton = (Button) this.rootView.findViewById(R.id.vback);
        this.titleView = (TextView)this.rootView.findViewById(R.id.vtitle);
        this.moreButton = (Button)this.rootView.findViewById(R.id.vmore);
        this.emptyTextView = (TextView) this.rootView.findViewById(R.id.emtpy_textview);
        this.moreButton.setVisibility(View.VISIBLE);

        String sEmpty = SkinUtils.getString("mymusic_No_song");

        setEmptyText(this.rootView, sEmpty);
        List<AlbumInfo> listRecently = AlbumInfoUtils.getRecentlyPlayed();
        adapter = new MusicHistoryAdapter(getActivity());
        // The adapter keeps the returned list itself; optionDel removes from it through
        // adapter.getAlbumList().
        adapter.setAlbumList(listRecently);

        listView.setAdapter(adapter);
        titleView.setText(title);

        initPageView(rootView);

        updateEmptyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered per fragment instance rather than per view, so notifications continue across
        // view rebuilds until onDestroy.
        MenuSlideManager.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a rebuild, the cached view is detached from its old parent, because a View can have
        // only one parent. initView then finds the views again and creates a fresh adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_music_playing_history,
                    null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MenuSlideManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == null) {
            return;
        }

        if (data instanceof MessageMenuObject) {
            MessageMenuObject msgObj = (MessageMenuObject) data;
            if (msgObj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null)
                    return;

                // Observers run on the thread that calls notifyObservers, so the reload is posted
                // to handler instead of touching the ListView directly.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        List<AlbumInfo> listRecently = AlbumInfoUtils.getRecentlyPlayed();
                        adapter.setAlbumList(listRecently);
                        // Setting the adapter again makes the ListView discard and rebind all rows
                        // for the reloaded list.
                        listView.setAdapter(adapter);
                        updateEmptyView();
                    }
                });
            }
        }
        // SkinChangeEvent
        else if (data instanceof SkinChangeEvent) {
            updateThemeWisound();
        }
    }

    @Override
    public void optionDel() {
        // selectedIndex is the position passed to setAlbumInfos in onMoreClick, so it indexes both
        // the dialog list and the adapter list.
        AlbumInfo alb = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        if (alb == null)
            return;

        LastPlayedAction lastPalyedAction = new LastPlayedAction();
        // Removes the entry from the stored history first, then from the adapter's in-memory list,
        // so both stay in step without reloading.
        lastPalyedAction.remove(alb);
        adapter.getAlbumList().remove(dlgSongOptions.selectedIndex);
        adapter.notifyDataSetChanged();

        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("devicelist_Delete_success"));
        if (dlgSongOptions != null) {
            dlgSongOptions.dismiss();
        }
        // Notifies other MenuSlideManager observers so views showing local music counts can
        // refresh.
        MenuSlideManager.getInstance().notifyLocalMusicBars();
    }

    // listener for action overflow popup
    RecentlyMorePopup.OnOptionClickListener popupListener = new RecentlyMorePopup.OnOptionClickListener() {
        @Override
        public void onManage() {
            // Each option closes the popup before acting on it.
            optionsPopup.dismiss();
            openRecentlyManager();
        }

        @Override
        public void onPreset() {
            optionsPopup.dismiss();
            playRecently();
        }
    };

}
