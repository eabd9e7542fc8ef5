package com.galsaza.model;

import android.app.Activity;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * What a "save as preset" hands to the preset screens: the source, the queue to store
 * (its name, the list or the single stream Url with its Metadata) and the screen it came from.
 */
public class PresetModeItem {

    /** Queue names end in this tag and a time, which the preset lists cut off for display. */
    public static final String NAME_TAG = "_#~";

    public Activity activity;
    public View parent;

    public String title = "";
    public String queueName = "";
    public String sourceType = "";
    public String originSource = "";
    public String strImgUrl = "";
    public String searchUrl = "";
    public String loginUserName = "";
    public String requestQuality = "";
    public String stationId = "";
    public String Url = "";
    public String Metadata = "";
    public long search_id = 0;
    public int search_page = 0;
    public int page_count = 0;
    public boolean isRadio = false;
    public List<AlbumInfo> albumlist = new ArrayList<>();

    /**
     * The tag and the local time that make a queue name unique, e.g. "_#~2024-01-31 12:00:00": the
     * 19 characters with '-' and ':' by which the preset code knows a stamp to renew.
     */
    public static String getLocalFormatTime() {
        return NAME_TAG + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
