package com.galsaza.model.qobuz.newrelease;

import java.util.ArrayList;
import java.util.List;

/** A Qobuz album with its tracks, as the release detail page loads it. */
public class NewReleaseDetailItem {
    public NewReleaseDetailAlbumInfoItem mAlbumInfoItem;
    public List<NewReleaseDetailTracks> mTracksList = new ArrayList<>();
}
