/*
 * Shows a server's library statistics with two actions. Rescan posts a StartIndex event. The
 * action labelled SWITCH_TO_LEGACY passes 0 to IndexClient.setMode. A close button only dismisses,
 * enableOther decides whether the switch action is offered, and every action closes the dialog
 * after it runs.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog;

import android.content.Context;
import android.view.View;

import com.zentalia.wiimu.common.widget.dialog.XDialog;
import com.galsaza.databinding.DialogIndexSwitchModeOfLegacyBinding;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient.MediaLibraryStrings;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.IndexRepository;

public class IndexSwitchLegacyModeDialog extends XDialog<DialogIndexSwitchModeOfLegacyBinding> {
    private NasServer server;
    private boolean enableOther;

    public IndexSwitchLegacyModeDialog(Context context, NasServer server, boolean enableOther) {
        super(context);
        this.server = server;
        this.enableOther = enableOther;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onStartIndexClick(View view) {
        IndexClient.postEvent(IndexClient.Event.Type.StartIndex);
        dismiss();
    }

    private void onSwitchClick(View view) {
        IndexClient.setMode(server, 0);
        dismiss();
    }

    @Override
    public void onInitView(DialogIndexSwitchModeOfLegacyBinding binding) {
        super.onInitView(binding);
        // The server must be non-null, because its friendly name becomes the title when the view
        // is built.
        binding.title.setText(server.getFriendlyName());
        binding.close.setOnClickListener(this::onCloseClick);
        // The statistics come from IndexRepository.buildSummary for this server when the view is
        // built, not from a value passed in.
        binding.countResult
                .setResultTitle(MediaLibraryStrings.LIBRARY_STATISTICS)
                .setResult(IndexRepository.getInstance().buildSummary(server))
                .setRecommendAction(MediaLibraryStrings.RESCAN_SERVER_BUTTON, this::onStartIndexClick)
                .setOtherAction(MediaLibraryStrings.SWITCH_TO_LEGACY, this.enableOther, this::onSwitchClick);
    }
}
