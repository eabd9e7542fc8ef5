package com.galsaza.action.request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fills model items from a music service's JSON (Qobuz, iHeartRadio). The models name their fields after the
 * JSON path joined with '_' (an album's "image": {"large"} is image_large, a track's
 * "album": {"artist": {"name"}} is album_artist_name), so an object is flattened that way and
 * each public field takes the value of the same name. Arrays of plain values become one text
 * joined with ','; fields the JSON lacks keep their defaults.
 */
public final class ModelJson {
    private ModelJson() {
    }

    public static Map<String, Object> flatten(JSONObject o) {
        Map<String, Object> out = new HashMap<>();
        flatten("", o, out);
        return out;
    }

    private static void flatten(String prefix, JSONObject o, Map<String, Object> out) {
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = o.opt(key);
            String name = prefix.isEmpty() ? key : prefix + "_" + key;
            if (value instanceof JSONObject) {
                flatten(name, (JSONObject) value, out);
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                StringBuilder joined = new StringBuilder();
                boolean plain = true;
                for (int i = 0; i < array.length(); i++) {
                    Object element = array.opt(i);
                    if (element instanceof JSONObject || element instanceof JSONArray) {
                        plain = false;
                        break;
                    }
                    if (joined.length() > 0) joined.append(',');
                    joined.append(element);
                }
                if (plain) out.put(name, joined.toString());
            } else if (value != null && value != JSONObject.NULL) {
                out.put(name, value);
            }
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                list.add(f);
            }
        }
        return list;
    }

    /** Sets each field of the item that the flattened JSON has a value for. */
    public static <T> T fill(T item, JSONObject o) {
        if (item == null || o == null) return item;
        Map<String, Object> values = flatten(o);
        for (Field f : fields(item.getClass())) {
            Object value = values.get(f.getName());
            if (value == null) continue;
            try {
                f.setAccessible(true);
                Class<?> t = f.getType();
                String text = String.valueOf(value);
                if (t == String.class) {
                    f.set(item, text);
                } else if (t == int.class || t == Integer.class) {
                    f.set(item, (int) Double.parseDouble(text));
                } else if (t == long.class || t == Long.class) {
                    f.set(item, (long) Double.parseDouble(text));
                } else if (t == double.class || t == Double.class) {
                    f.set(item, Double.parseDouble(text));
                } else if (t == float.class || t == Float.class) {
                    f.set(item, Float.parseFloat(text));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(item, "true".equalsIgnoreCase(text) || "1".equals(text));
                }
            } catch (Exception e) {
                // A value of another shape (a text where a number is kept) leaves the default.
            }
        }
        return item;
    }

    public static <T> T create(Class<T> type, JSONObject o) {
        try {
            return fill(type.newInstance(), o);
        } catch (Exception e) {
            return null;
        }
    }

    /** Sets one field by name, if the item has it; for the lists and parts the models hold. */
    public static void set(Object item, String name, Object value) {
        if (item == null) return;
        for (Field f : fields(item.getClass())) {
            if (f.getName().equals(name)) {
                try {
                    f.setAccessible(true);
                    if (f.getType().isPrimitive() && value == null) return;
                    f.set(item, value);
                } catch (Exception e) {
                    // A field of another type keeps its value.
                }
                return;
            }
        }
    }

    /** A text field by name ("" when the item lacks it). */
    public static String get(Object item, String name) {
        if (item == null) return "";
        if (item instanceof String) return (String) item;
        for (Field f : fields(item.getClass())) {
            if (f.getName().equals(name)) {
                try {
                    f.setAccessible(true);
                    Object v = f.get(item);
                    return v == null ? "" : String.valueOf(v);
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return "";
    }

    /** The items of root[container].items (or root.items, or a plain array) as the given type. */
    public static <T> List<T> items(JSONObject root, String container, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (root == null) return list;
        JSONObject holder = container == null ? root : root.optJSONObject(container);
        JSONArray array = holder != null ? holder.optJSONArray("items") : null;
        if (array == null && container != null) array = root.optJSONArray(container);
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            T item = create(type, o);
            if (item != null) list.add(item);
        }
        return list;
    }

    /** root[container].total, or the number of items when the service gives no total. */
    public static int total(JSONObject root, String container, int fallback) {
        JSONObject holder = root == null ? null : root.optJSONObject(container);
        return holder != null ? holder.optInt("total", fallback) : fallback;
    }
}
