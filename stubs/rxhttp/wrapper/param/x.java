// Stands in for RxHttp (rxhttp, liujingxing), which no registry serves: RxHttpBodyParam under its
// minified name x, a request with a text body. H(text) = setBody(text), F(map) = addAll(map)
// (the map goes as a JSON object), z() = setDomainToOtaIfAbsent().
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.util.Map;

public class x extends RxHttp<BodyParam, x> {

    /** The base url of the app's update and firmware-check service (its @Domain). */
    static final String OTA_DOMAIN = "https://ota-app.vendor.example/";

    public x(BodyParam param) {
        super(param);
    }

    public x H(String body) {
        param.setText(body);
        return this;
    }

    public x F(Map<String, ?> map) {
        param.setText(new Gson().toJson(map));
        return this;
    }

    public x z() {
        param.setDomainIfAbsent(OTA_DOMAIN);
        return this;
    }
}
