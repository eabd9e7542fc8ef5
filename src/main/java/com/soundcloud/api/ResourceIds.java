package com.soundcloud.api;

import com.vifa.home.R;

/**
 * The SoundCloud app credentials SoundCloudManager.init reads from resources.
 */
final class ResourceIds {
    static final int clientId = R.string.soundcloud_client_id;
    static final int clientSecret = R.string.soundcloud_client_secret;
    static final int redirectUri = R.string.soundcloud_redirect_uri;

    private ResourceIds() {
    }
}
