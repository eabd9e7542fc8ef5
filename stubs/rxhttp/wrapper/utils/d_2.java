// Stands in for RxHttp (rxhttp, liujingxing), which no registry serves: GsonUtil under its
// minified name d_2. b(json, type) = fromJson(json, type).
package rxhttp.wrapper.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class d_2 {

    private static final Gson GSON = new Gson();

    private d_2() {
    }

    public static <T> T b(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
