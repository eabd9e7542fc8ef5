/*
 * Shows one audio-output row for a casting type. The row stays hidden until the device's speaker
 * list shows that this type has speakers. init stores the settings and requests the list. On
 * success, bindView fills the title and text, bindListener wires the change button and the
 * optional volume dialog, and a repository listener refreshes the row and notifies the callback
 * when speakers change. The row counts as selected when AirplayRepository returns a non-empty name
 * for its casting type.
 */
package com.galsaza.view.pagesdevcenter.airplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zentalia.wiimu.common.CommonUtils;
import com.galsaza.databinding.ItemAirplayOfAudioOutputBinding;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.airplay.AirplayRepository;
import com.galsaza.view.pagesdevcenter.airplay.model.info.SpeakerListResponse;

import java.util.ArrayList;
import java.util.List;

public class AirplayOutputItemView extends RelativeLayout {

    private AirplayOutputCallback mCallback;
    /**
     * Inflated and attached to this layout in a field initializer, which runs after the super
     * constructor, so every constructor has the row's children before init is called.
     */
    private ItemAirplayOfAudioOutputBinding mBinding =
            ItemAirplayOfAudioOutputBinding.inflate(LayoutInflater.from(getContext()), this, true);
    /**
     * Casting type key; the value "Upnp" gives the DLNA title and a visible top divider, and any
     * other value uses the AirPlay title.
     */
    private String mWhichCasting;
    private DeviceItem mDeviceItem;
    private List<View> mChooseViews;
    private boolean mNeedSetVolume;

    public AirplayOutputItemView(Context context) {
        this(context, null);
    }

    public AirplayOutputItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirplayOutputItemView(Context context, AttributeSet attrs, int defStyleAttrs) {
        this(context, attrs, defStyleAttrs, 0);
    }

    public AirplayOutputItemView(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        super(context, attrs, defStyleAttrs, defStyleRes);
    }

    private void bindListener() {
        mBinding.airplayChange.setOnClickListener(v -> {
            mCallback.onChangeRequested(mWhichCasting);
        });

        // The volume dialog can only be opened on rows created with needSetVolume, the same
        // condition under which initViewAsSelected shows the volume icon.
        if (mNeedSetVolume) {
            mBinding.centerContainer.setOnClickListener(v -> {
                SpeakerVolumeDialogs.showSpeakerVolumeDialog(this.getContext(), mDeviceItem, mWhichCasting);
            });
        }
    }

    public View getChooseIcon() {
        return mBinding.airplayChoose;
    }

    public void chooseAirplay() {
        chooseView(getChooseIcon());
    }

    /**
     * Leaves only the given view visible among the shared markers, using INVISIBLE for the rest so
     * rows keep their layout. If the chosen marker isn't this row's icon, an empty name forces the
     * unselected text; otherwise the name is reloaded from the repository.
     */
    public void chooseView(View view) {
        if (mChooseViews == null) return;
        mChooseViews.forEach(v -> {
            if (v == view) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        });

        if (view != getChooseIcon()) {
            initViewAsSelected("");
        } else {
            initViewAsSelected();
        }
    }

    private void bindView() {
        setVisibility(View.VISIBLE);

        mBinding.airplayTitle.setText(
                "Upnp".equals(mWhichCasting) ?
                        AirplayRepository.AirplayStrings.dlnaReceiverTitle :
                        AirplayRepository.AirplayStrings.airplayOutTitle);
        mBinding.airplaySpeakerNames.setText(AirplayRepository.AirplayStrings.defaultSpeakerNames);

        mBinding.topDivider.setVisibility("Upnp".equals(mWhichCasting) ? View.VISIBLE : View.INVISIBLE);

        initViewAsSelected();
    }

    private void addAirplayUpdatedListener() {
        // On a speaker change the row re-reads its name first and then reports its casting type to
        // the callback, if one is set.
        AirplayRepository.setSpeakerChangeListener(() -> {
            initViewAsSelected();
            if (mCallback != null) {
                mCallback.onSelected(mWhichCasting);
            }
        });
    }

    private void initViewAsSelected() {
        String airplayName = AirplayRepository.getAirplayName(mWhichCasting);
        initViewAsSelected(airplayName);
    }

    private void initViewAsSelected(final String airplayName) {
        // A non-empty name means a speaker is chosen; the "" passed by chooseView gives the Select
        // label, the default speaker names and a hidden volume icon.
        boolean isSelected = CommonUtils.isNotEmptyObject(airplayName);
        mBinding.airplayVolume.setVisibility(mNeedSetVolume && isSelected ? View.VISIBLE : View.GONE);
        mBinding.airplayChange.setText(isSelected
                ? config.AppConfig.LocalizedStrings.changeText
                : config.AppConfig.LocalizedStrings.selectText);
        mBinding.airplaySpeakerNames.setText(
                isSelected ? airplayName : AirplayRepository.AirplayStrings.defaultSpeakerNames);

    }

    public void init(
            String whichCasting,
            AirplayOutputCallback callback,
            DeviceItem deviceItem,
            boolean needSetVolume,
            List<View> chooseViews) {
        mWhichCasting = whichCasting;
        mCallback = callback;
        mDeviceItem = deviceItem;
        mNeedSetVolume = needSetVolume;
        // Copied into a new list, so later changes to the caller's list don't alter which markers
        // chooseView toggles.
        mChooseViews = new ArrayList<>(chooseViews);
        requestSpeakerList();
    }

    public interface AirplayOutputCallback {
        void onChangeRequested(String whichCasting);

        void onSelected(String whichCasting);
    }

    private void requestSpeakerList() {
        // stays hidden until the speaker list shows speakers for this casting type
        setVisibility(View.GONE);

        AirplayRepository.requestSpeakerList(
                mDeviceItem,
                new AirplayRepository.ResultCallback<SpeakerListResponse>() {
                    @Override
                    public void onSuccess(SpeakerListResponse s) {
                        // Nothing is bound unless this type has speakers, so on this path, or on
                        // error, the row stays GONE with no click listeners.
                        if (!AirplayRepository.hasSpeakers(mWhichCasting)) {
                            return;
                        }

                        bindView();
                        bindListener();
                        addAirplayUpdatedListener();
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }
}
