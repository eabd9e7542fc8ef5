package com.galsaza.view.pagesmsccontent.qobuz;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.vifa.home.R;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragAddPlaylist;

import java.util.ArrayList;
import java.util.List;

/**
 * "Add to playlist" of the Qobuz pages as its own screen. The starting page puts the album (or
 * the track as a release) under "TabQobuzMgtActivity_data_item" and the tracks to add under
 * "TabQobuzMgtActivity_tracks"; the screen shows FragAddPlaylist for them and closes when that
 * page is left.
 */
public class TabQobuzMgtActivity extends FragmentActivity {

    public static final String EXTRA_ITEM = "TabQobuzMgtActivity_data_item";
    public static final String EXTRA_TRACKS = "TabQobuzMgtActivity_tracks";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qobuz_mgt);
        if (savedInstanceState != null) {
            return;
        }

        FragAddPlaylist frag = new FragAddPlaylist();
        Object item = getIntent().getSerializableExtra(EXTRA_ITEM);
        if (item instanceof QobuzNewReleasesItem) {
            frag.setAlbum((QobuzNewReleasesItem) item);
        }
        List<QobuzBaseItem> tracks = new ArrayList<>();
        Object extra = getIntent().getSerializableExtra(EXTRA_TRACKS);
        if (extra instanceof List) {
            for (Object o : (List<?>) extra) {
                if (o instanceof QobuzBaseItem) {
                    tracks.add((QobuzBaseItem) o);
                }
            }
        }
        frag.setSelectedItems(tracks);
        // Neither 1 (pager tabs) nor 2 (pop a page): leaving the page finishes this screen.
        frag.setEntryMode(0);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.qobuz_mgt_container, frag)
                .commitAllowingStateLoss();
    }
}
