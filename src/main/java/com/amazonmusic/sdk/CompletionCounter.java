package com.amazonmusic.sdk;

import com.vifa.home.R;

/** String resources of the Amazon Music module's Login with Amazon client (AmazonUrls). */
public final class CompletionCounter {

    /** The client id the sign-in page is opened with. */
    public static final int clientIdRes = R.string.amazon_music_client_id;
    /** The second value handed to the sign-in URL's format. */
    public static final int extraRes = R.string.amazon_music_client_extra;

    private CompletionCounter() {
    }
}
