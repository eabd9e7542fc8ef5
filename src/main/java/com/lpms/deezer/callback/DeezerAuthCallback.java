package com.lpms.deezer.callback;

import com.common.callback.LoginCallback;

/** Outcome of the Deezer authorisation page (DeezerManager.authorize): a login callback. */
public interface DeezerAuthCallback extends LoginCallback {
}
