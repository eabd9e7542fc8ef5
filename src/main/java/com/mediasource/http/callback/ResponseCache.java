package com.mediasource.http.callback;

import com.lpms.stream.callback.ConfigCallback;

/** The stream-settings callback as the music-source launcher (FragmentLauncher) takes it. */
public interface ResponseCache extends ConfigCallback {
}
