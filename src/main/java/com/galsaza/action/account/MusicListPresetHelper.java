/*
 * Turns an LPPlayMusicList into a PresetModeItem, lets the user pick a slot in a PresetKeyDialog,
 * and sends the save request through PlayQueueHelper. saveMusicListAsPreset converts the list and,
 * by source, takes either the play-URL path (showPresetDialogForSource, then presetMusics) or the
 * URL-plus-metadata path (showPresetDialogForUrl, then presetRadio). Both paths keep the item and
 * dialog in static fields, and showPresetListPopup then fetches the current presets and shows the
 * dialog from the main looper. Choosing a slot overwrites that KeyMappingItem, shows a loading
 * indicator and sends the request. Its result is posted back through mainHandler to update or
 * clear the slot and show a toast.
 */
package com.galsaza.action.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.common.source.PlayDataConverter;
import com.common.util.KeyboardUtils2;
import com.zentalia.linkplayradio.bean.ZentaliaRadioPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMediaData;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.skin.SkinUtils;
import com.galsaza.action.linkplayradio.ZentaliaRadioPlayHelper;
import com.galsaza.action.tunein.TuneInManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.PresetAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceCallback;
import com.galsaza.view.dlg.PresetKeyDialog;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.QueueXmlBuilder;
import org.teleal.cling.c.a.a.v.KeyMappingItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.ListInfo;
import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.playqueue.callback.xml.PlayListXml;

public class MusicListPresetHelper {
    /**
     * Item being saved; set by either showPresetDialog method and read later by the dialog
     * listener, the request callbacks and showPresetListPopup, so a newer save replaces it for any
     * still-pending callbacks.
     */
    private static PresetModeItem currentPreset;
    /**
     * Dialog shared the same way as currentPreset; the callbacks act on whichever dialog was
     * created last.
     */
    private static PresetKeyDialog presetDialog;
    /**
     * Every provider callback is re-posted here so that dialog and toast work runs on the main
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only the URL path calls this before sending; the play-URL path keeps the queue name it was
     * built with. currentPreset must already be set.
     */
    static void updateQueueNames() {
        appendLocalTimeToQueueName();
    }

    private static void appendLocalTimeToQueueName() {
        // An empty name is left as is. Otherwise the name is split on "_#~" to find an earlier
        // time suffix.
        if (!TextUtils.isEmpty(currentPreset.queueName)) {
            String[] names = currentPreset.queueName.split("_#~");

            // Exactly one separator: a 19-character suffix containing both '-' and ':' is
            // replaced, so a name built as "Jazz_#~" plus such a suffix becomes "Jazz" plus a
            // fresh getLocalFormatTime() value. Any other suffix is kept.
            if (names.length == 2) {
                String endPart = names[1];
                if (endPart.length() == 19 && endPart.indexOf("-") != -1 && endPart.indexOf(":") != -1) {
                    currentPreset.queueName = names[0] + PresetModeItem.getLocalFormatTime();
                }
            } else {
                // No separator, or more than one: an empty sourceType, Pandora and Douban are
                // skipped. Other sources get the time appended unless the name already holds both
                // '-' and ':'. For example, "Rock" and "A-B" get it, but "A-B:C" does not.
                if (!(TextUtils.isEmpty(currentPreset.sourceType) || currentPreset.sourceType.equals("Pandora") || currentPreset.sourceType.equals("Douban"))) {
                    if (!(currentPreset.queueName.indexOf("-") != -1 && currentPreset.queueName.indexOf(":") != -1)) { // if not exist
                        currentPreset.queueName += PresetModeItem.getLocalFormatTime();
                    }
                }
            }
        }

    }


    /**
     * Builds a PresetModeItem from the list and opens the preset dialog. Nothing happens if the
     * converted play data is null or empty. Lists with a Zentalia Radio fallback, Pandora,
     * CustomRadio, RadioParadise or hasJiangzaoCard take the URL-based path; all others take the
     * play data path.
     */
    public static void saveMusicListAsPreset(Fragment parent, LPPlayMusicList musicList) {
        // The whole list is logged as JSON before the null checks.
        AppLogger.e("MUZO-UI", "musicList = " + JsonUtils.toJson(musicList));
        if (parent == null || musicList == null || musicList.getHeader() == null) return;
        String searchUrl = musicList.getHeader().getSearchUrl();
        String requestUrl = searchUrl;

        if (musicList.getAccount() != null && "newTuneIn".equalsIgnoreCase(musicList.getAccount().getSource())
                && TuneInManager.INSTANCE.needsLegacyTuneIn() && !TextUtils.isEmpty(searchUrl) && searchUrl.startsWith("https")) {
            requestUrl = searchUrl.replace("https", "http");
            musicList.getHeader().setSearchUrl(requestUrl);
        }

        // True only for a newTuneIn list whose first item is non-null with a null or empty
        // trackId. It later sends the list down the URL path like Pandora.
        boolean hasJiangzaoCard = musicList.getAccount() != null && "newTuneIn".equalsIgnoreCase(musicList.getAccount().getSource())
                && musicList.getList() != null && !musicList.getList().isEmpty()
                && musicList.getList().get(0) != null
                && (musicList.getList().get(0).getTrackId() == null || musicList.getList().get(0).getTrackId().isEmpty());

        String originalTitle = musicList.getHeader().getHeadTitle();
        // The title gets the local time appended; a null head title yields "null" followed by the
        // time through string concatenation.
        String targetTitle = originalTitle + PresetModeItem.getLocalFormatTime();
        musicList.getHeader().setHeadTitle(targetTitle);
        // The header is changed only for the conversion. The title and the search URL are put back
        // right after, so the caller's list keeps its original https URL and title.
        String jsonResponse2 = PlayDataConverter.getInstance().toPlayMediaJson(musicList);
        musicList.getHeader().setHeadTitle(originalTitle);
        musicList.getHeader().setSearchUrl(searchUrl);
        LPPlayMediaData mediaData2 = JsonUtils.fromJson(jsonResponse2, LPPlayMediaData.class);
        // Without at least one converted play-data entry, no dialog is shown.
        if (mediaData2 != null && mediaData2.getPlayData() != null && !mediaData2.getPlayData().isEmpty()) {
            PresetModeItem newPreset = new PresetModeItem();
            newPreset.activity = parent.getActivity();
            newPreset.parent = parent.getView();
            // Preset starts at search id, page and page count zero with no album list; the page
            // values go into ListInfo when a slot is chosen.
            newPreset.search_id = 0;
            newPreset.searchUrl = requestUrl;
            newPreset.title = targetTitle;
            newPreset.search_page = 0;
            newPreset.page_count = 0;
            newPreset.strImgUrl = musicList.getHeader().getImageUrl();
            newPreset.albumlist = null;
            // Queue name starts equal to the timestamped title; the URL path may re-time it in
            // updateQueueNames.
            newPreset.queueName = targetTitle;

            // Default play URL is the first converted entry. CalmRadio, Pandora2 and Zentalia
            // Radio replace it below.
            String playUrl = mediaData2.getPlayData().get(0);

            // With no account, sourceType stays unset and the play-URL path is used with the first
            // play-data entry.
            if (musicList.getAccount() != null) {
                newPreset.sourceType = musicList.getAccount().getSource();
                newPreset.loginUserName = musicList.getAccount().getUserId();
                // isRadio becomes the slot's includeUrl flag. It is true for five sources:
                // Zentalia Radio, newTuneIn, Pandora, CustomRadio and RadioParadise.
                newPreset.isRadio = "Zentalia Radio".equalsIgnoreCase(newPreset.sourceType) || "newTuneIn".equalsIgnoreCase(newPreset.sourceType)
                        || "Pandora".equalsIgnoreCase(newPreset.sourceType) || "CustomRadio".equalsIgnoreCase(newPreset.sourceType)
                        || "RadioParadise".equalsIgnoreCase(newPreset.sourceType);


                // CalmRadio and Pandora2 each fill a SourceItemBase with the timestamped name,
                // request URL, quality and user id, and replace playUrl with XML built from it.
                if ("CalmRadio".equalsIgnoreCase(newPreset.sourceType)) {
                    SourceItemBase sourceItemBase = new SourceItemBase();
                    sourceItemBase.Name = targetTitle;
                    sourceItemBase.Source = "CalmRadio";
                    sourceItemBase.SearchUrl = requestUrl;
                    sourceItemBase.Quality = musicList.getHeader().getQuality();
                    sourceItemBase.userID = musicList.getAccount().getUserId();
                    playUrl = QueueXmlBuilder.h(sourceItemBase, -1);
                } else if ("Pandora2".equalsIgnoreCase(newPreset.sourceType)) {
                    SourceItemBase sourceItemBase = new SourceItemBase();
                    sourceItemBase.Name = targetTitle;
                    sourceItemBase.Source = "Pandora2";
                    sourceItemBase.SearchUrl = requestUrl;
                    sourceItemBase.requestQuality = musicList.getHeader().getQuality();
                    sourceItemBase.userID = musicList.getAccount().getUserId();
                    playUrl = PlayListXml.b(sourceItemBase, targetTitle, false);
                } else if ("Zentalia Radio".equalsIgnoreCase(newPreset.sourceType)) {
                    ZentaliaRadioPlayHelper radioPlayHelper = ZentaliaRadioPlayHelper.INSTANCE;
                    ZentaliaRadioPlayItem radioPlayItem = radioPlayHelper.getRadioPlayItem(musicList);
                    // Falls back to the URL path when there is no radio item, its search URL is
                    // empty, or the current device does not support the radio service.
                    if (radioPlayItem == null || TextUtils.isEmpty(radioPlayItem.getSearchUrl())
                            || !radioPlayHelper.isRadioServiceSupported(WAApplication.instance.currentDevice)) {
                        newPreset.Url = newPreset.searchUrl;
                        newPreset.Metadata = buildItemXml(musicList, newPreset.sourceType);
                        showPresetDialogForUrl(parent, newPreset);
                        return;
                    }
                    // When supported, the radio item's own search URL replaces the request URL for
                    // the queue.
                    newPreset.searchUrl = radioPlayItem.getSearchUrl();
                    playUrl = QueueXmlBuilder.E(radioPlayItem, targetTitle);
                } else if ("Pandora".equalsIgnoreCase(newPreset.sourceType) || "CustomRadio".equalsIgnoreCase(newPreset.sourceType)
                        || "RadioParadise".equalsIgnoreCase(newPreset.sourceType) || hasJiangzaoCard) {
                    newPreset.Url = newPreset.searchUrl;
                    newPreset.Metadata = buildItemXml(musicList, newPreset.sourceType);
                    showPresetDialogForUrl(parent, newPreset);
                    return;
                }
            }

            // Reached by CalmRadio, Pandora2, supported Zentalia Radio and every other source,
            // including lists with no account.
            showPresetDialogForSource(parent, newPreset, playUrl);

        }

    }

    private static void showPresetDialogForSource(Fragment parent, PresetModeItem currentSource, String playUrl) {

        currentPreset = currentSource;

        if (currentPreset == null)
            return;

        presetDialog = new PresetKeyDialog(currentPreset.activity);
        presetDialog.updateHeader(currentPreset.title);

        presetDialog.setPresetSelectListener(new PresetAdapter.OnPresetsChangedListener() {
            // 从Preset List中选择了一条Item
            @Override
            public void onItemsChanged(final int position, final List<KeyMappingItem> keys) {

                // The queue model is built from the preset as it is when the slot is chosen.
                ListInfo playQueueModel = new ListInfo(currentPreset.queueName, currentPreset.sourceType, currentPreset.searchUrl);
                playQueueModel.q = currentPreset.loginUserName;
                playQueueModel.c(currentPreset.search_page, currentPreset.page_count);

                // The slot's previous name and picture are captured before being overwritten,
                // because the success callback passes them to processQueueName.
                final String processedQueueName = keys.get(position).name;
                final String processedImgUrl = keys.get(position).picUrl;

                // When the check on the slot's old source passes, an empty string is passed
                // instead of the old name.
                if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.h(keys.get(position).source)) {
                    playQueueModel.b("");
                } else {
                    playQueueModel.b(processedQueueName);
                }

                // The slot is overwritten before the request. On failure it is cleared to empty
                // values rather than restored.
                keys.get(position).name = currentPreset.queueName;
                keys.get(position).source = currentPreset.sourceType;
                keys.get(position).picUrl = currentPreset.strImgUrl;
                keys.get(position).includeUrl = currentPreset.isRadio;

                showLoading(currentPreset.activity);
                // Slot numbers sent to the device start at 1, so list position 0 becomes preset 1.
                sendPresetRequestWithMenuUpdate(playQueueModel, playUrl, keys, position + 1, new ServiceCallback() {
                    @Override
                    public void onSuccess(Map result) {
                        KeyboardUtils2.hideLoading(currentPreset.activity);
                        WAApplication.instance.showToast(currentPreset.activity, true, SkinUtils.getString("preset_Preset_OK"));
                        presetDialog.processQueueName(processedQueueName, processedImgUrl);
                        presetDialog.updatePreset(keys.get(position));
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        KeyboardUtils2.hideLoading(currentPreset.activity);
                        WAApplication.instance.showToast(currentPreset.activity, true, SkinUtils.getString("preset_Fail"));
                        keys.get(position).name = "";
                        keys.get(position).picUrl = "";
                        keys.get(position).source = "";
                        keys.get(position).includeUrl = false;
                        presetDialog.updatePresetAt(keys.get(position), position);
                    }
                });
            }
        });

        showPresetListPopup(parent);
    }

    private static void showPresetDialogForUrl(Fragment parent, PresetModeItem currentSource) {

        currentPreset = currentSource;

        if (currentPreset == null)
            return;

        presetDialog = new PresetKeyDialog(currentPreset.activity);
        presetDialog.updateHeader(currentPreset.title);

        presetDialog.setPresetSelectListener(new PresetAdapter.OnPresetsChangedListener() {
            // 从Preset List中选择了一条Item
            @Override
            public void onItemsChanged(int position, final List<KeyMappingItem> keys) {

                // Only this path re-times the queue name, and it does so on every slot selection
                // before the model is built.
                updateQueueNames();

                ListInfo playQueueModel = new ListInfo(currentPreset.queueName, currentPreset.sourceType, currentPreset.searchUrl);
                playQueueModel.c(currentPreset.search_page, currentPreset.page_count);

                final String processedQueueName = keys.get(position).name;
                final String processedImgUrl = keys.get(position).picUrl;

                if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.h(keys.get(position).source)) {
                    playQueueModel.b("");
                } else {
                    playQueueModel.b(processedQueueName);
                }

                // Unlike the play-URL path, the slot itself carries the URL and the item XML
                // metadata.
                keys.get(position).url = currentPreset.Url;
                keys.get(position).name = currentPreset.queueName;
                keys.get(position).source = currentPreset.sourceType;
                keys.get(position).picUrl = currentPreset.strImgUrl;
                keys.get(position).includeUrl = currentPreset.isRadio;
                keys.get(position).metadata = currentPreset.Metadata;

                showLoading(currentPreset.activity);
                sendPresetRequest(playQueueModel, keys, position + 1, new ServiceCallback() {
                    @Override
                    public void onSuccess(Map result) {
                        KeyboardUtils2.hideLoading(currentPreset.activity);
                        WAApplication.instance.showToast(currentPreset.activity, true, SkinUtils.getString("preset_Preset_OK"));
                        presetDialog.processQueueName(processedQueueName, processedImgUrl);
                        presetDialog.updatePreset(keys.get(position));
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        KeyboardUtils2.hideLoading(currentPreset.activity);
                        WAApplication.instance.showToast(currentPreset.activity, true, SkinUtils.getString("preset_Fail"));
                        keys.get(position).name = "";
                        keys.get(position).picUrl = "";
                        keys.get(position).source = "";
                        keys.get(position).includeUrl = false;
                        presetDialog.updatePresetAt(keys.get(position), position);
                    }
                });
            }
        });

        showPresetListPopup(parent);
    }

    /**
     * Returns an empty string when the list is null or empty or its first item is null. Otherwise
     * it returns the first item's XML.
     */
    private static String buildItemXml(LPPlayMusicList musicList, String sourceType) {
        String xmlUrl = "";
        if (musicList.getList() != null && !musicList.getList().isEmpty()) {
            LPPlayItem playItem = musicList.getList().get(0);
            if (playItem == null) {
                return xmlUrl;
            }
            xmlUrl = XmlAlbumInfo.convert2Xml(playItem);
        }
        return xmlUrl;
    }

    private static void showLoading(Activity activity) {
        // Slot saves pass 5000 here, while the preset-list fetch in showPresetListPopup passes
        // 10000.
        KeyboardUtils2.showLoading(activity, 5000);
    }


    /**
     * Wraps presetRadio and re-posts the result to the main looper.
     * removeCallbacksAndMessages(null) first drops every pending runnable on mainHandler,
     * including a not-yet-run popup runnable.
     */
    private static void sendPresetRequest(ListInfo playQueueModel, List<KeyMappingItem> keys, int preset, ServiceCallback callback) {
        PlayQueueHelper.presetRadio(playQueueModel, keys, preset, new ServiceCallback() {
            @Override
            public void onSuccess(final Map result) {
                mainHandler.removeCallbacksAndMessages(null);
                // callback result need run on main looper
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Throwable exception) {
                mainHandler.removeCallbacksAndMessages(null);
                // callback result need run on main looper
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // The stack trace is printed only when a callback is present to
                            // receive the failure.
                            exception.printStackTrace();
                            callback.onFailure(exception);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same re-posting as sendPresetRequest around presetMusics. On success it also notifies
     * MenuSlideManager, on the provider's callback thread, before posting.
     */
    private static void sendPresetRequestWithMenuUpdate(ListInfo playQueueModel, String playUrl, List<KeyMappingItem> keys, int preset, ServiceCallback callback) {
        PlayQueueHelper.presetMusics(playQueueModel, playUrl, keys, preset, new ServiceCallback() {
            @Override
            public void onSuccess(final Map result) {
                mainHandler.removeCallbacksAndMessages(null);
                MenuSlideManager.getInstance().notifyPresetChanged();
                // callback result need run on main looper
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Throwable exception) {
                mainHandler.removeCallbacksAndMessages(null);
                // callback result need run on main looper
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            exception.printStackTrace();
                            callback.onFailure(exception);
                        }
                    }
                });
            }
        });
    }

    private static void showPresetListPopup(final Fragment parent) {
        // A loading indicator is shown until the fetch returns. On success it is hidden before the
        // post to the main looper.
        KeyboardUtils2.showLoading(currentPreset.activity, 10000);

        PlayQueueHelper.fetchQueueFromProvider(new PlayQueueHelper.ListCallback() {
            @Override
            public void onSuccess(final List<KeyMappingItem> result) {
                KeyboardUtils2.hideLoading(currentPreset.activity);
                // callback result need run on main looper
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is filled and shown only if it exists, is not already showing
                        // and the preset has a parent view to anchor on.
                        if (presetDialog != null && !presetDialog.isShowing()) {
                            if (currentPreset.parent == null) return;
                            // Paired with onActivityHidden in the dismiss listener below.
                            FragmentUtils.onFragmentShown(parent.getActivity(), parent);
                            presetDialog.refreshPresets(result);
                            presetDialog.showAtLocation(currentPreset.parent, Gravity.CENTER, 0, 0);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable exception) {
                KeyboardUtils2.hideLoading(currentPreset.activity);
                // On error no dialog is shown, and all pending mainHandler work is dropped.
                mainHandler.removeCallbacksAndMessages(null);
            }
        });

        // Set on the current dialog right after the fetch starts.
        presetDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                FragmentUtils.onActivityHidden(parent.getActivity());
            }
        });
    }


}
