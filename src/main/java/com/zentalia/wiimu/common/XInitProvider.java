/*
 * Passes the Application to CommonUtils.init when the provider is created. Every data method
 * returns 0 or null and changes nothing.
 */
package com.zentalia.wiimu.common;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Initializes CommonUtils with the Application when the provider is created.
 */
public final class XInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // init runs only when the provider's context is the Application itself. Otherwise
        // CommonUtils falls back to its own lookup the first time getApplication is called.
        if (context instanceof Application) {
            CommonUtils.init((Application)getContext());
        }
        // Returning true reports the provider as loaded, even when init was skipped.
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
