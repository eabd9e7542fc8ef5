/*
 * Base fragment for the Tidal pages. It configures whichever pull-to-refresh views a subclass has
 * set, builds the song-option menu from skin strings, and handles the "play next" and "add to
 * favorites" menu actions. It also listens for Tidal login-status messages and can save an alarm
 * choice. Each asynchronous callback posts its toast or dialog work through one Handler created
 * with the fragment. The static warning dialog and the static isMeLogout flag are shared by every
 * instance, so one logout warning appears at a time across all Tidal pages.
 */
package com.galsaza.view.pagesmsccontent.tidal;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PTRScrollView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlarmSourceContext;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.tidal.obervable.TidalLoginStatus;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceMessages;
import com.galsaza.utils.NetworkUtils2;
import com.galsaza.utils.ProgressDialogHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.LinkOkDialog;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTidalBase extends FragTabBackBase {
    /**
     * Static, so the warning dialog is shared by every Tidal fragment. It keeps the activity of
     * the fragment that created it until its warning is confirmed; the next one is built anew.
     */
    private static LinkOkDialog dlgWarning = null;
    /**
     * Subclasses assign these view fields. applyScrollListener skips any that are still null, so a
     * page may set only the kind it uses.
     */
    protected ListView mListView;
    protected GridView mGridView;
    protected PTRListView mPTRListView;
    protected PTRScrollView mPTRScrollView;
    protected PTRGridView mPTRGridView;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the fragment. Posting through it moves callback work off the network threads onto
     * that thread.
     */
    private Handler uiHandler = new Handler();
    /**
     * Public and reused: dismissMusicSourceSpecialDialog recreates it if null and rewrites its
     * fields before each use.
     */
    public CusDialogProgItem progItem = new CusDialogProgItem();
    /**
     * Static, so it applies to every Tidal fragment at once. While true, showLoginStatus returns
     * without showing the logout warning.
     */
    public static boolean isMeLogout = false;

    /**
     * Runs on every onResume, so the settings are re-applied each time the page comes back. The
     * first two views get Mode.BOTH, justScrolling, and 40%-white loading text on the layouts
     * selected by (false, true); the list view also gets 14 text size. The scroll view gets only
     * the mode and justScrolling.
     */
    private void applyScrollListener() {
        if (mPTRGridView != null) {
            mPTRGridView.getLoadingLayoutProxy(false, true).setLoadingTextColor(
                    WAApplication.instance.getResources().
                            getColorStateList(R.color.percent_40_white));
            mPTRGridView.setMode(PullToRefreshBase.Mode.BOTH);
            mPTRGridView.setJustScrolling(true);
        }
        if (mPTRListView != null) {
            mPTRListView.setMode(PullToRefreshBase.Mode.BOTH);
            mPTRListView.setJustScrolling(true);
            mPTRListView.getLoadingLayoutProxy(false, true).setLoadingTextColor(
                    WAApplication.instance.getResources().
                            getColorStateList(R.color.percent_40_white));
            mPTRListView.getLoadingLayoutProxy(false, true).setLoadingTextSize(14);
        }
        if (mPTRScrollView != null) {
            mPTRScrollView.setMode(PullToRefreshBase.Mode.BOTH);
            mPTRScrollView.setJustScrolling(true);
        }
    }

    /**
     * Hook for subclasses; the default returns false.
     */
    protected boolean isPauseOnScroll() {
        return false;
    }

    /**
     * Hook for subclasses; the default returns false.
     */
    protected boolean isPauseOnFling() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        applyScrollListener();
    }

    /**
     * Builds one SongOptionItem per entry of the skin array "tidal_songs_options", keyed by array
     * position. A null array returns early and leaves moptionList as it was. Other code reads
     * entries by index (optionNextPlay checks index 5), so the array order fixes what each slot
     * means.
     */
    @Override
    public void initOptionList() {
        strOptions = SkinUtils.getStringArray("tidal_songs_options");
        if (strOptions == null)
            return;
        if (moptionList != null) {
            moptionList.clear();
        }
        // Worked case, ten entries: indices 3, 4 and 5 are visible; 6 and 7 are visible unless
        // featureFlag005 is on and bTidalInherit is false; 0, 8 and 9 are hidden but enabled; 1
        // and 2 fall to default. Apart from the default, option_Type equals the index.
        for (int i = 0; i < strOptions.length; i++) {
            SongOptionItem item = new SongOptionItem();
            item.strTitle = SkinUtils.getString(strOptions[i]);
            switch (i) {
                case 0:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = i;
                    item.icon_ID = R.drawable.icon_option0;
                    break;
                case 3:
                    item.bVisible = true;
                    item.bEnable = true;
                    item.option_Type = 3;
                    item.icon_ID = R.drawable.icon_option1;
                    break;
                case 4:
                    item.bVisible = true;
                    item.bEnable = true;
                    item.option_Type = 4;
                    item.icon_ID = R.drawable.icon_option2;
                    break;
                case 5:
                    item.bVisible = true;
                    item.bEnable = true;
                    item.option_Type = 5;
                    item.icon_ID = R.drawable.icon_option3;
                    break;
                case 6:
                    item.bVisible = true;
                    item.bEnable = true;
                    if (FeatureFlags.featureFlag005) {
                        if (!bTidalInherit) {
                            item.bVisible = false;
                        }
                    }
                    item.option_Type = 6;
                    item.icon_ID = R.drawable.icon_option4;
                    break;
                case 7:
                    item.bVisible = true;
                    item.bEnable = true;
                    if (FeatureFlags.featureFlag005) {
                        if (!bTidalInherit) {
                            item.bVisible = false;
                        }
                    }
                    item.option_Type = 7;
                    item.icon_ID = R.drawable.icon_option5;
                    break;
                case 8:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 8;
                    item.icon_ID = R.drawable.icon_option7_an;
                    break;
                case 9:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 9;
                    item.icon_ID = R.drawable.icon_option6_an;
                    break;
                // Indices 1, 2 and any from 10 up land here: hidden, disabled, option_Type -1 and
                // no icon.
                default:
                    item.bVisible = false;
                    item.bEnable = false;
                    item.option_Type = -1;
                    item.icon_ID = 0;
                    break;
            }
            moptionList.add(item);
        }
    }

    @Override
    public void initPageView(View v) {
        super.initPageView(v);
        // Under featureFlag147 the back button and the title get new RelativeLayout params. These
        // fully replace the rules and margins the layout XML gave them. The back button is pinned
        // left and vertically centred; the title sits to its right.
        if (FeatureFlags.featureFlag147) {
            RelativeLayout.LayoutParams params;
            View rl_back = v.findViewById(R.id.rl_back);
            if (rl_back != null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = WAApplication.instance.getResources().
                        getDimensionPixelSize(R.dimen.width_5);
                rl_back.setLayoutParams(params);
            }
            View vtitle = v.findViewById(R.id.vtitle);
            if (vtitle != null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.leftMargin = WAApplication.instance.getResources().
                        getDimensionPixelSize(R.dimen.width_10);
                // RIGHT_OF refers to R.id.rl_back, so the title keeps this placement only when the
                // back view exists in the same RelativeLayout.
                params.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                vtitle.setLayoutParams(params);
            }
        }
    }

    /**
     * Resets progItem and routes it through showMusicSourceSpecialLoadingDialog instead of calling
     * a separate dismiss. The item carries the current activity, an empty message and visible
     * false.
     */
    @Override
    public void dismissMusicSourceSpecialDialog() {
        super.dismissMusicSourceSpecialDialog();

        if (progItem == null)
            progItem = new CusDialogProgItem();
        progItem.cxt = getActivity();
        progItem.message = "";
        progItem.visible = false;
        progItem.bNavigationBackClick = true;
        progItem.bAutoDefineDialog = true;
        showMusicSourceSpecialLoadingDialog(progItem);

    }

    /**
     * Queues the selected track to play next on the current device. It returns at once if option
     * slot 5 is disabled. Nothing is queued, with only a toast, when the device is not playing a
     * SONGLIST-NETWORK or SONGLIST-LOCAL medium or is already playing the same track.
     */
    @Override
    public void optionNextPlay() {
        if (!moptionList.get(5).bEnable)
            return;
        AlbumInfo item = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        String uriPrefix = null;
        // Only for this source type are the album URIs resolved against the device IP. If
        // getDeviceIp returns null, uriPrefix stays null and the item is used unchanged.
        if (item.sourceType.equals(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b))
            uriPrefix = NetworkUtils2.getDeviceIp(WAApplication.instance);
        if (uriPrefix != null)
            item = PlayQueueHelper.resolveAlbumUris(item.sourceType, uriPrefix, item);

        DeviceItem from = WAApplication.instance.currentDevice;
        if (from != null
                && (from.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK") ||
                from.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"))) {
            AlbumInfo info = WAApplication.instance.currentDevice.devInfoExt.getAlbumInfo();
            // The "already playing" test matches title, album and artist exactly. On a match the
            // method returns early, without dismissing dlgSongOptions.
            if (info.title.equals(item.title) && info.album.equals(item.album)
                    && info.artist.equals(item.artist)) {
                WAApplication.instance.showToast(getActivity(), true,
                        SkinUtils.getString("tidal_The_music_is_playing"));
                return;
            }
            // item may be reassigned above, so a final copy is taken for the anonymous callbacks
            // to capture.
            final AlbumInfo target = item;
            PlayQueueHelper.browseCurrentQueue(
                    new DlnaServiceProvider.BrowseQueueCallback() {
                        // Inside this callback, item is the queue result from the device, not the
                        // selected track; the selected track is target.
                        @Override
                        public void onSuccess(SourceCurrentQueueItem item) {

                            // currentQueueList is rebuilt from the device's queue on each call.
                            if (currentQueueList != null)
                                currentQueueList.clear();
                            for (int i = 0; i < item.tracksList.size(); i++) {

                                AlbumInfo tmp = item.tracksList.get(i);
                                // Tracks with neither creator nor artist get "<unknown>" in both.
                                // The match below then compares against those filled values.
                                if (TextUtils.isEmpty(tmp.creator) && TextUtils.isEmpty(tmp.artist)) {
                                    tmp.creator = "<unknown>";
                                    tmp.artist = "<unknown>";
                                }
                                currentQueueList.add(tmp);
                            }
                            Boolean bIsExist = false;
                            int nIndex;
                            // With an empty queue neither branch runs, so nothing is queued and no
                            // toast is shown.
                            if (currentQueueList != null
                                    && currentQueueList.size() > 0) {

                                // nIndex is the 1-based position of the matching track. For a
                                // queue [X, Y, target] the loop stops with nIndex 3; with no match
                                // it ends at size + 1, but it is then unused.
                                nIndex = 1;
                                for (AlbumInfo tmpItem : currentQueueList) {
                                    // A queue track counts as the target when title and album
                                    // match and either artist or creator matches.
                                    if (tmpItem.title.equals(target.title)
                                            && tmpItem.album
                                            .equals(target.album)
                                            && (tmpItem.artist
                                            .equals(target.artist) || tmpItem.creator
                                            .equals(target.creator))) {
                                        bIsExist = true;
                                        break;
                                    }
                                    nIndex++;
                                }
                                // Not in the queue: the target is played in the "CurrentQueue"
                                // source at position 1 right away.
                                if (!bIsExist) {
                                    SourceItemBase source = new SourceItemBase();
                                    source.Name = "CurrentQueue";
                                    source.Source = "";
                                    source.SearchUrl = "";
                                    source.isRadio = false;
                                    source.Quality = "2";
                                    PlayQueueHelper.playAlbumInQueue(source, target, 1, new ServiceMessages.ServiceCallback() {
                                        @Override
                                        public void onFailure(Throwable error) {
                                            WAApplication.instance.showToast(getActivity(), true,
                                                    SkinUtils.getString("tidal_Added_failed"));
                                        }

                                        @Override
                                        public void onSuccess(Map bundle) {
                                            String str =
                                                    SkinUtils.getString("tidal_Next_To_Play") + " " +
                                                            target.title;
                                            WAApplication.instance.showToast(getActivity(), true,
                                                    str);
                                        }
                                    });
                                } else {
                                    // Already in the queue: the single-track range nIndex..nIndex
                                    // is browsed first. Only on success is the target played into
                                    // "CurrentQueue" at position 1, the same as the not-found
                                    // branch.
                                    PlayQueueHelper.browseQueueRange(
                                            nIndex,
                                            nIndex,
                                            new ServiceMessages.ServiceCallback() {
                                                @Override
                                                public void onFailure(
                                                        Throwable error) {
                                                    // This failure callback posts its toast through
                                                    // uiHandler, as does the outer browse failure below.
                                                    uiHandler
                                                            .post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    WAApplication.instance
                                                                            .showToast(
                                                                                    getActivity(),
                                                                                    true,
                                                                                    SkinUtils
                                                                                            .getString("tidal_Added_failed"));
                                                                }
                                                            });
                                                }

                                                @Override
                                                public void onSuccess(
                                                        Map bundle) {
                                                    SourceItemBase source = new SourceItemBase();
                                                    source.Name = "CurrentQueue";
                                                    source.Source = "";
                                                    source.SearchUrl = "";
                                                    source.isRadio = false;
                                                    source.Quality = "2";
                                                    PlayQueueHelper.playAlbumInQueue(source, target, 1, new ServiceMessages.ServiceCallback() {
                                                        @Override
                                                        public void onFailure(Throwable error) {
                                                            WAApplication.instance.showToast(getActivity(), true,
                                                                    SkinUtils.getString("tidal_Added_failed"));
                                                        }

                                                        @Override
                                                        public void onSuccess(Map bundle) {
                                                            String str = SkinUtils.getString("tidal_Next_To_Play") + " " +
                                                                    target.title;
                                                            WAApplication.instance.showToast(getActivity(), true,
                                                                    str);
                                                        }
                                                    });
                                                }
                                            });
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    WAApplication.instance.showToast(
                                            getActivity(),
                                            true,
                                            SkinUtils.getString("tidal_Added_failed"));
                                }
                            });
                        }
                    });

            // Dismissed as soon as the browse request is sent, before any callback runs, so the
            // result is reported only by toast.
            dlgSongOptions.dismiss();
        } else {
            WAApplication.instance.showToast(getActivity(), true,
                    SkinUtils.getString("txt_msg_unable_append"));
        }
    }

    /**
     * Observer entry point. After the base handling, it picks out only Type_Tidal_Login_Status
     * messages, whose payload is cast to TidalLoginStatus.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageItem) {
            MessageItem item = (MessageItem) data;
            if (item.getType() == MessageType.Type_Tidal_Login_Status) {
                TidalLoginStatus loginStatus = (TidalLoginStatus) item.getMessage();
                showLoginStatus(loginStatus);
            }
        }
    }

    // 登录状态信息刷新
    private void showLoginStatus(final TidalLoginStatus loginStatus) {
        // The work is posted to uiHandler so the dialog is built and shown on the handler's
        // thread, whatever thread delivered the status.
        if (uiHandler == null)
            return;
        uiHandler.post(new Runnable() {
            public void run() {
                // Nothing is shown while isMeLogout is set or the status says logged in.
                if (isMeLogout)
                    return;
                if (loginStatus.isLoggedIn)
                    return;
                // The shared dialog is created lazily with this fragment's activity. If it is
                // already showing, a repeated status message adds nothing.
                if (dlgWarning == null)
                    dlgWarning = new LinkOkDialog(getActivity());
                if (dlgWarning.isShowing())
                    return;
                dlgWarning.setConfirmText(SkinUtils.getString("tidal_I_got_it"));
                // The cancel button is hidden, so confirming is the path that leads to the login
                // page.
                dlgWarning.setCancelVisible(false);
                if (loginStatus.isLoggedIn) {
                    dlgWarning.setAlias("");
                } else {
                    dlgWarning.setAlias(SkinUtils.getString("tidal_Tidal_account_has_logout"));
                }
                dlgWarning
                        .setListener(new LinkOkDialog.OkDialogListener() {
                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                dlgWarning = null;
                                if (uiHandler == null)
                                    return;
                                uiHandler.post(new Runnable() {
                                    public void run() {
                                        FragTiDalLogin pager = new FragTiDalLogin();
                                        FragmentUtils.replaceFragment(
                                                getActivity(),
                                                R.id.vfrag, pager, false);
                                    }
                                });
                            }

                        });
                dlgWarning.show();
            }
        });

    }

    /**
     * Sets the Tidal cancel label on the options dialog, when it exists, before the base class
     * shows it.
     */
    @Override
    protected void showDlg(View v) {
        if (dlgSongOptions != null) {
            dlgSongOptions.setCancelText(SkinUtils.getString("tidal_Cancel"));
        }
        super.showDlg(v);
    }

    /**
     * Field initialiser, so the callback captures this fragment. Success and failure each post a
     * toast through uiHandler and do nothing if the handler is null.
     */
    private TidalApi.FavoriteCallback addfavoritesListener = new TidalApi.FavoriteCallback() {
        @Override
        public void onSuccess(String status) {
            if (uiHandler == null)
                return;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showToast(getActivity(), true,
                            SkinUtils.getString("tidal_Added_successfully"));
                }
            });
        }

        @Override
        public void onFailure(Throwable t) {
            if (uiHandler == null)
                return;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showToast(getActivity(), true,
                            SkinUtils.getString("tidal_Added_failed"));
                }
            });
        }
    };

    /**
     * Adds the selected track to the user's Tidal favourites. The track is read from
     * dlgSongOptions by selectedIndex; user and session ids come from TidalUserManager. song_id is
     * turned into a string by concatenation, and the result arrives on addfavoritesListener.
     */
    @Override
    public void addTidalFavorites() {
        super.addTidalFavorites();

        AlbumInfo item = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);

        String userId = TidalUserManager.getInstance().getUserInfo().userId;
        String sessionId = TidalUserManager.getInstance().getUserInfo().sessionId;

        TidalApi.addToFavorites(userId,
                "tracks", "trackId", item.song_id + "", sessionId, addfavoritesListener);
    }

    /**
     * @param idx  重排序的断点
     */
    protected void setAlarm(SourceItemBase from, List<AlbumInfo> item, int idx) {
        // The list is rotated so the alarm starts from the chosen track. The context is labelled
        // "Tidal" and named after the source. The host activity is cast to
        // AlarmMusicSelectActivity, so this method works only when the fragment runs inside that
        // activity.
        List<AlbumInfo> list = sortAlbuminfos(item, idx);
        AlarmSourceContext context = new AlarmSourceContext(from, list);
        AlarmContextItem alarmItem = new AlarmContextItem("Tidal", context);
        alarmItem.setName(from.Name);
        ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(alarmItem);

    }

    /**
     * Rotates the list so that it starts at idx and wraps around: for [A,B,C,D] and idx 2 the
     * result is [C,D,A,B]. A null or empty list and idx 0 return the same list instance
     * unchanged. Any other case returns a new list. An idx below 0 or above size makes subList
     * throw.
     */
    protected List<AlbumInfo> sortAlbuminfos(List<AlbumInfo> item, int idx) {
        // An idx equal to the size passes this test and yields a new list in the original order.
        // The first subList is then empty and the second holds every element.
        if (item == null || item.size() == 0 || idx == 0) {
            return item;
        } else {
            List<AlbumInfo> itemSort = new ArrayList<>();
            itemSort.addAll(item.subList(idx, item.size()));
            itemSort.addAll(item.subList(0, idx));
            return itemSort;
        }
    }


    /**
     * Runs the base handling, then hands the same item to ProgressDialogHelper.
     * dismissMusicSourceSpecialDialog also passes its visible-false item through here.
     */
    @Override
    public void showMusicSourceSpecialLoadingDialog(CusDialogProgItem progItem) {
        super.showMusicSourceSpecialLoadingDialog(progItem);
        ProgressDialogHelper.getInstance().show(progItem);
    }
}
