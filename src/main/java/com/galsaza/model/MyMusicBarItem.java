package com.galsaza.model;

import java.util.List;

/**
 * One entry of the "My music" bar: its kind, name and icon (resource and skin name), whether it
 * can be opened now (valid), how many items it holds (barCapacity, -1 unknown) and, for a
 * folder of the speaker's USB disk, its tracks.
 */
public class MyMusicBarItem {

    public MyMusicBarType musicBarType;
    public String barName;
    public int iconResId;
    public String iconName;
    public boolean valid = false;
    public int barCapacity = 0;
    public List<AlbumInfo> albumInfos;

    public MyMusicBarItem(MyMusicBarType musicBarType, String barName, int iconResId, String iconName) {
        this.musicBarType = musicBarType;
        this.barName = barName;
        this.iconResId = iconResId;
        this.iconName = iconName;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setBarCapacity(int barCapacity) {
        this.barCapacity = barCapacity;
    }

    public void setAlbumInfos(List<AlbumInfo> albumInfos) {
        this.albumInfos = albumInfos;
    }
}
