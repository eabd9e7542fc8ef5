/*
 * Lists the current device's play queue as single-choice text rows and checks the track that is
 * playing. loadQueue asks the current DLNA provider for the queue and, on success or failure,
 * hands the result to showQueue on the main thread, which rebuilds the rows, the count and the
 * empty text. A tap uses the stored queue: normally it plays that position by queue name, and in
 * edit mode it goes to removeTrack, which reloads the queue when its call returns either way.
 */
package com.galsaza.view.pagesmsccenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galsaza.app.WAApplication;
import com.galsaza.databinding.ActCurrPlaylistDragBinding;
import com.galsaza.model.AlbumInfo;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceCallback;
import com.galsaza.view.pagesmsccontent.DeviceLoserFragmentActivity;
import com.skin.SkinUtils;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The speaker's current play queue, opened from the play screens' queue button. Rows show title
 * and artist; the track playing is checked; a tap plays that track of the queue, or, while
 * editing (the edit button), takes it out of the queue.
 */
public class CurrPlayListActivity extends DeviceLoserFragmentActivity {

    private ActCurrPlaylistDragBinding binding;
    /**
     * Backing list of the ArrayAdapter; showQueue clears and refills it in place, so the adapter
     * keeps the same list object.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * The last loaded queue. It is null before the first reply and after a failure, and taps are
     * ignored while it is null.
     */
    private SourceCurrentQueueItem queue;
    /**
     * Toggled by the edit button; decides whether a tap plays a track or goes to removeTrack.
     */
    private boolean editing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActCurrPlaylistDragBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.vheader.vtitle.setText(SkinUtils.getString("content_Current_Playlist"));
        binding.vheader.vmore.setVisibility(View.GONE);
        binding.vheader.vback.setOnClickListener(v -> finish());
        // Clearing the queue is not offered here; the drag list stays hidden.
        binding.btnEdit.setText(SkinUtils.getString("mymusic_Edit"));
        binding.btnEdit.setOnClickListener(v -> {
            editing = !editing;
            binding.btnEdit.setText(SkinUtils.getString(editing ? "mymusic_Done" : "mymusic_Edit"));
        });
        binding.btnClear.setVisibility(View.GONE);
        binding.dslvList.setVisibility(View.GONE);

        // Single-choice rows give each row a check mark, used to mark the playing track.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows);
        binding.vlist.setAdapter(adapter);
        binding.vlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        binding.vlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                // With no provider, or no queue loaded yet, the tap does nothing.
                if (provider == null || queue == null) {
                    return;
                }
                if (editing) {
                    // List positions are 0-based and the queue index is 1-based, so row 0 is index
                    // 1.
                    removeTrack(position + 1);
                    return;
                }
                // The queue's play index is 1-based.
                provider.playQueueWithIndex(queue.Name, position + 1);
            }
        });
        binding.emtpyTextview.setText(SkinUtils.getString("adddevice_Loading____"));
        loadQueue();
    }

    private void loadQueue() {
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            // With no provider, the screen goes straight to the empty state instead of staying on
            // the loading text.
            showQueue(null);
            return;
        }
        provider.browseCurrentQueue(new DlnaServiceProvider.BrowseQueueCallback() {
            @Override
            public void onSuccess(final SourceCurrentQueueItem item) {
                // The callback may arrive off the main thread, and the adapter and views must only
                // be touched on the main thread.
                runOnUiThread(() -> showQueue(item));
            }

            @Override
            public void onFailure(Throwable error) {
                runOnUiThread(() -> showQueue(null));
            }
        });
    }

    /** Takes the track at the 1-based index out of the current queue, then lists the queue again. */
    private void removeTrack(int index) {
        PlayQueueHelper.browseQueueRange(index, index, new ServiceCallback() {
            @Override
            public void onSuccess(Map result) {
                // Reloads on both outcomes so the list shows whatever the queue holds now.
                runOnUiThread(() -> loadQueue());
            }

            @Override
            public void onFailure(Throwable error) {
                runOnUiThread(() -> loadQueue());
            }
        });
    }

    private void showQueue(SourceCurrentQueueItem item) {
        queue = item;
        rows.clear();
        if (item != null) {
            // For example, title "Song" with artist "Band" gives "Song - Band"; a null or empty
            // artist gives just "Song".
            for (AlbumInfo info : item.tracksList) {
                rows.add(info.artist == null || info.artist.isEmpty() ? info.title : info.title + " - " + info.artist);
            }
        }
        adapter.notifyDataSetChanged();
        binding.tvNum.setText(String.valueOf(rows.size()));
        if (rows.isEmpty()) {
            binding.emtpyTextview.setText(SkinUtils.getString("mymusic_No_song"));
            binding.emtpyTextview.setVisibility(View.VISIBLE);
            return;
        }
        binding.emtpyTextview.setVisibility(View.GONE);
        // LastPlayIndex is 1-based text, so "3" checks and scrolls to the third row. A missing or
        // unparsable value gives 0, making playing -1, and then no row is checked; the same holds
        // for any index past the end of the list.
        int playing = parseIndex(item.LastPlayIndex) - 1;
        if (playing >= 0 && playing < rows.size()) {
            binding.vlist.setItemChecked(playing, true);
            binding.vlist.setSelection(playing);
        }
    }

    private static int parseIndex(String value) {
        try {
            // Any failure, including a null value, yields 0, which showQueue treats as no track
            // playing.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
