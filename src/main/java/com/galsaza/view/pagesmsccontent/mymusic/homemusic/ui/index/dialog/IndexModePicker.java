/*
 * Offers a bottom list of two fixed options for a server: one rescans, and one passes 1 to
 * IndexClient.setMode. The adapter and its click listener are made once in the constructor. show
 * builds and stores a new BottomListDialog each time it is called. A tap on an option acts and
 * then dismisses the stored dialog. Rows come from the static OPTIONS list, so every picker shows
 * the same two entries in the same order.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.dialog;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zentalia.wiimu.common.widget.dialog.extend.BottomListDialog;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient.MediaLibraryStrings;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;

import config.strings.LocalizedStrings;

import java.util.Arrays;
import java.util.List;

public class IndexModePicker {
    private final Context context;
    private final NasServer server;
    /**
     * Null until show runs. onModeSelected checks it, so a selection before show dismisses
     * nothing.
     */
    private BottomListDialog dialog;
    private final ModeOptionAdapter adapter;

    public IndexModePicker(Context context, NasServer server) {
        this.context = context;
        this.server = server;
        this.adapter = new ModeOptionAdapter();
        this.adapter.setOnItemClickListener(this::onModeSelected);
    }

    private void onModeSelected(BaseQuickAdapter quickAdapter, View view, int position) {
        // The position indexes OPTIONS, so position 0 is the rescan option (type 0) and position 1
        // the SWITCH_TO_ADVANCED option (type 1).
        ModeOption mode = adapter.getItem(position);
        switch (mode.type) {
            case 0:
                // Type 0 posts a StartIndex event instead of acting on this server directly. Type
                // 1 calls setMode for the server. Any other type does nothing but still closes.
                IndexClient.postEvent(IndexClient.Event.Type.StartIndex);
                break;
            case 1:
                IndexClient.setMode(server, 1);
                break;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        // White texts, a light divider under the title and above Cancel, on the index list background.
        int white = ContextCompat.getColor(context, R.color.white);
        // Both dividers use white with alpha (int)(0.08f * 255): 20.4 is truncated to 20 out of
        // 255. show dereferences server for the header, so a null server fails here.
        dialog = BottomListDialog.builder(context)
                .setBackground(ContextCompat.getDrawable(context, R.drawable.bg_index_dialog_bottom_list))
                .setAdapter(adapter)
                .setHeaderText(server.getFriendlyName())
                .setHeaderTextSize(16)
                .setHeaderGravity(3)
                .setHeaderDividerColor(ColorUtils.setAlphaComponent(white, (int) (0.08f * 255)))
                .setHeaderTextColor(white)
                .setCancelText(LocalizedStrings.cancel)
                .setCancelTextColor(white)
                .setCancelDividerColor(ColorUtils.setAlphaComponent(white, (int) (0.08f * 255)))
                .show();
    }

    static class ModeOptionAdapter
            extends BaseQuickAdapter<ModeOption, BaseViewHolder> {

        public ModeOptionAdapter() {
            // The data is OPTIONS itself, so every adapter instance shares the same fixed-size
            // list.
            super(R.layout.dialog_index_switch_model_of_advanced_item, ModeOption.OPTIONS);
        }

        @Override
        protected void convert(BaseViewHolder helper, ModeOption item) {
            helper.setImageResource(R.id.icon, item.iconResId);
            helper.setText(R.id.title, item.label);
            // The arrow alpha of 0.3 is applied on each bind.
            helper.getView(R.id.nextArrow).setAlpha(0.3f);
        }
    }

    static class ModeOption {
        public int type;
        public int iconResId;
        public String label;

        public ModeOption(int type, int iconResId, String label) {
            this.type = type;
            this.iconResId = iconResId;
            this.label = label;
        }

        /**
         * The type values here must match the cases in onModeSelected. The labels pair type 0 with
         * rescan and type 1 with SWITCH_TO_ADVANCED.
         */
        public final static List<ModeOption> OPTIONS = Arrays.asList(
                new ModeOption(0, R.drawable.ic_index_switch_model_rescan, MediaLibraryStrings.RESCAN_SERVER),
                new ModeOption(1, R.drawable.ic_index_switch_model_advanced, MediaLibraryStrings.SWITCH_TO_ADVANCED)
        );
    }
}
