package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

/** Everything one Qobuz search found, by kind, and which kinds found anything. */
public class SearchMainItem extends QobuzBaseItem {
    public boolean bExistData = false;
    public boolean bExistAlbums = false;
    public boolean bExistTracks = false;
    public boolean bExistArtists = false;
    public boolean bExistPlaylists = false;
    public SearchAlbumsData albumsData;
    public SearchTracksData tracksData;
    public SearchArtistsData artistsData;
    public SearchPlaylistsData playlistsData;
}
