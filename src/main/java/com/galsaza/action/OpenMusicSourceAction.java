package com.galsaza.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galsaza.app.WAApplication;

import java.util.ArrayList;

/**
 * 已开启的音乐源列表（保存在 SharedPreferences 中）
 */
public class OpenMusicSourceAction {


    public static ArrayList<Integer> getOpenSources() {
        return SourceLoader.loadSources();
    }


    /**
     * Holder class: prefs are fetched on first use of SourceLoader, not when OpenMusicSourceAction
     * loads.
     */
    private static class SourceLoader {

        static final SharedPreferences prefs = WAApplication.instance.getSharedPreferences("app_music_service_manager", Context.MODE_PRIVATE);


        public static ArrayList<Integer> loadSources() {

            ArrayList<Integer> list = new ArrayList<>();

            String json = prefs.getString("open music sources", "");

            // A missing or empty key gives an empty list. Otherwise the stored JSON is parsed by
            // GsonUtil.fromJson and cast.
            if (TextUtils.isEmpty(json)) return list;

            return (ArrayList<Integer>) rxhttp.wrapper.utils.GsonUtil.fromJson (json, new TypeToken<ArrayList<Integer>>() {

            }.getType());

        }

    }
}
