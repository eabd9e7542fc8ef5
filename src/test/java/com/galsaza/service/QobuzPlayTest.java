package com.galsaza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzUrls;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Playing a Qobuz album track on the speaker, as the album page (FragNewReleaseDetail) does on a
 * tap: the queue names the album's Qobuz address and the signed-in user, and the speaker loads
 * the tracks itself, starting at the tapped one. The speaker is a provider that records it.
 */
@RunWith(RobolectricTestRunner.class)
public class QobuzPlayTest {

    private SpeakerQueue speaker;

    @Before
    public void setUp() {
        speaker = new SpeakerQueue();
        WAApplication.instance.setServiceProvider(speaker);
        QobuzGetUserInfoItem user = new QobuzGetUserInfoItem();
        user.msg = "Auto_Define";
        user.username = "carol@example.com";
        PlaybackSettingsManager.getInstance().setUserInfo(user);
    }

    @After
    public void tearDown() {
        WAApplication.instance.setServiceProvider(null);
        PlaybackSettingsManager.getInstance().setUserInfo(null);
    }

    @Test
    public void theTappedTrackOfAnAlbumIsPlayedFromTheAlbumsQobuzAddress() {
        int tapped = 2;
        SourceItemBase sourceItem = new SourceItemBase();
        sourceItem.Source = "Qobuz";
        sourceItem.Name = "Kind of Blue";
        sourceItem.SearchUrl = QobuzUrls.getAlbumUrl("0060254735180");
        sourceItem.userID = PlaybackSettingsManager.getInstance().getUserInfo().username;
        sourceItem.isLogin = 1;
        sourceItem.LastPlayIndex = String.valueOf(tapped + 1);
        List<AlbumInfo> tracks = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            tracks.add(new AlbumInfo());
        }

        PlayQueueHelper.playQueueWindow(sourceItem, tracks, tapped);

        assertEquals("Kind of Blue", speaker.name);
        // Qobuz gives the speaker the 1-based position of the tapped track.
        assertEquals(3, speaker.index);
        String queue = speaker.queue;
        assertTrue(queue, queue.contains("<SourceName>Qobuz</SourceName>"));
        assertTrue(queue, queue.contains("album/get?album_id=0060254735180"));
        assertTrue(queue, queue.contains("<Login_username>carol@example.com</Login_username>"));
        assertTrue(queue, queue.contains("<LastPlayIndex>3</LastPlayIndex>"));
    }
}
