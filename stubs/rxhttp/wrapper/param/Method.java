// Stands in for RxHttp (rxhttp, liujingxing), which no registry serves: the HTTP method of a
// request param.
package rxhttp.wrapper.param;

public enum Method {
    GET, HEAD, POST, PUT, PATCH, DELETE;

    public boolean hasBody() {
        return this == POST || this == PUT || this == PATCH || this == DELETE;
    }
}
