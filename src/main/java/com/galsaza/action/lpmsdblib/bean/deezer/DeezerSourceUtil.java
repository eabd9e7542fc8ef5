/*
 * Routes a click on a Deezer list either to a detail page or to playback, judging only by the
 * list's first item. That item is converted to a DeezerEntry, and its id is searched for "artist",
 * "album" or "playlist" to pick a detail page. Otherwise a header type of 0 chooses a genre,
 * recommendation or track-list page by the entry title. Any other case plays the whole list from
 * the given time.
 */
package com.galsaza.action.lpmsdblib.bean.deezer;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lib.app.AppContext;
import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerAlbumDetail;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerArtistDetail;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerGenreDetail;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerPlaylistDetail;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerRecommandationTracks;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerTracks;

/**
 * 集中处理deezer的lpmsdb对象的点击，跳转到具体详情页面等操作
 */
public class DeezerSourceUtil {

    /**
     * 普通播放item点击事件
     */
    public static void setOnitemClick(Fragment fragment, DeezerLPPlayMusicList list, String time) {
        if (list == null)
            return;
        // The list must hold at least one item, because get(0) is called without a size check.
        DeezerPlayItem item = (DeezerPlayItem) list.getList().get(0);
        if (item == null) {
            return;
        }
        DeezerEntry entry = item.covert2DeezerEntry();
        // A null id becomes an empty string, so none of the substring checks match and the header
        // type decides.
        String url = entry.id == null ? "" : entry.id;
        // -1 stands for "no header"; it never equals 0, so a list without a header is played.
        int headType = -1;
        if (list.getHeader() != null) {
            headType = list.getHeader().getHeadType();
        }
        // Checks run in this order, so an id holding both "artist" and "album" opens the artist
        // page. An id such as "playlist/42" reaches the playlist branch.
        if (url.contains("artist")) {
            FragDeezerArtistDetail cd = new FragDeezerArtistDetail();
            cd.setArtistEntry(entry);
            FragmentHelper.addFragment(fragment, cd, true);
        } else if (url.contains("album")) {
            FragDeezerAlbumDetail cd = new FragDeezerAlbumDetail();
            cd.setEntry(entry);
            FragmentHelper.addFragment(fragment, cd, true);
        } else if (url.contains("playlist")) {
            FragDeezerPlaylistDetail cd = new FragDeezerPlaylistDetail();
            cd.setPlaylistEntry(entry);
            FragmentHelper.addFragment(fragment, cd, true);
        } else if(headType==0) {
            // A null or empty title fails both title checks and falls through to the plain track
            // list.
            if (!TextUtils.isEmpty(entry.title) && entry.title.contains("Deezer Genre")) {
                FragDeezerGenreDetail detail = new FragDeezerGenreDetail();
                detail.setGenreEntry(entry);
                FragmentHelper.addFragment(fragment, detail, true);
            } else if (!TextUtils.isEmpty(entry.title) && entry.title.contains("Deezer Recommendation")) {
                FragDeezerRecommandationTracks recommandationTracks = new FragDeezerRecommandationTracks();
                recommandationTracks.setRecommendation(entry);
                recommandationTracks.setHeaderShown(true);
                recommandationTracks.setTitle(entry.title);
                FragmentHelper.addFragment(fragment, recommandationTracks, true);
            } else {
                FragDeezerTracks tracks = new FragDeezerTracks();
                tracks.setShowHeader(true);
                tracks.setCurrentEntry(entry);
                tracks.setTitle(entry.title);
                tracks.setSourceEntry(entry);
                // The page URL is set to the skin string looked up under "Empty".
                tracks.setPageUrl(SkinUtils.getString("Empty"));
                FragmentHelper.addFragment(fragment, tracks, true);
            }
        }else{
            // The converted list is handed to the global player together with the start time
            // passed in.
            AppContext.player.playList(fragment.getActivity(), list.toLPPLayMusicList(), time);
        }
    }
}
