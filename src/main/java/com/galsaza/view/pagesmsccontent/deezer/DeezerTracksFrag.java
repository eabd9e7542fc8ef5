/*
 * Shows one Deezer section as a titled header button over a list capped at ten tracks, loaded on
 * resume the same way as the playlist section. Tapping a playable track builds a SourceItemBase
 * from the section entry and the current Deezer user. In alarm mode that item becomes the alarm
 * music; otherwise it is logged and sent to the play queue starting at the tapped position. A long
 * press opens the options dialog for that single track. The header button opens the full track
 * list. A fragment-hide menu message makes the list redraw.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.adapter.deezer.TrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.helper.AlarmMusicHelper;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import config.ThemeColors;

public class DeezerTracksFrag extends FragDeezerBase {

    private String title = "";
    private String subtitle = "";

    private DeezerEntry entry = null;
    /**
     * Kept apart from entry, because displayEntries overwrites entry while albumEntry stays as set
     * and is passed on to tracking and to the full track list.
     */
    private DeezerEntry albumEntry = null;

    private LinearLayout genreLayout = null;
    TextView emptyView;

    private Button tracksButton = null;

    private ExpendListView tracksListView = null;
    private TrackAdapter tracksAdapter = null;

    private TextView titleView = null;

    public void setAlbumEntry(DeezerEntry albumEntry) {
        this.albumEntry = albumEntry;
    }

    @Override
    public void bindSlots() {
        tracksButton.setOnClickListener(tracksClickListener);
        tracksAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener<DeezerEntry>() {

            @Override
            public void onItemClick(int position, List<DeezerEntry> datas) {

                DeezerEntry entry = datas.get(position);
                // Tracks without streams get a toast and start no playback.
                if (entry == null) {
                    return;
                }
                if (entry.streams == null) {
                    WAApplication.instance.showToast(getActivity(),true,
                            SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
                    return;
                }

                SourceItemBase sourceItemBase = new SourceItemBase();
                // Name and SearchUrl come from the section entry, which displayEntries has
                // replaced with the loaded list entry, not from the tapped track.
                sourceItemBase.Name = DeezerTracksFrag.this.entry.title;
                sourceItemBase.Source = "Deezer";
                sourceItemBase.SearchUrl = DeezerTracksFrag.this.entry.url;
                // Ten empty AlbumInfo objects go to playQueueWindow together with the tapped
                // position.
                List<AlbumInfo> list = new ArrayList<AlbumInfo>();
                for ( int i= 0; i <10 ; i++) {
                    list.add(new AlbumInfo());
                }
                // isLogin is 1 only when a current user exists and its msg equals "Auto_Define".
                // It is 0 when there is no user, when msg is null, or when msg holds any other
                // text.
                if(DeezerUserInfoStore.getInstance().getCurrentUserInfo()!=null ){
                    sourceItemBase.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;
                    if(DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg!=null){
                        if( DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg.equals("Auto_Define"))
                            sourceItemBase.isLogin = 1;
                        else
                            sourceItemBase.isLogin = 0;
                    }else
                        sourceItemBase.isLogin = 0;
                }
                else
                    sourceItemBase.isLogin = 0;
                sourceItemBase.sourceVersion = "1.0";
                if (bAlarmMode) {
                    // LastPlayIndex is one-based, so tapping position 2 stores "3".
                    sourceItemBase.LastPlayIndex = (position+1)+"";
                    AlarmMusicHelper.setAlarmMusic((AlarmMusicSelectActivity) getActivity(),
                            sourceItemBase, Arrays.asList(new AlbumInfo[]{new AlbumInfo()}));
                } else {
                    // Records the tap against albumEntry and the track position before playback
                    // starts.
                    EventTracker.getInstance().logEvent(String.valueOf("Recently played"),
                            String.valueOf("favorite"),
                            AccountSourceHelper.DeezerEntryConverter.convert(albumEntry, 0, position));
                    PlayQueueHelper.playQueueWindow(sourceItemBase, list, position);
                    // Shows the loading state once the queue request has been sent.
                    showPageLoading(true);
                }
            }

        });

        tracksAdapter.setOnItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {

            @Override
            public void onItemLongClick(int position, List<DeezerEntry> datas) {
                // Guards only against a null list or a null item; the position is assumed to be in
                // range.
                if (datas == null || datas.get(position) == null) {
                    return;
                }
                DeezerEntry entry = datas.get(position);
                // Wraps the single long-pressed track so the options act on index 0 of a one-item
                // list.
                List<AlbumInfo> list = Arrays.asList(new AlbumInfo[] {DeezerAlbumInfo.convert(entry) });
                setAlbumInfos(list, 0);
                setWiiMFavorite(true);
                setOptionVisible(true, 6, 7);
                updateOptionVisibility(entry.actions);
                loadFavoriteStatus(datas, position);

                // A track without streams still shows option 5 but disables it. Otherwise
                // updateSongListOption decides that option's state.
                if (entry.streams == null) {
                    setOptionVisible(true, 5);
                    setOptionEnabled(5, false);
                } else {
                    updateSongListOption();
                }

                showDlg(cview);
            }

        });
    }

    public void setTitles(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public void setEntry(DeezerEntry entry) {
        this.entry = entry;
    }

    @Override
    public void initUtils() {
        // The null checks let this run before initView has created the views.
        if (emptyView != null){
            emptyView.setTextColor(ThemeColors.sectionColor);
        }
        if (titleView != null){
            titleView.setTextColor(ThemeColors.sectionColor);
        }
        if (tracksButton != null){
            tracksButton.setTextColor(ThemeColors.sectionColor);
        }
    }

    @Override
    public void initView() {
        titleView = (TextView) cview.findViewById(R.id.txt_tracks);
        titleView.setText(title);
        initPageView(cview);
        genreLayout = (LinearLayout) cview.findViewById(R.id.layout_genre_tracks);
        genreLayout.setVisibility(View.GONE);
        tracksButton = (Button) cview.findViewById(R.id.btn_tracks);
        tracksButton.setText(subtitle + " >");
        emptyView = (TextView) cview.findViewById(R.id.empty_tracks);
        // The empty-text view is looked up without a cast guarantee of existence, so the layout
        // may lack it and it is set only when present.
        if (emptyView != null){
            emptyView.setText(SkinUtils.getString("deezer_No_tracks_are_currently_available_"));
        }
        tracksListView = (ExpendListView) cview.findViewById(R.id.vlist_tracks);
        tracksListView.setDivider(null);
        tracksAdapter = new TrackAdapter(this);
        // Caps the embedded list at ten rows. The header button leads to the full list.
        tracksAdapter.setMaxItemCount(10);
        tracksListView.setAdapter(tracksAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing loads until setEntry has supplied a source entry.
        if (entry == null) return;
        // Fetches only while the list is empty, so a resume with tracks already loaded just shows
        // the section again.
        if (tracksAdapter.getEntries() == null || tracksAdapter.getEntries().size() == 0) {
            genreLayout.setVisibility(View.GONE);
            DeezerEntry tracksEntry = DeezerApi.getEntry(entry.url, new TrackEntryCallback());
            displayEntries(tracksEntry, true);
        } else {
            genreLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.deezer_part_tracks;
    }

    private void displayEntries(DeezerEntry genreEntry, boolean animate) {
        // A null entry, missing content, or zero entries hides the section.
        if (genreEntry == null || genreEntry.content == null || genreEntry.content.entries == null ||
                genreEntry.content.entries.size() == 0) {
            genreLayout.setVisibility(View.GONE);
        } else {
            genreLayout.setVisibility(View.VISIBLE);
            this.entry = genreEntry;
            tracksAdapter.setEntries(genreEntry.content.entries);
        }
    }

    private View.OnClickListener tracksClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == tracksButton) {
                FragDeezerTracks tracksFrag = new FragDeezerTracks();
                tracksFrag.setShowHeader(true);
                tracksFrag.setTitle(title.toUpperCase());
                // Passes both the loaded list entry and the original albumEntry to the full track
                // page.
                tracksFrag.setCurrentEntry(entry);
                tracksFrag.setSourceEntry(albumEntry);
                Fragment fragment = FragmentHelper.getRootFragment(DeezerTracksFrag.this);
                if (fragment != null) {
                    FragmentHelper.addFragment(fragment, tracksFrag, true);
                }else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, tracksFrag, true);
                }
            }
        }

    };

    class TrackEntryCallback implements DeezerApi.DeezerCallback<DeezerEntry> {

        private int failureCount = 0;

        @Override
        public void onSuccess(DeezerEntry entry) {
            // A null result returns early without resetting the counter or changing the view.
            if (entry == null) return;
            failureCount = 0;

            displayEntries(entry, false);
        }

        // Retries the request up to three times before giving up.
        @Override
        public void onFailure(Throwable t) {
            failureCount++;
            // Failures one to three retry with the same callback and the current entry url. The
            // fourth failure logs and shows the load-failed state.
            if (failureCount <= 3) {
                DeezerApi.getEntry(DeezerTracksFrag.this.entry.url, this);
            } else {
                AppLog.e("MUZO-UI", "DeezerTracksFrag中获取trackEntry失败超过3次");
                showLoadFailed(null);
            }
        }

    }
    @Override
    public void update(Observable observable, Object data) {
        // The base class handles the message first; this only adds a list redraw for fragment-hide
        // messages.
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject msg = (MessageMenuObject) data;
            if (msg.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                // The redraw is posted through the base handler instead of running inline, and it
                // checks the adapter for null because initView may not have created it yet.
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        if(tracksAdapter!=null)
                        tracksAdapter.notifyDataSetChanged();

                    }
                };
                handler.post(run);
            }
        }
    }
}
