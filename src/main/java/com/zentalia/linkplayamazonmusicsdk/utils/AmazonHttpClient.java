/*
 * Provides the HTTP client for Amazon Music requests as a lazily created singleton. Its OkHttp
 * client follows 301 and 307 redirects itself, only toward amazon.com hosts, and rewrites the
 * shared AmazonUrls.baseUrl to the redirect host so later URL getters use that host. getAuthorized
 * and postAuthorized first request an access token asynchronously, then send the request with
 * bearer, language and optional HD audio headers through the inherited doGet or doPost. A failed
 * token request or an empty token reaches the handler as a failure result with code 403.
 */
package com.zentalia.linkplayamazonmusicsdk.utils;

import android.text.TextUtils;

import com.media.amazon.AmazonMusicManager;
import com.amazonmusic.sdk.auth.TokenProvider;
import com.media.amazon.callback.ResultCallback;
import com.zentalia.lpmdpkit.okhttp.HttpClient;
import com.zentalia.lpmdpkit.okhttp.HttpResult;
import com.galsaza.utils.LocaleUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class AmazonHttpClient extends HttpClient {

    private static AmazonHttpClient instance;

    private AmazonHttpClient(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Sets the inherited client: read 30 s, write 10 s, connect 15 s, and automatic redirects
        // off so the interceptor below sees redirect responses.
        client = builder.readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .followRedirects(false)
                .addInterceptor(new Interceptor() {//interceptor
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        // Only 301 and 307 are followed here; every other status, other redirect
                        // codes included, is returned unchanged.
                        if(response.code() == HttpURLConnection.HTTP_MOVED_PERM
                                || response.code() == 307){ //if response have the moved
                            //get the redirected url
                            String url = response.headers().get("Location");
                            if (!TextUtils.isEmpty(url)) {
                                if(!url.startsWith("https") && url.startsWith("http")){
                                    url = url.replaceFirst("http", "https");
                                }
                                // resolve turns a relative Location into an absolute URL against
                                // the request URL and gives null when it cannot parse it.
                                HttpUrl redirectUrl = chain.request().url().resolve(url);
                                // The baseUrl change is global and stays for all later requests in
                                // the process.
                                if (redirectUrl != null && isAmazonHost(redirectUrl.host())) {
                                    //later requests use the redirected host as base url
                                    AmazonUrls.baseUrl = redirectUrl.scheme() + "://" + redirectUrl.host() + "/";
                                    //close the previous connection
                                    response.close();
                                    //start new request by using redirected url
                                    response = chain.proceed(chain.request().newBuilder().url(redirectUrl).build());
                                }
                            }
                        }
                        return response;
                    }
                }).build();
    }

    private static boolean isAmazonHost(String host) {
        // Exact "amazon.com" or any subdomain, e.g. "music.amazon.com" passes, while
        // "notamazon.com" fails because the suffix needs the leading dot.
        return host != null && (host.equals("amazon.com") || host.endsWith(".amazon.com"));
    }

    public static synchronized AmazonHttpClient getInstance(){
        if(instance == null){
            instance = new AmazonHttpClient();
        }
        return instance;
    }

    //带权限 的get请求
    public void getAuthorized(final String url, final ResponseCallback handler){

        // The request is sent from the token callback, so the handler runs only after the token
        // has been obtained.
        TokenProvider.requestAccessToken(new ResultCallback() {
            @Override
            public void onSuccess(final String token) {
                if(!TextUtils.isEmpty(token)){
                    final List<Header> headers = new ArrayList<>();
                    headers.add(new Header("Authorization", "Bearer " + token));
                    headers.add(new Header("Accept-Language", LocaleUtils.getAcceptLanguage()));
                    // HD-capable devices advertise Widevine DRM, and three-dimensional audio is
                    // added only when the device is fully supported.
                    if(AmazonMusicManager.getInstance().isHdPlayable()){
                        headers.add(new Header("X-Amzn-Audio-DrmType", "WIDEVINE"));
                        if(AmazonMusicManager.getInstance().isFullySupported()){
                            headers.add(new Header("X-Amzn-Audio-Device-Capability", "STD_RES, HI_FI, HI_RES, THREE_DIMENSIONAL"));
                        }else{
                            headers.add(new Header("X-Amzn-Audio-Device-Capability", "STD_RES, HI_FI, HI_RES"));
                        }
                    }
                   doGet(headers, url, handler);
                }else{
                    // An empty token is reported through the same 403 failure path as a token
                    // error.
                    onError(new Exception("access token is null"));
                }
            }

            @Override
            public void onError(Exception e) {
                HttpResult fail = new HttpResult();
                // Every token failure maps to code 403 whatever the exception was; with a null
                // handler the failure is silently dropped.
                fail.code = 403;
                if(handler != null){
                    handler.onFailure(fail);
                }
            }
        });
    }

    //带权限 的post请求
    public void postAuthorized(final String url, final String json, final ResponseCallback handler){

        TokenProvider.requestAccessToken(new ResultCallback() {
            @Override
            public void onSuccess(final String token) {
                if(!TextUtils.isEmpty(token)){
                    final List<Header> headers = new ArrayList<>();
                    headers.add(new Header("Content-Type", "application/json"));
                    headers.add(new Header("Authorization", "Bearer " + token));
                    headers.add(new Header("Accept-Language", LocaleUtils.getAcceptLanguage()));
                    if(AmazonMusicManager.getInstance().isHdPlayable()){
                        headers.add(new Header("X-Amzn-Audio-DrmType", "WIDEVINE"));
                        if(AmazonMusicManager.getInstance().isFullySupported()){
                            headers.add(new Header("X-Amzn-Audio-Device-Capability", "STD_RES, HI_FI, HI_RES, THREE_DIMENSIONAL"));
                        }else{
                            headers.add(new Header("X-Amzn-Audio-Device-Capability", "STD_RES, HI_FI, HI_RES"));
                        }
                    }
                    // doPost takes the URL first and headers third, unlike the argument order of
                    // doGet above.
                    doPost(url, handler, headers, json);
                }else{
                    onError(new Exception("access token is null"));
                }
            }

            @Override
            public void onError(Exception e) {
                HttpResult fail = new HttpResult();
                fail.code = 403;
                if(handler != null){
                    handler.onFailure(fail);
                }
            }
        });
    }
}
