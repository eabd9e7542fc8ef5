package com.common.source;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import org.teleal.cling.c.a.a.QueueXmlBuilder;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Turns a music list into the play data a speaker takes: the PlayList XML of the queue, wrapped
 * as {"playData":["<?xml ...>"]} (the form LPPlayMediaData reads). The list's header gives the
 * queue name and search url, its account the source and user; Spotify lists use their own XML.
 */
public final class PlayDataConverter {
    private static final PlayDataConverter INSTANCE = new PlayDataConverter();

    private PlayDataConverter() {
    }

    public static PlayDataConverter getInstance() {
        return INSTANCE;
    }

    /** The play data JSON; its list is empty when the music list has no header or no items. */
    public String toPlayMediaJson(LPPlayMusicList musicList) {
        List<String> playData = new ArrayList<>();
        String xml = toQueueXml(musicList);
        if (!TextUtils.isEmpty(xml)) {
            playData.add(xml);
        }
        Map<String, List<String>> data = Collections.singletonMap("playData", playData);
        return JsonUtils.toJson(data);
    }

    private String toQueueXml(LPPlayMusicList musicList) {
        if (musicList == null || musicList.getHeader() == null
                || musicList.getList() == null || musicList.getList().isEmpty()) {
            return "";
        }
        LPAccount account = musicList.getAccount();
        String source = account != null && account.getSource() != null ? account.getSource() : "";
        if ("ZentaliaSpotify".equalsIgnoreCase(source)) {
            return QueueXmlBuilder.c(musicList);
        }
        LPPlayHeader header = musicList.getHeader();
        SourceItemBase base = new SourceItemBase();
        base.Name = header.getHeadTitle() != null ? header.getHeadTitle() : "";
        base.Source = source;
        base.SearchUrl = header.getSearchUrl() != null ? header.getSearchUrl() : "";
        base.userID = account != null && account.getUserId() != null ? account.getUserId() : "";
        return QueueXmlBuilder.a(base, musicList.getList());
    }
}
