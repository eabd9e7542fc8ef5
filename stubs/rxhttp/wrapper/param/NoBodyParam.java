// Stands in for RxHttp (rxhttp, liujingxing), which no registry serves: the param of a request
// without a body (GET, HEAD).
package rxhttp.wrapper.param;

import okhttp3.RequestBody;

public class NoBodyParam extends AbstractParam<NoBodyParam> {

    public NoBodyParam(String url, Method method) {
        super(url, method);
    }

    @Override
    public RequestBody getRequestBody() {
        return null;
    }
}
