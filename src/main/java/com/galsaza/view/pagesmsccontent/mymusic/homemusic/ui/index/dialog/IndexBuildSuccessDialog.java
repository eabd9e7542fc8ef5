/*
 * Shows the result of a finished library scan: a title, the MediaCounts passed in, a main action
 * and an optional cancel. The main action passes 1 to IndexClient.setMode for the given server and
 * then closes. Cancel only closes. enableOther, passed to setOtherAction, decides whether the
 * cancel action is offered.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog;

import android.content.Context;
import android.view.View;

import com.zentalia.wiimu.common.widget.dialog.XDialog;
import com.galsaza.databinding.DialogIndexSuccessOfBuildBinding;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient.MediaLibraryStrings;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts;

import config.strings.LocalizedStrings;

public class IndexBuildSuccessDialog extends XDialog<DialogIndexSuccessOfBuildBinding> {
    private final NasServer server;
    private final MediaCounts result;
    private final boolean enableOther;

    public IndexBuildSuccessDialog(Context context, NasServer server, MediaCounts result, boolean enableOther) {
        super(context);
        this.server = server;
        this.result = result;
        this.enableOther = enableOther;
    }

    private void onRecommendClick(View view) {
        // The mode call is made before dismiss, so it is issued even though the dialog closes
        // right after.
        IndexClient.setMode(server, 1);
        dismiss();
    }

    private void onOtherClick(View view) {
        dismiss();
    }

    @Override
    public void onInitView(DialogIndexSuccessOfBuildBinding binding) {
        super.onInitView(binding);
        binding.title.setText(MediaLibraryStrings.SCAN_FINISHED);
        // The setters chain on the countResult view, and setResult gets the counts given to the
        // constructor.
        binding.countResult
                .setResultTitle(MediaLibraryStrings.LIBRARY_STATISTICS)
                .setResult(result)
                .setRecommendAction(MediaLibraryStrings.GET_STARTED, this::onRecommendClick)
                .setOtherAction(LocalizedStrings.cancel, enableOther, this::onOtherClick);

    }
}
