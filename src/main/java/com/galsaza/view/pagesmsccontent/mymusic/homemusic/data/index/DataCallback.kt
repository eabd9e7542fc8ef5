package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index

import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.listener.IndexCallback

/**
 * Callbacks of the long-running home-music jobs.
 */
interface DataCallback {
    /** A scan or an index run: start, progress counts, the final counts or the failure. */
    interface Index : IndexCallback
}
