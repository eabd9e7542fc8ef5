/*
 * Sets up a speaker provider that records what createQueue receives, plus a current device with a
 * saved Tidal user. It then rebuilds the track list's play click in tap() and checks that a
 * position past the last row leaves the recorded queue null. setUp swaps in the app-wide provider,
 * current device and saved user; tearDown clears the provider and the user and puts back the
 * previous current device.
 */
package com.galsaza.service;

import static org.junit.Assert.assertNull;

import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Playing a Tidal track, as the Tidal track lists do on a tap (TidalWalkTest walks it): a tap
 * past the end of the list sends the speaker nothing. The speaker is a provider that records it.
 */
@RunWith(RobolectricTestRunner.class)
public class TidalPlayTest {

    /**
     * Used as the current device's uuid and as the key the user is saved under, and cleared by
     * that same key in tearDown.
     */
    private static final String UUID = "uuid-tidal-3";

    private SpeakerQueue speaker;
    private DeviceItem previousDevice;

    @Before
    public void setUp() {
        speaker = new SpeakerQueue();
        WAApplication.instance.setServiceProvider(speaker);
        DeviceItem device = new DeviceItem();
        device.uuid = UUID;
        // Kept so tearDown can restore whatever device earlier tests left current.
        previousDevice = WAApplication.instance.currentDevice;
        WAApplication.instance.currentDevice = device;
        TiDalGetUserInfoItem user = new TiDalGetUserInfoItem();
        // The msg that tap checks before it marks the source item as logged in.
        user.msg = "Auto_Define";
        user.username = "ann";
        user.userId = "77";
        TidalUserManager.getInstance().saveUserInfo(UUID, user);
    }

    @After
    public void tearDown() {
        WAApplication.instance.setServiceProvider(null);
        WAApplication.instance.currentDevice = previousDevice;
        TidalUserManager.getInstance().saveUserInfo(UUID, null);
    }

    /**
     * song_id and id carry the same number, as a long and as text: row(101, ...) gives 101 and
     * "101".
     */
    private static TiDalTracksBaseItem row(long id, String title) {
        TiDalTracksBaseItem row = new TiDalTracksBaseItem();
        row.song_id = id;
        row.id = String.valueOf(id);
        row.title = title;
        row.artist = "Daft Punk";
        row.sourceType = TiDalTracksBaseItem.SOURCE;
        return row;
    }

    /** What the track lists' play click does with the rows and the tapped position. */
    private static void tap(List<TiDalTracksBaseItem> rows, int position) {
        List<AlbumInfo> playList = new ArrayList<>();
        for (TiDalTracksBaseItem row : rows) {
            playList.add(TiDalTracksBaseItem.covert2AlbumInfo(row));
        }
        SourceItemBase item = new SourceItemBase();
        item.Name = "Discovery";
        item.Source = "Tidal";
        item.SearchUrl = TidalUrlBuilder.buildAlbumTracksUrl("55", 0, "3");
        TiDalGetUserInfoItem user = TidalUserManager.getInstance().getUserInfo();
        // Only a saved user with msg "Auto_Define" sets isLogin and userID; otherwise the item
        // goes out without them.
        if (user != null && "Auto_Define".equals(user.msg)) {
            item.isLogin = 1;
            item.userID = user.userId;
        }
        PlayQueueHelper.playQueueWindow(item, playList, position);
    }

    @Test
    public void aTapPastTheEndOfTheListSendsNothing() {
        List<TiDalTracksBaseItem> rows = new ArrayList<>();
        rows.add(row(101, "One More Time"));

        // With one row, only position 0 exists, so position 1 is past the end.
        tap(rows, 1);

        // SpeakerQueue starts with queue null, and only createQueue sets it.
        assertNull(speaker.queue);
    }
}
