package com.galsaza.view.pagesmsccontent.qobuz;

import com.galsaza.action.qobuz.QobuzApi;

/**
 * The "most streamed" tab of the Qobuz main page: the same album chart page as the best sellers
 * (FragDownloadCharts), filled with Qobuz's most streamed albums.
 */
public class FragStreamingCharts extends FragDownloadCharts {

    @Override
    protected void requestCharts(int offset, int limit, QobuzApi.QobuzListCallback callback) {
        QobuzApi.getStreamingCharts(offset, limit, callback);
    }
}
