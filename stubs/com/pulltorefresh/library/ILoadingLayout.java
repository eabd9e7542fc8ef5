// Stands in for the "Android-PullToRefresh" library as the app ships it (package
// com.pulltorefresh.library), which no registry serves: what getLoadingLayoutProxy() lets the
// owner restyle on the header and footer that a pull shows.
package com.pulltorefresh.library;

import android.content.res.ColorStateList;

public interface ILoadingLayout {
    void setLoadingTextColor(ColorStateList color);

    /** The text size, in sp. */
    void setLoadingTextSize(float size);
}
