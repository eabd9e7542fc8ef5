/*
 * Names what a MessageItem posted to the pages' observers is about: the login states of several
 * services, genre filters of the main, purchase and favourite pages, My Music lists, album, artist
 * and playlist changes, and the current playlist name and index.
 */
package com.galsaza.model.qobuz.observable;

/** What a MessageItem posted to the music-service pages' observers is about. */
public enum MessageType {
    Type_Login_Status,
    Type_Tidal_Login_Status,
    Type_Deezer_Login_Status,
    Type_Napster_Login_Status,
    Type_Napster_Account_Is_In_Use_In_Another_Location,
    Type_iHeartRadio_Login_Status,
    Type_AldiLife_Login_Status,
    Type_MainPage_Filter_Genres,
    Type_Purchases_Filter_Genres,
    Type_Favorites_Filter_Genres,
    Type_My_Music_Playlists,
    Type_My_Music_Artist,
    Type_My_Music_Album,
    Type_My_Music_Tracks,
    Type_Add_Albums,
    Type_Delete_Albums,
    Type_Delete_Artist,
    Type_Delete_Playlist,
    Type_Edit_Playlist_Name,
    CurretPlayListName,
    CurrentIndex
}
