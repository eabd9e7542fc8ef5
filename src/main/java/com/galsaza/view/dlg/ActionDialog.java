/*
 * Shows the audio-quality dialog. The constructor shows the dlg_action_audio_info layout, then
 * onViewCreated fills the title, coding and bit rate and wires the confirm button once the view
 * exists. Both values come from the current device's devInfoExt.albumInfo. A missing device,
 * extension or album info leaves both values empty.
 */
package com.galsaza.view.dlg;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.dlg.extenddlg.ExtendDialog;
import com.galsaza.view.dlg.extenddlg.ExtendDialogListener2;
import com.skin.SkinUtils;
import com.vifa.home.R;

/**
 * What the speaker that plays (WAApplication.instance.currentDevice) reports about the stream:
 * its coding (coding_f, e.g. "FLAC 24bit/96kHz") and bit rate. OK reports onConfirm and closes;
 * closing it any other way reports onCancel.
 */
public class ActionDialog extends ExtendDialog {

    public ActionDialog(FragmentActivity activity) {
        super(activity);
        // Shown from the constructor; the fields are filled only when onViewCreated receives the
        // view.
        showDialog(R.layout.dlg_action_audio_info);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // With no view there is nothing to find or fill.
        if (view == null) {
            return;
        }
        TextView titleView = (TextView) view.findViewById(R.id.vtitle);
        TextView codingView = (TextView) view.findViewById(R.id.vcoding);
        TextView bitrateView = (TextView) view.findViewById(R.id.vbitrate);
        titleView.setText(SkinUtils.getString("NewPlayView_Audio_Quality"));

        AlbumInfo albumInfo = null;
        DeviceItem device = WAApplication.instance.currentDevice;
        // Each link of the chain may be null; any missing one leaves albumInfo null.
        if (device != null && device.devInfoExt != null) {
            albumInfo = device.devInfoExt.albumInfo;
        }
        String coding = albumInfo == null ? "" : albumInfo.coding_f;
        String bitrate = albumInfo == null ? "" : albumInfo.bitrate_s;
        codingView.setText(coding);
        bitrateView.setText(bitrate);
        // Only the bit rate line hides when empty; the coding line stays visible even with empty
        // text.
        bitrateView.setVisibility(TextUtils.isEmpty(bitrate) ? View.GONE : View.VISIBLE);

        view.findViewById(R.id.vconfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtendDialogListener2 listener = getListener();
                if (listener != null) {
                    // Nothing to hand back, so null goes to the listener, and the dialog closes
                    // whether or not one is set.
                    listener.onConfirm(null);
                }
                dismiss();
            }
        });
    }
}
