package com.galsaza.action.tracking;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a whole play list in the text of a favorites / recently played entry: its account, its
 * header and items each with the class they were (the sources have headers and items of their
 * own), and its start index; and reads it back into a list of the caller's kind.
 */
public final class ContentCodec {
    private static final Gson GSON = new Gson();

    private ContentCodec() {
    }

    /** The list as text, or null without a list. */
    public static String encode(LPPlayMusicList musicList) {
        if (musicList == null) {
            return null;
        }
        JsonObject root = new JsonObject();
        try {
            if (musicList.getAccount() != null) {
                root.add("account", GSON.toJsonTree(musicList.getAccount()));
            }
            LPPlayHeader header = musicList.getHeader();
            if (header != null) {
                root.addProperty("headerClass", header.getClass().getName());
                root.add("header", GSON.toJsonTree(header));
            }
            JsonArray items = new JsonArray();
            if (musicList.getList() != null) {
                for (LPPlayItem item : musicList.getList()) {
                    if (item == null) {
                        continue;
                    }
                    JsonObject entry = new JsonObject();
                    entry.addProperty("class", item.getClass().getName());
                    entry.add("item", GSON.toJsonTree(item));
                    items.add(entry);
                }
            }
            root.add("items", items);
            root.addProperty("index", musicList.getIndex());
        } catch (RuntimeException e) {
            return null;
        }
        return root.toString();
    }

    /**
     * Fills target with the list kept in content and returns it; null when content holds no list.
     * A header or item of a class this app no longer has is read as the plain kind.
     */
    public static <T extends LPPlayMusicList> T decode(String content, T target) {
        if (content == null || content.isEmpty() || target == null) {
            return null;
        }
        try {
            JsonObject root = JsonParser.parseString(content).getAsJsonObject();
            if (root.has("account")) {
                target.setAccount(GSON.fromJson(root.get("account"), LPAccount.class));
            }
            if (root.has("header")) {
                Class<? extends LPPlayHeader> headerClass = classOf(root, "headerClass", LPPlayHeader.class);
                target.setHeader(GSON.fromJson(root.get("header"), headerClass));
            }
            List<LPPlayItem> items = new ArrayList<>();
            if (root.has("items")) {
                for (JsonElement element : root.getAsJsonArray("items")) {
                    JsonObject entry = element.getAsJsonObject();
                    Class<? extends LPPlayItem> itemClass = classOf(entry, "class", LPPlayItem.class);
                    items.add(GSON.fromJson(entry.get("item"), itemClass));
                }
            }
            target.setList(items);
            target.setIndex(root.has("index") ? root.get("index").getAsInt() : 0);
            return target;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static <B> Class<? extends B> classOf(JsonObject object, String key, Class<B> base) {
        if (object.has(key)) {
            try {
                Class<?> c = Class.forName(object.get(key).getAsString());
                if (base.isAssignableFrom(c)) {
                    return c.asSubclass(base);
                }
            } catch (ClassNotFoundException e) {
                // read as the plain kind
            }
        }
        return base;
    }
}
