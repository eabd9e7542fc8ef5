package com.galsaza.view.pagesdevcenter.vifaconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.model.LocalConfigBean;
import com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.model.ProtocolCommands;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Reads the speaker configuration (placements, tunings, sources, help texts) of a Vifa model
 * from the app's assets: file 0 for VIFA012, 2 for VIFA013, 1 for the other models. Parsing runs
 * off the main thread; the callback runs on it.
 */
public class VifaConfigLoader {

    public interface ConfigCallback {
        void onLoaded(LocalConfigBean configBean);

        void onFailure();
    }

    private static final String[] CONFIG_FILES = {
            "vifa/vifa012_config.json",
            "vifa/vifa_config.json",
            "vifa/vifa013_config.json",
    };

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VifaConfigLoader() {
    }

    public static void loadConfig(int fileType, ConfigCallback callback) {
        loadFromFile(fileType, callback);
    }

    public static void loadFromFile(int index, ConfigCallback callback) {
        final String file = CONFIG_FILES[(index >= 0 && index < CONFIG_FILES.length) ? index : 1];
        new Thread(() -> {
            LocalConfigBean bean = null;
            try (InputStream in = WAApplication.instance.getAssets().open(file);
                 Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                bean = new Gson().fromJson(reader, LocalConfigBean.class);
            } catch (Exception e) {
                AppLogger.e("MUZO-UI", "VifaConfigLoader: cannot read " + file + ": " + e);
            }
            final LocalConfigBean result = bean;
            mainHandler.post(() -> {
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    callback.onFailure();
                } else {
                    callback.onLoaded(result);
                }
            });
        }).start();
    }

    public static boolean isChineseLocale() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /** The placement whose value is the first byte of the reply's payload; 0 when none matches. */
    public static int getPlacementIndex(String payload, LocalConfigBean config) {
        if (config == null || config.getPlacementValuesVIFA012() == null) {
            return 0;
        }
        List<LocalConfigBean.PlacementValuesVIFA012Bean> values = config.getPlacementValuesVIFA012();
        for (int i = 0; i < values.size(); i++) {
            if (firstByteIs(payload, values.get(i).getValue())) {
                return i;
            }
        }
        return 0;
    }

    /** The tuning whose value is the first byte of the reply's payload; 0 when none matches. */
    public static int getTuningIndex(String payload, LocalConfigBean config) {
        if (config == null || config.getTuningValuesVIFA012() == null) {
            return 0;
        }
        List<LocalConfigBean.TuningValuesVIFA012Bean> values = config.getTuningValuesVIFA012();
        for (int i = 0; i < values.size(); i++) {
            if (firstByteIs(payload, values.get(i).getValue())) {
                return i;
            }
        }
        return 0;
    }

    private static boolean firstByteIs(String payload, int value) {
        return payload != null && payload.length() >= 2
                && payload.substring(0, 2).equalsIgnoreCase(ProtocolCommands.toHexByte(value));
    }
}
