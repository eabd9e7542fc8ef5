package com.media.amazon.callback;

/**
 * Result of fetching a track's stream description (AmazonMusicManager.fetchTrackUrl): the body of
 * a 200 answer, or onError for any other outcome.
 */
public interface PairingTypes {
    void onSuccess(String body);

    void onError();
}
