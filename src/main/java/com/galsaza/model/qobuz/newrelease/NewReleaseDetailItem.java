package com.galsaza.model.qobuz.newrelease;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/** A Qobuz album with its tracks, as the release detail page loads it. */
public class NewReleaseDetailItem extends QobuzBaseItem {
    public NewReleaseDetailAlbumInfoItem mAlbumInfoItem;
    public List<QobuzBaseItem> mTracksList = new ArrayList<>();
}
