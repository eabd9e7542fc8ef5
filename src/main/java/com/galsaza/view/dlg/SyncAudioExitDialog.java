/*
 * A non-cancelable confirmation that asks whether to stop auto sync, with skin-localized title,
 * message and buttons. The constructor builds everything in order: window setup, then inflating
 * and binding the views, which also sets their texts, then attaching click handlers. Stop and
 * cancel forward to the matching SyncAudioExitListener method and dismiss the dialog only when a
 * listener is set, so setListener must be called for either button to close it.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;

public class SyncAudioExitDialog extends Dialog {
    private TextView cancelButton;
    private TextView contentView;
    SyncAudioExitListener listener;

    public interface SyncAudioExitListener {
        void onCancel();

        void onStop();
    }

    private TextView stopButton;

    private TextView titleView;

    private void init() {
    }

    private void bindListeners() {
        this.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncAudioExitDialog.this.onStopClicked(v);
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncAudioExitDialog.this.onCancelClicked(v);
            }
        });
    }

    private void applyTexts() {
        cancelButton.setText(SkinUtils.getString("adddevice_Cancel"));
        titleView.setText(SkinUtils.getString("devicelist_Stop_Auto_Sync_"));
        contentView.setText(SkinUtils.getString("devicelist_You_ll_need_to_start_the_process_over_again_"));
        stopButton.setText(SkinUtils.getString("devicelist_Stop"));
    }

    /**
     * The texts are read from the skin once, during construction.
     */
    private void bindViews(View rootView) {
        this.titleView = (TextView) rootView.findViewById(R.id.dlg_sync_audio_title);
        this.contentView = (TextView) rootView.findViewById(R.id.dlg_sync_audio_content);
        this.cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        this.stopButton = (TextView) rootView.findViewById(R.id.btn_stop);
        applyTexts();
    }

    View rootView;

    private void onStopClicked(View v) {
        if (this.listener != null) {
            this.listener.onStop();
            dismiss();
        }
    }

    private void onCancelClicked(View v) {
        if (this.listener != null) {
            this.listener.onCancel();
            dismiss();
        }
    }

    public void setListener(SyncAudioExitListener listener) {
        this.listener = listener;
    }

    public SyncAudioExitDialog(Context context) {
        super(context, R.style.CustomDialog);
        Window window = getWindow();
        // Window features must be requested before content is set, so this call precedes
        // setContentView below.
        window.requestFeature(1);
        window.setBackgroundDrawable(new ColorDrawable());
        // Back presses and outside touches do not close it; only the two buttons can.
        setCancelable(false);
        this.rootView = LayoutInflater.from(context).inflate(R.layout.dlg_sync_audio_exit, null);
        setContentView(this.rootView);
        // bindViews must run before bindListeners, which attaches handlers to the views it looks
        // up.
        bindViews(this.rootView);
        bindListeners();
        init();
    }
}
