package com.galsaza.view.dlg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.skin.SkinUtils;

/**
 * Shown while a phone track is handed to the speaker: "The music is playing" with a spinner. It
 * closes itself two seconds after it shows, since playback goes on without it.
 */
public class PlayTipDialog extends LoadingDialog2 {

    private static final long SHOW_MILLIS = 2000L;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PlayTipDialog(Context context) {
        super(context);
        setMessage(SkinUtils.getString("content_The_music_is_playing"));
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        handler.postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, SHOW_MILLIS);
    }
}
