/*
 * Opens a bottom-sheet dialog with one volume slider per speaker of a casting type, and sends a
 * new volume to the device when a slider is released. showSpeakerVolumeDialog first requests the
 * speaker list. buildVolumeDialog then reads that type's speakers from AirplayRepository and binds
 * them through a BaseQuickAdapter. Apart from the empty check, results of the list request and of
 * each volume change are not used.
 */
package com.galsaza.view.pagesdevcenter.airplay.view;

import android.content.Context;
import android.widget.SeekBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.zentalia.wiimu.common.widget.dialog.extend.BottomListDialog;
import com.vifa.home.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.airplay.AirplayRepository;
import com.galsaza.view.pagesdevcenter.airplay.entity.speaker.SpeakerItem;
import com.galsaza.view.pagesdevcenter.airplay.model.info.CodeResponse;
import com.galsaza.view.pagesdevcenter.airplay.model.info.SpeakerListResponse;

import java.util.List;

public class SpeakerVolumeDialogs {

    /**
     * Both success and error are ignored, so the slider keeps the user's position whatever the
     * device answers.
     */
    private static void setSpeakerVolume(
            DeviceItem deviceItem,
            String speakerId,
            int volume) {
        AirplayRepository.setSpeakerVolume(
                deviceItem,
                speakerId,
                volume,
                new AirplayRepository.ResultCallback<CodeResponse>() {
                    @Override
                    public void onSuccess(CodeResponse s) { }

                    @Override
                    public void onError(String error) { }
                });
    }

    public static void showSpeakerVolumeDialog(Context context,
                                               DeviceItem deviceItem,
                                               String whichCasting) {
        AirplayRepository.requestSpeakerList(
                deviceItem,
                new AirplayRepository.ResultCallback<SpeakerListResponse>() {
                    @Override
                    public void onSuccess(SpeakerListResponse speakerListResponse) {
                        // The dialog opens only for a non-null, non-empty response; an error or an
                        // empty list shows nothing.
                        if (speakerListResponse != null && speakerListResponse.isNotEmpty()) {
                            buildVolumeDialog(context, deviceItem, whichCasting);
                        }
                    }

                    @Override
                    public void onError(String error) { }
                });
    }

    private static void buildVolumeDialog(Context context,
                                          DeviceItem deviceItem,
                                          String whichCasting) {
        // The rows come from the repository's list for this casting type, not from the response
        // passed to onSuccess, which only decides whether the dialog is built.
        List<SpeakerItem> speakers = AirplayRepository.listSpeakers(whichCasting);
        if (ObjectUtils.isEmptyObject(speakers)) return;

        // construct adapter
        BaseQuickAdapter<SpeakerItem, BaseViewHolder> historicalAdapter =
                new BaseQuickAdapter<SpeakerItem, BaseViewHolder>(
                        R.layout.item_set_speaker_volume, speakers) {
                    @Override
                    protected void convert(BaseViewHolder helper, SpeakerItem item) {
                        helper.setText(R.id.speakerName, item.getDisplayName());
                        helper.getView(R.id.speakerName).setAlpha(0.4f);

                        SeekBar seekBar = (SeekBar) helper.getView(R.id.seekBar);
                        // The slider starts at the speaker's volume from the list; SeekBar clamps
                        // a value outside its range to the nearest bound.
                        seekBar.setProgress(item.getSpeaker().getVolume());
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) { }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) { }

                            // The volume is sent once when the finger lifts, not on every progress
                            // change, so a drag makes one request with the final value.
                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                int progress = seekBar.getProgress();
                                setSpeakerVolume(
                                        deviceItem,
                                        item.getSpeaker().getId(),
                                        progress);
                            }
                        });
                    }
                };

        BottomListDialog dialog = BottomListDialog.<SpeakerItem>builder(context)
                .setHeaderText(AirplayRepository.AirplayStrings.airplayOutTitle)
                .setCancelText(AirplayRepository.AirplayStrings.dialogButtonText)
                .setAdapter(historicalAdapter)
                .build();
        // The dialog is not dismissed by the back key or by a touch outside it.
        dialog.setCancelable(false);
        // The window is checked for null before a light 0.2 dim is set behind the sheet.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.2f);
        }
        dialog.show();
    }
}
