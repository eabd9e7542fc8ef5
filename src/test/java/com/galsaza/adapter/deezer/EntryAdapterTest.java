package com.galsaza.adapter.deezer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galsaza.action.deezer.DeezerEntryParser;
import com.galsaza.model.deezer.DeezerEntry;
import com.vifa.home.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * An artist's albums as Deezer answers them, read the way DeezerApi reads its replies
 * (DeezerEntryParser), shown in the album grid of the Deezer pages: each cell names the album and
 * its artist, the artist page's cap of cells holds, and a tap reports the album with the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EntryAdapterTest {

    private static final String ALBUMS = "{\"id\":\"artist/27/albums\",\"title\":\"Albums\","
            + "\"content\":{\"entries\":["
            + "{\"id\":\"album/302127\",\"title\":\"Discovery\",\"url\":\"https://api.example/album/302127\","
            + "\"artist\":{\"id\":\"artist/27\",\"title\":\"Daft Punk\"}},"
            + "{\"id\":\"album/6575789\",\"title\":\"Random Access Memories\",\"url\":\"https://api.example/album/6575789\","
            + "\"artist\":{\"id\":\"artist/27\",\"title\":\"Daft Punk\"}},"
            + "{\"id\":\"album/301775\",\"title\":\"Homework\",\"description\":\"1997\"}"
            + "]}}";

    @Test
    public void theAlbumGridShowsTheAlbumsOfTheReply() throws Exception {
        DeezerEntry reply = DeezerEntryParser.parse(new JSONObject(ALBUMS));
        EntryAdapter adapter = new EntryAdapter(null);
        adapter.setEntries(reply.content.entries);
        GridView grid = new GridView(RuntimeEnvironment.getApplication());

        assertEquals(3, adapter.getCount());
        View first = adapter.getView(0, null, grid);
        assertEquals("Discovery", ((TextView) first.findViewById(R.id.deezer_entry_title)).getText().toString());
        assertEquals("Daft Punk", ((TextView) first.findViewById(R.id.deezer_entry_subtitle)).getText().toString());
        // An album without an artist says what Deezer says of it instead.
        View third = adapter.getView(2, null, grid);
        assertEquals("1997", ((TextView) third.findViewById(R.id.deezer_entry_subtitle)).getText().toString());

        // The artist page shows two albums at most.
        adapter.setMaxCount(2);
        assertEquals(2, adapter.getCount());

        final List<Object> picked = new ArrayList<>();
        adapter.setOnItemClickListener(new AdapterListeners.ItemClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int position, List<DeezerEntry> list) {
                picked.add(list.get(position));
            }
        });
        adapter.getView(1, null, grid).performClick();
        assertEquals(1, picked.size());
        assertSame(reply.content.entries.get(1), picked.get(0));
    }
}
