/*
 * Hosts the sync audio pages in one container, vfrag_sync_audio, and routes the back key according
 * to which page is showing there. onCreate adds the entry page only on a fresh start. onKeyDown
 * lets the auto sync page show its stop dialog, finishes from the entry and success pages, and
 * otherwise pops the top page.
 */
package com.galsaza.view.pagesdevcenter.sync_audio_settings;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vifa.home.R;
import com.galsaza.action.firebase.AnalyticsTracker;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.lang.ref.WeakReference;

/**
 * Sync Audio activity
 * Uses act_sync_audio.xml and hosts the sync audio fragments.
 */
public class SyncAudioActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sync_audio);
        ViewUtils.applyStatusBar(this);
        // When the activity is recreated from a saved state, the entry page is not added a second
        // time.
        if (savedInstanceState == null) {
            FragSyncAudio fragment = new FragSyncAudio();
            // The local variable keeps the fragment reachable, so get() returns it.
            WeakReference<FragSyncAudio> fragRef = new WeakReference<>(fragment);
            FragmentUtils.addFragmentAnimated(this, R.id.vfrag_sync_audio, fragRef.get(), false, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);

        // Whatever page currently fills the container decides what the back key does.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vfrag_sync_audio);
        if (fragment == null)
            return super.onKeyDown(keyCode, event);

        // The auto sync page handles the back key itself
        if (fragment instanceof FragAutoSync) {
            ((FragAutoSync) fragment).showStopDialog();
            // Consumes the key, so the page's stop dialog handles leaving.
            return true;
        }

        // Base sync page or auto sync success page: finish activity
        if (fragment instanceof FragSyncAudio || fragment instanceof FragAutoSyncSuccess) {
            finish();
            // Reached from the entry page and the auto sync success page; the activity closes
            // instead of popping a page.
            return false;
        }

        // Sub-pages: pop to previous fragment
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentUtils.popTop(this);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.logScreen("Sync Audio");
    }
}
