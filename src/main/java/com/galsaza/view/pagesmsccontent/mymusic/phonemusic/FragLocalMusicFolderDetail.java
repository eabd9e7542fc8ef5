/*
 * Looks up, on a worker thread, the phone's songs whose file ids were passed in, then lists them
 * on the main thread. With browse mode 1, each song whose directory path goes below this page's
 * depth is grouped under its next directory name, and those groups are listed before the songs, in
 * first-seen order. Tapping a group opens a new page of this class one level deeper with that
 * group's ids. Tapping any other row plays the directly held songs as a local queue. setBrowseMode
 * and setFolderInfo must be called before the view is created, since the title and the search read
 * them.
 */
package com.galsaza.view.pagesmsccontent.mymusic.phonemusic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vifa.home.R;
import com.zentalia.baseui.FragmentHelper;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.localmusic.LocalMusicAlbumInfo;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.xml.AppSourceNames;
import org.wireme.mediaserver.MediaSearch;

/**
 * A folder of the phone's music: its songs (given as their file ids), played as a local queue
 * from the tapped song. In tree mode (browse mode 1) the folder shows its sub-folders first,
 * each opening one level deeper, and then the songs that lie directly in it.
 */
public class FragLocalMusicFolderDetail extends FragTabLocBase {

    /**
     * onCreateView reuses this view after detaching it from its old parent, instead of inflating a
     * new one.
     */
    private View rootView;
    private ListView listView;
    private final RowAdapter adapter = new RowAdapter();
    /**
     * Bound to the main looper, so results found on the worker thread are posted back to the UI
     * thread before the list or adapter is touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AlbumInfo folder;
    /**
     * Each id must match String.valueOf of a song's fileId exactly, because findSongs compares
     * them as strings.
     */
    private List<String> fileIds = new ArrayList<String>();
    /**
     * 1 turns on tree mode; any other value lists every found song flat, with no sub-folder rows.
     */
    private int browseMode = 0;
    /** Directory levels fixed above this page, in tree mode (the top folder is level 1). */
    private int depth = 1;

    /** Sub-folder name to the songs under it; only in tree mode. */
    private final Map<String, List<LocalMusicAlbumInfo>> subFolders = new LinkedHashMap<String, List<LocalMusicAlbumInfo>>();
    /**
     * The songs shown after the sub-folder rows; an index in this list is the start position
     * passed to the play queue.
     */
    private final List<AlbumInfo> songs = new ArrayList<AlbumInfo>();

    public void setBrowseMode(int browseMode) {
        this.browseMode = browseMode;
    }

    public void setFolderInfo(AlbumInfo folder, List<String> fileIds) {
        this.folder = folder;
        // A null list becomes an empty one, so findSongs then finds nothing and the empty view
        // shows. A non-null list is kept as given, not copied.
        this.fileIds = fileIds == null ? new ArrayList<String>() : fileIds;
    }

    /**
     * Only openSubFolder sets this, on a new page before that page is added.
     */
    private void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_local_music_folder_songs, null);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // initView runs on every view creation, so the list gets its adapter and title again even
        // when rootView is reused.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void initView() {
        listView = (ListView) rootView.findViewById(R.id.vlist);
        listView.setAdapter(adapter);
        rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
        TextView titleView = (TextView) rootView.findViewById(R.id.vtitle);
        titleView.setText(folderTitle());
        initPageView(rootView);
    }

    private String folderTitle() {
        if (folder instanceof LocalMusicAlbumInfo) {
            LocalMusicAlbumInfo info = (LocalMusicAlbumInfo) folder;
            // In tree mode the title is the directory at this depth: with depth 2 and currDirArr
            // {Music, Rock, Live}, the title is Rock. The length check keeps a path shorter than
            // the depth from indexing past the array.
            if (browseMode == 1 && info.currDirArr != null && info.currDirArr.length >= depth) {
                return info.currDirArr[depth - 1];
            }
            if (!TextUtils.isEmpty(info.folderName)) {
                return info.folderName;
            }
        }
        // A folder that is not a local-music entry, or that has no folder name, falls back to its
        // title; with no folder the title is empty.
        return folder == null ? "" : folder.title;
    }

    @Override
    public void bindSlots() {
        ((Button) rootView.findViewById(R.id.vback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHelper.popBackStack(getParentFragment());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are sub-folders first and then songs, so a song's index is the row position
                // minus the folder count; with 3 sub-folders, row 5 plays song 2.
                int folders = browseMode == 1 ? subFolders.size() : 0;
                if (position < folders) {
                    // The key set is copied to a list to find the name at this position.
                    // LinkedHashMap keeps insertion order, so the name matches the row the adapter
                    // drew.
                    openSubFolder(new ArrayList<String>(subFolders.keySet()).get(position));
                } else {
                    play(position - folders);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading view stays up until the worker's result is posted back; arrange and every
        // view update run only on the main thread.
        showLoadingView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<LocalMusicAlbumInfo> found = findSongs();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingView();
                        arrange(found);
                    }
                });
            }
        }).start();
    }

    /** The phone's songs whose file ids were given, in the order of the phone's list. */
    private List<LocalMusicAlbumInfo> findSongs() {
        List<LocalMusicAlbumInfo> found = new ArrayList<LocalMusicAlbumInfo>();
        for (LocalMusicAlbumInfo info : MediaSearch.allSongs()) {
            // fileIds.contains is a linear search, so the scan costs one comparison for each pair
            // of song and id.
            if (fileIds.contains(String.valueOf(info.fileId))) {
                found.add(info);
            }
        }
        return found;
    }

    private void arrange(List<LocalMusicAlbumInfo> found) {
        // Both groups are cleared first, so a repeated call rebuilds the rows instead of adding to
        // them.
        subFolders.clear();
        songs.clear();
        for (LocalMusicAlbumInfo info : found) {
            String[] dirs = info.currDirArr;
            // A song goes into a sub-folder only if its path has an entry below this level. At
            // depth 1, {Music, Rock} has length 2 > 1 and is grouped under dirs[1], Rock, while
            // {Music}, of length 1, stays a direct song.
            if (browseMode == 1 && dirs != null && dirs.length > depth) {
                List<LocalMusicAlbumInfo> list = subFolders.get(dirs[depth]);
                if (list == null) {
                    list = new ArrayList<LocalMusicAlbumInfo>();
                    subFolders.put(dirs[depth], list);
                }
                list.add(info);
            } else {
                songs.add(info);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty view shows only when there are neither sub-folders nor songs.
        showEmptyView(rootView, subFolders.isEmpty() && songs.isEmpty());
    }

    private void openSubFolder(String name) {
        List<LocalMusicAlbumInfo> list = subFolders.get(name);
        // Nothing opens if the group is missing or empty, or if the page is no longer attached to
        // an activity.
        if (list == null || list.isEmpty() || getActivity() == null) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        for (LocalMusicAlbumInfo info : list) {
            ids.add(String.valueOf(info.fileId));
        }
        FragLocalMusicFolderDetail page = new FragLocalMusicFolderDetail();
        // The child always browses in tree mode, one level deeper, and its first song stands in as
        // the folder, so folderTitle there reads currDirArr at the new depth.
        page.setBrowseMode(1);
        page.setDepth(depth + 1);
        page.setFolderInfo(list.get(0), ids);
        FragmentHelper.addFragment(getParentFragment(), page, true);
    }

    /** Plays this folder's songs from the one at pos, as a local queue. */
    private void play(int pos) {
        // Positions outside the song list are ignored.
        if (pos < 0 || pos >= songs.size()) {
            return;
        }
        SourceItemBase source = new SourceItemBase();
        // The queue is tagged with the app's local source name, as a list that is not radio and
        // has no search URL.
        source.Source = source.Name = AppSourceNames.b;
        source.SearchUrl = "";
        source.isRadio = false;
        // A copy of songs is passed, so a later arrange on this page does not change the list
        // handed to the queue.
        PlayQueueHelper.playQueueWindow(source, new ArrayList<AlbumInfo>(songs), pos);
        withWaiting3sShowing();
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Sub-folder rows are counted only in tree mode, matching the split onItemClick uses.
            return (browseMode == 1 ? subFolders.size() : 0) + songs.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Rows reuse the device-list row layout and are recycled through convertView.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_content_rt_device, parent, false);
            }
            TextView nameView = (TextView) view.findViewById(R.id.vdev_name);
            TextView infoView = (TextView) view.findViewById(R.id.vdev_info);
            int folders = browseMode == 1 ? subFolders.size() : 0;
            if (position < folders) {
                String name = new ArrayList<String>(subFolders.keySet()).get(position);
                nameView.setText(name);
                // A folder row's info line shows the number of songs grouped under that folder.
                infoView.setText(String.valueOf(subFolders.get(name).size()));
            } else {
                AlbumInfo song = songs.get(position - folders);
                nameView.setText(song.title);
                infoView.setText(song.artist);
            }
            nameView.setTextColor(ThemeColors.sectionColor);
            infoView.setTextColor(ThemeColors.hintTextColor);
            // The info line is hidden when it is empty, such as for a song with no artist, so the
            // row shows no blank second line.
            infoView.setVisibility(TextUtils.isEmpty(infoView.getText()) ? View.GONE : View.VISIBLE);
            return view;
        }
    }
}
