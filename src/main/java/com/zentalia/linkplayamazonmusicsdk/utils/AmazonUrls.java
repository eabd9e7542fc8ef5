/*
 * Builds Amazon Music REST and sign-in URLs from the mutable static baseUrl, which
 * AmazonHttpClient's redirect handling can overwrite, so each getter reads the current host on
 * every call.
 */
package com.zentalia.linkplayamazonmusicsdk.utils;

import com.media.amazon.AmazonMusicManager;
import com.amazonmusic.sdk.CompletionCounter;
import com.zentalia.lpmdpkit.utils.CryptoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/***
 * 亚马逊的一些REST的基础url
 */
public class AmazonUrls {

    public static String baseUrl = "https://music-api.amazon.com/";

    //获取所有的艺术家
    public static String getArtistsUrl() {
        return baseUrl + "catalog/artists/";
    }

    //获取授权生成code的url
    public static String getAuthorizeUrl() {

        String url = String.format("https://www.amazon.com/ap/oa?client_id=%s", AmazonMusicManager.getInstance().getContext().getString(CompletionCounter.clientIdRes) ,AmazonMusicManager.getInstance().getContext().getString(CompletionCounter.extraRes)) + "&scope=amazon_music:access profile"
                + "&state=" + CryptoUtils.generateState() + "&response_type=code&tag=ASSOCIATE_TAG&redirect_uri=https://redirect.example/alexa.php";
        try {
            // Turns any percent escapes in the assembled string back into plain characters before
            // it is returned.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    //播放音乐的url
    public static String getTrackUrl(String songGuid) {
        // e.g. "B01" gives baseUrl + "catalog/tracks/B01/".
        return baseUrl + "catalog/tracks/"+songGuid+"/";
    }

    public static String getMusicUnlimitedUrl() {
        return "https://www.amazon.com/music/unlimited?&linkCode=ll2&tag=ASSOCIATE_TAG&linkId=LINK_ID&ref_=as_li_ss_tl";
    }
}
