package com.galsaza.view.pagesmsccontent.tidal;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.AlbumInfo;
import com.vifa.home.R;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;

/**
 * Adds a Tidal track (the ADD_TO_PLAYLIST extra, an AlbumInfo) to one of the user's playlists:
 * hosts Tidal's playlists page for that track, as the play view's "add to playlist" does.
 */
public class TabTidalMgtActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.activity_container);
        setContentView(container);
        AlbumInfo track = (AlbumInfo) getIntent().getSerializableExtra("ADD_TO_PLAYLIST");
        if (track == null) {
            finish();
            return;
        }
        // After a re-creation the page is already in the container.
        if (savedInstanceState == null) {
            FragTidalMyMusic.open(track.getRealSongId(), this, R.id.activity_container);
        }
    }
}
