package com.galsaza.view.pagesmsccenter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinResourcePaths;
import com.skin.SkinResourceUtils;
import com.views.view.CircleImageView;
import com.vifa.home.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.action.u.DoubanLoginHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DoubanAlbumInfo;
import com.galsaza.model.GuiBehavior;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;
import com.galsaza.service.DeviceListManager;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.model.RenameModel;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreManagerFactory;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreSupport;

import java.util.List;
import java.util.Observer;
import org.teleal.cling.support.playqueue.callback.xml.b_2;

import config.FeatureFlags;
import config.ThemeColors;
import config.strings.LocalizedStrings;
import config.text.SourceNameHelper;

public class NewPlayControlFragment extends BasePlayView implements Observer {

    private ImageView bottomImage;

    private AlbumAction actionHandler;

    private ImageView logoView;
    private View rootView;
    private SeekBar progressSeekBar;
    private TextView songNameText;
    private TextView artistText;

    private ImageView thumbView;
    private ImageView iconImage;

    private RelativeLayout imagesLayout = null;
    private CircleImageView albumCircleView = null;
    private ImageView albumArtView;

    private CircleImageView bottomAlbumArt = null;
    private TextView codingAltView = null;

    Resources resources = null;

    private Button backButton2;
    private Button actionButton;
    private TextView titleText;
    private ImageView moreButton;

    private TextView codingView;

    /**
     * handleMessage adds nothing. The handler is only used to post runnables and to clear pending
     * ones.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };


    private void updateControls(DeviceInfoExt devInfo) {
        if (devInfo == null) {
            return;
        }
        String mode = devInfo.getDlnaPlayMedium();
        String source = devInfo.getDlnaTrackSource();
        // Controls appear only for the listed input media, CAST, or any medium with a non-empty
        // title; everything else hides all six flags. The medium is compared with equals, so it
        // must be non-null.
        if (mode.equals("LINE-IN") || mode.equals("BLUETOOTH")
                || mode.equals("OPTICAL") || mode.equals("SECOND_OPTICAL")
                || mode.equals("CO_AXIAL") || mode.equals("SECOND_CO_AXIAL") || mode.equals("ARC") || mode.equals("HDMI") || mode.equals("PHONO") || mode.equals("CAST") || (!TextUtils.isEmpty(devInfo.albumInfo.title))) {
            // The seek bar is enabled before the per-mode branch. ROON without seek, the input
            // modes (through disablePositionBar) and CAST turn it off again afterwards, so this
            // call must stay first.
            progressSeekBar.setEnabled(true);
            if (!FeatureFlags.featureFlag187)
                progressSeekBar.setThumb(WAApplication.appResources.getDrawable(R.drawable.selector_plyctrl_seektime_seekbar_thum));
            if (mode.equals("AIRPLAY")) {
                // Every call passes six flags in the same positions. Branches differ only in which
                // positions are true, so keep the length and order unchanged.
                updateControlVisibility(new boolean[]{false, false, false, true, true, true});
            } else if ("SQUEEZELITE".equals(mode)) {
                updateControlVisibility(new boolean[]{false, false, true, true, true, true});
            } else if (mode.equalsIgnoreCase("ROON")) {
                // All three default to enabled. A missing albumInfo, behavior or individual entry
                // leaves the matching control on.
                boolean prev_pre = true;
                boolean moveForward = true;
                boolean seek_pre = true;
                AlbumInfo albumInfo = devInfo.albumInfo;
                if (albumInfo != null) {
                    GuiBehavior behavior = albumInfo.behavior;
                    if (behavior != null) {
                        if (behavior.getPrev() != null) {
                            prev_pre = behavior.getPrev().getEnabled();
                        }
                        // a "next" entry that carries a message keeps the button enabled
                        if (behavior.getNext() != null && TextUtils.isEmpty(behavior.getNext().getMessage())) {
                            moveForward = behavior.getNext().getEnabled();
                        }
                        if (behavior.getSeek() != null) {
                            seek_pre = behavior.getSeek().getEnabled();
                        }
                    }
                }
                progressSeekBar.setEnabled(seek_pre);
                // A seek-disabled ROON stream also resets the bar to 0, so no stale position is
                // shown.
                if (!seek_pre) {
                    progressSeekBar.setProgress(0);
                }
                updateControlVisibility(new boolean[]{false, false, false, prev_pre, true, moveForward});
            } else if (mode.equals("SONGLIST-LOCAL")) {
                if (b_2.m(source)) {
                    updateControlVisibility(new boolean[]{false, true, true, true, true, true});
                } else {
                    updateControlVisibility(new boolean[]{true, true, true, true, true, true});
                }
            } else if (mode.equals("SONGLIST-LOCAL_TF")) {
                if (b_2.m(source)) {
                    updateControlVisibility(new boolean[]{false, true, true, true, true, true});
                } else {
                    updateControlVisibility(new boolean[]{true, true, true, true, true, true});
                }
            } else if (mode.equals("THIRD-DLNA")) {
                updateControlVisibility(new boolean[]{false, true, false, false, true, false});
            } else if (mode.equals("LINE-IN") || mode.equals("BLUETOOTH")
                    || mode.equals("OPTICAL") || mode.equals("SECOND_OPTICAL")
                    || mode.equals("CO_AXIAL") || mode.equals("SECOND_CO_AXIAL") || mode.equals("ARC") || mode.equals("HDMI") || mode.equals("PHONO")) {

                if (devInfo.getDlnaPlayStatus().equals("NO_MEDIA_PRESENT")) {
                    updateControlVisibility(new boolean[]{false, false, false, false, false, false});
                } else {
                    updateControlVisibility(new boolean[]{false, false, false, false, true, false});
                    DeviceProperty devStatus = getDevStatus();
                    if (devStatus != null) {
                        // On hardware other than A28 and A31, Bluetooth replaces the single flag
                        // set just above with three flags. With no device status, the single flag
                        // stays.
                        if (!devStatus.hardware.equals("A28") && !devStatus.hardware.equals("A31")) {
                            if (mode.equals("BLUETOOTH")) {
                                updateControlVisibility(new boolean[]{false, false, false, true, true, true});
                            }
                        }
                    }
                }
                if (mode.equals("BLUETOOTH")) {

                }
                // Runs for every input medium, including the NO_MEDIA_PRESENT case.
                disablePositionBar();
            } else if (mode.trim().toUpperCase().equals("SPOTIFY")) {
                updateControlVisibility(new boolean[]{false, true, true, true, true, true});
            } else if (b_2.g(mode)) {
                updateControlVisibility(new boolean[]{false, true, false, true, true, true});
            } else if (b_2.b(mode)) {
                updateControlVisibility(new boolean[]{false, true, false, true, true, true});
            } else if (mode.equals("ALEXA")) {
                updateControlVisibility(new boolean[]{false, false, false, false, true, true});
            } else if (mode.equals("ALEXA_PANDORA")) {
                updateControlVisibility(new boolean[]{false, true, false, false, true, true});
            } else if (mode.equals("SONGLIST-NETWORK") || "TIDAL_CONNECT".equalsIgnoreCase(mode)) {
                updateNetworkSongListControls(devInfo);
            } else if (mode.equals("RADIO-NETWORK")) {
                updateRadioNetworkControls(devInfo);
            } else if (mode.equals("STATION-NETWORK")) {
                updateStationControls(devInfo);
            } else if (TextUtils.equals(mode, "CAST") || TextUtils.equals(source, "CAST")) {
                progressSeekBar.setEnabled(false);
                updateControlVisibility(new boolean[]{false, false, false, true, true, true});
            } else if (TextUtils.equals(mode, "EXTERNAL_USB")) {
                updateControlVisibility(new boolean[]{false, false, false, true, true, true});
            } else {
                // An unrecognised medium hides everything even when a title is present.
                updateControlVisibility(new boolean[]{false, false, false, false, false, false});
            }
        } else {
            updateControlVisibility(new boolean[]{false, false, false, false, false, false});
        }

    }

    private void unlikeSong(DoubanAlbumInfo info) {
        DoubanLoginHelper helper = new DoubanLoginHelper();
        // The loading view is shown before the request, and each callback dismisses it. Once the
        // fragment has no activity, a callback returns without touching any view.
        showLoadingView();
        helper.login(info.SongID, "unlike_song", new DoubanLoginHelper.LoginCallback() {
            @Override
            public void onSuccess() {
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingView();
                if (null != uiHandler) {
                    // Clears every pending message and runnable on this handler, not only ones
                    // from this request, before posting the icon update.
                    uiHandler.removeCallbacksAndMessages(null);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateFavoriteIcon(0);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingView();
                if (null != uiHandler) {
                    uiHandler.removeCallbacksAndMessages(null);
                }
                // On failure the icon is set directly to state 1 and a toast follows. The success
                // path posts state 0 through the handler instead.
                updateFavoriteIcon(1);
                WAApplication.instance.showCustomToast(getActivity(), true,
                        SkinResourceUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        });
    }

    /**
     * 更新显示，主要播放模式
     */
    private void updateDisplay(DeviceInfoExt info, String inMode) {
        // "Nothing playing" means a blank track source and a medium that is blank, UNKNOWN or
        // NONE.
        if (StringUtils2.isBlank(info.getDlnaTrackSource()) && (StringUtils2.isBlank(info.getDlnaPlayMedium()) || info.getDlnaPlayMedium().equals("UNKNOWN") || info.getDlnaPlayMedium().equals("NONE"))) {
            iconImage.setVisibility(View.INVISIBLE);
            setStateIndicator(0);
            if (moreButton != null)
                moreButton.setEnabled(false);
            if (FeatureFlags.featureFlag176) {
                bottomImage.setEnabled(false);
            } else {
                updateLeftButtonVisibility(0);
            }
        } else {
            iconImage.setVisibility(View.VISIBLE);
            setStateIndicator(1);
            if (moreButton != null) {
                // More is disabled here only when all four tests hold: flag225 is on, the source
                // has no play-more, flag078 is off or (flag079 is off and the device lacks
                // play-more support), and flag011 is on with flag224 off. && binds tighter than
                // ||, so the flag079 test pairs with the support check.
                if (FeatureFlags.featureFlag225 && !PlayMoreManagerFactory.forSource(info.getDlnaTrackSource(), false).hasPlayMore()
                        && (!FeatureFlags.featureFlag078 || !FeatureFlags.featureFlag079 && !PlayMoreSupport.isPlayMoreSupported(WAApplication.instance.currentDevice))
                        && FeatureFlags.featureFlag011 && !FeatureFlags.featureFlag224) {
                    moreButton.setEnabled(false);
                } else {
                    PlayMoreCurrentQueue currentQueue = null;
                    // The queue is only consulted when a current device item exists. A list named
                    // with "SPDIF Test Audio" keeps More disabled.
                    if (getCurrentDeviceItem() != null)
                        currentQueue = PlayMoreSupport.getInstance().getCurrentQueue();
                    if (currentQueue != null && currentQueue.getListname() != null && currentQueue.getListname().contains("SPDIF Test Audio")) {
                        moreButton.setEnabled(false);
                    } else {
                        moreButton.setEnabled(true);
                    }
                }
            }
        }
        // Must stay after the block above, which may have set the indicator to 1. A Deezer source
        // always ends at 0.
        if (info.getDlnaTrackSource().contains("Deezer")) {
            setStateIndicator(0);
        }

        // Starts empty, so an empty album/artist result clears the text view.
        String artistLine = "";

        if (FeatureFlags.featureFlag176) {
            updateNoMediaVisibility(info);
            if (songNameText != null) {
                String songText = (info.albumInfo).title;
                songNameText.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
                if (TextUtils.isEmpty(songText)) {
                    if (!FeatureFlags.featureFlag187) {
                        songNameText.setAlpha(0.4f);
                    }
                    String deviceMode = info.getDlnaPlayMedium();
                    songNameText.setText(SkinResourceUtils.getString("NewDeviceList_No_Music_Select"));
                    // This repeats the nothing-playing test from the top of the method. When the
                    // title is empty, it overrides the More button state chosen there.
                    if (StringUtils2.isBlank(info.getDlnaTrackSource()) && (StringUtils2.isBlank(info.getDlnaPlayMedium()) || info.getDlnaPlayMedium().equals("UNKNOWN") || info.getDlnaPlayMedium().equals("NONE"))) {
                        moreButton.setEnabled(false);
                    } else {
                        moreButton.setEnabled(true);
                    }


                } else {
                    if (!FeatureFlags.featureFlag187) {
                        songNameText.setAlpha(0.8f);
                    }
                    // The text is only set when it changed, so a refresh with the same track does
                    // not reset the view.
                    if (!songText.equals(String.valueOf(songNameText.getText())))
                        songNameText.setText(songText);
                }

            }

            if (artistText != null) {
                String album = (info.albumInfo).album;
                String trackSource = info.getDlnaTrackSource();
                String artistName = (info.albumInfo).artist;
                // For track sources accepted by b_2.l on a Chinese-language phone, the artist is
                // replaced by the "playview_tunein" string.
                if (b_2.l(trackSource)) {
                    if (UserPhoneInfo.isLanguageZH()) {
                        artistName = SkinResourceUtils.getString("playview_tunein");
                    }
                }
                // Example: album "A", artist "B" gives "B, A" under flag187 and "A / B" otherwise.
                // An empty album shows the artist alone, and a blank artist leaves the album
                // alone. Both strings must be non-null for trim.
                if (!TextUtils.isEmpty(album.trim())) {
                    if (!TextUtils.isEmpty(artistName.trim())) {
                        if (FeatureFlags.featureFlag187)
                            album = artistName + ", " + album;
                        else
                            album += " / " + artistName;
                    }
                } else {
                    album = artistName;
                }

                if (!TextUtils.isEmpty(album)) {
                    artistLine = album;
                }
                if (!artistLine.equals(String.valueOf(artistText.getText()))) {
                    artistText.setText(artistLine);
                }
            }

        } else {
            if (songNameText != null) {
                String songText = (info.albumInfo).title;
                if (!TextUtils.isEmpty(songText)) {
                    songNameText.setText(songText);
                } else {
                    songNameText.setText("");
                }
            }

            if (artistText != null) {
                String trackSource = info.getDlnaTrackSource();
                String artistName = (info.albumInfo).artist;
                if (b_2.l(trackSource)) {
                    if (UserPhoneInfo.isLanguageZH()) {
                        artistName = SkinResourceUtils.getString("playview_tunein");
                    }
                }
                artistText.setText(artistName);
            }
        }
        // Runs before the flag176 block below, so the input and source names set there overwrite
        // the title text.
        updateTrackDetails(info);
        if (FeatureFlags.featureFlag176) {
            String songText = (info.albumInfo).title;

            String deviceModePlayStatus = info.getDlnaPlayMedium();

            // With no title, OPTICAL and HDMI take the else branch with the HTML coding text. TV,
            // LINE-IN and BLUETOOTH get fixed names, NONE and UNKNOWN keep the text set earlier,
            // and any other medium is shown by its raw name.
            if (TextUtils.isEmpty(songText)) {
                if (!TextUtils.equals(deviceModePlayStatus, "OPTICAL") && !TextUtils.equals(deviceModePlayStatus, "HDMI")) {
                    if (TextUtils.equals(deviceModePlayStatus, "TV")) {
                        // Coding text is shown only when it is non-empty and shorter than 20
                        // characters.
                        if (!TextUtils.isEmpty(info.albumInfo.coding_f) && info.albumInfo.coding_f.length() < 20) {
                            if (getCurrentDeviceItem() != null && getCurrentDeviceItem().devStatus.audio_type_support != -1 && getCurrentDeviceItem().devStatus != null) {
                                String text4 = "";

                                // Formats the device cannot play get a suffix. For example, an
                                // unsupported "AC3" shows as "AC3 (" plus the localized "Not
                                // supported" text plus ")".
                                boolean enabled = MenuBarUtils.isSourceEnabled(info.albumInfo.coding_f, getCurrentDeviceItem().devStatus.audio_type_support);
                                if (enabled) {
                                    text4 = info.albumInfo.coding_f;
                                } else {
                                    text4 = info.albumInfo.coding_f + " (" + SkinResourceUtils.getString("NewPlayView_Not_supported") + ")";
                                }
                                if (FeatureFlags.featureFlag187 && FeatureFlags.featureFlag237) {
                                    if (null != codingView) {
                                        codingView.setVisibility(View.VISIBLE);
                                        codingView.setBackground(null);
                                        codingView.setAlpha(0.45f);
                                        codingView.setText(text4);
                                        codingView.setAllCaps(false);
                                    }
                                } else {
                                    if (null != codingAltView) {
                                        codingAltView.setVisibility(View.VISIBLE);
                                        codingAltView.setText(text4);
                                    }
                                }
                            }
                        }
                        songNameText.setText(SkinResourceUtils.getString("TV"));
                    } else if (TextUtils.equals(deviceModePlayStatus, "LINE-IN")) {

                        // A non-empty user rename wins over the default line-in name.
                        songNameText.setText(StringUtils2.defaultIfEmpty(RenameModel.ofRenameLineIn(getCurrentDeviceItem()), SourceNameHelper.getLineInName(WAApplication.instance.currentDevice)));
                    } else if (TextUtils.equals(deviceModePlayStatus, "BLUETOOTH")) {
                        songNameText.setText(LocalizedStrings.bluetoothName);
                    } else if (!TextUtils.equals(deviceModePlayStatus, "NONE") && !TextUtils.equals(deviceModePlayStatus, "UNKNOWN")) {

                        songNameText.setText(deviceModePlayStatus);
                    }
                } else {
                    if (!TextUtils.isEmpty(info.albumInfo.coding_f) && info.albumInfo.coding_f.length() < 20) {
                        if (getCurrentDeviceItem() != null && getCurrentDeviceItem().devStatus.audio_type_support != -1 && getCurrentDeviceItem().devStatus != null) {
                            String text4 = "";

                            boolean enabled = MenuBarUtils.isSourceEnabled(info.albumInfo.coding_f, getCurrentDeviceItem().devStatus.audio_type_support);
                            if (enabled) {
                                text4 = info.albumInfo.coding_f;
                            } else {
                                // Unlike the TV branch, this text is HTML: an icon image is placed
                                // before the closing parenthesis and rendered by Html.fromHtml
                                // with the sized image getter.
                                String iconHtml = " <img src='" + SkinResourcePaths.getIconPath("icon_no_support_info") + "'/> ";
                                text4 = info.albumInfo.coding_f + " (" + SkinResourceUtils.getString("NewPlayView_Not_supported") + String.format("%s)", iconHtml);
                            }
                            // The Dolby logo follows AC3 or EAC3, matched without regard to case,
                            // and is only updated on this OPTICAL/HDMI path.
                            boolean isDolby = MenuBarUtils.isSameIgnoreCase(info.albumInfo.coding_f, "AC3") || MenuBarUtils.isSameIgnoreCase(info.albumInfo.coding_f, "EAC3");
                            updateDolbyLogo(getDevInfoExt(), isDolby);
                            // codingView is used only when both flag187 and flag237 are on.
                            // Otherwise the text goes to codingAltView.
                            if (FeatureFlags.featureFlag187 && FeatureFlags.featureFlag237) {
                                if (null != codingView) {
                                    codingView.setVisibility(View.VISIBLE);
                                    codingView.setBackground(null);
                                    int color = SkinResourceUtils.colorWithAlpha(.45f, ThemeColors.sectionColor);
                                    codingView.setTextColor(color);
                                    codingView.setText(Html.fromHtml(text4, HtmlUtils.createSizedImageGetter(getActivity(), false), null));
                                    codingView.setAllCaps(false);
                                }
                            } else {
                                if (null != codingAltView) {
                                    codingAltView.setVisibility(View.VISIBLE);
                                    codingAltView.setText(Html.fromHtml(text4, HtmlUtils.createSizedImageGetter(getActivity(), false), null));
                                }
                            }
                        }
                    }
                    if (TextUtils.equals(deviceModePlayStatus, "HDMI")) {

                        songNameText.setText(SkinResourceUtils.getString("TV"));
                    } else {

                        // A non-empty user SPDIF rename wins over the default SPDIF name.
                        songNameText.setText(StringUtils2.defaultIfEmpty(RenameModel.ofRenameSPDIFIn(getCurrentDeviceItem()), LocalizedStrings.spdifName));
                    }

                }
            }
        }
    }

    private void playAlbum(AlbumInfo albumInfo) {
        // Removes the album through the action handler and sets the icon to state 0, the same
        // state a successful unlike posts.
        this.actionHandler.unfavoriteAlbum(albumInfo);
        updateFavoriteIcon(0);
    }

    private void updateDeviceName() {
        if (titleText == null)
            return;

        // The header must sit in a LinearLayout and titleText in a RelativeLayout, or the casts
        // below throw.
        View title_header = rootView.findViewById(R.id.play_view_header);
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) title_header.getLayoutParams();
        if (FeatureFlags.useHeaderTopMargin)
            headerParams.topMargin = resources.getDimensionPixelSize(R.dimen.width_24);
        // With flag007 and menu bar features, the title shows only a drawable and both views wrap
        // their content.
        if (FeatureFlags.featureFlag007 && hasMenuBarFeatures()) {
            titleText.setText("");

            Drawable dw = SkinResourceUtils.loadDrawable(WAApplication.instance, 0, "select_audioplay_playhome_005");
            if (dw != null)
                titleText.setBackground(dw);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            param.width = WindowManager.LayoutParams.WRAP_CONTENT;
            titleText.setLayoutParams(param);

            headerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            title_header.setLayoutParams(headerParams);

        } else {
            if (!FeatureFlags.featureFlag187) {
                titleText.setBackground(null);

                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                param.width = resources.getDimensionPixelSize(R.dimen.width_150);
                titleText.setLayoutParams(param);

                headerParams.height = resources.getDimensionPixelSize(R.dimen.width_40);
                title_header.setLayoutParams(headerParams);
            }

            String text = "";
            DeviceItem deviceItem = getCurrentDeviceItem();
            if (deviceItem == null) {
                titleText.setText("");
                return;
            }

            String deviceName = deviceItem.Name;
            // An empty Name falls back to ssidName, and a blank ssidName gives "".
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = deviceItem.ssidName;
                if (StringUtils2.isBlank(deviceName))
                    deviceName = "";
            }

            text = deviceName;
            if (FeatureFlags.featureFlag187) {
                String number = "";
                // 更新设备数量
                Drawable dw = SkinResourceUtils.getDrawableByName("icon_plyctrl_device_muzo2_new_single");
                // Example: a device named "Kitchen" with two grouped devices shows "Kitchen  +2"
                // with the group icon. No group shows the single icon and no suffix.
                List<?> groupList = DeviceListManager.getInstance().getGroupDevices(deviceItem.uuid);
                if (groupList != null && groupList.size() > 0) {
                    dw = SkinResourceUtils.getDrawableByName("icon_plyctrl_device_muzo2_new");
                    number = "  +" + groupList.size();
                }
                // setCompoundDrawablesRelative uses the drawable's existing bounds, so they must
                // be set first or the icon may not show.
                dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
                titleText.setText(text + number);
                titleText.setCompoundDrawablesRelative(dw, null, null, null);
            } else {
                titleText.setText(text);
            }
        }
    }

    private void updateBackButton() {
        if (backButton2 != null) {
            backButton2.setText("");

            Drawable dw = resources.getDrawable(R.drawable.play_home_back_select);
            // The drawable is wrapped before tinting. flag166 replaces both the normal and the
            // selected colour.
            dw = SkinResourceUtils.wrapDrawable(dw);

            int colorNormal = resolveTextColor();
            int colorSelected = ThemeColors.secondaryTextColor;
            if(FeatureFlags.featureFlag166) {
                colorNormal = ThemeColors.searchBarColor;
                colorSelected = ThemeColors.tagColor;
            }
            ColorStateList csl = SkinResourceUtils.createColorStateList(colorNormal, colorSelected);
            // When no colour list is built, the drawable is used untinted.
            if (csl != null) {
                dw = SkinResourceUtils.tintDrawable(dw, csl);
            }

            setPrimaryButtonBackground(dw);
        }
    }

    /**
     * The first matching source check decides the removal action. Unmatched sources fall back to
     * removeFavorite.
     */
    private void dispatchPlay(final String trackSource, final AlbumInfo row, final long id) {
        if (b_2.i(trackSource)) {
            removeFavorite(row);
        } else if (b_2.c(trackSource)) {
            // For sources accepted by b_2.c, row must really be a DoubanAlbumInfo, or this cast
            // throws.
            DoubanAlbumInfo doubanInfo = (DoubanAlbumInfo) row;
            unlikeSong(doubanInfo);
        } else if (b_2.l(trackSource)) {
            playAlbum(row);
        } else if (b_2.p(trackSource)) {
            removeFromFavorites(id);
        } else {
            removeFavorite(row);
        }
    }

}
