package com.lpms.calmradio.callback;

/** The name the Calm Radio session code waits under for a user update to finish. */
public interface CompletionCounter extends MusicListCallback {
}
