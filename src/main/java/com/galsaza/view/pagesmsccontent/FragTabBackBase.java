/*
 * Base fragment for music content pages that handles fragment navigation, empty-state views and
 * saving the current album, radio or Spotify queue into a preset key slot. A doPreset* call stores
 * the request in mItem, builds a PresetKeyDialog and calls showPresetDlg, which fetches the
 * current preset list and shows the dialog once it arrives. Picking a slot fires a listener that
 * rewrites that slot and sends the list to PlayQueueHelper. The save helpers pass their results
 * back through uihd before the caller's callback runs. onCreate registers the fragment with five
 * observables and onDestroy removes it from the same five.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.common.util.KeyboardUtils2;
import com.vifa.home.R;
import com.galsaza.adapter.PresetAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.qobuz.observable.QobuzObervableInstaller;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.model.tidal.obervable.MessageBusHub;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceCallback;
import com.galsaza.view.theme.PageView;
import com.galsaza.view.theme.ThemedPageStyler;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.PresetKeyDialog;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.c.a.a.v.KeyMappingItem;
import org.teleal.cling.support.playqueue.callback.model.ListInfo;

public class FragTabBackBase extends LoadingFragment implements Observer, PageView {
   /**
    * Container id shared by every instance; replaceFrag uses it in place of its argument only
    * while it is not -1 and changeLayoutId is true.
    */
   public static int layoutId = -1;
   public static boolean changeLayoutId;
   /**
    * True while attached to AlarmMusicSelectActivity; set in onAttach.
    */
   protected boolean bAlarmMode = false;
   /**
    * Dialog for the current preset request; each doPreset* call replaces it, and the callbacks
    * read this field when they run.
    */
   PresetKeyDialog dlgPreset;
   /**
    * UUID of the backup device in alarm mode, otherwise of the current device; null when that
    * device is null.
    */
   protected String selectedUUID = null;
   /**
    * Created on first use in initPageView.
    */
   PageView contentView = null;
   private Resources mResource = null;
   /**
    * Preset request being saved; the listeners and callbacks read this field when they fire, not a
    * copy taken when the dialog was built.
    */
   PresetModeItem mItem = null;

   /**
    * Replaces the fragment in the container with slide animations; a null activity makes this do
    * nothing. commitAllowingStateLoss lets the commit go through even after the activity has saved
    * its state, at the cost of the change not being part of that saved state. Example: layoutId 7
    * with changeLayoutId true sends every call to container 7, whatever containerId was passed.
    */
   public static void replaceFrag(FragmentActivity fragmentActivity, int containerId, Fragment fragment, boolean addToBackStack) {
      // A globally configured container id takes precedence when enabled.
      int overrideId = layoutId;
      if (overrideId != -1 && changeLayoutId) {
         containerId = overrideId;
      }
      if (fragmentActivity != null) {
         FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out, R.anim.frag_anim_right_in, R.anim.frag_anim_right_out).replace(containerId, fragment);
         if (addToBackStack) {
            // A null name lets the back button undo this replacement.
            transaction.addToBackStack((String) null);
         }
         transaction.commitAllowingStateLoss();
      }
   }

   /**
    * The last flag is not read; this delegates to the four-argument form.
    */
   public static void replaceFrag(FragmentActivity fragmentActivity, int containerId, Fragment fragment, boolean addToBackStack, boolean ignored) {
      replaceFrag(fragmentActivity, containerId, fragment, addToBackStack);
   }

   /**
    * Saves the preset through PlayQueueHelper.savePreset and replays the result on uihd after
    * clearing everything pending there; if uihd or serviceCallback is null, the result is dropped.
    */
   protected void backUpRadio(PresetModeItem presetModeItem, ServiceCallback serviceCallback) {
      PlayQueueHelper.savePreset(presetModeItem, new ServiceCallback() {
         public void onFailure(final Throwable error) {
            if (FragTabBackBase.this.uihd != null) {
               FragTabBackBase.this.uihd.removeCallbacksAndMessages((Object) null);
               FragTabBackBase.this.uihd.post(new Runnable() {
                  public void run() {
                     if (serviceCallback != null) {
                        error.printStackTrace();
                        serviceCallback.onFailure(error);
                     }
                  }
               });
            }
         }

         public void onSuccess(final Map map) {
            if (FragTabBackBase.this.uihd != null) {
               FragTabBackBase.this.uihd.removeCallbacksAndMessages((Object) null);
               FragTabBackBase.this.uihd.post(new Runnable() {
                  public void run() {
                     if (serviceCallback != null) {
                        serviceCallback.onSuccess(map);
                     }
                  }
               });
            }
         }
      });
   }

   protected void bindListViewOnScrollListener(final ListView listView) {
      listView.setOnScrollListener(new AbsListView.OnScrollListener() {
         public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
         }

         public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // 0 is AbsListView.SCROLL_STATE_IDLE, so this runs once scrolling has stopped.
            if (scrollState == 0) {
               listView.getFirstVisiblePosition();
               listView.getLastVisiblePosition();
               listView.getAdapter().getCount();
            }
         }
      });
   }

   /**
    * Makes the given view act as a back button through goBack.
    */
   protected void bindSlotsForBackView(View view) {
      view.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            FragTabBackBase.this.goBack();
         }
      });
   }

   // Appends the current local time to the queue name, replacing an earlier timestamp after "_#~".
   void addNewTimeStamp() {
      if (!TextUtils.isEmpty(this.mItem.queueName)) {
         // Example: "Jazz_#~" followed by a 19-character "yyyy-MM-dd HH:mm:ss" text splits into
         // two parts, so the name becomes "Jazz" joined with a fresh getLocalFormatTime(). An
         // empty name is left unchanged.
         String[] split = this.mItem.queueName.split("_#~");
         if (split.length == 2) {
            String str = split[1];
            // A suffix counts as a timestamp only if it is 19 characters long and contains both
            // '-' and ':'; any other two-part name is kept unchanged.
            if (str.length() == 19 && str.indexOf("-") != -1 && str.indexOf(":") != -1) {
               PresetModeItem presetModeItem = this.mItem;
               StringBuilder sb = new StringBuilder();
               sb.append(split[0]);
               sb.append(PresetModeItem.getLocalFormatTime());
               presetModeItem.queueName = sb.toString();
            }
         } else if (!TextUtils.isEmpty(this.mItem.sourceType) && !this.mItem.sourceType.equals("Pandora") && !this.mItem.sourceType.equals("Douban") && (this.mItem.queueName.indexOf("-") == -1 || this.mItem.queueName.indexOf(":") == -1)) {
            PresetModeItem presetModeItem2 = this.mItem;
            StringBuilder sb2 = new StringBuilder();
            sb2.append(presetModeItem2.queueName);
            sb2.append(PresetModeItem.getLocalFormatTime());
            presetModeItem2.queueName = sb2.toString();
         }
      }
   }

   /**
    * Saves an album queue into the preset slot chosen in the dialog; a null item only clears
    * mItem. The slot is filled in locally before the save, so the list sent carries the new
    * values. A failure blanks the slot again; a success tells the dialog which name and picture
    * were replaced.
    */
   public void doPresetAlbums(PresetModeItem presetModeItem) {
      this.mItem = presetModeItem;
      if (presetModeItem != null) {
         this.dlgPreset = new PresetKeyDialog(this.mItem.activity);
         this.dlgPreset.updateHeader(this.mItem.title);
         this.dlgPreset.setPresetSelectListener(new PresetAdapter.OnPresetsChangedListener() {
            public void onItemsChanged(final int index, final List<KeyMappingItem> list) {
               FragTabBackBase.this.addNewTimeStamp();
               // The request takes the queue name, source and search url, plus the login user and
               // paging, from mItem after the timestamp has been applied.
               ListInfo playQueueRequest = new ListInfo(FragTabBackBase.this.mItem.queueName, FragTabBackBase.this.mItem.sourceType, FragTabBackBase.this.mItem.searchUrl);
               playQueueRequest.q = FragTabBackBase.this.mItem.loginUserName;
               playQueueRequest.c(FragTabBackBase.this.mItem.search_page, FragTabBackBase.this.mItem.page_count);
               // The slot's old name and picture are kept so the dialog can process them after a
               // successful save.
               final String previousName = list.get(index).name;
               final String previousPicUrl = list.get(index).picUrl;
               // When SourceNameChecks.h accepts the slot's old source, an empty name is sent
               // instead of the slot's old name.
               if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.h(list.get(index).source)) {
                  playQueueRequest.b("");
               } else {
                  playQueueRequest.b(previousName);
               }
               list.get(index).name = FragTabBackBase.this.mItem.queueName;
               list.get(index).source = FragTabBackBase.this.mItem.sourceType;
               list.get(index).picUrl = FragTabBackBase.this.mItem.strImgUrl;
               list.get(index).includeUrl = FragTabBackBase.this.mItem.isRadio;
               // Shows a loading indicator with a 5000 ms limit; both outcomes below hide it.
               FragTabBackBase.this.presetKeyLoadingPreparing();
               FragTabBackBase fragTabBackBase = FragTabBackBase.this;
               // index is zero-based in the list while the preset number is one-based: the first
               // slot, index 0, is saved as preset 1.
               fragTabBackBase.presetMusics(playQueueRequest, fragTabBackBase.mItem.albumlist, list, index + 1, new ServiceCallback() {
                  public void onSuccess(Map map) {
                     KeyboardUtils2.hideLoading(FragTabBackBase.this.mItem.activity);
                     WAApplication.instance.showToast(FragTabBackBase.this.mItem.activity, true, SkinUtils.getString("preset_Preset_OK"));
                     FragTabBackBase.this.dlgPreset.processQueueName(previousName, previousPicUrl);
                     FragTabBackBase.this.dlgPreset.updatePreset(list.get(index));
                  }

                  public void onFailure(Throwable error) {
                     KeyboardUtils2.hideLoading(FragTabBackBase.this.mItem.activity);
                     WAApplication.instance.showToast(FragTabBackBase.this.mItem.activity, true, SkinUtils.getString("preset_Fail"));
                     // The slot was overwritten before the save, so on failure it is blanked and
                     // redrawn rather than restored.
                     list.get(index).name = "";
                     list.get(index).picUrl = "";
                     list.get(index).source = "";
                     list.get(index).includeUrl = false;
                     FragTabBackBase.this.dlgPreset.updatePresetAt(list.get(index), index);
                  }
               });
            }
         });
         showPresetDlg();
      }
   }

   /**
    * Same dialog flow as doPresetAlbums, but slot selection is handled by PresetDialogCallback,
    * which saves through PlayQueueHelper.setSpotifyPreset.
    */
   public void doPresetAlbumsNoBackup(PresetModeItem presetModeItem) {
      this.mItem = presetModeItem;
      if (presetModeItem != null) {
         this.dlgPreset = new PresetKeyDialog(this.mItem.activity);
         this.dlgPreset.updateHeader(this.mItem.title);
         this.dlgPreset.setPresetSelectListener(new PresetDialogCallback(this));
         showPresetDlg();
      }
   }

   /**
    * Radio variant of doPresetAlbums. The slot also receives the stream url and metadata, no login
    * user is put on the request, and saving goes through presetKeyMapping, which also notifies
    * MenuSlideManager on success.
    */
   public void doPresetRadios(PresetModeItem presetModeItem) {
      this.mItem = presetModeItem;
      if (presetModeItem != null) {
         this.dlgPreset = new PresetKeyDialog(this.mItem.activity);
         this.dlgPreset.updateHeader(this.mItem.title);
         this.dlgPreset.setPresetSelectListener(new PresetAdapter.OnPresetsChangedListener() {
            public void onItemsChanged(final int index, final List<KeyMappingItem> list) {
               FragTabBackBase.this.addNewTimeStamp();
               ListInfo playQueueRequest = new ListInfo(FragTabBackBase.this.mItem.queueName, FragTabBackBase.this.mItem.sourceType, FragTabBackBase.this.mItem.searchUrl);
               playQueueRequest.c(FragTabBackBase.this.mItem.search_page, FragTabBackBase.this.mItem.page_count);
               final String previousName = list.get(index).name;
               final String previousPicUrl = list.get(index).picUrl;
               if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.h(list.get(index).source)) {
                  playQueueRequest.b("");
               } else {
                  playQueueRequest.b(previousName);
               }
               list.get(index).url = FragTabBackBase.this.mItem.Url;
               list.get(index).name = FragTabBackBase.this.mItem.queueName;
               list.get(index).source = FragTabBackBase.this.mItem.sourceType;
               list.get(index).picUrl = FragTabBackBase.this.mItem.strImgUrl;
               list.get(index).includeUrl = FragTabBackBase.this.mItem.isRadio;
               list.get(index).metadata = FragTabBackBase.this.mItem.Metadata;
               FragTabBackBase.this.presetKeyLoadingPreparing();
               FragTabBackBase fragTabBackBase = FragTabBackBase.this;
               fragTabBackBase.presetKeyMapping(playQueueRequest, list, index + 1, new ServiceCallback() {
                  public void onSuccess(Map map) {
                     KeyboardUtils2.hideLoading(FragTabBackBase.this.mItem.activity);
                     WAApplication.instance.showToast(FragTabBackBase.this.mItem.activity, true, SkinUtils.getString("preset_Preset_OK"));
                     FragTabBackBase.this.dlgPreset.processQueueName(previousName, previousPicUrl);
                     FragTabBackBase.this.dlgPreset.updatePreset(list.get(index));
                  }

                  public void onFailure(Throwable error) {
                     KeyboardUtils2.hideLoading(FragTabBackBase.this.mItem.activity);
                     WAApplication.instance.showToast(FragTabBackBase.this.mItem.activity, true, SkinUtils.getString("preset_Fail"));
                     list.get(index).name = "";
                     list.get(index).picUrl = "";
                     list.get(index).source = "";
                     list.get(index).includeUrl = false;
                     FragTabBackBase.this.dlgPreset.updatePresetAt(list.get(index), index);
                  }
               });
            }
         });
         showPresetDlg();
      }
   }

   /**
    * Returns null when the view is null or has no emtpy_textview child.
    */
   protected TextView getEmptyTextView(View view) {
      TextView textView;
      if (!(view == null || (textView = (TextView) view.findViewById(R.id.emtpy_textview)) == null)) {
         return textView;
      }
      return null;
   }

   /**
    * These three image hooks return the same banner drawable.
    */
   protected int getImgForEmptyUri() {
      return R.drawable.global_banner;
   }

   protected int getImgOnFail() {
      return R.drawable.global_banner;
   }

   protected int getImgOnLoading() {
      return R.drawable.global_banner;
   }

   /**
    * Inside MusicContentPagersActivity the menu tabs are always refreshed, but a back-stack entry
    * is popped only when FeatureFlags.useFragmentBackStack is set: from the root fragment's stack
    * if there is one, otherwise from the activity's. Any other host activity is finished.
    */
   protected void goBack() {
      if (getActivity() instanceof MusicContentPagersActivity) {
         MusicContentPagersActivity musicContentPagersActivity = (MusicContentPagersActivity) getActivity();
         musicContentPagersActivity.refreshMenuTabs(true);
         if (FeatureFlags.useFragmentBackStack) {
            Fragment rootFragment = FragmentHelper.getRootFragment(this);
            if (rootFragment != null) {
               FragmentHelper.popBackStack(rootFragment);
            } else {
               FragmentHelper.popActivityBackStack(musicContentPagersActivity);
            }
         }
      } else {
         getActivity().finish();
      }
   }

   /**
    * Creates a ThemedPageStyler on first use and hands the view to it.
    */
   public void initPageView(View view) {
      if (this.contentView == null) {
         this.contentView = new ThemedPageStyler();
      }
      this.contentView.initPageView(view);
   }

   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // Alarm music selection works on the backup device rather than the currently selected one.
      if (activity instanceof AlarmMusicSelectActivity) {
         this.bAlarmMode = true;
         DeviceItem deviceItem2 = WAApplication.instance.backupDevice;
         this.selectedUUID = deviceItem2 != null ? deviceItem2.uuid : null;
         return;
      }
      this.bAlarmMode = false;
      DeviceItem deviceItem3 = WAApplication.instance.currentDevice;
      this.selectedUUID = deviceItem3 != null ? deviceItem3.uuid : null;
   }

   /**
    * No-op hook.
    */
   public void onBackKeyDown() {
   }

   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // Each observable registered here is removed again in onDestroy, so the fragment stays
      // registered only between these two calls.
      MenuSlideManager.getInstance().addObserver(this);
      AlbumInfoManager.getInstance().addObserver(this);
      MessageBusHub.getInstance().addObserver(this);
      MessageObservable.getInstance().addObserver(this);
      QobuzObervableInstaller.me().addObserver(this);
      this.mResource = WAApplication.instance.getResources();
   }

   public void onDestroy() {
      super.onDestroy();
      MenuSlideManager.getInstance().deleteObserver(this);
      AlbumInfoManager.getInstance().deleteObserver(this);
      MessageBusHub.getInstance().deleteObserver(this);
      MessageObservable.getInstance().deleteObserver(this);
      QobuzObervableInstaller.me().deleteObserver(this);
      // Also called from the preset dialog's dismiss listener; showPresetDlg calls onFragmentShown
      // before it shows the dialog.
      FragmentUtils.onActivityHidden(getActivity());
   }

   /**
    * Loading indicator with a 5000 ms limit, shown just before a preset save starts.
    */
   public void presetKeyLoadingPreparing() {
      KeyboardUtils2.showLoading(getActivity(), 5000L);
   }

   /**
    * Saves a radio preset through PlayQueueHelper.presetRadio. On success MenuSlideManager is
    * notified before uihd is checked, so its observers hear of the change even when the callback
    * cannot be posted. Results reach serviceCallback on uihd after everything pending there is
    * cleared.
    */
   protected void presetKeyMapping(ListInfo playQueueRequest, final List<KeyMappingItem> presetItems, final int presetIndex, final ServiceCallback serviceCallback) {
      PlayQueueHelper.presetRadio(playQueueRequest, presetItems, presetIndex, new ServiceCallback() {
         public void onFailure(final Throwable error) {
            if (FragTabBackBase.this.uihd != null) {
               FragTabBackBase.this.uihd.removeCallbacksAndMessages((Object) null);
               FragTabBackBase.this.uihd.post(new Runnable() {
                  public void run() {
                     if (serviceCallback != null) {
                        error.printStackTrace();
                        serviceCallback.onFailure(error);
                     }
                  }
               });
            }
         }

         public void onSuccess(final Map map) {
            MenuSlideManager.getInstance().notifyPresetChanged();
            if (FragTabBackBase.this.uihd != null) {
               FragTabBackBase.this.uihd.removeCallbacksAndMessages((Object) null);
               FragTabBackBase.this.uihd.post(new Runnable() {
                  public void run() {
                     if (serviceCallback != null) {
                        serviceCallback.onSuccess(map);
                     }
                  }
               });
            }
         }
      });
   }

   /**
    * Saves an album preset through PlayQueueHelper.presetAlbums; unlike presetKeyMapping, it sends
    * no MenuSlideManager notification on success.
    */
   protected void presetMusics(ListInfo playQueueRequest, List<AlbumInfo> albums, List<KeyMappingItem> presetItems, final int presetIndex, final ServiceCallback serviceCallback) {
      PlayQueueHelper.presetAlbums(playQueueRequest, albums, presetItems, presetIndex, new ServiceCallback() {
         public void onFailure(final Throwable error) {
            if (FragTabBackBase.this.uihd != null) {
               FragTabBackBase.this.uihd.removeCallbacksAndMessages((Object) null);
               FragTabBackBase.this.uihd.post(new Runnable() {
                  public void run() {
                     if (serviceCallback != null) {
                        error.printStackTrace();
                        serviceCallback.onFailure(error);
                     }
                  }
               });
            }
         }

         public void onSuccess(final Map map) {
            if (FragTabBackBase.this.uihd != null) {
               FragTabBackBase.this.uihd.removeCallbacksAndMessages((Object) null);
               FragTabBackBase.this.uihd.post(new Runnable() {
                  public void run() {
                     if (serviceCallback != null) {
                        serviceCallback.onSuccess(map);
                     }
                  }
               });
            }
         }
      });
   }

   /**
    * Applies to cview.
    */
   protected void setEmptyText(String str) {
      setEmptyText(this.cview, str);
   }

   /**
    * Does nothing when the view or its emtpy_textview is missing.
    */
   protected void setEmptyViewColor(View view, int color) {
      if (view == null) {
         return;
      }
      View findViewById = view.findViewById(R.id.emtpy_textview);
      if (findViewById != null) {
         ((TextView) findViewById).setTextColor(color);
      }
   }

   /**
    * Only a MusicContentPagersActivity host reacts, by scheduling its load-fail toast.
    */
   protected void setPlayStatus() {
      FragmentActivity activity = getActivity();
      if (activity != null && (activity instanceof MusicContentPagersActivity)) {
         ((MusicContentPagersActivity) activity).scheduleLoadFailToast();
      }
   }

   protected void showEmptyView(boolean show) {
      showEmptyView(this.cview, show);
   }

   /**
    * Requires dlgPreset and mItem to be set, which the doPreset* methods do first. Shows a loading
    * indicator with a 10000 ms limit, fetches the device's current preset list and, on success,
    * refreshes and shows the dialog from uihd.
    */
   void showPresetDlg() {
      KeyboardUtils2.showLoading(this.mItem.activity, 10000L);
      PlayQueueHelper.fetchQueueFromProvider(new PlayQueueHelper.ListCallback() {
         public void onError(Throwable error) {
            KeyboardUtils2.hideLoading(FragTabBackBase.this.mItem.activity);
            FragTabBackBase.this.uihd.removeCallbacksAndMessages((Object) null);
         }

         public void onSuccess(final List<KeyMappingItem> list) {
            KeyboardUtils2.hideLoading(FragTabBackBase.this.mItem.activity);
            if (FragTabBackBase.this.uihd != null) {
               FragTabBackBase.this.uihd.removeCallbacksAndMessages((Object) null);
               FragTabBackBase.this.uihd.post(new Runnable() {
                  public void run() {
                     // The dialog is shown only if it exists, is not already showing and mItem has
                     // a parent view to anchor on. 17 is Gravity.CENTER, so the dialog appears
                     // centered with no offset.
                     if (FragTabBackBase.this.dlgPreset != null && !FragTabBackBase.this.dlgPreset.isShowing()) {
                        if (FragTabBackBase.this.mItem.parent == null) {
                           return;
                        }
                        FragmentUtils.onFragmentShown(FragTabBackBase.this.getActivity(), FragTabBackBase.this);
                        FragTabBackBase.this.dlgPreset.refreshPresets(list);
                        FragTabBackBase.this.dlgPreset.showAtLocation(FragTabBackBase.this.mItem.parent, 17, 0, 0);
                     }
                  }
               });
            }
         }
      });
      // Registered right away, before the fetch returns; each dismissal reports the activity as
      // hidden.
      this.dlgPreset.setOnDismissListener(new PopupWindow.OnDismissListener() {
         public void onDismiss() {
            FragmentUtils.onActivityHidden(FragTabBackBase.this.getActivity());
         }
      });
   }

   /**
    * Only a MusicContentPagersActivity host reacts, by showing its default center menu.
    */
   protected void withWaiting3sShowing() {
      FragmentActivity activity = getActivity();
      if (activity != null && (activity instanceof MusicContentPagersActivity)) {
         ((MusicContentPagersActivity) activity).showCenterMenuDefault();
      }
   }

   public void updateThemeWisound() {
   }

   /**
    * Ignores every notification from the observables registered in onCreate.
    */
   public void update(Observable observable, Object obj) {
   }

   protected void setEmptyText(int resId) {
      setEmptyText(this.cview, resId);
   }

   /**
    * The empty layout's background is reset to the theme content color on every call; hiding uses
    * GONE, so the layout takes no space.
    */
   protected void showEmptyView(View view, boolean show) {
      if (view == null) {
         return;
      }
      View findViewById = view.findViewById(R.id.emtpy_layout);
      if (findViewById == null) {
         return;
      }
      findViewById.setBackgroundColor(ThemeColors.contentBackgroundColor);
      if (show) {
         findViewById.setVisibility(View.VISIBLE);
      } else {
         findViewById.setVisibility(View.GONE);
      }
   }

   /**
    * A null string leaves the text and color unchanged; otherwise the text is set and colored with
    * the theme section color.
    */
   protected void setEmptyText(View view, String str) {
      if (view != null) {
         View findViewById = view.findViewById(R.id.emtpy_textview);
         if (findViewById != null) {
            TextView textView = (TextView) findViewById;
            if (str != null) {
               textView.setText(str);
               textView.setTextColor(ThemeColors.sectionColor);
            }
         }
      }
   }

   /**
    * Sets only the text from the resource and leaves the color as it is, unlike the String
    * version.
    */
   protected void setEmptyText(View view, int resId) {
      if (view != null) {
         View findViewById = view.findViewById(R.id.emtpy_textview);
         if (findViewById != null) {
            ((TextView) findViewById).setText(resId);
         }
      }
   }
}
