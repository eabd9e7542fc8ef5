package com.galsaza.view.pagesmsccenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.media.amazon.AmazonMusicManager;
import com.core.music.callback.MusicListCallback;
import com.core.thread.ThreadHelper;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.views.view.CircleImageView;
import com.vifa.home.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.action.u.DoubanLoginHelper;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DoubanAlbumInfo;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.view.dlg.ActionDialog;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.dlg.MessageDialog;
import com.galsaza.view.dlg.extenddlg.ExtendDialog;
import com.galsaza.view.dlg.extenddlg.ExtendDialogListener2;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import config.FeatureFlags;
import config.ThemeColors;
import java.util.Observer;
import org.teleal.cling.support.playqueue.callback.xml.b_2;

public class NewPlayControlFragment extends BasePlayView implements Observer {

    public static boolean active;
    private SeekBar progressSeekBar;
    private ImageView favoriteMuzoButton;
    private SeekBar volumeSeekBar;
    private ImageView channelVolumeIcon;
    private AlbumAction actionHandler;
    ImageView backButton;
    ImageView infoButton;
    private View rootView;
    private String ratingUri;
    private String ratingDeviceUuid;
    private ImageView albumArtView;
    private ImageView thumbView;
    private Button actionButton;
    private TextView titleText;
    private CircleImageView albumCircleView = null;
    private CircleImageView bottomAlbumArt = null;
    private ImageView ihrImage = null;
    Resources resources = null;

    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private long lastUpdateTime;
    private boolean isRefreshPending;
    String ratingKey;
    String pendingRating;
    ActionDialog extendDialog;
    private int coverState;//0：Primary，1:Alt，2：Hide

    private void showPrimaryCovers() {
        coverState = 0;
        albumArtView.setVisibility(View.VISIBLE);
        thumbView.setVisibility(View.VISIBLE);
        albumCircleView.setVisibility(View.VISIBLE);
        bottomAlbumArt.setVisibility(View.VISIBLE);
        ihrImage.setVisibility(View.GONE);
    }

    private void refreshPrimeRating(DeviceInfoExt devInfoExt) {
        if (devInfoExt == null) return;
        // Only a "Prime" track source can show the rating buttons. Every path that ends without a
        // usable rating URI hides both buttons, so no stale thumbs stay on screen from the
        // previous track.
        if (devInfoExt.getDlnaTrackSource().equals("Prime")) {
            String meta = devInfoExt.getDlnaTrackMetaData();
            if (meta.contains("ratingURI")) {
                String ratingUri = null;
                try {
                    // This takes the text between the first opening tag and the last closing tag.
                    // For example, "<upnp:ratingURI>abc</upnp:ratingURI>" gives "abc". If either
                    // tag is missing, the bounds are invalid and substring throws. The catch then
                    // leaves ratingUri null, which takes the hide branch below.
                    ratingUri = meta.substring(meta.indexOf("<upnp:ratingURI>") + "<upnp:ratingURI>".length(),
                            meta.lastIndexOf("</upnp:ratingURI>"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(ratingUri)) {
                    if (backButton != null) backButton.setVisibility(View.GONE);
                    if (infoButton != null) infoButton.setVisibility(View.GONE);
                    return;
                }
                // Skip the lookup when the same URI on the same device was already handled. Both
                // the URI and the device UUID have to match, so switching device re-queries even
                // for the same track.
                if (TextUtils.equals(ratingUri, this.ratingUri) && TextUtils.equals(this.ratingDeviceUuid, devInfoExt.getDeviceUUID())) {
                    return;
                }
                this.ratingDeviceUuid = devInfoExt.getDeviceUUID();
                this.ratingUri = ratingUri;


                // The URI passes if either check accepts it. Only a URI that fails both hides the
                // buttons and skips the status request.
                if (Patterns.WEB_URL.matcher(this.ratingUri).matches() || URLUtil.isValidUrl(this.ratingUri)) {
                    if (backButton != null) backButton.setVisibility(View.VISIBLE);
                    if (infoButton != null) infoButton.setVisibility(View.VISIBLE);
                } else {
                    if (backButton != null) backButton.setVisibility(View.GONE);
                    if (infoButton != null) infoButton.setVisibility(View.GONE);
                    return;
                }
                // The callback can arrive off the UI thread. That is why onSuccess posts its view
                // changes through ThreadHelper.runOnUiThread. Messages, codes and failures are
                // ignored, so the buttons keep their earlier icons.
                AmazonMusicManager.getInstance().getThumbStatus(this.ratingUri, false, new MusicListCallback() {
                    @Override
                    public void onMessage(String message) {

                    }

                    @Override
                    public void onCode(int code) {

                    }

                    @Override
                    public void onSuccess(LPPlayMusicList items) {
                        ThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    View prime_thumbView = rootView.findViewById(R.id.rl_prime_thumb);
                                    if (prime_thumbView != null) {
                                        prime_thumbView.setVisibility(View.VISIBLE);
                                    }


                                    // The key joins the track's rating URI with the item's own
                                    // rating URI. get(0) on an empty list throws, and the catch
                                    // below swallows it, so no icons change.
                                    ratingKey = NewPlayControlFragment.this.ratingUri
                                            + ((AmazonPlayItem) items.getList().get(0)).getRatingURI();

                                    // A locally saved rating takes priority. The server's thumb
                                    // rating is used only when nothing was saved for this key.
                                    String ratingStatus = getSavedRating(ratingKey);
                                    if (ratingStatus.equals("")) {
                                        ratingStatus = ((AmazonPlayItem) items.getList().get(0)).getThumbRating();
                                    }
                                    // Any value other than these three leaves both icons and
                                    // pendingRating as they were.
                                    switch (ratingStatus) {
                                        case "thumbs_up":
                                            if (backButton != null) {
                                                setThumbIcon(R.drawable.icon_thumb_up_pressed_muzo2_new, backButton);
                                            }
                                            if (infoButton != null) {
                                                setThumbIcon(R.drawable.icon_thumb_down_normal_muzo2_new, infoButton);
                                            }
                                            pendingRating = "thumbs_up";
                                            break;
                                        case "thumbs_down":
                                            if (backButton != null) {
                                                setThumbIcon(R.drawable.icon_thumb_up_normal_muzo2_new, backButton);
                                            }
                                            if (infoButton != null) {
                                                setThumbIcon(R.drawable.icon_thumb_down_pressed_muzo2_new, infoButton);
                                            }
                                            pendingRating = "thumbs_down";
                                            break;
                                        case "neutral":
                                            if (backButton != null) {
                                                setThumbIcon(R.drawable.icon_thumb_up_normal_muzo2_new, backButton);
                                            }
                                            if (infoButton != null) {
                                                setThumbIcon(R.drawable.icon_thumb_down_normal_muzo2_new, infoButton);
                                            }
                                            pendingRating = "neutral";
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
            } else {
                if (backButton != null) backButton.setVisibility(View.GONE);
                if (infoButton != null) infoButton.setVisibility(View.GONE);
            }
        } else {
            if (backButton != null) backButton.setVisibility(View.GONE);
            if (infoButton != null) infoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing defaultImageName lets the default cover be applied again.
     */
    private void resetDlnaStatus() {
        defaultImageName = "";
        final DeviceInfoExt devInfo = getDevInfoExt();
        if (devInfo == null) {
            return;
        }
        // If the device is not already stopped, a stop is sent. When there is no provider the
        // method returns before touching local status, so the UI keeps showing the old state.
        String status = devInfo.getDlnaPlayStatus();
        if (!status.equals("STOPPED")) {
            DlnaServiceProvider dp = WAApplication.instance.getOrCreateCurrentProvider();
            if (dp == null) {
                return;
            }
            dp.makeDlnaStop();
            status = "STOPPED";
        }
        devInfo.setDlnaPlayStatusByLocal(status);
        // Zeroing lastUpdateTime and raising isRefreshPending mark this as a local change. After
        // 2000 ms the flag is cleared and the same status is applied again.
        this.lastUpdateTime = 0;
        isRefreshPending = true;
        updatePlayStatus(devInfo);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshPending = false;
                updatePlayStatus(devInfo);
            }
        }, 2000L);
    }

    private void showAltCovers() {
        coverState = 1;
        albumArtView.setVisibility(View.VISIBLE);
        thumbView.setVisibility(View.VISIBLE);
        albumCircleView.setVisibility(View.GONE);
        bottomAlbumArt.setVisibility(View.GONE);
        ihrImage.setVisibility(View.VISIBLE);
    }

    private void updateVolumeDrawable() {
        if (volumeSeekBar == null) return;
        Drawable background = new ColorDrawable(resources.getColor(R.color.gray));
        Drawable secondary = new ColorDrawable(resources.getColor(R.color.gray));

        // scaleWidth 1f lets the width follow the drawable level, which is the progress. A
        // negative scaleHeight leaves the height unscaled.
        Drawable progress = new ScaleDrawable(new ColorDrawable(getThemeColor()), Gravity.LEFT, 1f, -1f);

        if (FeatureFlags.lightPlayerStyle) {
            progress = new ScaleDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1f, -1f);
            // In the light style a disabled bar gets a distinct track colour, so this must run
            // after the enabled state is set.
            if (!volumeSeekBar.isEnabled()) {
                progress = new ScaleDrawable(new ColorDrawable(ThemeColors.volumeTrackColor), Gravity.LEFT, 1f, -1f);
            }
            background = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            secondary = new ColorDrawable(resources.getColor(R.color.color_transwhite));
        }

        LayerDrawable d = new LayerDrawable(new Drawable[]{background, secondary, progress});
        // SeekBar looks up its layers by these ids. Without them, progress would not be drawn on
        // the right layer.
        d.setId(0, android.R.id.background);
        d.setId(1, android.R.id.secondaryProgress);
        d.setId(2, android.R.id.progress);
        // 保持Bounds
        Rect oldBounds = volumeSeekBar.getProgressDrawable().getBounds();
        volumeSeekBar.setProgressDrawable(d);
        volumeSeekBar.getProgressDrawable().setBounds(oldBounds);

    }

    private void showPremiumDialog(String message) {
        if (getActivity() == null) return;
        if (TextUtils.isEmpty(message)) {
            message = SkinUtils.getString(WAApplication.instance, 0, "deezer_Subscribe_to_Premium__to_get_unlimited_skip");
        }
        final ConfirmDialog3 dialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        dialog.show();
        dialog.messageView.setSingleLine(false);
        dialog.setTitle("");
        dialog.setMessage(message);
        dialog.setCancelText(SkinUtils.getText("playview_Cancel"));
        dialog.setConfirmText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Subscribe"));
        dialog.setCancelVisible(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                Intent myIntent = new Intent();
                myIntent.setAction(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse("http://dzr.fm/airable"));
                startActivity(myIntent);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    private void hideCovers() {
        coverState = 2;
        albumArtView.setVisibility(View.GONE);
        thumbView.setVisibility(View.GONE);
        albumCircleView.setVisibility(View.GONE);
        bottomAlbumArt.setVisibility(View.GONE);
        ihrImage.setVisibility(View.VISIBLE);
    }

    private void setChannelVolumeIcon(int resId) {
        applyIcon(resId, channelVolumeIcon);
    }

    private void disablePositionBar() {
        progressSeekBar.setEnabled(false);
        progressSeekBar.setProgress(0);
        // A null thumb hides the knob, and a disabled bar cannot be dragged.
        progressSeekBar.setThumb(null);
    }

    private void showDefaultCover() {
        // This runs once until loaded is reset. Repeated calls do nothing.
        if (loaded) return;
        loaded = true;
        defaultImageName = "";
        // In the light style the thumb view appears only for a Bluetooth source. Otherwise it is
        // always shown.
        if (FeatureFlags.lightPlayerStyle) {
            if (isBluetoothSource()) {
                thumbView.setVisibility(View.VISIBLE);
            } else {
                thumbView.setVisibility(View.GONE);
            }
        } else {
            thumbView.setVisibility(View.VISIBLE);
        }

        AppLogger.appLog.e("BasePlayView", "showDefCover");
        ImageView coverView = null;
        // The target depends on coverState. 0 draws on bottomAlbumArt, and 1 or 2 draw on
        // ihrImage. Any other value leaves coverView null, so the posted step skips setting its
        // image.
        if (coverState == 0) {
            coverView = bottomAlbumArt;
        } else if (coverState == 1 || coverState == 2) {
            coverView = ihrImage;
        }
        final ImageView finalCoverView = coverView;

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finalCoverView != null) {
                    finalCoverView.setImageResource(getDefaultCoverRes());
                }

                if (isBluetoothSource()) {
                    showCoverBitmap(BitmapFactory.decodeResource(getResources(), getDefaultCoverRes()));
                    thumbView.setVisibility(View.VISIBLE);
                } else {
                    int defaultImage = getDefaultBannerRes();
                    BannerImageHelper.load(albumArtView, getActivity(), defaultImage);
                }
            }
        });
        // This runs before the posted runnable, so the default images are applied after the album
        // art is cleared.
        setAlbumArt(null);
    }

    private void setMuteIcon(int resId) {
        applyIcon(resId, favoriteMuzoButton);
    }

    private void toggleFavorite(final String actionSource, final AlbumInfo final_info) {
        // Adding happens directly. Removing an existing favorite goes through a confirmation
        // dialog with time 0.
        if (!actionHandler.isFavorite(final_info)) {
            if (actionHandler.addFavorite(final_info)) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getText("playview_collect_success"));
                updateFavoriteState(1);
            } else {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getText("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else {
            confirmRemoveFavorite(actionSource, final_info, 0L);
        }
    }

    private void confirmRemoveFavorite(final String actionSource, final AlbumInfo info, final long time) {
        if (getActivity() == null) return;
        final MessageDialog dialog = new MessageDialog(getActivity());
        // The choice of message depends on actionSource.
        if (b_2.l(actionSource)) {
            dialog.setMessage(SkinUtils.getText("playview_Confirm_to_cancel_collection_of_stations") + ": " + info.title);
        } else {
            dialog.setMessage(SkinUtils.getText("playview_Remove_from_the_list_"));
        }
        dialog.setMessageColor(WAApplication.instance.getResources().getColor(R.color.black));
        dialog.setButtonTexts(SkinUtils.getText("playview_Cancel"), SkinUtils.getText("devicelist_Confirm"));
        dialog.setListener(new MessageDialog.ButtonListener() {
            @Override
            public void onCancel(Dialog clicked) {
                dialog.dismiss();
                // Cancelling also dismisses the loading view, since callers may have shown one
                // before asking.
                dismissLoadingView();
            }

            @Override
            public void onConfirm(Dialog clicked) {
                dialog.dismiss();
                deleteFavorite(actionSource, info, time);
            }
        });
        dialog.show();
    }

    private void refreshChannelVolumeIcon() {
        // "1".equals is null-safe for the mute flag. getDrawableId returns -1 when the skin has no
        // mute icon, and then the normal icon is used.
        if (getDevInfoExt() != null && "1".equals(getDevInfoExt().getDlnaDesireMute())) {
            int res = SkinResources.getDrawableId("icon_mute_channel_vol2");
            if (res == -1) {
                setChannelVolumeIcon(R.drawable.icon_channel_vol2);
            } else {
                setChannelVolumeIcon(res);
            }
        } else {
            setChannelVolumeIcon(R.drawable.icon_channel_vol2);
        }
    }

    private void likeDoubanSong(final DoubanAlbumInfo albumInfo) {
        final DoubanLoginHelper helper = new DoubanLoginHelper();
        showLoadingView();
        // This acts as a 30 s timeout so the loading view cannot stay up if login never answers.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
            }
        }, 30 * 1000);
        helper.login(albumInfo.SongID, "like_song", new DoubanLoginHelper.LoginCallback() {
            @Override
            public void onSuccess() {
                if (getActivity() == null) return;
                dismissLoadingView();
                if (uiHandler != null) {
                    // removeCallbacksAndMessages(null) drops every pending runnable on uiHandler,
                    // not only the timeout. That includes a delayed refresh posted by
                    // resetDlnaStatus.
                    uiHandler.removeCallbacksAndMessages(null);
                }
                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateFavoriteState(1);
                            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getText("playview_collect_success"));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() == null) return;
                dismissLoadingView();
                if (uiHandler != null) {
                    uiHandler.removeCallbacksAndMessages(null);
                }
                // A failure always resets the favorite state to 0 and shows the cannot-add
                // message.
                updateFavoriteState(0);
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getText("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        });
    }

    private void showExtendDialog() {
        DeviceItem deviceItem = getCurrentDeviceItem();
        // The dialog opens only when the device, its status, its extended info, its album info and
        // coding_f are all present.
        if (deviceItem == null || deviceItem.devStatus == null) {
            return;
        }
        DeviceInfoExt devInfo = deviceItem.devInfoExt;
        if (devInfo == null || devInfo.albumInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(devInfo.albumInfo.coding_f)
        ) {
            return;
        }
        ExtendDialog current = extendDialog;
        if (current != null) {
            if (current.isDialogShowing() == null) {
                return;
            }
            if (extendDialog.isDialogShowing()) {
                return;
            }
            extendDialog.closeDialog();
            extendDialog = null;
        }
        // The listener clears extendDialog on cancel and on confirm, so the next call builds a
        // fresh dialog.
        extendDialog = null;
        extendDialog = new ActionDialog(getActivity());
        extendDialog.setListener(new ExtendDialogListener2() {
            @Override
            public void onCancel() {
                extendDialog = null;
            }

            @Override
            public void onConfirm(Object item) {
                extendDialog = null;
            }
        });
        extendDialog.resume();
    }

    private void toggleRadioFavorite(final String actionSource, final AlbumInfo final_info) {
        // Same flow as toggleFavorite, but it checks and adds against the radio list.
        if (!actionHandler.isRadioStation(final_info)) {
            if (actionHandler.addToRadio(final_info)) {
                WAApplication.instance.showToast(getActivity(), true,
                        SkinUtils.getText("playview_The_selected_radio_station_is_added_to_My_Stations_in_TuneIn_"));
                updateFavoriteState(1);
            } else {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getText("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else {
            confirmRemoveFavorite(actionSource, final_info, 0L);
        }
    }

    private void invokeAddRemoveFavorite(final AlbumInfo final_info) {
        // The favorite state is set to 0 whatever removeFavorite returns.
        actionHandler.removeFavorite(final_info);
        updateFavoriteState(0);
    }
}
