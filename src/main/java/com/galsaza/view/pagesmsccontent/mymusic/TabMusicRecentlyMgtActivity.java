/*
 * Builds its screen in code: a header with Back and a title, and a list of recently played albums
 * filling the rest. Tapping a row's more button asks for confirmation; on Delete the album is
 * removed from the stored history through LastPlayedAction and from the shown list.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.galsaza.action.LastPlayedAction;
import com.galsaza.adapter.MusicHistoryAdapter;
import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import config.strings.LocalizedStrings;

/**
 * Manages the recently played tracks: each row's more button removes that track from the list
 * (after a confirmation). The list comes in the "recently_list" extra; without it the stored list
 * is read.
 */
public class TabMusicRecentlyMgtActivity extends Activity {

    /**
     * Serves both the fallback read of the stored list and each removal.
     */
    private final LastPlayedAction lastPlayedAction = new LastPlayedAction();
    private MusicHistoryAdapter adapter;

    @SuppressWarnings("unchecked")
    private List<AlbumInfo> readList() {
        Object extra = getIntent() == null ? null : getIntent().getSerializableExtra("recently_list");
        if (extra instanceof List) {
            // The extra is copied into a new list, so removing rows never changes the intent's own
            // list.
            return new ArrayList<>((List<AlbumInfo>) extra);
        }
        return new ArrayList<>(lastPlayedAction.getRecentAlbums());
    }

    private void confirmRemove(int position, List<AlbumInfo> albums) {
        // The album is fixed when the dialog opens; Delete removes it from the list with
        // remove(Object), which matches by equals rather than by position.
        AlbumInfo album = albums.get(position);
        new AlertDialog.Builder(this)
                .setMessage(album.title)
                .setPositiveButton(SkinUtils.getString("Delete"), (dialog, which) -> {
                    lastPlayedAction.remove(album);
                    albums.remove(album);
                    // Without this the removed row stays on screen until the list is redrawn.
                    adapter.notifyDataSetChanged();
                })
                .setNegativeButton(LocalizedStrings.CANCEL, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(this);
        Button back = new Button(this);
        back.setText(SkinUtils.getString("Back"));
        back.setOnClickListener(v -> finish());
        TextView title = new TextView(this);
        title.setText(SkinUtils.getString("mymusic_Recently_Played"));
        header.addView(back);
        header.addView(title);
        root.addView(header);

        ListView listView = new ListView(this);
        adapter = new MusicHistoryAdapter(this);
        adapter.setAlbumList(readList());
        adapter.setOnMoreClickListener(this::confirmRemove);
        listView.setAdapter(adapter);
        // Height 0 with weight 1 makes the list take all the height left below the header.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }
}
