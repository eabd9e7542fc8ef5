/*
 * Builds URL templates for the music API from two host settings. Most getters ask
 * RhapsodyHelper.instance.isStreamVersionSupported() on every call and pick a v2.2 or a v1 path,
 * so the same getter can return different paths as that answer changes. Each %s is a slot the
 * caller fills in order, and most templates end with extraQuery appended as is. Several getters
 * return identical templates, for instance getLibraryPlaylistItemUrl and
 * getLibraryPlaylistTracksUrl, or getStationsUrl and getUserStationsUrl.
 */
package com.galsaza.action.rhapsody;

import com.galsaza.action.rhapsody2.RhapsodyHelper;

public class ServiceUrls
{
    public static boolean enabled = false;

    /** The Napster and Rhapsody API hosts: settings, so that a test points them at a local fake. */
    public static String napsterHost = "https://api.napster.com";
    public static String rhapsodyHost = "https://api.rhapsody.com";
    
    /**
     * Appended verbatim after templates that already carry a query, so it must begin with '&'; for
     * example "&a=1" turns /v1/tracks/%s?apikey=%s into /v1/tracks/%s?apikey=%s&a=1. An empty
     * string leaves every template unchanged.
     */
    public static String extraQuery = "";
    
    /**
     * This path has no query string of its own, so the first '&' in extraQuery becomes '?'. For example,
     * "&a=1" becomes "/tracks?a=1". The only slot is the station id.
     */
    public static String getStationTracksUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return rhapsodyHost + "/v2.2/stations/%s/tracks"+extraQuery.replaceFirst("&", "?");
        }else{
            return rhapsodyHost + "/v1/stations/%s/tracks"+extraQuery.replaceFirst("&", "?");
        }
    }

    /**
     * The v2.2 form takes the playlist id and then the API key, and fixes the page to the first
     * 200 tracks; the v1 form takes the same two slots with no paging.
     */
    public static String getRhapsodyPlaylistTracksUrl() {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return rhapsodyHost + "/v2.2/me/library/playlists/%s/tracks?limit=200&offset=0&apikey=%s"+extraQuery;
        }else{
            return rhapsodyHost + "/v1/playlists/%s/tracks?apikey=%s"+extraQuery;
        }
    }
    
    
    /**
     * Slots in order: tag id, API key, result limit.
     */
    public static final String getTagPlaylistsUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return napsterHost + "/v2.2/tags/%s/playlists?apikey=%s&limit=%s"+extraQuery;
        }else{
            return napsterHost + "/v1/tags/%s/playlists?apikey=%s&limit=%s"+extraQuery;
        }
    }
    
    /**
     * Not versioned: always v1, with the post id and then the API key.
     */
    public static String getPostUrl()
    {
        return napsterHost + "/v1/posts/%s?apikey=%s"+extraQuery;
    }
    
    /**
     * Always v1; the slots are genre id, then API key.
     */
    public static String getGenreStationsUrl()
    {
    	return napsterHost + "/v1/genres/%s/stations?apikey=%s"+extraQuery;
    }
    
    /**
     * Neither branch has an apikey slot or appends extraQuery; the only slot is the playlist id,
     * and the v2.2 path names the playlist itself while the v1 path names its tracks.
     */
    public static String getLibraryPlaylistItemUrl(){
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return napsterHost + "/v2.2/me/library/playlists/%s";
        }else{
            return napsterHost + "/v1/me/playlists/%s/tracks";
        }
    }
    
    /**
     * Four slots in order: API key, limit, query text and result type; the template adds no
     * encoding of its own to the query text.
     */
    public static String getSearchUrl()
    {
    	return napsterHost + "/v1/search?apikey=%s&limit=%s&q=%s&type=%s"+extraQuery;
    }
    
    public static String getSimilarArtistsUrl()
    {
        return napsterHost + "/v1/artists/%s/similar?apikey=%s"+extraQuery;
    }
    
    /**
     * Paged: the slots are API key, limit and offset, in that order.
     */
    public static final String getAlbumPicksUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return napsterHost + "/v2.2/albums/picks?apikey=%s&limit=%s&offset=%s"+extraQuery;
        }else{
            return napsterHost + "/v1/albums/picks?apikey=%s&limit=%s&offset=%s"+extraQuery;
        }
    }
    
    /**
     * Always v1; the slots are track id, then API key.
     */
    public static String getTrackUrl()
    {
    	return napsterHost + "/v1/tracks/%s?apikey=%s"+extraQuery;
    }
    
    public static final String getTopAlbumsUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return napsterHost + "/v2.2/albums/top?apikey=%s&limit=%s&offset=%s"+extraQuery;
        }else{
            return napsterHost + "/v1/albums/top?apikey=%s&limit=%s&offset=%s"+extraQuery;
        }
        
    }
    
    /**
     * The genre id comes first, before API key and limit; there is no offset slot.
     */
    public static String getGenreTopAlbumsUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return napsterHost + "/v2.2/genres/%s/albums/top?apikey=%s&limit=%s"+extraQuery;
        }else{
            return napsterHost + "/v1/genres/%s/albums/top?apikey=%s&limit=%s"+extraQuery;
        }    	
    }
    
    /**
     * Always v1, whatever the stream version.
     */
    public static String getArtistTopAlbumsUrl()
    {
        return napsterHost + "/v1/artists/%s/albums/top?apikey=%s&limit=%s"+extraQuery;
    }
    
    /**
     * Served from rhapsodyHost, unlike the genre variant, which uses napsterHost.
     */
    public static final String getTopArtistsUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return rhapsodyHost + "/v2.2/artists/top?apikey=%s&limit=%s&offset=%s"+extraQuery;
        }else{
            return rhapsodyHost + "/v1/artists/top?apikey=%s&limit=%s&offset=%s"+extraQuery;
        }
    }
    
    public static String getGenreTopArtistsUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return napsterHost + "/v2.2/genres/%s/artists/top?apikey=%s&limit=%s"+extraQuery;
        }else{
            return napsterHost + "/v1/genres/%s/artists/top?apikey=%s&limit=%s"+extraQuery;
        }        	
    }
    
    public static String getTopTracksUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return rhapsodyHost + "/v2.2/tracks/top?apikey=%s&limit=%s&offset=%s"+extraQuery;
        }else{
            return rhapsodyHost + "/v1/tracks/top?apikey=%s&limit=%s&offset=%s"+extraQuery;
        }
    }
    
    /**
     * Four slots: genre id, API key, limit and offset.
     */
    public static String getGenreTopTracksUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return rhapsodyHost + "/v2.2/genres/%s/tracks/top?apikey=%s&limit=%s&offset=%s"+extraQuery;
        }else{
            return rhapsodyHost + "/v1/genres/%s/tracks/top?apikey=%s&limit=%s&offset=%s"+extraQuery;
        }
    }
    
    /**
     * Slots: artist id, API key, limit; there is no offset.
     */
    public static final String getArtistTopTracksUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return rhapsodyHost + "/v2.2/artists/%s/tracks/top?apikey=%s&limit=%s"+extraQuery;
        }else{
            return rhapsodyHost + "/v1/artists/%s/tracks/top?apikey=%s&limit=%s"+extraQuery;
        }
    }
    
    public static String getLibraryPlaylistTracksUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return napsterHost + "/v2.2/me/library/playlists/%s";
        }else{
            return napsterHost + "/v1/me/playlists/%s/tracks";
        }
    }
    
    /**
     * Slots: album id, then API key; the album itself, without /tracks, comes from getAlbumUrl.
     */
    public static String getAlbumTracksUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return rhapsodyHost + "/v2.2/albums/%s/tracks?apikey=%s"+extraQuery;
        }else{
            return rhapsodyHost + "/v1/albums/%s/tracks?apikey=%s"+extraQuery;
        }
    }
    
    /**
     * Unlike getLibraryPlaylistTracksUrl, the v2.2 form here ends in /tracks; neither form appends
     * extraQuery.
     */
    public static String getUserPlaylistTracksUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return napsterHost + "/v2.2/me/library/playlists/%s/tracks";
        }else{
            return napsterHost + "/v1/me/playlists/%s/tracks";
        }
    }
    
    public static String getAlbumUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return rhapsodyHost + "/v2.2/albums/%s?apikey=%s"+extraQuery;
        }else{
            return rhapsodyHost + "/v1/albums/%s?apikey=%s"+extraQuery;
        }
    }
    
    /**
     * The v2.2 branch caps the list at 200 and has no slots; the v1 branch has no query at all and
     * drops extraQuery.
     */
    public static String getLibraryAlbumsUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return napsterHost + "/v2.2/me/library/albums?limit=200"+extraQuery;
        }else{
            return napsterHost + "/v1/me/library/albums";
        }     
    }
    
    /**
     * Slots: artist id, limit and offset; neither version has an apikey slot.
     */
    public static String getLibraryArtistAlbumsUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return napsterHost + "/v2.2/me/library/artists/%s/albums?limit=%s&offset=%s"+extraQuery;
        }else{
            return napsterHost + "/v1/me/library/artists/%s/albums?limit=%s&offset=%s"+extraQuery;
        }  
    }
    
    /**
     * Same shape as getLibraryAlbumsUrl: a 200-item cap, with extraQuery only on v2.2.
     */
    public static String getLibraryArtistsUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return napsterHost + "/v2.2/me/library/artists?limit=200"+extraQuery;
        }else{
            return napsterHost + "/v1/me/library/artists";
        }  
    }
    
    /**
     * Always v1 on rhapsodyHost; the slots are API key, limit and offset.
     */
    public static String getRhapsodyPostsUrl() {
        return rhapsodyHost + "/v1/posts?apikey=%s&limit=%s&offset=%s"+extraQuery;
    }
    
    /**
     * The slots are limit, then offset, with no apikey slot.
     */
    public static String getRhapsodyLibraryTracksUrl() {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return rhapsodyHost + "/v2.2/me/library/tracks?limit=%s&offset=%s"+extraQuery;
        }else{
            return rhapsodyHost + "/v1/me/library/tracks?limit=%s&offset=%s"+extraQuery;
        }     
    }

    /**
     * getArtistUrl and getArtistBioUrl share their slots: artist id, then API key.
     */
    public static String getArtistUrl()
    {
    	return napsterHost + "/v1/artists/%s?apikey=%s"+extraQuery;
    }
    
    public static String getArtistBioUrl()
    {
    	return napsterHost + "/v1/artists/%s/bio?apikey=%s"+extraQuery;
    }
    
    /**
     * Slots: genre id, API key, limit.
     */
    public static final String getGenrePostsUrl()
    {
    	return napsterHost + "/v1/genres/%s/posts?apikey=%s&limit=%s"+extraQuery;
    }
    
    /**
     * Only the API key slot; served from rhapsodyHost.
     */
    public static String getFeaturedTagsUrl()
    {
    	return rhapsodyHost + "/v1/tags/featured?apikey=%s"+extraQuery;
    }
    
    public static String getGenreUrl()
    {
    	return napsterHost + "/v1/genres/%s?apikey=%s"+extraQuery;
    }
    
    /**
     * The only slot is the album id; extraQuery is appended to the v2.2 path only.
     */
    public static String getLibraryAlbumTracksUrl()
    {
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return rhapsodyHost + "/v2.2/me/library/albums/%s/tracks"+extraQuery;
        }else{
            return rhapsodyHost + "/v1/me/library/albums/%s/tracks";
        }        
    }

    /**
     * No slots; extraQuery is added only on v2.2.
     */
    public static String getListensUrl(){
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return rhapsodyHost + "/v2.2/me/listens"+extraQuery;
        }else{
            return rhapsodyHost + "/v1/me/listens";
        }
    }

    /**
     * The v2.2 form restricts the results to streamable tracks; both forms take limit, then
     * offset.
     */
    public static String getFavoritesUrl(){
        if(RhapsodyHelper.instance.isStreamVersionSupported()){
            return rhapsodyHost + "/v2.2/me/favorites?isStreamableOnly=true&filter=track&limit=%s&offset=%s"+extraQuery;
        }else{
            return rhapsodyHost + "/v1/me/favorites?limit=%s&offset=%s"+extraQuery;
        }
    }
    
    public static String getGenreNewAlbumsUrl()
    {
    	return napsterHost + "/v1/genres/%s/albums/new?apikey=%s&limit=%s"+extraQuery;
    }
    
    /**
     * Paged with API key, limit and offset on rhapsodyHost, while the genre variant above has no
     * offset slot and uses napsterHost.
     */
    public static String getNewAlbumsUrl()
    {
    	return rhapsodyHost + "/v1/albums/new?apikey=%s&limit=%s&offset=%s"+extraQuery;
    }

    /**
     * From here through getArtistTracksUrl, the getters never consult the stream version or append
     * extraQuery; each returns a fixed v1 or v2.2 path with at most one slot.
     */
    public static String getLibraryAlbumUrl() {
        return napsterHost + "/v1/me/library/albums/%s";
    }

    public static String getPlaylistUrl() {
        return napsterHost + "/v1/me/playlists/%s";
    }

    public static String getStationUrl() {
        return napsterHost + "/v1/me/stations/%s";
    }

    public static String getFavoriteUrl() {
        return napsterHost + "/v2.2/me/favorites/%s";
    }

    public static String getLibraryTrackUrl() {
        return napsterHost + "/v2.2/me/library/tracks/%s";
    }

    public static String getLibraryAlbumsBaseUrl() {
        return napsterHost + "/v1/me/library/albums";
    }

    public static String getStationsUrl() {
        return napsterHost + "/v1/me/stations";
    }

    public static String getFavoritesBaseUrl() {
        return napsterHost + "/v1/me/favorites";
    }

    public static String getLibraryTracksBaseUrl() {
        return napsterHost + "/v1/me/library/tracks";
    }

    public static String getPlaylistsUrl() {
        return napsterHost + "/v1/me/playlists";
    }

    public static String getUserStationsUrl() {
        return napsterHost + "/v1/me/stations";
    }

    /**
     * The single slot is the ids query value, which the template leaves unencoded.
     */
    public static String getFavoritesStatusUrl() {
        return napsterHost + "/v2.2/me/favorites/status?ids=%s";
    }

    public static String getPlaylistsEndpointUrl() {
        return napsterHost + "/v1/me/playlists";
    }

    /**
     * One artist of the signed-in user's library; the slot is the artist id.
     */
    public static String getArtistByIdUrl() {
        return napsterHost + "/v2.2/me/library/artists/%s";
    }

    /**
     * The tracks of one artist in the signed-in user's library; the slot is the artist id.
     */
    public static String getArtistTracksUrl() {
        return napsterHost + "/v2.2/me/library/artists/%s/tracks";
    }

    /**
     * The genre list; the slot is the API key.
     */
    public static String getGenresUrl() {
        return napsterHost + "/v1/genres?apikey=%s" + extraQuery;
    }
}
