/*
 * Fills two labels with the maximum output format the device reports for the spdif and coax output
 * types. Construction binds the labels and requests both values through
 * DeviceSettingAction.getOutputMaxCap. RateInfo parses each HttpResult message, and the result
 * goes to the label whose type matches the request. showRate applies the same parsing to a value
 * supplied by the caller.
 */
package com.galsaza.view.pagesdevcenter.audioOutput.item;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesdevcenter.audioOutput.RateBitSource;

public class RateBitView {
    private ViewGroup parentView;

    private TextView spdifRateView;
    private TextView coaxRateView;

    public RateBitView(ViewGroup parentView) {
        this.parentView = parentView;
        bindViews();
    }

    private void bindViews() {
        spdifRateView = parentView.findViewById(R.id.spdifRateBit);
        coaxRateView = parentView.findViewById(R.id.coaxRateBit);

        loadRate(RateBitSource.instance.spdifType());
        loadRate(RateBitSource.instance.coaxType());
    }

    private boolean isRateResult(Object obj) {
        // Any result that is not an HttpResult counts as a failed request.
        return obj != null && obj instanceof HttpResult;
    }

    private void loadRate(int rate) {
        DeviceSettingAction.getOutputMaxCap(WAApplication.instance.backupDevice, rate, new NoOpCallback() {
            @Override
            public void onSuccess(Object t) {
                if (!isRateResult(t)) {
                    onError(new Exception("error"));
                    return;
                }

                String message = ((HttpResult)(t)).message;
                try {
                    RateInfo info = new RateInfo(message);
                    // The type captured for this request picks the label, so each reply reaches
                    // its own output whichever reply arrives first.
                    if (rate == RateBitSource.instance.spdifType()) {
                        if (spdifRateView != null) {
                            spdifRateView.setText(info.describe());
                        }
                    } else if (rate == RateBitSource.instance.coaxType()) {
                        if (coaxRateView != null) {
                            coaxRateView.setText(info.describe());
                        }
                    }
                } catch (Exception e) {
                    // A message that can't be parsed or formatted goes to onError, which does
                    // nothing, so the label keeps its previous text.
                    onError(new Exception(message));
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public void showRate(int rate, String value) {
        RateInfo info = new RateInfo(value);

        if (rate == RateBitSource.instance.spdifType()) {
            if (spdifRateView != null) {
                spdifRateView.setText(info.describe());
            }
        } else if (rate == RateBitSource.instance.coaxType()) {
            if (coaxRateView != null) {
                coaxRateView.setText(info.describe());
            }
        }
    }

    class RateInfo {
        private String rawValue;
        private long sampleRate;
        private int bitDepth;

        // value is "<sampleRate>:<bitDepth>", the bit depth part is optional
        public RateInfo(String value) {
            this.rawValue = value;

            // "48000:24" gives sampleRate 48000 and bitDepth 24; "48000" gives one part, so
            // bitDepth stays 0.
            String[] parts = value.split(":");
            int partsLength = parts.length;

            sampleRate = StringUtils2.parseLongSafe(parts[0]);
            if (partsLength > 1) {
                bitDepth = StringUtils2.parseIntSafe(parts[1]);
            }
        }

        private String formatBitDepth() {
            return bitDepth + "-bit";
        }

        @SuppressLint("DefaultLocale")
        private String formatSampleRate() {
            // Whole kilohertz print without decimals and others with one: 48000 gives "48 kHZ",
            // 44100 gives "44.1 kHZ".
            return (sampleRate % 1000 == 0) ?
                    String.format("%d kHZ", sampleRate / 1000) :
                    String.format("%.1f kHZ", sampleRate / 1000f);
        }

        /**
         * "44100:16" yields "Max 16-bit, 44.1 kHZ"; a value without a bit depth prints "0-bit".
         */
        public String describe() {
            return String.format("Max %s, %s", formatBitDepth(), formatSampleRate());
        }
    }
}
