/*
 * Binds SpeakerItem rows of a cast list and turns taps on a row's select icon into enable or
 * disable requests through AirplayRepository. Each tap builds one ActionHandler per speaker in the
 * row. The handler shows the shared loading view and sends the request. On result code -2 it asks
 * once for a password, stores it and repeats the request. Success flips the speaker's selected
 * flag and reloads the list grouped, the extension button reloads it ungrouped, and errors appear
 * as short toasts.
 */
package com.galsaza.view.pagesdevcenter.airplay.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.zentalia.wiimu.common.widget.dialog.extend.InputDialog;
import com.zentalia.wiimu.common.widget.loadingview.LoadingController;
import com.vifa.home.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.airplay.AirplayRepository;
import com.galsaza.view.pagesdevcenter.airplay.entity.speaker.SpeakerItem;
import com.galsaza.view.pagesdevcenter.airplay.model.info.CodeResponse;
import com.galsaza.view.pagesdevcenter.airplay.model.info.SpeakerListResponse;

import java.util.List;

public class SpeakerAdapter extends BaseQuickAdapter<SpeakerItem, BaseViewHolder> {

    private String deviceId;
    private DeviceItem device;
    private Context context;
    private LoadingController loadingView;

    /**
     * The clicked view is unused; the parameter lets this method serve as a View.OnClickListener
     * method reference.
     */
    private void refreshList(View v) {
        setList(AirplayRepository.getSpeakerItems(deviceId, false));
    }

    private void selectSpeaker(SpeakerListResponse.SpeakerInfo speaker) {
        runGroupAction(context, device, speaker);
    }

    /**
     * A grouped row stands for several speakers, so the head speaker and then each grouped speaker
     * get separate requests; each succeeds, fails and reloads the list on its own.
     */
    private void selectItem(SpeakerItem item, View v) {
        runGroupAction(context, device, item.getSpeaker());
        if (item.isMultiSpeaker()) {
            item.getGroupedSpeakers().forEach(this::selectSpeaker);
        }
    }

    /**
     * The callback captures this speaker, so on success its own selected flag is flipped before
     * the list is rebuilt; a failed request leaves the flag and icon unchanged.
     */
    private void runGroupAction(Context context, DeviceItem device, SpeakerListResponse.SpeakerInfo speaker) {
        new ActionHandler(context, device, speaker, this.loadingView, new ActionHandler.ActionCallback() {
            @Override
            public void onError(String message) {
                Toast.makeText(SpeakerAdapter.this.context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                speaker.setSelected(!speaker.isSelected());
                AirplayRepository.removeSpeaker(speaker);
                setList(AirplayRepository.getSpeakerItems(deviceId, true));
            }
        }).toggleStereoGroup();
    }

    /**
     * Listeners are set again on every bind because a recycled row view still holds the handlers
     * of the item it showed before.
     */
    private void bindListeners(BaseViewHolder helper, SpeakerItem item) {
        helper.getView(R.id.extension).setOnClickListener(this::refreshList);
        helper.getView(R.id.selected).setOnClickListener(v -> selectItem(item, v));
    }

    @SuppressLint("DefaultLocale")
    private void bindItem(BaseViewHolder helper, SpeakerItem item) {
        helper.setText(R.id.title, item.getDisplayName());
        // Only the last row hides its divider: with three rows, positions 0 and 1 show it and
        // position 2 does not.
        helper.setVisible(R.id.divider, getItemPosition(item) < getItemCount() - 1);
        helper.setImageResource(R.id.selected, item.getSpeaker().isSelected() ? R.drawable.ic_airplay_cast_item_selected : R.drawable.ic_airplay_cast_item_unselected);

        // Grouped rows always get a subtitle such as "3 Speakers"; single rows show one only when
        // the speaker has it, dimmed to 55 percent opacity.
        boolean notEmpty = CommonUtils.isNotEmptyObject(item.getSubTitle());
        helper.setVisible(R.id.subTitle, notEmpty);
        if (notEmpty) {
            helper.setText(R.id.subTitle, item.getSubTitle());
            helper.getView(R.id.subTitle).setAlpha(0.55f);
        }

        helper.setVisible(R.id.extension, item.isMultiSpeaker());
    }

    @Override
    protected void convert(BaseViewHolder helper, SpeakerItem item) {
        bindItem(helper, item);
        bindListeners(helper, item);
    }

    /**
     * Runs one enable or disable request for a single speaker and reports the outcome through
     * ActionCallback; its RetryCounter is spent after one password prompt, so each request needs a
     * new handler.
     */
    static class ActionHandler {

        public interface ActionCallback {
            void onError(String message);

            void onSuccess();
        }

        /**
         * With limit 1, canRetry returns true on the first call (0 < 1) and false on every later
         * call.
         */
        static class RetryCounter {
            private int count;
            private int limit;

            public RetryCounter(int limit) {
                this.limit = limit;
                this.count = 0;
            }

            public boolean canRetry() {
                // increase counter after checking
                return count++ < limit;
            }
        }

        private Context context;
        private DeviceItem device;
        private SpeakerListResponse.SpeakerInfo speaker;
        private LoadingController loadingView;
        private ActionCallback callback;

        public ActionHandler(Context context,
                             DeviceItem device,
                             SpeakerListResponse.SpeakerInfo speaker,
                             LoadingController loadingView,
                             ActionCallback callback) {
            this.context = context;
            this.device = device;
            this.speaker = speaker;
            this.loadingView = loadingView;
            this.callback = callback;
            this.retryCounter = new RetryCounter(1);
        }

        private boolean isNotEmpty(String text) {
            return !StringUtils2.isBlank(text);
        }

        private void notifyError(String message) {
            if (this.callback != null) {
                this.callback.onError(message);
            }
        }

        private AirplayRepository.ResultCallback<CodeResponse> responseCallback = new AirplayRepository.ResultCallback<CodeResponse>() {
            @Override
            public void onSuccess(CodeResponse content) {
                loadingView.dismiss();
                switch (content.getCode()) {
                    case 0:
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        break;

                    // The first -2 opens the password dialog; a -2 from the repeated request is
                    // reported as an error with the response message.
                    case -2:
                        if (retryCounter.canRetry()) {
                            showPasswordDialog();
                        } else {
                            notifyError(content.message());
                        }
                        break;

                    default:
                        notifyError(content.message());
                }
            }

            @Override
            public void onError(String message) {
                loadingView.dismiss();
                notifyError(message);
            }
        };

        private RetryCounter retryCounter;

        /**
         * A selected speaker gets a disable request and an unselected one an enable request; this
         * is called again once a password is saved.
         */
        public void toggleStereoGroup() {
            loadingView.show();
            if (speaker.isSelected()) {
                AirplayRepository.disableSpeaker(device, speaker, responseCallback);
            } else {
                AirplayRepository.enableSpeaker(device, speaker, responseCallback);
            }
        }

        /**
         * A blank entry only shows a toast: nothing is sent and the action ends there.
         */
        private void onPasswordEntered(String text) {
            if (isNotEmpty(text)) {
                submitPassword(text);
            } else {
                Toast.makeText(context, "password can't be empty", Toast.LENGTH_SHORT).show();
            }
        }

        private void showPasswordDialog() {
            InputDialog.builder(context)
                .setTitle(AirplayRepository.AirplayStrings.airplayPasswordTitle)
                .setSubTitle(String.format(AirplayRepository.AirplayStrings.airplayPasswordPrompt, speaker.getName()))
                .setOkText(AirplayRepository.AirplayStrings.confirm)
                .setNoText(AirplayRepository.AirplayStrings.cancel)
                .setListener(this::onPasswordEntered)
                .show();
        }

        /**
         * When the password is accepted, toggleStereoGroup resends the same request; because the
         * retry counter is already used, another -2 ends in an error instead of a second dialog.
         */
        private void submitPassword(String password) {
            loadingView.show();
            AirplayRepository.setSpeakerPassword(device, speaker.getId(), password, new AirplayRepository.ResultCallback<CodeResponse>() {
                @Override
                public void onError(String message) {
                    loadingView.dismiss();
                    notifyError(message);
                }

                @Override
                public void onSuccess(CodeResponse content) {
                    loadingView.dismiss();
                    if (content.success()) {
                        toggleStereoGroup();
                    } else {
                        notifyError(content.message());
                    }
                }
            });
        }
    }

    public SpeakerAdapter(String deviceId, Context context, List<SpeakerItem> data, DeviceItem device, LoadingController loadingView) {
        super(R.layout.item_airplay_cast, data);
        this.deviceId = deviceId;
        this.context = context;
        this.device = device;
        this.loadingView = loadingView;
    }
}
