/*
 * Invites the user to build a media library for a server. It shows a title naming the server with
 * the name highlighted, a benefits text and a list of improvements. The main button runs the
 * caller's listener and then closes. The other button, labelled later, only closes.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog;

import android.content.Context;
import android.text.Spanned;
import android.view.View;

import com.zentalia.wiimu.common.widget.dialog.XDialog;
import com.galsaza.databinding.DialogIndexGuidanceBinding;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient.MediaLibraryStrings;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;

import config.strings.LocalizedStrings;

public class IndexGuidanceDialog extends XDialog<DialogIndexGuidanceBinding> {
    private final NasServer server;
    /**
     * Must be non-null, since onActionClick calls it without a check.
     */
    private final View.OnClickListener actionListener;

    public IndexGuidanceDialog(Context context, NasServer server, View.OnClickListener actionListener) {
        super(context);
        this.server = server;
        this.actionListener = actionListener;
    }

    private void onActionClick(View view) {
        // The caller's listener runs before dismiss, so it acts while the dialog is still showing.
        actionListener.onClick(view);
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public Spanned getTitleText() {
        // A null server falls back to an empty name, so the title still formats instead of
        // failing.
        String friendlyName = server != null ? server.getFriendlyName() : "";
        // The same name is both inserted into BUILD_LIBRARY_FORMAT and passed as the text to
        // highlight, so the server's name is the emphasized part.
        return IndexClient.highlightText(String.format(MediaLibraryStrings.BUILD_LIBRARY_FORMAT, friendlyName), friendlyName);
    }

    @Override
    public void onInitListener(DialogIndexGuidanceBinding binding) {
        super.onInitListener(binding);
        binding.actions.setRecommend(MediaLibraryStrings.GO_TO_BUILD, this::onActionClick);
        binding.actions.setOther(LocalizedStrings.later, this::onCancelClick);
    }

    @Override
    public void onInitView(DialogIndexGuidanceBinding binding) {
        super.onInitView(binding);
        binding.title.setText(getTitleText());
        binding.tips.setText(MediaLibraryStrings.LIBRARY_BENEFITS);
        binding.improvementTitle.setText(MediaLibraryStrings.KEY_IMPROVEMENTS);
        binding.improvementContent.setText(MediaLibraryStrings.IMPROVEMENTS_LIST);
    }
}
