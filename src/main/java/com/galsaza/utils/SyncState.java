package com.galsaza.utils;

/**
 * A speaker provider's synchronisation state (DlnaServiceProvider.sync). Each provider gets its
 * own; no caller reads or changes anything in it yet.
 */
public class SyncState {
}
