package com.lpms.auth.listener;

/** Told when a sign-in page has finished (successfully or not), so the caller can refresh. */
public interface CompletionListener {
    void onComplete();
}
