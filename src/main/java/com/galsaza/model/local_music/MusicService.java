/*
 * Keeps the list of music services the app offers as JSON in private shared preferences, falling
 * back to a built-in default. requestMusicServiceInfo downloads a remote copy and, through
 * saveMusicServiceInfo, replaces the stored copy only when the remote version is newer. After
 * saving, it flags the slide menu and tells it to refresh so it picks up the change. Instances
 * have the JSON shape (name, version, supported_service) and are parsed with JsonUtils.
 */
package com.galsaza.model.local_music;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.version.compare.VersionComparator;
import com.zentalia.lpmdpkit.okhttp.HttpClient;
import com.zentalia.lpmdpkit.okhttp.HttpClientHolder;
import com.zentalia.lpmdpkit.okhttp.ResponseCache;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.PreferenceUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;

import java.io.Serializable;
import java.util.List;

public class MusicService implements Serializable {

    private static final String MUSIC_SERVICE_INFO = "music_service_info";
    private static final String FILE_NAME = "Music_Service_Data";

    private String name;
    private String version;
    private List<String> supported_service;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getSupported_service() {
        return supported_service;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSupported_service(List<String> supported_service) {
        this.supported_service = supported_service;
    }

    /**
     * Returns the stored JSON text, or the default document when nothing is stored or the
     * preferences are unavailable, so it never returns an empty string.
     */
    public static String getMusicServiceInfo() {
        SharedPreferences sharedPreferences = WAApplication.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String s = "";
        if (sharedPreferences != null) {
            s = PreferenceUtils.getString(sharedPreferences, MUSIC_SERVICE_INFO);
        }
        if (TextUtils.isEmpty(s)) {
            s = "{\"name\": \"Demo Music Hub\",\"version\": \"1.0\",\"supported_service\": [\"Amazon\",\"iHeartRadio\",\"Qobuz\",\"Spotify\",\"TIDAL\",\"TuneIn\",\"SoundMachine\",\"CalmRadio\",\"Napster\"]}";
        }
        return s;
    }

    /**
     * Ignores both arguments and reports every service as supported.
     */
    public static boolean isSupportMusicService(MusicService musicService, int source) {
        return true;
    }

    /**
     * Maps a service name from supported_service to the app's internal source key, such as Amazon
     * to Prime or Napster to Rhapsody; names not listed come back unchanged, including null.
     */
    private static String getSourceType(String source) {
        String type = "";
        if ("Amazon".equals(source)) {
            type = "Prime";
        } else if ("iHeartRadio".equals(source)) {
            type = "iHeartRadio";
        } else if ("Qobuz".equals(source)) {
            type = "Qobuz";
        } else if ("Spotify".equals(source)) {
            type = "SPOTIFY";
        } else if ("TIDAL".equals(source)) {
            type = "Tidal";
        } else if ("TuneIn".equals(source)) {
            type = "newTuneIn";
        } else if ("SoundMachine".equals(source)) {
            type = "SoundMachine";
        } else if ("CalmRadio".equals(source)) {
            type = "CalmRadio";
        } else if ("Napster".equals(source)) {
            type = "Rhapsody";
        } else if ("vTuner".equals(source)) {
            type = "vTuner";
        } else {
            type = source;
        }
        return type;
    }

    /**
     * Runs asynchronously; a failed request, or a non-successful or empty response, leaves the
     * stored list untouched.
     */
    public static void requestMusicServiceInfo() {
        HttpClientHolder.getInstance().get("https://storage.vendor.example/apps/config/musicapp.json", new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof ResponseCache) {
                    ResponseCache responseCache = (ResponseCache) result;
                    if (responseCache.isSuccessful() && !TextUtils.isEmpty(responseCache.body)) {
                        MusicService serverInfo = JsonUtils.fromJson(responseCache.body, MusicService.class);
                        MusicService currentInfo = JsonUtils.fromJson(getMusicServiceInfo(), MusicService.class);
                        // Saves when the stored copy fails to parse, or when VersionComparator
                        // finds the server version newer; an equal or older server version is
                        // dropped.
                        if (currentInfo == null || (serverInfo != null && new VersionComparator(serverInfo.getVersion()).isNewerThan(currentInfo.getVersion()))) {
                            saveMusicServiceInfo(serverInfo);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    /**
     * Stores the object under the same key getMusicServiceInfo reads, then sets the base
     * fragment's refresh flag and rebuilds the slide menu items; both of these happen even when
     * the preferences are unavailable and nothing was stored.
     */
    public static void saveMusicServiceInfo(MusicService musicService) {
        SharedPreferences sharedPreferences = WAApplication.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            PreferenceUtils.putObject(sharedPreferences, MUSIC_SERVICE_INFO, musicService);
        }
        RUDY_BaseFragment.bRefreshMenu = true;
        MenuSlideManager.getInstance().refreshMenuItems();
    }
}
