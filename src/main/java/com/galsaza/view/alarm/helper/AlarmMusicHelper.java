package com.galsaza.view.alarm.helper;

import com.galsaza.model.AlarmSourceContext;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.List;

/**
 * Picking Deezer music for an alarm: the chosen source (its SearchUrl finds the tracks, its
 * LastPlayIndex the track to start with) becomes a "Deezer" alarm item named after the source,
 * which the alarm music screen keeps. The Deezer pages call it under several names.
 */
public class AlarmMusicHelper {

    public static final String SOURCE = "Deezer";

    public static void selectMusic(AlarmMusicSelectActivity activity, SourceItemBase source, List<AlbumInfo> items) {
        if (activity == null || source == null) {
            return;
        }
        AlarmSourceContext context = new AlarmSourceContext(source, items);
        AlarmContextItem alarmItem = new AlarmContextItem(SOURCE, context);
        alarmItem.setName(source.Name);
        activity.saveAlarmItem(alarmItem);
    }

    public static void selectAlarmMusic(AlarmMusicSelectActivity activity, SourceItemBase source, List<AlbumInfo> items) {
        selectMusic(activity, source, items);
    }

    public static void setAlarmMusic(AlarmMusicSelectActivity activity, SourceItemBase source, List<AlbumInfo> items) {
        selectMusic(activity, source, items);
    }

    public static void applyAlarmSource(AlarmMusicSelectActivity activity, SourceItemBase source, List<AlbumInfo> items) {
        selectMusic(activity, source, items);
    }

    public static void setAlarmSource(AlarmMusicSelectActivity activity, SourceItemBase source, List<AlbumInfo> items) {
        selectMusic(activity, source, items);
    }

    public static void selectAlarmSource(AlarmMusicSelectActivity activity, SourceItemBase source, List<AlbumInfo> items) {
        selectMusic(activity, source, items);
    }

    public static void onMusicSelected(AlarmMusicSelectActivity activity, SourceItemBase source, List<AlbumInfo> items) {
        selectMusic(activity, source, items);
    }
}
