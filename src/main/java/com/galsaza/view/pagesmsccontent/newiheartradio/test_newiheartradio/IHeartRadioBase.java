/*
 * Base fragment for the iHeartRadio content pages: it configures any pull-to-refresh views, lays
 * out the title bar, applies the shared album-art background, and runs the song-options dialog,
 * whose entries 0, 1 and 2 route to unfavorite, favorite and preset. Network results come back
 * through three inner callbacks. A station add chains into a favorite add, and each final outcome
 * dismisses the loading view, shows a toast and closes the options dialog. On success the
 * favorites list is also re-requested and a subclass hook is invoked. The single handler carries
 * all delayed and posted UI work, including observer reactions to logout and cover-update
 * messages, and onDestroyView clears every pending post.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PTRScrollView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.newiheartradio.model.FavoriteItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.pagesmsccenter.BasePlayView;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.cover.BitmapImageHelper;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragExplicitContent;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import config.FeatureFlags;
import config.ThemeColors;
import config.ui.background.BackgroundConfig;

import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks;

/**
 * The three pull-to-refresh views start null and are configured only if they are non-null when
 * onResume runs, so they must be assigned before then to take effect.
 */
public class IHeartRadioBase extends FragTabBackBase {
    protected PTRGridView gridView;
    protected PTRListView listView;
    protected PTRScrollView scrollView;
    protected Resources resources;
    /**
     * Starts as an empty instance and is replaced as a whole by setItemInfo, so holders of the old
     * reference do not see the new one.
     */
    public IHeartItemInfo itemInfo = new IHeartItemInfo();
    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * fragment. The three-second loading dismissal and the posts from update() all run there.
     */
    protected Handler handler = new Handler();
    ConfirmDialog3 confirmDialog = null;
    /**
     * Each callback is reused across requests once it exists. AddStationCallback.onSuccess creates
     * addFavoriteCallback on first use.
     */
    protected AddFavoriteCallback addFavoriteCallback = null;
    protected DeleteStationCallback deleteFavoriteCallback = null;
    AddStationCallback addStationCallback = null;
    DeleteStationCallback deleteStationCallback = null;

    /**
     * Runs on every onResume and sets Mode.BOTH so each present view can be pulled from either
     * end. For the list view it also restyles the loading layout fetched with includeStart false
     * and includeEnd true, i.e. only the end layout.
     */
    private void applyScrollListener() {
        if (gridView != null) {
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
            gridView.setJustScrolling(true);
        }
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setJustScrolling(true);
            listView.getLoadingLayoutProxy(false, true).setLoadingTextColor(WAApplication.instance.getResources().getColorStateList(R.color.percent_40_white));
            listView.getLoadingLayoutProxy(false, true).setLoadingTextSize(14);
        }
        if (scrollView != null) {
            scrollView.setMode(PullToRefreshBase.Mode.BOTH);
            scrollView.setJustScrolling(true);
        }
    }

    /**
     * A null activity or fragment manager makes this a silent no-op. The four animations are
     * enter, exit, pop-enter and pop-exit; the frag_left_in enter animation is what triggers
     * onEnterAnimationEnd in onCreateAnimation. commitAllowingStateLoss lets the commit go through
     * after the activity has saved its state, accepting that the change can be lost if that state
     * is later restored.
     */
    public static void replaceFrag(FragmentActivity acty, final int resViewID, Fragment dest, boolean backstack) {
        if (acty == null) return;
        FragmentManager fm = acty.getSupportFragmentManager();
        if (fm == null) return;
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out,
                R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
        ft.replace(resViewID, dest);
        // With backstack set, pressing back pops this replacement and plays the frag_anim_right
        // pop animations.
        if (backstack) ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Scans the favorites for selectedUUID and returns the stationId of the first entry whose type
     * contains ARTIST (case-insensitive) and whose seedId equals artist. For example, type
     * "artist" with seedId "42" matches the argument "42". Returns null when the list is null or
     * empty or nothing matches.
     */
    protected String getArtistStationId(String artist) {
        List<FavoriteItem> favs = IHeartRadioRequestAction.getFavorites(selectedUUID);
        if (favs == null || favs.size() == 0) return null;
        for (int i = 0; i < favs.size(); i++) {
            FavoriteItem fav = favs.get(i);
            if (fav.type.toUpperCase().contains("ARTIST") && fav.seedId.equals(artist)) {
                return fav.stationId;
            }
        }
        return null;
    }

    /**
     * False when there is no current device. True only when SourceNameChecks.d accepts the track source, the
     * album info is an IHeartRadioAlbumInfo, and its StationID equals stationId.
     */
    protected boolean isCurrentStation(String stationId) {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) return false;
        DeviceInfoExt info = deviceItem.devInfoExt;
        if (SourceNameChecks.d(info.getDlnaTrackSource())) {
            IHeartRadioAlbumInfo station = null;
            {
                if (info.albumInfo instanceof IHeartRadioAlbumInfo) {
                    station = (IHeartRadioAlbumInfo) info.albumInfo;
                }
            }
            return station != null && station.StationID.equals(stationId);
        }
        return false;
    }

    /**
     * Index 2 is the preset entry, matching songOptionClicked; it is hidden when
     * FeatureFlags.presetUnsupported is set.
     */
    protected void updateOptionVisibility() {
        setOptionsVisible(!FeatureFlags.presetUnsupported, 2);
    }

    /**
     * Called on each resume and on every cover-update message. It uses the static
     * BasePlayView.albumArtDrawable shared across pages. When the flag, cview, drawable or
     * isBackgroundEnabled check fails, nothing is changed and any earlier background stays.
     */
    protected void applyCoverBackground() {
        if (FeatureFlags.noBlurBackground) return;
        if (cview != null) {
            BitmapDrawable bitmap = BasePlayView.albumArtDrawable;
            if (bitmap != null && isBackgroundEnabled()) {
                cview.setBackground(bitmap);
            }
        }
    }

    /**
     * Returns without loading when the fragment has no activity. The placeholder and error image
     * are the same default drawable, and onError adds nothing beyond what the config already
     * specifies.
     */
    protected void loadCoverImage(ImageView img, String url) {
        if (getActivity() == null) return;
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.ALL)
                .setPlaceHolderResId(R.drawable.global_images_default)
                .setErrorResId(R.drawable.global_images_default)
                .build();
        GlideMgtUtil.loadBitmap(getActivity(), url, config, new BitmapLoadingListener() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                BitmapImageHelper.setImageBitmap(img, bitmap, ImageView.ScaleType.FIT_XY);
            }

            @Override
            public void onError() {

            }
        });
    }

    public void setItemInfo(IHeartItemInfo info) {
        itemInfo = info;
    }

    /**
     * Sets bVisible on each listed entry of moptionList and skips null entries. For example,
     * setOptionsVisible(false, 2) hides only entry 2. It does nothing when there is no more-dialog
     * or the varargs array is null.
     */
    protected void setOptionsVisible(boolean b, int... option_index) {
        if (!hasMoreDialog()) return;
        if (option_index == null) return;
        for (int i = 0; i < option_index.length; i++) {
            int index = option_index[i];
            if (moptionList.get(index) != null) {
                moptionList.get(index).bVisible = b;
            }
        }
    }

    protected boolean isBackgroundEnabled() {
        return BackgroundConfig.enabled;
    }

    /**
     * Both views are looked up inside v. A missing empty layout ends the call, a blank text keeps
     * the current label, and the theme color is applied every time.
     */
    protected void setEmptyState(View v, boolean visible, String text) {
        RelativeLayout emptyRl = (RelativeLayout) v.findViewById(R.id.emtpy_layout);
        if (emptyRl == null) return;
        emptyRl.setVisibility(visible ? View.VISIBLE : View.GONE);
        TextView tv = (TextView) v.findViewById(R.id.emtpy_textview);
        tv.setTextColor(ThemeColors.sectionColor);
        if (!StringUtils2.isBlank(text)) tv.setText(text);
    }

    /**
     * Button texts are resolved by skin key each call. The confirm button opens
     * NFragExplicitContent: inside MusicContentPagersActivity it is added on top of the
     * dispatcher's root fragment, and elsewhere it replaces R.id.vfrag with a back-stack entry.
     */
    protected void showExplicitDialog() {
        String title = SkinUtils.getString(WAApplication.instance, 0,
                "iheartradio_Explicit_Content_Restricted");
        String desc = SkinUtils.getString(WAApplication.instance, 0,
                "iheartradio_Custom_radio_may_contain_explicit_lyrics__You_can_turn_on_explicit_content_in_Options_");
        String t_cc = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Cancel");
        String t_ok = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Options");
        // A dialog that is still showing is dismissed before the field is overwritten, so only one
        // explicit-content dialog is open at a time.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        confirmDialog.show();
        confirmDialog.setTitleText(title);
        confirmDialog.setMessageText(desc);
        confirmDialog.setCancelText(t_cc);
        confirmDialog.setConfirmText(t_ok);
        confirmDialog.setCancelVisible(true);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setListener(new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                NFragExplicitContent f = new NFragExplicitContent();
                if (getActivity() instanceof MusicContentPagersActivity) {
                    FragmentHelper.addFragment(
                            MusicSourceDispatcher.getInstance().getRootFragment(), f, true);
                } else {
                    IHeartRadioBase.replaceFrag(getActivity(), R.id.vfrag, f, true);
                }
                confirmDialog.dismiss();
            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Always shows the activity's center menu. Only when timeout is true does it show the loading
     * view and post its dismissal after 3000 ms; onDestroyView removes that post if the view goes
     * away first.
     */
    protected void showLoadingWithTimeout(boolean timeout) {
        ((MusicContentPagersActivity) getActivity()).showCenterMenu(true);
        if (timeout) {
            showLoadingView();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                }
            }, 3000);
        }
    }

    /**
     * Used when update() sees a logout. It only dismisses and keeps the references, so
     * showExplicitDialog later replaces confirmDialog.
     */
    protected void dismissDialogs() {
        if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
            dlgSongOptions.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Applies only when FeatureFlags.titleLeftAligned is set. The back button is pinned left and
     * vertically centered with a width_5 margin, and the title sits to its right with a width_10
     * margin. Both replace whatever layout params the inflated layout gave them.
     */
    @Override
    public void initPageView(View v) {
        if (FeatureFlags.titleLeftAligned) {
            View rl_back = v.findViewById(R.id.rl_back);
            if (rl_back != null) {
                RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lay.addRule(RelativeLayout.CENTER_VERTICAL);
                lay.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lay.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                rl_back.setLayoutParams(lay);
            }
            View vtitle = v.findViewById(R.id.vtitle);
            if (vtitle != null) {
                RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lay.addRule(RelativeLayout.CENTER_VERTICAL);

                lay.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                lay.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                vtitle.setLayoutParams(lay);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled from the application only when still null, so repeated onCreate calls keep the
        // first value.
        if (resources == null) resources = WAApplication.instance.getResources();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // A nextAnim of 0 means no custom animation was set for this transaction, so the default
        // behavior is used.
        if (nextAnim == 0) return super.onCreateAnimation(transit, enter, nextAnim);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        if (enter && anim != null) {
            // Only a forward entry with frag_left_in gets the listener; pop entries using
            // frag_anim_right_in never call onEnterAnimationEnd.
            if(nextAnim == R.anim.frag_left_in) {
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onEnterAnimationEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
        return anim;
    }

    /**
     * No-op hook that subclasses can override to start work once the forward slide-in has
     * finished.
     */
    protected void onEnterAnimationEnd() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
            dlgSongOptions.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending callback and message on the handler, so the delayed
        // dismissal and posted update() work cannot run against a destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-run on every resume so the view modes and the shared background reflect any changes
        // made while the page was paused.
        applyScrollListener();
        applyCoverBackground();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getSongOptionType() {
        return 4;
    }

    /**
     * Reads the item at dlgSongOptions.selectedIndex and proceeds only for an
     * IHeartRadioAlbumInfo. It builds a PresetModeItem from the preset URL, name and art, with the
     * paging fields zeroed, the queue name equal to the title, source "iHeartRadio" and the
     * current user's name, then passes it to PubPresetFuc.
     */
    @Override
    public void optionPreset() {
        if (!hasMoreDialog()) return;
        AlbumInfo tag = dlgSongOptions.items.get(dlgSongOptions.selectedIndex);
        if (tag == null || !(tag instanceof IHeartRadioAlbumInfo)) return;
        IHeartRadioAlbumInfo item = (IHeartRadioAlbumInfo) tag;
        PresetModeItem modeItem = new PresetModeItem();
        modeItem.activity = getActivity();
        modeItem.parent = cview;
        modeItem.search_id = 0;
        modeItem.searchUrl = item.presetSearchUrl;
        modeItem.title = item.presetName;
        modeItem.search_page = 0;
        modeItem.page_count = 0;
        modeItem.strImgUrl = item.albumArtURI;
        modeItem.albumlist = null;
        modeItem.queueName = modeItem.title;
        modeItem.sourceType = "iHeartRadio";
        modeItem.Url = null;
        modeItem.Metadata = null;
        modeItem.isRadio = false;
        modeItem.loginUserName = IHeartRadioSettings.getInstance().getCurrentUserInfo().name;
        new PubPresetFuc().doPresetRadios(modeItem);
    }

    @Override
    protected void showDlg(View v) {
        // The cancel label is set before super shows the dialog, so it appears from the first
        // frame.
        if (dlgSongOptions != null) dlgSongOptions.setCancelText(SkinUtils.getText("iheartradio_Cancel"));
        super.showDlg(v);
    }

    /**
     * super handles the click first. Then 0 unfavorites, 1 favorites, and 2 closes the options
     * dialog before starting the preset; other indices get only the super handling.
     */
    @Override
    protected void songOptionClicked(int which) {
        super.songOptionClicked(which);
        if (which == 0) {
            optionUnfavorite();
        } else if (which == 1) {
            optionFavorite();
        } else if (which == 2) {
            // The favorite paths leave the dialog open and let their callbacks close it; the
            // preset path closes it here instead.
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) dlgSongOptions.dismiss();
            optionPreset();
        }
    }

    /**
     * No-op hook that runs after a successful favorite add, right after the favorites refresh has
     * been requested.
     */
    protected void onFavoriteAdded() {
    }

    /**
     * No-op hook that runs after a successful delete, right after the favorites refresh has been
     * requested.
     */
    protected void onStationDeleted() {
    }

    /**
     * Adding a station takes two steps. On success the new station id in HttpResult.message is
     * added as a favorite of type "CR". A null response, or an empty or null id, goes through
     * onFailure.
     */
    class AddStationCallback extends NoOpCallback {
        /**
         * Shares the Added_fail toast with AddFavoriteCallback but leaves the options dialog as it
         * is.
         */
        @Override
        public void onFailure(Exception e) {
            dismissLoadingView();
            WAApplication.instance.showToast(getActivity(), true,
                    SkinUtils.getString(WAApplication.instance, 0,
                            "iheartradio_Added_fail"));
        }

        @Override
        public void onSuccess(Object r) {
            // A null response and an empty id both go to onFailure, so the loading view and the
            // toast are handled in one place.
            if (r == null) {
                onFailure(new Exception("error"));
                return;
            }
            HttpResult result = (HttpResult) r;
            String id = result.message;
            if (id == null || id.length() == 0) {
                onFailure(new Exception("error"));
                return;
            }
            if (addFavoriteCallback == null) addFavoriteCallback = new AddFavoriteCallback();
            // The loading view stays up through this second request and is dismissed by
            // AddFavoriteCallback, whichever way it ends.
            IHeartRadioRequestAction.addFavorite("CR", id, addFavoriteCallback);
        }
    }

    /**
     * Second stage of an add, also usable directly. Both outcomes dismiss loading, toast and close
     * a showing options dialog; only success refreshes the favorites and calls onFavoriteAdded.
     */
    class AddFavoriteCallback extends NoOpCallback {
        @Override
        public void onFailure(Exception e) {
            dismissLoadingView();
            WAApplication.instance.showToast(getActivity(), true,
                    SkinUtils.getString(WAApplication.instance, 0,
                            "iheartradio_Added_fail"));
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) dlgSongOptions.dismiss();
        }

        @Override
        public void onSuccess(Object r) {
            dismissLoadingView();
            WAApplication.instance.showToast(getActivity(), true,
                    SkinUtils.getString(WAApplication.instance, 0,
                            "iheartradio_Station_added_to_your_Favorite_Stations"));
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) dlgSongOptions.dismiss();
            // The refresh is issued with a null callback, so nothing here waits for or inspects
            // its result before the hook runs.
            IHeartRadioRequestAction.requestFavorites(selectedUUID, 999, 0, false, null);
            onFavoriteAdded();
        }
    }

    /**
     * Mirrors AddFavoriteCallback for removals and serves as the type of both
     * deleteFavoriteCallback and deleteStationCallback; success refreshes the favorites and calls
     * onStationDeleted.
     */
    class DeleteStationCallback extends NoOpCallback {

        @Override
        public void onFailure(Exception e) {
            dismissLoadingView();
            WAApplication.instance.showToast(getActivity(), true,
                    SkinUtils.getString(WAApplication.instance, 0,
                            "iheartradio_Delete_fail"));
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) dlgSongOptions.dismiss();
        }

        @Override
        public void onSuccess(Object r) {
            dismissLoadingView();
            WAApplication.instance.showToast(
                    getActivity(),
                    true,
                    SkinUtils.getString(WAApplication.instance, 0,
                            "iheartradio_Station_deleted_from_your_Favorite_Stations"));
            if (dlgSongOptions != null && dlgSongOptions.isShowing()) dlgSongOptions.dismiss();
            IHeartRadioRequestAction.requestFavorites(selectedUUID, 999, 0, false, null);
            onStationDeleted();
        }

    }

    @Override
    public void update(Observable o, Object arg) {
        // super.update runs first for every message; the UI reactions below are posted to the
        // handler so they run on its thread rather than the notifier's.
        super.update(o, arg);
        if (arg instanceof MessageItem) {
            MessageItem item = (MessageItem) arg;
            if (item.getType() == MessageType.Type_iHeartRadio_Login_Status) {
                // The payload is cast to TidalLoginStatus. Only a logged-out status closes the
                // dialogs; a logged-in one falls through and does nothing more.
                if (((com.galsaza.model.tidal.obervable.TidalLoginStatus) item.getMessage()).isLoggedIn == false) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialogs();
                        }
                    });
                    return;
                }
            }
        } else if (arg instanceof AlbumMessage) {
            AlbumMessage i = (AlbumMessage) arg;
            MessageAlbumType t = i.getType();
            // Any common blurred-background cover update reapplies the shared album art, subject
            // to the same checks inside applyCoverBackground.
            if (t == MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyCoverBackground();
                    }
                });
            }
        }
    }

}
