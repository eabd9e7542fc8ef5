package com.lib.calmradio.callback;

import java.util.List;

/** Result of a Calm Radio favorites call: the channel ids now in the user's favorites. */
public interface FavoritesCallback {
    void onSuccess(List<Integer> channels);

    void onError(Exception e);
}
