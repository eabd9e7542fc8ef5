package com.lib.calmradio.callback;

/** Result of a Calm Radio page request that yields play lists (sections of a page). */
public interface MusicListCallback extends com.lpms.calmradio.callback.MusicListCallback {
}
