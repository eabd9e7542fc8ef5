package com.lib.callback;

import com.mediasource.callback.ActionCallback;

/** Result of changing a service setting on the speaker (the Amazon Music settings switch). */
public interface ChangeCallback extends ActionCallback {
}
