// Stands in for RxHttp (rxhttp, liujingxing), which no registry serves: the param of a request
// with a body (BodyParam). The body is text, sent with the media type of the request's
// Content-Type header, else the param's default one.
package rxhttp.wrapper.param;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BodyParam extends AbstractParam<BodyParam> {

    private final MediaType defaultMediaType;
    private String body;

    public BodyParam(String url, Method method) {
        this(url, method, null);
    }

    public BodyParam(String url, Method method, MediaType defaultMediaType) {
        super(url, method);
        this.defaultMediaType = defaultMediaType;
    }

    public BodyParam setText(String body) {
        this.body = body;
        return this;
    }

    @Override
    public RequestBody getRequestBody() {
        if (body == null) {
            return null;
        }
        String contentType = getHeader("Content-Type");
        MediaType mediaType = contentType != null ? MediaType.parse(contentType) : defaultMediaType;
        return RequestBody.create(mediaType, body);
    }
}
