/*
 * Reports an indexing failure for a server, with wording and buttons that depend on
 * server.isAmp(). For an AMP server it shows a connection error, a Done button that only closes,
 * and no cancel. Otherwise it shows an unreachable message, a Retry button and a cancel. Retry
 * restarts indexing through IndexFailureHandler when a callback was given. Tapping the tips text
 * opens feedback and closes the dialog.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog;

import android.content.Context;
import android.view.View;

import com.zentalia.wiimu.common.widget.dialog.XDialog;
import com.galsaza.databinding.DialogIndexFailureOfUnAccessBinding;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient.MediaLibraryStrings;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.IndexFailureHandler;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.listener.IndexCallback;

import config.strings.LocalizedStrings;

public class IndexFailureDialog extends XDialog<DialogIndexFailureOfUnAccessBinding> {
    /**
     * Dereferenced in both init steps and on confirm, so a null server fails as soon as the dialog
     * builds.
     */
    private final NasServer server;
    private final IndexCallback callback;

    public IndexFailureDialog(Context context, NasServer server, IndexCallback callback) {
        super(context);
        this.server = server;
        this.callback = callback;
    }

    private void onFeedbackClick(View view) {
        IndexClient.openFeedback(getContext());
        dismiss();
    }

    private void onConfirmClick(View view) {
        // 仅非AMP且有回调时交给失败处理
        if (!server.isAmp()) {
            if (callback != null) {
                // The callback is handed to IndexFailureHandler along with the server. The dialog
                // closes right after either way.
                IndexFailureHandler.restartIndex(server, callback);
            }
        }
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void onInitListener(DialogIndexFailureOfUnAccessBinding binding) {
        super.onInitListener(binding);
        binding.tips.setOnClickListener(this::onFeedbackClick);
        binding.actions.setRecommend(server.isAmp() ? LocalizedStrings.done : LocalizedStrings.retry, this::onConfirmClick);
        // The second argument hides cancel for AMP servers, where the main button already only
        // closes.
        binding.actions.setOther(LocalizedStrings.cancel, !server.isAmp(), this::onCloseClick);
    }

    @Override
    public void onInitView(DialogIndexFailureOfUnAccessBinding binding) {
        super.onInitView(binding);
        String title = server.isAmp() ? MediaLibraryStrings.CONNECTION_ERROR : MediaLibraryStrings.SERVER_UNREACHABLE;
        String tips = server.isAmp() ? MediaLibraryStrings.AMP_CONNECTION_ERROR : MediaLibraryStrings.CONNECTION_TROUBLESHOOTING;

        binding.title.setText(title);
        // Only the phrase passed as the second argument is highlighted, while the whole tips view
        // is the feedback click target.
        binding.tips.setText(IndexClient.highlightText(tips, "send us feedback >"));
    }
}
