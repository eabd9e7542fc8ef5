package com.music.api.callback;

import com.media.amazon.callback.MusicListCallback;

/** Outcome of an Amazon Music browse request, as the detail page names it. */
public interface BrowseCallback extends MusicListCallback {
}
