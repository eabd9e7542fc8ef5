/*
 * Entry points for the vTuner radio service, built around the encrypted token held by the shared
 * VTunerTokerItem instance. fetchToken returns at once when a token is cached and otherwise
 * fetches and stores one; the task or callback it was given then builds its URL from that token.
 * Each callback-based request first runs with the retry flag false and, on any error, repeats once
 * with it true, which is passed to the VTunerUrls getter to choose the URL; only the second
 * failure reaches the caller. Reply bodies pass through fixUtf8 before VTunerXmlParser turns them
 * into items.
 */
package com.galsaza.action.vtuner;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.model.vtuner.VTunerTokerItem;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import rxhttp.wrapper.param.RxHttp;

public class VTunerActions {

    /**
     * Token lookup always starts with its own retry flag false; the isRetry given here only picks
     * the add URL and decides whether a failed add is repeated.
     */
    public static void addFavorite(final long stationId, final boolean isRetry, final VTunerCallback callback) {
        fetchToken(false, new AddFavoriteTask(isRetry, stationId, callback));
    }

    /**
     * Re-encodes the string as UTF-8, dropping four-byte sequences.
     */
    static String fixUtf8(String str) throws UnsupportedEncodingException {
        // When StringUtils2.isBlank reports the input blank, an empty string is returned without
        // encoding.
        if (StringUtils2.isBlank(str)) {
            return "";
        }
        byte[] barr = str.getBytes("UTF-8");

        // Bytes are only copied or skipped, so the output is never longer than the input and a
        // buffer of the input's length is enough.
        ByteBuffer buf = ByteBuffer.allocate(barr.length);

        int i = 0;
        while (i < barr.length) {
            // Java bytes are signed: values 1 to 127 are single ASCII bytes and are copied as they
            // are.
            short b = (short) barr[i];

            if (b > 0) {
                buf.put((byte) b);
                i++;
                continue;
            }

            // Adding 256 turns a negative lead byte into its unsigned value, 0x80 to 0xFF.
            b += 256;

            // XOR with 0xC0 leaves nothing above the low five bits only when the top bits are 110.
            // For example, 0xC3 gives 0x03, which shifts right by 5 to 0, so the two-byte sequence
            // is copied.
            if ((b ^ 0xC0) >> 5 == 0) {
                buf.put(barr, i, 2);
                i += 2;
            } else if ((b ^ 0xE0) >> 4 == 0) {
                buf.put(barr, i, 3);
                i += 3;
            } else if ((b ^ 0xF0) >> 4 == 0) {
                i += 4;
            }

        }

        // flip sets the limit to the number of bytes written, so only that prefix of the backing
        // array is decoded.
        buf.flip();

        return new String(buf.array(), 0, buf.limit(), "utf-8");
    }

    public static void requestFavoriteList(final PlayMusicListCallback callback) {
        loadMyFavorites(callback);
    }

    public static void loadMyFavorites(final PlayMusicListCallback callback) {
        // The favorites URLs embed the token, so they are built only after fetchToken has
        // confirmed one is cached.
        VTunerActions.fetchToken(false, new VTunerCallback() {

            @Override
            public void onFailure(Throwable err) {
                callback.onFailure(new Exception(err));
            }

            @Override
            public void onSuccess() {
                // Both URLs are built up front so fetchLinks can switch to the retry URL without
                // redoing this step.
                final String links = VTunerUrls.getFavListUrl(false) + "&sFavName=My%5F%5FFavorites&mac=" + VTunerTokerItem.getInstance().getEncryptedToken();
                final String fallbackLinks = VTunerUrls.getFavListUrl(true) + "&sFavName=My%5F%5FFavorites&mac=" + VTunerTokerItem.getInstance().getEncryptedToken();
                VTunerActions.fetchLinks(links, fallbackLinks, false, new VTunerListCallback() {
                    @Override
                    public void onFailure(Throwable err) {
                        callback.onFailure(new Exception(err));
                    }

                    @Override
                    public void onSuccess(List<VTunerBaseItem> items) {
                        LPPlayMusicList list = new LPPlayMusicList();
                        list.setAccount(VTunerTokerItem.getInstance().getAccount());
                        LPPlayHeader header = new LPPlayHeader();
                        header.setHeadId("vTuner My Favorites");
                        header.setHeadTitle("vTuner My Favorites");
                        header.setMediaSource("vTuner");
                        header.setMediaType("SONGLIST-LOCAL");
                        // The header records the first URL even when the list came from the retry
                        // request.
                        header.setSearchUrl(links);
                        header.setHeadType(4);
                        list.setHeader(header);
                        // Only station entries become play items. Directory entries are dropped,
                        // and a null or empty result gives an empty list rather than a failure.
                        List itemList = new ArrayList<>();
                        if (items != null && !items.isEmpty()) {
                            for (VTunerBaseItem item : items) {
                                if (item instanceof VTunerStationItem) {
                                    itemList.add(((VTunerStationItem) item).covert2PlayItem());
                                }
                            }
                        }
                        list.setList(itemList);
                        if (callback != null) {
                            callback.onPlayListLoaded(list);
                        }
                    }
                });
            }
        });
    }

    public static void fetchLinks(final String links, final String fallbackLinks, final boolean isRetry, final VTunerListCallback callback) {
        // The retry flag alone chooses between the two ready-made URLs; the second is used only on
        // the repeated call.
        DefaultHttpClient.getInstance().getWithHeaders(null, isRetry ? fallbackLinks : links, new NoOpCallback() {

            @Override
            public void onSuccess7(Object result) {
                super.onSuccess7(result);
                if (result == null) {
                    this.onError2(new Exception("null response"));
                    return;
                }
                HttpResult retVal = (HttpResult) result;
                String xml = null;
                try {
                    xml = fixUtf8(retVal.message);
                } catch (Exception e) {
                    e.printStackTrace();
                    onError2(e);
                    return;
                }
                List<VTunerBaseItem> list = VTunerXmlParser.parseItemList(xml);
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onError2(Exception error) {
                super.onError2(error);
                LogUtils.log("MUZO-UI", "vTuner getLinks error = " + error.getMessage());
                if (isRetry) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                } else {
                    // A failed first request, including a null response or a re-encoding error
                    // routed here, is repeated once with the retry URL.
                    fetchLinks(links, fallbackLinks, true, callback);
                }
            }
        });
    }

    public static void login(boolean isRetry, final VTunerListCallback callback) {
        fetchToken(false, new LoginTask(isRetry, callback));
    }

    public static void removeFavorite(final long stationId, final boolean isRetry, final VTunerCallback callback) {
        fetchToken(false, new RemoveFavoriteTask(isRetry, stationId, callback));
    }

    /**
     * Unlike the favorite and login calls, search does not go through fetchToken; it uses the
     * cached token as it stands.
     */
    public static void search(final String name, final int startItemId, final int maxItems, final boolean isRetry, final VTunerListCallback callback) {

        String links = null;
        try {
            links = VTunerUrls.getSearchUrl(isRetry);
            // The last two format arguments are fixed at 1 and 1000; startItemId and maxItems are
            // only passed on to the retry call.
            links = String.format(links, URLEncoder.encode(name, "UTF-8"),
                    VTunerTokerItem.getInstance().getEncryptedToken(),
                    1, 1000);
            DefaultHttpClient.getInstance().getWithHeaders(null, links, new NoOpCallback() {

                @Override
                public void onSuccess7(Object result) {
                    super.onSuccess7(result);
                    if (result == null) {
                        this.onError2(new Exception("err"));
                        return;
                    }

                    HttpResult retVal = (HttpResult) result;

                    String xml = null;
                    try {
                        xml = fixUtf8(retVal.message);
                    } catch (Exception e) {
                        onError2(e);
                        return;
                    }

                    List<VTunerBaseItem> list = VTunerXmlParser.parseItemList(xml);
                    if (callback != null) {
                        callback.onSuccess(list);
                    }
                }

                @Override
                public void onError2(Exception error) {
                    super.onError2(error);
                    LogUtils.log("MUZO-UI", "vTuner search error = " + error.getMessage());
                    if (isRetry) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    } else {
                        search(name, startItemId, maxItems, true, callback);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when encoding, formatting or sending throws synchronously, before any reply
            // arrives; no retry follows.
            callback.onFailure(e);
        }
    }

    public static void fetchToken(final boolean isRetry, final VTunerCallback callback) {
        // With a cached token the callback runs immediately, on the calling thread, and no request
        // is made.
        if (!TextUtils.isEmpty(VTunerTokerItem.getInstance().getEncryptedToken())) {
            callback.onSuccess();
            return;
        }
        // A retry call uses the URL the getter returns for true.
        String link = VTunerUrls.getTokenLoginUrl(isRetry);
        DefaultHttpClient.getInstance().getWithHeaders(null, link, new NoOpCallback() {

            @Override
            public void onSuccess7(Object result) {
                super.onSuccess7(result);
                if (result == null) {
                    this.onError2(new Exception("null response"));
                    return;
                }
                HttpResult retVal = (HttpResult) result;
                String xml = null;
                try {
                    xml = fixUtf8(retVal.message);
                } catch (Exception e) {
                    e.printStackTrace();
                    onError2(e);
                    return;
                }

                if (xml.contains("<EncryptedToken>")) {
                    // The stored token is the whole re-encoded reply with the opening and closing
                    // tag strings removed.
                    VTunerTokerItem.getInstance().setEncryptedToken(xml.replace("<EncryptedToken>", "").replace("</EncryptedToken>", ""));
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // A reply without the token element counts as an error and so triggers the
                    // single retry.
                    onError2(new Exception("get token failed"));
                }
            }

            @Override
            public void onError2(Exception error) {
                super.onError2(error);
                LogUtils.log("MUZO-UI", "vTuner getToken error = " + error.getMessage());
                if (isRetry) {
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                } else {
                    // The retry repeats the token request with the retry URL; after that, a
                    // failure goes to the callback.
                    fetchToken(true, callback);
                }
            }
        });
    }

    /**
     * Search as an Observable: it always passes true to getSearchUrl with fixed arguments 1 and
     * 1000, makes no retry and does not fetch a token first.
     */
    public static Observable<List<VTunerBaseItem>> searchRx(final String name) {
        String links = String.format(VTunerUrls.getSearchUrl(true),
                com.blankj.utilcode.util.EncodeUtils.urlEncode(name),
                VTunerTokerItem.getInstance().getEncryptedToken(),
                1, 1000);
        // The request runs on the io scheduler. Re-encoding and parsing happen downstream on the
        // computation scheduler, and an exception from fixUtf8 ends the stream with an error.
        return RxHttp.get(links).asString().subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                .map(response -> {
                    return fixUtf8(response);
                }).map(VTunerXmlParser::parseItemList);
    }
}
