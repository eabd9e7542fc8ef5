// Stands in for RxHttp (rxhttp, liujingxing), which no registry serves: GsonUtil.
// fromJson(json, type) parses the JSON text into the given type.
package rxhttp.wrapper.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
