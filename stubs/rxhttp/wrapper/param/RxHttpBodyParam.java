// Stands in for RxHttp (rxhttp, liujingxing), which no registry serves: RxHttpBodyParam, a
// request with a text body. setBody(text) sets the text, addAll(map) sends the map as a JSON
// object, setDomainToOtaIfAbsent() puts the update service's base url in front of a relative url.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.util.Map;

public class RxHttpBodyParam extends RxHttp<BodyParam, RxHttpBodyParam> {

    /** The base url of the app's update and firmware-check service (its @Domain). */
    static final String OTA_DOMAIN = "https://ota-app.vendor.example/";

    public RxHttpBodyParam(BodyParam param) {
        super(param);
    }

    public RxHttpBodyParam setBody(String body) {
        param.setText(body);
        return this;
    }

    public RxHttpBodyParam addAll(Map<String, ?> map) {
        param.setText(new Gson().toJson(map));
        return this;
    }

    public RxHttpBodyParam setDomainToOtaIfAbsent() {
        param.setDomainIfAbsent(OTA_DOMAIN);
        return this;
    }
}
