package com.galsaza.view.pagesdevcenter.audioinput.digitalfilter.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galsaza.databinding.ItemCommonAudioInputBinding;

import config.ThemeColors;

/**
 * A settings row of the audio pages (the digital filter type of frag_audio_output): a title, a
 * sub-title under it and a "more" arrow, laid out by item_common_audio_input, which it inflates
 * into itself as AirplayOutputItemView does with its row. The texts take the theme's colours.
 */
public class AudioInputCommonItemView extends RelativeLayout {

    private final ItemCommonAudioInputBinding mBinding =
            ItemCommonAudioInputBinding.inflate(LayoutInflater.from(getContext()), this, true);

    public AudioInputCommonItemView(Context context) {
        this(context, null);
    }

    public AudioInputCommonItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioInputCommonItemView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        mBinding.title.setTextColor(ThemeColors.emphasisTextColor);
        mBinding.subTitle.setTextColor(ThemeColors.secondaryTextColor);
    }
}
