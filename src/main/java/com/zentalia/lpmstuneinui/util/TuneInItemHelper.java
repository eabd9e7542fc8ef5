package com.zentalia.lpmstuneinui.util;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lib.app.AppContext;
import com.media.tunein.TuneInManager;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;

import java.util.ArrayList;
import java.util.List;

/** What a tap on a TuneIn row does: open the page it links to, or play it on the speaker. */
public final class TuneInItemHelper {
    private TuneInItemHelper() {
    }

    /** An item with a play action (a station, show or episode). */
    public static boolean canPlay(TuneInHeader header, TuneInPlayItem item) {
        return item != null && item.getActions() != null && item.getActions().getPlay() != null;
    }

    /** The item the speaker plays now from TuneIn. */
    public static boolean isHighlighted(TuneInHeader header, TuneInPlayItem item) {
        return item != null && !TextUtils.isEmpty(item.getTrackId())
                && TuneInManager.SOURCE.equalsIgnoreCase(AppContext.currentSource)
                && item.getTrackId().equals(AppContext.currentTrackId);
    }

    /**
     * "Browse" and "Profile" open the linked page, titled with the item's name; anything else
     * plays the item.
     */
    public static void handleAction(Fragment fragment, String actionName, String subTitle, TuneInPlayItem item, TuneInHeader header) {
        if (fragment == null || item == null) {
            return;
        }
        String url = null;
        if (item.getActions() != null) {
            if ("Profile".equalsIgnoreCase(actionName) && item.getActions().getProfile() != null) {
                url = item.getActions().getProfile().getUrl();
            } else if (item.getActions().getBrowse() != null) {
                url = item.getActions().getBrowse().getUrl();
            }
        }
        if (("Browse".equalsIgnoreCase(actionName) || "Profile".equalsIgnoreCase(actionName) || !canPlay(header, item))) {
            if (TextUtils.isEmpty(url)) {
                url = item.getTrackUrl();
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            FragTuneInIndex page = new FragTuneInIndex();
            page.setTitleAndId(item.getTrackName(), url);
            FragmentHelper.addFragment(fragment, page, true);
            return;
        }
        play(fragment, subTitle, item, header);
    }

    /** Hands the item, as a one-item list of source newTuneIn, to the launcher, which plays it on the speaker. */
    public static void play(Fragment fragment, String subTitle, TuneInPlayItem item, TuneInHeader header) {
        if (fragment == null || item == null || AppContext.launcher == null || fragment.getActivity() == null) {
            return;
        }
        TuneInHeader playHeader = new TuneInHeader();
        playHeader.setHeadTitle(TextUtils.isEmpty(subTitle) ? item.getTrackName() : subTitle);
        playHeader.setHeadId(item.getTrackId());
        playHeader.setMediaSource(TuneInManager.SOURCE);
        playHeader.setImageUrl(item.getTrackImage());
        if (header != null) {
            playHeader.setLayout(header.getLayout());
        }
        List<LPPlayItem> items = new ArrayList<>();
        items.add(item);
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setHeader(playHeader);
        // The launcher plays a list only for its account's source.
        musicList.setAccount(TuneInManager.getInstance().getAccount());
        musicList.setList(items);
        musicList.setIndex(0);
        AppContext.launcher.playMusicList(fragment.getActivity(), musicList, TuneInManager.SOURCE);
    }
}
