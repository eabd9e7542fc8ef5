/*
 * Shows a paged list of Deezer tracks for one recommendation entry, plays a tapped track's page
 * and offers a long-press options dialog. setRecommendation supplies the entry, and initView and
 * bindSlots read the header flag and title, so those setters count only when called before those
 * methods run. onResume fetches the first page through DeezerApi.fetchEntry with a shared
 * TrackEntryCallback, and pulling from the list end fetches pagination.next with append set; both
 * results pass through applyEntries into the TrackAdapter. A tap builds a SourceItemBase
 * describing the tapped page and hands that page's tracks to PlayQueueHelper, or in alarm mode to
 * AlarmMusicHelper. The dialog's remove-favorite action goes through FavoriteRemoveCallback.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.log.AppLogger;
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
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.helper.AlarmMusicHelper;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragDeezerRecommandationTracks extends FragDeezerBase {
   private View headerView;
   private TextView titleView;
   private Button backButton;
   private Button moreButton;
   private TrackAdapter adapter = null;
   /**
    * Entry whose rows are shown; applyEntries replaces it with each loaded page response, so its
    * pagination.next and collection.limit describe the most recently loaded page.
    */
   private DeezerEntry currentEntry = null;
   /**
    * JSON copy of the root entry with a fixed title, read only when the recently played record is
    * built on a tap.
    */
   private DeezerEntry recommendationEntry = null;
   /**
    * Root url of the recommendation, kept apart from currentEntry because page responses later
    * replace currentEntry; tapped pages are addressed relative to it.
    */
   private String sourceUrl = "";
   String title = "";
   /**
    * Hint passed to setEmptyState when the first load returns no rows.
    */
   String emptyHint = "";
   private boolean showHeader = false;
   private boolean statusBarEnabled = true;
   /**
    * When true, a successful favorite removal also deletes the track's rows from the list.
    */
   public boolean removeOnUnfavorite = false;
   private View.OnClickListener backClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         if (v == FragDeezerRecommandationTracks.this.backButton) {
            // Pops the back stack of the root fragment when one is found, else pops the top
            // fragment of the hosting activity.
            Fragment frag = FragmentHelper.getRootFragment(FragDeezerRecommandationTracks.this);
            if (frag != null) {
               FragmentHelper.popBackStack(frag);
            } else {
               FragmentUtils.popTop(FragDeezerRecommandationTracks.this.getActivity());
            }
         }

      }
   };
   /**
    * Scroll position saved in onPause and restored in onResume: the first visible row and its top
    * offset in pixels.
    */
   int savedFirstPosition = 0;
   int savedTopOffset = 0;
   /**
    * Url of the last fetch request, reused by TrackEntryCallback.onError to retry the same
    * request.
    */
   String loadUrl = "";
   /**
    * Created lazily and shared by the first load and by paging, so its failure count spans both
    * kinds of request until a success resets it.
    */
   FragDeezerRecommandationTracks.TrackEntryCallback loadCallback = null;

   @Override
   protected int getLayoutId() {
      return R.layout.frag_rhapsody_listview;
   }

   @Override
   public void initUtils() {
   }

   @Override
   public void initView() {
      // Header views are looked up only in this case; otherwise backButton and moreButton stay
      // null, which bindSlots checks before attaching listeners.
      if (this.showHeader) {
         this.headerView = this.cview.findViewById(R.id.vheader);
         this.headerView.setVisibility(View.VISIBLE);
         this.titleView = (TextView)this.cview.findViewById(R.id.vtitle);
         this.titleView.setText(this.title);
         this.backButton = (Button)this.cview.findViewById(R.id.vback);
         this.moreButton = (Button)this.cview.findViewById(R.id.vmore);
         this.moreButton.setVisibility(View.INVISIBLE);
      }

      if (this.statusBarEnabled) {
         StatusBarUtils.ViewUtils.applyStatusBarPadding(this.cview, true);
      }

      this.initPageView(this.cview);
      this.ptrListView = (PTRListView)this.cview.findViewById(R.id.vlist);
      this.ptrListView.getRefreshableView().setDivider(null);
      this.adapter = new TrackAdapter(this);
      this.ptrListView.setAdapter(this.adapter);
      // Rows that the entry already carries are shown at once, and onResume then finds the adapter
      // non-empty and skips the fetch.
      if (this.currentEntry != null && this.currentEntry.content != null && this.currentEntry.content.entries != null && this.currentEntry.content.entries.size() > 0) {
         this.adapter.setData(this.currentEntry.content.entries);
      }

   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Only pulling from the list end is enabled, which drives paging; onPullDownToRefresh is
      // empty.
      this.ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
      this.ptrListView.setJustScrolling(false);
   }

   /**
    * onRefreshComplete is posted through handler and not called directly from the load callback.
    */
   private void completeRefresh() {
      handler.post(new Runnable() {
         @Override
         public void run() {
            FragDeezerRecommandationTracks.this.ptrListView.onRefreshComplete();
         }
      });
   }

   @Override
   public void onPause() {
      super.onPause();
      this.savedFirstPosition = this.ptrListView.getRefreshableView().getFirstVisiblePosition();
      View v = this.ptrListView.getRefreshableView().getChildAt(0);
      // Offset of the first visible child, or 0 when the list has no rows.
      this.savedTopOffset = v == null ? 0 : v.getTop();
   }

   @Override
   public void onResume() {
      super.onResume();
      if (this.currentEntry == null) {
         return;
      }

      // Fetches only while the adapter is empty, so returning to the fragment keeps the pages
      // already loaded instead of reloading from page one.
      if (this.adapter.getData() == null || this.adapter.getData().size() == 0) {
         if (this.loadCallback == null) {
            this.loadCallback = this.new TrackEntryCallback();
         }

         this.showLoadingView();
         this.loadUrl = this.currentEntry.url;
         DeezerApi.fetchEntry(this.loadUrl, false, this.loadCallback);
      }

      // Runs even when a fetch has just started, in which case the rows to scroll to may not exist
      // yet.
      this.ptrListView.getRefreshableView().setSelectionFromTop(this.savedFirstPosition, this.savedTopOffset);
   }

   public void setHeaderShown(boolean shown) {
      this.showHeader = shown;
   }

   public void setStatusBarEnabled(boolean enable) {
      this.statusBarEnabled = enable;
   }

   public void setRecommendation(DeezerEntry rootEntry) {
      if (rootEntry == null) {
         return;
      }

      // Setting the same url again is ignored, so loaded rows and scroll state survive repeated
      // calls.
      if (this.currentEntry != null && this.currentEntry.url.equals(rootEntry.url)) {
         return;
      }

      this.currentEntry = rootEntry;
      this.sourceUrl = rootEntry.url;
      this.recommendationEntry = rootEntry;
      // deep copy through JSON so the title can be changed without touching the shown entry
      String json = JsonUtils.toJson(this.recommendationEntry);
      this.recommendationEntry = JsonUtils.fromJson(json, DeezerEntry.class);
      this.recommendationEntry.title = "Deezer Recommendation Tracks";
   }

   public void setTitle(String title) {
      if (title != null) {
         this.title = title;
      }

   }

   @Override
   public void bindSlots() {
      this.ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
         @Override
         public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
         }

         @Override
         public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Fetches only when the latest page names a next url; otherwise the pull spinner is
            // stopped at once.
            if (FragDeezerRecommandationTracks.this.currentEntry != null && FragDeezerRecommandationTracks.this.currentEntry.content != null && FragDeezerRecommandationTracks.this.currentEntry.content.pagination != null && !StringUtils2.isBlank(FragDeezerRecommandationTracks.this.currentEntry.content.pagination.next)) {
               if (FragDeezerRecommandationTracks.this.loadCallback == null) {
                  FragDeezerRecommandationTracks.this.loadCallback = FragDeezerRecommandationTracks.this.new TrackEntryCallback();
               }

               FragDeezerRecommandationTracks.this.loadUrl = FragDeezerRecommandationTracks.this.currentEntry.content.pagination.next;
               // append is true, so applyEntries adds the rows to the current list instead of
               // replacing it.
               DeezerApi.fetchEntry(FragDeezerRecommandationTracks.this.loadUrl, true, FragDeezerRecommandationTracks.this.loadCallback);
            } else {
               FragDeezerRecommandationTracks.this.completeRefresh();
            }

         }
      });
      if (this.showHeader) {
         if (this.backButton != null) {
            this.backButton.setOnClickListener(this.backClickListener);
         }

         if (this.moreButton != null) {
            this.moreButton.setOnClickListener(this.backClickListener);
         }
      }

      this.adapter.setOnItemClickListener(new AdapterListeners.ItemClickListener<DeezerEntry>() {
         @Override
         public void onItemClick(int position, List<DeezerEntry> entries) {
            if (entries.get(position) == null) {
               return;
            }

            // Rows without streams cannot be played; the user gets a not available toast and
            // nothing is queued.
            if (entries.get(position).streams == null) {
               WAApplication.instance.showToast(FragDeezerRecommandationTracks.this.getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
               return;
            }
            // Page size comes from collection.limit of the latest page when positive, else 20.
            int pagesize = 20;
            if (FragDeezerRecommandationTracks.this.currentEntry != null && (FragDeezerRecommandationTracks.this.currentEntry.content != null) && FragDeezerRecommandationTracks.this.currentEntry.content.collection != null && FragDeezerRecommandationTracks.this.currentEntry.content.collection.limit > 0) {
               pagesize = FragDeezerRecommandationTracks.this.currentEntry.content.collection.limit;
            }

            // Example: with page size 20, tapped position 45 gives startPage 45/20+1 = 3 and
            // startPos 45%20 = 5.
            int startPage = position / pagesize + 1;
            int startPos = position % pagesize;
            SourceItemBase srcItem = new SourceItemBase();
            srcItem.Name = FragDeezerRecommandationTracks.this.currentEntry.title;
            srcItem.Source = "Deezer";
            srcItem.SearchUrl = FragDeezerRecommandationTracks.this.sourceUrl;
            // Page 1 uses the bare source url; later pages append "?p=" and the page number, for
            // example "?p=3".
            if (startPage > 1) {
               srcItem.SearchUrl = FragDeezerRecommandationTracks.this.sourceUrl + "?p=" + startPage;
            }

            // Rounds up: 50 loaded rows at 20 per page give 2 + 1 = 3 pages, 40 rows give exactly
            // 2.
            int maxPage = FragDeezerRecommandationTracks.this.adapter.getCount() / pagesize + (FragDeezerRecommandationTracks.this.adapter.getCount() % pagesize == 0 ? 0 : 1);
            srcItem.CurrentPage = startPage;
            srcItem.TotalPages = maxPage;
            // userID comes from the current Deezer user; isLogin is 1 only when that user's msg
            // equals "Auto_Define", and 0 otherwise or when no user is stored.
            if (DeezerUserInfoStore.getInstance().getCurrentUserInfo() != null) {
               srcItem.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;
               if (DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg != null && DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg.equals("Auto_Define")) {
                  srcItem.isLogin = 1;
               } else {
                  srcItem.isLogin = 0;
               }
            } else {
               srcItem.isLogin = 0;
            }

            srcItem.sourceVersion = "1.0";
            // The queue gets the loaded rows of the tapped page, the page that SearchUrl and
            // CurrentPage name. startPos is the offset within startPage.
            List<AlbumInfo> alist = new ArrayList();
            List<DeezerEntry> datas = FragDeezerRecommandationTracks.this.adapter.getData();

            // Example: startPage 3, page size 20 and 50 loaded rows copy indices 40 to 49, so the
            // queue holds 10 tracks and startPos 5 selects row 45, the tapped one.
            for(int i = (startPage - 1) * pagesize; i < Math.min(datas.size(), startPage * pagesize); ++i) {
               DeezerEntry entry = datas.get(i);
               DeezerAlbumInfo a = DeezerAlbumInfo.convert(entry);
               alist.add(a);
            }

            // In alarm mode the one-based position is stored as LastPlayIndex and the source goes
            // to the alarm helper; nothing is appended to the device queue and no play record is
            // written.
            if (FragDeezerRecommandationTracks.this.bAlarmMode) {
               srcItem.LastPlayIndex = position + 1 + "";
               AlarmMusicHelper.applyAlarmSource((AlarmMusicSelectActivity)FragDeezerRecommandationTracks.this.getActivity(), srcItem, Arrays.asList(new AlbumInfo()));
            } else {
               EventTracker.getInstance().addRecord("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convert(FragDeezerRecommandationTracks.this.recommendationEntry, 0, position));
               PlayQueueHelper.appendDeezerQueue(WAApplication.instance.currentDevice, srcItem, alist, startPos);
               FragDeezerRecommandationTracks.this.showPageLoading(true);
            }
         }
      });
      this.adapter.setOnItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {
         @Override
         public void onItemLongClick(int position, List<DeezerEntry> data) {
            // Ignores a missing list or a null row; otherwise the options dialog is filled for
            // this single track.
            if (data == null || data.get(position) == null) {
               return;
            }
            DeezerEntry entry = data.get(position);
            DeezerAlbumInfo albumInfo = DeezerAlbumInfo.convert(entry);
            // The dialog works on a one-element list, so its selected index for this track is 0.
            FragDeezerRecommandationTracks.this.setAlbumInfos(Arrays.asList(new AlbumInfo[]{albumInfo}), 0);
            FragDeezerRecommandationTracks.this.setWiiMFavorite(true);
            FragDeezerRecommandationTracks.this.setOptionVisible(true, 6, 7);

            FragDeezerRecommandationTracks.this.updateOptionVisibility(entry.actions);
            FragDeezerRecommandationTracks.this.loadFavoriteStatus(data, position);
            // Without streams, option 5 is shown but disabled; with streams, updateSongListOption
            // sets it.
            if (entry.streams == null) {
               FragDeezerRecommandationTracks.this.setOptionVisible(true, 5);
               FragDeezerRecommandationTracks.this.setOptionEnabled(5, false);
            } else {
               FragDeezerRecommandationTracks.this.updateSongListOption();
            }

            FragDeezerRecommandationTracks.this.showDlg(FragDeezerRecommandationTracks.this.cview);
         }
      });
   }

   /**
    * A null entry only dismisses the loading view, and not even that when silent; a non-null entry
    * always becomes currentEntry, even when it has no rows, so paging moves to that response's
    * next url.
    */
   private void applyEntries(DeezerEntry entry, boolean append, boolean silent) {
      if (entry == null) {
         if (!silent) {
            this.dismissLoadingView();
         }

      } else {
         this.currentEntry = entry;
         boolean haveData = false;
         if (entry.content != null && entry.content.entries != null && entry.content.entries.size() > 0) {
            haveData = true;
         }

         // An appended page without rows shows a no-more toast; otherwise its rows are added to
         // the adapter's current list, and they are dropped when the adapter has no list.
         if (append) {
            if (!haveData) {
               WAApplication.instance.showToast(this.getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "deezer_No_more"));
            } else {
               List<DeezerEntry> list = this.adapter.getData();
               if (list != null) {
                  list.addAll(entry.content.entries);
                  this.adapter.setData(list);
               }
            }
         } else if (!haveData) {
            // An empty first load clears the rows and shows the empty state with emptyHint; when
            // silent, earlier rows stay and no empty state is shown.
            if (!silent) {
               this.adapter.setData((List)null);
               this.setEmptyState(this.cview, true, this.emptyHint);
            }
         } else {
            // A first load with rows replaces the list and hides any empty state.
            this.adapter.setData(entry.content.entries);
            this.setEmptyState(this.cview, false, (String)null);
         }

         this.dismissLoadingView();
      }
   }

   @Override
   public void update(Observable observable, Object data) {
      super.update(observable, data);
      // Only a fragment-hide menu message redraws the rows, and the redraw is posted through
      // handler.
      if (data instanceof MessageMenuObject && ((MessageMenuObject)data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
         handler.post(new Runnable() {
            @Override
            public void run() {
               if (FragDeezerRecommandationTracks.this.adapter != null) {
                  FragDeezerRecommandationTracks.this.adapter.notifyDataSetChanged();
               }

            }
         });
      }

   }

   @Override
   protected void removeFavorite() {
      // Without the options dialog there is no selected track to act on; the track is read from
      // the dialog's list at its selected index.
      if (!this.hasMoreDialog()) {
         return;
      }
      AlbumInfo alb = this.dlgSongOptions.albumInfoList.get(this.dlgSongOptions.selectedIndex);
      if (alb != null && alb instanceof DeezerAlbumInfo) {
         DeezerAlbumInfo albumInfo = (DeezerAlbumInfo)alb;
         if (albumInfo.deezerEntry == null) {
            return;
         }
         DeezerEntry atrack = albumInfo.deezerEntry;
         if (atrack != null && atrack.actions != null && atrack.actions.size() != 0) {
            for(int i = 0; i < albumInfo.deezerEntry.actions.size(); ++i) {
               DeezerEntry entry = albumInfo.deezerEntry.actions.get(i);
               // Requests the url of the first action whose id contains "favorite.remove"; the
               // dialog is dismissed whether or not such an action exists.
               if (entry.id.contains("favorite.remove")) {
                  String url = entry.url;
                  DeezerApi.getEntry(url, this.new FavoriteRemoveCallback(albumInfo.deezerEntry, url));
                  break;
               }
            }

            if (this.dlgSongOptions != null && this.dlgSongOptions.isShowing()) {
               this.dlgSongOptions.dismiss();
            }

         }
      }
   }

   /**
    * Handles the reply to a favorite-removal request and retries the same url after a failure.
    */
   class FavoriteRemoveCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
      private int retryCount = 0;
      private DeezerEntry entry = null;
      private String entryUrl;

      public FavoriteRemoveCallback(DeezerEntry e, String entryUrl) {
         this.entry = e;
         this.entryUrl = entryUrl;
      }

      @Override
      public void onSuccess(DeezerEntry item) {
         // A null reply is ignored, and the retry count is not reset.
         if (item == null) {
            return;
         }

         this.retryCount = 0;
         WAApplication.instance.showToast(FragDeezerRecommandationTracks.this.getActivity(), true, item.description);
         if (FragDeezerRecommandationTracks.this.removeOnUnfavorite && this.entry != null) {
            List<DeezerEntry> all = FragDeezerRecommandationTracks.this.adapter.getData();
            if (all == null || all.size() == 0) {
               return;
            }

            // Walks backwards so that removing a row does not shift the indices still to be
            // visited; every row with the removed track's id is deleted.
            for(int i = all.size() - 1; i >= 0; --i) {
               DeezerEntry xx = all.get(i);
               if (xx != null && xx.id.equals(this.entry.id)) {
                  all.remove(i);
               }
            }

            FragDeezerRecommandationTracks.this.adapter.setData(all);
            // Requests the current entry's url again with no callback, so its reply changes
            // nothing shown here.
            DeezerApi.getEntry(FragDeezerRecommandationTracks.this.currentEntry.url, (DeezerApi.DeezerCallback)null);
         }

      }

      @Override
      public void onFailure(Throwable t) {
         ++this.retryCount;
         // Failures one to three retry the same url with this same callback, and only when the url
         // is not blank and an entry is set; the fourth failure logs and shows the load-failed
         // state.
         if (this.retryCount <= 3) {
            if (!StringUtils2.isBlank(this.entryUrl) && this.entry != null) {
               DeezerApi.getEntry(this.entryUrl, this);
            }
         } else {
            AppLogger.appLog.e("MUZO-UI", "Deezer FragDeezerTracks1 RemoveFromFavorite失败超过3次");
            FragDeezerRecommandationTracks.this.showLoadFailed(null);
         }

      }
   }

   /**
    * Receives page results for both the first load and paging; the append flag passed back says
    * which request it was.
    */
   class TrackEntryCallback implements DeezerApi.DeezerEntryCallback<DeezerEntry> {
      private int failureCount = 0;

      @Override
      public void onEntry(DeezerEntry entry, boolean append) {
         if (entry == null) {
            return;
         }

         // A success resets the failure count, stops the pull spinner through the posted
         // completeRefresh and then applies the rows with silent off.
         this.failureCount = 0;
         FragDeezerRecommandationTracks.this.completeRefresh();
         FragDeezerRecommandationTracks.this.applyEntries(entry, append, false);
      }

      @Override
      public void onError(Throwable error, boolean append) {
         ++this.failureCount;
         // Failures one to three re-issue the request for loadUrl with the same append flag, so a
         // failed page fetch is retried as a page fetch.
         if (this.failureCount <= 3) {
            DeezerApi.fetchEntry(FragDeezerRecommandationTracks.this.loadUrl, append, this);
         } else {
            // After the fourth failure the spinner is stopped directly on this call, not posted,
            // and the loading view gives way to the load-failed state.
            FragDeezerRecommandationTracks.this.ptrListView.onRefreshComplete();
            FragDeezerRecommandationTracks.this.dismissLoadingView();
            AppLogger.appLog.e("MUZO-UI", "Deezer FragDeezerTracks获取trackEntry失败超过3次");
            FragDeezerRecommandationTracks.this.showLoadFailed(null);
         }

      }
   }
}
