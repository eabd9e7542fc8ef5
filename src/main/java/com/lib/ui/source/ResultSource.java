package com.lib.ui.source;

import androidx.fragment.app.Fragment;

import com.lpms.ui.dialog.ErrorReportDialogs;
import com.media.amazon.AmazonMusicManager;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;
import com.zentalia.lpmsamazonmusicui.page.FragAMSettings;
import com.zentalia.lpmsamazonmusicui.view.AmazonPlayPopup;

/**
 * What a tap on an Amazon Music row does, for the page that shows the list: an item with an
 * error report shows the report; a setting row opens the settings; a node with children (a
 * category, playlist, album or artist) opens its own list page; a track or station opens the play
 * sheet. The more button always opens the play sheet.
 */
public class ResultSource {
    private final Fragment fragment;

    public ResultSource(Fragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(LPPlayMusicList list, int position) {
        AmazonPlayItem item = itemAt(list, position);
        if (item == null || showErrorReport(item)) {
            return;
        }
        if (item.isSettingItem()) {
            FragmentHelper.addFragment(fragment, new FragAMSettings(), true);
        } else if (item.isHavChild()) {
            FragAMIndex index = new FragAMIndex();
            index.setPlayItem(item);
            FragmentHelper.addFragment(fragment, index, true);
        } else {
            showPlaySheet(list, item);
        }
    }

    public void onMoreClick(LPPlayMusicList list, int position) {
        AmazonPlayItem item = itemAt(list, position);
        if (item == null || showErrorReport(item)) {
            return;
        }
        showPlaySheet(list, item);
    }

    private void showPlaySheet(LPPlayMusicList list, AmazonPlayItem item) {
        AmazonPlayHeader header = list.getHeader() instanceof AmazonPlayHeader ? (AmazonPlayHeader) list.getHeader() : new AmazonPlayHeader();
        AmazonPlayPopup.show(fragment, AmazonMusicManager.getInstance().buildPlayList(header, item, false));
    }

    private boolean showErrorReport(AmazonPlayItem item) {
        if (item.getErrorReportData() == null || fragment.getActivity() == null) {
            return false;
        }
        ErrorReportDialogs.showErrorReport(fragment.getActivity(), item.getErrorReportData());
        return true;
    }

    private static AmazonPlayItem itemAt(LPPlayMusicList list, int position) {
        if (list == null || list.getList() == null || position < 0 || position >= list.getList().size()) {
            return null;
        }
        LPPlayItem item = list.getList().get(position);
        return item instanceof AmazonPlayItem ? (AmazonPlayItem) item : null;
    }
}
