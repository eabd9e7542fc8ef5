package com.galsaza.view.pagesmsccontent.easylink;

import android.view.View;

import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

/**
 * Base of the speaker pages that the setup flows open after a speaker has joined the network
 * (e.g. the Alexa language choice): the easy-link step bar and loading view, and the page's root
 * view.
 */
public class FragEasySpeakerBase extends FragEasyLinkBackBase {
    protected View rootView;
}
