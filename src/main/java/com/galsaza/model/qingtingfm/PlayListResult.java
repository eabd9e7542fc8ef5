package com.galsaza.model.qingtingfm;

import com.galsaza.model.qingting.AccessToken;

/** The reply of QingTing's ranking request, which hands the app its API token. */
public class PlayListResult extends AccessToken {
}
