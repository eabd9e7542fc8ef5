/*
 * Opens a dialog of preset slots for the album, radio or track described by a PresetModeItem, then
 * fetches the current slot list to fill it. When the user picks a slot, a listener stamps the
 * queue name with the local time, overwrites that slot's entry in the shared list, shows a loading
 * indicator and sends the save. The callbacks hide the indicator, show a toast, and either redraw
 * the slot with its new item or blank it. The dialog, the preset item and the handler are fields
 * that the listeners and callbacks read when they run, and every entry point sets them before
 * showing the dialog.
 */
package com.galsaza.view.pagesmsccontent.preset;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.PopupWindow;

import com.skin.SkinUtils;
import com.galsaza.adapter.PresetAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.PresetModeItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceCallback;
import com.galsaza.view.dlg.PresetKeyDialog;
import com.galsaza.view.pagesmsccontent.FragTabFavoriteBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.v.KeyMappingItem;
import org.teleal.cling.support.playqueue.callback.model.ListInfo;
import com.common.util.KeyboardUtils2;

public class PubPresetFuc extends FragTabFavoriteBase {

    private Resources resources = null;
    /**
     * Replaced by each doPreset call; callbacks read it when they run, not when they are created.
     */
    PresetKeyDialog dialog;
    /**
     * Set by each doPreset call and read by the listeners when a slot is picked, so a later call
     * changes what an earlier dialog's listener would save.
     */
    PresetModeItem presetItem = null;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this object; callbacks use it to run dialog updates there.
     */
    Handler handler = new Handler();

    public PubPresetFuc() {
        resources = WAApplication.instance.getResources();
    }

    // Appends the local time to the queue name unless it already carries one.
    final void addNewTimeStamp() {
        if (!TextUtils.isEmpty(presetItem.queueName)) {
            // Splitting on the marker gives exactly two parts only when the name holds the marker
            // once.
            String tmp[] = presetItem.queueName.split("_#~");

            if (tmp.length == 2) {
                // A second part of exactly 19 characters that contains both '-' and ':' is taken
                // as a stamp and replaced with the current local time; any other second part
                // leaves the name unchanged.
                if ((tmp[1].length() == 19) && (tmp[1].indexOf("-") != -1) && (tmp[1].indexOf(":") != -1)) {
                    presetItem.queueName = tmp[0] + PresetModeItem.getLocalFormatTime();
                }
            } else {
                // Names without exactly one marker are stamped only when the source type is set
                // and is neither Pandora nor Douban.
                if (!(TextUtils.isEmpty(presetItem.sourceType)) && (!presetItem.sourceType.equals("Pandora"))
                        && (!presetItem.sourceType.equals("Douban"))) {
                    // The time is appended only when the name lacks '-' or lacks ':'; a name
                    // containing both characters is left unchanged.
                    if ((presetItem.queueName.indexOf("-") == -1) || (presetItem.queueName.indexOf(":") == -1)) {
                        presetItem.queueName = presetItem.queueName + PresetModeItem.getLocalFormatTime();
                    }
                }
            }
        }
    }

    @Override
    public void doPresetAlbums(final PresetModeItem presetModeItem) {
        // The field is assigned before the null check, so a null argument also clears the previous
        // preset item.
        this.presetItem = presetModeItem;
        if (this.presetItem == null)
            return;

        dialog = new PresetKeyDialog(presetItem.activity);
        dialog.updateHeader(presetItem.title);

        dialog.setPresetSelectListener(new PresetAdapter.OnPresetsChangedListener() {
            @Override
            public void onItemsChanged(final int index, final List<KeyMappingItem> list) {
                addNewTimeStamp();
                final ListInfo item = new ListInfo(presetItem.queueName, presetItem.sourceType, presetItem.searchUrl);
                item.q = presetItem.loginUserName;
                item.d = presetItem.requestQuality;
                item.e = presetItem.originSource;
                item.c(presetItem.search_page, presetItem.page_count);
                // The old name and picture URL are captured before the slot is overwritten; the
                // success callback hands them to processQueueName.
                final String oldName = list.get(index).name;
                final String oldPicUrl = list.get(index).picUrl;
                // When the check on the slot's current source passes, b gets an empty string;
                // otherwise it gets the slot's old name.
                if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.h(list.get(index).source)) {
                    item.b("");
                } else {
                    item.b(oldName);
                }

                // The slot is updated before the request is sent, so the dialog's list already
                // holds the new values while the save is pending.
                list.get(index).name = presetItem.queueName;
                list.get(index).source = presetItem.sourceType;
                list.get(index).picUrl = presetItem.strImgUrl;
                list.get(index).includeUrl = presetItem.isRadio;

                presetKeyLoadingPreparing();

                // The slot number passed is one-based: for index 2 the request targets slot 3.
                presetMusics(item, presetItem.albumlist, list, index + 1, new ServiceCallback() {
                    @Override
                    public void onSuccess(Map params) {
                        KeyboardUtils2.hideLoading(presetItem.activity);
                        WAApplication.instance.showToast(presetItem.activity, true, SkinUtils.getString("preset_Preset_OK"));
                        dialog.processQueueName(oldName, oldPicUrl);
                        dialog.updatePreset(list.get(index));
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        KeyboardUtils2.hideLoading(presetItem.activity);
                        WAApplication.instance.showToast(presetItem.activity, true, SkinUtils.getString("preset_Fail"));
                        // On failure the slot is blanked rather than restored to the captured old
                        // values.
                        list.get(index).name = "";
                        list.get(index).picUrl = "";
                        list.get(index).source = "";
                        list.get(index).includeUrl = false;
                        dialog.updatePresetAt(list.get(index), index);
                    }
                });
            }
        });
        showPresetDlg();
    }

    @Override
    public void doPresetAlbumsNoBackup(final PresetModeItem presetModeItem) {
        this.presetItem = presetModeItem;
        if (this.presetItem == null)
            return;

        dialog = new PresetKeyDialog(presetItem.activity);
        dialog.updateHeader(presetItem.title);

        // Unlike the other two entry points, slot selection here is handled by
        // PresetTrackListener, which saves through PlayQueueHelper.setSpotifyPreset and moves its
        // dialog updates onto the handler.
        dialog.setPresetSelectListener(new PresetTrackListener(this));
        showPresetDlg();
    }

    @Override
    public void doPresetRadios(final PresetModeItem presetModeItem) {
        this.presetItem = presetModeItem;
        if (this.presetItem == null)
            return;

        // Only these two source types pass the source type to the dialog's constructor.
        if (presetItem.sourceType.equals("Rhapsody") || presetItem.sourceType.equals("AldiLife")) {
            dialog = new PresetKeyDialog(presetItem.activity, presetModeItem.sourceType);
        } else {
            dialog = new PresetKeyDialog(presetItem.activity);
        }

        dialog.updateHeader(presetItem.title);

        dialog.setPresetSelectListener(new PresetAdapter.OnPresetsChangedListener() {
            @Override
            public void onItemsChanged(final int index, final List<KeyMappingItem> list) {
                addNewTimeStamp();
                final ListInfo item = new ListInfo(presetItem.queueName, presetItem.sourceType, presetItem.searchUrl);
                item.o = presetItem.stationId;
                item.q = presetItem.loginUserName;
                item.c(presetItem.search_page, presetItem.page_count);
                final String oldName = list.get(index).name;
                final String oldPicUrl = list.get(index).picUrl;
                if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.h(list.get(index).source)) {
                    item.b("");
                } else {
                    item.b(oldName);
                }

                // Radio presets also carry the station URL and metadata, on top of the fields the
                // album path copies.
                list.get(index).url = presetItem.Url;

                list.get(index).name = presetItem.queueName;
                list.get(index).source = presetItem.sourceType;
                list.get(index).picUrl = presetItem.strImgUrl;
                list.get(index).includeUrl = presetItem.isRadio;
                list.get(index).metadata = presetItem.Metadata;

                presetKeyLoadingPreparing();

                // Radio slots are saved through presetKeyMapping, with no album list, unlike the
                // album path.
                presetKeyMapping(item, list, index + 1, new ServiceCallback() {
                    @Override
                    public void onSuccess(Map params) {
                        KeyboardUtils2.hideLoading(presetItem.activity);
                        WAApplication.instance.showToast(presetItem.activity, true, SkinUtils.getString("preset_Preset_OK"));
                        dialog.processQueueName(oldName, oldPicUrl);
                        dialog.updatePreset(list.get(index));
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        KeyboardUtils2.hideLoading(presetItem.activity);
                        WAApplication.instance.showToast(presetItem.activity, true, SkinUtils.getString("preset_Fail"));
                        list.get(index).name = "";
                        list.get(index).picUrl = "";
                        list.get(index).source = "";
                        list.get(index).includeUrl = false;
                        dialog.updatePresetAt(list.get(index), index);
                    }
                });
            }
        });

        showPresetDlg();
    }

    void showPresetDlg() {
        // A loading indicator is shown until the slot list fetch reports back.
        KeyboardUtils2.showLoading(presetItem.activity, 10000L);
        PlayQueueHelper.fetchQueueFromProvider(new PlayQueueHelper.ListCallback() {
            @Override
            public void onSuccess(final List<KeyMappingItem> items) {
                KeyboardUtils2.hideLoading(presetItem.activity);
                if (handler == null) return;
                // A null token removes every pending callback and message on this handler,
                // including any dialog updates posted earlier.
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is shown only if it exists, is not already open, and the
                        // activity is not finishing; a null parent view also skips both showing
                        // and refreshing.
                        if (null != dialog && !(dialog.isShowing()) && !presetItem.activity.isFinishing()) {
                            if (null == presetItem.parent)
                                return;

                            dialog.showAtLocation(presetItem.parent, Gravity.CENTER, 0, 0);
                            // The slots are filled only after the popup has been shown.
                            dialog.refreshPresets(items);

                        }
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                KeyboardUtils2.hideLoading(presetItem.activity);
                handler.removeCallbacksAndMessages(null);
            }
        });

        // The dismiss listener is attached right after the fetch starts, so it is in place
        // whichever way the fetch ends.
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                FragmentUtils.onActivityHidden(getActivity());
            }
        });
    }
}
