package com.mediasource.callback;

import com.lpms.callback.ExplicitCallback;

/** The explicit-content callback as the music-source launcher (FragmentLauncher) takes it. */
public interface ActionCallback extends ExplicitCallback {
}
