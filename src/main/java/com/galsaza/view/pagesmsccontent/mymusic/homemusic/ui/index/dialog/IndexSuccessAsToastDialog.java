/*
 * Shows a short scan-complete message with the number of indexed tracks for a server, and an OK
 * button that closes it. The count is read once in the constructor from IndexRepository and turned
 * into text. That text is both inserted into SONGS_FOUND_FORMAT and highlighted, so the number
 * stands out. The dialog attaches to the top activity from ActivityUtils rather than to a
 * passed-in context.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog;

import android.view.View;

import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.zentalia.wiimu.common.widget.dialog.XDialog;
import com.galsaza.databinding.DialogIndexSuccessAsToastBinding;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient.MediaLibraryStrings;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.IndexRepository;

import config.strings.LocalizedStrings;

public class IndexSuccessAsToastDialog extends XDialog<DialogIndexSuccessAsToastBinding> {
    private final String count;

    public IndexSuccessAsToastDialog(NasServer server) {
        super(com.blankj.utilcode.util.ActivityUtils.getTopActivity());
        // The count is fixed here, so tracks indexed after construction are not reflected. For
        // example, 42 tracks become the string "42".
        count = String.valueOf(ObjectUtils.sizeOf(IndexRepository.getInstance().getTracks(server)));
    }

    private void onOkClick(View view) {
        dismiss();
    }

    private void onDoneClick(View view) {
        dismiss();
    }

    @Override
    public void onInitListener(DialogIndexSuccessAsToastBinding binding) {
        super.onInitListener(binding);
        binding.ok.setOnClickListener(this::onOkClick);
    }

    @Override
    public void onInitView(DialogIndexSuccessAsToastBinding binding) {
        super.onInitView(binding);
        // Cancelable, so the back key can close it as well as the OK button.
        setCancelable(true);
        binding.title.setText(MediaLibraryStrings.SCAN_COMPLETE);
        // The count string is passed twice: once into the format and once as the text to
        // highlight.
        binding.subTitle.setText(IndexClient.highlightText(String.format(MediaLibraryStrings.SONGS_FOUND_FORMAT, count), count));
        binding.ok.setText(LocalizedStrings.ok);
        binding.ok.setOnClickListener(this::onDoneClick);
    }
}
