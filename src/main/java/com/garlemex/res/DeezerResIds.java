/*
 * Collects Android resource identifiers used by the Deezer screens as constants on one final
 * class. Two are fixed integer literals and the rest point at generated R.id entries, so only the
 * R-based ones follow the app's resources when they are rebuilt.
 */
package com.garlemex.res;

import com.vifa.home.R;

public final class DeezerResIds {
    /**
     * These two are literal values rather than R references, so they do not change when the
     * generated R class does.
     */
    public static final int deezerTitleRes = 2131886337;
    public static final int deezerHintRes = 2131887002;
    public static final int deezerAddCoverImageRes = R.id.lpms_deezer_add_cover_image_res;
    public static final int deezerAddTitleRes = R.id.lpms_deezer_add_title_res;
    public static final int deezerAddArtistRes = R.id.lpms_deezer_add_artist_res;
    public static final int deezerRemovePlaylistRes = R.id.lpms_deezer_remove_playlist_res;
    public static final int deezerCollectRes = R.id.lpms_deezer_collect_res;
    public static final int deezerPlaylistRes = R.id.lpms_deezer_playlist_res;
    public static final int deezerArtistRes = R.id.lpms_deezer_artist_res;
    public static final int deezerAlbumRes = R.id.lpms_deezer_album_res;
    public static final int deezerDividerRes = R.id.lpms_deezer_divider_res;
    public static final int deezerSimilarRes = R.id.lpms_deezer_similar_res;
    public static final int deezerAddMusicRes = R.id.lpms_deezer_add_music_res;
    public static final int deezerFavoriteRes = R.id.lpms_deezer_favorite_res;
    public static final int deezerCloseRes = R.id.lpms_deezer_close_res;
}
