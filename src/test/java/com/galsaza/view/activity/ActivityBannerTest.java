/*
 * Serves a canned shop reply from a local MockWebServer, reads it over OkHttp, parses it with Gson
 * and passes it to ActivityBanner.fromResponse. The tests then check how many banners come out and
 * what they hold. reply builds the JSON text, and fetch runs the whole round trip with a new
 * server on each call.
 */
package com.galsaza.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.view.activity.model.ActivityBanner;
import com.galsaza.view.activity.model.ActivityResponse;
import com.google.gson.Gson;
import com.vifa.home.R;

import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shop's reply to /goods/event/query, read into ActivityResponse and turned into the banner
 * the app shows (ActivityBanner.fromResponse): only a promotion marked for the app (appShow 1)
 * gives a banner, and the shop's address falls back to the default when the reply has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActivityBannerTest {

    /**
     * When storeUrl is null the key is left out of the JSON entirely, so the parsed response has
     * no store address and the fallback is taken. appShow is written as a bare number.
     */
    private static String reply(int appShow, String storeUrl) {
        return "{" + (storeUrl == null ? "" : "\"storeUrl\":\"" + storeUrl + "\",")
                + "\"result\":[{\"goodsName\":\"WiiM Pro\",\"appShow\":" + appShow + ","
                + "\"discountType\":\"off\",\"eventDateRange\":\"2023-10-10~2023-10-12\","
                + "\"eventTimeRange\":\"09:00:00~21:00:00\",\"goodsDetailsList\":[{"
                + "\"goodsDetailsCurrency\":\"$\",\"goodsDetailsPrice\":149.0,\"eventPrice\":20.0,"
                + "\"eventPriceResult\":\"119\"}]}]}";
    }

    private static List<ActivityBanner> fetch(String body) throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The body comes back to the client unchanged. The header marks it as JSON, as a real
            // shop reply would be.
            server.enqueue(new MockResponse().setBody(body).addHeader("Content-Type", "application/json"));
            server.start();
            Request request = new Request.Builder().url(server.url("/goods/event/query"))
                    .post(RequestBody.create("{\"country\":\"US\"}", okhttp3.MediaType.get("application/json")))
                    .build();
            String text;
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                text = response.body().string();
            }
            // takeRequest returns the first recorded request, so this checks that the client
            // called the same path the app's query uses.
            assertEquals("/goods/event/query", server.takeRequest().getPath());
            ActivityResponse parsed = new Gson().fromJson(text, ActivityResponse.class);
            return ActivityBanner.fromResponse(parsed);
        }
    }

    @Test
    public void aPromotionForTheAppBecomesOneBanner() throws Exception {
        Locale.setDefault(Locale.US);
        List<ActivityBanner> banners = fetch(reply(1, "https://shop.example/wiim"));
        assertEquals(1, banners.size());
        assertEquals("https://shop.example/wiim", banners.get(0).getStoreUrl());
        assertEquals(R.drawable.bg_activity_banner, banners.get(0).getBannerImage());

        // The same promotion without storeUrl still gives a banner, and its address is the default
        // shop address.
        List<ActivityBanner> noAddress = fetch(reply(1, null));
        assertEquals("https://www.store.example/shop", noAddress.get(0).getStoreUrl());
    }

    @Test
    public void aPromotionNotForTheAppGivesNoBanner() throws Exception {
        // appShow 0 gives an empty list, not null and not a banner.
        assertTrue(fetch(reply(0, "https://shop.example/wiim")).isEmpty());
    }
}
