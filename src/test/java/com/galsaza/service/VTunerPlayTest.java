package com.galsaza.service;

import static org.junit.Assert.assertNull;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.vtuner.VTunerStationItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * A vTuner station without a stream, tapped as the vTuner pages do: nothing reaches the speaker's
 * play queue (a station that plays is RadioServicesTest's). The speaker is a provider that records it.
 */
@RunWith(RobolectricTestRunner.class)
public class VTunerPlayTest {

    private SpeakerQueue speaker;

    @Before
    public void setUp() {
        speaker = new SpeakerQueue();
        WAApplication.instance.setServiceProvider(speaker);
    }

    @After
    public void tearDown() {
        WAApplication.instance.setServiceProvider(null);
    }

    private static VTunerStationItem station(String url) {
        VTunerStationItem station = new VTunerStationItem();
        station.StationId = 1234;
        station.StationName = "Jazz FM";
        station.StationDesc = "Smooth jazz";
        station.StationUrl = url;
        return station;
    }

    /** What FragTabVTunerMain.onStationSelected does with the tapped station. */
    private static void tap(VTunerStationItem station) {
        AlbumInfo track = VTunerStationItem.covert2AlbumInfo(station);
        if (track == null) return;
        List<AlbumInfo> list = new ArrayList<>();
        list.add(track);
        SourceItemBase sourceItem = new SourceItemBase();
        sourceItem.Name = track.title;
        sourceItem.Source = "vTuner";
        sourceItem.SearchUrl = "";
        sourceItem.isRadio = true;
        PlayQueueHelper.playQueueWindow(sourceItem, list, 0);
    }

    @Test
    public void aStationWithoutAStreamIsNotSentToTheSpeaker() {
        tap(station(""));

        assertNull(speaker.queue);
    }
}
