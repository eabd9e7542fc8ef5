/*
 * Single entry point for the locally indexed media library of NAS servers, delegating to four
 * repositories: tracks (which also answers container, artist, album and genre queries), playlists,
 * track-to-playlist mappers and search history. Every call is scoped to one NasServer. The
 * OfServers variants run the per-server call for each server in a list and concatenate the
 * results, returning an empty list when CommonUtils reports the list as empty. Summaries combine
 * counts from the track and playlist repositories with a value from NasServerSettings. One shared
 * instance is created lazily through a holder class.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index;

import com.zentalia.wiimu.common.CommonUtils;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MapperEntity;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MusicTrackEntity;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.PlaylistEntity;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.SearchHistoryItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.MapperRepository;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.MusicTrackIndex;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.PlaylistRepository;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.SearchHistoryRepository;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.NasServerSettings;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class IndexRepository {
    private final MusicTrackIndex trackRepository;
    private final MapperRepository mapperRepository;
    private final PlaylistRepository playlistRepository;
    private final SearchHistoryRepository searchHistoryRepository;

    /**
     * The constructor is private, so getInstance is the only way in, and each repository is
     * created once here.
     */
    private IndexRepository() {
        trackRepository = new MusicTrackIndex();
        playlistRepository = new PlaylistRepository();
        mapperRepository = new MapperRepository();
        searchHistoryRepository = new SearchHistoryRepository();
    }

    public static IndexRepository getInstance() {
        return ManagerHolder.instance;
    }

    //保存歌曲和歌单对应关系
    public void saveMappers(final NasServer server, final Collection<MapperEntity> items) {
        // Mapper rows link tracks to playlists; getTracksForContainer reads them back.
        mapperRepository.addItems(server, items);
    }

    //保存歌曲
    public void saveTracks(final NasServer server, final Collection<MusicTrackEntity> items) {
        trackRepository.addItems(server, items);
    }

    public void savePlaylists(final NasServer server, final Collection<PlaylistEntity> items) {
        playlistRepository.addItems(server, items);
    }

    public void saveSearchHistory(final NasServer server, final SearchHistoryItem item) {
        searchHistoryRepository.addItem(server, item);
    }

    /**
     * Clears tracks, playlists and mappers for the server; search history stays until
     * clearSearchHistory is called.
     */
    public void clearServerData(final NasServer server) {
        trackRepository.removeServer(server);
        playlistRepository.removeServer(server);
        mapperRepository.removeServer(server);
    }

    public void clearSearchHistory(final NasServer server) {
        searchHistoryRepository.removeServer(server);
    }

    public void deleteSearchHistory(NasServer nasServer, SearchHistoryItem historyItem) {
        searchHistoryRepository.removeItem(nasServer, historyItem);
    }

    public ContainerItem getContainer(final NasServer server, final String containerId) {
        // Looks up one container from the track repository by container id.
        return trackRepository.getContainerItem(server, containerId);
    }

    public Collection<ContainerItem> getContainers(final NasServer server) {
        return trackRepository.getContainerItems(server);
    }

    public Collection<ContainerItem> getContainersOfServers(final List<NasServer> serverList) {
        // Per-server results are flattened in list order.
        return CommonUtils.isNotEmptyObject(serverList)
                ? serverList.stream()
                .flatMap(this::streamContainers)
                .collect(Collectors.toList())
                : Collections.emptyList();
    }

    public Collection<ContainerItem> searchContainers(final NasServer server, final String title) {
        // The title is passed as the parent value to getContainerItemsByParent.
        return trackRepository.getContainerItemsByParent(server, title);
    }

    public ContainerItem getContainerById(final NasServer server, final String id) {
        // Resolves the id through the track repository's artist lookup.
        return trackRepository.getArtistItem(server, id);
    }

    public Collection<ContainerItem> getRootContainers(final NasServer server) {
        // Root containers are the track repository's artist items.
        return trackRepository.getArtistItems(server);
    }

    public Collection<ContainerItem> getRootContainersOfServers(final List<NasServer> serverList) {
        // Unlike the other merges, servers whose root result is empty are dropped before
        // flattening.
        return CommonUtils.isNotEmptyObject(serverList)
                ? serverList.stream()
                .map(this::getRootContainers)
                .filter(CommonUtils::isNotEmptyObject)
                .flatMap(Collection::stream)
                .collect(Collectors.toList())
                : Collections.emptyList();
    }

    public MediaCounts buildSummary(final NasServer server) {
        // Argument order: tracks, playlists, albums, artists, genres, then the index folder count
        // from getSupportFlags.
        return new MediaCounts(
                trackRepository.getItemCount(server),
                playlistRepository.getItemCount(server),
                trackRepository.getAlbumCount(server),
                trackRepository.getArtistCount(server),
                trackRepository.getGenreCount(server),
                getSupportFlags(server)
        );
    }

    public MediaCounts buildSummaryOfServers(final List<NasServer> serverList) {
        // Starts from MediaCounts(0) and adds each server's summary; an empty list returns that
        // starting object.
        final MediaCounts summary = new MediaCounts(0);
        if (CommonUtils.isNotEmptyObject(serverList)) {
            serverList.forEach(nasServer -> accumulateSummary(summary, nasServer));
        }

        return summary;
    }

    public String getIdentity(final NasServer server) {
        // The track repository's parent id for this server.
        return trackRepository.getParentId(server);
    }

    public int getSupportFlags(final NasServer server) {
        // The value is NasServerSettings' index folder count for the server.
        return NasServerSettings.getIndexFolderCount(server);
    }

    public Collection<ContainerItem> getContainerItems(final NasServer server) {
        // These container items are the track repository's genre items.
        return trackRepository.getGenreItems(server);
    }

    public Collection<ContainerItem> getContainerItemsOfServers(final List<NasServer> serverList) {
        return CommonUtils.isNotEmptyObject(serverList)
                ? serverList.stream()
                .flatMap(this::streamContainerItems)
                .collect(Collectors.toList())
                : Collections.emptyList();
    }

    public Collection<MusicTrackEntity> getTracks(final NasServer server) {
        return trackRepository.getItems(server);
    }

    public Collection<MusicTrackEntity> getTracksOfServers(final List<NasServer> serverList) {
        return CommonUtils.isNotEmptyObject(serverList)
                ? serverList.stream()
                .flatMap(this::streamTracks)
                .collect(Collectors.toList())
                : Collections.emptyList();
    }

    public Collection<MusicTrackEntity> searchTracks(final NasServer server, final String title) {
        // The title is passed to the album track query.
        return trackRepository.getAlbumTracks(server, title);
    }

    public Collection<MusicTrackEntity> getTracksByParent(final NasServer server, final String parentId) {
        // The parent id is passed to the artist track query.
        return trackRepository.getArtistTracks(server, parentId);
    }

    public MusicTrackEntity getTrack(final NasServer server, final String itemId) {
        return trackRepository.findTrackByItemId(server, itemId);
    }

    public Collection<MusicTrackEntity> getTracksForContainer(final NasServer server, final String playlistId) {
        // A null server or an empty playlist id returns an empty list without touching the
        // repositories.
        if (server == null || CommonUtils.isEmptyObject(playlistId)) {
            return Collections.emptyList();
        }

        // Two steps: find the mapper rows for the playlist, then resolve the tracks those rows
        // point to.
        Collection<MapperEntity> mappers = mapperRepository.findByPlaylistId(server, playlistId);

        return trackRepository.getTracksByMappers(server, mappers);
    }

    public Collection<MusicTrackEntity> searchTracksInContainer(final NasServer server, final String artist, final String album) {
        // Filters by both artist and album.
        return trackRepository.getArtistAlbumTracks(server, artist, album);
    }

    public Collection<MusicTrackEntity> getTracksByTitle(final NasServer server, final String title) {
        // The title is passed to the genre track query.
        return trackRepository.getGenreTracks(server, title);
    }

    public Collection<PlaylistEntity> getPlaylists(final NasServer server) {
        return playlistRepository.getItems(server);
    }

    public Collection<PlaylistEntity> getPlaylistsOfServers(final List<NasServer> serverList) {
        return CommonUtils.isNotEmptyObject(serverList)
                ? serverList.stream()
                .flatMap(this::streamPlaylists)
                .collect(Collectors.toList())
                : Collections.emptyList();
    }

    public PlaylistEntity getPlaylist(final NasServer server, final String itemId) {
        return playlistRepository.findByItemId(server, itemId);
    }

    public Collection<SearchHistoryItem> getSearchHistory(final NasServer server) {
        return searchHistoryRepository.getItems(server);
    }

    private void accumulateSummary(final MediaCounts summary, final NasServer server) {
        // Builds a full per-server summary, so each server costs the same five counts and one
        // settings read.
        summary.add(buildSummary(server));
    }

    /**
     * Stream helpers that let the OfServers methods use flatMap.
     */
    private Stream<MusicTrackEntity> streamTracks(NasServer server) {
        return getTracks(server).stream();
    }

    private Stream<ContainerItem> streamContainerItems(NasServer server) {
        return getContainerItems(server).stream();
    }

    private Stream<PlaylistEntity> streamPlaylists(NasServer server) {
        return getPlaylists(server).stream();
    }

    private Stream<ContainerItem> streamContainers(NasServer server) {
        return getContainers(server).stream();
    }

    /**
     * Holder idiom: the JVM initializes this on the first getInstance call, creating the instance
     * once.
     */
    static class ManagerHolder {
        static IndexRepository instance = new IndexRepository();
    }
}
