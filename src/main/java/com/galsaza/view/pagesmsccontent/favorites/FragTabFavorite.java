/*
 * Shows favorite tracks, read fresh from albumAction under one fixed key each time, as a list
 * below a header holding a banner image, a play button and a preset button. onCreateView runs
 * initView, bindSlots and initUtils in that order, since the later two use views initView finds;
 * onActivityCreated then calls refresh to recompute the empty state and install a new
 * AlbumInfoAdapter. The play button toggles the current device's DLNA playback when its track is a
 * favorite, or else queues all favorites; the preset button hands playable favorites to
 * doPresetAlbums. Observer updates redraw the list or retheme it.
 */
package com.galsaza.view.pagesmsccontent.favorites;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.AlbumInfoAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ActivityCleaner;
import com.galsaza.utils.AlbumInfoUtils;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabFavoriteBase;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.galsaza.view.pagesmsccontent.cover.BitmapImageHelper;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTabFavorite extends FragTabFavoriteBase {
   ListView listView;
   TextView titleView;
   Button backButton;
   Button moreButton;
   TextView emptyTextView;
   TextView emptyTipTwo;
   TextView emptyTipThree;
   View emptyLayout;
   ImageView emptyImage;
   TextView emptyLabel = null;
   View headView = null;
   ImageView headBg = null;
   ImageView playButton = null;
   ImageView presetButton = null;
   /**
    * Localized page title set in initView and reused as the preset title by playAllFavorites.
    */
   String title = "";
   /**
    * Bound to the thread that constructs the fragment; update posts adapter refreshes through it
    * so they run on that thread rather than on the notifier's.
    */
   Handler handler = new Handler();
   private Resources resources = null;
   /**
    * Adapter installed by the latest refresh; null until refresh first succeeds, which is why
    * update checks it.
    */
   private AlbumInfoAdapter albumAdapter = null;

   public void bindSlots() {
      this.moreButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
         }
      });
      this.bindSlotsForBackView(this.backButton);
   }

   /**
    * Applies feature flags to the header buttons and then the theme; must run after initView,
    * whose presetButton, playButton and cview it uses.
    */
   public void initUtils() {
      ViewUtils.adjustStatusBar(this.cview, true);
      // Preset button: INVISIBLE keeps its space when the play button is centered, GONE collapses
      // it otherwise, and allowRemoteLocalPreset then overrides either to VISIBLE; e.g.
      // centerPlayButton false with allowRemoteLocalPreset true ends VISIBLE.
      if (FeatureFlags.centerPlayButton) {
         this.presetButton.setVisibility(View.INVISIBLE);
      } else {
         this.presetButton.setVisibility(View.GONE);
      }

      if (FeatureFlags.allowRemoteLocalPreset) {
         this.presetButton.setVisibility(View.VISIBLE);
      }

      if (FeatureFlags.centerPlayButton && this.playButton != null) {
         // Rules 13, 12 and 0 are RelativeLayout's CENTER_IN_PARENT, ALIGN_PARENT_BOTTOM and
         // LEFT_OF; an anchor of 0 clears the last two, leaving the button centered in the header.
         RelativeLayout.LayoutParams paramButton = (RelativeLayout.LayoutParams)this.playButton.getLayoutParams();
         paramButton.addRule(13);
         paramButton.addRule(12, 0);
         paramButton.addRule(0, 0);
         this.playButton.setLayoutParams(paramButton);
      }

      this.updateTheme();
   }

   /**
    * Finds the page views in cview, which onCreateView must inflate first, builds the list header
    * and attaches click handlers to the header's play and preset buttons.
    */
   public void initView() {
      this.resources = WAApplication.instance.getResources();
      this.listView = (ListView)this.cview.findViewById(R.id.vlist);
      this.titleView = (TextView)this.cview.findViewById(R.id.vtitle);
      this.backButton = (Button)this.cview.findViewById(R.id.vback);
      this.moreButton = (Button)this.cview.findViewById(R.id.vmore);
      this.emptyLayout = this.cview.findViewById(R.id.emtpy_layout);
      this.emptyTextView = (TextView)this.cview.findViewById(R.id.emtpy_textview);
      this.emptyLabel = (TextView)this.cview.findViewById(R.id.id_lable_empty);
      this.emptyImage = (ImageView)this.cview.findViewById(R.id.img_empty);
      this.title = SkinUtils.getString("favorite_Favorites");
      this.titleView.setText(this.title);
      this.moreButton.setVisibility(View.INVISIBLE);
      this.initPageView(this.cview);
      // Inflated with a null parent, so the root's XML layout params are dropped; the next lines
      // give it AbsListView params explicitly.
      this.headView = LayoutInflater.from(this.getActivity()).inflate(R.layout.item_favorite_head_layout, (ViewGroup)null);
      int width = WAApplication.instance.menuWidth;
      // Header height is two fifths of the menu width in integer math, e.g. 600 px wide gives 600
      // * 2 / 5 = 240 px.
      this.headView.setLayoutParams(new AbsListView.LayoutParams(width, width * 2 / 5));
      this.headBg = (ImageView)this.headView.findViewById(R.id.vhead_favorite_bg);
      this.playButton = (ImageView)this.headView.findViewById(R.id.vplay);
      this.presetButton = (ImageView)this.headView.findViewById(R.id.vpreset);
      this.emptyTipTwo = (TextView)this.cview.findViewById(R.id.emtpy_textview_tip2);
      this.emptyTipTwo.setText(Html.fromHtml(HtmlUtils.getBrowseFavoriteHint(), HtmlUtils.createResourceImageGetter(this.getActivity()), (Html.TagHandler)null));
      this.emptyTipThree = (TextView)this.cview.findViewById(R.id.emtpy_textview_tip3);
      this.emptyTipThree.setText(Html.fromHtml(HtmlUtils.getNowPlayFavoriteHint(), HtmlUtils.createResourceImageGetter(this.getActivity()), (Html.TagHandler)null));
      this.playButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            FragTabFavorite.this.togglePlayback();
         }
      });
      this.presetButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            FragTabFavorite.this.playAllFavorites();
         }
      });
      // Added before refresh first sets an adapter; from then on getAdapter() returns a
      // HeaderViewListAdapter wrapping it, which optionDel and the item play listener unwrap.
      this.listView.addHeaderView(this.headView);
      // Empty text goes to the base class's empty layout or to the plain label depending on
      // useEmptyLayout; the same flag chooses which one createAdapter and updateEmptyState toggle.
      if (FeatureFlags.useEmptyLayout) {
         this.setEmptyText(this.cview, SkinUtils.getString("favorite_Favorites_is_empty_"));
      } else {
         this.emptyLabel.setText(SkinUtils.getString("favorite_Favorites_is_empty_"));
      }

   }

   public void onActivityCreated(Bundle arg0) {
      super.onActivityCreated(arg0);
      // First population of the list: by now initView has set listView and the activity is
      // attached, so refresh's guard passes.
      this.refresh();
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.cview = inflater.inflate(R.layout.frag_menu_favorite, (ViewGroup)null);
      this.initView();
      this.bindSlots();
      this.initUtils();
      return this.cview;
   }

   public void onDestroy() {
      super.onDestroy();
      ActivityCleaner.release(this.getActivity());
   }

   public void onPause() {
      super.onPause();
   }

   /**
    * Removes the entry at the options dialog's selectedIndex from the dialog's list, recomputes
    * the empty state, then redraws through the unwrapped adapter.
    */
   public void optionDel() {
      super.optionDel();
      AlbumInfoAdapter adp = null;
      // Unwraps the HeaderViewListAdapter that the header view causes; the else branch handles a
      // list whose adapter is set directly.
      if (this.listView.getAdapter() instanceof HeaderViewListAdapter) {
         adp = (AlbumInfoAdapter)((HeaderViewListAdapter)this.listView.getAdapter()).getWrappedAdapter();
      } else {
         adp = (AlbumInfoAdapter)this.listView.getAdapter();
      }

      this.dlgSongOptions.albumInfoList.remove(this.dlgSongOptions.selectedIndex);
      this.updateEmptyState();
      adp.notifyDataSetChanged();
   }

   /**
    * Looks the empty layout up by id on each call instead of using the field, and does nothing
    * when cview or the layout is missing.
    */
   protected void showEmptyView(View cview, boolean show) {
      if (cview == null) {
         return;
      }

      View emptyLayout = cview.findViewById(R.id.emtpy_layout);
      if (emptyLayout == null) {
         return;
      }

      if (show) {
         emptyLayout.setVisibility(View.VISIBLE);
      } else {
         emptyLayout.setVisibility(View.GONE);
      }

   }

   /**
    * java.util.Observable calls this on the notifying thread, so the hide case posts to handler;
    * data of other types is ignored.
    */
   public void update(Observable observable, Object data) {
      if (data instanceof MessageMenuObject) {
         MessageMenuObject msg = (MessageMenuObject)data;
         // albumAdapter is checked inside the posted Runnable because it is null until the first
         // refresh and can be replaced before the Runnable runs.
         if (msg.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE && this.handler != null) {
            this.handler.post(new Runnable() {
               public void run() {
                  if (FragTabFavorite.this.albumAdapter != null) {
                     FragTabFavorite.this.albumAdapter.notifyDataSetChanged();
                  }

               }
            });
         }
      } else if (data instanceof SkinChangeEvent) {
         this.updateThemeWisound();
      }

   }

   public void updateThemeWisound() {
   }

   /**
    * Needs an attached activity and a found listView, else does nothing. updateEmptyState runs
    * first, then a new adapter replaces the old one; createAdapter toggles the empty view again
    * from the same list, and postInvalidate schedules a redraw from any thread.
    */
   public void refresh() {
      if (this.getActivity() != null && this.listView != null) {
         this.updateEmptyState();
         this.albumAdapter = this.createAdapter();
         this.listView.setAdapter(this.albumAdapter);
         this.albumAdapter.notifyDataSetChanged();
         this.listView.postInvalidate();
      }
   }

   /**
    * Matches the device's current playUri against each favorite's playUri; a match shows the
    * device's DLNA status on the play icon, otherwise STOPPED. Unlike isCurrentTrackFavorite,
    * which compares artist, album and title, this test uses the URI, so the two can disagree.
    */
   public void updatePlayStatus() {
      DeviceItem dev = WAApplication.instance.currentDevice;
      if (dev != null) {
         DeviceInfoExt devInfoExt = dev.devInfoExt;
         boolean isPlaying = false;

         for(int i = 0; i < albumAction.getAlbumInfos("@Favorite5_@_2_@_0Default").size(); ++i) {
            if (devInfoExt.albumInfo.playUri.equals(albumAction.getAlbumInfos("@Favorite5_@_2_@_0Default").get(i).playUri)) {
               isPlaying = true;
               break;
            }
         }

         if (isPlaying) {
            this.updatePlayIcon(devInfoExt.getDlnaPlayStatus());
         } else {
            this.updatePlayIcon("STOPPED");
         }

      }
   }

   /**
    * When the current track is a favorite, cycles the device: STOPPED and PAUSED_PLAYBACK send
    * play and become PLAYING, PLAYING sends pause and becomes PAUSED_PLAYBACK. Without a current
    * device it does nothing.
    */
   private void togglePlayback() {
      DeviceItem dev = WAApplication.instance.currentDevice;
      if (dev != null) {
         DeviceInfoExt devInfoExt = dev.devInfoExt;
         if (this.isCurrentTrackFavorite()) {
            String playStatus = devInfoExt.getDlnaPlayStatus();
            String dlnaStatus = playStatus;
            DlnaServiceProvider provider;
            // A missing provider returns before any local status change; a status outside the
            // three listed is written back unchanged and only refreshes the icon.
            if (playStatus.equals("STOPPED")) {
               provider = WAApplication.instance.getOrCreateCurrentProvider();
               if (provider == null) {
                  return;
               }

               provider.makeDlnaPlay();
               dlnaStatus = "PLAYING";
            } else if (playStatus.equals("PLAYING")) {
               provider = WAApplication.instance.getOrCreateCurrentProvider();
               if (provider == null) {
                  return;
               }

               provider.makeDlnaPause();
               dlnaStatus = "PAUSED_PLAYBACK";
            } else if (playStatus.equals("PAUSED_PLAYBACK")) {
               provider = WAApplication.instance.getOrCreateCurrentProvider();
               if (provider == null) {
                  return;
               }

               provider.makeDlnaPlay();
               dlnaStatus = "PLAYING";
            }

            // The new status is stored locally and shown at once instead of waiting for the device
            // to report it.
            devInfoExt.setDlnaPlayStatusByLocal(dlnaStatus);
            this.updatePlayIcon(dlnaStatus);
         } else {
            // Current track is not a favorite: all favorites become a new queue named
            // MyFavouriteQueue plus the local time, started from index 0.
            List<AlbumInfo> list_album = AlbumInfoUtils.toQueueList(albumAction.getAlbumInfos("@Favorite5_@_2_@_0Default"));
            SourceItemBase presetItemBase = new SourceItemBase();
            presetItemBase.Name = "MyFavouriteQueue" + PresetModeItem.getLocalFormatTime();
            presetItemBase.Source = "MyFavouriteQueue";
            presetItemBase.SearchUrl = "";
            presetItemBase.isRadio = false;
            PlayQueueHelper.playQueueWindow(presetItemBase, list_album, 0);
            this.withWaiting3sShowing();
         }

      }
   }

   /**
    * Collects favorites with a non-blank playUri (after trim) into list_play and presets them
    * under the MyFavouriteQueue name with this page's title. The outer while(true) runs once: the
    * inner loop ends when the iterator is exhausted or on break, and the code after it always
    * returns.
    */
   private void playAllFavorites() {
      List<AlbumInfo> list_album = albumAction.getAlbumInfos("@Favorite5_@_2_@_0Default");
      List<AlbumInfo> list_play = new ArrayList();
      boolean isSendTip = false;
      Iterator iterator = list_album.iterator();

      while(true) {
         while(iterator.hasNext()) {
            AlbumInfo itm = (AlbumInfo)iterator.next();
            if (itm.playUri.trim().length() > 0) {
               // Remote local tracks can only be preset when the feature is enabled
               if (itm.getSourceType().equals(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b)) {
                  // The first such item with the flag off sets isSendTip and stops the scan, so a
                  // toast replaces the whole preset; e.g. [A, blank-URI B, such C] with the flag
                  // off adds A, skips B, stops at C and presets nothing.
                  if (FeatureFlags.allowRemoteLocalPreset) {
                     list_play.add(itm);
                  } else {
                     isSendTip = true;
                     break;
                  }
               } else {
                  list_play.add(itm);
               }
            }
         }

         if (isSendTip) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.getActivity(), SkinUtils.getString("idea_home_toast_001"), 1).show();
            return;
         }

         PresetModeItem presetItem = new PresetModeItem();
         presetItem.activity = this.getActivity();
         presetItem.parent = this.cview;
         presetItem.search_id = 0L;
         presetItem.searchUrl = "";
         presetItem.title = this.title;
         presetItem.search_page = 0;
         presetItem.page_count = 0;
         presetItem.strImgUrl = "";
         presetItem.albumlist = list_play;
         presetItem.queueName = "MyFavouriteQueue";
         presetItem.sourceType = "MyFavouriteQueue";
         presetItem.isRadio = false;
         this.doPresetAlbums(presetItem);
         return;
      }
   }

   /**
    * True only when a current device with device info exists and some favorite equals its current
    * album in artist, album and title together; an empty favorites list gives false.
    */
   private boolean isCurrentTrackFavorite() {
      DeviceItem dev = WAApplication.instance.currentDevice;
      if (dev == null) {
         return false;
      } else {
         DeviceInfoExt devInfoExt = dev.devInfoExt;
         if (devInfoExt == null) {
            return false;
         } else {
            AlbumInfo currentAlbum = devInfoExt.albumInfo;
            String currentArtist = currentAlbum.artist;
            String currentAlbumName = currentAlbum.album;
            String currentTitle = currentAlbum.title;

            for(int i = 0; i < albumAction.getAlbumInfos("@Favorite5_@_2_@_0Default").size(); ++i) {
               AlbumInfo favItem = albumAction.getAlbumInfos("@Favorite5_@_2_@_0Default").get(i);
               if (currentArtist.equals(favItem.artist) && currentAlbumName.equals(favItem.album) && currentTitle.equals(favItem.title)) {
                  return true;
               }
            }

            return false;
         }
      }
   }

   /**
    * Sets the empty view from the favorites count, then builds an adapter over that same list,
    * shown as TYPE_THIRD, with options and play callbacks.
    */
   private AlbumInfoAdapter createAdapter() {
      List<AlbumInfo> list_album = albumAction.getAlbumInfos("@Favorite5_@_2_@_0Default");
      if (list_album.size() == 0) {
         if (FeatureFlags.useEmptyLayout) {
            this.showEmptyView(this.cview, true);
         } else {
            this.emptyLabel.setVisibility(View.VISIBLE);
         }
      } else if (FeatureFlags.useEmptyLayout) {
         this.showEmptyView(this.cview, false);
      } else {
         this.emptyLabel.setVisibility(View.GONE);
      }

      AlbumInfoAdapter adp = new AlbumInfoAdapter(this.getActivity());
      adp.setDisplayType(AlbumInfoAdapter.ViewDisplayType.TYPE_THIRD);
      adp.setData(list_album);
      adp.setOnItemOptionsListener(new AlbumInfoAdapter.ItemOptionsListener() {
         // Prepares the options dialog for the tapped track: delete and favorite options on,
         // singer and album options off for sources whose type contains Ximalaya and on for all
         // others, then shows it anchored to listView.
         public void onItemOptions(int position, List<AlbumInfo> tracks) {
            FragTabFavorite.this.setAlbumInfos(tracks, position);
            FragTabFavorite.this.setDelOption(true);
            FragTabFavorite.this.setFavoriteOption();
            if (tracks.get(position).getSourceType().contains("Ximalaya")) {
               FragTabFavorite.this.setSingerOption(false);
               FragTabFavorite.this.setAlbumOption(false);
            } else {
               FragTabFavorite.this.setSingerOption(true);
               FragTabFavorite.this.setAlbumOption(true);
            }

            FragTabFavorite.this.showDlg(FragTabFavorite.this.listView);
         }
      });
      adp.setOnItemPlayListener(new AlbumInfoAdapter.ItemPlayListener() {
         // Reads the tracks back from the list's own adapter, unwrapping the header wrapper, and
         // starts a new MyFavouriteQueue at the tapped position.
         public void onItemPlay(int position, List<AlbumInfo> tracks) {
            AlbumInfoAdapter adp = null;
            if (FragTabFavorite.this.listView.getAdapter() instanceof HeaderViewListAdapter) {
               adp = (AlbumInfoAdapter)((HeaderViewListAdapter)FragTabFavorite.this.listView.getAdapter()).getWrappedAdapter();
            } else {
               adp = (AlbumInfoAdapter)FragTabFavorite.this.listView.getAdapter();
            }

            List<AlbumInfo> list_album = AlbumInfoUtils.toQueueList(adp.getData());
            SourceItemBase presetItemBase = new SourceItemBase();
            presetItemBase.Name = "MyFavouriteQueue" + PresetModeItem.getLocalFormatTime();
            presetItemBase.Source = "MyFavouriteQueue";
            presetItemBase.SearchUrl = "";
            presetItemBase.isRadio = false;
            PlayQueueHelper.playQueueWindow(presetItemBase, list_album, position);
            FragTabFavorite.this.withWaiting3sShowing();
         }
      });
      return adp;
   }

   /**
    * Loads the first favorite's album art into the header background at menu width by the
    * width_150 dimension, showing global_banner while loading and on error. Called only from
    * updateEmptyState after it has seen a non-empty list, so get(0) exists.
    */
   private void loadHeaderImage() {
      int width = WAApplication.instance.menuWidth;
      ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(width, (int)WAApplication.instance.getResources().getDimension(R.dimen.width_150));
      ImageLoadConfig loadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false).setAsBitmap(true).setPlaceHolderResId(R.drawable.global_banner).setErrorResId(R.drawable.global_banner).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build();
      AlbumInfo headAinfo = albumAction.getAlbumInfos("@Favorite5_@_2_@_0Default").get(0);
      // Callbacks may arrive after the fragment detaches; the getActivity() checks skip the view
      // update then.
      GlideMgtUtil.loadBitmap(this.getContext(), headAinfo.albumArtURI, loadConfig, new BitmapLoadingListener() {
         public void onError() {
            if (FragTabFavorite.this.getActivity() != null) {
               BannerImageHelper.setImageResource(FragTabFavorite.this.headBg, FragTabFavorite.this.getActivity(), R.drawable.global_banner);
            }

         }

         public void onSuccess(Bitmap bitmap) {
            if (FragTabFavorite.this.getActivity() != null) {
               BitmapImageHelper.setImageBitmap(FragTabFavorite.this.headBg, bitmap, ImageView.ScaleType.FIT_XY);
            }

         }
      });
   }

   /**
    * Syncs list, empty view and header with the favorites count. Non-empty: the list is shown, and
    * with a current device the play icon follows isCurrentTrackFavorite before the header image
    * loads. Empty: the list is hidden once the header exists, and the empty text is set and shown.
    */
   private void updateEmptyState() {
      List<AlbumInfo> list_album = albumAction.getAlbumInfos("@Favorite5_@_2_@_0Default");
      DeviceInfoExt devInfoExt;
      if (list_album.size() == 0) {
         if (FeatureFlags.useEmptyLayout) {
            this.showEmptyView(this.cview, true);
         } else {
            this.emptyLabel.setVisibility(View.VISIBLE);
         }
      } else if (FeatureFlags.useEmptyLayout) {
         this.showEmptyView(this.cview, false);
      } else {
         this.emptyLabel.setVisibility(View.GONE);
      }

      if (list_album.size() > 0) {
         this.listView.setVisibility(View.VISIBLE);
         DeviceItem dev = WAApplication.instance.currentDevice;
         if (dev == null) {
            // With no current device, it returns after the list is made visible and before the
            // header image loads.
            return;
         }

         devInfoExt = dev.devInfoExt;
         if (this.isCurrentTrackFavorite()) {
            this.updatePlayIcon(devInfoExt.getDlnaPlayStatus());
         } else {
            this.updatePlayIcon("STOPPED");
         }

         this.loadHeaderImage();
      } else {
         if (this.headView != null) {
            this.listView.setVisibility(View.GONE);
         }

         if (FeatureFlags.useEmptyLayout) {
            this.setEmptyText(this.cview, SkinUtils.getString("favorite_Favorites_is_empty_"));
            this.showEmptyView(this.cview, true);
         } else {
            this.emptyLabel.setText(SkinUtils.getString("favorite_Favorites_is_empty_"));
            this.emptyLabel.setVisibility(View.VISIBLE);
         }
      }

   }

   /**
    * STOPPED and PAUSED_PLAYBACK share one drawable and PLAYING uses another; any other status
    * leaves the icon as it is. headView and playButton are set together in initView, so the
    * headView check also covers playButton.
    */
   private void updatePlayIcon(String playStatus) {
      if (this.headView != null) {
         if (playStatus.equals("STOPPED")) {
            this.playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
         } else if (playStatus.equals("PLAYING")) {
            this.playButton.setImageResource(R.drawable.select_icon_mymusic_play);
         } else if (playStatus.equals("PAUSED_PLAYBACK")) {
            this.playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
         }

      }
   }

   /**
    * Colors the content area and empty views from ThemeColors and tints the empty image with the
    * secondary text color. vcontent and emptyLabel are used without null checks, so the layout
    * must provide them; emptyLayout, emptyTextView and emptyImage may be absent.
    */
   private void updateTheme() {
      RelativeLayout vcontent = (RelativeLayout)this.cview.findViewById(R.id.vcontent);
      vcontent.setBackgroundColor(ThemeColors.contentBackgroundColor);
      this.emptyLabel.setTextColor(ThemeColors.sectionColor);
      if (this.emptyLayout != null) {
         this.emptyLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
      }

      if (this.emptyTextView != null) {
         this.emptyTextView.setTextColor(ThemeColors.sectionColor);
      }

      int color = ThemeColors.secondaryTextColor;
      WAApplication context = WAApplication.instance;
      Drawable drawable = SkinUtils.tintDrawable(context, SkinUtils.getDrawable(context, 0, "sourcemanage_favourite_001_an"), color);
      if (this.emptyImage != null) {
         this.emptyImage.setImageDrawable(drawable);
      }

   }
}
